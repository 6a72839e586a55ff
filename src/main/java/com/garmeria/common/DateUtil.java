package com.garmeria.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ISO-8601 UTC text as exchanged with the tracking service, e.g. "2024-07-28T10:15:30.000Z".
 */
public class DateUtil {

    private static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String PARSE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    // date, optional time (seconds and fraction optional), optional zone (Z, +hh, +hhmm, +hh:mm)
    private static final Pattern ISO_8601 = Pattern.compile(
            "^(\\d{4}-\\d{2}-\\d{2})(?:[T ](\\d{2}:\\d{2})(:\\d{2})?(?:[.,](\\d+))?)?"
                    + "\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?$", Pattern.CASE_INSENSITIVE);

    public static String toUtc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Parses ISO-8601 text, with or without seconds, fraction and zone; text without a zone
     * is taken as UTC.
     *
     * @return the date, or null for null text
     * @throws IllegalArgumentException if the text is not ISO-8601
     */
    public static Date fromUtc(String text) {
        if (text == null)
            return null;

        Matcher m = ISO_8601.matcher(text.trim());
        if (!m.matches())
            throw new IllegalArgumentException("Invalid UTC date: " + text);

        String time = m.group(2) == null ? "00:00" : m.group(2);
        String seconds = m.group(3) == null ? ":00" : m.group(3);
        String millis = m.group(4) == null ? "000" : (m.group(4) + "00").substring(0, 3);
        String zone = m.group(5);
        if (zone == null || zone.equalsIgnoreCase("Z"))
            zone = "+0000";
        else {
            zone = zone.replace(":", "");
            if (zone.length() == 3)
                zone += "00";
        }

        try {
            return new SimpleDateFormat(PARSE_FORMAT, Locale.US).parse(
                    m.group(1) + "T" + time + seconds + "." + millis + zone);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid UTC date: " + text, e);
        }
    }
}
