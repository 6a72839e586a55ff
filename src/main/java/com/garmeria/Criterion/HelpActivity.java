/*
 * Shows the help.html file shipped in the app's assets in a WebView that has built-in zoom
 * controls enabled.
 */
package com.garmeria.Criterion;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class HelpActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        WebView webView = findViewById(R.id.webview);

        webView.getSettings().setBuiltInZoomControls(true);

        try
        {
            webView.loadUrl("file:///android_asset/help.html");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
