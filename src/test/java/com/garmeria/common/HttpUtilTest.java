/*
 * Checks that decompressGZIP turns a gzip stream back into the same UTF-8 text, run under
 * Robolectric.
 */
package com.garmeria.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /** A gzipped UTF-8 reply reads back whole, whatever its characters fall across the reads. */
    @Test
    public void gzippedReplyKeepsItsCharacters() throws Exception {
        // Persian letters and digits take two or more bytes each in UTF-8, so a decoder that
        // converted each read on its own could cut one in half.
        String reply = "{\"Title\":\"خیابان آزادی، کوچه بهار، پلاک ۱۲\"}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(reply.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(reply, HttpUtil.decompressGZIP(new ByteArrayInputStream(bytes.toByteArray())));
    }
}
