/*
 * Drives the SDK through each screen it can show and checks that each one is on screen with every
 * View field it keeps found. The test launches the app through TestHost and waits on the main
 * looper for init and a quick login. It then opens the login tip, the float ball and its panel,
 * each DialogManager dialog, three dialog classes added directly, first list rows, the gift
 * success screens and the customer service page. The helpers share the activity field set at
 * launch. After each step that shows something, the main looper is idled so that queued fragment
 * transactions and server answers run before the assertions.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.sdk.activity.CustomServerActivity;
import com.melderia.sdk.dialog.CommentDialog;
import com.melderia.sdk.dialog.DialogManager;
import com.melderia.sdk.dialog.NoticeDialog;
import com.melderia.sdk.dialog.OutsideGuideDialog;
import com.melderia.sdk.floating.FloatManager;
import com.melderia.sdk.platform.LoginManager2;
import com.melderia.sdk.util.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Set by the test before any helper runs; add, opened, list and id all read it, so they must
     * not be called before launch.
     */
    private Activity activity;

    @Test
    public void everyScreenOpensWithItsViewsBound() throws Exception {
        activity = TestHost.launch();
        SdkManager sdk = SdkManager.getInstance();
        // Init is only known to be done once the pay config has arrived, so the test polls for it
        // while TestHost.await keeps running the main looper.
        TestHost.await("the SDK's init", () -> sdk.getPayConfig() != null);
        LoginManager2.getInstance().openLoginPage(activity);
        // The login tip and the float ball appear only after login, so the test also waits until
        // FloatManager has created its ball.
        TestHost.await("the quick login and its configs", () -> sdk.isLoggedIn() && sdk.getCommentInfo() != null
                && sdk.getRechargeInfo() != null && field(FloatManager.getInstance(), "ball") != null);

        // The login tip, the float ball and its panel.
        Object tip = DialogManager.getInstance().watcher;
        assertBound(tip);
        // A non-null parent shows that the view was attached to a window, not merely inflated.
        assertNotNull("the login tip is on the screen", ((View) field(tip, "tipView")).getParent());
        assertEquals(sdk.getUserConfig().getUserName(), ((TextView) field(tip, "usernameView")).getText().toString());
        View ball = (View) field(field(FloatManager.getInstance(), "ball"), "ballView");
        assertNotNull("the float ball is on the screen", ball.getParent());
        // Clicking the ball is what creates the panel, so the panel field is read only after this
        // click.
        ball.performClick();
        Object panel = field(FloatManager.getInstance(), "panel");
        assertBound(panel);
        assertNotNull("the float panel is on the screen", ((View) field(panel, "panelView")).getParent());

        // Each of DialogManager's screens, opened by its show method; the loading one first, as the
        // answers to the other screens' requests close it.
        DialogManager dm = DialogManager.getInstance();
        dm.showLoadingDialog(activity, "Loading");
        // The show calls only queue their fragment transactions; idling the main looper commits
        // them and shows the dialog before assertOpen looks it up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpen("qhjhrLoadingDialog");
        TextView loading = opened("qhjhrLoadingDialog").getDialog().findViewById(id("lseas_loading_msg_tv"));
        assertEquals("Loading", loading.getText().toString());
        // Each entry pairs the fragment tag that opened() looks up with a Runnable that opens that
        // screen; entries run in array order and stay open, so later steps can still find them.
        Object[][] screens = {
                {"qhjhrExitAppDialog", (Runnable) () -> dm.showExitAppDialog(activity)},
                {"cmkjhFindPswDialog", (Runnable) () -> dm.showFindPswDialog(activity)},
                {"cmkjhGiftCenterDialog", (Runnable) () -> dm.showGiftCenterDialog(activity)},
                {"GiftGetFailDialog", (Runnable) () -> dm.showGiftGetFailDialog(activity)},
                {"cmkjhRefundDialog", (Runnable) () -> dm.showRefundDialog(activity)},
                {"qhjhrShowPlatformLogin", (Runnable) () -> dm.showPlatformLoginDialog(activity)},
                {"cmkjhShowRegister", (Runnable) () -> dm.showRegisterDialog(activity)},
                {"cmkjhShowSDKLoginDialog", (Runnable) () -> dm.showSdkLoginDialog(activity)},
                {"cmkjhChoosePTypeDialog", (Runnable) () -> dm.showChoosePTypeDialog(activity)},
                {"qhjhrUpdatePswDialog", (Runnable) () -> dm.showUpdatePswDialog(activity)},
                {"qhjhrCopyContentDialog", (Runnable) () -> dm.showCopyContentDialog(activity)},
                {"qhjhrCommentDialog", (Runnable) () -> dm.showCommentDialog(activity)},
                {"cmkjhChangePswDialog", (Runnable) () -> dm.showChangePswDialog(activity)},
                {"cmkjhEmailBindDialog", (Runnable) () -> dm.showEmailBindDialog(activity)},
                {"cmkjhAppGuideDialog", (Runnable) () -> dm.showAppGuideDialog(activity)},
                {"qhjhrAccountBindDialog", (Runnable) () -> dm.showAccountBindDialog(activity)},
                {"qhjhrBigTextDialog", (Runnable) () -> dm.showBigTextDialog(activity, "1")},
                // The classes nothing in the SDK shows.
                {"notice", (Runnable) () -> add(new NoticeDialog(), "notice")},
                {"outsideGuide", (Runnable) () -> add(new OutsideGuideDialog(), "outsideGuide")},
                {"comment", (Runnable) () -> add(new CommentDialog(), "comment")},
        };
        for (Object[] screen : screens) {
            ((Runnable) screen[1]).run();
            // Idle after each show so that its transaction is committed before the check for that
            // tag.
            shadowOf(Looper.getMainLooper()).idle();
            assertOpen((String) screen[0]);
        }
        // The other big text, opened again after the first is gone.
        activity.getFragmentManager().beginTransaction().remove(opened("qhjhrBigTextDialog")).commitNow();
        dm.showBigTextDialog(activity, "2");
        shadowOf(Looper.getMainLooper()).idle();
        assertOpen("qhjhrBigTextDialog");
        // The policy menu, from the float panel's row.
        ball.performClick();
        ((View) field(field(FloatManager.getInstance(), "panel"), "policyRow")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpen("qhjhrRelatedPolicyDialog");

        // Each list row.
        row(opened("cmkjhChoosePTypeDialog"), "lseas_ptype_lv");
        row(opened("qhjhrCommentDialog"), "lzagn_comment_gridview");
        row(opened("comment"), "lseas_comment_gridview");
        DialogFragment gifts = opened("cmkjhGiftCenterDialog");
        // The gift list fills only when the server's answer arrives, so the test waits until its
        // adapter reports at least one row.
        TestHost.await("the gift bags", () -> list(gifts, "lseas_gift_lv").getAdapter().getCount() > 0);
        // The account list lives in a PopupWindow kept in a field of the platform login dialog,
        // not in the dialog's own view tree, so it is reached through the popup's content view.
        PopupWindow accounts = (PopupWindow) field(opened("qhjhrShowPlatformLogin"), "accountPopup");
        row((AbsListView) accounts.getContentView().findViewById(id("lseas_account_popup_lv")));
        // The gift success screens, from their rows: draw a gift bag, then copy its code from the history tab.
        row(gifts, "lseas_gift_lv").findViewById(id("lseas_gift_get_btn")).performClick();
        TestHost.await("the drawn gift", () -> dm.hasDialog(activity, "GiftGetSuccessDialog"));
        assertOpen("GiftGetSuccessDialog");
        // Switching to the history tab starts a separate load, so its list is awaited before its
        // first row is used.
        gifts.getDialog().findViewById(id("lseas_history_tv")).performClick();
        TestHost.await("the own gift bags", () -> list(gifts, "lseas_history_lv").getAdapter().getCount() > 0);
        row(gifts, "lseas_history_lv").findViewById(id("lseas_gift_get_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpen("GiftCopySuccessDialog");

        // The refund dialog's countdown thread stops only once the close button is enabled again.
        View refundClose = opened("cmkjhRefundDialog").getDialog().findViewById(id("lseas_refund_close_btn"));
        // Waiting here lets that thread end before the test returns.
        TestHost.await("the refund countdown", refundClose::isEnabled);

        // The customer service page.
        sdk.openCustomerServicePage("");
        // Robolectric records the started intent instead of launching it, so the test builds
        // CustomServerActivity itself from that intent.
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        CustomServerActivity server = Robolectric.buildActivity(CustomServerActivity.class, page).setup().get();
        WebView web = server.findViewById(id("lseas_custom_server_wv"));
        // The page must load exactly the url extra that the SDK put into the intent.
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        assertNotNull(server.findViewById(id("lseas_custom_server_close_btn")));
    }

    /**
     * The commit is only queued; each caller idles the main looper before looking the dialog up by
     * its tag.
     */
    private void add(DialogFragment dialog, String tag) {
        activity.getFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    private DialogFragment opened(String tag) {
        // This gives null when no fragment has the tag; assertOpen turns that into a failure
        // message.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void assertOpen(String tag) throws Exception {
        DialogFragment dialog = opened(tag);
        assertNotNull(tag + " is added", dialog);
        // getDialog() is null until the fragment has created its dialog, so that is checked before
        // isShowing.
        assertTrue(tag + " is showing", dialog.getDialog() != null && dialog.getDialog().isShowing());
        assertBound(dialog);
    }

    private AbsListView list(DialogFragment dialog, String name) {
        // This works only while the dialog exists, because the list is looked up inside the
        // dialog's window.
        return dialog.getDialog().findViewById(id(name));
    }

    private View row(DialogFragment dialog, String list) throws Exception {
        return row(list(dialog, list));
    }

    /**
     * The list's first row inflates with each view its adapter looks up (kept in the row's holder, or
     * used at once where the adapter keeps none).
     */
    private View row(AbsListView list) throws Exception {
        Adapter adapter = list.getAdapter();
        assertTrue(adapter.getClass().getName() + " has rows", adapter.getCount() > 0);
        // Passing no convert view forces the adapter to inflate a fresh row, so every lookup the
        // adapter makes actually runs.
        View row = adapter.getView(0, null, list);
        if (row.getTag() != null) {
            assertBound(row.getTag());
        }
        return row;
    }

    /**
     * Every view the object's class keeps in a field was found.
     */
    private static void assertBound(Object owner) throws Exception {
        // getDeclaredFields covers only the class's own fields, not those it inherits.
        for (Field f : owner.getClass().getDeclaredFields()) {
            // ChangePasswordDialog's extraEditText is a field the class never looks up.
            if (View.class.isAssignableFrom(f.getType()) && !f.getName().equals("extraEditText")) {
                f.setAccessible(true);
                assertNotNull(owner.getClass().getSimpleName() + "." + f.getName() + " is bound", f.get(owner));
            }
        }
    }

    private static Object field(Object owner, String name) {
        // ReflectionHelpers can read private fields, which is how the test reaches the SDK's ball,
        // panel and dialog state.
        return ReflectionHelpers.getField(owner, name);
    }

    private int id(String name) {
        // Ids are resolved by resource name at run time through ResourceUtil and need the launched
        // activity as context.
        return ResourceUtil.getResourceId(activity, "id", name);
    }
}
