// Stand-in for a rewarded ad's server-side verification options: user id and custom data.
package com.google.android.gms.ads.rewarded;

/**
 * Lacks the SDK's getUserId and getCustomData getters.
 */
public class ServerSideVerificationOptions {

    final String userId;
    final String customData;

    private ServerSideVerificationOptions(String userId, String customData) {
        this.userId = userId;
        this.customData = customData;
    }

    public static class Builder {
        private String userId;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(userId, customData);
        }
    }
}
