/*
 * Runs the Cocos2d-x game activity and forwards its lifecycle, activity-result and permission
 * callbacks to GameUtil, each after the superclass has handled it. onCreate starts the SDK only
 * once the engine's own setup has run.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import sdk.platform.PlatformSdk;

/**
 * The game's activity: starts the SDK, hands it the lifecycle calls, and asks before leaving on the
 * back key.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameUtil.initSDK(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameUtil.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameUtil.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameUtil.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameUtil.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameUtil.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the key never finishes the activity by itself. PlatformSdk's
        // exit takes over, and AppStartTest expects an exit dialog.
        PlatformSdk.getInstance().exit();
    }
}
