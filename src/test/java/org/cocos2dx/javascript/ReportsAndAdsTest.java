/*
 * Robolectric tests that drive the game-side calls in GameUtil and TjzsjPlatformLib, then check
 * what reaches the report server, the recorded Adjust and Firebase event lists and the Cocos
 * JavaScript bridge. Most tests launch the activity through TestHost, wait for the SDK init log,
 * call into the SDK and poll with TestHost.await until reports or scripts appear. State is held in
 * singletons such as AdMobManager, SdkManager and LoginManager2, and in recorded lists. Tests
 * therefore count entries before acting and compare against that baseline, and they clear a list
 * first where it must match exactly.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ConfigHolder;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.lseasplatform.TjzsjPlatformLib;
import com.melderia.sdk.dialog.DialogManager;
import com.melderia.sdk.platform.LoginManager2;
import com.melderia.sdk.thirdparty.AdMobManager;
import com.melderia.sdk.util.Constants;
import com.melderia.sdk.util.SdkManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ReportsAndAdsTest {
    /**
     * Role JSON template for report calls, where %s takes the role level. The role name mixes an
     * ampersand, an equals sign and a non-ASCII letter, so the server login assertion checks that
     * those characters arrive unchanged.
     */
    private static final String ROLE = "{\"serverId\":\"s7\",\"roleId\":\"r42\",\"roleName\":\"Mira & Zoë=1\",\"roleLevel\":\"%s\"}";

    /** Launches the app and waits for the init answer, which comes after the activation report. */
    private static AppActivity start() throws Exception {
        AppActivity activity = TestHost.launch();
        // Init success is detected only through this message under the GameUtil log tag, so
        // changing that log text breaks every test that calls start.
        TestHost.await("the SDK's init", () -> ShadowLog.getLogsForTag("GameUtil").stream()
                .anyMatch(log -> log.msg.contains("SDKInitListener onSuccess")));
        return activity;
    }

    /** Quick login, as the login options' guest route does. */
    private static void login(AppActivity activity) throws Exception {
        // Waits until SdkManager reports a logged-in user; callers then read the saved login token
        // from PrefHelper, so this wait must finish first.
        LoginManager2.getInstance().openLoginPage(activity);
        TestHost.await("the login", () -> SdkManager.getInstance().isLoggedIn());
    }

    private static List<String> adjustTokens() {
        // Tokens come back in recording order, so comparing them to a list with assertEquals also
        // checks order and that no extra event fired.
        return Adjust.events.stream().map(e -> e.eventToken).collect(Collectors.toList());
    }

    private static List<String> firebaseNames() {
        // Each recorded Firebase event is a pair whose first element is the event name.
        return FirebaseAnalytics.events.stream().map(e -> e.first).collect(Collectors.toList());
    }

    /** The error and event reports whose field has that value. */
    private static List<Map<String, String>> errorReports(String field, String value) {
        // Reports at the error-report path are told apart by one field, such as error_type
        // adjust_event_submit, firebase_event_submit or call_time, or error google_login.
        return TestHost.server.reports(SdkApi.errorReportPath()).stream().filter(r -> value.equals(r.get(field)))
                .collect(Collectors.toList());
    }

    private static String answer(String id, String code) {
        // Builds the exact script expected when a request id is answered; for example
        // answer("ad-1", "1") gives window.NativeUtil.nativeHandler('ad-1', 'code=1'), which tests
        // look for in the recorded bridge scripts.
        return "window.NativeUtil.nativeHandler('" + id + "', 'code=" + code + "')";
    }

    @Test
    public void showAdRewardsTheGameReportsTheShowCountsItAndRefusesAQuickSecondShow() throws Exception {
        AppActivity activity = start();
        // Counted first so only the reports from this show are examined.
        int reports = TestHost.server.reports("sdk/startAd").size();

        GameUtil.showAd("ad-1", "rewarded-main-unit");
        TestHost.await("the game's answer", () -> Cocos2dxJavascriptJavaBridge.scripts.contains(answer("ad-1", "1")));
        // One show posts two startAd reports, a begin with is_finish 0 and a finish with is_finish
        // 1; only the finish is checked for unit id and type.
        TestHost.await("the finish report", () -> TestHost.server.reports("sdk/startAd").size() == reports + 2);

        List<Map<String, String>> starts = TestHost.server.reports("sdk/startAd").subList(reports, reports + 2);
        assertEquals("0", starts.get(0).get("is_finish"));
        assertEquals("1", starts.get(1).get("is_finish"));
        assertEquals("rewarded-main-unit", starts.get(1).get("advertising_id"));
        assertEquals("2", starts.get(1).get("type"));
        assertTrue(adjustTokens().containsAll(List.of("adbgn1", "wad1tm", "adfin1")));
        assertTrue(firebaseNames().containsAll(List.of("ad_begin", "Watch_the_ad_1_time", "rewarded_ad_finished")));

        // The second show comes straight after the first, inside the required gap, so it must be
        // refused with the fast-tip toast and add no startAd report.
        GameUtil.showAd("ad-2", "rewarded-main-unit");
        // Idling the main looper runs the posted toast before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_ad_fast_tip")),
                ShadowToast.getTextOfLatestToast());
        assertEquals(reports + 2, TestHost.server.reports("sdk/startAd").size());
    }

    @Test
    public void adsNeedFiveSecondsBetweenShowsCountOnlyTheirMilestonesAndAnUnknownUnitLoadsForTheNextShow() throws Exception {
        AppActivity activity = start();
        AdMobManager ads = AdMobManager.getInstance();
        // A stored show count of 4 makes the next successful show the fifth, which must add the
        // wad5tm token.
        PrefHelper.put(activity, Constants.ADMOB_SHOW_NUM_KEY, 4);
        int shown = TestHost.server.reports("sdk/startAd").size();
        // lastShowTime is in seconds; 4 seconds ago is one short of the gap, so this show is
        // refused with one toast.
        ads.lastShowTime = System.currentTimeMillis() / 1000 - 4;
        GameUtil.showAd("ad-1", "rewarded-main-unit");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("refused after 4 s", 1, ShadowToast.shownToastCount());

        // Exactly 5 seconds ago passes, so five seconds is itself enough.
        ads.lastShowTime = System.currentTimeMillis() / 1000 - 5;
        GameUtil.showAd("ad-2", "rewarded-main-unit");
        TestHost.await("the second answer", () -> Cocos2dxJavascriptJavaBridge.scripts.contains(answer("ad-2", "1")));
        assertEquals("shown after 5 s", 1, ShadowToast.shownToastCount());
        // The refused request never receives a success answer.
        assertFalse(Cocos2dxJavascriptJavaBridge.scripts.contains(answer("ad-1", "1")));

        TestHost.await("its finish report", () -> TestHost.server.reports("sdk/startAd").size() == shown + 2);
        assertTrue("the fifth show", adjustTokens().contains("wad5tm"));
        // Resetting lastShowTime to 0 puts the last show far in the past, so the unknown unit's
        // requests are not refused for timing.
        ads.lastShowTime = 0;
        Adjust.events.clear();
        int reports = TestHost.server.reports("sdk/startAd").size();
        // First request for a unit the config lacks; the test expects the second request, ad-4, to
        // be the one answered and shown with that unit id.
        GameUtil.showAd("ad-3", "unit-the-config-lacks");
        shadowOf(Looper.getMainLooper()).idle();
        GameUtil.showAd("ad-4", "unit-the-config-lacks");
        TestHost.await("the loaded unit's answer", () -> Cocos2dxJavascriptJavaBridge.scripts.contains(answer("ad-4", "1")));
        TestHost.await("its reports", () -> TestHost.server.reports("sdk/startAd").size() == reports + 2);
        assertEquals("unit-the-config-lacks", TestHost.server.reports("sdk/startAd").get(reports).get("advertising_id"));
        // Adjust was cleared above, so only the begin and finish tokens remain: the sixth show
        // adds no milestone token.
        assertEquals("the sixth show is no milestone", List.of("adbgn1", "adfin1"), adjustTokens());
    }

    @Test
    public void reportSendsTheSignedServerLoginAndTheRoleLevel() throws Exception {
        AppActivity activity = start();
        login(activity);
        // Token saved by login, used to pick out the reports sent for this login.
        String token = PrefHelper.get(activity, Constants.LOGIN_TOKEN_KEY, "");

        // enterGame at level 9 must post a server login report with sid, role_name and role_level
        // taken from the role JSON.
        GameUtil.report("enterGame", String.format(ROLE, "9"));
        TestHost.await("the server login report", () -> TestHost.server.reports(SdkApi.serverLoginPath()).stream()
                .anyMatch(r -> token.equals(r.get("token"))));
        Map<String, String> login = TestHost.server.reports(SdkApi.serverLoginPath()).stream()
                .filter(r -> token.equals(r.get("token"))).findFirst().get();
        assertEquals("s7", login.get("sid"));
        assertEquals("Mira & Zoë=1", login.get("role_name"));
        assertEquals("9", login.get("role_level"));
        // The flag must be set once enterGame is reported; the lifecycle test below relies on it
        // for the billing recheck on resume.
        assertTrue("the follow-ups: billing is rechecked on resume from now on", SdkManager.getInstance().serverLoginReported);

        // levelUp to 10 must send the new role level to the server and the level-10 milestone to
        // both Adjust and Firebase.
        GameUtil.report("levelUp", String.format(ROLE, "10"));
        TestHost.await("the role report", () -> TestHost.server.reports(SdkApi.updateGameUserInfoPath()).stream()
                .anyMatch(r -> token.equals(r.get("token")) && "10".equals(r.get("role_level"))));
        assertTrue(adjustTokens().contains("lv10cp"));
        assertTrue(firebaseNames().contains("complete_the_level_10"));
    }

    @Test
    public void milestonesFireOnlyForTheirValuesAndANonNumberOnlySkipsTheMilestone() throws Exception {
        start();
        // Each row holds the report name, its JSON, the expected Adjust token and the expected
        // Firebase name, where null means nothing may fire. Only listed values reach a milestone
        // (level 5 but not 6, progress 1 but not 2, box count 300 but not 7), and a non-numeric
        // value skips the milestone without failing. Both a JSON number (roleLevel 5) and a
        // numeric string (adventureProgress "1") fire.
        String[][] cases = {
                {"createRole", "{}", "cr1rol", "role_created"},
                {"levelUp", "{\"roleLevel\":5}", "lv5cmp", "complete_the_level_5"},
                {"levelUp", "{\"roleLevel\":\"6\"}", null, null},
                {"adventureProgress", "{\"adventureProgress\":\"1\"}", "dg1fst", "first_Pass_the_1th_dungeon"},
                {"adventureProgress", "{\"adventureProgress\":\"2\"}", null, null},
                {"adventureProgress", "{\"adventureProgress\":\"first\"}", null, null},
                {"openBox", "{\"openBoxCount\":300}", "cd300o", "Open_the_cauldron_300_times"},
                {"openBox", "{\"openBoxCount\":\"7\"}", null, null},
                {"openBox", "{\"openBoxCount\":\"many\"}", null, null},
                {"mainQuestRewards", "{}", "tut1cp", "tutorial_done"},
                {"shopVisit", "{}", null, null},
        };
        for (String[] c : cases) {
            // Cleared per row so the exact-list comparison sees only this row's events.
            Adjust.events.clear();
            FirebaseAnalytics.events.clear();
            GameUtil.report(c[0], c[1]);
            // Idle so any work that report posts to the main thread runs before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            String what = c[0] + " " + c[1];
            assertEquals(what, c[2] == null ? List.of() : List.of(c[2]), adjustTokens());
            assertEquals(what, c[3] == null ? List.of() : List.of(c[3]), firebaseNames());
        }
    }

    @Test
    public void adjustAndFirebaseCallsMapTheirNamesAndReportThem() throws Exception {
        AppActivity activity = start();
        // The install event is sent during launch; its callback parameters carry the referrer URL,
        // click time and install time.
        AdjustEvent install = Adjust.events.stream().filter(e -> "installevent".equals(e.eventToken)).findFirst().get();
        assertEquals("utm_source=direct", install.callbackParameters.get("referrerUrl"));
        assertTrue(install.callbackParameters.keySet().containsAll(List.of("referrerClickTime", "appInstallTime")));

        TjzsjPlatformLib sdk = TjzsjPlatformLib.getInstance();
        Adjust.events.clear();
        // Named events go through the config's name map: Pass_the_10th_dungeon becomes dg10ps,
        // boss_defeated has no Adjust mapping and sends nothing, and ffdsawAdjustSubmit sends its
        // token as given. Firebase maps ad_finish to rewarded_ad_finished and passes boss_defeated
        // through.
        sdk.ffdsawAdjustSubimtEventName(activity, "Pass_the_10th_dungeon");
        sdk.ffdsawAdjustSubimtEventName(activity, "boss_defeated");
        sdk.ffdsawAdjustSubmit(activity, "rawtk1");
        sdk.ffdsawFirebaseSubmit(activity, "ad_finish");
        sdk.ffdsawFirebaseSubmit(activity, "boss_defeated");
        assertEquals(List.of("dg10ps", "rawtk1"), adjustTokens());
        assertEquals(List.of("rewarded_ad_finished", "boss_defeated"), firebaseNames());
        // Each call is also reported at the error-report path; for boss_defeated the error text is
        // not a token but a message containing the name.
        TestHost.await("the event reports", () -> errorReports("error_type", "adjust_event_submit").size() >= 2
                && errorReports("error_type", "firebase_event_submit").size() >= 2);
        List<String> adjustReports = errorReports("error_type", "adjust_event_submit").stream()
                .map(r -> r.get("error")).collect(Collectors.toList());
        assertTrue(adjustReports.contains("dg10ps"));
        assertTrue(adjustReports.stream().anyMatch(e -> !e.equals("dg10ps") && e.contains("boss_defeated")));
    }

    @Test
    public void withoutTheConfigsMapsAdjustGetsNothingAndFirebaseTheNameAsGiven() throws Exception {
        AppActivity activity = start();
        // An empty ConfigData replaces the pay config, so no event-name maps are available.
        SdkManager.getInstance().setPayConfig(new ConfigHolder.ConfigData());
        int before = errorReports("error_type", "adjust_event_submit").size();
        Adjust.events.clear();

        TjzsjPlatformLib.getInstance().ffdsawAdjustSubimtEventName(activity, "create_role");
        TjzsjPlatformLib.getInstance().ffdsawFirebaseSubmit(activity, "create_role");

        // Without a map Adjust gets no event, while Firebase still receives the name exactly as
        // given.
        assertEquals(List.of(), adjustTokens());
        assertEquals(List.of("create_role"), firebaseNames());
        TestHost.await("the mapping error", () -> errorReports("error_type", "adjust_event_submit").size() == before + 1);
        // The failed mapping is reported once, with an error text other than the bare name.
        assertNotEquals("create_role", errorReports("error_type", "adjust_event_submit").get(before).get("error"));
    }

    @Test
    public void activationPushTokenCallTimeAndSdkEventsReachTheServer() throws Exception {
        // Launched with an empty string argument rather than through start(), then waits for init
        // the same way, so the last sdk/active report is from this launch.
        AppActivity activity = TestHost.launch("");
        TestHost.await("the SDK's init", () -> ShadowLog.getLogsForTag("GameUtil").stream()
                .anyMatch(log -> log.msg.contains("SDKInitListener onSuccess")));
        Map<String, String> active = TestHost.server.reports("sdk/active").get(TestHost.server.reports("sdk/active").size() - 1);
        assertEquals(Adjust.getAdid(), active.get("adid"));
        // The activation report carries the Adjust id in both adid and google_adid.
        assertEquals("no Google ad id here: the Adjust id stands in", active.get("adid"), active.get("google_adid"));
        assertEquals(4, LoginManager2.getInstance().netRetryCount);

        // Baselines, so the checks below count only what this test adds.
        int callTimes = errorReports("error_type", "call_time").size();
        int events = TestHost.server.reports(SdkApi.eventReportPath()).size();
        GameUtil.startLogin("login-1");
        TestHost.await("the login options", () -> DialogManager.getInstance().hasDialog(activity, "cmkjhShowSDKLoginDialog"));
        // The first login request opens the login options and must trigger the call_time report.
        TestHost.await("the call time report", () -> SdkManager.getInstance().isCallTimeReported());
        GameUtil.startLogin("login-2");
        // A second request while the options are shown must post an SDK login event whose
        // event_data names show_sdklogin_view.
        TestHost.await("the SDK event report", () -> TestHost.server.reports(SdkApi.eventReportPath()).size() > events);
        assertEquals("sdk_event/login", TestHost.server.reports(SdkApi.eventReportPath()).get(events).get("event_type"));
        assertEquals("show_sdklogin_view", new JSONObject(TestHost.server.reports(SdkApi.eventReportPath()).get(events)
                .get("event_data")).getString("sdk_event/login"));

        login(activity);
        String token = PrefHelper.get(activity, Constants.LOGIN_TOKEN_KEY, "");
        // After login, the push data report must carry this login's token and a non-empty Firebase
        // token.
        TestHost.await("the push token", () -> TestHost.server.reports(SdkApi.upPushDataPath()).stream()
                .anyMatch(r -> token.equals(r.get("token")) && !r.get("firebase_token").isEmpty()));
        // Only one call_time report is added despite two login requests and a login.
        assertEquals("once per run", callTimes + 1, errorReports("error_type", "call_time").size());
    }

    @Test
    public void withoutAnAdjustIdTheActivationFallsBackToTheDeviceId() throws Exception {
        String adid = Adjust.getAdid();
        // Clears Adjust's adid so the activation report must fall back to the device id; the
        // finally block restores it so later tests see the usual value.
        TestHost.set(Adjust.class.getName(), "adid", null);
        try {
            TestHost.launch("");
            TestHost.await("the SDK's init", () -> ShadowLog.getLogsForTag("GameUtil").stream()
                    .anyMatch(log -> log.msg.contains("SDKInitListener onSuccess")));
        } finally {
            TestHost.set(Adjust.class.getName(), "adid", adid);
        }
        Map<String, String> active = TestHost.server.reports("sdk/active").get(TestHost.server.reports("sdk/active").size() - 1);
        assertEquals(active.get("device_id"), active.get("adid"));
        assertEquals(active.get("device_id"), active.get("google_adid"));
    }

    @Test
    public void theSmallCallsAndTheLifecycleReachTheirTargets() throws Exception {
        AppActivity activity = start();
        TjzsjPlatformLib sdk = TjzsjPlatformLib.getInstance();
        // Resource lookup by name must agree with Android's getIdentifier and be non-zero.
        int id = sdk.ffdsawGetIdByName(activity, "string", "slmmrvd_ad_fast_tip");
        assertEquals(activity.getResources().getIdentifier("slmmrvd_ad_fast_tip", "string", activity.getPackageName()), id);
        assertNotEquals(0, id);
        // The price map is filled asynchronously, so the test polls for the gem_pack_large entry.
        TestHost.await("the prices", () -> "$4.99".equals(sdk.getProductIdByRegionMap().get("gem_pack_large")));

        // Installs a known signature; the expected key hash is the Base64 of its SHA digest
        // without line wraps.
        byte[] cert = {1, 2, 3, 4};
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.signatures = new Signature[]{new Signature(cert)};
        assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA").digest(cert), Base64.NO_WRAP),
                sdk.ffdsawGetKeyHash(activity, activity.getPackageName()));

        int logs = ShadowLog.getLogsForTag("SdkLog").size();
        // With logging off, exit must write nothing under the SdkLog tag; the finally block turns
        // logging back on.
        sdk.ffdsawIsOpenLog(false);
        try {
            sdk.ffdsawExit(activity);
            assertEquals(logs, ShadowLog.getLogsForTag("SdkLog").size());
        } finally {
            sdk.ffdsawIsOpenLog(true);
        }

        login(activity);
        // enterGame after login sets serverLoginReported, which makes resume recheck billing.
        GameUtil.report("enterGame", String.format(ROLE, "1"));
        shadowOf(Looper.getMainLooper()).idle();
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        // Pause and resume must both reach IronSource.
        instrumentation.callActivityOnPause(activity);
        assertTrue(IronSource.paused);
        // Counts consumeAsyncInApp logs before resume; resume must add exactly one.
        long queries = ShadowLog.getLogsForTag("SdkLog").stream().filter(l -> l.msg.equals("consumeAsyncInApp")).count();
        instrumentation.callActivityOnResume(activity);
        assertFalse(IronSource.paused);
        assertEquals("the billing retry", queries + 1, ShadowLog.getLogsForTag("SdkLog").stream()
                .filter(l -> l.msg.equals("consumeAsyncInApp")).count());

        // The comment dialog is shown before restart, and restart must then broadcast the
        // com.common.dialog action.
        DialogManager.getInstance().showCommentDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        instrumentation.callActivityOnRestart(activity);
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.common.dialog".equals(i.getAction())));

        int errors = errorReports("error", "google_login").size();
        // pendingResult is set before each onActivityResult call: 64206 with 100 and 9001 with
        // 101, both cancelled, must add exactly one google_login error report. It is reset to -1
        // before waiting.
        Constants.pendingResult = 100;
        activity.onActivityResult(64206, Activity.RESULT_CANCELED, new Intent());
        Constants.pendingResult = 101;
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, new Intent());
        Constants.pendingResult = -1;
        TestHost.await("the cancelled Google sign-in's report", () -> errorReports("error", "google_login").size() == errors + 1);
    }
}
