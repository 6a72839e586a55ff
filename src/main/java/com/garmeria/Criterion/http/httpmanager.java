/*
 * Fetches a URL with a plain HttpURLConnection and returns the whole response body as one string,
 * or null on any failure; the single static method keeps no state between calls and blocks until
 * the body is read.
 */
package com.garmeria.Criterion.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class httpmanager
{


    /**
     * Any exception is caught and turned into a null return, so callers must check for null. This
     * covers a malformed URI, a failed connect, a failed read, and the IOException that
     * getInputStream throws for an HTTP error status.
     */
    public static String getData(String uri) {
        BufferedReader reader = null;
        try {
            URL url = new URL(uri);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            StringBuilder sb = new StringBuilder();
            // No charset is given, so the bytes are decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips each line ending, so every line is rejoined with a single
                // newline; a body "a\r\nb" comes back as "a\nb\n".
                sb.append(line + "\n");
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("catch","exacute null");
            return null;
        } finally {
            // The reader is still null when failure came before the stream opened, as with a
            // malformed URI, so there is nothing to close.
            if (reader != null) {
                try {

                    reader.close();
                } catch (IOException e) {

                    e.printStackTrace();
                    Log.w("finally","finally");
                    // A return inside finally replaces any result of the try block, so a failed
                    // close yields null even after the body was fully read.
                    return null;
                }
            }
        }
    }


}
