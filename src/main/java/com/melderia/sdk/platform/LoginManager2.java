/*
 * Manages the account session: restoring a cached login, logging out, passing login results to the
 * game, and reporting device activation. silentLogin first tears down the floating UI and dialogs
 * through resetState. It then either refreshes a cached, unexpired token with the server, or
 * clears the cache and shows the login dialog. logout runs the same teardown, signs out of
 * Facebook and Google, tells the server, clears the logged-in flags and cache, and notifies the
 * game through the callback PlatformLibImpl holds. waitForDeviceIds polls for the Adjust and
 * advertising ids on background threads and reports activation once both exist or the retries run
 * out.
 */
package com.melderia.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.DeviceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.lseasplatform.TjzsjUserInfo;
import com.melderia.sdk.dialog.DialogManager;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginResponse;
import com.melderia.sdk.floating.FloatManager;
import com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp.ResponseParser;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.sdk.thirdparty.AdvertisingIdHelper;
import com.melderia.sdk.thirdparty.FacebookLoginManager;
import com.melderia.sdk.thirdparty.GoogleSignInHelper;
import com.melderia.sdk.util.SdkManager;
import com.melderia.sdk.util.Constants;

public class LoginManager2 {
    private static LoginManager2 instance;

    public static LoginManager2 getInstance() {
        if (instance == null) {
            synchronized (LoginManager2.class) {
                if (instance == null) {
                    instance = new LoginManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Cached state lives in preferences under three keys: the token, its expiry in epoch seconds,
     * and the serialized login response. All three must be usable before the server refresh path
     * is taken.
     */
    public void silentLogin(Activity activity) {
        resetState();
        String loginToken= PrefHelper.get(activity,Constants.LOGIN_TOKEN_KEY,"");
        String pswFast = PrefHelper.get(activity,Constants.PSW_FAST_KEY,"");
        if (!TextUtils.isEmpty(loginToken)) {
            Long loginTokenExpire= PrefHelper.get(activity,Constants.LOGIN_TOKEN_EXPIRE_KEY,0L);
            // Expiry is stored in seconds, so the clock is divided by 1000 before comparing, and 0
            // means unset. Example: with expiry 5000 and now at 4999 s the token is refreshed; at
            // 5000 s the cache is cleared instead.
            if (loginTokenExpire == 0 || loginTokenExpire <= System.currentTimeMillis()/1000) {
                LogUtil.debug("cmkjhSdkLogin --- > clean silent1"  );
                clearLoginCache(activity);
                DialogManager.getInstance().showSdkLoginDialog(activity);
            }else {
                LogUtil.debug("cmkjhSdkLogin --- > tokenlogin");
                String loginResJson = PrefHelper.get(activity,Constants.LOGIN_RES_KEY,"");
                LoginResponse loginRes = ResponseParser.parseLogin(loginResJson);
                // A cached response without data, token or user id clears the cache and shows
                // the dialog.
                if (loginRes != null && loginRes.getData() != null && loginRes.getData().getToken() != null
                        && loginRes.getData().getUserId() != null) {
                    // pswFast is forwarded as read, so it may be the empty default.
                    performServerLogin(activity, loginRes.getData().getToken(), loginRes.getData().getUserId(), pswFast);
                } else {
                    LogUtil.debug("cmkjhSdkLogin --- > clean silent0" );
                    clearLoginCache(activity);
                    DialogManager.getInstance().showSdkLoginDialog(activity);
                }
            }
        } else {
            LogUtil.debug("cmkjhSdkLogin --- > silent");
            DialogManager.getInstance().showSdkLoginDialog(activity);
        }
    }

    /**
     * Fragments are removed from SdkManager's stored activity, not a passed one, so ffdsawInit
     * must already have given SdkManager an activity.
     */
    public void resetState(){
        FloatManager.getInstance().dismissBall();
        FloatManager.getInstance().dismissPanel();
        DialogManager.getInstance().stopWatcher();
        DialogManager.getInstance().dismissLoading();
        DialogManager.getInstance().removeAllFragments(SdkManager.getInstance().getActivity());
    }

    /**
     * The ids are read once on the calling thread and captured by the worker. Each retry re-enters
     * this method, which reads them again and starts a new thread.
     */
    public void waitForDeviceIds(Activity activity) {
        String adjust_id = Adjust.getAdid();
        String google_id = AdvertisingIdHelper.fetchGaid();
        LogUtil.debug("google_id --- > get switch:" + google_id);
        LogUtil.debug("adjust_id --- > get switch:" + adjust_id);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.debug("getDeviceUniqueId numbertype" + netRetryCount);
                    // netRetryCount counts attempts across every call on this instance. Starting
                    // from 0 with ids missing, attempts 1 to 3 each sleep one second and retry;
                    // attempt 4 exceeds 3 and reports with fallbacks.
                    if (++netRetryCount > 3) {
                        String adjustId = adjust_id;
                        // An empty Adjust id falls back to the device unique id, and an empty
                        // advertising id then falls back to the resolved Adjust id, so both
                        // arguments are filled.
                        if (TextUtils.isEmpty(adjustId)) {
                            adjustId = DeviceUtil.getUniqueId(SdkManager.getInstance().getApplication());
                        }
                        String googleId = google_id;
                        if (TextUtils.isEmpty(googleId)) {
                            googleId = adjustId;
                        }
                        LogUtil.debug("getDeviceUniqueId Active0");

                        SdkApi.reportActivation(adjustId, googleId);

                    }else if (TextUtils.isEmpty(adjust_id) || TextUtils.isEmpty(google_id)) {
                        Thread.sleep(1000);

                        waitForDeviceIds(activity);
                    } else {
                        LogUtil.debug("getDeviceUniqueId Active1");

                        SdkApi.reportActivation(adjust_id, google_id);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtil.debug("getDeviceUniqueId e" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Retry counter shared by every waitForDeviceIds attempt. It is public and is written from
     * worker threads.
     */
    public int netRetryCount =0;

    public void onLoginRequested(Activity activity) {
        SdkApi.reportCallTimeError();
        silentLogin(activity);
    }

    /**
     * res.getData() must be non-null, and ffdsawInit must have stored the game callback, because
     * the getter returns null before then.
     */
    public void notifyLoginSuccess( LoginResponse res,boolean isNewUser) {
        TjzsjUserInfo info = new TjzsjUserInfo();
        info.setUserId(res.getData().getUserId());
        info.setToken(res.getData().getToken());
        info.setiNewUser(isNewUser);
        PlatformLibImpl.getInstance().getPlatformCallBack().onffdsawLoginSuccess(info);

    }

    public void onLoginFailed(LoginResponse res,boolean isNewUserAccount) {
    }

    /**
     * Once the token is empty, the next silentLogin takes its no-token branch and shows the login
     * dialog.
     */
    private void clearLoginCache(Context context) {
        LogUtil.info("cleanlogin");
        PrefHelper.put(context,Constants.LOGIN_TOKEN_EXPIRE_KEY,0L);
        PrefHelper.put(context,Constants.LOGIN_TOKEN_KEY,"");
        PrefHelper.put(context,Constants.LOGIN_RES_KEY,"");
    }

    private void performServerLogin(Activity activity, String token, String userId, String pswFast) {
        SdkApi.refreshLoginToken(activity, token, userId, pswFast);
    }

    /**
     * Delegates to SdkApi.silentLogin, which is a different method from this class's silentLogin.
     */
    public void openLoginPage(Context context){
        SdkApi.silentLogin(context);
    }

    /**
     * Order: UI teardown, third-party sign-outs, server logout, state flags, cache, then the game
     * callback. Setting isLoggedIn to false makes the gated PlatformLibImpl calls show the
     * please-login toast.
     */
    public void logout() {
        resetState();
        FacebookLoginManager.getInstance().logout();
        GoogleSignInHelper.getInstance().signOut(SdkManager.getInstance().getActivity());
        SdkApi.logout(SdkManager.getInstance().getActivity());
        SdkManager.getInstance().setLoggedIn(false);
        SdkManager.getInstance().serverLoginReported = false;
        // SdkManager's activity serves as the preferences context, the same activity the sign-out
        // and server logout calls received.
        clearLoginCache(SdkManager.getInstance().getActivity());
        PlatformLibImpl.getInstance().getPlatformCallBack().onffdsawSwitchAccountResult();
    }
}
