/*
 * Text record of one duty entry: a title, a calculated value, the style of calculation and
 * comments on it, each behind a plain getter and setter.
 */
package com.garmeria.Criterion.model;

public class listavarez {

    private String DutyTitle ;
    /**
     * CalcValue is text, so a sum over several entries must parse each one; "1200" and "300" add
     * to 1500 only after parsing, while joining the strings gives "1200300".
     */
    private String CalcValue;
    private String CalculationStyle ;
    private String CalculationComments ;

    public String getDutyTitle() {
        return DutyTitle;
    }

    public void setDutyTitle(String dutyTitle) {
        DutyTitle = dutyTitle;
    }

    public String getCalcValue() {
        return CalcValue;
    }

    public void setCalcValue(String calcValue) {
        CalcValue = calcValue;
    }

    public String getCalculationStyle() {
        return CalculationStyle;
    }

    public void setCalculationStyle(String calculationStyle) {
        CalculationStyle = calculationStyle;
    }

    public String getCalculationComments() {
        return CalculationComments;
    }

    public void setCalculationComments(String calculationComments) {
        CalculationComments = calculationComments;
    }
}
