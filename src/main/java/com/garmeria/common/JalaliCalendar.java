package com.garmeria.common;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Gregorian &lt;-&gt; Jalali (Persian) conversion, by Kazimierz Borkowski's algorithm (as in
 * jalaali-js), which follows the astronomical calendar for the Jalali years -61..3177.
 * Months of {@link YearMonthDate} are 0-based in both calendars.
 */
public class JalaliCalendar {

    // Jalali years starting a new leap-year pattern
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    /**
     * Converts the local (default time zone) calendar date of {@code date}.
     */
    public static YearMonthDate gregorianToJalali(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return gregorianToJalali(new YearMonthDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE)));
    }

    /**
     * @param gregorian gregorian date, 0-based month
     * @return jalali date, 0-based month
     */
    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int jdn = gregorianToJdn(gregorian.getYear(), gregorian.getMonth() + 1, gregorian.getDate());

        int gy = jdnToGregorian(jdn)[0];
        int jy = gy - 621;
        int[] r = jalCal(jy);
        int k = jdn - gregorianToJdn(gy, 3, r[1]);
        if (k >= 0) {
            if (k <= 185)
                return new YearMonthDate(jy, k / 31, k % 31 + 1);
            k -= 186;
        } else {
            // previous jalali year
            jy -= 1;
            k += 179;
            if (r[0] == 1)
                k += 1;
        }
        return new YearMonthDate(jy, 6 + k / 30, k % 30 + 1);
    }

    /**
     * @param jalali jalali date, 0-based month
     * @return gregorian date, 0-based month
     */
    private static YearMonthDate jalaliToGregorian(YearMonthDate jalali) {
        int jy = jalali.getYear(), jm = jalali.getMonth() + 1;
        int jdn = gregorianToJdn(jy + 621, 3, jalCal(jy)[1])
                + (jm - 1) * 31 - jm / 7 * (jm - 7) + jalali.getDate() - 1;
        int[] g = jdnToGregorian(jdn);
        return new YearMonthDate(g[0], g[1] - 1, g[2]);
    }

    /**
     * @return true if the jalali year has 30 days in Esfand
     */
    public static boolean isLeapYear(int year) {
        return jalCal(year)[0] == 0;
    }

    /**
     * @param dateString jalali date "year/month/day", 1-based month (e.g. "1403/5/7")
     * @return the local (default time zone) midnight of the gregorian day
     */
    public Date getGregorianDate(String dateString) {
        String[] parts = dateString.trim().split("/");
        if (parts.length != 3)
            throw new IllegalArgumentException("Invalid jalali date: " + dateString);

        YearMonthDate gregorian = jalaliToGregorian(new YearMonthDate(
                Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1,
                Integer.parseInt(parts[2].trim())));

        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(gregorian.getYear(), gregorian.getMonth(), gregorian.getDate());
        return c.getTime();
    }

    /**
     * @return {leap, march}: leap is the number of years since the last leap year (0 = leap),
     * march is the day of March (of jy + 621) on which Farvardin 1 falls
     */
    private static int[] jalCal(int jy) {
        if (jy < BREAKS[0] || jy >= BREAKS[BREAKS.length - 1])
            throw new IllegalArgumentException("Invalid jalali year " + jy);

        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm)
                break;
            leapJ += jump / 33 * 8 + jump % 33 / 4;
            jp = jm;
        }
        int n = jy - jp;

        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4)
            leapJ += 1;
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;

        if (jump - n < 6)
            n = n - jump + (jump + 4) / 33 * 33;
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1)
            leap = 4;
        return new int[]{leap, march};
    }

    /**
     * @param gm 1-based month
     * @return the julian day number
     */
    private static int gregorianToJdn(int gy, int gm, int gd) {
        int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4 + (153 * ((gm + 9) % 12) + 2) / 5
                + gd - 34840408;
        return d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
    }

    /**
     * @return {year, 1-based month, day}
     */
    private static int[] jdnToGregorian(int jdn) {
        int j = 4 * jdn + 139361631;
        j = j + (4 * jdn + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        int i = j % 1461 / 4 * 5 + 308;
        int gd = i % 153 / 5 + 1;
        int gm = i / 153 % 12 + 1;
        int gy = j / 1461 - 100100 + (8 - gm) / 6;
        return new int[]{gy, gm, gd};
    }

    public static class YearMonthDate {

        private int year;
        private int month;
        private int date;

        /**
         * @param month 0-based month
         */
        public YearMonthDate(int year, int month, int date) {
            this.year = year;
            this.month = month;
            this.date = date;
        }

        public int getYear() {
            return year;
        }

        /**
         * @return 0-based month
         */
        public int getMonth() {
            return month;
        }

        public int getDate() {
            return date;
        }

        /**
         * @return "year/MM/dd" with a 1-based month, e.g. "1403/05/07"
         */
        @Override
        public String toString() {
            return String.format(Locale.US, "%d/%02d/%02d", year, month + 1, date);
        }
    }
}
