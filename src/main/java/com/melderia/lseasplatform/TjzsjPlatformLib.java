/*
 * Declares every SDK entry point the game calls, as abstract methods on one class. The game
 * reaches them through getInstance, which returns PlatformLibImpl's instance, so the game code
 * names only this class. Results come back through the TjzsjPlatformCallBack given to ffdsawInit
 * and the TjzsjAdmobCallBack set with ffdsawSetAdmobCallback, not through return values, except
 * for the id, key-hash and map getters.
 */
package com.melderia.lseasplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melderia.sdk.platform.PlatformLibImpl;

import java.util.Map;

/**
 * The SDK's API as the game calls it; PlatformLibImpl does the work.
 */
public abstract class TjzsjPlatformLib {

    public static TjzsjPlatformLib getInstance() {
        // PlatformLibImpl must extend this class for this return to compile.
        return PlatformLibImpl.getInstance();
    }

    public abstract void ffdsawAccountPage(Activity activity);

    public abstract void ffdsawAdjustSubimtEventName(Activity activity, String eventName);

    public abstract void ffdsawAdjustSubmit(Activity activity, String eventName);

    public abstract void ffdsawBindAccount(Activity activity);

    public abstract void ffdsawCheckBindAccount(Activity activity);

    public abstract void ffdsawComment(Activity activity);

    public abstract void ffdsawExit(Activity activity);

    public abstract void ffdsawFirebaseSubmit(Activity activity, String eventName);

    public abstract int ffdsawGetIdByName(Context context, String defType, String name);

    public abstract String ffdsawGetKeyHash(Context context, String productPackageName);

    /**
     * Takes the callback that later gets init, login, bind and switch-account results.
     */
    public abstract void ffdsawInit(Activity activity, TjzsjPlatformCallBack callBack);

    public abstract void ffdsawIsOpenLog(boolean open);

    public abstract void ffdsawLogin(Activity activity);

    public abstract void ffdsawLogout(Activity activity);

    /**
     * The purchase is described by a TjzsjCosumerData the game fills in.
     */
    public abstract void ffdsawPay(Activity activity, TjzsjCosumerData cosumerData);

    public abstract void ffdsawRoleLevelReport(Activity activity, TjzsjRoleInfo roleInfo);

    public abstract void ffdsawServerLoginReport(Activity activity, TjzsjServiceInfo serviceInfo);

    /**
     * Stores the listener that gets rewarded-ad results; ffdsawShowAdmob itself returns nothing.
     */
    public abstract void ffdsawSetAdmobCallback(TjzsjAdmobCallBack admobCallBack);

    public abstract void ffdsawShowAdmob(Activity activity, String adjustJson);

    public abstract Map<String, String> getProductIdByRegionMap();

    /**
     * The lifecycle and result methods from here on take the same arguments as the Activity
     * methods of the same name, so the game can forward them from its own activity.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onDestroy(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);
}
