// Stand-in for a purchase's account identifiers: the obfuscated profile id given to the flow.
package com.android.billingclient.api;

public class AccountIdentifiers {

    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
