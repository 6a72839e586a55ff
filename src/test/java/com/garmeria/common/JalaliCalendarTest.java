/*
 * Tests the Gregorian-to-Jalali conversion, the Jalali leap-year rule and getGregorianDate's
 * parsing of Jalali text back to a Date. The jalali helper takes a 1-based Gregorian month and
 * passes it 0-based to YearMonthDate, whose toString prints the Jalali month 1-based and
 * zero-padded as "y/MM/dd".
 */
package com.garmeria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class JalaliCalendarTest {

    private static String jalali(int year, int month, int day) {
        return JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(year, month - 1, day)).toString();
    }

    /** Both halves of the year (31- and 30-day months) and both sides of Nowruz after a leap Esfand. */
    @Test
    public void convertsGregorianToJalali() {
        assertEquals("1403/05/07", jalali(2024, 7, 28));
        assertEquals("1403/08/01", jalali(2024, 10, 22));
        // 1403 is leap, so Esfand has a 30th day and Nowruz falls on the day after.
        assertEquals("1403/12/30", jalali(2025, 3, 20));
        assertEquals("1404/01/01", jalali(2025, 3, 21));
        // 1402 is not leap, so its Esfand ends on the 29th.
        assertEquals("1402/12/29", jalali(2024, 3, 19));
    }

    /** The 33-year cycle: 1399 and 1403 are leap, then 1408 after a five-year gap. */
    @Test
    public void knowsLeapYears() {
        assertTrue(JalaliCalendar.isLeapYear(1399));
        assertTrue(JalaliCalendar.isLeapYear(1403));
        assertFalse(JalaliCalendar.isLeapYear(1404));
        assertFalse(JalaliCalendar.isLeapYear(1407));
        assertTrue(JalaliCalendar.isLeapYear(1408));
    }

    /** getGregorianDate reads "y/m/d" back to the local (here Tehran) midnight that gregorianToJalali(Date) read. */
    @Test
    public void jalaliTextRoundTripsEveryDayToLocalMidnight() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to Tehran and restored in finally, because both directions of
        // the round trip use local midnight.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        try {
            assertEquals(new GregorianCalendar(2024, Calendar.JULY, 28).getTime(),
                    new JalaliCalendar().getGregorianDate("1403/5/7"));

            Calendar day = new GregorianCalendar(2023, Calendar.JANUARY, 1);
            // Walks every day from 2023-01-01 to 2026-12-31, across several Nowruz boundaries and
            // the 1403 leap year; the text is the failure message, so a failing day names itself.
            while (day.get(Calendar.YEAR) < 2027) {
                Date date = day.getTime();
                String text = JalaliCalendar.gregorianToJalali(date).toString();
                assertEquals(text, date, new JalaliCalendar().getGregorianDate(text));
                day.add(Calendar.DATE, 1);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
