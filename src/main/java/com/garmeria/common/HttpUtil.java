/*
 * Network helpers that fetch text over HTTP in two ways: requestString and requestJson go through
 * a fresh Apache HttpClient per call, while the post and getData families use HttpURLConnection
 * directly. Every request helper catches its own exceptions, logs them through Logger and returns
 * null or an empty string instead of throwing. Cookies travel between these paths as a single
 * "name=value; domain=d" string built by serializeCookie and parsed back by deserializeCookie. The
 * class also checks connectivity and packs strings into gzip byte arrays with a 4-byte length
 * prefix that decompressGZIP(byte[]) skips.
 */
package com.garmeria.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * Milliseconds allowed to open a connection; shared by the HttpClient path and
     * getPostConnection.
     */
    public static final int NETWORK_CONNECTION_TIMEOUT = 10000;
    /**
     * Milliseconds of socket read time; also the default read timeout of post and, divided by
     * 1000, the 20-second timeout getData uses when a cookie string is given.
     */
    public static final int NETWORK_SOCKET_TIMEOUT = 20000;

    /**
     * Put gets only the JSON Content-Type and Accept headers, so isBrowser adds nothing to it; Get
     * and Post also get Accept-Language, and with isBrowser a desktop-browser User-Agent plus
     * fixed Origin and Referer for a map host.
     */
    private static void setHeaders(HttpUriRequest request, HttpMethod method, boolean isBrowser) {
        if (method == HttpMethod.Put) {
            request.setHeader("Content-Type", "application/json; charset=utf-8");
            request.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
        } else {
            if (method == HttpMethod.Get) {
                // Only Get requests carry the X-Requested-With header, and only in browser mode.
                if (isBrowser) request.setHeader("X-Requested-With", "XMLHttpRequest");
            } else if (method == HttpMethod.Post) {
                request.setHeader("Content-Type", "application/json; charset=utf-8");
            }

            request.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            request.setHeader("Accept-Language", "en-US");

            if (isBrowser) {
                request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; rv:11.0) like Gecko");
                request.setHeader("Origin", "http://map.tehran.ir");
                request.setHeader("Referer", "http://map.tehran.ir/");
            }
        }
    }

    /**
     * Builds a new client for each call and shuts its connection manager down in finally, so no
     * connection is reused between calls; returns null on a non-200 status, any exception, or a
     * method not covered below.
     */
    public static String requestString(String url, HttpMethod method, String data, boolean isBrowser) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, NETWORK_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, NETWORK_SOCKET_TIMEOUT);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpClient client = new DefaultHttpClient(params);

        // Overrides the default handler so a non-200 status yields null instead of an exception,
        // and gzip bodies are decoded as UTF-8 here.
        BasicResponseHandler responseHandler = new BasicResponseHandler() {
            @Nullable
            @Override
            public String handleResponse(HttpResponse response) throws IOException {
                String result = null;
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        Header contentEncoding = entity.getContentEncoding();
                        // The encoding check ignores case, so "GZIP" and "gzip" both take the
                        // decompression branch.
                        if (contentEncoding != null && contentEncoding.getValue() != null && contentEncoding.getValue().toLowerCase(Locale.US).equals("gzip")) {
                            try {
                                return HttpUtil.decompressGZIP(entity.getContent());
                            } catch (Exception e) {
                                // A failed decompression is logged and control falls through to
                                // the default handler below.
                                Logger.log(e);
                            }
                        }
                    }

                    result = super.handleResponse(response);
                }

                return result;
            }
        };

        String result = null;

        try {
            if (method == HttpMethod.Get) {
                HttpGet get = new HttpGet(url);
                setHeaders(get, method, isBrowser);
                result = client.execute(get, responseHandler);
            } else if (method == HttpMethod.Post) {
                HttpPost post = new HttpPost(url);
                // A null data string makes the entity constructor throw; the catch below turns
                // that into a null result, so Post and Put need a body.
                StringEntity entity = new StringEntity(data, "utf-8");
                post.setEntity(entity);
                setHeaders(post, method, isBrowser);
                result = client.execute(post, responseHandler);
            } else if (method == HttpMethod.Put) {
                HttpPut put = new HttpPut(url);
                StringEntity entity = new StringEntity(data, "utf-8");
                put.setEntity(entity);
                setHeaders(put, method, isBrowser);
                result = client.execute(put, responseHandler);
            }
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            client.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Defaults isBrowser to true, so plain calls send the browser-style headers.
     */
    public static String requestString(String url, HttpMethod method, String data) {
        return requestString(url, method, data, true);
    }

    public static String requestString(String url, HttpMethod method) {
        return requestString(url, method, null);
    }

    @Nullable
    public static JSONObject requestJson(String url, HttpMethod method, String data, boolean isBrowser) {
        try {
            String response = requestString(url, method, data, isBrowser);
            if (!TextUtils.isEmpty(response)) return new JSONObject(response);
        } catch (JSONException e) {
            Logger.log(e);
        }

        return null;
    }

    public static JSONObject requestJson(String url, HttpMethod method, String data) {
        return requestJson(url, method, data, true);
    }

    public static JSONObject requestJson(String url, HttpMethod method) {
        return requestJson(url, method, null);
    }

    /**
     * Sends with no cookie and a 20000 ms read timeout; the result is empty text on any failure.
     */
    @NonNull
    public static String post(String address, String data) {
        return post(address, data, null, NETWORK_SOCKET_TIMEOUT);
    }

    @NonNull
    public static String post(String address, String data, Cookie cookie) {
        return post(address, data, cookie, NETWORK_SOCKET_TIMEOUT);
    }

    @NonNull
    public static String post(String address, String data, Cookie cookie, int readTimeout) {
        return post(address, data, cookie, readTimeout, false);
    }

    @NonNull
    public static String post(String address, String data, Cookie cookie, int readTimeout, boolean isBrowser) {
        return post(address, data, cookie, readTimeout, isBrowser, false);
    }

    @NonNull
    public static String post(String address, String data, Cookie cookie, int readTimeout, boolean isBrowser, boolean ignoreContentType) {
        String result = "";

        try {
            String cookieStr = serializeCookie(cookie);
            HttpURLConnection conn = getPostConnection(address, cookieStr, readTimeout, isBrowser, ignoreContentType);
            byte[] dataBytes = data.getBytes("UTF-8");
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            os.write(dataBytes);
            os.flush();
            int responseCode = conn.getResponseCode();

            while (true) {
                // Codes 301, 302, 303 and 307 each open a new POST to the Location header and
                // resend the same body; any other code ends the loop.
                if (responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != HttpURLConnection.HTTP_MOVED_TEMP && responseCode != HttpURLConnection.HTTP_SEE_OTHER && responseCode != 307) {
                    break;
                } else {
                    // The redirected request carries the redirect response's Set-Cookie value as
                    // its Cookie header in place of the caller's cookie; a missing Location makes
                    // the URL constructor throw and the catch returns "".
                    conn = getPostConnection(conn.getHeaderField("Location"), conn.getHeaderField("Set-Cookie"), readTimeout, isBrowser, ignoreContentType);
                    os = new BufferedOutputStream(conn.getOutputStream());
                    os.write(dataBytes);
                    os.flush();
                    responseCode = conn.getResponseCode();
                }
            }

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                result = readStream(is);
            }
        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static HttpURLConnection getPostConnection(String address, String cookie, int readTimeout, boolean isBrowser, boolean ignoreContentType) throws IOException {
        URL url;
        // This static setting applies to every HttpURLConnection in the process, not only this
        // one.
        HttpURLConnection.setFollowRedirects(true);
        url = new URL(address);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setInstanceFollowRedirects(true);
        conn.setReadTimeout(readTimeout);
        conn.setConnectTimeout(NETWORK_CONNECTION_TIMEOUT);
        // Output must be enabled before the caller obtains the output stream to write the body.
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // With ignoreContentType set, no Content-Type header is sent at all.
        if (!ignoreContentType) conn.setRequestProperty("Content-Type", "application/json");
        // An empty cookie string, such as serializeCookie gives for null, leaves the Cookie header
        // unset.
        if (!TextUtils.isEmpty(cookie)) conn.setRequestProperty("Cookie", cookie);

        if (isBrowser) {
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; rv:11.0) like Gecko");
            conn.setRequestProperty("Origin", "http://map.tehran.ir");
            conn.setRequestProperty("Referer", "http://map.tehran.ir/");
        }

        return conn;
    }

    @NonNull
    public static String readStream(InputStream is) {
        is = new BufferedInputStream(is);
        StringBuilder buffer = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            reader.close();
            return buffer.toString();
        } catch (Exception e) {
            Logger.log(e);
        }

        return "";
    }

    @NonNull
    public static String serializeCookie(Cookie cookie) {
        if (cookie != null) {
            return cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
        }

        return "";
    }

    @Nullable
    public static Cookie deserializeCookie(String str) {
        Cookie cookie = null;

        try {
            if (!TextUtils.isEmpty(str)) {
                String[] arr = str.split(";");
                String key = arr[0].split("=")[0].trim();
                String value = arr[0].split("=")[1].trim();
                String domain = arr[1].split("=")[1].trim();
                cookie = new BasicClientCookie(key, value);
                ((BasicClientCookie) cookie).setDomain(domain);
            }
        } catch (Exception e) {
            Logger.log(e);
        }

        return cookie;
    }

    /**
     * The timeout is in seconds; getData multiplies it by 1000.
     */
    public static String getData(String addr, int timeout) {
        return getData(addr, timeout, null);
    }

    /**
     * A non-null cookie string is parsed and paired with a 20-second timeout (20000 / 1000); a
     * null one falls back to no timeout and no cookie.
     */
    public static String getData(String addr, String cookie) {
        if (cookie != null) {
            return getData(addr, NETWORK_SOCKET_TIMEOUT / 1000, deserializeCookie(cookie));
        }

        return getData(addr);
    }

    public static String getData(String addr) {
        // Zero seconds means no timeout is set, so the connection keeps its default timeouts.
        return getData(addr, 0);
    }

    @Nullable
    public static String getData(String addr, int timeout, Cookie cookie) {
        BufferedReader reader = null;

        try {
            URL uri = new URL(addr);
            HttpURLConnection urlConnection = (HttpURLConnection) uri.openConnection();
            if (cookie != null)
                urlConnection.setRequestProperty("Cookie", serializeCookie(cookie));

            if (timeout > 0) {
                // Converts seconds to milliseconds, for example 20 becomes 20000, and applies it
                // to both connect and read.
                timeout *= 1000;
                urlConnection.setConnectTimeout(timeout);
                urlConnection.setReadTimeout(timeout);
            }
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.log(e);
                }
            }
        }

        return null;
    }

    /**
     * Same read as getData but with no timeout ever set; returns null on failure.
     */
    public static String getDataS(String addr, Cookie cookie) {
        String res = null;
        BufferedReader reader = null;

        try {
            URL uri = new URL(addr);
            HttpURLConnection urlConnection = (HttpURLConnection) uri.openConnection();
            if (cookie != null)
                urlConnection.setRequestProperty("Cookie", serializeCookie(cookie));

            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            res = sb.toString();
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.log(e);
                }
            }
        }

        return res;
    }

    public static boolean networkConnected(@NonNull Context context) {
        // True when the active network is connected or still connecting; false when there is no
        // ConnectivityManager or no active network.
        boolean result = false;

        // Get Connectivity Manager
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // If connected to the network
                result = networkInfo.isConnectedOrConnecting();
            }
        }

        return result;
    }

    // Check Internet Connection
    public static boolean checkInternetConnection() {
        // Lifting the thread policy for the calling thread lets this blocking request run on the
        // main thread without StrictMode throwing a network-on-main-thread error.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        HttpURLConnection urlConnection;
        URL url = null;

        try {
            url = new URL("http://www.google.com");
            urlConnection = (HttpURLConnection) url.openConnection();
            // Only the connect step is limited to 3000 ms; reading the status line uses the
            // default read timeout.
            urlConnection.setConnectTimeout(3000);
            urlConnection.connect();

            // If connected to Internet
            return urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Logger.log(e);
        }

        return false;
    }

    @NonNull
    public static String decompressGZIP(InputStream inputStream) throws IOException {
        int bufferSize = 32;
        InputStreamReader gzipInput = new InputStreamReader(new GZIPInputStream(inputStream, bufferSize), "UTF-8");
        StringBuilder string = new StringBuilder();
        char[] data = new char[bufferSize];
        int bytesRead;

        while ((bytesRead = gzipInput.read(data)) != -1) {
            string.append(data, 0, bytesRead);
        }

        gzipInput.close();

        return string.toString();
    }

    // Skips the 4-byte length prefix written by compressGZIP
    @NonNull
    public static String decompressGZIP(byte[] gzip) throws IOException {
        // Starts at offset 4 so the length prefix written by compressGZIP is skipped before
        // decoding.
        ByteArrayInputStream byteStream = new ByteArrayInputStream(gzip, 4, gzip.length - 4);
        String result = decompressGZIP(byteStream);
        byteStream.close();

        return result;
    }

    // Gzipped data prefixed with the string length as a little-endian int
    public static byte[] compressGZIP(String data) throws IOException {
        // The prefix holds the string's char count, not the compressed size; for "abc" the four
        // bytes are 03 00 00 00.
        byte[] size = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length()).array();

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(data.length());
        GZIPOutputStream zipStream = new GZIPOutputStream(byteStream);
        zipStream.write(data.getBytes());
        // Closing the gzip stream writes the trailer, so it must happen before the buffer is read
        // below.
        zipStream.close();
        byteStream.close();

        // The result is the 4-byte prefix followed by the complete gzip data.
        byte[] result = new byte[byteStream.toByteArray().length + 4];
        System.arraycopy(size, 0, result, 0, 4);
        System.arraycopy(byteStream.toByteArray(), 0, result, 4, byteStream.toByteArray().length);

        return result;
    }

    /**
     * Selects the request type and header set used by requestString and setHeaders.
     */
    public enum HttpMethod {Get, Post, Put}
}
