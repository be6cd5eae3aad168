/*
 * Shared constants for the SDK: the two login type codes, preference key names that SdkManager
 * reads and writes through PrefHelper, action strings, request codes, and two mutable static ints.
 */
package com.melderia.sdk.util;

public class Constants {

    /**
     * Not final, so any class can change it; it starts at -1.
     */
    public static int pendingResult = -1;
    public static final int CODE_RESULT_LOGIN = 101;
    /**
     * Mutable shared state that starts at 0, unlike the final codes around it.
     */
    public static int loginState = 0;
    /**
     * handleLoginResponse checks for this value to store the password it was given, for both the
     * saved account and PSW_FAST_KEY.
     */
    public static final int LOGIN_TYPE_FAST = 1;
    /**
     * When handleLoginResponse sees this value, it runs the post-bind steps: registration reports,
     * dialog reset and the follow-up API calls.
     */
    public static final int LOGIN_TYPE_BIND = 2;
    public static final String GAID_KEY = "gaidKey";
    public static final String LOGIN_TOKEN_KEY = "ybnhmLoginTokenKey";
    public static final String LOGIN_TOKEN_EXPIRE_KEY = "ybnhmLoginTokenExpireKey";
    public static final String LOGIN_RES_KEY = "ybnhmLoginResKey";
    public static final String LOGIN_ACCOUNT_KEY = "ybnhmLoginAccountKey";
    public static final String USER_ACCOUNT_LIST_KEY = "ybnhmUserAccountListKey";
    public static final String PSW_FAST_KEY = "ybnhmPswFastKey";
    /**
     * Holds the running recharge total as the text of a Double, for example "12.5", which
     * getMyRecharge parses back.
     */
    public static final String MY_RECHARGE_KEY = "ybnhmMyCrchargeKey";
    public static final String FACEBOOK_ACCOUNT_KEY = "ybnhmFacebookAccountKey";
    public static final String COMMENT_CODE_KEY = "yxutlCommentCodeKey";
    /**
     * SdkManager appends a user id to this key and the next two, so each user keeps separate
     * values.
     */
    public static final String COMMENT_SHOW_COUNT_KEY = "ybnhmCommentShowCountKey";
    public static final String COMMENT_LEVEL_KEY = "ybnhmCommentLevelKey";
    public static final String COMMENT_DELIVER_GOODS_KEY = "ybnhmCommentIHaveDeliverGoodsKey";
    /**
     * Set to true by SdkManager.handleFirstStartApp; SdkManager.checkFirstFastLogin reads it.
     */
    public static final String FIRST_CLICK_FAST_LOGIN_KEY = "ybnhmifirstClickFastLogin";
    public static final String FIRST_START_APP_KEY = "ybnhmifirstStartApp";
    public static final String COMMON_DIALOG_ACTION = "com.common.dialog";
    public static final String COMMON_COPY_DIALOG_ACTION = "com.commoncopy.dialog";
    public static final String UPDATE_LOGIN_ACCOUNT_PW = "com.updata.login.accountpw";

    public static final String UPDATE_GIFT_LIST = "com.updata.gift.list";

    public static final String REFUND_LG_POP_NUM_KEY = "sdkRefundLgPopNum";
    public static final String REFUND_KEEP_POP_NUM_KEY = "sdkRefundKeepPopNum";


    public static final String ADMOB_SHOW_NUM_KEY = "admobShowNum";
    public static final String PAY_NUM_KEY = "payNum";


    /**
     * These two request codes differ from SdkManager's 11000 to 11002 page codes.
     */
    public static final int REQUEST_CODE_PAY = 99;
    public static final int REQUEST_CODE_LOGIN = 100;


}
