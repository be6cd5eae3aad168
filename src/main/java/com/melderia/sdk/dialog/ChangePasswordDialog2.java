/*
 * Collects an account plus old, new and confirm passwords, checks them locally, and posts them to
 * the change-password-before-login endpoint. The confirm button leads onClick to submit, which
 * sends the request through the HttpClientImpl built in initViews with this dialog as its
 * callback. The reply returns through onSuccess or onFailure. A successful reply is handed to
 * SdkManager as a login result with the new password, and a broadcast is sent when the platform
 * login dialog is open. Each eye icon flips its password field between shown and masked text using
 * its own selected state.
 */
package com.melderia.sdk.dialog;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melderia.sdk.platform.PlatformLibImpl;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ErrorInfo;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.armaboardahdview.Callback;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.HttpClient;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.quitsuppressinghdpimpl.HttpClientImpl;
import com.melderia.sdk.util.SdkDialogs;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ClickGuard;
import com.melderia.sdk.util.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog for changing a password by account name and old password. It submits through the
 * presenter and gets the raw response text back through the Callback<String> callbacks.
 */
public class ChangePasswordDialog2 extends BaseDialogFragment implements View.OnClickListener, Callback<String> {

    /**
     * Created in initViews, so submit can only run after the view has been built.
     */
    private HttpClient<String> presenter;
    private TextView tipText;
    private EditText accountEdit;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private ImageView backView;
    private ImageView closeView;
    private ImageView showOldView;
    private ImageView showNewView;
    private ImageView showConfirmView;
    private Button confirmButton;

    private String account = "";
    private String oldPassword = "";
    /**
     * Kept as a field because onSuccess reads it again to pass the new password to SdkManager with
     * the login response.
     */
    private String newPassword = "";
    private String confirmPassword = "";
    @Override
    public String getLayoutName() {
        return "pestilentialcasualties";
    }

    /**
     * 点击确定按钮,提交网络请求修改密码
     */
    private void submit() {
        // All four fields are read fresh on every submit and overwrite the stored values.
        account = accountEdit.getText().toString();
        oldPassword = oldPasswordEdit.getText().toString();
        newPassword = newPasswordEdit.getText().toString();
        confirmPassword = confirmPasswordEdit.getText().toString();
        // Checks run in a fixed order and stop at the first failure with a toast: emptiness of
        // each field, then new and confirm must match, then minimum lengths. For example, account
        // "abc" with every password "123456" passes the empty and match checks and fails the
        // account length check.
        if (TextUtils.isEmpty(account)) {
            String msg = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_pinputaccount_str"));
            ToastUtil.show(activity, msg);
            return;
        }
        if (TextUtils.isEmpty(oldPassword)) {
            String msg = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_pinputoldpwd_str"));
            ToastUtil.show(activity, msg);
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            String msg = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_pinputnewpwd_str"));
            ToastUtil.show(activity, msg);
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            String msg = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_pinputwonewpwd_str"));
            ToastUtil.show(activity, msg);
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            String msg = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_differentpwd_str"));
            ToastUtil.show(activity, msg);
            return;
        }

        if (account.length() < 6) {
            String msg = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_login_account_less6"));
            ToastUtil.show(activity, msg);
            return;
        }

        // Confirm needs no separate length check because it equals newPassword by this point.
        if (oldPassword.length() < 6 || newPassword.length() < 6) {
            String msg = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_login_psd_less6"));
            ToastUtil.show(activity, msg);
            return;
        }

        // 防止快速重复点击
        if (ClickGuard.isFastClick()) {
            String msg = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_click_fast_tip"));
            ToastUtil.show(activity, msg);
            return;
        }
        // The fast-click guard sits after validation, so input errors always toast, and only a
        // request that would really be sent is throttled before the loading indicator appears.
        DialogManager.getInstance().showLoading();
        // These keys and values form the request parameters sent to the path from
        // SdkApi.changePwdBeforeLoginPath().
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("name", account);
        paramsMap.put("old_password", oldPassword);
        paramsMap.put("new_password", newPassword);
        paramsMap.put("confirm_password", confirmPassword);
        presenter.request("", SdkApi.changePwdBeforeLoginPath(), paramsMap);
    }

    @Override
    public void onClick(View v) {
        // Back closes only this dialog, while close asks DialogManager to remove every dialog
        // fragment it holds for the activity.
        if (v == backView) {
            dismiss();
        } else if (v == closeView) {
            DialogManager.getInstance().removeAllFragments(activity);
        } else if (v == showOldView) {
            // The icon's selected state remembers the toggle: selected uses
            // HideReturnsTransformationMethod to show plain text, and unselected goes back to
            // masked dots.
            showOldView.setSelected(!showOldView.isSelected());
            if (showOldView.isSelected()) {
                oldPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v == showNewView) {
            showNewView.setSelected(!showNewView.isSelected());
            if (showNewView.isSelected()) {
                newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v == showConfirmView) {
            showConfirmView.setSelected(!showConfirmView.isSelected());
            if (showConfirmView.isSelected()) {
                confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v == confirmButton) {
            submit();
        }
    }

    @Override
    public void initViews(View view) {
        // Passing this as the callback routes every response for this request to onSuccess or
        // onFailure below.
        presenter = new HttpClientImpl(activity, this);
        // View ids are resolved by name at runtime through ResourceUtil rather than through
        // compiled R constants.
        tipText = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_tip_tv"));
        backView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_back_iv"));
        closeView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_close_iv"));
        accountEdit = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_changepsw_account_et"));
        oldPasswordEdit = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_changepsw_oldpassword_et"));
        newPasswordEdit = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_changepsw_newpassword_et"));
        confirmPasswordEdit = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_changepsw_renewpassword_et"));
        showOldView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_changepsw_showoldpassword_iv"));
        showNewView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_changepsw_shownewpassword_iv"));
        showConfirmView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_changepsw_showrenewpassword_iv"));
        confirmButton = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_changepsw_confirm_iv"));

        String tipStr = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_changepwd_str"));
        tipText.setText(tipStr);
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        showOldView.setOnClickListener(this);
        showNewView.setOnClickListener(this);
        showConfirmView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        account = SdkManager.getInstance().getUserConfig().getUserName();
    }

    @Override
    public void onSuccess(String action, String data) {
        try {
            JSONObject json = new JSONObject(data);
            // optInt yields 0 when code is missing or not numeric, so such a reply takes the
            // failure branch and just shows msg.
            int code = json.optInt("code");
            String msg = json.optString("msg");
            if (code == 1) {
                // The raw reply is treated as a login response, with the just-submitted new
                // password, the fast login type and 1 as the last argument.
                SdkManager.getInstance().handleLoginResponse(activity, data, newPassword, Constants.LOGIN_TYPE_FAST, 1);
                ToastUtil.show(activity, msg);
                // The broadcast is sent only when a dialog tagged "qhjhrShowPlatformLogin" is
                // currently held by DialogManager.
                if (DialogManager.getInstance().hasDialog(activity, "qhjhrShowPlatformLogin")) {
                    PlatformLibImpl.getInstance().sendGiftBroadcast(activity, Constants.UPDATE_LOGIN_ACCOUNT_PW);
                }
                dismiss();
            } else {
                ToastUtil.show(activity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON goes down the same error path as network failures,
            // with code -1 and the parser's message.
            onFailure(action, new ErrorInfo(-1, e.getMessage()));
        }
    }

    @Override
    public void onFailure(String action, ErrorInfo errorInfo) {
        // Network and server errors go entirely to SdkDialogs.handleError, with no handling in this
        // dialog.
        SdkDialogs.handleError(activity, errorInfo);
    }
}
