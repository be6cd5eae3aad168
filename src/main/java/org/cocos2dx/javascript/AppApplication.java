package org.cocos2dx.javascript;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.SdkConfig;
import com.melderia.sdk.thirdparty.AdjustTracker;
import com.melderia.sdk.thirdparty.FirebaseReporter;
import com.melderia.sdk.util.SdkManager;

/**
 * The game's application: hands itself to the SDK, fills SdkConfig from the manifest's settings and
 * starts Adjust and Firebase.
 */
public class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getInstance().setApplication(this);
        Bundle settings;
        try {
            settings = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            settings = new Bundle();
        }
        SdkConfig.setAppKey(setting(settings, "sdk_app_key"));
        SdkConfig.setUserId(setting(settings, "sdk_user_id"));
        SdkConfig.setChannelId(setting(settings, "sdk_channel_id"));
        SdkConfig.setSessionToken(setting(settings, "sdk_session_token"));
        SdkConfig.setDeviceId(setting(settings, "sdk_device_id"));
        SdkConfig.setSdkVersion(setting(settings, "sdk_version"));
        SdkConfig.setLanguage(setting(settings, "sdk_language"));
        SdkConfig.setRegion(setting(settings, "sdk_region"));
        SdkConfig.setCountry(setting(settings, "sdk_country"));
        AdjustTracker.getInstance().init(this);
        FirebaseReporter.getInstance().initFirebase(this);
    }

    /**
     * A manifest setting as text (aapt keeps a numeric value as a number); "" when it is missing.
     */
    private static String setting(Bundle settings, String key) {
        Object value = settings.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
