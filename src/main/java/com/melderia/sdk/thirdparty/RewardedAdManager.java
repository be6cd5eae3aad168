/*
 * Loads and shows AdMob rewarded ads for one unit id, holding at most one loaded ad and one load
 * in flight. showRewardedAd attaches full-screen callbacks and server-side verification data and
 * shows the loaded ad, or starts a load that shows the ad once it arrives. A failed load starts a
 * five-second countdown that retries until the failure cap is reached, and a successful load
 * resets that count. Progress is shared with AdMobManager through its adState: earning the reward
 * sets SHOWFINISH, and only then does dismissal report the close and record the time.
 */
package com.melderia.sdk.thirdparty;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.sdk.platform.PlatformLibImpl;
import com.melderia.sdk.util.SdkManager;

public class RewardedAdManager {

    private static String LOG_TAG = "Rosyboxesnit";
    private static RewardedAdManager instance;
    /**
     * True from the start of RewardedAd.load until either load callback runs; while true it blocks
     * a second load and blocks showing.
     */
    public boolean isLoading;
    private String unitId;
    /**
     * Order id of the latest show request; a load started by showRewardedAd reuses it when it
     * completes, and it goes into verification data and reports.
     */
    private String orderId;
    private RewardedAd rewardedAd;
    /**
     * Counts finished retry countdowns since the last successful load and is compared with
     * maxFailCount.
     */
    private int failCount;
    private final int maxFailCount;
    private final int maxRetryCount;
    /**
     * FINISH means no countdown is running, and only then can a new one start, so failures during
     * a countdown do not stack timers.
     */
    private TimerState timerState;
    private boolean isShowing;
    private CountDownTimer countDownTimer;

    public RewardedAdManager() {
        unitId = "";
        orderId = "";
        isShowing = false;
        isLoading = false;
        rewardedAd = null;
        failCount = 0;
        maxFailCount = 5;
        maxRetryCount = 5;
        timerState = TimerState.FINISH;
    }

    public enum TimerState {
        START, COUNTINGDOWN, FINISH
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void loadRewardedAd(boolean show) {
        Log.d(LOG_TAG, "loadRewardedAd " + show);

        // If an ad is already held or a load is running, the call does nothing and its show flag
        // is dropped.
        if (rewardedAd == null && !isLoading) {
            isLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(SdkManager.getInstance().getActivity(), unitId,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            try {
                                Log.d(LOG_TAG, "Ad was loaded. isShow=" + show);
                                // The ad is stored and isLoading cleared before showing because
                                // showRewardedAd needs rewardedAd non-null and isLoading false;
                                // cancelTimer also resets failCount to 0.
                                rewardedAd = ad;
                                isLoading = false;
                                cancelTimer();
                                if (show) {
                                    showRewardedAd(SdkManager.getInstance().getActivity(), orderId);
                                }
                                Log.d(LOG_TAG, "Ad was loaded. isShow=" + show);
                            } catch (Throwable e) {
                                Log.d(LOG_TAG, " e" + e.getMessage());
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            createTimer(5);//广告加载失败
                            Log.d(LOG_TAG, "onAdFailedToLoad " + loadAdError.getMessage());
                            // Clearing the ad and the flag lets the guard in loadRewardedAd pass
                            // when the timer retries.
                            rewardedAd = null;
                            isLoading = false;
                        }
                    });
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public void showRewardedAd(Activity activity, String orderId) {
        // The order id is saved first so that a load started below can show for the same order
        // when it completes.
        this.orderId = orderId;
        if (rewardedAd != null && !isLoading) {
            Log.d(LOG_TAG, "showAd " + "The rewarded ad was ready. ");

            // Callbacks and verification options are set on the ad object before show so they
            // apply to this show and carry the current orderId.
            attachCallbacks();
            applyVerificationOptions();
            // START is set here and SHOWFINISH on reward; the dismiss handler reports a close only
            // from SHOWFINISH.
            AdMobManager.getInstance().adState = AdMobManager.AdState.START;
            rewardedAd.show(SdkManager.getInstance().getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    AdMobManager.getInstance().adState = AdMobManager.AdState.SHOWFINISH;
                    notifyCallbackOf(1);
                    AdMobManager.getInstance().reportShowCount();
                    AdMobManager.getInstance().logAdFinish();
                    Log.d(LOG_TAG, "The user earned the reward. " + "rewardAmount=" + rewardAmount + " rewardType=" + rewardType);
                }
            });
            SdkApi.startAd("admob", "0", orderId, unitId);
            AdMobManager.getInstance().logAdBegin();
        } else {
            Log.d(LOG_TAG, "The rewarded ad wasn't ready yet. isLoading=" + isLoading);
            // While a load is running the request is only logged, and that load's own show flag
            // decides whether the ad appears.
            if (!isLoading) {
                loadRewardedAd(true);
            }

        }
    }


    /**
     * Runs on a successful load, stopping any pending retry and resetting the count so later
     * failures get the full set of retries.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        failCount = 0;
        timerState = TimerState.FINISH;
    }

    private void createTimer(long second) {
        Log.d(LOG_TAG, "createTimer curCountDowntype =" + timerState);
        if (timerState == TimerState.FINISH) {
            timerState = TimerState.START;
            // With maxFailCount 5, a failed load starts a 5000 ms timer that ticks every 50 ms;
            // each finish increments failCount and reloads while it is below 5, so counts 1
            // through 4 reload and the fifth finish stops. Only this timer checks failCount, so
            // direct calls to loadRewardedAd still load.
            countDownTimer = new CountDownTimer(second * 1000, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timerState = TimerState.COUNTINGDOWN;
                }

                @Override
                public void onFinish() {
                    // State returns to FINISH before the reload so that a failure of that reload
                    // can start the next countdown.
                    timerState = TimerState.FINISH;
                    failCount++;
                    Log.d(LOG_TAG, "countDownTimer onFinish curFailTime=" + failCount);
                    if (failCount < maxFailCount) {
                        loadRewardedAd(false);
                    }

                }
            }.start();
        }

    }

    private void attachCallbacks() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d(LOG_TAG, "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    Log.d(LOG_TAG, "Ad dismissed fullscreen content. ***close");
                    // The reference is cleared before reloading because loadRewardedAd starts only
                    // when rewardedAd is null; this preloads the next ad without showing it.
                    rewardedAd = null;
                    loadRewardedAd(false);
                    // An ad closed before the reward was earned leaves adState at START, so no
                    // close is reported and lastShowTime, kept in seconds, is not updated.
                    if (AdMobManager.getInstance().adState == AdMobManager.AdState.SHOWFINISH) {
                        SdkApi.startAd("admob", "1", orderId, unitId);
                        AdMobManager.getInstance().adState = AdMobManager.AdState.CLOSE;
                        AdMobManager.getInstance().lastShowTime = System.currentTimeMillis() / 1000;
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.e(LOG_TAG, "Ad failed to show fullscreen content.");
                    // Only the ad is cleared here; a later showRewardedAd finds it null and loads
                    // with show set.
                    rewardedAd = null;
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d(LOG_TAG, "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d(LOG_TAG, "Ad showed fullscreen content.");
                }
            });
        }
    }

    private void applyVerificationOptions() {
        ServerSideVerificationOptions options;
        // Options are applied only when a user config exists; custom data joins the order id and
        // the network, so order A1 gives A1|admob, and a user id is added only when the config has
        // a non-empty one.
        if (rewardedAd != null && SdkManager.getInstance().getUserConfig() != null) {
            options = new ServerSideVerificationOptions.Builder()
                    .setCustomData(orderId + "|admob").build();
            if (SdkManager.getInstance().getUserConfig() != null && !TextUtils.isEmpty(SdkManager.getInstance().getUserConfig().getUserId())) {
                options = new ServerSideVerificationOptions.Builder()
                        .setUserId(SdkManager.getInstance().getUserConfig().getUserId())
                        .setCustomData(orderId + "|admob").build();
            }
            rewardedAd.setServerSideVerificationOptions(options);
        }
    }

    /**
     * Called with type 1 when the user earns the reward.
     */
    private void notifyCallbackOf(int type) {
        LogUtil.debug("callback  type=" + type + " unitId=" + unitId + " orderId=" + orderId);
        // The platform is notified directly only when no order id is attached
        if (TextUtils.isEmpty(orderId)) {
            PlatformLibImpl.getInstance().notifyAdmobResult(type, unitId);
        } else {
            LogUtil.debug("callback  orderId empty");
        }
    }

}
