/*
 * Connects the game's JavaScript layer to PlatformSdk. JS calls these static methods to log in,
 * log out, pay, show ads and report events, and SDK listeners answer by evaluating
 * window.NativeUtil calls on the GL thread. Each request stores the JS caller's tag in a static
 * field. The matching listener builds a nativeHandler('tag', 'args') call from it and then clears
 * it, so only one pending request per kind is tracked and a newer call replaces an older tag. The
 * lifecycle methods only forward to the SDK, and report also turns some game events into named
 * events passed to the SDK's adjustEvent and firebaseEvent.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import sdk.platform.PlatformSdk;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class GameUtil {
    static String TAG = "GameUtil";
    /**
     * Tags of pending JS requests, empty when none is pending; each is set by its start method and
     * cleared once its listener has answered.
     */
    private static String _loginCId = "";
    private static String _rechargeCId = "";
    private static String _adCId = "";
    private static String _logoutCId = "";

    static String getProductPriceByRegion(String region){
        return PlatformSdk.getInstance().getProductPrice(region);
    }

    static boolean initPortal(String portalTag){
        // Passes the tag and two fixed arguments to the SDK unchanged and returns the SDK's
        // result.
        return PlatformSdk.getInstance().initPortal(portalTag, "8", 109);
    }

    static void initSDK(Context context){
        // The cast requires the current Cocos activity to be an AppActivity; any other type throws
        // ClassCastException here.
        final AppActivity appActivity = (AppActivity) Cocos2dxHelper.getActivity();
        PlatformSdk.getInstance().init(appActivity, new PlatformSdk.InitListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "SDKInitListener onSuccess ... ");
            }

            @Override
            public void onFailure() {
                Log.i(TAG, "SDKInitListener onFailure ... ");
            }
        });
        // Registered once here and fires for every SDK logout, including ones not started by
        // startLogout, so startLogout gets its answer only after initSDK has run.
        PlatformSdk.getInstance().setLogoutListener(new PlatformSdk.LogoutListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "SDKLogoutListener onSuccess ... ");
                final AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
                // The JS bridge is evaluated on the GL thread, so the reply is posted there
                // instead of running on the SDK's callback thread.
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        final String funcStr;
                        // With a tag, the JS caller that asked for the logout is answered; with no
                        // tag, JS is told through SDKReqLogout that the SDK logged out by itself.
                        if(!_logoutCId.isEmpty()) {
                            funcStr = String.format("window.NativeUtil.nativeHandler('%s')", _logoutCId);
                        }
                        else{
                            funcStr = "window.NativeUtil.SDKReqLogout()";
                        }
                        Log.i(TAG, "funcStr " + funcStr);
                        Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                        // The tag is cleared on the GL thread after the call is sent, so the next
                        // logout without a new startLogout goes to SDKReqLogout.
                        if(!_logoutCId.isEmpty()) {
                            _logoutCId = "";
                        }
                    }
                });

            }
        });
    }

    static void onActivityResult(int requestCode, int resultCode, Intent data){
        PlatformSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    static void onDestroy(){
        PlatformSdk.getInstance().destroy();
    }

    static void onPause(){
        PlatformSdk.getInstance().onPause();
    }

    static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        PlatformSdk.getInstance().onRequestPermissionsResult(requestCode, permissions,grantResults);
    }

    static void onRestart(){
        PlatformSdk.getInstance().onRestart();
    }

    static void onResume(){
        PlatformSdk.getInstance().onResume();
    }

    static void onStop(){
        PlatformSdk.getInstance().onStop();
    }

    static void recharge(final String tag, String region, String roleID, String roleName, String sid){
        // Overwrites any earlier pending recharge tag, so only the most recent caller is answered.
        _rechargeCId = tag;
        PlatformSdk.getInstance().recharge(region, roleID, roleName, sid, new PlatformSdk.PayListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "SDKRechargeListener onSuccess ... ");
                if(!_rechargeCId.isEmpty()) {
                    final String args = "code=1";
                    // The tag is copied into the string now because the field is cleared below,
                    // before the posted Runnable runs.
                    final String CId = _rechargeCId;
                    final String funcStr = String.format("window.NativeUtil.nativeHandler('%s', '%s')",CId, args);
                    final AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "funcStr " + funcStr);
                            Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                        }
                    });
                }
                // Only success is answered to JS; the field is reset even when no tag was set.
                _rechargeCId = "";
            }
        });
    }

    static void report(String event, String eventData){
        // The SDK receives every event before any parsing, so malformed eventData still reaches
        // it.
        PlatformSdk.getInstance().report(event, eventData);
        try {
            // eventData is parsed for every event, even ones the switch ignores, so invalid JSON
            // for any event only prints a stack trace.
            JSONObject dataJsonObj = new JSONObject(eventData);
            switch(event){
                case "createRole":
                    reportAFCreateRole();
                    break;
                case "levelUp":
                    String roleLevel = dataJsonObj.getString("roleLevel");
                    reportAFLevelUp(roleLevel);
                    break;
                case "adventureProgress":
                    String adventureProgress = dataJsonObj.getString("adventureProgress");
                    // The value is read as a string and then parsed. For example "5" works, but
                    // "5.0" throws NumberFormatException, the catch below handles it, and no
                    // milestone event is sent.
                    reportAFAdventureProgress(Integer.parseInt(adventureProgress));
                    break;
                case "openBox":
                    String openBoxCount = dataJsonObj.getString("openBoxCount");
                    reportAFOpenBox(Integer.parseInt(openBoxCount));
                    break;
                case "mainQuestRewards":
                    reportAFMainQuestRewards();
                    break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            // Missing keys, bad JSON and number parsing errors all end here, and none of them
            // undoes the SDK report above.
            e.printStackTrace();
        }
    }

    static void reportAFAdventureProgress(int progress){
        String afEventName = null;
        // Only progress values 1, 5, 10 and 20 map to an event name; any other value leaves it
        // null and nothing is sent.
        switch (progress){
            case 1:
                afEventName = "first_Pass_the_1th_dungeon";
                break;
            case 5:
                afEventName = "Pass_the_5th_dungeon";
                break;
            case 10:
                afEventName = "Pass_the_10th_dungeon";
                break;
            case 20:
                afEventName = "Pass_the_20th_dungeon";
                break;
            default:
                break;
        }

        String token = null;
        if(afEventName != null) {
            token = GameConstants.AF_EVENT_NAME_TOKEN.get(afEventName);
        }
        // The token only decides whether the event is sent and is written to the log; the SDK
        // receives the event name, not the token.
        if(token != null) {
            Log.i(TAG, "report af - event: " + afEventName + " token: " + token);
            PlatformSdk.getInstance().adjustEvent(afEventName);
            PlatformSdk.getInstance().firebaseEvent(afEventName);
        }
    }

    static void reportAFCreateRole(){
        String afEventName = "create_role";
        String token = GameConstants.AF_EVENT_NAME_TOKEN.get(afEventName);
        if(token != null) {
            Log.i(TAG, "report af - event: " + afEventName + " token: " + token);
            PlatformSdk.getInstance().adjustEvent(afEventName);
            PlatformSdk.getInstance().firebaseEvent(afEventName);
        }
    }

    static void reportAFLevelUp(String roleLevel){
        // The name is built from the raw level text, so roleLevel "5" gives complete_the_level_5,
        // and that level is reported only if this exact name has a token.
        String afEventName = "complete_the_level_" + roleLevel;
        String token = GameConstants.AF_EVENT_NAME_TOKEN.get(afEventName);
        if(token != null) {
            Log.i(TAG, "report af - event: " + afEventName + " token: " + token);
            PlatformSdk.getInstance().adjustEvent(afEventName);
            PlatformSdk.getInstance().firebaseEvent(afEventName);
        }
    }

    static void reportAFMainQuestRewards(){
        String afEventName = "tutorial_complete";
        String token = GameConstants.AF_EVENT_NAME_TOKEN.get(afEventName);
        if(token != null) {
            Log.i(TAG, "report af - event: " + afEventName + " token: " + token);
            PlatformSdk.getInstance().adjustEvent(afEventName);
            PlatformSdk.getInstance().firebaseEvent(afEventName);
        }
    }

    static void reportAFOpenBox(int openBoxCount){
        String afEventName = null;
        // Only the open counts 5, 50, 100 and 300 name an event. Other counts, including ones that
        // skip past a milestone, send nothing.
        switch (openBoxCount){
            case 5:
                afEventName = "Open_the_cauldron_5_times";
                break;
            case 50:
                afEventName = "Open_the_cauldron_50_times";
                break;
            case 100:
                afEventName = "Open_the_cauldron_100_times";
                break;
            case 300:
                afEventName = "Open_the_cauldron_300_times";
                break;
            default:
                break;
        }

        String token = null;
        if(afEventName != null) {
            token = GameConstants.AF_EVENT_NAME_TOKEN.get(afEventName);
        }
        if(token != null) {
            Log.i(TAG, "report af - event: " + afEventName + " token: " + token);
            PlatformSdk.getInstance().adjustEvent(afEventName);
            PlatformSdk.getInstance().firebaseEvent(afEventName);
        }
    }


    static void showAd(final String tag, String ad){
        // Replaces any pending ad tag; both the success and the failure callback answer whichever
        // tag is stored when they fire.
        _adCId = tag;
        Log.i(TAG, "showAd: " + ad);
        PlatformSdk.getInstance().showAd(ad, new PlatformSdk.AdListener(){

            @Override
            public void onSuccess() {
                Log.i(TAG, "SDKAdListener onSuccess ... ");
                // With an empty tag nothing is sent to JS, but the field is still reset below.
                if(!_adCId.isEmpty()) {
                    final String args = "code=1";
                    final String CId = _adCId;
                    final String funcStr = String.format("window.NativeUtil.nativeHandler('%s', '%s')", CId, args);
                    final AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "funcStr " + funcStr);
                            Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                        }
                    });
                }
                _adCId = "";
            }

            @Override
            public void onFailure() {
                if(!_adCId.isEmpty()) {
                    // Failure answers the same handler as success, with code=0 instead of code=1,
                    // so JS can tell the two apart.
                    final String args = "code=0";
                    final String CId = _adCId;
                    final String funcStr = String.format("window.NativeUtil.nativeHandler('%s', '%s')", CId, args);
                    final AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "funcStr " + funcStr);
                            Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                        }
                    });
                }
                _adCId = "";
            }
        });
    }

    static void startLogin(String tag){
        // Overwrites any earlier pending login tag before the SDK call, so the listener answers
        // the latest caller.
        _loginCId = tag;
        Log.i(TAG, "startLogin - cId:" + _loginCId);
        PlatformSdk.getInstance().login(new PlatformSdk.LoginListener() {
            @Override
            public void onLogin(String userId, String token, String username) {
                Log.i(TAG, "SDKLoginListener onSuccess ... ");
                Log.i(TAG, "_loginCId: " + _loginCId);
                // The userId value is logged and sent under the key username, and the SDK's
                // username value is sent as nickname.
                Log.i(TAG, "username: " + userId);
                // Only whether a token arrived is logged, not the token itself.
                Log.i(TAG, "token received: " + (token != null));
                Log.i(TAG, "nickname: " + username);
                if(!_loginCId.isEmpty()){
                    // The pairs are joined by semicolons, for example
                    // username=42;token=abc;nickname=Bo. Backslashes are escaped before quotes, so
                    // the backslashes added in front of quotes are not doubled again, and O'Neil
                    // becomes O\'Neil.
                    final String rawArgs = "username=" + userId + ";token=" + token + ";nickname=" + username;
                    // escape for embedding in a single-quoted JS string literal
                    final String args = rawArgs.replace("\\", "\\\\").replace("'", "\\'");
                    // Copied now because _loginCId is cleared below, before the Runnable runs on
                    // the GL thread.
                    final String CId = _loginCId;
                    final String funcStr = String.format("window.NativeUtil.nativeHandler('%s', '%s')",CId, args);
                    final AppActivity activity = (AppActivity) Cocos2dxHelper.getActivity();
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "funcStr nativeHandler for " + CId);
                            Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                        }
                    });
                }
                // Cleared even when no tag was pending, so a late second login callback cannot
                // answer an old caller.
                _loginCId = "";
            }
        });
    }

    static void startLogout(String tag){
        // The logout listener registered in initSDK answers this tag once the SDK reports a
        // successful logout and then clears it.
        _logoutCId = tag;
        Log.i(TAG, "startLogout - _logoutCId: " + _logoutCId);
        PlatformSdk.getInstance().logout();
    }
}
