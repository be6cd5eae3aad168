/*
 * Drives a three-step account recovery. An emailed verification code is requested for an account
 * name and address, then a new password is submitted with that code, and a successful reset
 * triggers a login with the same name and password. Every request goes through one HttpClientImpl
 * built in initViews with this dialog as its Callback, so all results come back to onSuccess or
 * onFailure tagged with the request path. The fields accountName and password carry the values
 * from the reset submission into the later login request. A single CountDownTimer, started only
 * after the server accepts a code request, locks the send button for sixty seconds.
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

import org.json.JSONException;
import org.json.JSONObject;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ClickGuard;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ErrorInfo;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.HttpClient;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.quitsuppressinghdpimpl.HttpClientImpl;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.armaboardahdview.Callback;
import com.melderia.sdk.util.RandomUtils;
import com.melderia.sdk.util.SdkDialogs;
import com.melderia.sdk.util.SdkManager;
import com.melderia.sdk.util.Constants;

/**
 * Password reset dialog. It requests an emailed code, submits the new password with that code, and
 * on success logs in with the same credentials. All three responses arrive in onSuccess and are
 * routed by the request path.
 */
public class FindPasswordDialog extends BaseDialogFragment implements View.OnClickListener, Callback<String> {

    private TextView tipText;
    private ImageView backButton;
    private ImageView closeButton;
    private EditText accountEditText;
    private EditText emailEditText;
    private EditText emailCodeEditText;
    private EditText passwordEditText;
    private ImageView clearAccountIcon;
    private ImageView clearEmailIcon;
    private ImageView clearEmailCodeIcon;
    private ImageView clearPasswordIcon;
    private Button sendCodeButton;
    private Button submitButton;
    private TextView helpText;

    /**
     * Set only by submitResetPassword and read by requestLogin, so the automatic login after a
     * reset uses exactly what was submitted, even if the user edits the boxes while the reset
     * request is in flight. Starting as empty strings keeps requestLogin from putting null into
     * its params.
     */
    private String accountName = "";
    private String password = "";
    private HttpClient<String> presenter;

    @Override
    public String getLayoutName() {
        return "apparentlyweekly";
    }

    @Override
    public void initViews(View view) {
        // The client is built before the views are bound and kept for the dialog's lifetime.
        // Passing this makes onSuccess and onFailure the receivers of every response.
        presenter = new HttpClientImpl(activity, this);

        // Views are looked up by resource name through ResourceUtil, so each name here must match
        // an id in the inflated layout or the lookup fails.
        tipText = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_toptile_tip_tv"));
        backButton = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_toptile_back_iv"));
        closeButton = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_toptile_close_iv"));
        accountEditText = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_findpsw_account_et"));
        emailEditText = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_findpsw_email_et"));
        emailCodeEditText = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_findpsw_emailcode_et"));
        passwordEditText = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_findpsw_password_et"));
        clearAccountIcon = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_findpsw_account_del_iv"));
        clearEmailIcon = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_findpsw_email_del_iv"));
        clearEmailCodeIcon = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_findpsw_emailcode_del_iv"));
        clearPasswordIcon = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_findpsw_password_del_iv"));
        sendCodeButton = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_findpsw_emailcode_send_btn"));
        submitButton = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_findpsw_password_btn"));
        helpText = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_findpsw_tip_tv"));

        String message = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_findpwd_str"));
        tipText.setText(message);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        clearAccountIcon.setOnClickListener(this);
        clearEmailIcon.setOnClickListener(this);
        clearEmailCodeIcon.setOnClickListener(this);
        clearPasswordIcon.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        helpText.setOnClickListener(this);

        // The timer is created here but not started, because startCountdown runs it only when a
        // code request succeeds. Creating it here also makes countDownTimer non-null for the close
        // branch of onClick, which cancels it without a null check.
        createCountdownTimer();
    }

    @Override
    public void onClick(View v) {
        if(v == backButton){
            // Back cancels the timer and dismisses only this dialog, leaving other SDK dialogs
            // open, unlike close below.
            cancelAndDismiss();
        }else if(v == closeButton){
            // Close stops the countdown and removes every SDK dialog, like the other dialogs' close.
            countDownTimer.cancel();
            DialogManager.getInstance().removeAllFragments(activity);
        }else if(v == clearAccountIcon){
            accountEditText.setText("");
        }else if(v == clearEmailIcon){
            emailEditText.setText("");
        }else if(v == clearEmailCodeIcon){
            emailCodeEditText.setText("");
        }else if(v == clearPasswordIcon){
            passwordEditText.setText("");
        }else if(v == sendCodeButton){
            requestEmailCode();
        }else if(v == submitButton){
            submitResetPassword();
        }else if(v == helpText){
            // Only the help link is throttled at this point; the send and submit paths run their
            // own fast-click check after validating input.
            if(ClickGuard.isFastClick()){
                String  message = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_click_fast_tip"));
                ToastUtil.show(activity, message);
                return;
            }
            // A missing stored token yields an empty string, so the URL then ends with "&token="
            // and no value. The token is joined with '&' as a further query parameter on the
            // configured customer-service URL.
            String token = PrefHelper.get(SdkManager.getInstance().getActivity(), Constants.LOGIN_TOKEN_KEY, "");
            String url = SdkManager.getInstance().getPayConfig().getCustomerServiceUrl() + "&token="+token;
            SdkManager.getInstance().openCustomServer(url, SdkManager.getInstance().csRequestCode);
        }
    }

    /**
     * Validates the account name and email, then asks the server to send a code to that address.
     * Validation runs before the fast-click check, so input errors are reported even on a rapid
     * second tap.
     */
    private void requestEmailCode() {
        // This local shadows the accountName field, so requesting a code never changes the name
        // the later login uses.
        String accountName = accountEditText.getText().toString();
        String email = emailEditText.getText().toString();

        if(TextUtils.isEmpty(accountName)) {
            String message = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_login_account_null"));
            ToastUtil.show(activity, message);
            return;
        }

        if(!ResourceUtil.isValidEmail(email)) {
            String message = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_emailerror_str"));
            ToastUtil.show(activity, message);
            return;
        }

        if(ClickGuard.isFastClick()) {
            String message = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_click_fast_tip"));
            ToastUtil.show(activity, message);
            return;
        }

        // The countdown is not started here. It waits for a code of 1 in onSuccess, so a rejected
        // request leaves the send button usable.
        DialogManager.getInstance().showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", accountName);
        params.put("email", email);
        // The path returned by SdkApi.findPwdEmailPath() is also what onSuccess compares the flag
        // with to recognize this response.
        presenter.request("", SdkApi.findPwdEmailPath(), params);
    }

    /**
     * Sixty-second timer with one-second ticks. Each tick disables and greys the send button and
     * shows the whole seconds left by integer division; for example, 42,500 ms remaining shows
     * "42S". onFinish restores the send label, white text, the normal background and clickability.
     * Both callbacks skip their work when activity is null.
     */
    public void createCountdownTimer() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity != null) {
                    sendCodeButton.setClickable(false);

                    sendCodeButton.setTextColor(activity.getResources().getColor(ResourceUtil.getResourceId(activity, "color", "xxcolorc_999999")));
                    sendCodeButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "outlinedstifle"));
                    sendCodeButton.setText(millisUntilFinished / 1000 + "S");
                }
            }

            @Override
            public void onFinish() {
                if (activity != null) {
                    try {
                        // The try keeps any exception from these resource and view calls inside
                        // the timer callback.
                        String message = getActivity().getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_pinputsend_str"));
                        sendCodeButton.setText(message);
                        sendCodeButton.setTextColor(activity.getResources().getColor(ResourceUtil.getResourceId(activity, "color", "white")));
                        sendCodeButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "alleysshirt"));
                        sendCodeButton.setClickable(true);
                    } catch (Throwable t) {
                    }
                }
            }
        };
    }

    /**
     * Created once in initViews and reused; calling start again on it restarts the full sixty
     * seconds.
     */
    private CountDownTimer countDownTimer;
    /**
     * Used by the back button. Cancelling first stops further ticks from updating the button after
     * the dialog is dismissed.
     */
    public void cancelAndDismiss(){
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        dismiss();
    }
    /**
     * Called only from onSuccess after a code request returns code 1. The null check covers a call
     * made before initViews has built the timer.
     */
    public void startCountdown() {
        if(countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * 提交重置密码
     */
    private void submitResetPassword() {
        // The name and password go into fields rather than locals because requestLogin reads them
        // after the reset succeeds.
        accountName = accountEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String emailCode = emailCodeEditText.getText().toString();
        password = passwordEditText.getText().toString();

        // Checks run in the order name, email, code, password, then fast-click. The first failure
        // shows its message and stops the submission.
        if(TextUtils.isEmpty(accountName)) {
            String message = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_login_account_null"));
            ToastUtil.show(activity, message);
            return;
        }

        if(!ResourceUtil.isValidEmail(email)) {
            String message = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_emailerror_str"));
            ToastUtil.show(activity, message);
            return;
        }

        if(TextUtils.isEmpty(emailCode)) {
            String message = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_code_null"));
            ToastUtil.show(activity, message);
            return;
        }

        if(TextUtils.isEmpty(password)) {
            String message = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_login_psd_null"));
            ToastUtil.show(activity, message);
            return;
        }

        if(ClickGuard.isFastClick()) {
            String message = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_click_fast_tip"));
            ToastUtil.show(activity, message);
            return;
        }

        DialogManager.getInstance().showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", accountName);
        // The same password is sent as both pwd_new and pwd_new2 because the form has a single
        // password box.
        params.put("pwd_new", password);
        params.put("pwd_new2", password);
        params.put("verify_type", "2");
        params.put("verify_value", emailCode);
        presenter.request("", getResetPwdUrl(), params);
    }

    /**
     * This string is used both as the request path and as the flag matched in onSuccess, so both
     * uses must go through this method.
     */
    public String getResetPwdUrl() {
        return RandomUtils.concatStrings("user/r", "esetPwd");
    }

    /**
     * Static, unlike getResetPwdUrl, and likewise used both as the request path and for matching
     * the login response in onSuccess.
     */
    public static String getLoginUrl() {
        return RandomUtils.concatStrings("sdk/lo", "gin");
    }

    /**
     * Logs in with the name and password captured by submitResetPassword. Only onSuccess calls it,
     * after a reset returns code 1, and it shows the loading view because a new request starts.
     */
    private void requestLogin() {
        DialogManager.getInstance().showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", accountName);
        params.put("password", password);
        params.put("channel", "krw");
        params.put("channel_id", "3");
        presenter.request("", getLoginUrl(), params);
    }

    @Override
    public void onSuccess(String flag, String data) {
        try {
            LogUtil.debug("findpsw type=" + flag + " result=" + data);
            if (SdkApi.findPwdEmailPath().equals(flag)) {
                JSONObject object = new JSONObject(data);
                int code = object.optInt("code");
                String message = object.optString("msg");
                if (code == 1) {
                    // Only an accepted request locks the send button. Any other code shows the
                    // server message and leaves the button free.
                    startCountdown();
                }else{
                    ToastUtil.show(activity, message);
                }
            }else if(getResetPwdUrl().equals(flag)){
                try {
                    JSONObject object = new JSONObject(data);
                    int code = object.optInt("code");
                    String message = object.optString("msg");
                    if (code == 1) {
                        // The login request is sent before the reset message is shown, and the
                        // dialog stays open until the login response arrives.
                        requestLogin();
                        ToastUtil.show(activity, message);
                    }else{
                        ToastUtil.show(activity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(getLoginUrl().equals(flag)){
                try {
                    JSONObject object = new JSONObject(data);
                    int code = object.optInt("code");
                    String message = object.optString("msg");
                    if (code == 1) {
                        // On login success this dialog is dismissed, the response and the plain
                        // password go to SdkManager as a LOGIN_TYPE_BIND login, and then every SDK
                        // dialog is removed.
                        dismiss();
                        SdkManager.getInstance().handleLoginResponse(activity, data, password, Constants.LOGIN_TYPE_BIND, 1);
                        DialogManager.getInstance().removeAllFragments(activity);
                    }else{
                        ToastUtil.show(activity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String type, ErrorInfo error) {
        // The type argument is not used, so a failure from any of the three requests gets the same
        // handling by SdkDialogs.handleError.
        LogUtil.debug("findpsw refail=" + error.getCode() + " " + error.getMsg());
        SdkDialogs.handleError(activity, error);
    }
}
