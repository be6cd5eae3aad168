/*
 * Robolectric tests of the screens a logged-in user reaches: the float ball and its panel, the
 * gift center, rating dialogs and their pop counters, the refund notice and its limits, web pages
 * in CustomServerActivity, guides and the exit dialog. Each test launches through TestHost.launch
 * into field a and usually logs in. Tests steer the server's answers by editing
 * TestHost.server.data() and restore it in a finally block, so later tests see the defaults.
 * Dialogs are found by fragment tag and views by resource name through ResourceUtil. await polls a
 * condition while the code runs, idle drains the main looper, and TestHost.server.reports shows
 * which requests reached the server.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.AndroidCommentBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.RechargeInfo;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.lseasplatform.TjzsjPlatformLib;
import com.melderia.sdk.activity.CustomServerActivity;
import com.melderia.sdk.dialog.CommentDialog;
import com.melderia.sdk.dialog.DialogManager;
import com.melderia.sdk.dialog.NoticeDialog;
import com.melderia.sdk.dialog.OutsideGuideDialog;
import com.melderia.sdk.floating.FloatManager;
import com.melderia.sdk.platform.LoginManager2;
import com.melderia.sdk.util.SdkManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The pages a logged-in user reaches: float ball and panel, gift center, rating, refund
 * notice, web pages, guides and the exit dialog, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostLoginPagesTest {
    /**
     * Fragment tags of the rating dialog, the refund notice and the gift center, used with dialog
     * and dialogView.
     */
    private static final String COMMENT = "qhjhrCommentDialog";
    private static final String REFUND = "cmkjhRefundDialog";
    private static final String GIFTS = "cmkjhGiftCenterDialog";
    /**
     * Activity under test; each test sets it first, and every helper reads it.
     */
    private AppActivity a;

    /** Quick login, then waits for the after-login chain's comment config. */
    private void login() throws Exception {
        LoginManager2.getInstance().openLoginPage(a);
        await("the quick login", () -> sdk().isLoggedIn());
        // Waits for the comment config as well as the login, so tests start after the after-login
        // requests have answered.
        await("the comment config", () -> sdk().getCommentInfo().getData() != null);
    }

    private static SdkManager sdk() {
        return SdkManager.getInstance();
    }

    private static JSONObject data(String name) throws Exception {
        return TestHost.server.data().getJSONObject(name);
    }

    private static int id(String name) {
        // Resolves ids against SdkManager's activity, not field a, so the same helper also finds
        // views inside dialogs.
        return ResourceUtil.getResourceId(sdk().getActivity(), "id", name);
    }

    private View view(String name) {
        return a.findViewById(id(name));
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    /** A view of the dialog under this tag, once the dialog is shown. */
    private View dialogView(String tag, String name) throws Exception {
        // Waits for both the fragment and its Dialog, since getDialog stays null until the dialog
        // has been created.
        await(tag, () -> dialog(tag) != null && dialog(tag).getDialog() != null);
        return dialog(tag).getDialog().findViewById(id(name));
    }

    private void closed(String tag) throws Exception {
        await(tag + " closed", () -> dialog(tag) == null);
    }

    /** Closes the dialog under this tag (not by its buttons); true when it was shown. */
    private boolean dismissed(String tag) {
        // Drains the looper first, so a show transaction still pending is committed before the
        // lookup and counts as shown.
        idle();
        DialogFragment shown = dialog(tag);
        if (shown != null) {
            shown.dismiss();
            idle();
        }
        return shown != null;
    }

    private void show(DialogFragment dialog, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the activity's state was
        // saved.
        a.getFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String clipboard() {
        // Text of the first item of the primary clip; this fails when nothing has been copied.
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private String openedLink() {
        // Consumes the next started intent and asserts that it is a VIEW intent, so each call
        // checks exactly one opened link.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The user leaves the game (for a link) and comes back. */
    private void comeBack() {
        // Runs onRestart, which the rating tests need before the swapped image shows and the next
        // confirm copies a code.
        ShadowInstrumentation.getInstrumentation().callActivityOnRestart(a);
        idle();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time 0 and event time now, with no meta state; the coordinates are local to the
        // view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private View ball() throws Exception {
        await("the float ball", () -> view("lseas_float_ball_tv") != null);
        // The touchable ball is the parent of its text view.
        return (View) view("lseas_float_ball_tv").getParent();
    }

    /** Taps the ball; returns the panel that opens. */
    private View tapBall() throws Exception {
        // A down and an up at the same point form a tap, not a drag.
        touch(ball(), MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball(), MotionEvent.ACTION_UP, 10, 10);
        await("the panel", () -> view("lseas_float_gift_tv") != null);
        return (View) view("lseas_float_gift_tv").getParent();
    }

    /** Taps the ball, then a row of its panel. */
    private void openFromPanel(String row) throws Exception {
        tapBall();
        view(row).performClick();
        idle();
        // The row's view is gone afterwards, which shows that tapping a row closes the panel.
        assertNull("the panel closes", view(row));
    }

    @Test
    public void floatBallAfterLoginOpensThePanelsPagesAndMoves() throws Exception {
        a = TestHost.launch();
        login();
        View ball = ball();
        await("the unread mark", () -> view("lseas_float_ball_mark").getVisibility() == View.VISIBLE);
        // Each pair is a panel row and the tag of the dialog that row opens.
        for (String[] page : new String[][]{{"lseas_float_bind_tv", "qhjhrAccountBindDialog"}, {"lseas_float_psw_tv",
                "qhjhrUpdatePswDialog"}, {"lseas_float_gift_tv", GIFTS}, {"lseas_float_policy_tv", "qhjhrRelatedPolicyDialog"}}) {
            openFromPanel(page[0]);
            assertTrue(page[1], DialogManager.getInstance().hasDialog(a, page[1]));
        }
        openFromPanel("lseas_float_service_tv");
        Intent page = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CustomServerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(data("config").getString("customer_service_url"), page.getStringExtra("url"));

        // The panel opens beside the ball, toward the screen's middle; a drag moves the ball and closes it.
        View panel = tapBall();
        // With the ball on the left edge, the panel opens to its right.
        await("the panel right of the ball", () -> panel.getLeft() == ball.getRight());
        int top = ball.getTop();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging from (10,10) to (2000,200) moves the top by 200 - 10 = 190, and the ball snaps
        // to the right edge, so the next panel opens on its left.
        touch(ball, MotionEvent.ACTION_MOVE, 2000, 200);
        touch(ball, MotionEvent.ACTION_UP, 2000, 200);
        await("the ball moved", () -> ball.getTop() == top + 190 && ball.getRight() == a.getWindow().getDecorView().getWidth());
        assertNull(view("lseas_float_gift_tv"));
        View leftPanel = tapBall();
        await("the panel left of the ball", () -> leftPanel.getRight() == ball.getLeft());

        // setBallVisible(false) makes the ball GONE, and setFloatEnabled(true) shows it again.
        FloatManager.getInstance().setBallVisible(false);
        assertEquals(View.GONE, ball.getVisibility());
        FloatManager.getInstance().setFloatEnabled(true);
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void noFloatBallWhileTheServersBallStateIsNot1() throws Exception {
        a = TestHost.launch();
        data("ball").put("state", 0);
        try {
            login();
            // Waits for the ball config, so the missing ball is checked after the server's answer
            // with state 0.
            await("the ball config", () -> sdk().getLevitationBall().getData() != null);
        } finally {
            data("ball").put("state", 1);
        }
        idle();
        assertNull(view("lseas_float_ball_tv"));
    }

    /** The row of a gift center list whose field shows this text, or null. */
    private View row(String list, String field, String text) {
        AdapterView<?> rows = dialog(GIFTS).getDialog().findViewById(id(list));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a fresh row for each item, so the text read is
            // the adapter's current data.
            View row = rows.getAdapter().getView(i, null, rows);
            if (text.equals(((TextView) row.findViewById(id(field))).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private View giftRow(String list, String field, String text) throws Exception {
        dialogView(GIFTS, list);
        await(text, () -> row(list, field, text) != null);
        return row(list, field, text);
    }

    private int leftCount(String bag) {
        View row = row("lseas_gift_lv", "lseas_gift_name_tv", bag);
        // Gives -1 when the row is missing, so the await comparisons fail until the list shows the
        // row.
        return row == null ? -1 : Integer.parseInt(((TextView) row.findViewById(id("lseas_gift_left_count"))).getText().toString());
    }

    private void draw(String bag) throws Exception {
        giftRow("lseas_gift_lv", "lseas_gift_name_tv", bag).findViewById(id("lseas_gift_get_btn")).performClick();
    }

    @Test
    public void giftCenterDrawsCopiesTheCodeReloadsRefusesASecondDrawAndCopiesOwnedCodes() throws Exception {
        a = TestHost.launch();
        login();
        openFromPanel("lseas_float_gift_tv");
        giftRow("lseas_gift_lv", "lseas_gift_name_tv", "Starter pack");
        int left = leftCount("Starter pack");
        draw("Starter pack");
        View ok = dialogView("GiftGetSuccessDialog", "lseas_get_btn");
        String code = clipboard();
        // A draw copies the gift code to the clipboard; the OK button then reloads the list, and
        // the left count drops by one.
        assertTrue(code, code.matches("[A-Z0-9]{12}"));
        ok.performClick();
        await("the list reloaded", () -> leftCount("Starter pack") == left - 1);

        draw("Starter pack");
        // Drawing the same pack again opens the fail dialog and never the success dialog.
        dialogView("GiftGetFailDialog", "lseas_get_btn").performClick();
        closed("GiftGetFailDialog");
        assertNull(dialog("GiftGetSuccessDialog"));

        dialogView(GIFTS, "lseas_history_tv").performClick();
        View owned = giftRow("lseas_history_lv", "lseas_gift_code", code);
        // Overwrites the clipboard, so the final assertion shows that the history row's button
        // copied the code again.
        ResourceUtil.copyToClipboard(a, "");
        owned.findViewById(id("lseas_gift_get_btn")).performClick();
        dialogView("GiftCopySuccessDialog", "lseas_get_btn").performClick();
        closed("GiftCopySuccessDialog");
        assertEquals(code, clipboard());
    }

    @Test
    public void giftDrawThatTheServerFailsShowsNoDialogAndEndsTheLoading() throws Exception {
        a = TestHost.launch();
        login();
        JSONArray bags = TestHost.server.data().getJSONArray("gift_bags");
        DialogManager.getInstance().showGiftCenterDialog(a);
        giftRow("lseas_gift_lv", "lseas_gift_name_tv", "Starter pack");
        // A broken bag in the server's data makes the draw fail there (HTTP 500).
        bags.put(new JSONObject().put("id", "broken"));
        try {
            draw("Starter pack");
            // The loading must be gone both as a fragment and from DialogManager's shownTags.
            await("the loading's end", () -> dialog("qhjhrLoadingDialog") == null
                    && !DialogManager.getInstance().shownTags.containsKey("qhjhrLoadingDialog"));
        } finally {
            // The broken bag is removed again, so the gift data stays as other tests expect.
            bags.remove(bags.length() - 1);
        }
        assertNull(dialog("GiftGetFailDialog"));
        assertNull(dialog("GiftGetSuccessDialog"));
    }

    private AdapterView<?> stars() throws Exception {
        return (AdapterView<?>) dialogView(COMMENT, "lzagn_comment_gridview");
    }

    @Test
    public void ratingHighOpensTheRateLinkThenCopiesItsCodeLowSwapsTheImageThenCopiesItsCode() throws Exception {
        a = TestHost.launch();
        login();
        JSONObject config = data("comment").getJSONObject("comment_config");
        TjzsjPlatformLib.getInstance().ffdsawComment(a);
        idle();
        // The first ffdsawComment call only counts; the second one shows the dialog.
        assertNull("the first call only counts", dialog(COMMENT));
        TjzsjPlatformLib.getInstance().ffdsawComment(a);
        AdapterView<?> stars = stars();
        View confirm = dialogView(COMMENT, "lzagn_comment_bottom_imageview");
        confirm.performClick();
        // Confirming with no star chosen shows a toast and keeps the dialog open.
        assertEquals("Please choose a rating", ShadowToast.getTextOfLatestToast());
        // Position 4 is a high rating: confirm opens rate_url, and after coming back the high
        // image replaces the stars and confirm copies star_high_code.
        stars.performItemClick(null, 4, 4);
        confirm.performClick();
        assertEquals(config.getString("rate_url"), openedLink());
        comeBack();
        assertEquals("the high image replaces the stars", View.GONE, stars.getVisibility());
        confirm.performClick();
        assertEquals(config.getString("star_high_code"), clipboard());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        closed(COMMENT);

        TjzsjPlatformLib.getInstance().ffdsawComment(a);
        AdapterView<?> low = stars();
        View confirmLow = dialogView(COMMENT, "lzagn_comment_bottom_imageview");
        // Position 2 is a low rating: no link opens, the low image replaces the stars at once, and
        // the next confirm copies star_low_code.
        low.performItemClick(null, 2, 2);
        confirmLow.performClick();
        assertEquals("the low image replaces the stars", View.GONE, low.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
        confirmLow.performClick();
        assertEquals(config.getString("star_low_code"), clipboard());
        closed(COMMENT);
    }

    @Test
    public void ratingWithTheCopySwitchOpensTheCopyDialogWhichCopiesAfterTheJump() throws Exception {
        a = TestHost.launch();
        JSONObject config = data("comment").getJSONObject("comment_config");
        // copy_switch is read at login, so it is only set around login and reset in the finally
        // block.
        config.put("copy_switch", 1);
        try {
            login();
        } finally {
            config.put("copy_switch", 0);
        }
        sdk().showComment("2");
        // As above, the first showComment("2") only counts and the second one pops.
        sdk().showComment("2");
        stars().performItemClick(null, 3, 3);
        dialogView(COMMENT, "lzagn_comment_bottom_imageview").performClick();
        // Confirming a rating opens the copy dialog and closes the rating dialog.
        View copy = dialogView("qhjhrCopyContentDialog", "lseas_comment_bottom_imageview");
        closed(COMMENT);
        TextView text = (TextView) dialogView("qhjhrCopyContentDialog", "lseas_copy_text");
        assertEquals(config.getString("copy_text"), text.getText().toString());
        copy.performClick();
        // The first copy click opens jump_url and copies copy_text; after coming back, the next
        // click copies copy_content and closes the dialog.
        assertEquals(config.getString("jump_url"), openedLink());
        assertEquals(config.getString("copy_text"), clipboard());
        comeBack();
        copy.performClick();
        assertEquals(config.getString("copy_content"), clipboard());
        closed("qhjhrCopyContentDialog");
    }

    @Test
    public void commentDialogOpensTheLinkForAHighRatingAndReportsTheFavorableCommentOnce() throws Exception {
        a = TestHost.launch();
        login();
        int reports = TestHost.server.reports("sdk/favorableCommentReport").size();
        for (String tag : new String[]{"first", "second"}) {
            show(new CommentDialog(), tag);
            ((AdapterView<?>) dialogView(tag, "lseas_comment_gridview")).performItemClick(null, 3, 3);
            dialogView(tag, "lseas_comment_ok").performClick();
            closed(tag);
            assertEquals(sdk().getUserConfig().getLinkUrl(), openedLink());
            // Both dialogs open the link, but sdk/favorableCommentReport grows by one in all, so
            // the favorable comment is reported once.
            assertEquals(reports + 1, TestHost.server.reports("sdk/favorableCommentReport").size());
        }
        show(new CommentDialog(), "cancel");
        dialogView("cancel", "lseas_comment_cancel").performClick();
        closed("cancel");
    }

    /** Calls showComment for each place, closing what pops; "1" where the rating popped. */
    private String pops(String... places) {
        StringBuilder popped = new StringBuilder();
        for (String place : places) {
            sdk().showComment(place);
            // Records "1" when the rating dialog was shown for that place and closes it, so the
            // next call starts from no dialog.
            popped.append(dismissed(COMMENT) ? "1" : "0");
        }
        return popped.toString();
    }

    /** Fetches the comment config again, as the login does (its showComment("0") included). */
    private void refetchComment() throws Exception {
        AndroidCommentBean before = sdk().getCommentInfo();
        SdkApi.requestAndroidComment(a, sdk().getUserConfig());
        // Compares references, so the wait ends when a new config object replaces the old one,
        // even if its contents are equal.
        await("the comment config", () -> sdk().getCommentInfo() != before);
    }

    @Test
    public void commentPopCounters() throws Exception {
        a = TestHost.launch();
        JSONObject comment = data("comment");
        String saved = comment.toString();
        // With pop_times "1", five calls from place "2" give 01100: the first call counts, the
        // next two pop, and later calls don't.
        comment.put("pop_times", "1");
        try {
            login();
            assertEquals("calls from other places neither pop nor count", "000", pops("0", "1", "0"));
            assertEquals("the first call counts, then pop_times + 1 pops", "01100", pops("2", "2", "2", "2", "2"));
            comment.put("clear", "1");
            refetchComment();
            // After clear "1" is fetched, the counters restart and each of the three calls pops.
            assertEquals("clear resets the pops", "111", pops("2", "2", "2"));
            comment.put("is_show", "0");
            refetchComment();
            assertEquals("0", pops("2"));

            // With icon_h_by_roleinfo "1", the rating pops on the enterGame report; with "0", it
            // pops at the login-style refetch, whose showComment("0") runs after the fetch.
            comment.put("is_show", "1").put("icon_h_by_roleinfo", "1");
            refetchComment();
            GameUtil.report("enterGame", "{\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\"}");
            await("the rating at server login", () -> dialog(COMMENT) != null);
            dismissed(COMMENT);
            comment.put("icon_h_by_roleinfo", "0");
            refetchComment();
            await("the rating at login", () -> dialog(COMMENT) != null);
        } finally {
            // The whole saved comment JSON is put back, undoing every field changed above.
            TestHost.server.data().put("comment", new JSONObject(saved));
        }
    }

    @Test
    public void refundNoticeCountsDownOpensServiceAndPopsAgainAfterClose() throws Exception {
        a = TestHost.launch();
        JSONObject refund = data("refund");
        String saved = refund.toString();
        // force_pop makes the notice pop at login; a countdown of 1, a pop interval of 1 s and a
        // keep pop limit of 1 allow exactly one pop after it is closed.
        JSONObject config = refund.put("force_pop", 1).getJSONObject("refund_config").put("countdown", 1)
                .put("keep_pop_enabled", 1).put("pop_interval_sec", 1).put("keep_pop_limit", 1);
        try {
            login();
            Button close = (Button) dialogView(REFUND, "lseas_refund_close_btn");
            assertFalse(close.isEnabled());
            // The close button stays disabled while the countdown text is shown, even at 0S, and
            // becomes "Back" only when the countdown ends.
            await("the countdown", () -> close.getText().toString().equals("0S until it can be closed"));
            assertFalse(close.isEnabled());
            await("the countdown's end", () -> close.isEnabled());
            assertEquals("Back", close.getText().toString());

            dialogView(REFUND, "lseas_refund_to_service_btn").performClick();
            assertEquals(config.getString("customer_url"), shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("url"));

            close.performClick();
            closed(REFUND);
            // Closing once brings the notice back after pop_interval_sec.
            Button again = (Button) dialogView(REFUND, "lseas_refund_close_btn");
            await("the countdown's end", () -> again.isEnabled());
            again.performClick();
            closed(REFUND);
            // Waits 1.5 s of real time, past the 1 s interval, then drains the looper, so a third
            // pop would be visible by now.
            Thread.sleep(1500);
            idle();
            assertNull("keep_pop_limit 1: no third pop", dialog(REFUND));
        } finally {
            TestHost.server.data().put("refund", new JSONObject(saved));
        }
    }

    /** Runs the refund check; true when the notice popped. */
    private boolean refundPops(String type) throws Exception {
        RechargeInfo before = sdk().getRechargeInfo();
        SdkApi.sdkRpcgCheck(a, type);
        await("the rpcg answer", () -> sdk().getRechargeInfo() != before);
        // Moves the looper clock 31 s, past the keep_interval of 30 used in refundPopLimits,
        // before checking for the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        return dismissed(REFUND);
    }

    @Test
    public void refundPopLimits() throws Exception {
        a = TestHost.launch();
        JSONObject refund = data("refund");
        String saved = refund.toString();
        // lg_pop_limit 1 lets only one pop from login, and countdown 0 lets dismissed close the
        // notice at once.
        refund.put("lg_pop_mode", 1).put("lg_pop_limit", 1).getJSONObject("refund_config").put("countdown", 0);
        try {
            login();
            dialogView(REFUND, "lseas_refund_close_btn");
            dismissed(REFUND);
            assertFalse("lg_pop_limit 1 is used up", refundPops("0"));
            // The login pop is counted in the "sdkRefundLgPopNum" preference.
            assertEquals(1, (int) PrefHelper.get(a, "sdkRefundLgPopNum", 0));
            assertFalse("keep_mode 0", refundPops("1"));

            // With keep_mode 1 and keep_limit 2, type "0" pops twice and is then refused, while
            // type "1" keeps no count and goes on popping.
            refund.put("lg_pop_mode", 0).put("keep_mode", 1).put("keep_limit", 2).put("keep_interval", 30);
            assertTrue("after keep_interval", refundPops("0"));
            assertTrue(refundPops("0"));
            assertFalse("keep_limit 2 is used up", refundPops("0"));
            assertTrue("\"1\" keeps no count", refundPops("1"));
            assertTrue(refundPops("1"));

            refund.put("keep_mode", 0).put("force_pop", 1);
            // force_pop pops the notice past the used-up limit, but refund_enabled 0 stops every
            // pop.
            assertTrue("force pops past the limits", refundPops("0"));
            refund.put("refund_enabled", 0);
            assertFalse("refund off", refundPops("1"));
        } finally {
            TestHost.server.data().put("refund", new JSONObject(saved));
        }
    }

    @Test
    public void serviceFallbackPayAndPlatformPagesOpenInTheWebPage() throws Exception {
        a = TestHost.launch();
        login();
        // An empty URL falls back to customer_service_url with "&token=" and the user's token
        // appended, opened with csRequestCode.
        sdk().openCustomerServicePage("");
        IntentForResult page = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(sdk().csRequestCode, page.requestCode);
        String url = page.intent.getStringExtra("url");
        assertEquals(data("config").getString("customer_service_url") + "&token=" + sdk().getUserConfig().getToken(), url);
        CustomServerActivity web = Robolectric.buildActivity(CustomServerActivity.class, page.intent).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(id("lseas_custom_server_wv"))).getLastLoadedUrl());
        // The page's close button finishes the web activity.
        web.findViewById(id("lseas_custom_server_close_btn")).performClick();
        assertTrue(web.isFinishing());

        String base = "http://127.0.0.1:" + TestHost.server.getPort() + "/page/";
        sdk().openPayPage(base + "pay");
        assertEquals(sdk().payRequestCode, shadowOf(a).getNextStartedActivityForResult().requestCode);
        sdk().openPlatformPage(base + "guide");
        assertEquals(sdk().platformRequestCode, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // Empty pay and platform URLs start no activity.
        sdk().openPayPage("");
        sdk().openPlatformPage("");
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void guideDialogLinkAndCloseNoticeAndOutsideGuide() throws Exception {
        a = TestHost.launch();
        JSONObject guide = data("login");
        // is_show_guide and update_flag are read at login, so they are set only around login and
        // then reset.
        guide.put("is_show_guide", 1).put("update_flag", "1");
        try {
            login();
        } finally {
            guide.put("is_show_guide", 0).put("update_flag", "0");
        }
        dialogView("cmkjhAppGuideDialog", "lseas_guide_btn").performClick();
        closed("cmkjhAppGuideDialog");
        assertEquals(guide.getString("link_url"), openedLink());
        DialogManager.getInstance().showAppGuideDialog(a);
        dialogView("cmkjhAppGuideDialog", "lseas_guide_closeimage").performClick();
        closed("cmkjhAppGuideDialog");
        // Closing the guide with update flag "1" shows the download toast.
        assertEquals("update flag 1", "Please download the latest version", ShadowToast.getTextOfLatestToast());

        show(new NoticeDialog(), "notice");
        await("the notice", () -> dialog("notice") != null && dialog("notice").getDialog().isShowing());
        show(new OutsideGuideDialog(), "outside");
        dialogView("outside", "lseas_outside_make_sure_image").performClick();
        closed("outside");
    }

    @Test
    public void exitDialogCancelClosesItConfirmFinishesAndExits() throws Exception {
        a = TestHost.launch();
        a.onBackPressed();
        // Cancel closes the exit dialog and leaves the activity running.
        dialogView("qhjhrExitAppDialog", "lseas_exit_cancel_btn").performClick();
        closed("qhjhrExitAppDialog");
        assertFalse(a.isFinishing());

        a.onBackPressed();
        View confirm = dialogView("qhjhrExitAppDialog", "lseas_exit_confirm_btn");
        // The exit is refused here, so that the test's JVM lives on.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, so only exits are affected.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                // Records the exit code, then throws so that System.exit does not end the JVM.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            confirm.performClick();
        } finally {
            // Removes the manager in the finally block, so later tests run without it even if the
            // click throws.
            System.setSecurityManager(null);
        }
        assertTrue(a.isFinishing());
        // Confirming finishes the activity and calls System.exit with status 0.
        assertEquals(0, status[0]);
    }
}
