/*
 * Presents the login choices: quick login, Facebook, Google and a platform login, plus links to
 * the agreement and privacy texts. Each click first passes a shared fast-click check, then records
 * an analytics event through SdkApi.submitSdkEvent before acting. The four login routes proceed
 * only while the protocol checkbox is checked, and otherwise show a prompt to agree. The two text
 * links open regardless of the checkbox.
 */
package com.melderia.sdk.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ClickGuard;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.sdk.platform.LoginManager2;
import com.melderia.sdk.thirdparty.FacebookLoginManager;
import com.melderia.sdk.thirdparty.GoogleSignInHelper;

/**
 * Keeps no state beyond view references; consent is read from the checkbox at the moment of each
 * click.
 */
public class LoginOptionsDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout quickLoginLayout;
    private LinearLayout facebookLoginLayout;
    private LinearLayout googleLoginLayout;
    private LinearLayout platformLoginLayout;
    private AppCompatCheckBox protocolCheckBox;
    private TextView agreementText;
    private TextView privacyText;

    @Override
    public String getLayoutName() {
        return "visualizemeals";
    }

    @Override
    public void initViews(View view) {
        // Views are resolved by resource name, so these strings must match ids in the inflated
        // layout.
        quickLoginLayout = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_login_quick_ll"));
        facebookLoginLayout = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_login_facebook_ll"));
        googleLoginLayout = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_login_google_ll"));
        platformLoginLayout = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_login_platform_ll"));
        protocolCheckBox = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_common_protocol_acb"));
        agreementText = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_common_agreement_tv"));
        privacyText = view.findViewById(ResourceUtil.getResourceId(activity,"id", "lseas_common_privacyp_tv"));

        quickLoginLayout.setOnClickListener(this);
        facebookLoginLayout.setOnClickListener(this);
        googleLoginLayout.setOnClickListener(this);
        platformLoginLayout.setOnClickListener(this);
        // The checkbox gets this listener too but matches no branch in onClick. Its clicks pass
        // through the fast-click check and nothing else happens there.
        protocolCheckBox.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);

        // Records that the login view was shown, once for each initViews call.
        SdkApi.submitSdkEvent("login", "show_sdklogin_view");
    }



    @Override
    public void onClick(View v) {
        String message;
        // This throttle comes before every branch, so it covers the login routes, the text links
        // and the checkbox alike.
        if(ClickGuard.isFastClick()){
            message = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_click_fast_tip"));
            ToastUtil.show(activity, message);
            return;
        }

        // The prompt is loaded before branching so all four login routes share it.
        message = activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_aggre"));

        if(v == quickLoginLayout){
            // The event is sent before the consent check, so a tap is recorded even when the login
            // is blocked.
            SdkApi.submitSdkEvent("login", "login_quick");
            if(protocolCheckBox.isChecked()) {
                LoginManager2.getInstance().openLoginPage(activity);
            }else{
                ToastUtil.show(activity, message);
            }
        }else if(v == facebookLoginLayout){
            SdkApi.submitSdkEvent("login", "login_facebook");
            if(protocolCheckBox.isChecked()) {
                FacebookLoginManager.getInstance().login(activity, FacebookLoginManager.LOGIN_MODE_SDK);
            }else{
                ToastUtil.show(activity, message);
            }
        }else if(v == googleLoginLayout){
            SdkApi.submitSdkEvent("login", "login_google");
            if(protocolCheckBox.isChecked()) {
                GoogleSignInHelper.getInstance().signIn(activity, GoogleSignInHelper.TYPE_LOGIN);
            }else{
                ToastUtil.show(activity, message);
            }
        }else if(v == platformLoginLayout){
            SdkApi.submitSdkEvent("login", "login_platform");
            if(protocolCheckBox.isChecked()) {
                DialogManager.getInstance().showPlatformLoginDialog(activity);
            }else{
                ToastUtil.show(activity, message);
            }
        }else if(v == agreementText){
            SdkApi.submitSdkEvent("login", "common_agreement");
            // The agreement and privacy links skip the consent check, so they open whether or not
            // the box is ticked.
            DialogManager.getInstance().showBigTextDialog(activity, "2");
        }else if(v == privacyText){
            SdkApi.submitSdkEvent("login", "common_privacyp");
            DialogManager.getInstance().showBigTextDialog(activity, "1");
        }

    }


}
