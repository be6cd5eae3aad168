// Stand-in for the Play install referrer details: the install time (seconds), the referrer url and the
// referrer click time (seconds).
package com.android.installreferrer.api;

public class ReferrerDetails {

    private final long installTimeSeconds;
    private final String referrerUrl;
    private final long clickTimeSeconds;

    ReferrerDetails(long installTimeSeconds, String referrerUrl, long clickTimeSeconds) {
        this.installTimeSeconds = installTimeSeconds;
        this.referrerUrl = referrerUrl;
        this.clickTimeSeconds = clickTimeSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installTimeSeconds;
    }

    public String getInstallReferrer() {
        return referrerUrl;
    }

    public long getReferrerClickTimestampSeconds() {
        return clickTimeSeconds;
    }
}
