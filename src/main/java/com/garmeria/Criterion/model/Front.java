/*
 * Plain data holder whose nested types mirror a structured result: an error part with business
 * errors and requirements, a list of detail rows, and a pair of lists of front and using entries,
 * each front entry wrapping one record of measurements and identifiers. Every nested class is an
 * inner, non-static class, so building one outside Front takes an enclosing instance, as in
 * front.new ErrorResultClass(). There are no methods; each field starts as null, 0 or 0.0 until it
 * is filled.
 */
package com.garmeria.Criterion.model;

import java.util.List;
import java.util.UUID;

public class Front
{

/**
 * Null until assigned, so a caller reading errors must check it before walking BizErrors or
 * Requirements.
 */
public ErrorResultClass ErrorResult;

    public class ErrorResultClass
    {
        public List<BizErrorsSubClassErrorResult>  BizErrors;
        public class BizErrorsSubClassErrorResult
        {
            public String ErrorKey;
            public String ErrorTitel;

        }

        public List<RequirementsSubClassErrorResult> Requirements;
        /**
         * Being private, this element type cannot be named outside Front, so outside code can
         * reach Requirements entries only as Object or through reflection.
         */
        private class RequirementsSubClassErrorResult
        {
            public String RequireDescription;
            public String RequireKey;
            public String RequireTitel;
            public String RequireType;
            public String RequireValue;

        }

    }

    public List<ZabetehDetailsClass> ZabetehDetails;

    /**
     * One entry per detail row. CI_Zabeteh is an int code and ValueZabeteh a double that reads 0.0
     * when unset. Two free-text comment fields and a title sit alongside them.
     */
    public class ZabetehDetailsClass
    {

        public int CI_Zabeteh;
        public double ValueZabeteh;
        public String ValueZabetehComments;
        public String Comments;
        public String ZabetehTitle;

    }

    public ZabetehChidemanClass ZabetehChideman;


    public class ZabetehChidemanClass
    {
        public List<Base_FrontListSubClassZabetehChideman> Base_FrontList;
        public List<Base_UsingListSubClassZabetehChideman> Base_UsingList;


        public class Base_FrontListSubClassZabetehChideman
        {
            public String FrontTypeTitle;
            public String UsingGroupTitle;
            public String SideCodeTitle;
            public String UsingTypeTitle;

            /**
             * The numeric and identifier data of a front entry lives in this nested record, while
             * the four titles above sit beside it as plain text.
             */
            public OutBase_FrontClass OutBase_Front;

            /**
             * Declares the same field names and types as Base_PlanMosavabClass; the two are
             * separate classes, so a change to one is not carried into the other.
             */
            public class OutBase_FrontClass
            {

                public int CI_BuildingStep;
                public int CI_FrontType;
                public int CI_UsingType;
                public int CI_FrontPlace;
                public int CI_FrontIs;
                public int CI_FrontRoofStatus;
                public int CI_SideCode;
                public int CI_UsingGroup;

                public String DWGObjectID;
                public String DWGObjectName;
                public String GenerateDate;

                public int BuildingNo;
                public int FloorNo;
                public int UnitNo;

                public int CreateYearFrom;
                public int CreateYearTo;

                /**
                 * These UUID fields stay null when unset, unlike the int and double fields, which
                 * default to zero.
                 */
                public UUID NidFront;
                public UUID NidBase;

                public double FrontArea;
                public double FrontDepth;
                public double FrontHeight;
                public double FrontLength;
                public double FrontWidth;
                public double HeightKaf;

            }
        }

        public class Base_UsingListSubClassZabetehChideman
        {
            public String UsingTypeTitle;
            public String UsingGroupTitle;

            public OutBase_Using outBase_using;

            private class OutBase_Using
            {

            }

        }

    }




    public class MapInfoClass
    {

        public Base_HouseInfo base_houseInfo;

        public class Base_HouseInfo
        {

        }

        public List<Base_EdgeList> base_edgeLists;


        public class Base_EdgeList
        {

        }


    }



    /**
     * Each plan value appears twice, once as given and once with a System prefix, and the pairs do
     * not always share a type. Copying DensityPercent, a float, into the int SystemDensityPercent
     * needs a cast that drops the fraction, so 12.5 becomes 12. BusyArea is a double while
     * SystemBusyArea is a float.
     */
    public class Base_PlanMojazClass
    {

        public double BusyArea;

        public int CI_PlanType;
        public int CI_PlanUsingType;
        public int CI_PlanUsingMojaz;
        public int CI_BuildingPosition;
        public float DensityPercent;

        public int SystemCI_PlanType;
        public int SystemCI_PlanUsingType;
        public int SystemCI_PlanUsingMojaz;
        public int SystemCI_BuildingPosition;
        public int SystemDensityPercent;

        public float SystemBusyArea;

        public UUID NidPlanMojaz;
        public UUID NidBase;


    }


    public class Base_PlanMosavabClass
    {

        public int CI_BuildingStep;
        public int CI_FrontType;
        public int CI_UsingType;
        public int CI_FrontPlace;
        public int CI_FrontIs;
        public int CI_FrontRoofStatus;
        public int CI_SideCode;
        public int CI_UsingGroup;

        public String DWGObjectID;
        public String DWGObjectName;
        public String GenerateDate;

        public int BuildingNo;
        public int FloorNo;
        public int UnitNo;

        public int CreateYearFrom;
        public int CreateYearTo;

        public UUID NidFront;
        public UUID NidBase;

        public double FrontArea;
        public double FrontDepth;
        public double FrontHeight;
        public double FrontLength;
        public double FrontWidth;
        public double HeightKaf;

    }


    private class ParvanehAnalysisClass
    {

    }





}
