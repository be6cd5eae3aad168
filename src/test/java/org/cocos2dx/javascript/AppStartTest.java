/*
 * Launches the game's activity through TestHost and checks that both the engine and the SDK hold
 * it and that the game's callbacks are registered. It then checks that the back key brings up the
 * SDK's exit dialog.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melderia.sdk.dialog.DialogManager;
import com.melderia.sdk.platform.PlatformLibImpl;
import com.melderia.sdk.util.SdkManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appActivityStartsTheSdkAndBackOpensTheExitDialog() throws Exception {
        AppActivity activity = TestHost.launch();

        assertSame(activity, Cocos2dxHelper.getActivity());
        assertSame(activity, SdkManager.getInstance().getActivity());
        assertNotNull("the game's callbacks are registered", PlatformLibImpl.getInstance().getPlatformCallBack());

        activity.onBackPressed();
        // Running the main looper idle lets any posted work finish before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DialogManager.getInstance().hasDialog(activity, "qhjhrExitAppDialog"));
    }
}
