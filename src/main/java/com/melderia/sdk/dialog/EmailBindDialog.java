/*
 * Binds an email address to the current user with two requests: one asks for a verification code
 * to be sent to the address, the other submits the address, the code and the user name. Both go
 * through the same HttpClient, and responses come back to onSuccess and onFailure tagged with the
 * request path, which is how the two are told apart. A 60-second CountDownTimer, built once in
 * initViews, is started only when the code request returns code 1, and it keeps the send button
 * disabled while it runs. A bind that succeeds, or that returns code 40025, removes every SDK
 * dialog from the activity.
 */
package com.melderia.sdk.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ErrorInfo;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.armaboardahdview.Callback;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.HttpClient;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.quitsuppressinghdpimpl.HttpClientImpl;
import com.melderia.sdk.util.RandomUtils;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;

/**
 * 邮箱绑定页面
 */
public class EmailBindDialog extends BaseDialogFragment implements View.OnClickListener, Callback<String> {

    private TextView titleText;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView accountText;
    private EditText emailInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private Button submitButton;
    /**
     * Read from the user config in initViews; it is shown on screen and sent as "name" with both
     * requests.
     */
    private String userName = "";
    private HttpClient<String> requestSender;
    /**
     * Built once in initViews and started on each successful code send; back and close cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public String getLayoutName() {
        return "tentativelystands";
    }

    @Override
    public void initViews(View view) {
        //初始化网络请求
        requestSender = new HttpClientImpl(this.activity, this);
        //顶部返回和关闭按钮及标题
        titleText = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_toptile_tip_tv"));
        backButton = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_toptile_back_iv"));
        closeButton = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_toptile_close_iv"));
        //中间显示的绑定用户名
        accountText = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_emailbind_account_tv"));
        //邮箱
        emailInput = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_emailbind_email_et"));
        //邮箱验证码
        codeInput = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_emailbind_emailcode_et"));
        //获取验证码按钮
        sendCodeButton = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_emailbind_emailcode_send_btn"));
        //提交按钮
        submitButton = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_emailbind_btn"));
        titleText.setText(this.activity.getString(ResourceUtil.getResourceId(this.activity, "string", "slmmrvd_bindemail_str")));
        //设置监听
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        //获取用户名
        userName = SdkManager.getInstance().getUserConfig().getUserName();
        accountText.setText(userName);
        //设置倒计时
        createCountdownTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Back cancels the countdown and dismisses only this dialog, not the other SDK
            // dialogs.
            onCancel();
        } else if (v == closeButton) {
            // Close stops the countdown and removes every SDK dialog, like the other dialogs' close.
            countDownTimer.cancel();
            DialogManager.getInstance().removeAllFragments(this.activity);
        } else if (v == sendCodeButton) {
            //发送验证码请求
            sendEmailCode();
        } else if (v == submitButton) {
            //提交绑定请求
            submitBind();
        }
    }

    /**
     * 提交绑定请求
     */
    private void submitBind() {
        // The email is checked before the code, so an invalid address is reported even when the
        // code field is also empty.
        String email = emailInput.getText().toString();
        String emailCode = codeInput.getText().toString();
        //判断邮箱格式
        if (!ResourceUtil.isValidEmail(email)) {
            ToastUtil.show(this.activity, this.activity.getString(ResourceUtil.getResourceId(this.activity, "string", "slmmrvd_emailerror_str")));
            return;
        }
        if (TextUtils.isEmpty(emailCode)) {
            ToastUtil.show(this.activity, this.activity.getString(ResourceUtil.getResourceId(this.activity,
                    "string", "slmmrvd_code_null")));
            return;
        }
        //显示加载窗
        DialogManager.getInstance().showLoading();
        // The keys name, vcode and email form the bind request body; name is the userName read in
        // initViews, not a fresh lookup.
        Map<String, String> map = new HashMap<>();
        map.put("name", userName);
        map.put("vcode", emailCode);
        map.put("email", email);
        // Because the path doubles as the callback type, onSuccess routes this response to its
        // bind branch.
        requestSender.request("", getEmailActionType(), map);
    }

    /**
     * This value is both the request path and the type that onSuccess and onFailure compare against,
     * so all three must agree.
     */
    public static String getEmailActionType() {
        return RandomUtils.concatStrings("sdk/bin", "dEmail");
    }

    /**
     * 邮箱验证码发送
     */
    private void sendEmailCode() {
        // Only the email is checked here. The countdown starts in onSuccess, and only on code 1.
        String email = emailInput.getText().toString();
        //判断邮箱格式
        if (!ResourceUtil.isValidEmail(email)) {
            ToastUtil.show(this.activity, this.activity.getString(ResourceUtil.getResourceId(this.activity, "string", "slmmrvd_emailerror_str")));
            return;
        }
        //显示加载窗
        DialogManager.getInstance().showLoading();
        // Only name and email are sent, with no code, since this request is the one that asks for
        // a code.
        Map<String, String> map = new HashMap<>();
        map.put("name", userName);
        map.put("email", email);
        requestSender.request("", SdkApi.sendEmailVcodePath(), map);
    }

    /**
     * 设置倒计时
     */
    public void createCountdownTimer() {
        // Lasts 60 000 ms with a tick every 1000 ms. Each tick shows the whole seconds left, so 42
        // 500 ms left displays "42S".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                // UI updates are skipped once the activity reference is null; any Throwable thrown
                // while restoring the button is caught and ignored.
                if (EmailBindDialog.this.activity != null) {
                    try {
                        // Restores the send label, white text and its normal background, and makes
                        // the button clickable again so a new code can be requested.
                        String string = EmailBindDialog.this.getActivity().getString(ResourceUtil.getResourceId(EmailBindDialog.this.activity, "string",
                                "slmmrvd_pinputsend_str"));
                        sendCodeButton.setText(string);
                        sendCodeButton.setTextColor(EmailBindDialog.this.activity.getResources().getColor(ResourceUtil.getResourceId(EmailBindDialog.this.activity, "color", "white")));
                        sendCodeButton.setBackgroundResource(ResourceUtil.getResourceId(EmailBindDialog.this.activity, "drawable",
                                "alleysshirt"));
                        sendCodeButton.setClickable(true);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (EmailBindDialog.this.activity != null) {
                    // These are reapplied on every tick, keeping the button unclickable and greyed
                    // for the whole count.
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setTextColor(EmailBindDialog.this.activity.getResources().getColor(ResourceUtil.getResourceId(EmailBindDialog.this.activity, "color", "xxcolorc_999999")));
                    sendCodeButton.setBackgroundResource(ResourceUtil.getResourceId(EmailBindDialog.this.activity, "drawable",
                            "outlinedstifle"));
                    sendCodeButton.setText((millisUntilFinished / 1000) + "S");
                }
            }
        };
    }

    /**
     * 取消倒计时
     */
    public void onCancel() {
        // The null check covers a call made before initViews has built the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        dismiss();
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void onSuccess(String type, String result) {
        try {
            LogUtil.debug("emailbind type=" + type + " result=" + result);
            // Types are matched against the same path strings the two requests used.
            if (SdkApi.sendEmailVcodePath().equals(type)) {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                // Only code 1 starts the countdown. Any other code, including a missing one read
                // as 0, shows the server msg and leaves the button usable.
                if (code == 1) {
                    //开启倒计时
                    startCountdown();
                } else {
                    ToastUtil.show(this.activity, msg);
                }
            } else if (getEmailActionType().equals(type)) {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                // The server msg is shown for every bind result before its code is checked.
                ToastUtil.show(this.activity, msg);
                // Codes 1 and 40025 both close all SDK dialogs, using SdkManager's activity rather
                // than this.activity; other codes keep the form open for another try.
                if (code == 1) {
                    //关闭页面
                    DialogManager.getInstance().removeAllFragments(SdkManager.getInstance().getActivity());
                } else if (code == 40025) {
                    //关闭所有窗口
                    DialogManager.getInstance().removeAllFragments(SdkManager.getInstance().getActivity());
                }
            }
        } catch (JSONException e) {
            // A malformed body is only printed, and the dialog is left as it is.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String type, ErrorInfo errorInfo) {
        LogUtil.debug("emailbind refail=" + errorInfo.getCode() + " " + errorInfo.getMsg());
        // Every failure shows its message, for either request; only a bind failure with code 40025
        // also closes all dialogs, matching the success branch.
        ToastUtil.show(this.activity, errorInfo.getMsg());
        //如果是绑定邮箱操作
        if (getEmailActionType().equals(type) && (errorInfo.getCode() == 40025)) {
            //关闭所有窗口
            DialogManager.getInstance().removeAllFragments(SdkManager.getInstance().getActivity());
        }
    }
}
