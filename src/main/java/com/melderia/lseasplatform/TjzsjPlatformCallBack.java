package com.melderia.lseasplatform;

/**
 * The game's answers from the SDK: init, login, bind state and account switch (logout).
 */
public interface TjzsjPlatformCallBack {
    void onffdsawBindAccountResult(boolean bound);

    void onffdsawInitResult(boolean success);

    void onffdsawLoginSuccess(TjzsjUserInfo info);

    void onffdsawSwitchAccountResult();
}
