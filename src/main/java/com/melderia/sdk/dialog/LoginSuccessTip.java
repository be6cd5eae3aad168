/*
 * Shows a short-lived banner with the current user name over the activity's content. The
 * constructor inflates the layout, adds it full width at the top centre, fills in the name and
 * starts a three-second timer whose finish calls dismiss. dismiss can also be called earlier; it
 * stops the timer and detaches the view.
 */
package com.melderia.sdk.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

public class LoginSuccessTip {

    private Activity activity = null;
    private String tipTag = "Pickledgrossesttip";
    private TextView usernameView;

    // 倒计时实现
    private CountDownTimer timer;

    /**
     * Null once dismissed, which makes later dismiss and updateTip calls do nothing to the view.
     */
    public View tipView = null;
    private WindowManager windowManager;


    public LoginSuccessTip(Activity activity) {
        this.activity = activity;
        showTip();
    }

    /**
     * 展示登录成功提示
     */
    private void showTip() {
        tipView = LayoutInflater.from(activity).inflate(
                ResourceUtil.getResourceId(activity, "layout", "scornfuladvocates"),
                null);
        usernameView = tipView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_successlogin_uname_tv"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        activity.addContentView(tipView, params);
        updateTip(false);
        // 3000 ms in total with 1000 ms ticks; onTick is empty, so only onFinish has an effect.
        timer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };

        timer.start();
    }

    public void dismiss() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (tipView != null) {
                // The view is removed from whatever parent addContentView placed it in; if it is
                // already detached, nothing is removed.
                ViewGroup targetView = (ViewGroup) tipView.getParent();
                if (targetView != null) {
                    targetView.removeView(tipView);
                }
                tipView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTip(boolean isSwitch) {
        // Makes the banner visible and rereads the user name from SdkManager's user config, so it
        // can refresh a banner that is still showing.
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
            if (usernameView != null) {
                usernameView.setText(SdkManager.getInstance().getUserConfig().getUserName());
            }
        }
    }
}
