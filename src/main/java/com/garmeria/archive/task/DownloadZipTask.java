/*
 * Posts form-encoded fields naming files, business code and user to the configured download URL on
 * a background thread, and returns the whole response body as text. onPostExecute hands that text
 * to the consumer on the main thread, or null after any caught failure.
 */
package com.garmeria.archive.task;

import android.os.AsyncTask;
import android.support.v4.util.Consumer;
import android.util.Log;

import com.garmeria.esupcommon.EsupFactory;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadZipTask extends AsyncTask<Void, Void, String> {

    private String uGuid;
    private String names;
    private String userName;
    private String archiveBizCode;
    /**
     * Invoked once per execution, from onPostExecute.
     */
    private Consumer<String> consumer;

    public DownloadZipTask(String uGuid, String userName, String names, String archiveBizCode, Consumer<String> consumer) {
        this.uGuid = uGuid;
        this.userName = userName;
        this.names = names;
        this.archiveBizCode = archiveBizCode;
        this.consumer = consumer;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String url = EsupFactory.getConfigString("setting.root.archive.download_file");
        return getFileGuidFromSrv(url);
    }

    @Override
    protected void onPostExecute(String sessionId) {
        super.onPostExecute(sessionId);

        // Receives null whenever getFileGuidFromSrv caught an exception.
        consumer.accept(sessionId);
    }


    /**
     * This method is public, but it performs blocking network I/O, so it has to run off the main
     * thread, as doInBackground does.
     */
    public String getFileGuidFromSrv(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Accept", "*/*");
            con.setRequestProperty("Accept-Language", "en-US");
            con.setRequestProperty("Referer", "http://dev.portal.example:7000/Esup/ClientBin/Esup.xap?a=14");
            con.setRequestProperty("Accept-Encoding", "identity");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("Host", "dev.portal.example:7000");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Pragma", "no-cache");
            con.setUseCaches(false);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("FNames", names));
            params.add(new BasicNameValuePair("BizCode", archiveBizCode));
            params.add(new BasicNameValuePair("NIdUser", uGuid));
            params.add(new BasicNameValuePair("UserName", userName));
            // DomainName is always sent as "1".
            params.add(new BasicNameValuePair("DomainName", "1"));
            DataOutputStream os = new DataOutputStream(con.getOutputStream());
            // writeBytes keeps only the low byte of each char. Nothing is lost, because getQuery
            // output is percent-encoded ASCII.
            os.writeBytes(getQuery(params));
            // getResponseCode sends the request. A non-200 code is only logged; for codes of 400
            // and above, getInputStream then throws an IOException that ends in null.
            int responseCode = con.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.i("", "getFileGuidFromSrv: ");
            }

            os.flush();
            os.close();

            InputStream inputStream = con.getInputStream();
            StringBuffer result = new StringBuffer();
            int ch;
            // Each byte read is appended as one char until the stream ends with -1.
            while ((ch = inputStream.read()) != -1) {
                result.append((char) ch);
            }
            return result.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached from every catch above; only these exception types are caught.
        return null;
    }


    /**
     * Joins name=value pairs with "&" and URL-encodes both sides as UTF-8. For example, FNames "a
     * b" and BizCode "7" give FNames=a+b&BizCode=7.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

}
