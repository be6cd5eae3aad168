/*
 * Sends form-encoded POST requests through one shared OkHttp client. request builds the form,
 * fixes the URL from the given base or the base read once from the manifest, and enqueues the
 * call; OkHttp's callbacks then go through answer, which reposts the outcome to the main looper. A
 * status outside 2xx counts as a failure with that status as its code.
 */
package com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.sdk.util.SdkManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts form requests to the SDK server, whose base URL is the manifest setting "sdk_base_url".
 * Answers come back on the main thread.
 */
public class HttpClient {
    private static HttpClient instance;
    /**
     * One client serves every call, so connections are pooled; a connect gives up after 10 seconds
     * and a read after 20.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * OkHttp calls back on its own worker thread, so each outcome is reposted through this handler
     * before it reaches the callback.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled on the first request and kept; an empty result is kept too, so the lookup isn't
     * retried.
     */
    private String configuredBaseUrl;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * @param baseUrl the server to post to; empty means the configured SDK server
     * @param path    the path under the base URL, such as "sdk/register"
     */
    public void request(String baseUrl, String path, Map<String, String> params, final ResponseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string, so the key still reaches the server.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (configuredBaseUrl == null) {
            configuredBaseUrl = readBaseUrl();
        }
        // Joined with no separator: a base ending in "/" plus "sdk/register" gives a proper path,
        // while a base without the slash runs the two together.
        String url = (TextUtils.isEmpty(baseUrl) ? configuredBaseUrl : baseUrl) + path;
        LogUtil.debug("request " + url);
        // enqueue returns at once; OkHttp runs the call on its own thread.
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null".
                answer(callback, null, String.valueOf(e.getMessage()), -2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body once and closes it, so it cannot be read again.
                String body = response.body() == null ? "" : response.body().string();
                // isSuccessful is true for statuses 200 to 299; a 404, say, goes to onFailure with
                // 404 and the reason phrase, and the body is dropped.
                if (response.isSuccessful()) {
                    answer(callback, body, null, 0);
                } else {
                    answer(callback, null, response.message(), response.code());
                }
            }
        });
    }

    private void answer(final ResponseCallback callback, final String body, final String msg, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A non-null body, even "", means success; both failure paths pass null here.
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(msg, code);
                }
            }
        });
    }

    private static String readBaseUrl() {
        try {
            ApplicationInfo info = SdkManager.getInstance().getApplication().getPackageManager()
                    .getApplicationInfo(SdkManager.getInstance().getApplication().getPackageName(), PackageManager.GET_META_DATA);
            // Only a missing package is caught; the lookup uses the application SdkManager holds,
            // so it must be set before the first request.
            return info.metaData.getString("sdk_base_url");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
