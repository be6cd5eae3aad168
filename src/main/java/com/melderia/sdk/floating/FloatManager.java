package com.melderia.sdk.floating;

import android.app.Activity;

import com.melderia.sdk.util.SdkManager;

public class FloatManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile FloatManager instance;

    private Activity activity = null;
    private FloatBall ball;
    private FloatPanel panel;

    private boolean enabled = true;

    public boolean shown = false;
    public boolean allowed = false;

    public static FloatManager getInstance() {
        if (instance == null) {
            synchronized (FloatManager.class) {
                if (instance == null) {
                    instance = new FloatManager();
                }
            }
        }
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;
        // The ball is built only when the float feature is enabled and the SDK reports
        // isLoggedIn. Dismissing first keeps a single ball when attach is called again.
        if(enabled && SdkManager.getInstance().isLoggedIn()) {
            dismissBall();
            ball = new FloatBall(activity);
            ball.init();
        }
    }

    public void dismissBall() {
        if(ball != null) {
            ball.remove();
            ball = null;
        }
    }

    /**
     * Passing true sets both flags and re-shows any existing ball and panel. Passing false only
     * clears the flags and leaves views already on screen untouched.
     */
    public void setFloatEnabled(boolean enabled) {
        if(enabled){
            shown = true;
            allowed = true;
            if(ball != null) ball.show();
            if(panel != null) panel.show();
        }else {
            shown = false;
            allowed = false;
        }
    }

    public void setBallVisible(boolean visible) {
        if(ball != null) {
            ball.setVisible(visible);
        }
    }

    /**
     * Only one panel exists at a time, because the old one is dismissed first. onLeft selects
     * type 0, otherwise type 1. The panel uses the activity from the last attach, which is null if
     * attach never ran.
     */
    public void showPanel(int x,int y, boolean onLeft) {
        dismissPanel();
        if(onLeft){
            panel = new FloatPanel(activity, 0);
        }else {
            panel = new FloatPanel(activity, 1);
        }
        updatePanel(x,y);
    }

    private void updatePanel(int x, int y) {
        if(panel != null) {
            panel.move(x,y);
        }
    }

    public void dismissPanel() {
        if(panel != null) {
            panel.dismiss();
            panel = null;
        }
    }

    public void release() {
    }
}
