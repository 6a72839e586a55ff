/*
 * Tests DateUtil's ISO 8601 writing and reading while the JVM's default zone is moved to Tehran,
 * so any use of the local zone would shift the results; the zone is saved before each test and put
 * back after it.
 */
package com.garmeria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateUtilTest {

    // 2024-07-28T10:15:30.250Z
    private static final Date INSTANT = new Date(1722161730250L);

    private TimeZone zone;

    @Before
    public void inTehran() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void writesUtcWhateverTheLocalZone() {
        assertEquals("2024-07-28T10:15:30.250Z", DateUtil.toUtc(INSTANT));
    }

    /** Zone Z, ±hh:mm, ±hh or none (UTC); fraction of any length; seconds and time optional. */
    @Test
    public void readsIso8601Forms() {
        assertEquals(INSTANT, DateUtil.fromUtc(DateUtil.toUtc(INSTANT)));
        // 13:45:30.250 at +03:30 is 10:15:30.250 UTC, the same instant.
        assertEquals(INSTANT, DateUtil.fromUtc("2024-07-28T13:45:30.250+03:30"));
        assertEquals(INSTANT, DateUtil.fromUtc("2024-07-28T05:15:30.25-05"));
        // The digits past the milliseconds are dropped, not rounded: .250999 still reads as 250
        // ms.
        assertEquals(INSTANT, DateUtil.fromUtc("2024-07-28T10:15:30.250999"));
        // INSTANT less its 30.250 seconds: 1722161730250 - 30250.
        assertEquals(new Date(1722161700000L), DateUtil.fromUtc("2024-07-28T10:15"));
        assertEquals(new Date(1722124800000L), DateUtil.fromUtc("2024-07-28"));
        assertNull(DateUtil.fromUtc(null));
        assertThrows(IllegalArgumentException.class, () -> DateUtil.fromUtc("28/07/2024"));
    }
}
