/*
 * Lets a user log in with an account and password. initViews binds the views, fills the fields
 * from the first stored account and builds a dropdown of stored accounts; a broadcast can later
 * reload that list. Pressing login runs local checks in attemptLogin, then submitLogin posts the
 * form through an HttpClientImpl whose results come back to onSuccess or onFailure on this same
 * object. The accounts field, the popup and the popupShowing flag are shared by the click, popup
 * and broadcast handlers. For that reason, code that replaces the list also rebuilds the popup, as
 * initViews and the receiver both do.
 */
package com.melderia.sdk.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ErrorInfo;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginAccount;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.armaboardahdview.Callback;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.HttpClient;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.quitsuppressinghdpimpl.HttpClientImpl;
import com.melderia.deliberatelyplaysvadiwwk.triedshillingsistener.AccountRemoveListener;
import com.melderia.sdk.util.RandomUtils;
import com.melderia.sdk.util.SdkDialogs;
import com.melderia.sdk.util.SdkManager;
import com.melderia.sdk.util.UserRepository;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ClickGuard;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;
import com.melderia.sdk.util.Constants;

/**
 * Account and password login dialog. It is also the callback for its own HTTP presenter, so login
 * results arrive in onSuccess and onFailure.
 */
public class LoginDialog extends BaseDialogFragment implements View.OnClickListener, Callback<String> {

    private TextView titleView;
    private ImageView backIcon, closeIcon;
    private RelativeLayout accountLayout;
    private ImageView clearAccountIcon, accountDropdownIcon;
    private EditText accountInput, passwordInput;
    private ImageView clearPasswordIcon;
    private AppCompatCheckBox agreeCheckBox;
    private TextView agreementView, privacyView;
    private Button loginButton, registerButton, changePasswordButton, forgotPasswordButton;
    /**
     * Trimmed inputs of the latest login attempt; the password is kept here so onSuccess can hand
     * it to SdkManager after the server accepts it.
     */
    private String account = "";
    private String password = "";
    /**
     * Mirrors whether the dropdown is open, so togglePopup knows whether to show or dismiss it.
     */
    private boolean popupShowing = false;
    private HttpClient<String> presenter;
    private AccountPopupWindow<LoginAccount> accountPopup;
    private String cachedAccount, cachedPassword;
    /**
     * Stored accounts as last loaded from UserRepository; the same list is given to the popup, and
     * onItemClick maps a tapped row back to an entry by index into it.
     */
    private List<LoginAccount> accounts = null;

    /**
     * 账号切换时删除账号的监听
     */
	private AccountRemoveListener accountRemoveListener = new AccountRemoveListener() {
        // Removes the entry at the given position and persists the shortened list, then reads
        // storage back. It fills the fields from the first remaining entry, or clears both fields
        // when no account is left. A null or empty list leaves everything untouched.
        @Override
        public void onRemove(int position, List<LoginAccount> list) {
            if (list != null && list.size() > 0) {
                list.remove(position);
                UserRepository.saveAccounts(activity, list);
                popupShowing = false;

                // Reading storage back means the fields show whatever saveAccounts stored; for
                // example, removing the first of two accounts fills in the one that was second.
                List<LoginAccount> loginAccounts = UserRepository.getAccounts(activity);
                if (loginAccounts != null && loginAccounts.size() > 0) {
                    LoginAccount loginAccount = loginAccounts.get(0);
                    accountInput.setText(loginAccount.getAccount());
                    passwordInput.setText(loginAccount.getPassword());
                } else {
                    accountInput.setText("");
                    passwordInput.setText("");
                }
            }
        }
    };
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Runs on each dismissal of the popup, so the next tap on the dropdown icon opens it
            // again instead of trying to close it.
            popupShowing = false;
        }
    };
    private AdapterView.OnItemClickListener popupItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            accountPopup.dismiss();
            popupShowing = false;
            // The position is read from the accounts field, so that field must match the list the
            // popup shows.
            LoginAccount loginAccount = accounts.get(position);
            accountInput.setText(loginAccount.getAccount());
            passwordInput.setText(loginAccount.getPassword());
        }
    };
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the "msg" extra equals UPDATE_LOGIN_ACCOUNT_PW, the same constant
            // registerLoginReceiver uses as the action. It then reloads the stored accounts,
            // refills the fields and builds a new popup around the new list, so the popup and the
            // accounts field index the same entries. Any exception, including one from a missing
            // "msg" extra, is caught and printed.
            try {
                LogUtil.info("myBroadcastReceive " + intent.getStringExtra("msg"));
                if (intent.getStringExtra("msg").equals(Constants.UPDATE_LOGIN_ACCOUNT_PW)) {

                    accounts = UserRepository.getAccounts(activity);
                    fillRememberedAccount();
                    accountPopup = new AccountPopupWindow<>(activity, accounts, popupItemClickListener, accountRemoveListener);
                    accountPopup.setOnDismissListener(popupDismissListener);
                } else {
                    LogUtil.info("myBroadcastReceive un onRestart ");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void initViews(View view) {
        // Results of presenter.request come back to this dialog through onSuccess and onFailure.
        presenter = new HttpClientImpl(activity, this);
        titleView = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_toptile_tip_tv"));
        backIcon = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_toptile_back_iv"));
        closeIcon = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_toptile_close_iv"));
        accountLayout = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_platformlogin_account_rl"));
        clearAccountIcon = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_platformlogin_accountdel_iv"));
        accountDropdownIcon = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_platformlogin_accountdown_iv"));
        clearPasswordIcon = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_platformlogin_passworddel_iv"));
        accountInput = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_platformlogin_account_et"));
        passwordInput = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_platformlogin_password_et"));
        agreeCheckBox = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_common_protocol_acb"));
        agreementView = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_common_agreement_tv"));
        privacyView = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_common_privacyp_tv"));
        loginButton = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_platformlogin_login_btn"));
        registerButton = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_platformlogin_regist_btn"));
        changePasswordButton = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_platformlogin_changepwd"));
        forgotPasswordButton = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_platformlogin_forgetpwd"));

        // The shared header gets the account-login title and a hidden close icon, which leaves the
        // back icon, wired to dismiss, as the way out.
        String hintTitle = activity.getString(ResourceUtil.getResourceId(activity, "string",
                "slmmrvd_accountlogin_str"));
        titleView.setText(hintTitle);
        backIcon.setOnClickListener(this);
        closeIcon.setVisibility(View.GONE);
        accountLayout.setOnClickListener(this);
        clearAccountIcon.setOnClickListener(this);
        accountDropdownIcon.setOnClickListener(this);
        clearPasswordIcon.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        changePasswordButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        accounts = UserRepository.getAccounts(activity);
        fillRememberedAccount();
        accountPopup = new AccountPopupWindow<>(activity, accounts, popupItemClickListener, accountRemoveListener);
        accountPopup.setOnDismissListener(popupDismissListener);
        // The receiver is registered last, after the fields and popup it touches exist; onDestroy
        // unregisters it.
        registerLoginReceiver();
    }

    /**
     * Registers for the UPDATE_LOGIN_ACCOUNT_PW action on the hosting activity; if this fails, the
     * error is printed and no refresh broadcasts arrive.
     */
    private void registerLoginReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.UPDATE_LOGIN_ACCOUNT_PW);
            activity.registerReceiver(loginReceiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the identity of the tapped view. Login proceeds only when the agreement box is
     * checked; otherwise a toast asks for consent. The agreement and privacy texts open the same
     * large-text dialog with "2" and "1" respectively. Taps on accountLayout and the checkbox
     * match no branch here.
     */
    @Override
    public void onClick(View view) {
        if (view == backIcon) {
            dismiss();
        } else if (view == accountDropdownIcon) {
            togglePopup();
        } else if (view == clearPasswordIcon) {
            passwordInput.setText("");
        } else if (view == clearAccountIcon) {
            accountInput.setText("");
        } else if (view == loginButton) {
            if (agreeCheckBox.isChecked()) {
                attemptLogin();
            } else {
                String tipContent = activity.getString(ResourceUtil.getResourceId(activity, "string",
                        "slmmrvd_please_aggre"));
                ToastUtil.show(activity, tipContent);
            }
        } else if (view == registerButton) {
            DialogManager.getInstance().showRegisterDialog(activity);
        } else if (view == changePasswordButton) {
            DialogManager.getInstance().showChangePswDialog(activity);
        } else if (view == forgotPasswordButton) {
            DialogManager.getInstance().showFindPswDialog(activity);
        } else if (view == agreementView) {
            DialogManager.getInstance().showBigTextDialog(activity, "2");
        } else if (view == privacyView) {
            DialogManager.getInstance().showBigTextDialog(activity, "1");
        }
    }

    @Override
    public String getLayoutName() {
        return "repressedconquests";
    }

    /**
     * Checks the trimmed inputs in a fixed order and shows the toast for the first check that
     * fails: empty account, empty password, account shorter than 6, password shorter than 6, then
     * ClickGuard.isFastClick. For example, an account typed as " abc12 " trims to "abc12", whose
     * length of 5 fails the third check. ClickGuard is consulted only once the input is valid, and
     * submitLogin runs only when every check passes.
     */
    private void attemptLogin() {
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            String tipContent = activity.getString(ResourceUtil.getResourceId(activity, "string",
                    "slmmrvd_login_account_null"));
            ToastUtil.show(activity, tipContent);
        } else if (TextUtils.isEmpty(password)) {
            String tipContent = activity.getString(ResourceUtil.getResourceId(activity, "string",
                    "slmmrvd_login_psd_null"));
            ToastUtil.show(activity, tipContent);
        } else if (account.length() < 6) {
            String tipContent = activity.getString(ResourceUtil.getResourceId(activity, "string",
                    "slmmrvd_login_account_less6"));
            ToastUtil.show(activity, tipContent);
        } else if (password.length() < 6) {
            String tipContent = activity.getString(ResourceUtil.getResourceId(activity, "string",
                    "slmmrvd_login_psd_less6"));
            ToastUtil.show(activity, tipContent);
        } else if (ClickGuard.isFastClick()) {
            String tipContent = activity.getString(ResourceUtil.getResourceId(activity, "string",
                    "slmmrvd_click_fast_tip"));
            ToastUtil.show(activity, tipContent);
        } else {
            submitLogin();
        }
    }

    private void submitLogin() {
        DialogManager.getInstance().showLoading();
        // The account goes out under the key "name"; "channel" and "channel_id" are fixed values
        // sent with every login.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", account);
        params.put("password", password);
        params.put("channel", "krw");
        params.put("channel_id", "3");
        // The URL from getLoginUrl is also what onSuccess matches against.
        presenter.request("", getLoginUrl(), params);
    }

    /**
     * Built from two pieces by RandomUtils.concatStrings. onSuccess compares incoming URLs with this same
     * call, so both sides always agree.
     */
    public static String getLoginUrl() {
        String prefix = "sdk/lo";
        // concatStrings receives "sdk/lo" and "gin"; whatever it returns is the path that
        // submitLogin sends to and onSuccess matches.
        return RandomUtils.concatStrings(prefix, "gin");
    }

    @Override
    public void onSuccess(String url, String response) {
        // Responses for other URLs are ignored. For the login URL, the JSON "code" decides the
        // outcome: 1 means success. Any other value, including 0 from optInt when the key is
        // absent, shows the server's "msg" as a toast and leaves the dialog open.
        if (getLoginUrl().equals(url)) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                int code = jsonObj.optInt("code");
                String msg = jsonObj.optString("msg");
                if (code == 1) {
                    // On success this dialog is dismissed first. Then the raw response and the
                    // password typed for this attempt are handed to SdkManager with
                    // LOGIN_TYPE_BIND and 1, and finally DialogManager is asked to remove all
                    // fragments from the activity.
                    dismiss();
                    SdkManager.getInstance().handleLoginResponse(activity, response, password,Constants.LOGIN_TYPE_BIND,1);
                    DialogManager.getInstance().removeAllFragments(activity);
                } else {
                    ToastUtil.show(activity, msg);
                }
            } catch (JSONException e) {
                // A malformed response is shown and reported as a failed login.
                e.printStackTrace();
                onFailure(url, new ErrorInfo(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void onFailure(String url, ErrorInfo errorInfo) {
        // A null errorInfo is ignored. Otherwise the error is shown through SdkDialogs and
        // reported under "login" as the code and message joined by a space; for example, -1 and
        // "Unexpected end" give "-1 Unexpected end".
        if (errorInfo != null) {
            SdkDialogs.handleError(activity, errorInfo);
            String log = errorInfo.getCode() + " " + errorInfo.getMsg();
            SdkApi.submitErrorReport(log, "login");
        }
    }

    /**
     * Flips popupShowing, then shows the popup below accountLayout or dismisses it; the flag flips
     * even when accountPopup is null, in which case nothing appears.
     */
    private void togglePopup() {
        if (popupShowing) {
            popupShowing = false;
            if (accountPopup != null) {
                accountPopup.dismiss();
            }
        } else {
            popupShowing = true;
            if (accountPopup != null) {
                accountPopup.showAsDropDown(accountLayout);
            }
        }
    }

    /**
     * Copies the first stored account into the cached fields and the inputs. An entry with an
     * empty account name clears both inputs, a null or empty list leaves them as they are, and
     * exceptions are caught and printed.
     */
    private void fillRememberedAccount() {
        try {
            if (accounts != null && accounts.size() > 0) {
                LoginAccount loginAccount = accounts.get(0);
                cachedAccount = loginAccount.getAccount();
                cachedPassword = loginAccount.getPassword();
                LogUtil.debug("setRememberAccount:  cacheaccount--- >  " + cachedAccount);
                if (!TextUtils.isEmpty(cachedAccount)) {
                    accountInput.setText(cachedAccount);
                    passwordInput.setText(cachedPassword);
                } else {
                    accountInput.setText(null);
                    passwordInput.setText(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("copy comm dialog onDestroy");
        // loginReceiver is set when the object is built, so in practice only the activity check
        // can fail here.
        if (activity != null && loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
        }
    }
}
