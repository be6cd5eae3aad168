package com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp;

import android.text.TextUtils;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.SdkConfig;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.sdk.util.Constants;
import com.melderia.sdk.util.DeviceInfo;
import com.melderia.sdk.util.SdkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The form fields of one request: the common fields every request carries, plus its own.
 */
public class RequestParams {
    private final Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Adds the app key, game id, device id and the stored login token (when there is one). Calling
     * it again returns the same map.
     */
    public Map<String, String> putCommonParams() {
        params.put("app_key", SdkConfig.getAppKey());
        params.put("gid", SdkConfig.getChannelId());
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("os", "android");
        if (!params.containsKey("token")) {
            String token = PrefHelper.get(SdkManager.getInstance().getApplication(), Constants.LOGIN_TOKEN_KEY, "");
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
        }
        return params;
    }
}
