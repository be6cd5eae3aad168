/*
 * Process-wide singleton that holds the SDK session: config and user beans, login and bind flags,
 * recharge and comment counters, and static references to the Application and the current
 * Activity. handleLoginResponse feeds it: it parses a login reply, fills the user fields, writes
 * account, token and password entries through PrefHelper, and after a bind login starts the
 * follow-up API calls and dialogs. The other methods read this state back to open web pages in
 * CustomServerActivity, decide when to show the comment popup and track a stored recharge total.
 * Many of them go through getActivity() or getApplication(). Those are static fields that start
 * null, so setActivity and setApplication must run before the methods that use them.
 */
package com.melderia.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.sdk.activity.CustomServerActivity;
import com.melderia.sdk.dialog.DialogManager;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.AndroidCommentBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ConfigHolder;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LevitationBallBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginAccount;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginResponse;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.PayInfo;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ProductListBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.RechargeInfo;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.RegionBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.TokenBean;
import com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp.ResponseParser;
import com.melderia.sdk.platform.LoginManager2;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.sdk.thirdparty.FirebaseReporter;

import java.util.ArrayList;
import java.util.List;

public class SdkManager {
    /**
     * volatile lets the double-checked locking in getInstance publish the object only after it is
     * fully constructed.
     */
    private static volatile SdkManager instance;
    /**
     * The beans start as empty objects, so their getters return non-null values until a setter
     * replaces them; the setters store whatever they are given, null included.
     */
    private ConfigHolder.ConfigData payConfig = new ConfigHolder.ConfigData();
    private LoginResponse.UserInfo userConfig = new LoginResponse.UserInfo();
    private AndroidCommentBean commentInfo = new AndroidCommentBean();
    private PayInfo payInfo = new PayInfo();
    private RegionBean regionInfo = new RegionBean();

    private TokenBean tokenInfo = new TokenBean();
    private LevitationBallBean levitationBall = new LevitationBallBean();
    private RechargeInfo rechargeInfo = new RechargeInfo();

    /**
     * Starts null, unlike the beans above; getProductList checks for this.
     */
    private ProductListBean productListBean = null;
    /**
     * Static, so these references belong to the class rather than the instance; setActivity
     * replaces the activity with the latest one passed in.
     */
    private static Application application;

    private static Activity activity;

    private boolean loggedIn;

    private boolean accountBound = false;
    /**
     * Request codes passed to startActivityForResult, so the calling activity can tell which page
     * returned: customer service, pay or platform.
     */
    public int csRequestCode = 11000;
    public int payRequestCode = 11001;
    public int platformRequestCode = 11002;
    public long timestamp = 0L;

    private boolean callTimeReported = false;
    public boolean serverLoginReported = false;
    public int productLoadStage = 0;
    /**
     * Cached copy of the stored total; getMyRecharge and addMyRecharge reload it from preferences
     * each time they run.
     */
    public Double myRecharge = 0.0;

    public int unreadCount = 0;

    /**
     * addReportedProduct keeps this list free of duplicates.
     */
    private List<String> reportedProductIds = new ArrayList<>();

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public SdkManager setApplication(Application pApplication) {
        application = pApplication;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public AndroidCommentBean getCommentInfo() {
        return commentInfo;
    }

    public Application getApplication() {
        return application;
    }

    public RegionBean getRegionInfo() {
        return regionInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public ConfigHolder.ConfigData getPayConfig() {
        return payConfig;
    }

    public LevitationBallBean getLevitationBall() {
        return levitationBall;
    }

    public TokenBean getTokenInfo() {
        return tokenInfo;
    }

    public boolean isAccountBound() {
        return accountBound;
    }

    public LoginResponse.UserInfo getUserConfig() {
        return userConfig;
    }

    /**
     * handleFirstStartApp sets the fast-login flag; once it is set, this marks the app as no
     * longer on its first start, so later handleFirstStartApp calls can show the bind dialog.
     */
    public void checkFirstFastLogin() {
        boolean firstFastLogin = PrefHelper.get(getInstance().getApplication(), Constants.FIRST_CLICK_FAST_LOGIN_KEY, false);
        LogUtil.info("ifirstFastLogin" + firstFastLogin);
        if (firstFastLogin) {
            PrefHelper.put(getInstance().getApplication(), Constants.FIRST_START_APP_KEY, false);
        }
    }

    public ProductListBean getProductListBean() {
        return productListBean;
    }

    /**
     * Returns null both when no bean is set and when its list is null or empty, so callers never
     * get an empty list and need only one null check.
     */
    public List<ProductListBean.ProductItem> getProductList() {
        if (getProductListBean() != null) {
            if (getProductListBean().getData() != null && getProductListBean().getData().size() > 0) {
                LogUtil.info("gpproductlistbean getData size=" + getProductListBean().getData().size());
                return getProductListBean().getData();
            } else {
                LogUtil.info("gpproductlistbean getData null or size 0");
                return null;
            }
        } else {
            LogUtil.info("gpproductlistbean null");
            return null;
        }

    }

    /**
     * Reads the stored recharge total, falling back to 0 when it is missing or unreadable.
     */
    public Double getMyRecharge() {
        try {
            // Reads through the activity as context, with "0.00" as the default; a stored "12.5"
            // gives 12.5, while text that is not a number throws, and the catch turns that into
            // 0.0.
            String rechargeStr = PrefHelper.get(getInstance().getActivity(), Constants.MY_RECHARGE_KEY, "0.00");
            if (TextUtils.isEmpty(rechargeStr)) {
                myRecharge = 0.0;
            } else {
                myRecharge = Double.valueOf(rechargeStr);
            }
        } catch (Throwable e) {
            myRecharge = 0.0;
        }
        LogUtil.info("getMyRecharge myRecharge =" + myRecharge);
        return myRecharge;
    }

    /**
     * Adds a positive amount to the stored recharge total.
     */
    public void addMyRecharge(Double amount) {
        try {
            // A null amount throws on unboxing and is caught below; zero or negative amounts leave
            // the stored total untouched.
            if (amount > 0) {
                String rechargeStr = PrefHelper.get(getInstance().getActivity(), Constants.MY_RECHARGE_KEY, "0.00");
                if (TextUtils.isEmpty(rechargeStr)) {
                    myRecharge = 0.0;
                } else {
                    myRecharge = Double.valueOf(rechargeStr);
                }
                // For a stored "10.0" and an amount of 2.5, 12.5 is kept in the field and written
                // back as "12.5".
                myRecharge = myRecharge + amount;
                PrefHelper.put(getInstance().getActivity(), Constants.MY_RECHARGE_KEY, myRecharge + "");
            }
            LogUtil.info("addMyRecharge myRecharge =" + myRecharge + "  " + amount);
        } catch (Throwable e) {
            LogUtil.info("addMyRecharge myRecharge =" + myRecharge + " e" + e.toString());
        }
    }

    public void setMyRecharge(Double myRecharge) {
        // Only positive values are stored, so this cannot reset the total to zero; a null argument
        // throws on unboxing.
        if (myRecharge > 0) {
            this.myRecharge = myRecharge;
            LogUtil.info("setMyRecharge myRecharge =" + myRecharge);
            PrefHelper.put(getInstance().getActivity(), Constants.MY_RECHARGE_KEY, myRecharge + "");
        }
    }

    public RechargeInfo getRechargeInfo() {
        return rechargeInfo;
    }

    public boolean isCallTimeReported() {
        return callTimeReported;
    }

    public void openCustomerServicePage(String url) {
        LogUtil.info("csurl =" + url);
        if (!TextUtils.isEmpty(url)) {
            getInstance().openCustomServer(url, getInstance().csRequestCode);
        } else {
            // no url given: build it from the config url and the stored login token
            String token = PrefHelper.get(getInstance().getActivity(), Constants.LOGIN_TOKEN_KEY, "");
            String csUrl = getInstance().getPayConfig().getCustomerServiceUrl() + "&token=" + token;
            getInstance().openCustomServer(csUrl, getInstance().csRequestCode);
        }

    }

    public void openPayPage(String url) {
        LogUtil.info("tpayurl =" + url);
        // An empty or null url opens nothing and reports nothing to the caller.
        if (!TextUtils.isEmpty(url)) {
            getInstance().openCustomServer(url, getInstance().payRequestCode);
        }
    }

    public void openPlatformPage(String url) {
        LogUtil.info("platformurl =" + url);
        if (!TextUtils.isEmpty(url)) {
            getInstance().openCustomServer(url, getInstance().platformRequestCode);
        }
    }

    /**
     * Shows the popup only when logged in, comment data is present, is_show is "1", and the icon
     * value equals loginNum, which must be "0", "1" or "2"; for example, loginNum "1" with value
     * "1" shows it, and loginNum "3" never does.
     */
    public void showComment(String loginNum) {
        LogUtil.info("showComment type=" + loginNum);
        if (isLoggedIn() && getCommentInfo() != null && getCommentInfo().getData() != null) {
            if (getCommentInfo().getData().getIsShow().equals("1") && !TextUtils.isEmpty(getCommentInfo().getData().getIconHByRoleinfo())) {
                LogUtil.info("showComment ishow " + getCommentInfo().getData().getIsShow() + "  icon_h_by_roleinfo=" + getCommentInfo().getData().getIconHByRoleinfo());
                if ("0".equals(loginNum) && "0".equals(getCommentInfo().getData().getIconHByRoleinfo())) {
                    showCommentPopup();
                } else if ("1".equals(loginNum) && "1".equals(getCommentInfo().getData().getIconHByRoleinfo())) {
                    showCommentPopup();
                } else if ("2".equals(loginNum) && "2".equals(getCommentInfo().getData().getIconHByRoleinfo())) {
                    showCommentPopup();
                }
            } else {
                LogUtil.info("showComment \u5bf9\u8c61\u4e3a\u7a7a");
            }
        } else {
            LogUtil.info("showComment \u5bf9\u8c61\u4e3a\u7a7a");
        }
    }

    public void showCommentPopup() {
        try {
            String is_show = getCommentInfo().getData().getIsShow();
            // A pop_times value that is not a number throws here, and the catch at the end skips
            // the popup.
            int pop_times = Integer.valueOf(getCommentInfo().getData().getPopTimes());
            String clear = getCommentInfo().getData().getClear();
            LogUtil.debug("onResponseData: AndroidComment is_show=" + is_show + " pop_times=" + pop_times + " clear=" + clear);
            if (is_show.equals("1")) {
                int showCount = getInstance().getCommentShowCount(getActivity(), getUserConfig().getUserId());
                LogUtil.debug("showCount=" + showCount);
                // the first call only records the count, the dialog is shown from the next one on
                if (showCount == 0) {
                    getInstance().setCommentShowCount(getActivity(), getUserConfig().getUserId(), showCount);
                    showCount = showCount + 1;
                    getInstance().setCommentShowCount(getActivity(), getUserConfig().getUserId(), showCount);
                    return;
                } else {
                    showCount = showCount + 1;
                    getInstance().setCommentShowCount(getActivity(), getUserConfig().getUserId(), showCount);
                }
                // COMMENT_CODE_KEY is not suffixed with the user id, so this dialog counter is
                // shared by all users on the device.
                if (clear.equals("1")) {
                    // reset the popup counter before checking it
                    PrefHelper.put(getActivity(), Constants.COMMENT_CODE_KEY, 0);
                    int commentcode = PrefHelper.get(getActivity(), Constants.COMMENT_CODE_KEY, 0);
                    LogUtil.debug("onResponseData: commentcode   --- >  " + commentcode);
                    if (commentcode <= pop_times) {
                        DialogManager.getInstance().showCommentDialog(getInstance().getActivity());
                        commentcode = commentcode + 1;
                        PrefHelper.put(getActivity(), Constants.COMMENT_CODE_KEY, commentcode);
                    }
                } else {
                    int commentcode = PrefHelper.get(getActivity(), Constants.COMMENT_CODE_KEY, 0);
                    // The dialog shows while the counter is at most pop_times, so pop_times 2
                    // gives three dialogs (counter 0, 1, 2) and then stops at 3; a negative
                    // pop_times never shows it.
                    if (commentcode <= pop_times) {
                        DialogManager.getInstance().showCommentDialog(getInstance().getActivity());
                        commentcode = commentcode + 1;
                        PrefHelper.put(getActivity(), Constants.COMMENT_CODE_KEY, commentcode);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setActivity(Activity activity) {
        SdkManager.activity = activity;
    }

    /**
     * Keys are the prefix plus uid, so a null uid uses the prefix followed by "null"; counts
     * default to 0 and flags to false.
     */
    public int getCommentShowCount(Context context, String uid) {
        return PrefHelper.get(context, Constants.COMMENT_SHOW_COUNT_KEY + uid, 0);
    }

    public void setCommentShowCount(Context context, String uid, int count) {
        PrefHelper.put(context, Constants.COMMENT_SHOW_COUNT_KEY + uid, count);
    }

    public int getCommentLevel(Context context, String uid) {
        return PrefHelper.get(context, Constants.COMMENT_LEVEL_KEY + uid, 0);
    }

    public void setCommentLevel(Context context, String uid, int level) {
        PrefHelper.put(context, Constants.COMMENT_LEVEL_KEY + uid, level);
    }

    public void setCommentDeliverGoods(Context context, String uid, boolean delivered) {
        PrefHelper.put(context, Constants.COMMENT_DELIVER_GOODS_KEY + uid, delivered);
    }

    public boolean hasDeliveredGoods(Context context, String uid) {
        return PrefHelper.get(context, Constants.COMMENT_DELIVER_GOODS_KEY + uid, false);
    }


    /**
     * Returns this so calls can be chained, as handleLoginResponse does with setLoggedIn and
     * setUserConfig.
     */
    public SdkManager setPayConfig(ConfigHolder.ConfigData config) {
        payConfig = config;
        return this;
    }

    public SdkManager setUserConfig(LoginResponse.UserInfo config) {
        userConfig = config;
        return this;
    }

    public void setCommentInfo(AndroidCommentBean info) {
        this.commentInfo = info;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setRegionInfo(RegionBean info) {
        this.regionInfo = info;
    }

    public void setTokenInfo(TokenBean tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public void setLevitationBall(LevitationBallBean levitationBall) {
        this.levitationBall = levitationBall;
    }

    public void setRechargeInfo(RechargeInfo rechargeInfo) {
        this.rechargeInfo = rechargeInfo;
    }

    public void setProductListBean(ProductListBean productListBean) {
        this.productListBean = productListBean;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public SdkManager setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        return this;
    }

    public SdkManager setAccountBound(boolean accountBound) {
        this.accountBound = accountBound;
        return this;
    }

    public SdkManager setCallTimeReported(boolean isReady) {
        callTimeReported = isReady;
        return this;
    }

    /**
     * Empty ids are ignored; the loop scans the whole list, and the id is added only if no equal
     * entry exists, so no duplicates are stored.
     */
    public void addReportedProduct(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        if (reportedProductIds != null) {
            boolean isSame = false;
            for (String temp : reportedProductIds) {
                if (!TextUtils.isEmpty(temp) && temp.equals(productId)) {
                    isSame = true;
                }
            }
            if (!isSame) {
                reportedProductIds.add(productId);
            }
        }
    }

    /**
     * An empty id counts as already reported, and so does a null list; otherwise the result is
     * true only if an equal id was added.
     */
    public boolean isProductReported(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return true;
        }
        if (reportedProductIds != null) {
            boolean isSame = false;
            for (String temp : reportedProductIds) {
                if (!TextUtils.isEmpty(temp) && temp.equals(productId)) {
                    isSame = true;
                }
            }
            return isSame;
        }
        return true;
    }

    /**
     * Uses the stored activity both for the Intent and for startActivityForResult, so setActivity
     * must have been called; the result comes back to that activity with the given request code.
     */
    public void openCustomServer(String url, int requestCode) {
        Intent intent = new Intent(getInstance().getActivity(), CustomServerActivity.class);
        intent.putExtra("url", url);
        getInstance().getActivity().startActivityForResult(intent, requestCode);

    }

    /**
     * The flag is written before the read, so on a fresh install the first call finds first-start
     * still true (its default) and shows no dialog; once checkFirstFastLogin has cleared
     * first-start, a call with isLogin false shows the bind dialog.
     */
    public void handleFirstStartApp(boolean isLogin) {
        PrefHelper.put(getInstance().getApplication(), Constants.FIRST_CLICK_FAST_LOGIN_KEY, true);
        boolean firstStartApp = PrefHelper.get(getInstance().getApplication(), Constants.FIRST_START_APP_KEY, true);
        LogUtil.info("ifirstStartApp=" + firstStartApp + " ibind=" + isLogin);
        if (!firstStartApp && !isLogin) {
            DialogManager.getInstance().showAccountBindDialog(getInstance().getActivity());
        }
    }

    /**
     * Acts only when the reply parses, has data and code 1; any other reply does nothing, and any
     * exception is caught and printed.
     */
    public void handleLoginResponse(Context pContext, String result, String password, int loginType, int type) {
        try {
            LoginResponse loginResponse = ResponseParser.parseLogin(result);
            if (loginResponse != null && loginResponse.getData() != null && loginResponse.getCode() == 1) {
                getInstance().setLoggedIn(true).setUserConfig(loginResponse.getData());
                LoginAccount lastLoginAccount = new LoginAccount();
                lastLoginAccount.setUid(loginResponse.getData().getUserId());
                lastLoginAccount.setAccount(loginResponse.getData().getUserName());
                // FAST logins keep the password they were given; otherwise, login type "4" with
                // bind state 1 reuses the password saved for that uid, if any, and all other cases
                // keep the given password.
                if (loginType == Constants.LOGIN_TYPE_FAST) {
                    lastLoginAccount.setPassword(password);
                } else {
                    // keep the password already saved for this account
                    if ("4".equals(loginResponse.getData().getLoginType()) && loginResponse.getData().getBindState() == 1) {
                        LoginAccount savedLogin = UserRepository.getLoginAccount(pContext, loginResponse.getData().getUserId());
                        if (savedLogin != null && !TextUtils.isEmpty(savedLogin.getPassword())) {
                            lastLoginAccount.setPassword(savedLogin.getPassword());
                        }
                    } else {
                        lastLoginAccount.setPassword(password);
                    }
                }
                UserRepository.saveLoginAccount(pContext, lastLoginAccount);

                // Only sets the flag to true; a later unbound login does not clear it here.
                if (1 == getInstance().getUserConfig().getBindState()) {
                    getInstance().setAccountBound(true);
                }

                // Stores the raw reply text, not the parsed object.
                PrefHelper.put(pContext, Constants.LOGIN_RES_KEY, result);

                PrefHelper.put(pContext, Constants.LOGIN_TOKEN_EXPIRE_KEY, loginResponse.getData().getTokenExpire());


                // Follows the same choice as the saved account; when type "4" is bound and no
                // saved password exists, the key keeps its previous value.
                if (loginType == Constants.LOGIN_TYPE_FAST) {
                    PrefHelper.put(pContext, Constants.PSW_FAST_KEY, password);
                } else {
                    if ("4".equals(loginResponse.getData().getLoginType()) && loginResponse.getData().getBindState() == 1) {
                        LoginAccount savedLogin = UserRepository.getLoginAccount(pContext, loginResponse.getData().getUserId());
                        if (savedLogin != null && !TextUtils.isEmpty(savedLogin.getPassword())) {
                            PrefHelper.put(pContext, Constants.PSW_FAST_KEY, savedLogin.getPassword());
                        }
                    } else {
                        PrefHelper.put(pContext, Constants.PSW_FAST_KEY, password);
                    }
                }

                PrefHelper.put(pContext, Constants.LOGIN_ACCOUNT_KEY, loginResponse.getData().getUserName());

                // A null token leaves the previously stored token in place and skips the
                // FirebaseReporter token call.
                if (loginResponse.getData().getToken() != null) {
                    LogUtil.info("onResponseData: ---->  token \u8fd4\u56de\u6b63\u5e38  ");
                    PrefHelper.put(pContext, Constants.LOGIN_TOKEN_KEY, loginResponse.getData().getToken());
                    FirebaseReporter.getInstance().fetchFirebaseToken(pContext, loginResponse.getData().getToken());
                }

                if (loginType == Constants.LOGIN_TYPE_BIND) {
                    boolean first_bind = false;
                    // When type is 2 and this is a first bind, bindType 1 reports "Google" and 2
                    // reports "FaceBook"; any other bindType reports nothing, but first_bind is
                    // still set.
                    if (type == 2) {
                        if (loginResponse.getData().getIsFirstBind() == 1) {
                            if (loginResponse.getData().getBindType() == 1) {
                                FirebaseReporter.getInstance().logRegistration(getInstance().getActivity(), "Google");
                            } else if (loginResponse.getData().getBindType() == 2) {
                                FirebaseReporter.getInstance().logRegistration(getInstance().getActivity(), "FaceBook");
                            }
                            first_bind = true;
                        }
                    }

                    // Every other type reports a first bind as "Platform".
                    if (type != 2) {
                        if (loginResponse.getData().getIsFirstBind() == 1) {
                            FirebaseReporter.getInstance().logRegistration(getInstance().getActivity(), "Platform");
                            first_bind = true;
                        }
                    }
                    // Clears open dialogs and resets the watcher before notifying LoginManager2,
                    // which receives the first_bind flag worked out above.
                    DialogManager.getInstance().removeAllFragments(pContext);
                    DialogManager.getInstance().initWatcher();
                    if (loginType == Constants.LOGIN_TYPE_BIND) {
                        LoginManager2.getInstance().notifyLoginSuccess(loginResponse, first_bind);
                    }
                    // BindType 4 also triggers a bind-account check with the argument 1.
                    if (loginResponse.getData().getBindType() == 4) {
                        SdkApi.checkBindAccount(pContext, 1);
                    }
                    // After login these follow-up requests run in order: unread question count,
                    // comment config for this user, the optional guide dialog, the check with "0",
                    // a registration report by register method, the recharge query and the
                    // levitation ball.
                    SdkApi.unreadQuestionCount();
                    SdkApi.requestAndroidComment(pContext, loginResponse.getData());
                    if (loginResponse.getData().getIsShowGuide() == 1) {
                        DialogManager.getInstance().showAppGuideDialog(getInstance().getActivity());
                    }
                    SdkApi.sdkRpcgCheck(getInstance().getActivity(), "0");
                    FirebaseReporter.getInstance().logRegistration(pContext, loginResponse.getData().getRegisterMethod());
                    SdkApi.queryRecharge();

                    SdkApi.getLevitationBall();

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
