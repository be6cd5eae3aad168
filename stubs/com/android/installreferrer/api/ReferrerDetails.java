// Stand-in for the Play install referrer details: a() instant experience launched, b() install time
// (seconds), c() referrer url, d() referrer click time (seconds).
package com.android.installreferrer.api;

public class ReferrerDetails {

    private final boolean instantExperienceLaunched;
    private final long installTimeSeconds;
    private final String referrerUrl;
    private final long clickTimeSeconds;

    ReferrerDetails(boolean instantExperienceLaunched, long installTimeSeconds, String referrerUrl, long clickTimeSeconds) {
        this.instantExperienceLaunched = instantExperienceLaunched;
        this.installTimeSeconds = installTimeSeconds;
        this.referrerUrl = referrerUrl;
        this.clickTimeSeconds = clickTimeSeconds;
    }

    public boolean a() {
        return instantExperienceLaunched;
    }

    public long b() {
        return installTimeSeconds;
    }

    public String c() {
        return referrerUrl;
    }

    public long d() {
        return clickTimeSeconds;
    }
}
