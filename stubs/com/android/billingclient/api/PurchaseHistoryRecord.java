// Stand-in for a Play Billing purchase history record: b() purchase time (millis, as text), c() purchase token.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String purchaseTime;
    private final String purchaseToken;

    PurchaseHistoryRecord(String purchaseTime, String purchaseToken) {
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public String b() {
        return purchaseTime;
    }

    public String c() {
        return purchaseToken;
    }
}
