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

        TestHost.await("the game's init listener", () -> ShadowLog.getLogsForTag("GameUtil").stream()
                .anyMatch(log -> log.msg.contains("SDKInitListener onSuccess")));

        assertFalse(SdkManager.getInstance().getPayConfig().getCustomerServiceUrl().isEmpty());
        Map<String, String> prices = ProductCache.getInstance().getPriceMap();
        assertEquals("the store's price", "$4.99", prices.get("gem_pack_large"));
        assertEquals("the backend's price, for a product the store lacks", "$9.99", prices.get("gem_pack_web"));
        List<Map<String, String>> activations = TestHost.server.reports("sdk/active").stream()
                .filter(report -> report.get("device_id").equals(DeviceInfo.getDeviceId())).collect(Collectors.toList());
        assertEquals("the device ids are reported once", 1, activations.size());
        assertFalse(activations.get(0).get("adid").isEmpty());
    }
}
