// Stand-in for a Play Billing purchase: its account identifiers, purchase time (millis), purchase token,
// order id, developer payload (the obfuscated account id) and product ids.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {

    private final AccountIdentifiers accountIdentifiers;
    private final long purchaseTime;
    private final String purchaseToken;
    private final String orderId;
    private final String developerPayload;
    private final ArrayList<String> skus;

    /**
     * The library's Purchase is built from the purchase's JSON and signature; this stub takes its
     * fields directly.
     */
    Purchase(AccountIdentifiers accountIdentifiers, long purchaseTime, String purchaseToken, String orderId,
             String developerPayload, ArrayList<String> skus) {
        this.accountIdentifiers = accountIdentifiers;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.skus = skus;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }
}
