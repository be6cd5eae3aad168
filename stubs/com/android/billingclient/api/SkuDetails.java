// Stand-in for Play Billing product details: the product id, the store's price text, the price amount
// (the catalogue's whole number, in micros), the currency code, the title and the description.
package com.android.billingclient.api;

public class SkuDetails {

    private final String productId;
    private final String price;
    private final long priceAmount;
    private final String currencyCode;
    private final String title;
    private final String description;

    SkuDetails(String productId, String price, long priceAmount, String currencyCode, String title, String description) {
        this.productId = productId;
        this.price = price;
        this.priceAmount = priceAmount;
        this.currencyCode = currencyCode;
        this.title = title;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmount;
    }

    public String getPriceCurrencyCode() {
        return currencyCode;
    }

    public String getSku() {
        return productId;
    }

    public String getTitle() {
        return title;
    }
}
