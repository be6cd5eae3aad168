/*
 * Holds the backend's product list, each ProductItem giving an id, a price text and a numeric
 * amount.
 */
package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

import java.util.List;

/**
 * The backend's product list with its prices.
 */
public class ProductListBean {
    /**
     * "data" must be a JSON array here; an object under that key makes the parse fail.
     */
    private List<ProductItem> data;

    public List<ProductItem> getData() {
        return data;
    }

    public static class ProductItem {
        private String productId;
        private String price;
        /**
         * Read from "price_amount" as a long; 0 when absent.
         */
        private long priceAmount;

        public String getProductId() {
            return productId;
        }

        public String getPrice() {
            return price;
        }

        public long getPriceAmount() {
            return priceAmount;
        }
    }
}
