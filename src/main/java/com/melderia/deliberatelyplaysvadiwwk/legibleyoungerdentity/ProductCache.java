/*
 * Keeps two product lookups in one process-wide instance: priceMap from product id to the price
 * text to show, and detailMap from product id to a ProductDetail. Both maps are handed out live,
 * so callers fill and read them directly.
 */
package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

import java.util.HashMap;
import java.util.Map;

/**
 * The price shown for each product id, and each product's backend and store details.
 */
public class ProductCache {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ProductCache instance;
    /**
     * Plain HashMaps with no locking, so a write on one thread and a read on another need their
     * own ordering.
     */
    private final Map<String, String> priceMap = new HashMap<>();
    private final Map<String, ProductDetail> detailMap = new HashMap<>();

    /**
     * Synchronized so two threads calling first at the same moment still share one instance.
     */
    public static synchronized ProductCache getInstance() {
        if (instance == null) {
            instance = new ProductCache();
        }
        return instance;
    }

    public Map<String, String> getPriceMap() {
        return priceMap;
    }

    public Map<String, ProductDetail> getDetailMap() {
        return detailMap;
    }

    /**
     * Of its fields only price has a getter; the others are only set.
     */
    public static class ProductDetail {
        private String productId;
        private String price;
        /**
         * priceAmount is a number while price and skuPrice are text, so the amount and the shown
         * price differ in form.
         */
        private long priceAmount;
        private String skuPrice;
        private String currencyCode;
        private String title;
        private String description;

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPriceAmount(long priceAmount) {
            this.priceAmount = priceAmount;
        }

        public void setSkuPrice(String skuPrice) {
            this.skuPrice = skuPrice;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
