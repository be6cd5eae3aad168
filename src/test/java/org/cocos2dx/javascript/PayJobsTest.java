/*
 * Robolectric tests of the in-app payment flow, driven through GameUtil.recharge and checked
 * against the records the bridge, analytics, billing and order store keep. initialised waits for
 * the SDK's init log line, and loggedIn adds a quick login on top of it. buy marks a product paid
 * in BillingClient and waits until the purchase is both reported and consumed. rejectedOnce steps
 * the main looper until the store holds a purchase, then changes the stored order's pay token so
 * that the first verification fails. The retry tests then follow the "PayVerify" lines in SdkLog
 * to see when that order is checked again.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melderia.deliberatelyplaysvadiwwk.geraniumslimebilling.BillingController;
import com.melderia.deliberatelyplaysvadiwwk.presentsstrokedrdersyn.OrderDao;
import com.melderia.deliberatelyplaysvadiwwk.presentsstrokedrdersyn.OrderInfo;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.lseasplatform.TjzsjPlatformLib;
import com.melderia.sdk.activity.CustomServerActivity;
import com.melderia.sdk.dialog.DialogManager;
import com.melderia.sdk.platform.LoginManager2;
import com.melderia.sdk.util.SdkManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * Role JSON given as recharge's last argument; its zoneID 7, userID r1 and roleName Hero come
     * back in the pay page URL as cp_sid, role_id and role_name.
     */
    private static final String ROLE = "{\"zoneID\":\"7\",\"userID\":\"r1\",\"productID\":\"p\",\"serverName\":\"S7\","
            + "\"userName\":\"u\",\"roleName\":\"Hero\"}";
    /**
     * Payload of an "enterGame" report; the retry tests send it to trigger or rule out the
     * verification that runs at server login.
     */
    private static final String ENTER = "{\"serverId\":\"7\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\"}";

    /**
     * Returns only after the GameUtil log holds "SDKInitListener onSuccess", so callers start from
     * an initialised SDK.
     */
    private static AppActivity initialised() throws Exception {
        AppActivity activity = TestHost.launch();
        TestHost.await("the SDK's init", () -> ShadowLog.getLogsForTag("GameUtil").stream()
                .anyMatch(log -> log.msg.contains("SDKInitListener onSuccess")));
        return activity;
    }

    /**
     * The quick login is asynchronous, so this waits on isLoggedIn rather than on the return of
     * openLoginPage.
     */
    private static AppActivity loggedIn() throws Exception {
        AppActivity activity = initialised();
        LoginManager2.getInstance().openLoginPage(activity);
        TestHost.await("the quick login", () -> SdkManager.getInstance().isLoggedIn());
        return activity;
    }

    /**
     * Resolves a string resource by its name, so assertions compare against the same localised
     * text the toasts show.
     */
    private static String text(Activity activity, String name) {
        return activity.getString(ResourceUtil.getResourceId(activity, "string", name));
    }

    /**
     * Counts every recorded Firebase event with this name; buy compares counts taken before and
     * after, and the tests compare absolute counts.
     */
    private static long count(String event) {
        return FirebaseAnalytics.events.stream().filter(e -> e.first.equals(event)).count();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> unconsumed() {
        try {
            // Reads BillingClient's static "unconsumed" list through TestHost.get; the checked
            // exception is rethrown unchecked so this can run inside await lambdas.
            return (List<Object>) TestHost.get(BillingClient.class, "unconsumed");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static OrderInfo order() {
        // Looks up the order by BillingController's current orderId, which stays set after the
        // flow, so null here means the stored order was deleted.
        return OrderDao.getInstance().queryByTempOrderId(BillingController.getInstance().orderId);
    }

    /** The user pays for the product: the purchase is verified and consumed. */
    private static void buy(String tag, String productId) throws Exception {
        // Snapshot taken first; the wait below needs exactly one more "purchase" event and an
        // empty unconsumed list, that is, verified and then consumed.
        long purchases = count("purchase");
        // Marked paid before the recharge; without it the store cancels, as
        // rechargeUnpaidShowsTheCancelToastAndRemovesTheOrder shows.
        BillingClient.markPaid(productId);
        GameUtil.recharge(tag, productId, productId, "1", ROLE);
        TestHost.await("the purchase consumed", () -> count("purchase") == purchases + 1 && unconsumed().isEmpty());
    }

    /** A paid purchase whose order the server won't match, so its first verification is rejected. */
    private static String rejectedOnce() throws Exception {
        BillingClient.markPaid("gem_pack_small");
        GameUtil.recharge("pay-r", "gem_pack_small", "gem_pack_small", "0.99", ROLE);
        // run the main looper one task at a time until the store has made the purchase, then change the
        // stored order's pay token before the purchase comes back
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Deadline of 10 s; when the looper is idle it sleeps 5 ms instead of spinning, and
        // otherwise it runs a single task.
        long end = System.currentTimeMillis() + 10000;
        while (unconsumed().isEmpty() && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                // One task at a time, so the loop stops as soon as the purchase shows up, before a
                // later task can verify it.
                looper.runOneTask();
            }
        }
        OrderInfo stored = order();
        // The changed pay token is saved through updateOrder, so the verification reads an order
        // the server won't match.
        stored.setPayToken("not-the-order's");
        OrderDao.getInstance().updateOrder(stored);
        String id = stored.getOrderId();
        TestHost.await("the first verification", () -> verified(id, 1));
        // After one rejection the purchase is still unconsumed, which is what the retry tests rely
        // on.
        assertEquals("a first rejection leaves the purchase unconsumed", 1, unconsumed().size());
        return id;
    }

    /**
     * Matches an SdkLog line that starts with "PayVerify order=" plus the id and ends with
     * "retry=" plus the count; for example, order A1 on its second attempt needs a line starting
     * "PayVerify order=A1" and ending "retry=2".
     */
    private static boolean verified(String orderId, int attempts) {
        return ShadowLog.getLogsForTag("SdkLog").stream().anyMatch(log ->
                log.msg.startsWith("PayVerify order=" + orderId) && log.msg.endsWith("retry=" + attempts));
    }

    @Test
    public void rechargePaidIsVerifiedConsumedReportedAndDeleted() throws Exception {
        loggedIn();
        buy("pay-1", "gem_pack_small");

        // The game's handler for tag pay-1 receives code=1 through the JavaScript bridge.
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.contains("window.NativeUtil.nativeHandler('pay-1', 'code=1')"));
        assertFalse(BillingController.getInstance().orderId.isEmpty());
        assertNull("the verified order is deleted", order());
        // buy passes "1" as the amount, yet the reported value is 0.99, so the value does not come
        // from recharge's amount argument.
        assertEquals(0.99, FirebaseAnalytics.events.stream().filter(e -> e.first.equals("purchase")).findFirst()
                .get().second.getDouble("value"), 0);
        assertEquals("first purchase", 1, count("Paying_Users"));
        // The last Adjust event is the revenue event, with token rv7pay and the product's 0.99.
        AdjustEvent revenue = Adjust.events.get(Adjust.events.size() - 1);
        assertEquals("rv7pay", revenue.eventToken);
        assertEquals(0.99, revenue.revenue, 0);
    }

    @Test
    public void thirdPaidPurchaseOfAnAccountIsReportedAsSuch() throws Exception {
        loggedIn();
        buy("pay-a", "gem_pack_small");
        // Moves the looper clock 1.1 s before the next recharge;
        // payGatesRefuseLoggedOutNullDataEmptyProductAndFastClicks shows that two back-to-back
        // recharges get the fast-click toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        buy("pay-b", "gem_pack_large");
        // Saved so the test can show that the relaunch's quick login returns the same account,
        // whose third purchase is then reported.
        String user = SdkManager.getInstance().getUserConfig().getUserId();

        loggedIn();
        assertEquals("the device's quick login is the same account", user, SdkManager.getInstance().getUserConfig().getUserId());
        buy("pay-c", "gem_pack_small");
        assertEquals(1, count("user_purchase_3"));
        assertEquals("not a first purchase", 0, count("Paying_Users"));
    }

    @Test
    public void rechargeUnpaidShowsTheCancelToastAndRemovesTheOrder() throws Exception {
        AppActivity activity = loggedIn();
        // No markPaid here, so the store doesn't pay: the order ends with the cancel toast, it is
        // removed, nothing is left unconsumed and no purchase is reported.
        GameUtil.recharge("pay-2", "gem_pack_large", "gem_pack_large", "4.99", ROLE);

        TestHost.await("the cancel toast", () -> text(activity, "slmmrvd_recharge_cancel").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BillingController.getInstance().orderId.isEmpty());
        assertNull(order());
        assertTrue(unconsumed().isEmpty());
        assertEquals(0, count("purchase"));
    }

    @Test
    public void paySwitchOnOpensThePayPageWithTheOrderFields() throws Exception {
        AppActivity activity = loggedIn();
        // With the pay switch on, the recharge opens a web pay page instead of billing; the
        // finally block turns the switch back off for later tests.
        TestHost.server.setPayPageStatus(1);
        try {
            GameUtil.recharge("pay-3", "gem_pack_large", "gem_pack_large", "4.99", ROLE);
            TestHost.await("the pay page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            TestHost.server.setPayPageStatus(0);
        }
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomServerActivity.class.getName(), page.getComponent().getClassName());
        Uri url = Uri.parse(page.getStringExtra("url"));
        assertTrue(url.getPath().endsWith("page/pay"));
        assertEquals(SdkManager.getInstance().getUserConfig().getUserName(), url.getQueryParameter("username"));
        assertEquals("gem_pack_large", url.getQueryParameter("product_id"));
        assertEquals("7", url.getQueryParameter("cp_sid"));
        assertEquals("r1", url.getQueryParameter("role_id"));
        assertEquals("Hero", url.getQueryParameter("role_name"));
        assertTrue(url.getQueryParameter("extra").startsWith("zoneID:7|userID:r1|"));
        // The pay page route creates no billing order.
        assertTrue("no order through billing", BillingController.getInstance().orderId.isEmpty());
        // Builds the page activity from the captured intent to check that its WebView loads
        // exactly the URL it was given.
        Activity opened = Robolectric.buildActivity(CustomServerActivity.class, page).setup().get();
        WebView web = opened.findViewById(ResourceUtil.getResourceId(opened, "id", "lseas_custom_server_wv"));
        assertEquals(url.toString(), shadowOf(web).getLastLoadedUrl());
    }

    /** The requests of the pay switch (or the order) that the server failed with HTTP 500. */
    private static long failedPayRequests() {
        // Counts the SdkLog lines that start with "getOrder code=500", so callers can wait for a
        // new failure.
        return ShadowLog.getLogsForTag("SdkLog").stream().filter(log -> log.msg.startsWith("getOrder code=500")).count();
    }

    @Test
    public void loadingEndsWhenThePaySwitchFailsOrAnswersAfterTheGameSavedItsState() throws Exception {
        AppActivity activity = loggedIn();
        JSONObject payPage = TestHost.server.data().getJSONObject("pay_page");
        // Without "path" in pay_page, the server fails the pay switch request; the finally block
        // puts it back.
        Object path = payPage.remove("path");
        try {
            long failures = failedPayRequests();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            GameUtil.recharge("pay-f1", "gem_pack_small", "gem_pack_small", "0.99", ROLE);
            // The wait needs both a new HTTP 500 log line and the loading dialog's fragment to be
            // gone.
            TestHost.await("the failure and the loading's end", () -> failedPayRequests() > failures
                    && activity.getFragmentManager().findFragmentByTag("qhjhrLoadingDialog") == null);
        } finally {
            payPage.put("path", path);
        }

        // The game goes to the background (its state saved) before the pay switch answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        GameUtil.recharge("pay-f2", "gem_pack_large", "gem_pack_large", "4.99", ROLE);
        // The state is saved right after the recharge, before the switch answers; the flow must
        // still end with the cancel toast and no loading dialog.
        ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(activity, new Bundle());
        TestHost.await("the cancel toast", () -> text(activity, "slmmrvd_recharge_cancel").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.getFragmentManager().findFragmentByTag("qhjhrLoadingDialog"));
    }

    @Test
    public void orderPaidByAdShowsTheRewardedAd() throws Exception {
        loggedIn();
        int shows = TestHost.server.reports("sdk/startAd").size();
        // An ad-paid product with amount "0": the server receives two sdk/startAd reports, and the
        // second one carries is_finish 1, the rewarded unit and an order number.
        GameUtil.recharge("pay-4", "gem_pack_ad", "gem_pack_ad", "0", ROLE);

        TestHost.await("the rewarded ad closed", () -> TestHost.server.reports("sdk/startAd").size() == shows + 2);
        assertEquals("1", TestHost.server.reports("sdk/startAd").get(shows + 1).get("is_finish"));
        assertEquals("rewarded-pay-unit", TestHost.server.reports("sdk/startAd").get(shows + 1).get("advertising_id"));
        assertFalse(TestHost.server.reports("sdk/startAd").get(shows + 1).get("order_sn").isEmpty());
        assertTrue("no billing order", BillingController.getInstance().orderId.isEmpty());
    }

    @Test
    public void priceIsTheStoresOrElseTheBackends() throws Exception {
        initialised();
        JSONObject small = TestHost.server.data().getJSONArray("products").getJSONObject(0);
        // The backend's price is lowered to 0.89 and the activity relaunched; the store's $0.99
        // still wins, and the finally block restores 0.99.
        small.put("price", "0.89");
        try {
            TestHost.launch();
            TestHost.await("the store's price", () -> "$0.99".equals(GameUtil.getProductPriceByRegion("gem_pack_small")));
        } finally {
            small.put("price", "0.99");
        }
        // A product with no store entry falls back to the backend's price; an unknown product
        // gives null.
        assertEquals("the backend's price", "$9.99", GameUtil.getProductPriceByRegion("gem_pack_web"));
        assertNull(GameUtil.getProductPriceByRegion("no_such_pack"));
    }

    @Test
    public void payTypeDialogOpensAndCloses() throws Exception {
        AppActivity activity = TestHost.launch();
        DialogManager.getInstance().showChoosePTypeDialog(activity);
        // The dialog fragment is committed on the main looper, so it is drained before the lookup
        // and again after the close click.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("cmkjhChoosePTypeDialog");
        assertNotNull(dialog);
        ListView list = dialog.getDialog().findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_ptype_lv"));
        assertEquals(4, list.getAdapter().getCount());

        dialog.getDialog().findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_close_iv")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("cmkjhChoosePTypeDialog"));
    }

    @Test
    public void payGatesRefuseLoggedOutNullDataEmptyProductAndFastClicks() throws Exception {
        AppActivity activity = initialised();
        // Called before login: the login toast shows, yet the game's handler is still called with
        // code=1.
        GameUtil.recharge("pay-5", "gem_pack_small", "gem_pack_small", "0.99", ROLE);
        TestHost.await("the login toast", () -> ShadowToast.showedToast(text(activity, "slmmrvd_please_login")));
        assertTrue("the game still gets code=1", Cocos2dxJavascriptJavaBridge.scripts.contains(
                "window.NativeUtil.nativeHandler('pay-5', 'code=1')"));

        LoginManager2.getInstance().openLoginPage(activity);
        TestHost.await("the quick login", () -> SdkManager.getInstance().isLoggedIn());
        // Null order data is refused with the toast "order object null".
        TjzsjPlatformLib.getInstance().ffdsawPay(activity, null);
        TestHost.await("the null data toast", () -> ShadowToast.showedToast("order object null"));
        // The third argument, the product id, is empty and is refused with "productid null";
        // neither refusal starts a payment.
        GameUtil.recharge("pay-6", "gem_pack_small", "", "0.99", ROLE);
        TestHost.await("the empty product toast", () -> ShadowToast.showedToast("productid null"));
        assertEquals("no payment started yet", 0, count("initiate_payment"));

        GameUtil.recharge("pay-7", "gem_pack_small", "gem_pack_small", "0.99", ROLE);
        // A second recharge straight after the first gets the fast-click toast, and only one
        // initiate_payment is recorded.
        GameUtil.recharge("pay-8", "gem_pack_small", "gem_pack_small", "0.99", ROLE);
        TestHost.await("the fast click toast", () -> ShadowToast.showedToast(text(activity, "slmmrvd_click_fast_tip")));
        assertEquals("only the first tap pays", 1, count("initiate_payment"));
        // Waits for the first tap's flow to end with the cancel toast, since nothing was marked
        // paid.
        TestHost.await("the first tap's flow", () -> ShadowToast.showedToast(text(activity, "slmmrvd_recharge_cancel")));
    }

    @Test
    public void rejectedVerificationIsRetriedAtTheServerLoginReportAndConsumedFromTheSecond() throws Exception {
        loggedIn();
        String orderId = rejectedOnce();

        // The enterGame report triggers the second verification of the rejected order, which then
        // consumes the purchase.
        GameUtil.report("enterGame", ENTER);
        TestHost.await("the second verification", () -> verified(orderId, 2) && unconsumed().isEmpty());
        assertEquals("no purchase reported", 0, count("purchase"));
        OrderInfo kept = OrderDao.getInstance().queryByTempOrderId(orderId);
        // The order is kept with retry count 2, and its product info holds the store's product
        // details.
        assertEquals(2, kept.getRetryCount());
        assertTrue("the store's details", kept.getProductInfo().contains("Small gem pack"));
    }

    @Test
    public void unconsumedPurchaseIsQueriedAgainOnResume() throws Exception {
        AppActivity activity = loggedIn();
        // The report is sent before the rejection here, unlike the test above, so the retry is
        // awaited after the pause and resume below.
        GameUtil.report("enterGame", ENTER);
        String orderId = rejectedOnce();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // An unpaid recharge that ends in the cancel toast runs before the activity is paused and
        // resumed.
        GameUtil.recharge("pay-9", "gem_pack_large", "gem_pack_large", "4.99", ROLE);
        TestHost.await("the cancel toast", () -> text(activity, "slmmrvd_recharge_cancel").equals(ShadowToast.getTextOfLatestToast()));

        activity.onPause();
        activity.onResume();
        TestHost.await("the second verification", () -> verified(orderId, 2) && unconsumed().isEmpty());
    }
}
