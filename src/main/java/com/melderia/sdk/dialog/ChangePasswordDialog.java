/*
 * Collects a new password twice, sends it with the stored user name and login token, and reports
 * the server's answer. initViews looks up every view by resource name, fills the account label
 * from SdkManager's user config, and routes all clicks to onClick. The confirm button passes a
 * fast-click check, then submit checks the agreement box and empty fields before showing a loading
 * view and sending the request through the HttpClientImpl presenter. The reply comes back to
 * onSuccess or onFailure; a code of 1 hands the response and the new password to SdkManager, shows
 * a toast and closes the dialog.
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

import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ErrorInfo;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.armaboardahdview.Callback;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.HttpClient;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.quitsuppressinghdpimpl.HttpClientImpl;
import com.melderia.sdk.util.SdkDialogs;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ClickGuard;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;
import com.melderia.sdk.util.Constants;

/**
 * Acts as both the click listener for its own views and the Callback for its own presenter, so
 * user input and network replies are all handled in this class.
 */
public class ChangePasswordDialog extends BaseDialogFragment implements View.OnClickListener, Callback<String> {

    private TextView tipTextView;
    private TextView accountTextView;
    private ImageView backImageView;
    private ImageView closeImageView;
    private EditText newPasswordEditText, renewPasswordEditText;
    private ImageView showNewPasswordImageView,showRenewPasswordImageView;
    private Button confirmButton;
    private AppCompatCheckBox protocolCheckBox;
    private TextView termsTextView,privacyTextView;
    private HttpClient<String> presenter;
    private EditText extraEditText;
    /**
     * Starts empty and is filled at the end of initViews; newPassword and confirmPassword hold the
     * inputs of the most recent submit.
     */
    private String userName = "";
    private String newPassword = "";
    private String confirmPassword = "";


    @Override
    public String getLayoutName() {
        return "annotationsattacked";
    }

    @Override
    public void initViews(View rootView) {
     // The presenter is bound to this dialog, so onSuccess and onFailure here get the result of
     // every submit.
     presenter = new HttpClientImpl(activity, this);
        // Each name must match an id in the inflated layout; findViewById returns null when no
        // view carries the id, and the listener calls below would then fail.
        tipTextView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_tip_tv"));
        accountTextView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_update_account_tv"));
        termsTextView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_update_Term_of_Service_tv"));
        privacyTextView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_update_privacy_policy_tv"));
        backImageView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_back_iv"));
        closeImageView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_close_iv"));
        newPasswordEditText = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_update_newpassword_et"));
        renewPasswordEditText = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_update_renewpassword_et"));
        showNewPasswordImageView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_update_shownewpassword_iv"));
        showRenewPasswordImageView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_update_showrenewpassword_iv"));
        confirmButton = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_update_confirm_iv"));
        protocolCheckBox = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_update_protocol_acb"));
        String title = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_change_password"));
        tipTextView.setText(title);
        // The label is set only when a config exists and its name is non-empty; otherwise the
        // layout's own text stays.
        if (SdkManager.getInstance().getUserConfig()!=null && !TextUtils.isEmpty(SdkManager.getInstance().getUserConfig().getUserName())){
            accountTextView.setText(SdkManager.getInstance().getUserConfig().getUserName());
        }
        backImageView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        showNewPasswordImageView.setOnClickListener(this);
        showRenewPasswordImageView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        protocolCheckBox.setOnClickListener(this);

        termsTextView.setOnClickListener(this);
        privacyTextView.setOnClickListener(this);
        // Read here without the emptiness check above; an empty name is caught later in submit,
        // which refuses to send.
        userName = SdkManager.getInstance().getUserConfig().getUserName();

    }

    @Override
    public void onClick(View v) {
        // Branches compare view identity against the stored fields, so each branch matches exactly
        // one widget.
        if (v == backImageView) {
            dismiss();
        } else if (v == closeImageView) {
            // Back dismisses only this dialog, while close asks DialogManager to remove every
            // fragment it holds for the activity.
            DialogManager.getInstance().removeAllFragments(activity);
        } else if (v == showNewPasswordImageView) {
            // The icon's selected state is the visibility flag: selected shows plain text through
            // HideReturnsTransformationMethod, unselected masks it again, so two taps restore
            // masking.
            showNewPasswordImageView.setSelected(!showNewPasswordImageView.isSelected());
            if (showNewPasswordImageView.isSelected()) {
                newPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v == showRenewPasswordImageView) {
            // Same toggle for the confirm field, kept independent of the first one.
            showRenewPasswordImageView.setSelected(!showRenewPasswordImageView.isSelected());
            if (showRenewPasswordImageView.isSelected()) {
                renewPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                renewPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }  else if (v == confirmButton) {
            // When ClickGuard reports a fast click, the tap only shows a warning toast and no
            // request is sent.
            if (ClickGuard.isFastClick()) {
                String warning = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_click_fast_tip"));
                ToastUtil.show(activity, warning);
                return;
            }
            submit();
        }
        else if (v == termsTextView) {
            // Terms and privacy open the same text dialog and differ only in the argument passed.
            DialogManager.getInstance().showBigTextDialog(activity,"2");
        } else if (v == privacyTextView) {
            DialogManager.getInstance().showBigTextDialog(activity,"1");
        }

    }

    private void submit() {
     // Read from preferences under LOGIN_TOKEN_KEY, falling back to the default given here when
     // nothing is stored.
     String token = PrefHelper.get(activity, Constants.LOGIN_TOKEN_KEY, "");
        // The inputs are kept in fields so onSuccess can pass the new password on after the
        // request returns.
        newPassword = newPasswordEditText.getText().toString();
        confirmPassword = renewPasswordEditText.getText().toString();

        // Checks run in order, agreement first, then empty fields; each failure shows one toast
        // and stops before any request.
        if (!protocolCheckBox.isChecked()) {
            String warning = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_agreetouseragreement"));
            ToastUtil.show(activity, warning);
        } else {

            // The two passwords are not compared here, so inputs such as abc and abd both pass and
            // are sent as typed.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                String warning = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_inputcannotbenull"));
                ToastUtil.show(activity, warning);
            } else {
                // The loading view appears before the request goes out.
                DialogManager.getInstance().showLoading();
                HashMap<String, String> params = new HashMap<>();
                params.put("name", userName);
                params.put("token", token);
                params.put("new_password", newPassword);
                params.put("confirm_password", confirmPassword);
                // The reply arrives later through this dialog as the callback, in onSuccess or
                // onFailure.
                presenter.request("", SdkApi.changePwdBeforeLoginPath(), params);
            }
        }
    }

    @Override
    public void onSuccess(String type, String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            // optInt gives 0 when the code key is missing, so such a reply falls to the else
            // branch and toasts whatever optString returns for msg.
            int code = jsonObj.optInt("code");
            String msg = jsonObj.optString("msg");
            if (code == 1) {
                // The whole raw response goes to SdkManager together with the password captured at
                // submit time.
                SdkManager.getInstance().handleLoginResponse(activity, result,newPassword,Constants.LOGIN_TYPE_BIND,1);
                String warning = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_passwordchanged"));
                ToastUtil.show(activity, warning);
                dismiss();
            } else {
                ToastUtil.show(activity, msg);
            }
        } catch (JSONException e) {
            // Unparseable replies are only printed; no toast is shown and the dialog stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String type,ErrorInfo error) {
        // Request failures are passed on to SdkDialogs.handleError with the activity.
        SdkDialogs.handleError(activity,error);
    }


}
