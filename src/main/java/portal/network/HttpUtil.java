/*
 * Sends a JSON string by HTTP POST through one shared OkHttp client and returns the response text.
 * It returns null when the call throws or the server answers with a non-success status.
 */
package portal.network;

import android.util.Log;


import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    private static String TAG = "OkHttpUtil";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Every call shares this one client, so connections are reused. The pool keeps up to 100 idle
     * connections for 30 minutes each, and a connect attempt gives up after 5 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)//设置连接超时时间
            .connectionPool(new ConnectionPool(100, 30, TimeUnit.MINUTES))
            .build();

    /**
     * Blocks the calling thread until the response arrives, so it cannot run on Android's main
     * thread. params must be non-null because its length is logged before the try block.
     */
    public static String post(String url, Map<String, String> headerMap,String params) {
        Log.i(TAG, "POST");
        Log.i(TAG, url);
        Log.i(TAG, "params: " + params.length() + " chars");
        try {
            RequestBody body = RequestBody.create(JSON, params);

            Request.Builder builder = new Request.Builder();
            addHeaders(builder, headerMap);
            Request request = builder.url(url).post(body).build();

            // try-with-resources closes the response, which returns its connection to the pool. A
            // successful status with no body falls through to return null.
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful() && Objects.nonNull(response.body())) {
                    String responseBody = response.body().string();
                    Log.i(TAG, "执行post请求,url: " + url + " 成功");
                    return responseBody;
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "执行pose请求，url: " + url + " 失败! " + e.toString());
        }
        return null;
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        // A null or empty map adds nothing. Entries with a null key or value are skipped instead
        // of being passed to addHeader.
        if (Objects.nonNull(headers) && headers.size() > 0) {
            headers.forEach((key, val) -> {
                if (Objects.nonNull(key) && Objects.nonNull(val)) {
                    builder.addHeader(key, val);
                }
            });
        }
    }
}
