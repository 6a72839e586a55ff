/*
 * Network and hashing helpers. post sends a JSON body over HTTP POST, repeats it once at a
 * redirect target, and reads a 200 response into one string through readStream. md5 hex-encodes a
 * digest. Every public helper reports failures by printing the stack trace and returning an empty
 * string rather than throwing.
 */
package com.garmeria.map2;

import android.support.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class Utils {
    @NonNull
    private static String readStream(InputStream is) {
        BufferedInputStream in = new BufferedInputStream(is);
        StringBuilder data = new StringBuilder();
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        try {
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }
            reader.close();
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a fresh POST connection with a JSON content type, a 10 s connect timeout and a 30 s
     * read timeout. post calls it a second time for a redirect because the first connection has
     * already produced its response.
     */
    private static HttpURLConnection getPostConnection(String urlAddress) throws IOException {
        URL url = new URL(urlAddress);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setInstanceFollowRedirects(true);
        conn.setReadTimeout(30000);
        conn.setConnectTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Referer", "http://android.example/");

        return conn;
    }

    @NonNull
    public static String post(String urlAddress, String data) {

        try {
            HttpURLConnection connection = getPostConnection(urlAddress);
            OutputStream out = new BufferedOutputStream(connection.getOutputStream());

            // The body is encoded once so the same bytes can be re-sent after a redirect.
            byte[] postbytes = data.getBytes("UTF-8");
            out.write(postbytes);
            out.flush();

            int responseCode = connection.getResponseCode();

            // A POST is not re-sent on redirect, so repeat it at the new location
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER || responseCode == 307) {
                // Only one hop is repeated. If the new location also redirects, the status is not
                // 200 and post returns an empty string.
                connection = getPostConnection(connection.getHeaderField("Location"));
                OutputStream urlOut = new BufferedOutputStream(connection.getOutputStream());
                urlOut.write(postbytes);
                urlOut.flush();
                responseCode = connection.getResponseCode();
            }

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                return readStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @NonNull
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a signed byte into 0 to 255. For example, byte -1 becomes
                // 255 and "ff", while byte 10 becomes "a" and is padded to "0a" below.
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2) {
                    h.insert(0, "0");
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
