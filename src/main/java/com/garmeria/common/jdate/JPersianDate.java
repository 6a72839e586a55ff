/*
 * Holds a Jalali year, 1-based month and day as plain mutable fields with no range checks; only
 * the year has a setter.
 */
package com.garmeria.common.jdate;

import java.util.Locale;

/**
 * A Persian (Jalali) date; the month is 1-based.
 */
public class JPersianDate {

    private int year;
    private int month;
    private int day;

    public JPersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int GetYear() {
        return year;
    }

    public int GetMonth() {
        return month;
    }

    public int GetDay() {
        return day;
    }

    public void SetYear(int year) {
        this.year = year;
    }

    /**
     * @return "year/MM/dd", e.g. "1403/05/07"
     */
    @Override
    public String toString() {
        // %04d pads the year to four digits, so year 99 prints as "0099/05/07"; month and day are
        // padded to two.
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }
}
