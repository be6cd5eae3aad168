/*
 * Shows a refund notice whose title, text, buttons, countdown and re-show rules come from the
 * refund config in SdkManager's recharge info. initViews reads that config once into fields, and
 * onClick, the countdown thread and the re-show timer then act on those fields. While a countdown
 * runs, the close button stays disabled and a background thread relabels it each second on the UI
 * thread. Closing may schedule a one-shot Timer task that calls SdkApi.sdkRpcgCheck after
 * popIntervalSec seconds. The number of re-shows is counted in shared preferences, across dialog
 * instances.
 */
package com.melderia.sdk.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.sdk.util.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class RefundDialog extends BaseDialogFragment implements View.OnClickListener {

    private RelativeLayout closeLayout;
    private RelativeLayout serviceLayout;
    private Button closeButton;
    private Button serviceButton;

    private ImageView backImage;
    private TextView tipText;
    private TextView contentText;

    private String title = "";
    private String content = "";
    private String customerUrl = "";
    private int closeMode;// 1-不展示按钮，0-展示
    private int serviceVisible;// 1-展示，0-不展示
    private int closeHideMode;// 关闭按钮，选择隐藏的形式展示，1-不展示按钮，0-展示
    private int countdown;//倒计时时长，0就是不展示,
    private int extraFlag;
    private int keepPopEnabled;//关闭后再次弹出开关 1-开启，0-关闭
    private int popIntervalSec;//关闭后再次弹出的延迟秒数
    private int keepPopLimit;//关闭后再次弹出的最大次数


    /**
     * The countdown thread loops on this flag, which is set true in startCountdown and false on
     * the UI thread, so two threads share it.
     */
    private boolean running = true;
    /**
     * Set from popIntervalSec in initViews, so 5 seconds gives 5000; it stays 0 if the refund
     * config is absent.
     */
    public int delayMillis = 0; // 延迟执行的毫秒数
    /**
     * One Timer per dialog instance; each call to scheduleRepopCheck adds a new one-shot task to
     * it.
     */
    private final Timer timer = new Timer();
    private TimerTask timerTask;

    @Override
    public String getLayoutName() {
        return "scruffypeople";
    }

    @Override
    public void initViews(View rootView) {
        // Logs each key and returns false, so the event is not consumed and the dialog's default
        // key handling still runs.
        class MyKeyListener implements DialogInterface.OnKeyListener {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.d("KEYCODE_BACK", "KEYCODE_BACK " + event.getKeyCode());
                // 返回true  禁止继续执行后续方法
                return false;
            }
        }

        getDialog().setOnKeyListener(new MyKeyListener());


        closeLayout = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_refund_close_rel"));
        serviceLayout = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_refund_to_service_rel"));
        closeButton = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_refund_close_btn"));
        serviceButton = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_refund_to_service_btn"));

        backImage = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_back_iv"));
        backImage.setVisibility(View.GONE);
        tipText = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_tip_tv"));
        contentText = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "refund_ll_content"));

        closeButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);

        // All config-driven setup sits behind this null check; without a config the fields keep
        // their defaults and the views keep the layout's own state.
        if (SdkManager.getInstance().getRechargeInfo() != null && SdkManager.getInstance().getRechargeInfo().getRefundConfig() != null) {
            title = SdkManager.getInstance().getRechargeInfo().getRefundConfig().getTitle();
            content = SdkManager.getInstance().getRechargeInfo().getRefundConfig().getContent();
            customerUrl = SdkManager.getInstance().getRechargeInfo().getRefundConfig().getCustomerUrl();
            closeMode = SdkManager.getInstance().getRechargeInfo().getRefundConfig().getCloseMode();//1-不展示按钮，0-展示
            serviceVisible = SdkManager.getInstance().getRechargeInfo().getRefundConfig().getServiceVisible();//1-展示，0-不展示
            closeHideMode = SdkManager.getInstance().getRechargeInfo().getRefundConfig().getCloseHideMode();//关闭按钮，选择隐藏的形式展示，1-不展示按钮，0-展示
            countdown = SdkManager.getInstance().getRechargeInfo().getRefundConfig().getCountdown();//倒计时时长，0就是不展示,
            extraFlag = SdkManager.getInstance().getRechargeInfo().getRefundConfig().getExtraFlag();
            keepPopEnabled = SdkManager.getInstance().getRechargeInfo().getRefundConfig().getKeepPopEnabled();//关闭后再次弹出开关 1-开启，0-关闭
            popIntervalSec = SdkManager.getInstance().getRechargeInfo().getRefundConfig().getPopIntervalSec();//关闭后再次弹出的延迟秒数
            keepPopLimit = SdkManager.getInstance().getRechargeInfo().getRefundConfig().getKeepPopLimit();//关闭后再次弹出的最大次数
            // Converts the re-show delay to milliseconds for Timer.schedule, so popIntervalSec 3
            // gives 3000.
            delayMillis = popIntervalSec * 1000;
            if (!TextUtils.isEmpty(title)) {
                tipText.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                contentText.setText(content);
            }

            if (1 == serviceVisible) {
                //需要去客服页面，显示该按钮
                serviceLayout.setVisibility(View.VISIBLE);
            } else {
                serviceLayout.setVisibility(View.GONE);
            }
            // The close row is shown only when both closeMode and closeHideMode differ from 1;
            // either flag set to 1 hides it.
            if (1 == closeMode) {
                //不显示关闭按钮
                closeLayout.setVisibility(View.GONE);
            } else {
                if (1 == closeHideMode) {
                    //关闭按钮选择隐藏这种形式，1-不展示按钮
                    closeLayout.setVisibility(View.GONE);
                } else {
                    //关闭按钮选择展示这种形式，0-展示
                    closeLayout.setVisibility(View.VISIBLE);
                }
            }


            // A positive countdown disables close until it runs out; otherwise close is enabled at
            // once with the plain back label.
            if (countdown > 0) {//倒计时时长，0就是不展示,
                startCountdown();
            } else {
                closeButton.setEnabled(true);
                String btnName = activity.getString(ResourceUtil.getResourceId(activity, "string",
                        "slmmrvd_back"));
                closeButton.setText(btnName);
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            dismiss();

            //关闭直接在弹，再次弹出 逻辑
            int keepPopCount = PrefHelper.get(SdkManager.getInstance().getApplication(), Constants.REFUND_KEEP_POP_NUM_KEY, 0);
            LogUtil.debug("Dialog SdkRpcg  keeppopNSave=" + keepPopCount + " " + keepPopLimit);
            // All three conditions must hold, so a zero interval blocks re-showing even when it is
            // enabled and under the limit.
            if ((1 == keepPopEnabled) && (keepPopCount < keepPopLimit) && (popIntervalSec > 0)) {  //次数累加 , 执行 直接弹
                PrefHelper.put(SdkManager.getInstance().getApplication(), Constants.REFUND_KEEP_POP_NUM_KEY, keepPopCount + 1);
                this.scheduleRepopCheck();
            }
        } else if (view == serviceButton) {
            if (!TextUtils.isEmpty(customerUrl)) {
                SdkManager.getInstance().openCustomerServicePage(customerUrl);
            } else {
                LogUtil.debug("customer_url  empty");
            }
        }
    }



//关闭直接在弹，再次弹出 逻辑
    class RepopCheckTask extends TimerTask {
        @Override
        public void run() {
            // Timer runs the task on its own background thread, so the SDK check is posted to the
            // UI thread through this dialog's activity. The check targets SdkManager's current
            // activity with the argument "1".
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug("run: 执行定时器--- 》 ");
                    LogUtil.debug("HandlerAndTimer:" + "定时器 " + timerTask.toString());
                    SdkApi.sdkRpcgCheck(SdkManager.getInstance().getActivity(), "1");
                }
            });
        }
    }

    // 启动定时任务
    public void scheduleRepopCheck() {

        timerTask = new RepopCheckTask();
        // Fires once after delayMillis, by which time onClick has already dismissed the dialog.
        timer.schedule(timerTask, delayMillis);
    }


    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("HandlerAndTimer", "HandlerAndTimer");
        }
    }

    public Handler handler = new MyHandler();

    public void startCountdown() {
        running = true;
        // Close stays disabled until the UI-thread step sees the count drop below zero.
        closeButton.setEnabled(false);
        new Thread(new Runnable() {
            public void run() {
                // Each pass decrements, sleeps one second, then posts a label update. With
                // countdown 3, the button reads 2, 1 and 0 at about one, two and three seconds,
                // and is re-enabled with the back label at about four.
                while (running) {
                    countdown--;
                    // The label shows this tick's count: the loop counts on before the UI thread runs.
                    final int left = countdown;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // A negative count ends the loop by clearing running, and it restores
                            // the enabled close button.
                            if (left < 0) {
                                running = false;
                                closeButton.setEnabled(true);
                                String btnName = activity.getString(ResourceUtil.getResourceId(activity, "string",
                                        "slmmrvd_back"));
                                closeButton.setText(btnName);
                            } else {
                                String closeName = activity.getString(ResourceUtil.getResourceId(activity, "string",
                                        "slmmrvd_can_be_closed_after"));
                                // The label is the remaining count, then "S", then the localized
                                // suffix, so 2 gives "2S" followed by that string.
                                closeButton.setText(left + "S" + closeName);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
