/*
 * Sets up Google Mobile Ads and keeps one RewardedAdManager per ad unit id in a lazily created
 * map. initAdMob has to run first: when the SDK reports that it is ready, initUnitIds creates and
 * preloads units from the server pay config and from the comma-separated SdkConfig value. showAd
 * looks up the unit for an id, creating it if needed, enforces a minimum gap since lastShowTime
 * and then hands the show to that unit. The other methods forward lifecycle calls to
 * IronSourceManager and send ad milestone events through TjzsjPlatformLib, using a watch count
 * saved in PrefHelper.
 */
package com.melderia.sdk.thirdparty;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ConfigHolder;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.SdkConfig;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;
import com.melderia.lseasplatform.TjzsjPlatformLib;
import com.melderia.sdk.util.Constants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdMobManager {

    private static String TAG = "Vaguelyvindicationter";

    private static AdMobManager instance;


    /**
     * Minimum number of seconds between two shows. It is compared with lastShowTime, which is also
     * in seconds.
     */
    private final int showInterval = 5;

    private Activity activity;

    public final String adPlatform = "admob";

    /**
     * Maps a unit id to its manager. It stays null until getOrCreateUnit first runs, so every
     * reader checks it for null first.
     */
    private Map<String, RewardedAdManager> unitMap;

    // admob 激励视频上一次的状态
    public AdState adState = AdState.CLOSE;

    public enum AdState {
        START,
        LOADING,
        SHOWFINISH,
        CLOSE
    }

    // admob 激励视频的上一次展示时间
    public long lastShowTime = 0;

    // admob 广告广告出错时的上报事件名
    public String errorEvent = "admob_error";

    /**
     * Initialization is asynchronous and units are only built in the callback. A showAd call made
     * before the callback still works, because findUnit creates the unit on demand.
     */
    public void initAdMob(Activity context) {

        activity = context;

        Log.d(TAG, "admob init start");

        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                Log.d(getTag(), "admob init " + initializationStatus.toString());

                // Units are created only after the SDK reports completion, so each preload starts
                // on an initialized SDK.
                initUnitIds();

                // The adapter loop only writes diagnostics. Any Throwable, such as a null status
                // entry, is swallowed so it cannot break initialization.
                try {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapter : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapter);
                        Log.d("MyApp", String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapter, status.getDescription(), status.getLatency()));
                    }
                } catch (Throwable e) {

                }

            }
        });
    }

    public void showAd(Activity context, String productId, String admobUnitId, String orderId) {

        Log.d(TAG, "showAd productid=" + productId + " unitId=" + admobUnitId + " orderId=" + orderId);

        // For an id not yet in the map, findUnit registers it and starts loading it, so the first
        // call with a new id adds that id to unitMap.
        if (findUnit(admobUnitId) == null) {
            Log.d(TAG, "showAd admobnuit null " + admobUnitId);
            SdkApi.submitErrorReport("showAd admobnuit null " + admobUnitId, errorEvent);
            return;
        }

        // Gives the number of seconds since the last show. While lastShowTime is 0 the gap equals
        // the current epoch seconds, so the first show passes. With lastShowTime 1000 and now 1003
        // the gap is 3, which is below 5, so a tip is shown and the method returns.
        long intervalTime = (System.currentTimeMillis() / 1000) - lastShowTime;
        Log.d(TAG, "showAd intervalTime " + intervalTime + " curAdmobState=" + AdState.CLOSE);
        if (intervalTime < showInterval) {
            // The tip text is looked up by resource name at runtime through ResourceUtil.
            ToastUtil.show(context, context.getString(ResourceUtil.getResourceId(context, "string", "slmmrvd_ad_fast_tip")));
            return;
        }
        // This second lookup returns the instance found or created above, because the key is now
        // in the map.
        findUnit(admobUnitId).showRewardedAd(context, orderId);
    }

    /**
     * Resume and pause are forwarded to IronSource, not to AdMob.
     */
    public void resumeSdk(Activity context)  {
        IronSourceManager.getInstance().onResume(context);
    }

    public void pauseSdk(Activity context)  {
        IronSourceManager.getInstance().onPause(context);
    }

    /**
     * Server ids are read first, then the xml ids. Because getOrCreateUnit skips ids it already
     * holds, an id in both lists gets only one unit. Empty server entries are skipped.
     */
    private void initUnitIds() {

        try {

            // 初始化服务器上的 unit id
            ConfigHolder.ConfigData config = SdkManager.getInstance().getPayConfig();
            if (config != null &&
                    SdkManager.getInstance().getPayConfig().getAdUnitIds() != null &&
                    SdkManager.getInstance().getPayConfig().getAdUnitIds().length() > 0) {

                for (int index = 0; index < SdkManager.getInstance().getPayConfig().getAdUnitIds().length(); index++) {
                    // If an entry is not a String, the cast throws. The catch below logs it, and
                    // the remaining ids, including all xml ids, are not processed.
                    String unitId = (String) SdkManager.getInstance().getPayConfig().getAdUnitIds().get(index);
                    if (!TextUtils.isEmpty(unitId)) {
                        Log.d(TAG, "initUnitIdMap server unitid " + unitId);
                        getOrCreateUnit(unitId);
                    }
                }
            }

            // 初始化xml中的 unit id
            if (!TextUtils.isEmpty(SdkConfig.getCountry())) {
                // Each comma-separated piece is used exactly as written, with no trimming, so it
                // must match the id later passed to showAd.
                String[] unitIds = SdkConfig.getCountry().split(",");

                if (unitIds != null && unitIds.length > 0) {
                    for (String unitId : unitIds) {
                        Log.d(TAG, "initUnitIdMap xml unitid " + unitId);
                        getOrCreateUnit(unitId);
                    }
                }
            }
        } catch (Throwable e) {
            Log.d(TAG, "initUnitIdMap " + e.toString());
        }
    }

    /**
     * Lazy singleton, created on the first call.
     */
    public static AdMobManager getInstance() {
        if (instance == null) {
            synchronized (AdMobManager.class) {
                if (instance == null) {
                    instance = new AdMobManager();
                }
            }
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * A new unit starts loading at once through loadRewardedAd(false), before it is stored. A
     * repeated id returns the existing unit without reloading it.
     */
    private RewardedAdManager getOrCreateUnit(String unitId) {
        if (unitMap == null) unitMap = new HashMap<>();

        if (unitMap.containsKey(unitId)) return unitMap.get(unitId);
        Log.d(TAG, "createAdmobUnit unitId=" + unitId);

        RewardedAdManager unit = new RewardedAdManager();
        unit.setUnitId(unitId);
        unit.loadRewardedAd(false);
        unitMap.put(unitId, unit);
        return unit;
    }

    /**
     * This never gives back null for a lookup miss, because it falls through to creating and
     * preloading a unit.
     */
    private RewardedAdManager findUnit(String unitId) {
        if (unitMap != null && unitMap.containsKey(unitId)) {
            return unitMap.get(unitId);
        }

        // 保护机制
        return getOrCreateUnit(unitId);
    }

    // 设置测试设备
    public void setTestDevice(String deviceId) {
        List<String> deviceIds;

        // A null or empty argument falls back to the fixed device id list below.
        if (TextUtils.isEmpty(deviceId))
            deviceIds =  Arrays.asList("8B50EC50F6A93A861851B996DD5840FD");
        else
            deviceIds = Arrays.asList(deviceId);

        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(deviceIds)
                .build();

        // The configuration applies to all later ad requests made through MobileAds.
        MobileAds.setRequestConfiguration(configuration);
    }

    public void logAdFinish() {
        TjzsjPlatformLib.getInstance().ffdsawFirebaseSubmit(SdkManager.getInstance().getActivity(), "ad_finish");
        TjzsjPlatformLib.getInstance().ffdsawAdjustSubimtEventName(SdkManager.getInstance().getActivity(), "ad_finish");
    }

    /**
     * The counter lives in preferences, so it keeps growing across launches. Each milestone event
     * fires only when the count equals 1, 5, 10 or 20 exactly.
     */
    public void reportShowCount() {
        int lastCount = PrefHelper.get(SdkManager.getInstance().getApplication(), Constants.ADMOB_SHOW_NUM_KEY, 0);
        lastCount++;
        PrefHelper.put(SdkManager.getInstance().getApplication(), Constants.ADMOB_SHOW_NUM_KEY, lastCount);

        Log.d(TAG, "adjustShowNum admobShowNum "  + lastCount);

        // For example, a stored count of 4 becomes 5, which sends Watch_the_ad_5_time. A count of
        // 6 matches no branch and sends nothing.
        if (lastCount == 1) {
            TjzsjPlatformLib.getInstance().ffdsawFirebaseSubmit(SdkManager.getInstance().getActivity(), "Watch_the_ad_1_time");
            TjzsjPlatformLib.getInstance().ffdsawAdjustSubimtEventName(SdkManager.getInstance().getActivity(), "Watch_the_ad_1_time");
        } else if (lastCount == 5) {
            TjzsjPlatformLib.getInstance().ffdsawFirebaseSubmit(SdkManager.getInstance().getActivity(), "Watch_the_ad_5_time");
            TjzsjPlatformLib.getInstance().ffdsawAdjustSubimtEventName(SdkManager.getInstance().getActivity(), "Watch_the_ad_5_time");
        } else if (lastCount == 10) {
            TjzsjPlatformLib.getInstance().ffdsawFirebaseSubmit(SdkManager.getInstance().getActivity(), "Watch_the_ad_10_time");
            TjzsjPlatformLib.getInstance().ffdsawAdjustSubimtEventName(SdkManager.getInstance().getActivity(), "Watch_the_ad_10_time");
        } else if (lastCount == 20) {
            TjzsjPlatformLib.getInstance().ffdsawFirebaseSubmit(SdkManager.getInstance().getActivity(), "Watch_the_ad_20_time");
            TjzsjPlatformLib.getInstance().ffdsawAdjustSubimtEventName(SdkManager.getInstance().getActivity(), "Watch_the_ad_20_time");
        }

    }

    public void logAdBegin() {
        TjzsjPlatformLib.getInstance().ffdsawFirebaseSubmit(SdkManager.getInstance().getActivity(), "ad_begin");
        TjzsjPlatformLib.getInstance().ffdsawAdjustSubimtEventName(SdkManager.getInstance().getActivity(), "ad_begin");
    }
}
