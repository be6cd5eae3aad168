// Stand-in for Play Billing product details: e() product id, b() store price text, c() price amount
// (the catalogue's whole number, in micros), d() currency code, f() title, a() description.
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

    public String a() {
        return description;
    }

    public String b() {
        return price;
    }

    public long c() {
        return priceAmount;
    }

    public String d() {
        return currencyCode;
    }

    public String e() {
        return productId;
    }

    public String f() {
        return title;
    }
}
