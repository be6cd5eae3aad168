package com.melderia.lseasplatform;

/**
 * The game's answer from a rewarded ad: type 1 when the ad was watched, 0 when it failed.
 */
public interface TjzsjAdmobCallBack {
    void onffdsawShowResult(int type, String unitId);
}
