package com.garmeria.common.jdate;

import static org.junit.Assert.assertEquals;

import com.garmeria.common.JalaliCalendar;

import java.util.Date;

import org.junit.Test;

public class JDFTest {

    /** The date picker's dates: today in the Iranian calendar with a 1-based month, shown as year/MM/dd. */
    @Test
    public void todayHasAOneBasedMonthAndShowsPadded() {
        JalaliCalendar.YearMonthDate today = JalaliCalendar.gregorianToJalali(new Date());
        JDF jdf = new JDF();
        // JDF's month is 1-based, one more than YearMonthDate's.
        assertEquals(today.getMonth() + 1, jdf.getIranianMonth());
        assertEquals(today.getDate(), jdf.getIranianDay());
        // Month and day are zero-padded.
        assertEquals("1403/05/07", new JPersianDate(1403, 5, 7).toString());
    }
}
