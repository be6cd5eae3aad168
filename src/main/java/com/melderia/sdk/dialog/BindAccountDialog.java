/*
 * Shows an account-binding dialog that offers Facebook, Google and email binding and a skip
 * button, with links to two agreement texts. initViews looks up each view by resource name through
 * ResourceUtil and makes the dialog their click listener. onClick tells the views apart by
 * identity. The three binding paths start only when the agreement checkbox is ticked and otherwise
 * show a reminder toast. The skip button just dismisses.
 */
package com.melderia.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.melderia.sdk.thirdparty.FacebookLoginManager;
import com.melderia.sdk.thirdparty.GoogleSignInHelper;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ClickGuard;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;

public class BindAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView agreementText;       //用户协议
    private TextView privacyText;         //隐私协议
    private AppCompatCheckBox agreeCheckBox;   //同意协议
    private LinearLayout facebookLayout;       //facebook登录
    private LinearLayout googleLayout;         //google登录
    private LinearLayout emailLayout;          //email登录
    private Button notYetButton;               //暂不绑定

    /**
     * Views are found by resource name at runtime rather than by generated ids. The checkbox gets
     * no listener because its state is only read when a binding option is clicked.
     */
    @Override
    public void initViews(View view) {
        agreementText = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_common_agreement_tv"));
        privacyText = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_common_privacyp_tv"));
        agreeCheckBox = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_common_protocol_acb"));
        facebookLayout = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_accountbind_facebook_ll"));
        googleLayout = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_accountbind_google_ll"));
        emailLayout = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_accountbind_email_ll"));
        notYetButton = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_accountbind_notyet_btn"));

        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        notYetButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // The skip button bypasses the fast-click guard, and by short-circuit evaluation
        // ClickGuard.isFastClick() is not even called for it. For every other view, a true result
        // from the guard skips the view's action and shows the fast-click toast in the else branch
        // instead.
        if(view == notYetButton || !ClickGuard.isFastClick()) {
            if(view == agreementText) {
                // Both agreement texts open the same big-text dialog and differ only in the string
                // key passed.
                DialogManager.getInstance().showBigTextDialog(activity, "2");
            } else if (view == privacyText) {
                DialogManager.getInstance().showBigTextDialog(activity, "1");
            } else if (view == facebookLayout) {
                // The checkbox is read at click time, so ticking it after the reminder toast lets
                // a retry go through. The same gate guards Google and email binding.
                if (agreeCheckBox.isChecked()) {
                    FacebookLoginManager.getInstance().login(activity, FacebookLoginManager.LOGIN_MODE_TOKEN);
                } else{
                    String msg = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_aggre"));
                    ToastUtil.show(activity, msg);
                }
            } else if (view == googleLayout) {
                if (agreeCheckBox.isChecked()) {
                    GoogleSignInHelper.getInstance().signIn(activity, GoogleSignInHelper.TYPE_BIND);
                } else{
                    String msg = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_aggre"));
                    ToastUtil.show(activity, msg);
                }
            } else if (view == emailLayout) {
                if (agreeCheckBox.isChecked()) {
                    DialogManager.getInstance().showEmailBindDialog(activity);
                } else{
                    String msg = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_aggre"));
                    ToastUtil.show(activity, msg);
                }
            } else if (view == notYetButton) {
                dismiss();
            }
        } else{
            String msg = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_click_fast_tip"));
            ToastUtil.show(activity, msg);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getLayoutName() {
        return "externalgentleman";
    }
}
