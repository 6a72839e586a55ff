/*
 * Captures today's Jalali date once, at construction, from the device clock in the default time
 * zone; the getters keep returning that date even after midnight passes.
 */
package com.garmeria.common.jdate;

import com.garmeria.common.JalaliCalendar;

import java.util.Date;

/**
 * Today's date in the Iranian (Jalali) calendar.
 */
public class JDF {

    private int iranianYear;
    private int iranianMonth;
    private int iranianDay;

    public JDF() {
        JalaliCalendar.YearMonthDate today = JalaliCalendar.gregorianToJalali(new Date());
        iranianYear = today.getYear();
        // YearMonthDate months are 0-based, so index 4 is stored here as month 5.
        iranianMonth = today.getMonth() + 1;
        iranianDay = today.getDate();
    }

    public int getIranianYear() {
        return iranianYear;
    }

    /**
     * @return 1-based month
     */
    public int getIranianMonth() {
        return iranianMonth;
    }

    public int getIranianDay() {
        return iranianDay;
    }
}
