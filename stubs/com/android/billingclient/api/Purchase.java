// Stand-in for a Play Billing purchase: a() account identifiers, b() purchase time (millis, as text),
// c() purchase token, d() order id, e() developer payload (the obfuscated account id), f() product ids.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {

    private final AccountIdentifiers accountIdentifiers;
    private final String purchaseTime;
    private final String purchaseToken;
    private final String orderId;
    private final String developerPayload;
    private final ArrayList<String> skus;

    Purchase(AccountIdentifiers accountIdentifiers, String purchaseTime, String purchaseToken, String orderId,
             String developerPayload, ArrayList<String> skus) {
        this.accountIdentifiers = accountIdentifiers;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.skus = skus;
    }

    public AccountIdentifiers a() {
        return accountIdentifiers;
    }

    public String b() {
        return purchaseTime;
    }

    public String c() {
        return purchaseToken;
    }

    public String d() {
        return orderId;
    }

    public String e() {
        return developerPayload;
    }

    public ArrayList<String> f() {
        return skus;
    }
}
