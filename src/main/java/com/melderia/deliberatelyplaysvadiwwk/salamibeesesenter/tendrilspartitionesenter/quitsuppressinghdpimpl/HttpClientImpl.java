/*
 * Forwards a screen's request to the SDK's shared HTTP client and hands the answer back to that
 * screen's Callback. The caller's params and the common fields are merged into one RequestParams
 * map before sending. On either outcome the SDK loading dialog is dismissed first, and only then
 * is the Callback called, with the request path as its type. A screen can therefore send several
 * paths through one instance and tell the answers apart by type.
 */
package com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.quitsuppressinghdpimpl;

import android.app.Activity;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ErrorInfo;
import com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp.RequestParams;
import com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp.ResponseCallback;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.armaboardahdview.Callback;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.HttpClient;
import com.melderia.sdk.dialog.DialogManager;

import java.util.Map;

/**
 * Sends a screen's request, with the common fields, through the SDK's HttpClient. The answer comes
 * on the UI thread with the path as its type, after the loading dialog the screen showed is
 * dismissed.
 */
public class HttpClientImpl implements HttpClient<String> {
    /**
     * Gets every answer this instance produces, for every path it sends.
     */
    private final Callback<String> callback;

    public HttpClientImpl(Activity activity, Callback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void request(String baseUrl, final String path, Map<String, String> params) {
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            // The caller's map is copied, not kept, so the caller may reuse or change it after the
            // call.
            requestParams.getParams().putAll(params);
        }
        // The common fields are added after the caller's params.
        requestParams.putCommonParams();
        // Written with its full name because the imported HttpClient in this file is the
        // screen-side interface this class implements.
        com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp.HttpClient.getInstance()
                .request(baseUrl, path, requestParams.getParams(), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        DialogManager.getInstance().dismissLoading();
                        callback.onSuccess(path, result);
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode) {
                        DialogManager.getInstance().dismissLoading();
                        // The library's message and code are packed into one ErrorInfo, so the
                        // screen sees the same path-tagged shape as on success.
                        callback.onFailure(path, new ErrorInfo(errorCode, errorMsg));
                    }
                });
    }
}
