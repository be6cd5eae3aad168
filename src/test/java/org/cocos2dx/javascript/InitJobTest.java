package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ProductCache;
import com.melderia.sdk.util.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

    @Test
    public void initStoresTheConfigPricesTheProductsReportsTheIdsAndAnswersTheGame() throws Exception {
        TestHost.launch();
        int activations = TestHost.server.reports("sdk/active").size();

        TestHost.await("the game's init listener", () -> ShadowLog.getLogsForTag("GameUtil").stream()
                .anyMatch(log -> log.msg.contains("SDKInitListener onSuccess")));

        assertFalse(SdkManager.getInstance().getPayConfig().getCustomerServiceUrl().isEmpty());
        Map<String, String> prices = ProductCache.getInstance().getPriceMap();
        assertEquals("the store's price", "$4.99", prices.get("gem_pack_large"));
        assertEquals("the backend's price, for a product the store lacks", "$9.99", prices.get("gem_pack_web"));
        assertEquals("the device ids are reported once", activations + 1, TestHost.server.reports("sdk/active").size());
        assertFalse(TestHost.server.reports("sdk/active").get(activations).get("adid").isEmpty());
    }
}
