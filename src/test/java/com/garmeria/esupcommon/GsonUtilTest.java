/*
 * Checks that the Gson from GsonUtil.createGson writes a Date as a "/Date(ms)/" string and reads
 * it back, reads the same millisecond count when an offset follows it, and reads an empty string
 * as null.
 */
package com.garmeria.esupcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonUtilTest {

    static class Dated {
        Date When;
    }

    /** Dates travel as the WCF services write them: "/Date(ms)/", with or without an offset. */
    @Test
    public void readsAndWritesWcfDates() {
        Dated dated = new Dated();
        dated.When = new Date(1722150000000L);
        String json = GsonUtil.createGson().toJson(dated);
        assertEquals("{\"When\":\"/Date(1722150000000)/\"}", json);
        assertEquals(dated.When, GsonUtil.createGson().fromJson(json, Dated.class).When);
        // Both +0330 and -0500 give 1722150000000, so the offset does not shift the instant read.
        assertEquals(1722150000000L, GsonUtil.createGson().fromJson("{\"When\":\"/Date(1722150000000+0330)/\"}", Dated.class).When.getTime());
        assertEquals(1722150000000L, GsonUtil.createGson().fromJson("{\"When\":\"/Date(1722150000000-0500)/\"}", Dated.class).When.getTime());
        assertNull(GsonUtil.createGson().fromJson("{\"When\":\"\"}", Dated.class).When);
    }
}
