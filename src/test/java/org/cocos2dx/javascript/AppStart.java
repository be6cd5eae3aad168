package org.cocos2dx.javascript;

import com.melderia.sdk.dialog.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric with the stand-in server, as a device would run it: the game's
 * activity starts the SDK, then the game asks for a login, which shows the login options. Run it
 * with `mvn -q test -Dtest=AppStart` (its name keeps it out of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity activity = TestHost.launch();
        TestHost.await("the SDK's init", () -> ShadowLog.getLogsForTag("GameUtil").stream()
                .anyMatch(log -> log.msg.contains("SDKInitListener onSuccess")));
        GameUtil.initPortal("http://127.0.0.1:" + TestHost.server.getPort() + "/portal");
        GameUtil.startLogin("login-1");
        TestHost.await("the login options", () -> DialogManager.getInstance().hasDialog(activity, "cmkjhShowSDKLoginDialog"));
        System.out.println("APP STARTED: " + activity.getClass().getName() + " is running; the SDK is initialised"
                + " and shows its login options (dialogs: " + DialogManager.getInstance().shownTags.keySet() + ")");
    }
}
