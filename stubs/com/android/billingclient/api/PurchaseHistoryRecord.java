// Stand-in for a Play Billing purchase history record: its purchase time (millis) and purchase token.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final long purchaseTime;
    private final String purchaseToken;

    PurchaseHistoryRecord(long purchaseTime, String purchaseToken) {
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
