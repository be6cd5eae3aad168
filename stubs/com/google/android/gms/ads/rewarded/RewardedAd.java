// Stand-in for a rewarded ad: any non-empty unit id loads (an empty one fails); showing it reports
// shown, then the reward (1 "reward"), then dismissed, all on the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private final String unitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private ServerSideVerificationOptions verificationOptions;

    private RewardedAd(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Context and request are ignored; unlike the SDK, only an empty unit id fails to load, never
     * network or fill.
     */
    public static void load(Context context, final String unitId, AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    callback.onAdFailedToLoad(new LoadAdError("Invalid ad unit id"));
                } else {
                    callback.onAdLoaded(new RewardedAd(unitId));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        verificationOptions = options;
    }

    /**
     * Unlike the SDK, a show never fails, reports no impression or click, and may repeat,
     * rewarding each time.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
                if (verificationOptions != null) {
                    Log.i("RewardedAd", "reward " + unitId + " user=" + verificationOptions.userId
                            + " customData=" + verificationOptions.customData);
                }
                listener.onUserEarnedReward(new RewardItem(1, "reward"));
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
