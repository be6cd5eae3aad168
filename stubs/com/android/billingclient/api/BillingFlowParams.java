// Stand-in for Play Billing purchase flow parameters: the product, the obfuscated account id and the
// obfuscated profile id.
package com.android.billingclient.api;

public class BillingFlowParams {

    final SkuDetails skuDetails;
    final String accountId;
    final String profileId;

    private BillingFlowParams(SkuDetails skuDetails, String accountId, String profileId) {
        this.skuDetails = skuDetails;
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String accountId;
        private String profileId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            accountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            profileId = obfuscatedProfileId;
            return this;
        }

        /**
         * Play Billing's build rejects params with no product set; this stub builds them even with
         * a null skuDetails.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, accountId, profileId);
        }
    }
}
