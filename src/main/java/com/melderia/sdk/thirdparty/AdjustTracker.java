/*
 * Wraps the Adjust SDK for the rest of the SDK. init builds an AdjustConfig from SdkConfig values,
 * starts Adjust, and registers lifecycle callbacks that forward activity pause and resume to
 * Adjust. After that, each tracking method builds an AdjustEvent from a token and hands it to
 * Adjust.trackEvent. submitEvent first resolves the token from the pay config's name-to-token map
 * and also sends a report through SdkApi. One shared instance is created lazily by getInstance.
 */
package com.melderia.sdk.thirdparty;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.SdkConfig;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.sdk.util.SdkManager;

public class AdjustTracker {

    /**
     * Lazily created shared instance, read without a lock on the fast path of getInstance.
     */
    private static AdjustTracker adjustTracker;

    public static AdjustTracker getInstance() {
        if (adjustTracker == null) {
            synchronized (AdjustTracker.class) {
                // The second null test inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (adjustTracker == null) {
                    adjustTracker = new AdjustTracker();
                }
            }
        }

        return adjustTracker;
    }

    public String getAdid() {
        // The id from Adjust.getAdid is passed through ResourceUtil.safeString before it is
        // returned.
        return ResourceUtil.safeString(Adjust.getAdid());
    }

    public void trackRevenue(String money, String currency, String adjustToken, String orderId) {
        LogUtil.debug("money  --->  " + money + " adjustoken=" + adjustToken + " orderId=" + orderId);
        // A null or empty amount ends the call before any event is built.
        if (TextUtils.isEmpty(money)) return;
        // Double.valueOf throws NumberFormatException for a non-numeric amount, so "9.99" parses
        // to 9.99 but "9,99" throws here, before any event is tracked.
        LogUtil.debug("Double  money  --->  " + Double.valueOf(money));
        AdjustEvent adjustEvent = new AdjustEvent(adjustToken);
        adjustEvent.setRevenue(Double.valueOf(money), currency);
        // The order id goes both into Adjust's order id and into the order_sn callback parameter.
        adjustEvent.setOrderId(orderId);
        adjustEvent.addCallbackParameter("order_sn", orderId);
        Adjust.trackEvent(adjustEvent);
    }

    public void init(Application application) {
        String environment;
        // Version "0" selects production and "1" selects sandbox; any other value falls back to
        // production.
        if(SdkConfig.getSdkVersion().equals("0")){
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        } else if(SdkConfig.getSdkVersion().equals("1")){
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        Log.e("Calmlyflintrol", "qhjhrInit environment=" + environment + " adjusttoken=" + SdkConfig.getSessionToken());
        // The session token from SdkConfig is used as the Adjust app token for the chosen
        // environment.
        AdjustConfig adjustConfig = new AdjustConfig(application, SdkConfig.getSessionToken(), environment);
        Adjust.onCreate(adjustConfig);
        // Without this registration, nothing in this class calls Adjust.onResume or
        // Adjust.onPause.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallback());
    }

    /**
     * Event name attached to every SdkApi report that submitEvent sends.
     */
    public String submitEventName = "adjust_event_submit";

    // Looks up the Adjust token mapped to the event name and tracks it
    public void submitEvent(String eventName) {
        // There are three outcomes: a mapped name is tracked with its token and the token is
        // reported; an unmapped name sends a report naming the event; a null or empty map sends a
        // mapping-error report. For example, with the map {"level_up" -> "abc123"},
        // submitEvent("level_up") tracks abc123, while submitEvent("login") only reports.
        if(SdkManager.getInstance().getPayConfig() != null && SdkManager.getInstance().getPayConfig().getAdjustTokens() != null && SdkManager.getInstance().getPayConfig().getAdjustTokens().size() > 0) {
            if(SdkManager.getInstance().getPayConfig().getAdjustTokens().containsKey(eventName)){
                String token = SdkManager.getInstance().getPayConfig().getAdjustTokens().get(eventName);
                Adjust.trackEvent(new AdjustEvent(token));
                LogUtil.debug("AdjustSubimtEventName:" + eventName + " token:" + token);
                SdkApi.submitEventReport(token, submitEventName);
            } else{
                LogUtil.debug("AdjustSubimtEventName:  no find eventName:" + eventName);
                SdkApi.submitEventReport("找不到对应映射的token " + eventName, submitEventName);
            }
        } else{
            LogUtil.debug("AdjustSubimtEventName:  map empty");
            SdkApi.submitEventReport("adjusttoken映射错误 ", submitEventName);
        }
    }

    public void trackEvent(String adjustToken){
        // Tracks the token directly, with no map lookup and no SdkApi report.
        Adjust.trackEvent(new AdjustEvent(adjustToken));
    }

    public void reportInstall(String adjustToken, String referrerUrl, String referrerClickTime, String appInstallTime) {
        LogUtil.debug("installReport:  adjustoken=" + adjustToken + " referrerUrl=" + referrerUrl + " referrerClickTime=" + referrerClickTime + " appInstallTime=" + appInstallTime);
        AdjustEvent adjustEvent = new AdjustEvent(adjustToken);
        // The install data travels as three string callback parameters on a single event for the
        // given token.
        adjustEvent.addCallbackParameter("referrerUrl", referrerUrl);
        adjustEvent.addCallbackParameter("referrerClickTime", referrerClickTime);
        adjustEvent.addCallbackParameter("appInstallTime", appInstallTime);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Forwards activity resume and pause to Adjust; every other callback only logs. The private
     * constructor leaves init as the only place an instance is created.
     */
    public static final class AdjustLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        private AdjustLifecycleCallback() {}

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.e("AdjustLifecycleCallback", "onActivityCreated");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.e("AdjustLifecycleCallback", "onActivityDestroyed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.e("AdjustLifecycleCallback", "onActivityPaused");
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.e("AdjustLifecycleCallback", "onActivityResumed");
            Adjust.onResume();
        }


        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.e("AdjustLifecycleCallback", "onActivitySaveInstanceState");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.e("AdjustLifecycleCallback", "onActivityStarted");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.e("AdjustLifecycleCallback", "onActivityStopped");
        }
    }

}
