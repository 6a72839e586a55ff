/*
 * Shows a server-side report in a WebView. The intent extras for report path, process id, district
 * and user id are put into a report viewer URL whose base comes from config. The page is loaded
 * with JavaScript and built-in zoom enabled.
 */
package com.garmeria.esup.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garmeria.common.Logger;
import com.garmeria.esup.R;
import com.garmeria.esupcommon.EsupFactory;

import java.util.Locale;

public class ReportActivity extends AppCompatActivity {

    public static final String EXTRA_REPORT_PATH = "extra.report.path";
    public static final String EXTRA_REPORT_PARAM = "extra.report.param";
    public static final String EXTRA_NID_PROC = "extra.nid.proc";
    public static final String EXTRA_DISTRICT = "extra.district";
    public static final String EXTRA_NID_USER = "extra.nid.user";
    public static final String EXTRA_REPORT_DOMAIN = "extra.report.domain";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_report);

        String url = String.format(Locale.US, "%1$s?ReportPath=%2$s&ReportParameter=",
                EsupFactory.getConfigString("setting.root.report.viewer"),
                getIntent().getStringExtra(ReportActivity.EXTRA_REPORT_PATH));
        // ReportParameter is a comma-separated list of name;value pairs, appended as given. With
        // path P, proc 12, district 3 and user 7, the tail reads
        // ReportPath=P&ReportParameter=NidProc;12,District;3,TokenKey;,NIdUser;7. A missing extra
        // is concatenated as the text null.
        url += "NidProc;" + getIntent().getStringExtra(ReportActivity.EXTRA_NID_PROC) + ",";
        url += "District;" + getIntent().getStringExtra(ReportActivity.EXTRA_DISTRICT) + ",";
        url += "TokenKey;" + "" + ",";
        url += "NIdUser;" + getIntent().getStringExtra(ReportActivity.EXTRA_NID_USER);
        Logger.log(url);
        final WebView webView = findViewById(R.id.web_view);
        if (webView != null) {
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setInitialScale(100);
            webView.loadUrl(url);
        }
    }
}
