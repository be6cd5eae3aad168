// Stand-in for the Play Billing client: a local store whose catalogue is the products of
// "/sdk-server-data.json" on the class path that have a "store_price". Every answer comes on the main
// looper. A purchase flow is cancelled (code 1) unless a test has called markPaid for that product;
// a paid flow makes one purchase, which stays unconsumed until consumeAsync is given its token.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {

    private static final String TAG = "BillingClient";
    private static final Random random = new Random();
    private static Map<String, SkuDetails> catalogue;
    private static final List<String> paidProducts = new CopyOnWriteArrayList<>();
    private static final List<Purchase> purchases = new CopyOnWriteArrayList<>();
    private static final List<Purchase> unconsumed = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here; Play Billing's build throws unless it has been called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * A null listener is accepted here, unlike Play Billing, whose build throws without one.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook: the user pays in the next purchase flow for this product. Each call pays for one flow.
     */
    public static void markPaid(String productId) {
        paidProducts.add(productId);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This always succeeds with code 0 on a later main-looper turn; the real client binds to the
     * Play service and can fail or disconnect.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(0, ""));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String id : params.skus) {
            if (catalogue().containsKey(id)) {
                found.add(catalogue().get(id));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(new BillingResult(0, ""), found);
            }
        });
    }

    /**
     * This returns nothing and opens no purchase screen, unlike Play Billing, where
     * launchBillingFlow returns a BillingResult and shows Play's dialog.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        final List<Purchase> bought;
        String productId = params.skuDetails.getSku();
        if (paidProducts.remove(productId)) {
            ArrayList<String> skus = new ArrayList<>(Collections.singletonList(productId));
            String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
            Purchase purchase = new Purchase(new AccountIdentifiers(params.profileId),
                    System.currentTimeMillis(), UUID.randomUUID().toString(), orderId,
                    params.accountId, skus);
            purchases.add(purchase);
            unconsumed.add(purchase);
            result = new BillingResult(0, "");
            bought = Collections.singletonList(purchase);
        } else {
            result = new BillingResult(1, "User canceled");
            bought = null;
        }
        Log.i(TAG, "launchBillingFlow " + productId + " code=" + result.getResponseCode());
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchasesUpdated(result, bought);
                }
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        int code = 8;
        for (Purchase purchase : unconsumed) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                unconsumed.remove(purchase);
                code = 0;
            }
        }
        final BillingResult result = new BillingResult(code, code == 0 ? "" : "Item not owned");
        post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    /**
     * The product type is ignored; every unconsumed purchase is returned.
     */
    public void queryPurchasesAsync(String type, final PurchasesResponseListener purchasesListener) {
        final List<Purchase> owned = new ArrayList<>(unconsumed);
        post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onQueryPurchasesResponse(new BillingResult(0, ""), owned);
            }
        });
    }

    public void queryPurchaseHistoryAsync(String type, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : purchases) {
            records.add(new PurchaseHistoryRecord(purchase.getPurchaseTime(), purchase.getPurchaseToken()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                historyListener.onPurchaseHistoryResponse(new BillingResult(0, ""), records);
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static synchronized Map<String, SkuDetails> catalogue() {
        if (catalogue == null) {
            catalogue = new HashMap<>();
            try (InputStream in = BillingClient.class.getResourceAsStream("/sdk-server-data.json")) {
                JSONArray products = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONArray("products");
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    String storePrice = product.optString("store_price");
                    if (!storePrice.isEmpty()) {
                        String id = product.getString("product_id");
                        catalogue.put(id, new SkuDetails(id, storePrice, product.optLong("price_amount"),
                                product.optString("currency"), product.optString("title"),
                                product.optString("description")));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "store catalogue /sdk-server-data.json not read: " + e);
            }
        }
        return catalogue;
    }
}
