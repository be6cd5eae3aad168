/*
 * Wraps Firebase Analytics, Auth and Messaging behind one lazily created instance. Most log
 * methods get FirebaseAnalytics from the given context, build a Bundle that usually carries
 * frequency "1", and log an event with a fixed or chosen name. The purchase methods read and
 * update the running recharge total held by SdkManager, plus one saved flag, so that pay_ltv is
 * reported once. submitFirebase renames events through the pay config's event name map and copies
 * each sent event to SdkApi. fetchFirebaseToken gets the instance token asynchronously and uploads
 * it together with the SDK token.
 */
package com.melderia.sdk.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;

public class FirebaseReporter {

    /**
     * Reassigned on every log call from that call's context and never read outside the method that
     * sets it.
     */
    private FirebaseAnalytics analytics;

    /**
     * Set only by initFirebase. It stays null before that call or if initialization throws.
     */
    public FirebaseAuth auth;

    private static FirebaseReporter instance;

    /**
     * Preference key whose value is "1" once pay_ltv has been sent.
     */
    private String totalPurchaseKey = "totalPurchaseAmountSharedName499";

    public static FirebaseReporter getInstance() {
        if (instance == null) {
            synchronized (FirebaseReporter.class) {
                if (instance == null) {
                    instance = new FirebaseReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Any failure is printed and ignored, which leaves auth unset.
     */
    public void initFirebase(Context context) {
        try {
            FirebaseApp.initializeApp(context);
            auth = FirebaseAuth.getInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册成功
     */
    public void logRegistration(Context context,String loginMethod) {
        LogUtil.debug("purchase: loginMethod--- > " + loginMethod);
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("sign_upMethod", loginMethod);
        analytics.logEvent("complete_registration", bundle);
    }

    public void logInitiatePayment(Context context,int frequency) {
        LogUtil.debug("purchase: frequency--- > " + frequency);
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        analytics.logEvent("initiate_payment", bundle);
    }

    /**
     * Logs the event to Firebase, then reports the same name to SdkApi under the tag
     * firebase_event_submit.
     */
    private void logFirebaseEvent(Context context, String event) {
        LogUtil.debug("final firebaseSubmit:  event");
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        analytics.logEvent(event, bundle);

        SdkApi.submitEventReport(event, "firebase_event_submit");
    }

    /**
     * With an event name map of {"ad_finish" -> "x"}, submitting "ad_finish" logs "x". An unknown
     * key, or a null or empty map, logs the name unchanged.
     */
    public void submitFirebase(Context context, String event) {

        LogUtil.debug("firebaseSubmit " + event);

        if (SdkManager.getInstance().getPayConfig() != null &&
                SdkManager.getInstance().getPayConfig().getEventNameMap() != null &&
                SdkManager.getInstance().getPayConfig().getEventNameMap().size() > 0) {
            if (SdkManager.getInstance().getPayConfig().getEventNameMap().containsKey(event)) {
                String mappedEvent = SdkManager.getInstance().getPayConfig().getEventNameMap().get(event);
                logFirebaseEvent(context, mappedEvent);
            } else {
                logFirebaseEvent(context, event);
            }
        } else {
            logFirebaseEvent(context, event);
        }
    }

    /**
     * VALUE is the running recharge total from SdkManager, and this amount is used only while that
     * total is 0. For example, a total of 0 with amount "4.99" gives a value of 4.99. A
     * non-numeric amount throws NumberFormatException here without being caught.
     */
    public void logPay6rd(Context context, String amount, String orderId) {
        LogUtil.debug("pay_6rd: amount--- > " + amount);
        if (TextUtils.isEmpty(amount)) return;
        Double recharge = SdkManager.getInstance().getMyRecharge();
        if (recharge == 0) {
            recharge = Double.valueOf(amount);
        }
        LogUtil.debug("pay_6rd: amount--- > " + amount + " order_id=" + orderId);
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, recharge);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        analytics.logEvent("purchase_6rd", bundle);
    }

    public void logPay10rd(Context context, String amount, String orderId) {
        LogUtil.debug("pay_10rd: amount--- > " + amount);
        if (TextUtils.isEmpty(amount)) return;
        // Same value rule as logPay6rd: the stored total, or this amount while the total is 0.
        Double recharge = SdkManager.getInstance().getMyRecharge();
        if (recharge == 0) {
            recharge = Double.valueOf(amount);
        }
        LogUtil.debug("pay_10rd: amount--- > " + amount + " order_id=" + orderId);
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, recharge);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        analytics.logEvent("purchase_10rd", bundle);
    }

    // 第三次充值上报: purchase_3rd
    public void logPay3rd(Context context, String amount, String orderId) {
        LogUtil.debug("pay_3rd: amount--- > " + amount);
        if (TextUtils.isEmpty(amount)) return;
        // Same value rule as logPay6rd: the stored total, or this amount while the total is 0.
        Double recharge = SdkManager.getInstance().getMyRecharge();
        if (recharge == 0) {
            recharge = Double.valueOf(amount);
        }
        LogUtil.debug("pay_3rd: amount--- > " + amount + " order_id=" + orderId);
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, recharge);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        analytics.logEvent("purchase_3rd", bundle);
    }

    /**
     * Matching uses exact strings. "4.99" logs purchase_ex099 and then purchase_499. "0.99" logs
     * only purchase_099. "9.99" matches no tier and logs only purchase_ex099.
     */
    public void logPayFirebase(Context context, String amount, String orderId) {
        LogUtil.debug("payfirebase amount--- > " + amount + " order_id=" + orderId);
        if (!"0.99".equals(amount)) {
            logPayReport(context, amount, orderId, "purchase_ex099");
        }

        if ("0.99".equals(amount)) {
            logPayReport(context, amount, orderId, "purchase_099");
        } else if ("4.99".equals(amount)) {
            logPayReport(context, amount, orderId, "purchase_499");
        } else if ("14.99".equals(amount)) {
            logPayReport(context, amount, orderId, "purchase_1499");
        } else if ("29.99".equals(amount)) {
            logPayReport(context, amount, orderId, "purchase_2999");
        } else if ("49.99".equals(amount)) {
            logPayReport(context, amount, orderId, "purchase_4999");
        } else if ("99.99".equals(amount)) {
            logPayReport(context, amount, orderId, "purchase_9999");
        }
    }

    /**
     * Unlike the pay_Nrd methods, VALUE here is this amount alone, and a parse error is caught and
     * logged.
     */
    public void logPayReport(Context context, String amount, String orderId, String eventName) {
        try {
            LogUtil.debug("pay_report: amount--- > " + amount + " order_id=" + orderId + " eventName=" + eventName);
            if (TextUtils.isEmpty(amount)) return;
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("frequency", "1");

            bundle.putString("order_id", orderId);

            bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(amount));
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            analytics.logEvent(eventName, bundle);
        } catch (Throwable e) {
            LogUtil.debug("pay_report: amount--- > " + amount + " order_id=" + orderId + " eventName=" + eventName);
            e.printStackTrace();
        }
    }

    // 累计充值达到 4.99 时上报一次 pay_ltv
    public void logTotalPurchase(Context context, String amount, String orderId) {

        try {

            if (TextUtils.isEmpty(amount)) {
                return;
            }
            // The saved total must be read before it is updated below, because the first-purchase
            // branch depends on it being 0.
            Double savedAmount = SdkManager.getInstance().getMyRecharge();
            Double curAmount = Double.valueOf(amount);
            //第一次充值
            if ((savedAmount == 0) && (curAmount >= 4.99)) {
                PrefHelper.put(context, totalPurchaseKey, "1");
                SdkManager.getInstance().setMyRecharge(curAmount);
                reportTotalPurchase(context, curAmount);
                return;
            }

            // For example, a saved total of 0.99 plus a current 4.99 gives 5.98. This is stored,
            // and pay_ltv is reported if the flag is still "0".
            Double finalAmount = curAmount + savedAmount;

            SdkManager.getInstance().setMyRecharge(finalAmount);

            LogUtil.debug("total_purchase curAmount:" + amount + "saveDoubleAmount:" + savedAmount + " finalAccount:" + finalAmount);

            // The total is updated on every call, even after the flag blocks any further reports.
            if (finalAmount >= 4.99) {
                String reported = PrefHelper.get(context, totalPurchaseKey, "0");
                if ("1".equals(reported)) {
                    LogUtil.debug("total_purchase return 4.99");
                    return;
                }
                PrefHelper.put(context, totalPurchaseKey, "1");
                reportTotalPurchase(context, finalAmount);
            }
        } catch (Throwable e) {
            LogUtil.debug("total_purchase e：" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Reports the given total as VALUE, in USD.
     */
    public void reportTotalPurchase(Context context, Double totalAmount) {
        try {
            LogUtil.debug("reprotTotalPurchase: " + totalAmount);
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("frequency", "1");
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, totalAmount);
            analytics.logEvent("pay_ltv", bundle);
        } catch (Throwable e) {
            LogUtil.debug("reprotTotalPurchase: " + totalAmount + "e:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Logs the standard Firebase purchase event, using the caller's currency rather than a fixed
     * USD.
     */
    public void logCompletePurchase(Context context, String amount, String currency, int quantity) {
        LogUtil.debug("complete_purchase: amount--- > " + amount + " value=" + currency);
        if (TextUtils.isEmpty(amount)) return;
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(amount));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putString("frequency", "1");
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }

    public void logDayRetention(Context context, String eventName) {
        try {
            LogUtil.debug("dayRetention: loginDay--- > " + eventName);
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("frequency", "1");
            analytics.logEvent(eventName, bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only days 2 to 7 and day 15 have events. Any other day logs nothing.
     */
    public void logRetentionDay(Context context, int day) {

        if (2 == day) {
            logDayRetention(context, "Day2_Retention");
        } else if (3 == day) {
            logDayRetention(context, "Day3_Retention");
        } else if (4 == day) {
            logDayRetention(context, "Day4_Retention");
        } else if (5 == day) {
            logDayRetention(context, "Day5_Retention");
        } else if (6 == day) {
            logDayRetention(context, "Day6_Retention");
        } else if (7 == day) {
            logDayRetention(context, "Day7_Retention");
        } else if (15 == day) {
            logDayRetention(context, "Day15_Retention");
        }

    }

    /**
     * 首次充值上报
     */
    public void logFirstPurchase(Context context) {
        // Logs Paying_Users with a matching parameter. Nothing here limits this to one call.
        try {
            LogUtil.debug("first_purchase  " );
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();

            bundle.putString("Paying_Users", "1");
            analytics.logEvent("Paying_Users", bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The token arrives later on a callback, and a failed task is dropped without any report. When
     * context is not an Activity, the cast throws and the catch below prints it.
     */
    public void fetchFirebaseToken(Context context, String sdkToken) {

        LogUtil.debug("getFirebaseToken:sdktoken   --- > " + sdkToken);
        try {

            GoogleApiAvailability apiAvailability = new GoogleApiAvailability();

            // This asks for Google Play services to be made available if needed. The returned task
            // is not awaited, so the token request below goes ahead at once.
            apiAvailability.makeGooglePlayServicesAvailable((Activity) context);

            FirebaseMessaging.getInstance().setAutoInitEnabled(true);

            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {

                            if (!task.isSuccessful()) {
                                return;
                            }

                            String token = task.getResult().getToken();
                            // The Firebase token is uploaded together with the sdkToken captured
                            // from the outer call.
                            SdkApi.uploadFirebasePushData(sdkToken, token);

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //第n次充值
    public void logPayTimes(Context context, String eventName) {
        // Logs the event name given by the caller, along with frequency "1".
        LogUtil.debug("pay_times: times" + eventName);
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        analytics.logEvent(eventName, bundle);
    }

}
