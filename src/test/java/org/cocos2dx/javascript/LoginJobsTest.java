/*
 * Drives the SDK's login screens end to end under Robolectric against TestHost's server. Each test
 * launches the activity, points the portal at that server, and opens dialogs through GameUtil or
 * the SDK. It taps their views by resource id and waits until the game receives its answer as a
 * JavaScript call recorded in the bridge's scripts. Accounts, tokens and mailed codes live on the
 * server across launches, so tests make unique account names and put back any server data they
 * change. The helpers build on each other: quickLogin uses openOptions, which uses tap,
 * awaitDialog and the fragment lookup in view.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginAccount;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginResponse;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.lseasplatform.TjzsjPlatformLib;
import com.melderia.sdk.dialog.DialogManager;
import com.melderia.sdk.dialog.EmailBindDialog;
import com.melderia.sdk.dialog.LoginDialog;
import com.melderia.sdk.util.Constants;
import com.melderia.sdk.util.DeviceInfo;
import com.melderia.sdk.util.SdkManager;
import com.melderia.sdk.util.UserRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * These are the fragment tags the SDK gives its dialogs. view finds fragments by them and
     * shown asks DialogManager about them, so a tag change in the SDK must be matched here.
     */
    private static final String OPTIONS = "cmkjhShowSDKLoginDialog", LOGIN = "qhjhrShowPlatformLogin", REGISTER = "cmkjhShowRegister",
            FIND = "cmkjhFindPswDialog", CHANGE = "cmkjhChangePswDialog", UPDATE = "qhjhrUpdatePswDialog", TEXT = "qhjhrBigTextDialog",
            BIND = "qhjhrAccountBindDialog", EMAIL = "cmkjhEmailBindDialog";
    private AppActivity activity;

    /**
     * Tests call this again to act as a fresh app start. The portal URL is set after each launch,
     * before any login request.
     */
    private void start() throws Exception {
        activity = TestHost.launch();
        GameUtil.initPortal("http://127.0.0.1:" + TestHost.server.getPort() + "/portal");
    }

    private int id(String name) {
        return ResourceUtil.getResourceId(activity, "id", name);
    }

    /**
     * The test fails when no fragment has the tag. The id is then looked up in the fragment's
     * dialog window, so a missing id gives null.
     */
    private View view(String tag, String id) {
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, f);
        return f.getDialog().findViewById(id(id));
    }

    private void tap(String tag, String id) {
        // Waiting 1.1 s before each tap keeps it clear of the SDK's fast-tap check. The
        // wrong-password case clicks a second time without this wait to bring up the fast-tap tip.
        // Idling the main looper afterwards runs the click's posted work.
        SystemClock.sleep(1100);
        view(tag, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String tag, String id, String text) {
        ((TextView) view(tag, id)).setText(text);
    }

    private boolean shown(String tag) {
        return DialogManager.getInstance().hasDialog(activity, tag);
    }

    private void awaitDialog(String tag) throws InterruptedException {
        TestHost.await("dialog " + tag, () -> shown(tag));
    }

    private String awaitLogin(String id) throws InterruptedException {
        // The game's login answer is a nativeHandler call with the request id and a string
        // starting "username=". The first recorded match is returned, so each login within a test
        // uses its own request id.
        String prefix = "window.NativeUtil.nativeHandler('" + id + "', 'username=";
        TestHost.await("the game's login answer", () -> scripts.stream().anyMatch(s -> s.startsWith(prefix)));
        return scripts.stream().filter(s -> s.startsWith(prefix)).findFirst().get();
    }

    /** The answer the game gets for the SDK's current user. */
    private static String answerOf(String id) {
        LoginResponse.UserInfo user = SdkManager.getInstance().getUserConfig();
        // Fields are joined with ';': username carries the user id, token the current token and
        // nickname the user name.
        return "window.NativeUtil.nativeHandler('" + id + "', 'username=" + user.getUserId() + ";token=" + user.getToken()
                + ";nickname=" + user.getUserName() + "')";
    }

    @Test
    public void startLoginWithoutATokenOpensTheOptionsAndAQuickLoginRunsTheWholeAfterLoginChain() throws Exception {
        start();
        // Setting is_show_guide in the server's login data makes this login open the guide dialog.
        // The finally sets it back to 0 so later tests log in without it.
        TestHost.server.data().getJSONObject("login").put("is_show_guide", 1);
        try {
            quickLogin("login-1");
            awaitDialog("cmkjhAppGuideDialog");
        } finally {
            TestHost.server.data().getJSONObject("login").put("is_show_guide", 0);
        }
        LoginResponse.UserInfo user = SdkManager.getInstance().getUserConfig();
        assertEquals(answerOf("login-1"), awaitLogin("login-1"));
        // The token must appear in no log line under either tag.
        assertFalse("the portal's log keeps the token out", logged("OkHttpUtil", user.getToken()) || logged("Portal", user.getToken()));
        assertEquals("4", user.getLoginType());
        LoginAccount saved = UserRepository.getAccounts(activity).get(0);
        assertEquals(user.getUserName(), saved.getAccount());
        // A quick login's remembered password is the device number in decimal, the same text
        // DeviceInfo.getDefaultPassword builds.
        assertEquals(String.valueOf(DeviceInfo.getDeviceNumber()), saved.getPassword());
        assertEquals(user.getToken(), PrefHelper.get(activity, Constants.LOGIN_TOKEN_KEY, ""));
        assertFalse("not dismissed: the login options", shown(OPTIONS));
        // The after-login requests finish in no fixed order, so all of them are polled together.
        // The wait needs two unread messages, comment and recharge data, the float ball on screen,
        // the bind-state and recharge log lines, and a push-data report carrying this token.
        TestHost.await("the after-login requests", () -> SdkManager.getInstance().unreadCount == 2
                && SdkManager.getInstance().getCommentInfo().getData() != null
                && SdkManager.getInstance().getRechargeInfo().getData() != null
                && ball() != null
                && logged("SDKPartner", "onfirrdaBindAccountResult ret: 未绑定") && logged("SdkLog", "MyRecharge:")
                && TestHost.server.reports(SdkApi.upPushDataPath()).stream().anyMatch(r -> user.getToken().equals(r.get("token"))));
        TextView tip = activity.findViewById(id("lseas_successlogin_uname_tv"));
        assertEquals(user.getUserName(), tip.getText().toString());
    }

    @Test
    public void aPortalAnswerWithoutACodeShowsThePortalsFailure() throws Exception {
        // A second server on a free port (port 0) answers every path with the two-byte body "{}",
        // which has no code field. Stopping it in finally frees the port even when the wait fails.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        portal.start();
        try {
            activity = TestHost.launch();
            GameUtil.initPortal("http://127.0.0.1:" + portal.getAddress().getPort() + "/portal");
            openOptions("login-1");
            tap(OPTIONS, "lseas_login_quick_ll");
            // The expected toast joins the portal failure prefix with org.json's message for a
            // missing key.
            TestHost.await("the portal's failure", () -> ShadowToast.showedToast("Portal验证失败 code:No value for code"));
        } finally {
            portal.stop(0);
        }
    }

    @Test
    public void startLoginWithAStoredTokenRefreshesItOnTheServerWithoutADialog() throws Exception {
        // The second start acts as a relaunch with the first login's token still stored.
        start();
        String first = quickLogin("login-1");
        start();
        GameUtil.startLogin("login-2");
        String second = awaitLogin("login-2");
        assertEquals(answerOf("login-2"), second);
        // The first answer must not contain the current token, so the refresh must have issued a
        // new one.
        assertFalse("a new token", first.contains(SdkManager.getInstance().getUserConfig().getToken()));
        assertFalse(shown(OPTIONS));
    }

    @Test
    public void aStoredTokenRefusedByTheServerOrAtItsExpiryOpensTheOptions() throws Exception {
        start();
        quickLogin("login-1");
        // Logging out through SdkApi ends the session on the server, and the next launch's
        // startLogin must then fall back to the options.
        SdkApi.logout(activity);
        TestHost.await("the server's logout", () -> logged("SdkLog", "logout  {"));
        start();
        GameUtil.startLogin("login-2");
        awaitDialog(OPTIONS);

        // A refresh that the server fails (HTTP 500) also leaves the choice to the user.
        quickLogin("login-3");
        start();
        JSONObject guide = TestHost.server.data().getJSONObject("login");
        // remove returns the old value of is_show_guide, so the finally can put it back unchanged
        // for later tests.
        Object shown = guide.remove("is_show_guide");
        try {
            GameUtil.startLogin("login-4");
            awaitDialog(OPTIONS);
        } finally {
            guide.put("is_show_guide", shown);
        }

        start();
        // The expiry is stored in seconds. Storing the current time makes the token count as
        // expired when startLogin runs, which opens the options and clears the stored token and
        // login result.
        PrefHelper.put(activity, Constants.LOGIN_TOKEN_EXPIRE_KEY, System.currentTimeMillis() / 1000);
        GameUtil.startLogin("login-5");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(OPTIONS));
        // A default of "x" tells a cleared value ("") apart from a missing one.
        assertEquals("", PrefHelper.get(activity, Constants.LOGIN_TOKEN_KEY, "x"));
        assertEquals("", PrefHelper.get(activity, Constants.LOGIN_RES_KEY, "x"));
    }

    @Test
    public void accountLoginPicksAndDeletesRememberedAccountsAndLogsIn() throws Exception {
        start();
        String first = account("first"), second = account("second");
        // The list is stored newest first, so the account field starts with second.
        UserRepository.saveAccounts(activity, new ArrayList<>(Arrays.asList(remembered(second), remembered(first))));
        openAccountLogin("login-1");
        assertEquals(second, text(LOGIN, "lseas_platformlogin_account_et"));

        tap(LOGIN, "lseas_platformlogin_accountdown_iv");
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView rows = popup.getContentView().findViewById(id("lseas_account_popup_lv"));
        assertEquals(2, rows.getAdapter().getCount());
        // Position 1 is first, the older entry. Picking it fills both fields and closes the popup.
        rows.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        assertEquals(first, text(LOGIN, "lseas_platformlogin_account_et"));
        assertEquals("pw-" + first, text(LOGIN, "lseas_platformlogin_password_et"));

        tap(LOGIN, "lseas_platformlogin_accountdown_iv");
        // Row 0's delete icon removes second both from the popup and from storage.
        rows.getAdapter().getView(0, null, rows).findViewById(id("lseas_account_item_del_iv")).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(first, UserRepository.getAccounts(activity).get(0).getAccount());

        // The password change runs from the account login dialog. Afterwards the popup must list
        // exactly what storage holds, in the same order and with the new password.
        tap(LOGIN, "lseas_platformlogin_changepwd");
        awaitDialog(CHANGE);
        type(CHANGE, "lseas_changepsw_account_et", first);
        type(CHANGE, "lseas_changepsw_oldpassword_et", "pw-" + first);
        type(CHANGE, "lseas_changepsw_newpassword_et", "newpass1");
        type(CHANGE, "lseas_changepsw_renewpassword_et", "newpass1");
        tap(CHANGE, "lseas_changepsw_confirm_iv");
        TestHost.await("the change", () -> !shown(CHANGE));
        tap(LOGIN, "lseas_platformlogin_accountdown_iv");
        rows = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id("lseas_account_popup_lv"));
        List<LoginAccount> stored = UserRepository.getAccounts(activity);
        assertEquals(stored.size(), rows.getAdapter().getCount());
        for (int i = 0; i < stored.size(); i++) {
            LoginAccount row = (LoginAccount) rows.getAdapter().getItem(i);
            assertEquals(stored.get(i).getAccount() + "/" + stored.get(i).getPassword(), row.getAccount() + "/" + row.getPassword());
        }
        rows.performItemClick(null, 0, 0);
        assertEquals(first, text(LOGIN, "lseas_platformlogin_account_et"));
        assertEquals("newpass1", text(LOGIN, "lseas_platformlogin_password_et"));

        // The agreement box must be ticked before the login button is accepted.
        tap(LOGIN, "lseas_common_protocol_acb");
        tap(LOGIN, "lseas_platformlogin_login_btn");
        assertTrue(awaitLogin("login-1").endsWith(";nickname=" + first + "')"));
        assertFalse(shown(LOGIN));
    }

    @Test
    public void accountLoginChecksItsInputTheAgreementAndFastTapsAndShowsTheServersRefusal() throws Exception {
        start();
        String name = account("check");
        openAccountLogin("login-1");
        tap(LOGIN, "lseas_platformlogin_login_btn");
        // With the agreement unticked, the login is refused before any input check.
        assertEquals(string("slmmrvd_please_aggre"), ShadowToast.getTextOfLatestToast());
        tap(LOGIN, "lseas_common_protocol_acb");
        // Each case gives an account, a password and the string resource expected as a toast. The
        // cases are a blank account, an empty password, a five-character account and a
        // five-character password.
        String[][] cases = {{" ", "secret1", "slmmrvd_login_account_null"}, {name, "", "slmmrvd_login_psd_null"},
                {"abcde", "secret1", "slmmrvd_login_account_less6"}, {name, "12345", "slmmrvd_login_psd_less6"}};
        for (String[] c : cases) {
            type(LOGIN, "lseas_platformlogin_account_et", c[0]);
            type(LOGIN, "lseas_platformlogin_password_et", c[1]);
            tap(LOGIN, "lseas_platformlogin_login_btn");
            assertEquals(c[2], string(c[2]), ShadowToast.getTextOfLatestToast());
        }
        type(LOGIN, "lseas_platformlogin_account_et", name);
        type(LOGIN, "lseas_platformlogin_password_et", "wrong-password");
        tap(LOGIN, "lseas_platformlogin_login_btn");
        // A second click right after the tap, without tap's wait, must show the fast-tap tip. The
        // first request still gets the server's refusal.
        view(LOGIN, "lseas_platformlogin_login_btn").performClick();
        TestHost.await("the server's answer", () -> ShadowToast.showedToast("Wrong password"));
        assertTrue(ShadowToast.showedToast(string("slmmrvd_click_fast_tip")));
        assertFalse(SdkManager.getInstance().isLoggedIn());
    }

    @Test
    public void registerRefusesATakenNameThenRegistersAndLogsIn() throws Exception {
        start();
        // nanoTime modulo 10^9 gives a suffix of up to nine digits, so names rarely repeat on the
        // server.
        String taken = account("taken"), name = "reg" + System.nanoTime() % 1000000000;
        openAccountLogin("login-1");
        tap(LOGIN, "lseas_platformlogin_regist_btn");
        awaitDialog(REGISTER);
        tap(REGISTER, "lseas_common_protocol_acb");
        type(REGISTER, "lseas_register_account_et", taken);
        type(REGISTER, "lseas_register_password_et", "secret1");
        // The server refuses the taken name, and the same dialog then registers under a new name.
        tap(REGISTER, "lseas_register_entergame_btn");
        TestHost.await("the server's refusal", () -> ShadowToast.showedToast("This account name is taken"));
        type(REGISTER, "lseas_register_account_et", name);
        tap(REGISTER, "lseas_register_entergame_btn");
        assertTrue(awaitLogin("login-1").endsWith(";nickname=" + name + "')"));
        // Registration remembers the new account first, with the password typed in.
        assertEquals("secret1", UserRepository.getAccounts(activity).get(0).getPassword());
        assertFalse(shown(REGISTER));
    }

    @Test
    public void findPasswordMailsACodeResetsThePasswordAndLogsIn() throws Exception {
        start();
        String name = account("find"), email = name + "@example.com";
        // Setup goes straight to the server: log in for a token, mail a code, and bind the email
        // with that code. This gives the account an email to recover through.
        JSONObject login = post(LoginDialog.getLoginUrl(), "name", name, "password", "pw-" + name);
        String token = login.getJSONObject("data").getString("token");
        post(SdkApi.sendEmailVcodePath(), "token", token, "name", name, "email", email);
        post(EmailBindDialog.getEmailActionType(), "token", token, "name", name, "email", email, "vcode", TestHost.server.lastMailedCode(email));
        openAccountLogin("login-1");
        tap(LOGIN, "lseas_platformlogin_forgetpwd");
        awaitDialog(FIND);
        type(FIND, "lseas_findpsw_account_et", name);
        type(FIND, "lseas_findpsw_email_et", email);
        tap(FIND, "lseas_findpsw_emailcode_send_btn");
        // The send button's text ending in "S" is taken as the sign the code went out.
        TestHost.await("the mailed code", () -> TestHost.server.lastMailedCode(email) != null && text(FIND, "lseas_findpsw_emailcode_send_btn").endsWith("S"));
        type(FIND, "lseas_findpsw_password_et", "newpass1");
        // A wrong code is refused first. The real code from the server then resets the password
        // and logs in.
        type(FIND, "lseas_findpsw_emailcode_et", "wrong");
        tap(FIND, "lseas_findpsw_password_btn");
        TestHost.await("the server's refusal", () -> ShadowToast.showedToast("Wrong or expired code"));
        type(FIND, "lseas_findpsw_emailcode_et", TestHost.server.lastMailedCode(email));
        tap(FIND, "lseas_findpsw_password_btn");
        assertTrue(awaitLogin("login-1").endsWith(";nickname=" + name + "')"));
        assertEquals("newpass1", UserRepository.getAccounts(activity).get(0).getPassword());
        assertFalse(shown(FIND));
    }

    @Test
    public void changePasswordBeforeLoginChecksTheInputAndRefreshesTheOpenLoginDialog() throws Exception {
        start();
        String name = account("chg");
        UserRepository.saveAccounts(activity, new ArrayList<>(Arrays.asList(remembered(name))));
        openAccountLogin("login-1");
        tap(LOGIN, "lseas_platformlogin_changepwd");
        awaitDialog(CHANGE);
        type(CHANGE, "lseas_changepsw_account_et", name);
        type(CHANGE, "lseas_changepsw_oldpassword_et", "not-the-password");
        type(CHANGE, "lseas_changepsw_newpassword_et", "newpass1");
        type(CHANGE, "lseas_changepsw_renewpassword_et", "newpass2");
        // Mismatched new passwords are caught in the dialog itself, so the toast is checked at
        // once. The wrong old password needs the server, so that refusal is awaited.
        tap(CHANGE, "lseas_changepsw_confirm_iv");
        assertEquals(string("slmmrvd_differentpwd_str"), ShadowToast.getTextOfLatestToast());
        type(CHANGE, "lseas_changepsw_renewpassword_et", "newpass1");
        tap(CHANGE, "lseas_changepsw_confirm_iv");
        TestHost.await("the server's refusal", () -> ShadowToast.showedToast("Wrong password"));
        type(CHANGE, "lseas_changepsw_oldpassword_et", "pw-" + name);
        tap(CHANGE, "lseas_changepsw_confirm_iv");
        // A successful change fills the open login dialog's password field. A direct server login
        // with the new password must then return code 1.
        TestHost.await("the change", () -> "newpass1".equals(text(LOGIN, "lseas_platformlogin_password_et")));
        assertEquals(name, text(LOGIN, "lseas_platformlogin_account_et"));
        assertFalse(shown(CHANGE));
        assertEquals(1, post(LoginDialog.getLoginUrl(), "name", name, "password", "newpass1").getInt("code"));
    }

    @Test
    public void changePasswordAfterLoginFromTheFloatPanelNeedsTheAgreementAndUsesTheToken() throws Exception {
        start();
        quickLogin("login-1");
        String name = SdkManager.getInstance().getUserConfig().getUserName();
        // After a login, the float panel's password row opens the update dialog, which shows the
        // account name and asks for no old password.
        panelRow("lseas_float_psw_tv");
        awaitDialog(UPDATE);
        assertEquals(name, text(UPDATE, "lseas_update_account_tv"));
        type(UPDATE, "lseas_update_newpassword_et", "newpass1");
        type(UPDATE, "lseas_update_renewpassword_et", "newpass1");
        tap(UPDATE, "lseas_update_confirm_iv");
        // Without the agreement, the dialog refuses the change before any request.
        assertEquals(string("slmmrvd_agreetouseragreement"), ShadowToast.getTextOfLatestToast());
        tap(UPDATE, "lseas_update_protocol_acb");
        tap(UPDATE, "lseas_update_confirm_iv");
        TestHost.await("the change", () -> ShadowToast.showedToast(string("slmmrvd_passwordchanged")));
        assertFalse(shown(UPDATE));
        assertEquals("newpass1", UserRepository.getAccounts(activity).get(0).getPassword());
        assertEquals(1, post(LoginDialog.getLoginUrl(), "name", name, "password", "newpass1").getInt("code"));
    }

    @Test
    public void facebookLoginSignsInThroughTheStandIn() throws Exception {
        start();
        openOptions("login-1");
        tap(OPTIONS, "lseas_login_facebook_ll");
        awaitLogin("login-1");
        // The asserted channel is "2" after Facebook and "1" after Google.
        assertEquals("2", SdkManager.getInstance().getUserConfig().getLoginChannel());
    }

    @Test
    public void googleLoginTakesItsResultThroughTheActivity() throws Exception {
        start();
        openOptions("login-1");
        tap(OPTIONS, "lseas_login_google_ll");
        // Google sign-in starts an activity for result, and its result must be handed back before
        // the login can finish.
        giveBackGoogleSignIn();
        awaitLogin("login-1");
        assertEquals("1", SdkManager.getInstance().getUserConfig().getLoginChannel());
    }

    @Test
    public void agreementAndPrivacyShowTheServersTextOrTheConfiguredPageAndThePolicyMenuOpensThem() throws Exception {
        start();
        GameUtil.startLogin("login-1");
        awaitDialog(OPTIONS);
        // The agreement and privacy links first show the server's text in the big-text dialog's
        // WebView.
        tap(OPTIONS, "lseas_common_agreement_tv");
        awaitDialog(TEXT);
        TestHost.await("the terms", () -> pageData().contains("Terms of service"));
        tap(TEXT, "lseas_toptile_back_iv");
        tap(OPTIONS, "lseas_common_privacyp_tv");
        awaitDialog(TEXT);
        TestHost.await("the privacy text", () -> pageData().contains("Privacy policy"));
        tap(TEXT, "lseas_toptile_back_iv");

        String page = "http://127.0.0.1:" + TestHost.server.getPort() + "/page/service";
        // privacy_url is set in the server config, and a relaunch fetches the config again so the
        // SDK holds that page. The finally clears it for later tests once the SDK already has it.
        TestHost.server.data().getJSONObject("config").put("privacy_url", page);
        try {
            start();
            TestHost.await("the config", () -> page.equals(SdkManager.getInstance().getPayConfig().getPrivacyUrl()));
        } finally {
            TestHost.server.data().getJSONObject("config").put("privacy_url", "");
        }
        quickLogin("login-2");
        panelRow("lseas_float_policy_tv");
        // The policy row opens its dialog under this tag, the same one FloatPanel records.
        awaitDialog("qhjhrRelatedPolicyDialog");
        tap("qhjhrRelatedPolicyDialog", "lseas_relatedp_pp_rl");
        awaitDialog(TEXT);
        // With a URL configured, the page is loaded by address rather than as text.
        assertEquals(page, shadowOf((WebView) view(TEXT, "lseas_bigtext_content_wv")).getLastLoadedUrl());
    }

    @Test
    public void startLogoutLogsOutOnTheServerClearsTheCacheAndAnswersTheGameThenGatedCallsAskForALogin() throws Exception {
        start();
        quickLogin("login-1");
        String token = SdkManager.getInstance().getUserConfig().getToken(), uid = SdkManager.getInstance().getUserConfig().getUserId();
        // Before logout, the account page opens without the login prompt.
        sdk().ffdsawAccountPage(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(string("slmmrvd_please_login")));
        GameUtil.startLogout("logout-1");
        TestHost.await("the game's logout answer", () -> scripts.contains("window.NativeUtil.nativeHandler('logout-1')"));
        assertEquals("", PrefHelper.get(activity, Constants.LOGIN_TOKEN_KEY, "x"));
        // The expiry, read as a long with a default of 1, must come back as 0.
        assertEquals(0L, (long) PrefHelper.get(activity, Constants.LOGIN_TOKEN_EXPIRE_KEY, 1L));
        TestHost.await("the server's logout", () -> logged("SdkLog", "logout  {"));
        // The old token is refused on the server afterwards with code 10001.
        assertEquals(10001, post(SdkApi.refreshTokenPath(), "token", token, "user_id", uid).getInt("code"));
        assertNull("the float ball", ball());

        // Each gated call, including a second logout, must toast only the login prompt, and the
        // bind dialog must not open.
        for (Runnable gated : new Runnable[]{() -> sdk().ffdsawAccountPage(activity),
                () -> sdk().ffdsawBindAccount(activity), () -> GameUtil.startLogout("logout-2")}) {
            ShadowToast.reset();
            gated.run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(string("slmmrvd_please_login"), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(shown(BIND));

        quickLogin("login-2");
        // Quick login is tied to this device, so logging in again gives back the same user id.
        assertEquals("the device's quick account again", uid, SdkManager.getInstance().getUserConfig().getUserId());
    }

    @Test
    public void aLogoutBegunByTheSdkAsksTheGameToLogOut() throws Exception {
        start();
        quickLogin("login-1");
        // A logout started by the SDK reaches the game as an SDKReqLogout call.
        sdk().ffdsawLogout(activity);
        TestHost.await("the game's question", () -> scripts.contains("window.NativeUtil.SDKReqLogout()"));
        assertFalse(SdkManager.getInstance().isLoggedIn());
    }

    @Test
    public void bindDialogBindsFacebookGoogleAndEmailAndTheBindStateThenReportsBound() throws Exception {
        start();
        quickLogin("login-1");
        String name = SdkManager.getInstance().getUserConfig().getUserName(), email = name + "@example.com";
        bindRoute("lseas_accountbind_facebook_ll");
        // The Facebook route ends with a success toast and the bind dialog closed.
        TestHost.await("the Facebook bind", () -> ShadowToast.showedToast("Bound successfully") && !shown(BIND));

        ShadowToast.reset();
        bindRoute("lseas_accountbind_google_ll");
        giveBackGoogleSignIn();
        TestHost.await("the Google bind", () -> ShadowToast.showedToast("Bound successfully") && !shown(BIND));

        bindRoute("lseas_accountbind_email_ll");
        awaitDialog(EMAIL);
        // Closing the email dialog also closes the bind dialog under it.
        tap(EMAIL, "lseas_toptile_close_iv");
        assertFalse("close closes the SDK's dialogs", shown(EMAIL) || shown(BIND));
        bindRoute("lseas_accountbind_email_ll");
        awaitDialog(EMAIL);
        assertEquals(name, text(EMAIL, "lseas_emailbind_account_tv"));
        type(EMAIL, "lseas_emailbind_email_et", email);
        tap(EMAIL, "lseas_emailbind_emailcode_send_btn");
        TestHost.await("the mailed code", () -> TestHost.server.lastMailedCode(email) != null);
        type(EMAIL, "lseas_emailbind_emailcode_et", TestHost.server.lastMailedCode(email));
        tap(EMAIL, "lseas_emailbind_btn");
        TestHost.await("the email bind", () -> ShadowToast.showedToast("Email bound") && !shown(EMAIL));

        JSONObject state = post(SdkApi.bindStatePath(), "token", PrefHelper.get(activity, Constants.LOGIN_TOKEN_KEY, "")).getJSONObject("data");
        // With 0 or 1 flags, the AND is 1 only when all three are 1. For example, 1 & 1 & 0 gives
        // 0.
        assertEquals(1, state.getInt("facebook_bind") & state.getInt("google_bind") & state.getInt("email_bind"));
        sdk().ffdsawCheckBindAccount(activity);
        // The SDK's own bind check is read back from its SDKPartner log.
        TestHost.await("the bind state", () -> logged("SDKPartner", "onfirrdaBindAccountResult ret: 已绑定"));
    }

    /** The game opens the bind dialog; the agreement ticked, a route is tapped. */
    private void bindRoute(String row) throws Exception {
        sdk().ffdsawBindAccount(activity);
        awaitDialog(BIND);
        tap(BIND, "lseas_common_protocol_acb");
        tap(BIND, row);
    }

    private void giveBackGoogleSignIn() {
        // Takes the sign-in intent the SDK started for result and returns it as RESULT_OK, with
        // itself as the data, through AppActivity.onActivityResult.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn);
    }

    private void panelRow(String row) throws Exception {
        // Waits for the ball, then taps its parent to open the panel. The row is then found in the
        // activity's content.
        TestHost.await("the float ball", () -> ball() != null);
        ((View) ball().getParent()).performClick();
        activity.findViewById(id(row)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TjzsjPlatformLib sdk() {
        return TjzsjPlatformLib.getInstance();
    }

    private View ball() {
        // Gives null while the ball is not on screen, which the logout test checks.
        return activity.findViewById(id("lseas_float_ball_mark"));
    }

    private String pageData() {
        // Gives "" until the WebView has been given any data.
        ShadowWebView.LoadData data = shadowOf((WebView) view(TEXT, "lseas_bigtext_content_wv")).getLastLoadData();
        return data == null ? "" : data.data;
    }

    private void openAccountLogin(String id) throws Exception {
        openOptions(id);
        tap(OPTIONS, "lseas_login_platform_ll");
        awaitDialog(LOGIN);
    }

    /** A fresh account registered on the server, whose password is "pw-" and its name. */
    private static String account(String prefix) throws Exception {
        String name = prefix + System.nanoTime() % 1000000000;
        // The account is registered by a direct post rather than through the dialogs, and any code
        // other than 1 fails the test.
        JSONObject answer = post(SdkApi.registerPath(), "name", name, "password", "pw-" + name, "password_2", "pw-" + name, "channel_id", "3");
        assertEquals(1, answer.getInt("code"));
        return name;
    }

    private static LoginAccount remembered(String name) {
        LoginAccount account = new LoginAccount();
        account.setAccount(name);
        account.setPassword("pw-" + name);
        // The uid is made up here and does not need to match the server's.
        account.setUid("uid-" + name);
        return account;
    }

    private static JSONObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // fields alternate name and value, so an odd count throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:" + TestHost.server.getPort() + "/" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is parsed as JSON, and try-with-resources closes the response.
            return new JSONObject(response.body().string());
        }
    }

    private String text(String tag, String id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    /**
     * Looking strings up by resource name keeps assertions in step with the current resources.
     */
    private String string(String name) {
        return activity.getString(ResourceUtil.getResourceId(activity, "string", name));
    }

    /** The game asks for a login with no token stored: the login options, their agreement box ticked. */
    private void openOptions(String id) throws Exception {
        GameUtil.startLogin(id);
        awaitDialog(OPTIONS);
        // The agreement box is ticked here, so callers can tap a login route at once.
        tap(OPTIONS, "lseas_common_protocol_acb");
    }

    /** Logs in from startLogin through the options' quick login; returns the game's answer. */
    private String quickLogin(String id) throws Exception {
        openOptions(id);
        tap(OPTIONS, "lseas_login_quick_ll");
        return awaitLogin(id);
    }

    private static boolean logged(String tag, String text) {
        // Any message logged under the tag that contains the text counts.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }
}
