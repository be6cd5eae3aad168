/*
 * Collects an account and password for registration. initViews binds the views by id name and
 * routes every click to onClick, which opens the agreement or privacy text, clears a field, or
 * goes back. Registration runs submitRegister only when the protocol box is checked. It checks the
 * trimmed inputs in order, stopping at the first failure with a localized toast, and otherwise
 * reports an event and calls SdkApi.generateAccount.
 */
package com.melderia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ClickGuard;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;

public class RegisterDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView titleText;
    private ImageView backImage;
    private ImageView closeImage;
    private AppCompatCheckBox protocolCheckBox;
    private TextView agreementText;
    private TextView privacyText;
    private EditText accountEdit;
    private EditText passwordEdit;
    private ImageView clearAccountImage;
    private ImageView clearPasswordImage;
    private Button registerButton;

    @Override
    public String getLayoutName() {
        return "practicallylikely";
    }

    @Override
    public void initViews(View rootView) {
        titleText = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_tip_tv"));
        backImage = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_back_iv"));
        closeImage = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_close_iv"));
        protocolCheckBox = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_common_protocol_acb"));
        agreementText = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_common_agreement_tv"));

        privacyText = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_common_privacyp_tv"));
        accountEdit = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_register_account_et"));
        passwordEdit = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_register_password_et"));
        clearAccountImage = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_register_accountdel_iv"));
        clearPasswordImage = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_register_pwddel_iv"));
        registerButton = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_register_entergame_btn"));

        String registerTitle = activity.getString(ResourceUtil.getResourceId(activity, "string",
                "slmmrvd_register_str"));
        titleText.setText(registerTitle);

        backImage.setOnClickListener(this);
        // The checkbox gets the listener, but onClick has no branch for it; its checked state is
        // read only when register is tapped.
        protocolCheckBox.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        clearAccountImage.setOnClickListener(this);
        clearPasswordImage.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Close is hidden, which leaves back as the way out; back just dismisses this dialog.
        closeImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == backImage) {
            dismiss();
        } else if (view == agreementText) {
            // The agreement asks DialogManager for text "2" and the privacy link asks for "1".
            DialogManager.getInstance().showBigTextDialog(activity, "2");
        } else if (view == privacyText) {
            DialogManager.getInstance().showBigTextDialog(activity, "1");
        } else if (view == clearAccountImage) {
            accountEdit.setText("");
        } else if (view == clearPasswordImage) {
            passwordEdit.setText("");
        } else if (view == registerButton) {
            // With the checkbox unticked nothing is validated or sent; only a toast appears.
            if (protocolCheckBox.isChecked()) {
                submitRegister();
            } else {
                String tip = activity.getString(ResourceUtil.getResourceId(activity, "string",
                        "slmmrvd_please_aggre"));
                ToastUtil.show(activity, tip);
            }
        }
    }

    private void submitRegister() {
        // Both inputs are trimmed before every check, so "  abc12  " becomes "abc12", which has
        // length 5 and fails the six-character minimum.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Checks run in this order: empty account, empty password, short account, short password,
        // then fast click. Each failure shows its own toast and returns.
        if (TextUtils.isEmpty(account)) {
            String tip = activity.getString(ResourceUtil.getResourceId(activity, "string",
                    "slmmrvd_login_account_null"));
            ToastUtil.show(activity, tip);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            String tip = activity.getString(ResourceUtil.getResourceId(activity, "string",
                    "slmmrvd_login_psd_null"));
            ToastUtil.show(activity, tip);
            return;
        }
        // Six is the minimum length for both fields; no upper bound or character rule is checked
        // here.
        if (account.length() < 6) {
            String tip = activity.getString(ResourceUtil.getResourceId(activity, "string",
                    "slmmrvd_login_account_less6"));
            ToastUtil.show(activity, tip);
            return;
        }
        if (password.length() < 6) {
            String tip = activity.getString(ResourceUtil.getResourceId(activity, "string",
                    "slmmrvd_login_psd_less6"));
            ToastUtil.show(activity, tip);
            return;
        }
        // The fast-click guard runs last, so rapid taps with invalid input still get the
        // validation toast.
        if (ClickGuard.isFastClick()) {
            String tip = activity.getString(ResourceUtil.getResourceId(activity, "string",
                    "slmmrvd_click_fast_tip"));
            ToastUtil.show(activity, tip);
            return;
        }
        //提交注册

        SdkApi.submitSdkEvent("login", "register");
        // The event is reported before the account call, and "3" is passed to generateAccount as
        // given.
        SdkApi.generateAccount(activity, account, password, "3");
    }
}
