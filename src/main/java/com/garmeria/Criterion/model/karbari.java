/*
 * Text-only record that gathers plan values in two sets, one with a _Mojaz suffix and one with
 * _Mosavab. It also holds four area figures and the same four Zabeteh fields that zavaber holds.
 * Each field is private and reached only through its own getter and setter, which store and return
 * the value unchanged with no parsing or checks.
 */
package com.garmeria.Criterion.model;

public class karbari {

    /**
     * BusyArea, DensityPercent, PlanType and PlanUsingType exist in both sets; no method copies or
     * compares across the sets, so each value must be kept in its own set by the caller.
     */
    private String BusyArea_Mojaz;
    private String DensityPercent_Mojaz;
    private String PlanType_Mojaz;
    private String PlanUsingType_Mojaz;

    private String DensityPercent_Mosavab;
    private String PlanUsingType_Mosavab;
    /**
     * Unlike the other fields, this one is lowercase with underscores, and its accessors
     * setplan_type_mosavab and getplan_type_mosavab keep that spelling, so code looking for
     * getPlanType_Mosavab will not find it.
     */
    private String plan_type_mosavab;

    private String BusyArea_Mosavab;


    /**
     * The four area values are text, so any arithmetic between them needs parsing first; "250" and
     * "240" give a difference of 10 only once both are converted to numbers.
     */
    private String DocArea;
    private String MapArea;
     private String MapAreaAfterEdit;
    private String MapAreaInPath;

    /**
     * These four fields share names with zavaber's, but the two classes are unrelated types, so
     * moving values between them means copying each field.
     */
    private String ZabetehType;
    private String ValueZabetehComments;
    private String ValueZabeteh;
    private String DetailsComments;


    public void setplan_type_mosavab(String planTypeMosavab) {
        plan_type_mosavab = planTypeMosavab;
    }
    public String getplan_type_mosavab() {
        return plan_type_mosavab;
    }

    public void setDensityPercent_Mosavab(String densityPercentMosavab) {
        DensityPercent_Mosavab = densityPercentMosavab;
    }
    public String getDensityPercent_Mosavab() {
        return DensityPercent_Mosavab;
    }

    public void setPlanUsingType_Mosavab(String planUsingTypeMosavab)
    {
        PlanUsingType_Mosavab = planUsingTypeMosavab;
    }
    public String getPlanUsingType_Mosavab() {
        return PlanUsingType_Mosavab;
    }


    public void setBusyArea_Mosavab(String busyAreaMosavab) {
        BusyArea_Mosavab = busyAreaMosavab;
    }
    public String getBusyArea_Mosavab() {
        return BusyArea_Mosavab;
    }




    public void setPlanType_Mojaz(String planTypeMojaz) {
        PlanType_Mojaz = planTypeMojaz;
    }
    public String getPlanType_Mojaz() {
        return PlanType_Mojaz;
    }



    public void setDensityPercent_Mojaz(String densityPercentMojaz) {
        DensityPercent_Mojaz = densityPercentMojaz;
    }
    public String getDensityPercent_Mojaz() {
        return DensityPercent_Mojaz;
    }

    public void setPlanUsingType_Mojaz(String planUsingTypeMojaz)
    {
        PlanUsingType_Mojaz = planUsingTypeMojaz;
    }
    public String getPlanUsingType_Mojaz() {
        return PlanUsingType_Mojaz;
    }


    public void setBusyArea_Mojaz(String busyAreaMojaz) {
        BusyArea_Mojaz = busyAreaMojaz;
    }
    public String getBusyArea_Mojaz() {
        return BusyArea_Mojaz;
    }


    public void setDocArea(String docArea) {
        DocArea = docArea;
    }
    public String getDocArea() {
        return DocArea;
    }

    public void setMapArea(String mapArea)
    {
        MapArea = mapArea;
    }
    public String getMapArea()
     {
        return MapArea;
    }


    public void setMapAreaInPath(String mapAreaInPath) {
        MapAreaInPath = mapAreaInPath;
    }
    public String getMapAreaInPath() {
        return MapAreaInPath;
    }


    public void setMapAreaAfterEdit(String mapAreaAfterEdit) {
        MapAreaAfterEdit = mapAreaAfterEdit;
    }
    public String getMapAreaAfterEdit() {
        return MapAreaAfterEdit;
    }



    public String getZabetehType() {
        return ZabetehType;
    }

    public void setZabetehType(String zabetehType) {
        ZabetehType = zabetehType;
    }

    public String getValueZabetehComments() {
        return ValueZabetehComments;
    }

    public void setValueZabetehComments(String valueZabetehComments) {
        ValueZabetehComments = valueZabetehComments;
    }

    public String getValueZabeteh() {
        return ValueZabeteh;
    }

    public void setValueZabeteh(String valueZabeteh) {
        ValueZabeteh = valueZabeteh;
    }

    public String getDetailsComments() {
        return DetailsComments;
    }

    public void setDetailsComments(String detailsComments) {
        DetailsComments = detailsComments;
    }
}
