package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.adjust.sdk.Adjust;
import com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp.HttpClient;
import com.melderia.sdk.platform.LoginManager2;
import com.melderia.sdk.thirdparty.AdvertisingIdHelper;
import com.melderia.stubserver.SdkStubServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * Test support: the stand-in server, a fresh SDK for each test and a wait that runs the main looper.
 */
final class TestHost {
    static SdkStubServer server;

    private TestHost() {
    }

    /**
     * Starts the server once, on the manifest's port, forgets the SDK's singletons (but the application, which this
     * test's AppApplication has just handed over) and the stand-ins' records, then launches the
     * game's activity as the app does.
     */
    static AppActivity launch() throws Exception {
        return launch("test-google-ad-id");
    }

    /**
     * As launch(), on a device whose Google ad id is the one given ("" for none: the SDK then
     * retries and falls back when it reports the ids).
     */
    static AppActivity launch(String googleAdId) throws Exception {
        if (server == null) {
            Application app = RuntimeEnvironment.getApplication();
            String baseUrl = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("sdk_base_url");
            server = new SdkStubServer(Uri.parse(baseUrl).getPort());
            server.start();
        }
        // The previous test's device-id thread and its requests may still run: let them end and
        // answer before the SDK is forgotten, so that nothing of theirs reaches this test.
        long end = System.currentTimeMillis() + 8000;
        do {
            while (System.currentTimeMillis() < end && previousWorkRuns()) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end && previousWorkRuns());
        for (String name : new String[]{"sdk.platform.PlatformSdk", "com.melderia.sdk.platform.PlatformLibImpl",
                "com.melderia.sdk.platform.LoginManager2", "com.melderia.sdk.util.SdkManager",
                "com.melderia.sdk.dialog.DialogManager", "com.melderia.sdk.floating.FloatManager",
                "com.melderia.deliberatelyplaysvadiwwk.geraniumslimebilling.BillingController",
                "com.melderia.deliberatelyplaysvadiwwk.geraniumslimebilling.BillingManager",
                "com.melderia.deliberatelyplaysvadiwwk.presentsstrokedrdersyn.OrderDao",
                "com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ProductCache",
                "com.melderia.sdk.thirdparty.AdMobManager", "com.melderia.sdk.thirdparty.FacebookLoginManager",
                "com.melderia.sdk.thirdparty.GoogleSignInHelper", "com.melderia.sdk.thirdparty.FirebaseReporter",
                "com.melderia.sdk.thirdparty.AdjustTracker", "portal.network.PortalManager"}) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                        && field.getType() != String.class && field.getType() != Application.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        set("com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ClickGuard", "lastClick", -1000L);
        set(AdvertisingIdHelper.class.getName(), "gaid", googleAdId);
        set("com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi", "initRetryCount", 0);
        for (String id : new String[]{"_loginCId", "_rechargeCId", "_adCId", "_logoutCId"}) {
            set(GameUtil.class.getName(), id, "");
        }
        set(AccessToken.class.getName(), "current", null);
        for (String list : new String[]{"paidProducts", "purchases", "unconsumed"}) {
            ((Collection<?>) get(BillingClient.class, list)).clear();
        }
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        FirebaseAnalytics.events.clear();
        Adjust.events.clear();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    private static boolean previousWorkRuns() throws Exception {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(LoginManager2.class.getName())) {
                    return true;
                }
            }
        }
        Object client = get(HttpClient.class, "instance");
        if (client == null) {
            return false;
        }
        Field okhttp = HttpClient.class.getDeclaredField("client");
        okhttp.setAccessible(true);
        return ((OkHttpClient) okhttp.get(client)).dispatcher().runningCallsCount() > 0;
    }

    static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object get(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }
}
