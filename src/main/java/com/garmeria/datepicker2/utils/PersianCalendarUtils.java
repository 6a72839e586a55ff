package com.garmeria.datepicker2.utils;

/**
 * converts Date from android calendar to PersianCalendar.
 */
public class PersianCalendarUtils {

    /**
     * Converts a specified {@link Date} into a corresponding Persian date in the
     * format highlighted below.
     * So that this method does an opposite thing with the {@link #persianToJulian} method.
     *
     * @param jd A long representing a date in the Julian format, generally converted from a Gregorian date.
     * @return A long that contains the result of the calculation. The format of this long is a bit magical:
     *         <ul>
     *         <li>bits  0- 7 - day of the month; values range from 1 to 31</li>
     *         <li>bits  8-15 - month of the year; legal months are CE.MONTH_FARVARDIN to CE.MONTH_ESFAND</li>
     *         <li>bits 16-31 - year</li>
     *         </ul>
     */
    public static long julianToPersian(long jd) {
        // Year 475, month 0, day 1 starts the 2820-year cycle; all offsets below are measured from
        // it.
        final long persianLeapDate = persianToJulian(475, 0, 1);
        long jdDiff = jd - persianLeapDate;
        // calculate the year step (for a 2820-year period)
        long c = mod(jdDiff, 1029983);
        final long y2;
        // The last day of a 1029983-day cycle is pinned to cycle year 2820.
        if (c == 1029982) {
            y2 = 2820;
        } else {
            final long a = (c * 2816) + 1031337;
            double b = a / 1028522d;
            y2 = (long) Math.floor(b);
        }
        final long y1 = 474 + (y2 + (2820 * (long) Math.floor(jdDiff / 1029983d)));
        final long startYear = persianToJulian(y1, 0, 1);
        // 1-based: jd equal to startYear gives day 1.
        final long dayOfYear = (jd + 1) - startYear;

        // find the month
        final double d = dayOfYear > 186 ? (dayOfYear - 6) / 30d : dayOfYear / 31d;
        // Month is 0-based. Days 1-186 fall in 31-day months and later days in 30-day months, so
        // day 187 gives ceil(181/30)-1 = 6.
        int month = (int) (Math.ceil(d) - 1);

        // find the day within that month
        long firstOfMonth = persianToJulian(y1, month, 1);
        int date = (int) ((jd - (firstOfMonth - 1)));

        // finally, put together the output
        long ret = 0L;
        // Packed as date | month<<8 | year<<16, so year 1400, month 0, day 1 gives 91750401.
        ret |= date;
        ret |= ((long) month << 8L);
        ret |= (y1 << 16L);
        return ret;
    }

    /**
     * Converts a Persian date represented by a year, month, and day into the equivalent
     * Julian date.
     *
     * @return A long representing a date in Julian time, roughly Gregorian (time not included).
     */
    public static long persianToJulian(long year, int month, int date) {
        final long PERSIAN_EPOCH = 1948320l;
        final double epBase = year - 474;
        // The floored mod keeps epyear in 474..3293 for negative years too.
        final long epyear = 474 + mod(epBase, 2820.0);
        double nBase = (682 * epyear) - 110;
        double nOffset = nBase / 2816.0;
        return PERSIAN_EPOCH
                + ((long) Math.floor(epBase / 2820.0) * 1029983l)
                + (365l * (epyear - 1)) + (long) Math.floor(nOffset) + date
                + (month < 7 ? 31 * month : (6 + (30 * month)));
    }

    public static boolean isPersianLeapYear(int year) {
        final long epyear = 474 + mod(year - 474, 2820.0);
        return mod((38 + epyear) * 682, 2816.0) < 682;
    }

    /**
     * Floored modulo: the result takes the denominator's sign, so mod(-1, 2820) is 2819, not -1.
     */
    public static long mod(double numerator, double denominator) {
        return (long) (numerator - (denominator * Math.floor(numerator / denominator)));
    }

}
