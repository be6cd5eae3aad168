/*
 * Launches the app and waits for the SDK's init to reach the game's listener and for product
 * prices to arrive. It then checks the stored pay config, two prices and the single activation
 * report carrying this device's ids.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ProductCache;
import com.melderia.sdk.util.DeviceInfo;
import com.melderia.sdk.util.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

    @Test
    public void initStoresTheConfigPricesTheProductsReportsTheIdsAndAnswersTheGame() throws Exception {
        TestHost.launch();
        // The map is taken before the waits, so polling this reference works only if the returned
        // map is filled in place.
        Map<String, String> prices = ProductCache.getInstance().getPriceMap();

        TestHost.await("the game's init listener", () -> ShadowLog.getLogsForTag("GameUtil").stream()
                .anyMatch(log -> log.msg.contains("SDKInitListener onSuccess")));
        TestHost.await("the prices", () -> prices.containsKey("gem_pack_large") && prices.containsKey("gem_pack_web"));

        assertFalse(SdkManager.getInstance().getPayConfig().getCustomerServiceUrl().isEmpty());
        assertEquals("$4.99", prices.get("gem_pack_large"));
        assertEquals("$9.99", prices.get("gem_pack_web"));
        // Filtering by this device's id leaves out reports from other tests on the same server.
        // Exactly one must remain.
        List<Map<String, String>> activations = TestHost.server.reports("sdk/active").stream()
                .filter(report -> report.get("device_id").equals(DeviceInfo.getDeviceId())).collect(Collectors.toList());
        assertEquals("the device ids are reported once", 1, activations.size());
        // adid only has to be non-empty, while the Google ad id must be the exact value the test
        // host gives.
        assertFalse(activations.get(0).get("adid").isEmpty());
        assertEquals("test-google-ad-id", activations.get(0).get("google_adid"));
    }
}
