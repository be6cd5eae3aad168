/*
 * Shows a privacy policy or terms-of-service page in a WebView inside a dialog with a title bar,
 * chosen by the "type" argument: "1" for privacy, "2" for service. initViews sets the title and
 * then does one of two things. If the SDK pay config has a URL, it loads that URL directly.
 * Otherwise it asks the server through HttpClientImpl, and the reply arrives in onSuccess.
 * onSuccess pulls the matching HTML fragment out of the JSON reply, wraps it between htmlHead and
 * htmlTail, and hands it to the WebView.
 */
package com.melderia.sdk.dialog;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ErrorInfo;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.armaboardahdview.Callback;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.HttpClient;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.quitsuppressinghdpimpl.HttpClientImpl;
import com.melderia.sdk.util.RandomUtils;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BigTextDialog extends BaseDialogFragment implements View.OnClickListener, Callback<String> {
    private TextView tipTextView;
    private WebView webView;
    private ImageView backButton;
    private ImageView closeButton;
    /**
     * Page kind read from the arguments in initViews; onSuccess later reads it through this.type
     * to pick which JSON field to show.
     */
    private String type = "";
    private HttpClient<String> presenter;
    /**
     * Opening markup placed before the server's HTML fragment; its style sets every p element to
     * 50px.
     */
    private String htmlHead = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "\t<head>\n" +
            "\t\t<meta charset=\"utf-8\">\n" +
            "\t\t<title></title>\n" +
            "\t\t<style type=\"text/css\">\n" +
            "\t\t\tp{\n" +
            "\t\t\t\tfont-size: 50px;\n" +
            "\t\t\t}\n" +
            "\t\t</style>"
            + "\t</head>\n" +
            "\t<body>\n";
    public String htmlTail =
            "</body>\n" +
            "</html>\n";

    private String url = "file:///android_asset/bigtext.html";

    /**
     * Joins two pieces with RandomUtils.concatStrings to form the request path passed to
     * presenter.request when no privacy URL is configured.
     */
    private String getPrivacyPath() {
        String path1 = "sdk/getP";
        String path2 = "rivacy";

        String path = RandomUtils.concatStrings(path1, path2);
        return path;
    }

    private String getServicePath() {
        String path1 = "sdk/getS";
        String path2 = "ervice";
        String path = RandomUtils.concatStrings(path1, path2);
        return path;
    }

    @Override
    public void initViews(View view) {
        // The dialog itself is the callback, so replies to presenter requests come back to
        // onSuccess or onFailure below.
        presenter = new HttpClientImpl(this.activity, this);
        tipTextView = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_toptile_tip_tv"));
        webView = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_bigtext_content_wv"));
        backButton = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_toptile_back_iv"));
        closeButton = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_toptile_close_iv"));

        // Any value other than "1" or "2" leaves the title unset and loads nothing, though the
        // back and close buttons are still wired.
        type = getArguments().getString("type");

        // Settings are applied before either load below, so the first page already uses them.
        configureWebView();

        if (type.equals("1")) {
            String text = this.activity.getString(ResourceUtil.getResourceId(this.activity, "string", "slmmrvd_privacy_pllicy_str2"));
            tipTextView.setText(text);
            // A non-empty privacy URL in the pay config is loaded directly; a null config or an
            // empty URL falls back to fetching the HTML from the server.
            if (SdkManager.getInstance().getPayConfig() != null && !TextUtils.isEmpty(SdkManager.getInstance().getPayConfig().getPrivacyUrl())) {
                webView.loadUrl(SdkManager.getInstance().getPayConfig().getPrivacyUrl());
            } else {
                loadPrivacyPage();
            }

        } else if (type.equals("2")) {
            String text = this.activity.getString(ResourceUtil.getResourceId(this.activity, "string", "slmmrvd_agreement2"));
            tipTextView.setText(text);
            if (SdkManager.getInstance().getPayConfig() != null && !TextUtils.isEmpty(SdkManager.getInstance().getPayConfig().getServiceUrl())) {
                webView.loadUrl(SdkManager.getInstance().getPayConfig().getServiceUrl());
            } else {
                loadServicePage();
            }
        }
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        // Ends with JavaScript and DOM storage on, caching off so each load goes to the source,
        // file-scheme pages barred from reading other files or origins, and UTF-8 as the default
        // text encoding.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //不需要使用缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocus();
        // 兼容 5.0 以上 http 与 https 混合
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void loadPrivacyPage() {
        // Sends no parameters; the reply is handled in onSuccess, which uses this.type to pick the
        // privacy field.
        presenter.request("", getPrivacyPath(), null);
    }

    private void loadServicePage() {
        presenter.request("", getServicePath(), null);
    }

    @Override
    public String getLayoutName() {
        return "curlsbore";
    }

    @Override
    public void onClick(View v) {
        // Back closes only this dialog, leaving any dialog beneath it; close asks DialogManager to
        // remove all fragments for the activity.
        if (v == backButton) {
            dismiss();
        }
        if (v == closeButton) {
            DialogManager.getInstance().removeAllFragments(this.activity);
        }
    }

    @Override
    public void onSuccess(String type, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                String htmlData = "";
                // Example: with this.type "1" and data {"privacy":"<p>Hi</p>"}, the WebView gets
                // htmlHead + "<p>Hi</p>" + htmlTail. A missing field gives an empty string, so the
                // page has only the empty head and body.
                if (this.type.equals("1")) {
                    htmlData = data.optString("privacy");
                } else {
                    if (this.type.equals("2")) {
                        htmlData = data.optString("service");
                    }
                }
                webView.loadData(htmlHead + htmlData + htmlTail, "text/html; charset=UTF-8;", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String type, ErrorInfo errorInfo) {
        // Failure is only logged; a WebView still waiting on this request keeps showing nothing.
        LogUtil.error("bigtext=" + type + " " + errorInfo.getMsg());
    }

}
