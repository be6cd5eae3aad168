/*
 * Implements the game-facing TjzsjPlatformLib calls by forwarding each one to SDK singletons for
 * login, dialogs, billing, ads and analytics. ffdsawInit must run first: it stores the game
 * callback that LoginManager2 later reads through getPlatformCallBack, and it gives SdkManager the
 * activity that teardown and logout use. Payment and purchase consumption are linked through
 * shared flags. ffdsawPay marks that no purchase update has come yet, ffdsawServerLoginReport sets
 * serverLoginReported, and onResume retries consumeInApp when both allow it. Lifecycle callbacks
 * forward to AdMob and, on restart, to dialog broadcasts; onActivityResult routes sign-in results
 * by Constants.pendingResult.
 */
package com.melderia.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ClickGuard;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;
import com.melderia.lseasplatform.TjzsjAdmobCallBack;
import com.melderia.lseasplatform.TjzsjCosumerData;
import com.melderia.lseasplatform.TjzsjPlatformCallBack;
import com.melderia.lseasplatform.TjzsjPlatformLib;
import com.melderia.lseasplatform.TjzsjRoleInfo;
import com.melderia.lseasplatform.TjzsjServiceInfo;
import com.melderia.deliberatelyplaysvadiwwk.geraniumslimebilling.BillingController;
import com.melderia.deliberatelyplaysvadiwwk.geraniumslimebilling.BillingManager;
import com.melderia.sdk.dialog.DialogManager;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ProductCache;
import com.melderia.deliberatelyplaysvadiwwk.presentsstrokedrdersyn.OrderDao;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.sdk.thirdparty.AdMobManager;
import com.melderia.sdk.thirdparty.AdjustTracker;
import com.melderia.sdk.thirdparty.FacebookLoginManager;
import com.melderia.sdk.thirdparty.FirebaseReporter;
import com.melderia.sdk.thirdparty.GoogleSignInHelper;
import com.melderia.sdk.util.Constants;
import com.melderia.sdk.util.SdkManager;

import java.util.Map;

/**
 * Most entry points are gated by SdkManager.isLoggedIn(), which logout sets to false. While
 * it is false, they show the please-login string and return.
 */
public final class PlatformLibImpl extends TjzsjPlatformLib {
    private static PlatformLibImpl instance;
    /**
     * Set by ffdsawInit and null until then, so the login-success and switch-account notifications
     * in LoginManager2 need init to have run.
     */
    private TjzsjPlatformCallBack platformCallBack = null;
    /**
     * Set by ffdsawSetAdmobCallback. While it is null, notifyAdmobResult only logs, and the result
     * is dropped.
     */
    private TjzsjAdmobCallBack admobCallBack = null;

    public static PlatformLibImpl getInstance() {
        if (instance == null) {
            synchronized (PlatformLibImpl.class) {
                if (instance == null) {
                    instance = new PlatformLibImpl();
                }
            }
        }
        return instance;
    }

    public TjzsjPlatformCallBack getPlatformCallBack() {
        return platformCallBack;
    }

    /**
     * Besides logging, this shows the please-login toast when the user is not logged in. It does
     * nothing else in either case.
     */
    @Override
    public void ffdsawAccountPage(Activity activity) {
        LogUtil.debug("accountpage ");
        if (!SdkManager.getInstance().isLoggedIn()) {
            // The message is resolved by resource name at runtime, so slmmrvd_please_login must
            // exist in the app's resources. Each gated method repeats the same lookup.
            ToastUtil.show(activity, activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_login")));
        }
    }

    @Override
    public void ffdsawAdjustSubimtEventName(Activity activity, String eventName) {
        LogUtil.debug("AdjustSubmitEventName " + eventName);
        // Unlike most entry points, this one is not gated on login, and the event name is passed
        // on unchanged. ffdsawAdjustSubmit below calls trackEvent instead of submitEvent.
        AdjustTracker.getInstance().submitEvent(eventName);
    }

    @Override
    public void ffdsawAdjustSubmit(Activity activity, String eventName) {
        LogUtil.debug("AdjustSubmit " + eventName);
        AdjustTracker.getInstance().trackEvent(eventName);
    }

    @Override
    public void ffdsawBindAccount(Activity activity) {
        LogUtil.debug("bindaccount ");
        if (!SdkManager.getInstance().isLoggedIn()) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_login")));
            return;
        }
        DialogManager.getInstance().showAccountBindDialog(activity);
    }

    @Override
    public void ffdsawCheckBindAccount(Activity activity) {
        LogUtil.debug("checkbindaccount ");
        if (!SdkManager.getInstance().isLoggedIn()) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_login")));
            return;
        }
        SdkApi.checkBindAccount(activity);
    }

    @Override
    public void ffdsawComment(Activity activity) {
        LogUtil.debug("ffdsawComment ");
        if (!SdkManager.getInstance().isLoggedIn()) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_login")));
            return;
        }
        // Passes 2 to showComment, while ffdsawServerLoginReport passes 1.
        SdkManager.getInstance().showComment("2");
    }

    @Override
    public void ffdsawExit(Activity activity) {
        LogUtil.debug("exit ");
        // Not gated, so exit is offered even when the user is logged out.
        DialogManager.getInstance().showExitAppDialog(activity);
    }

    @Override
    public void ffdsawFirebaseSubmit(Activity activity, String eventName) {
        LogUtil.debug("firbasesubmit " + eventName);
        FirebaseReporter.getInstance().submitFirebase(activity,eventName);
    }

    @Override
    public int ffdsawGetIdByName(Context context, String defType, String name) {
        // Pure pass-through: whatever ResourceUtil returns for an unknown name reaches the caller.
        return ResourceUtil.getResourceId(context, defType, name);
    }

    @Override
    public String ffdsawGetKeyHash(Context context, String productPackageName) {
        return ResourceUtil.getKeyHash(context, productPackageName);
    }

    @Override
    public void ffdsawInit(Activity activity, TjzsjPlatformCallBack tjzsjPlatformCallBack) {
        LogUtil.debug("initstart ");
        this.platformCallBack = tjzsjPlatformCallBack;
        // resetState and logout later use this stored activity, so init must come before login and
        // logout.
        SdkManager.getInstance().setActivity(activity);
        SdkApi.initPlatform(activity);
        FacebookLoginManager.getInstance().init(activity);
        BillingController.getInstance().initGoogle(activity);
        GoogleSignInHelper.getInstance().reportInstallReferrer(activity);
        // Records, in milliseconds, when init finished, after all the init calls above have been
        // started.
        SdkManager.getInstance().timestamp = System.currentTimeMillis();
    }

    @Override
    public void ffdsawIsOpenLog(boolean open) {

        LogUtil.setLogEnabled(open);
    }

    @Override
    public void ffdsawLogin(Activity activity) {
        LogUtil.debug("ffdsawLogin ");
        // Not gated, because this call is how a session starts. LoginManager2 reports first, then
        // tries the cached token or shows the login dialog.
        LoginManager2.getInstance().onLoginRequested(activity);
    }

    @Override
    public void ffdsawLogout(Activity activity) {
        LogUtil.debug("logout ");
        if (!SdkManager.getInstance().isLoggedIn()) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_login")));
            return;
        }
        // Only a logged-in user reaches logout from this path, so LoginManager2.logout always
        // tears down a live session here.
        LoginManager2.getInstance().logout();

    }

    @Override
    public void ffdsawPay(Activity activity, TjzsjCosumerData cosumerData) {
        // Checks run in this order: login, null data, empty product id, then fast click. Each one
        // shows a toast and returns, so a logged-out call with null data gets the login message,
        // not the null-order one.
        if (!SdkManager.getInstance().isLoggedIn()) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_login")));
            return;
        }
        if (cosumerData == null) {
            ToastUtil.show(activity, "order object null");
            return;
        }
        if (TextUtils.isEmpty(cosumerData.getProduct_id())) {
            ToastUtil.show(activity, "productid null");
            return;
        }
        // Taps that ClickGuard judges too close together are rejected, but only after the validity
        // checks have passed.
        if (ClickGuard.isFastClick()) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_click_fast_tip")));
            return;
        }
        // Marking that no purchase update has come yet lets onResume run consumeInApp again,
        // provided the user is logged in and serverLoginReported is true.
        BillingManager.getInstance().setPurchaseUpdated(false);
        // The order is requested from the server with the game's data. Firebase then logs the
        // payment start with the value 1.
        SdkApi.fetchPhswOrder(activity, cosumerData);
        FirebaseReporter.getInstance().logInitiatePayment(activity,1);
        LogUtil.debug("paystart " + cosumerData.cosumerDataToString());
    }

    @Override
    public void ffdsawRoleLevelReport(Activity activity, TjzsjRoleInfo roleInfo) {
        LogUtil.debug("rolelr ");
        if (!SdkManager.getInstance().isLoggedIn()) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_login")));
            return;
        }
        LogUtil.debug("RoleLevelReport roleInfo " + roleInfo.toString());
        // Role data is sent only after the login gate and after it has been logged.
        SdkApi.submitRoleInfo(activity, roleInfo);
    }

    /**
     * serverLoginReported is set to true here, and onResume requires it. When productLoadStage is
     * 0, the product list comes from the server. When it is 1, product info comes from billing. Any
     * other value loads neither.
     */
    @Override
    public void ffdsawServerLoginReport(Activity activity, TjzsjServiceInfo serviceInfo) {
        LogUtil.debug("ServerLoginReport ");
        if (!SdkManager.getInstance().isLoggedIn()) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_login")));
            return;
        }
        if (serviceInfo == null) {
            LogUtil.debug("ServerLoginReport serviceInfo null");
            return;
        }
        SdkManager.getInstance().serverLoginReported = true;
        LogUtil.debug("ServerLoginReport serviceInfo " + serviceInfo.toString());
        // Order state 1 is set before consumeInApp, which runs before the service info and product
        // requests.
        OrderDao.getInstance().setState(1);
        // Runs consumeInApp once here; onResume repeats it later while no purchase update is
        // marked.
        BillingController.getInstance().consumeInApp();
        SdkApi.submitServiceInfo(activity, serviceInfo);
        if (SdkManager.getInstance().productLoadStage == 0) {
            SdkApi.queryProductList(activity);
        }else if (SdkManager.getInstance().productLoadStage == 1) {
            BillingManager.getInstance().loadProductInfo();
        }
        // Passes 1 to showComment, while ffdsawComment passes 2.
        SdkManager.getInstance().showComment("1");
    }

    @Override
    public void ffdsawSetAdmobCallback(TjzsjAdmobCallBack admobCallBack) {
        LogUtil.debug("SetAdmobCallback ");
        this.admobCallBack = admobCallBack;
    }

    @Override
    public void ffdsawShowAdmob(Activity activity, String adjustJson) {
        LogUtil.debug("ffdsawShowAdmob " + adjustJson);
        // adjustJson goes in as the second argument, with empty strings for the first and third.
        AdMobManager.getInstance().showAd(activity,"",adjustJson,"");
    }

    @Override
    public Map<String,String> getProductIdByRegionMap() {
        // Hands ProductCache's map straight to the game; no copy is made here.
        return ProductCache.getInstance().getPriceMap();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode+ " CTRL_TYPE=" + Constants.pendingResult);
        // Routing uses Constants.pendingResult, not requestCode. 100 goes to Facebook, 101 goes to
        // Google sign-in, and any other value drops the result.
        if(Constants.pendingResult == 100) {
            FacebookLoginManager.getInstance().onActivityResult(requestCode,resultCode,data);
        }else if(Constants.pendingResult == 101) {
            GoogleSignInHelper.getInstance().handleSignInResult(data);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.debug("ondestroy ");
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.debug("onpause ");
        // AdMob is paused on every pause, whether or not the user is logged in.
        AdMobManager.getInstance().pauseSdk(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.debug("onRequestPermissionsResult " + requestCode);
    }

    /**
     * This resends broadcasts only to dialogs found by tag, and only while the user is logged in.
     */
    @Override
    public void onRestart(Activity activity) {
        LogUtil.debug("onrestart ");
        if (SdkManager.getInstance().isLoggedIn()) {
            LogUtil.debug("onrestart  login");
            // Dialogs are looked up by these tags in the given activity, and each one found gets
            // its own broadcast action.
            if (DialogManager.getInstance().hasDialog(activity, "qhjhrCommentDialog")) {
                sendCommonBroadcast(activity,Constants.COMMON_DIALOG_ACTION);
            }
            if (DialogManager.getInstance().hasDialog(activity, "qhjhrCopyContentDialog")) {
                sendCommonBroadcast(activity,Constants.COMMON_COPY_DIALOG_ACTION);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.debug("onresume ");
        // consumeInApp is retried here only after a server login report and only while no successful
        // purchase update is marked.
        if (SdkManager.getInstance().isLoggedIn()&&SdkManager.getInstance().serverLoginReported&&!BillingManager.getInstance().isPurchaseUpdated()) {
            // Example: after a server login report and a payment started by ffdsawPay, the flag is
            // false. Each resume then calls consumeInApp until the purchase-updated flag becomes
            // true.
            BillingController.getInstance().consumeInApp();
        }
        // AdMob is resumed on every resume, after the purchase check.
        AdMobManager.getInstance().resumeSdk(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.debug("onstop ");
    }

    /**
     * Passes what and msg unchanged to the game's AdMob callback.
     */
    public void notifyAdmobResult(int what,String msg) {
        if (admobCallBack != null) {
            admobCallBack.onffdsawShowResult(what,msg);
        }else {
            LogUtil.debug("do admobCallBack  null");
        }
    }
    public void sendCommonBroadcast(Activity activity,String action) {
        // The action is also put in the msg extra, so receivers can read it from either place. Any
        // Throwable from sending is logged and swallowed, so lifecycle callers keep running.
        try {
            Intent intent = new Intent(action);
            intent.putExtra("msg", action);
            activity.sendBroadcast(intent);
        }catch (Throwable e) {
            LogUtil.debug("reflashCommonUrl " + action);
            e.printStackTrace();
        }
    }

    /**
     * Sends the same broadcast as sendCommonBroadcast; only the failure log text differs.
     */
    public void sendGiftBroadcast(Activity activity,String action) {
        try {
            Intent intent = new Intent(action);
            intent.putExtra("msg", action);
            activity.sendBroadcast(intent);

        }catch (Throwable e) {
            LogUtil.debug("reflashGiltUrl " + action);
            e.printStackTrace();
        }
    }
}
