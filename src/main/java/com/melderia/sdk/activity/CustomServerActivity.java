/*
 * Shows one web page full screen, taking its address from the intent's url extra and offering a
 * close button that finishes the activity. The layout, web view and button are found by resource
 * name at run time, so they must exist in the app's package under these names.
 */
package com.melderia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

/**
 * Web page for customer service, pay and platform pages: loads the intent's "url" extra.
 */
public class CustomServerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getResourceId returns 0 for a missing name, and setContentView then cannot load a
        // layout.
        setContentView(ResourceUtil.getResourceId(this, "layout", "lseas_custom_server"));
        WebView webView = findViewById(ResourceUtil.getResourceId(this, "id", "lseas_custom_server_wv"));
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on so pages that script or store data in the
        // browser work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing or empty extra loads nothing, leaving a blank page that can still be closed.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        findViewById(ResourceUtil.getResourceId(this, "id", "lseas_custom_server_close_btn"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing returns the user to whichever activity started this one.
                        finish();
                    }
                });
    }
}
