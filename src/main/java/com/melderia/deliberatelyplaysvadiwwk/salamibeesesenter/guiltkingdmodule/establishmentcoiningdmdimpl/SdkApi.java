/*
 * Static helpers that each build a RequestParams with the common parameters plus call-specific
 * fields, send it through the shared HttpClient, and act on the JSON reply in a ResponseCallback.
 * Most replies are judged by a numeric "code" field, where 1 is the only success value; results
 * are written into the SdkManager singleton, stored preferences, OrderDao or the platform
 * callback, or shown through DialogManager, FloatManager and toasts. Several calls form chains:
 * initPlatform loads config and then the product list, silentLogin feeds generateAccount, and
 * fetchPhswOrder either opens a pay page or falls through to getOrder. getOrder stores an
 * OrderInfo and starts BillingController.pay, and payVerify takes such an OrderInfo, then
 * consumes, reports and deletes it. Request failures are mostly only logged; a few are also sent
 * to the error-report endpoint through submitErrorReport.
 */
package com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.melderia.sdk.floating.FloatManager;
import com.melderia.sdk.platform.LoginManager2;
import com.melderia.sdk.platform.PlatformLibImpl;
import com.melderia.sdk.dialog.DialogManager;
import com.melderia.deliberatelyplaysvadiwwk.geraniumslimebilling.BillingController;
import com.melderia.deliberatelyplaysvadiwwk.geraniumslimebilling.BillingManager;
import com.melderia.sdk.thirdparty.AdMobManager;
import com.melderia.sdk.thirdparty.AdjustTracker;
import com.melderia.sdk.thirdparty.FirebaseReporter;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.AndroidCommentBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.BindStateBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ConfigHolder;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LevitationBallBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginResponse;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ProductListBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.RechargeInfo;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.SdkConfig;
import com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp.HttpClient;
import com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp.RequestParams;
import com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp.ResponseCallback;
import com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp.ResponseParser;
import com.melderia.deliberatelyplaysvadiwwk.presentsstrokedrdersyn.OrderDao;
import com.melderia.deliberatelyplaysvadiwwk.presentsstrokedrdersyn.OrderInfo;
import com.melderia.sdk.util.DeviceInfo;
import com.melderia.sdk.util.RandomUtils;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.JsonUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.SignUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;
import com.melderia.lseasplatform.TjzsjCosumerData;
import com.melderia.lseasplatform.TjzsjRoleInfo;
import com.melderia.lseasplatform.TjzsjServiceInfo;
import com.melderia.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller shares the retry counter below and the singletons
 * these methods reach.
 */
public class SdkApi {

    /**
     * Counts failed initPlatform requests across calls. Each failure adds one and nothing in this
     * class resets it, so retries stop for good once it reaches 3.
     */
    public static int initRetryCount = 0;

    public static int spareCounter = 0;

    /**
     * 登录sdk初始化 返回配置项参数
     */
    public static void initPlatform(final Activity activity) {

        // The init request carries the common parameters plus get_adjust_event = "1". The reply is
        // turned into a full config only when its code is 1.
        RequestParams requestParams = new RequestParams();

        requestParams.putCommonParams();

        requestParams.getParams().put("get_adjust_event", "1");

        // Sent to sessionStatePath. On success the body must parse as JSON; a JSONException is
        // printed and ends the callback before any later step, waitForDeviceIds included.
        HttpClient.getInstance().request("", sessionStatePath(), requestParams.getParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    LogUtil.debug("init result "+result);

                    JSONObject jsonobject = new JSONObject(result);
                    int code = jsonobject.optInt("code");
                    // optInt yields 0 when "code" is missing or not numeric, so such a reply takes
                    // the failure branch. On code 1 the pay config is stored before
                    // queryProductList and AdMob start, so both run with SdkManager already
                    // holding it.
                    if (1==code) {
                        LogUtil.debug("initsuccess ");

                        ConfigHolder configHolder = ResponseParser.parseConfig(result);

                        SdkManager.getInstance().setPayConfig(configHolder.getPayConfig());

                        queryProductList(activity);
                        AdMobManager.getInstance().initAdMob(activity);

                    } else {
                        LogUtil.debug("initfail 1"+result);
                    }

                    // Runs whether the code was 1 or not, as long as the body parsed as JSON, so
                    // device-id handling does not depend on the config having loaded.
                    LoginManager2.getInstance().waitForDeviceIds(activity);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                // Error code -2 is logged but not sent as an error report. Every other code is
                // sent through submitErrorReport, with the "code=… msg=…" text as its first
                // argument, which is sent as error_type, and "init" as its second, sent as error.
                if (errorCode != -2) {
                    submitErrorReport("code=" + errorCode + " msg=" + errorMsg,"init");
                }
                LogUtil.info("cmkjhPlatFormInit code=" + errorCode + "msg=" + errorMsg);

                //重试
                initRetryCount++;
                // The counter starts at 0, so three straight failures give counts 1, 2 and 3. The
                // first two schedule a new initPlatform after 1000 ms and the third schedules
                // nothing, for at most three requests. new Handler() binds to the Looper of the
                // thread running onFailure, so that thread needs one.
                if (initRetryCount < 3) {
                    //尝试3次1s
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            initPlatform(activity);
                        }
                    }, 1000);
                }

            }
        });
    }



    /**
     * 激活用户
     */
    public static void reportActivation(String adId, String googleAdId) {

        // Sends the two advertising ids as adid and google_adid on top of the common parameters.
        RequestParams requestParams = new RequestParams();

        requestParams.putCommonParams();

        requestParams.getParams().put("adid", adId);
        requestParams.getParams().put("google_adid", googleAdId);


        HttpClient.getInstance().request("", RandomUtils.concatStrings("sdk/ac","tive"), requestParams.getParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.info("cmkjhPlatFormActive result=" + result);
                // Success reports true to the platform init callback. The failure branch below
                // reports true as well, so the callback cannot tell the two apart; only the
                // failure branch also files an error report.
                PlatformLibImpl.getInstance().getPlatformCallBack().onffdsawInitResult(true);
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {
                PlatformLibImpl.getInstance().getPlatformCallBack().onffdsawInitResult(true);

                // As in initPlatform, the formatted message goes in the first argument (sent as
                // error_type) and the tag "active" in the second (sent as error).
                submitErrorReport("code=" + errorCode + " msg=" + errorMsg,"active");

                LogUtil.info("cmkjhPlatFormActive code=" + errorCode + "msg=" + errorMsg);
            }
        });
    }

    public static void submitSdkEvent(String event,String event_infos)
    {

        // The prefixed name is used both as event_type and as the single key of the event_data
        // JSON. Example: event "login" with info "ok" gives event_type "sdk_event/login" and
        // event_data {"sdk_event/login":"ok"}.
        event = "sdk_event/"+event;
        LogUtil.info("sdk_event event_type"+event+ " event_info:"+event_infos);
        //event_info_json
        JSONObject eventJson = new JSONObject();
        String event_info_json = "";
        // If building the JSON throws, event_data is still sent, but as the empty string it was
        // set to above.
        try {
            eventJson.put(event,event_infos);

            event_info_json = eventJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // start_at is the send time in milliseconds as a decimal string. Unlike reportEventTime,
        // no end_at is sent.
        long startT = System.currentTimeMillis();

        RequestParams requestParams = new RequestParams();

        requestParams.putCommonParams();
        requestParams.putCommonParams().put("start_at",startT+"");
        requestParams.putCommonParams().put("event_type",event);
        requestParams.putCommonParams().put("event_data",event_info_json);

        // 请求接口
        HttpClient.getInstance().request("", eventReportPath(), requestParams.getParams(), new ResponseCallback() {

            @Override
            public void onSuccess(String resultJson) {

                LogUtil.info("sdk_event "+resultJson);
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                LogUtil.info("sdk_event code=" + errorCode + "msg=" + errorMsg);
            }
        });
    }


    /**
     * 上报错误信息
     */
    public static void submitErrorReport(String error_type,String error) {
        // 构造请求参数
        RequestParams requestParams = new RequestParams();

        // The first argument is sent as error_type and the second as error. Every caller in this
        // class passes a formatted message first and a short tag ("init", "active", "register",
        // "pay") second. The outcome is only logged and a failed report is not retried.
        requestParams.putCommonParams();
        requestParams.putCommonParams().put("error",error);
        requestParams.putCommonParams().put("error_type",error_type);

        // 请求接口
        HttpClient.getInstance().request("", errorReportPath(), requestParams.getParams(), new ResponseCallback() {

            @Override
            public void onSuccess(String resultJson) {

                LogUtil.info("cmkjhSubmitError "+resultJson);
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                LogUtil.info("cmkjhSubmitError code=" + errorCode + "msg=" + errorMsg);
            }
        });
    }

    /**
     * Endpoint path built from fragments by RandomUtils.concatStrings. It is shared by
     * submitErrorReport, reportCallTimeError and submitEventReport, which differ only in the
     * fields they add.
     */
    public static String errorReportPath() {
        return RandomUtils.concatStrings("sdk/getAn","droidError");
    }


    /**
     * Endpoint path used by checkBindAccount.
     */
    public static String bindStatePath() {
        return RandomUtils.concatStrings("sdk/getB","indState");
    }

    /**
     * 获取悬浮球状态
     */
    public static void getLevitationBall() {

        LogUtil.debug("cmkjhGetLevitalionBall ");

        // Only the common parameters are sent; the reply decides whether the floating ball is
        // shown.
        RequestParams requestParams = new RequestParams();
        requestParams.putCommonParams();


        HttpClient.getInstance().request("", levitationBallPath(), requestParams.getParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    LevitationBallBean levitationBallBean = ResponseParser.parseLevitationBall(result);

                    // The bean is stored only when both it and its data are non-null. A reply
                    // without data leaves the previously stored bean in place.
                    if (null != levitationBallBean && levitationBallBean.getData() != null) {
                        SdkManager.getInstance().setLevitationBall(levitationBallBean);

                        LogUtil.debug("state=" + levitationBallBean.getData().getState() + " useru=" + levitationBallBean.getData().getUsername() + " kf=" + levitationBallBean.getData().getService());


                        // Only state 1 attaches the float, to the activity currently held by
                        // SdkManager. Other states neither attach nor detach, so an attached float
                        // stays attached. Any Throwable here is printed and swallowed.
                        if (levitationBallBean.getData().getState() == 1) {
                            FloatManager.getInstance().attach(SdkManager.getInstance().getActivity());
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                LogUtil.info("cmkjhGetLevitalionBall code=" + errorCode + "msg=" + errorMsg);
            }
        });


    }

    /**
     * Endpoint path used by getLevitationBall.
     */
    public static String levitationBallPath() {
        return RandomUtils.concatStrings("sdk/levita","tionBall");
    }


    /**
     * 获取用户累计充值信息
     */
    public static void queryRecharge() {
        try {
            // The outer catch drops any exception thrown while building or sending the request, so
            // the call may end without a request and without a log line.
            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();

            HttpClient.getInstance().request("", "sdk/getMyRecharge", requestParams.getParams(), new ResponseCallback() {

                @Override
                public void onSuccess(String resultJson) {
                    try {

                        LogUtil.debug("MyRecharge:"+resultJson);
                        JSONObject jsonObject = new JSONObject(resultJson);
                        int code = jsonObject.optInt("code");

                        if (code == 1) {
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            // The total is read only when code is 1, data is an object and "total"
                            // is present and not JSON null.
                            if(null!=dataJson&&!dataJson.isNull("total"))
                            {
                               // optDouble gives NaN for a non-numeric value, and NaN >= 0 is
                               // false, so neither NaN nor a negative total replaces the stored
                               // value. Example: "total": 12.5 is stored as 12.5, while "total":
                               // "abc" is ignored.
                               Double total = dataJson.optDouble("total");
                                if(total>=0)
                                {
                                    SdkManager.getInstance().setMyRecharge(total);

                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 请求失败
                 * @param errorMsg
                 * @param errorCode
                 */
                @Override
                public void onFailure(String errorMsg,int errorCode) {
                    LogUtil.debug("SdkRpcg  code=" + errorCode + "msg=" + errorMsg);
                }
            });
        } catch (Exception e) {

        }
    }



    /**
     * Endpoint path used by silentLogin to look up a name for this device.
     */
    public static String deviceNamePath() {
        return RandomUtils.concatStrings("sdk/getNam","eByDevice");
    }

    /**
     * Endpoint path used by initPlatform for the config request.
     */
    public static String sessionStatePath() {
        return RandomUtils.concatStrings("sdk/g","etSs");
    }

    /**
     * Endpoint path shared by submitSdkEvent and reportEventTime.
     */
    public static String eventReportPath() {
        return RandomUtils.concatStrings("sdk/even","tReport");
    }

    public static String findPwdEmailPath() {
        return RandomUtils.concatStrings("sdk/fin","dPwdSen","dEmail");
    }


    /**
     * Endpoint path used by refreshLoginToken.
     */
    public static String refreshTokenPath() {
        return RandomUtils.concatStrings("sdk/refr","eshToken");
    }


    /**
     * Endpoint path used by generateAccount.
     */
    public static String registerPath() {
        return RandomUtils.concatStrings("sdk/reg","ister");
    }


    public static String sendEmailVcodePath() {
        return RandomUtils.concatStrings("user/sen","dEmail","Vcode");
    }


    /**
     * Endpoint path used by submitServiceInfo.
     */
    public static String serverLoginPath() {
        return RandomUtils.concatStrings("sdk/serv","erLogin");
    }


    /**
     * 上报调用耗时
     */
    public static void reportCallTimeError() {

        // Once a report has succeeded, later calls return here without a request. The flag is set
        // only in onSuccess, so after a failed request the next call sends again.
        if(SdkManager.getInstance().isCallTimeReported())
        {
            LogUtil.info("cmkjhSubmitErrorTime 上报过了");
            return;
        }

        // Elapsed time since the timestamp SdkManager holds. Example: timestamp 1000 and current
        // time 4500 send time "3500" with error_type "call_time".
        long needTime = System.currentTimeMillis() - SdkManager.getInstance().timestamp;
        LogUtil.info("cmkjhSubmitErrorTime needTime=" + needTime);

        RequestParams requestParams = new RequestParams();
        requestParams.putCommonParams();
        requestParams.putCommonParams().put("time", needTime + "");
        requestParams.putCommonParams().put("error_type", "call_time");


        HttpClient.getInstance().request("", errorReportPath(), requestParams.getParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.info("cmkjhSubmitErrorTime " + result);
                SdkManager.getInstance().setCallTimeReported(true);
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {
                LogUtil.info("cmkjhSubmitErrorTime code=" + errorCode + "msg=" + errorMsg);
            }
        });

    }


    /**
     * Endpoint path shared by silentFacebookLogin and silentGoogleLogin.
     */
    public static String tokensSigninPath() {
        return RandomUtils.concatStrings("sdk/t","okens","ignin");
    }


    /**
     * Endpoint path used by submitRoleInfo.
     */
    public static String updateGameUserInfoPath() {
        return RandomUtils.concatStrings("sdk/upda","teGameU","serInfo");
    }

    /**
     * Endpoint path used by uploadFirebasePushData.
     */
    public static String upPushDataPath() {
        return RandomUtils.concatStrings("sdk/upP","ushData");
    }


    /**
     * Endpoint path used by payVerify.
     */
    public static String googlePayVerifyPath() {
        return RandomUtils.concatStrings("purchas","e/googleP","ayVerify");
    }


    /**
     * Endpoint path used by sdkRpcgCheck.
     */
    public static String rpcgPath() {
        return RandomUtils.concatStrings("sdk/","rPCg");
    }

    /**
     * 上报事件
     **/
    public static void submitEventReport(String error,String errorType) {
        // Uses the same endpoint and fields as submitErrorReport, but here the first argument
        // becomes error and the second error_type, as the parameter names say.
        LogUtil.info("submitEventReport event="+error+ " error_type="+errorType);
        // 构造请求参数
        RequestParams requestParams = new RequestParams();

        requestParams.putCommonParams();
        requestParams.putCommonParams().put("error",error);
        requestParams.putCommonParams().put("error_type",errorType);

        // 请求接口
        HttpClient.getInstance().request("", errorReportPath(), requestParams.getParams(), new ResponseCallback() {

            @Override
            public void onSuccess(String resultJson) {

                LogUtil.info("submitEventReport "+resultJson);
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                LogUtil.info("submitEventReport code=" + errorCode + "msg=" + errorMsg);
            }
        });
    }

    /**
     * 上报事件耗时
     *
     * @param startAt
     * @param endAt
     */
    public static void reportEventTime(long startAt, long endAt, String eventType) {
        //计算耗时间情况
        LogUtil.info("time sdk_event start_at=" + startAt + " end_at=" + endAt + " takeTime=" + (endAt - startAt)+ " event_type:"+eventType);

        // Sends both ends of the interval and lets the server work out the duration; takeTime is
        // only logged. Example: startAt 1000 and endAt 1800 log takeTime=800 and send start_at
        // "1000", end_at "1800". The event type gets the same "sdk_event/" prefix as in
        // submitSdkEvent, but no event_data is sent.
        RequestParams requestParams = new RequestParams();

        requestParams.putCommonParams();
        requestParams.putCommonParams().put("start_at",startAt+"");
        requestParams.putCommonParams().put("end_at",endAt+"");
        requestParams.putCommonParams().put("event_type","sdk_event/"+eventType);

        // 请求接口
        HttpClient.getInstance().request("", eventReportPath(), requestParams.getParams(), new ResponseCallback() {

            @Override
            public void onSuccess(String resultJson) {

                LogUtil.info("time sdk_event "+resultJson);
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                LogUtil.info("time sdk_event code=" + errorCode + "msg=" + errorMsg);
            }
        });
    }

    /**
     * Endpoint path used by requestAndroidComment.
     */
    public static String androidCommentPath() {
        return RandomUtils.concatStrings("sdk/andro","idComment");
    }

    /**
     * 静默登录 按设备获取用户名后注册
     * name 字段为空则按设备生成账号，不为空则使用 name
     **/
    public static void silentLogin(final Context context) {

        RequestParams requestParams = new RequestParams();
        requestParams.putCommonParams();

        // Every outcome except a body that fails to parse ends in generateAccount with channel
        // "4". It passes the server's name when one is given, and otherwise an empty name so
        // generateAccount makes one from the device.
        HttpClient.getInstance().request("", deviceNamePath(), requestParams.getParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {

                try {
                    LogUtil.debug("silentLogin --- > success");

                    JSONObject jsonobject  = new JSONObject(result);
                    int code = jsonobject.optInt("code");

                    if(1==code)
                    {
                        JSONObject dataObjects = jsonobject.optJSONObject("data");

                        // A null or absent "name" gives an empty name. Only a present name is
                        // passed through, with an empty password that generateAccount replaces
                        // with the device number.
                        if(dataObjects.isNull("name"))
                        {
                            generateAccount(context, "", "","4");
                        }else {

                            String name =dataObjects.optString("name");

                            generateAccount(context, name, "","4");
                        }

                    }else
                    {
                        generateAccount(context, "", "","4");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                LogUtil.info("cmkjhSilentLogin code=" + errorCode + "msg=" + errorMsg);
                // A failed lookup still registers, with a generated device-based account, so the
                // silent login always goes on to registration.
                generateAccount(context, "", "","4");

            }
        });
    }

    /**
     * 获取支付开关 开启时打开支付页面 否则下单
     **/
    public static void fetchPhswOrder(final Activity activity, final TjzsjCosumerData consumerData) {

        LogUtil.info("cmkjhGetPhswSwitch");
        // Without a logged-in user config the call only shows the please-login toast and sends
        // nothing, in the same way as getOrder.
        if (SdkManager.getInstance().getUserConfig() == null) {
            ToastUtil.show(activity,activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_login")));
            return;
        }

        // The loading dialog is dismissed in both callbacks. A JSON error after the dismiss in
        // onSuccess still leaves it closed.
        DialogManager.getInstance().showLoading();

        RequestParams requestParams = new RequestParams();
        requestParams.putCommonParams();

        HttpClient.getInstance().request("", "sdk/phsw", requestParams.getParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {

                try {
                    DialogManager.getInstance().dismissLoading();

                    JSONObject jsonobject = new JSONObject(result);
                    int code = jsonobject.optInt("code");

                    String msg =jsonobject.optString("msg");

                    LogUtil.debug("GetOrder code=" + code + "msg=" + msg);

                    if (code == 1 && activity != null) {
                        JSONObject dataObjects = jsonobject.optJSONObject("data");
                        int status = dataObjects.optInt("status");
                        String path = dataObjects.optString("path");

                        // A switch reply with status 1 and a non-empty path opens the pay page.
                        // Any other status, or an empty path, falls through to getOrder, which
                        // checks the user again, shows its own loading and places the order. A
                        // reply whose code is not 1 does neither.
                        if (1==status&&!TextUtils.isEmpty(path)) {

                            // The order fields are added to the same parameter map that already
                            // holds the common parameters, and ResourceUtil.appendParams adds that
                            // whole map to the server path before the page is opened.
                            requestParams.getParams().put("username", SdkManager.getInstance().getUserConfig().getUserName());
                            requestParams.getParams().put("product_id", consumerData.getProduct_id());
                            requestParams.getParams().put("cp_sid", consumerData.getCpsid());
                            requestParams.getParams().put("role_name", consumerData.getRole_name());
                            requestParams.getParams().put("role_id", consumerData.getRole_id());
                            requestParams.getParams().put("extra", consumerData.getExtension());

                            path = ResourceUtil.appendParams(path,requestParams.getParams());

                            SdkManager.getInstance().openPayPage(path);


                        }else
                        {
                            getOrder(activity, consumerData);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                DialogManager.getInstance().dismissLoading();
                LogUtil.info("getOrder code=" + errorCode + "msg=" + errorMsg);
            }
        });
    }


    /**
     * 登录前改密码
     */
    public static String changePwdBeforeLoginPath() {

        return RandomUtils.concatStrings("sdk/chan","gePwdB","eforeLogin");

    }

    /**
     * 检查账号绑定状态
     */
    public static void checkBindAccount(Context context) {
        // The single-argument form uses checkType 0, which never clears the account-bound flag.
        checkBindAccount(context, 0);
    }

    public static void checkBindAccount(final Context context, final int checkType) {

        // The bind check needs a stored login token. With none stored it returns at once and no
        // bind result reaches the platform callback.
        String loginToken = PrefHelper.get(context, Constants.LOGIN_TOKEN_KEY,
                "");
        if (TextUtils.isEmpty(loginToken)) {
            LogUtil.info("cmkjhCheckBindAccount null");
            return;
        }
        LogUtil.debug("cmkjhCheckBindAccount ");

        RequestParams requestParams = new RequestParams();
        requestParams.putCommonParams();
        requestParams.getParams().put("token", loginToken);

        HttpClient.getInstance().request("", bindStatePath(), requestParams.getParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    BindStateBean bindStateBean = ResponseParser.parseBindState(result);

                    if (null != bindStateBean && bindStateBean.getData() != null) {
                        LogUtil.debug("cmkjhCheckBindAccount email=" + bindStateBean.getData().getEmailBind() + " fb" + bindStateBean.getData().getFacebookBind() + " gg=" + bindStateBean.getData().getGoogleBind() + " tt=" + bindStateBean.getData().getTtBind() + " vk=" + bindStateBean.getData().getVkBind());

                        // 没有绑定任何账号
                        if (bindStateBean.getData().getEmailBind() != 1 && bindStateBean.getData().getFacebookBind() != 1 && bindStateBean.getData().getGoogleBind() != 1 && bindStateBean.getData().getTtBind() != 1 && bindStateBean.getData().getVkBind() != 1) {
                            PlatformLibImpl.getInstance().getPlatformCallBack().onffdsawBindAccountResult(false);
                            if (checkType == 1 && "4".equals(SdkManager.getInstance().getUserConfig().getLoginType())) {
                                SdkManager.getInstance().setAccountBound(false);
                            }
                        } else {
                            PlatformLibImpl.getInstance().getPlatformCallBack().onffdsawBindAccountResult(true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                // A failed request only logs, so the platform callback gets no bind result in that
                // case.
                LogUtil.info("cmkjhCheckBindAccountType code=" + errorCode + "msg=" + errorMsg);
            }
        });
    }

    public static String bindThirdUserPath() {
        return RandomUtils.concatStrings("sdk/b","indThi","rdUser");
    }

    /**
     * 查询商品列表信息
     */
    public static void queryProductList(final Context context) {
        // Loads the product list for pay channel 1. A non-1 code or a null parse leaves the
        // previous list and productLoadStage unchanged.
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();
            // Pay channel "1" is the same channel getOrder sends when placing an order.
            requestParams.getParams().put("pay_channel_id", "1");

            HttpClient.getInstance().request("", "purchase/getProductList", requestParams.getParams(), new ResponseCallback() {

                @Override
                public void onSuccess(String resultJson) {
                    try {

                        LogUtil.debug("GPProductList:"+resultJson);

                        JSONObject jsonObject = new JSONObject(resultJson);
                        int code = jsonObject.optInt("code");

                        if (code == 1) {

                            ProductListBean productListBean = ResponseParser.parseProductList(resultJson);
                            if(productListBean!=null)
                            {
                                // The stage and the list are set before
                                // BillingManager.loadProductInfo runs, so anything it reads from
                                // SdkManager already sees the new list. Only JSONException is
                                // caught in this callback.
                                SdkManager.getInstance().productLoadStage =1;
                                SdkManager.getInstance().setProductListBean(productListBean);

                                BillingManager.getInstance().loadProductInfo();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 请求失败
                 * @param errorMsg
                 * @param errorCode
                 */
                @Override
                public void onFailure(String errorMsg,int errorCode) {
                    LogUtil.debug("SdkRpcg  code=" + errorCode + "msg=" + errorMsg);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 退出登录
     */
    public static void logout(final Context context) {
        try {
            // The token falls back to the empty string when none is stored, and the request is
            // still sent. Nothing stored locally is cleared here; the reply is only logged.
            String loginToken = PrefHelper.get(context, Constants.LOGIN_TOKEN_KEY,
                    "");
            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();
            requestParams.getParams().put("token", loginToken);

            HttpClient.getInstance().request("", RandomUtils.concatStrings("sdk/lo","gout"), requestParams.getParams(), new ResponseCallback() {

                @Override
                public void onSuccess(String resultJson) {

                    LogUtil.debug("logout  "+resultJson);
                }

                /**
                 * 请求失败
                 * @param errorMsg
                 * @param errorCode
                 */
                @Override
                public void onFailure(String errorMsg,int errorCode) {
                    LogUtil.debug("logout  code=" + errorCode + " errorString=" + errorMsg);
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * 服务端重登
     */
    public static void refreshLoginToken(final Activity activity, String token, String userId, final String password) {

        // Trades the given token and user id for a new login. Code 1 with data passes the raw
        // response to handleLoginResponse. Code 1 without data does nothing, and any other parsed
        // result or a failed request opens the login dialog.
        LogUtil.info("reshtoken ");
        RequestParams requestParams = new RequestParams();
        requestParams.putCommonParams();
        requestParams.getParams().put("token", token);
        requestParams.getParams().put("user_id", userId);

        HttpClient.getInstance().request("", refreshTokenPath(), requestParams.getParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {

                try {
                    LoginResponse loginResponse = ResponseParser.parseLogin(result);

                    if (null != loginResponse && loginResponse.getCode() == 1) {

                        if (loginResponse.getData() != null) {
                            // The last argument 1 is the value generateAccount passes when the
                            // caller supplies a name. A code-1 reply without data neither logs in
                            // nor opens the login dialog.
                            SdkManager.getInstance().handleLoginResponse(activity, result, password,Constants.LOGIN_TYPE_BIND,1);
                        }

                    } else {

                        DialogManager.getInstance().showSdkLoginDialog(activity);

                    }


                } catch (Exception e) {
                    // An exception from parsing or from handleLoginResponse is printed only, and
                    // the login dialog is not shown in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                LogUtil.info("cmkjhRefreshLoginToken code=" + errorCode+ "msg=" + errorMsg);
                DialogManager.getInstance().showSdkLoginDialog(activity);

            }
        });
    }

    /**
     * 获取评论弹框参数
     */
    public static void requestAndroidComment(final Context context, LoginResponse.UserInfo userInfo) {

        LogUtil.info("cmkjhAndroidComment");

        RequestParams requestParams = new RequestParams();
        requestParams.putCommonParams();
        // The token comes from the given UserInfo rather than from stored preferences, so this can
        // run before the login token has been saved.
        requestParams.getParams().put("token", userInfo.getToken());

        HttpClient.getInstance().request("", androidCommentPath(), requestParams.getParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {

                try {

                    JSONObject jsonobject = new JSONObject(result);
                    int code = jsonobject.optInt("code");

                    String msg =jsonobject.optString("msg");

                    LogUtil.debug("onResponseData: AndroidComment code=" + code + " msg=" + msg);

                    // On code 1 the parsed bean is stored before showComment("0") runs. Any
                    // Throwable, from parsing or from the getters on the log line, ends the
                    // callback before showComment.
                    if (1==code) {
                        AndroidCommentBean androidCommentBean = ResponseParser.parseAndroidComment(result);

                        SdkManager.getInstance().setCommentInfo(androidCommentBean);

                        LogUtil.debug("onResponseData: AndroidComment is_show=" + androidCommentBean.getData().getIsShow() + " pop_times=" + Integer.valueOf(androidCommentBean.getData().getPopTimes()) + " clear=" + androidCommentBean.getData().getClear());

                        SdkManager.getInstance().showComment("0");
                    }


                } catch (Throwable e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                LogUtil.info("cmkjhAndroidComment code=" + errorCode + "msg=" + errorMsg);
            }
        });
    }

    /**
     * 下单
     **/
    public static void getOrder(final Activity activity, final TjzsjCosumerData consumerData) {

        LogUtil.info("cmkjhGetOrder");
        // Needs a logged-in user config. Without one, the please-login toast is shown and no
        // loading dialog or request follows.
        if (SdkManager.getInstance().getUserConfig() == null) {
            ToastUtil.show(activity,activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_login")));
            return;
        }

        DialogManager.getInstance().showLoading();

        RequestParams requestParams = new RequestParams();
        requestParams.putCommonParams();
        requestParams.getParams().put("user_id", SdkManager.getInstance().getUserConfig().getUserId());
        requestParams.getParams().put("token", SdkManager.getInstance().getUserConfig().getToken());
        requestParams.getParams().put("gid", SdkConfig.getChannelId());
        requestParams.getParams().put("cp_sid", consumerData.getCpsid());
        requestParams.getParams().put("role_id", consumerData.getRole_id());
        requestParams.getParams().put("role_name", consumerData.getRole_name());

        requestParams.getParams().put("product_id", consumerData.getProduct_id());
        requestParams.getParams().put("product_name", consumerData.getProduct_id());
        requestParams.getParams().put("extension", consumerData.getExtension());
        // The user id, token, game channel id and role fields identify who is paying;
        // pay_channel_id "1" matches the product list loaded by queryProductList.
        requestParams.getParams().put("pay_channel_id", "1");


        HttpClient.getInstance().request("", RandomUtils.concatStrings("purchase/or","derCheckPay"), requestParams.getParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {

                try {

                    DialogManager.getInstance().dismissLoading();

                    JSONObject jsonobject = new JSONObject(result);
                    int code = jsonobject.optInt("code");

                    String msg =jsonobject.optString("msg");


                    LogUtil.debug("GetOrder code=" + code + "msg=" + msg);

                    // Only code 1 places the order, and only while the activity is non-null. Any
                    // other code just dismisses the loading dialog and logs.
                    if (code == 1 && activity != null) {
                        JSONObject dataObjects = jsonobject.optJSONObject("data");
                        String payToken = dataObjects.optString("pay_token");
                        int firstPay =dataObjects.optInt("first_pay");
                        String productPrice = dataObjects.optString("product_price");
                        String orderId = dataObjects.optString("order_id");
                        String productId = dataObjects.optString("productid");

                        LogUtil.debug("GetOrder orderId=" + orderId+ " productid=" + productId);
                        // A non-empty server productid replaces the caller's product id in
                        // consumerData. Both the ad call and the stored OrderInfo, including its
                        // JSON copy of consumerData, then carry the server's id.
                        if(!TextUtils.isEmpty(productId))
                        {
                            consumerData.setProduct_id(productId);
                        }

                        // A present, non-empty is_open_ad sends the purchase to
                        // AdMobManager.showAd with the order id. No OrderInfo is stored and no
                        // Google Play purchase is started on that path.
                        if(!dataObjects.isNull("is_open_ad")&&!TextUtils.isEmpty(dataObjects.getString("is_open_ad")))
                        {
                            AdMobManager.getInstance().showAd(activity,consumerData.getProduct_id(),dataObjects.getString("is_open_ad"),orderId);
                        }else {

                            OrderInfo orderInfo = new OrderInfo();
                            orderInfo.setProductId(consumerData.getProduct_id());
                            orderInfo.setOrderId(orderId);
                            orderInfo.setConsumerData(JsonUtil.toJson(consumerData).toString());
                            orderInfo.setProductPrice(productPrice);
                            orderInfo.setPayToken(payToken);
                            orderInfo.setFirstPay(firstPay);

                            // The order is inserted into OrderDao before pay starts, so a stored
                            // record exists for payVerify to update, count retries on and finally
                            // delete.
                            OrderDao.getInstance().insertOrder(orderInfo);

                            BillingController.getInstance().pay(activity, orderInfo);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                DialogManager.getInstance().dismissLoading();
                LogUtil.info("getOrder code=" + errorCode + "msg=" + errorMsg);
            }
        });
    }

    /**
     * 注册Token
     */
    public static void uploadFirebasePushData(String loginToken, String token) {

        LogUtil.info("cmkjhFirebasePushdata");

        RequestParams requestParams = new RequestParams();
        requestParams.putCommonParams();

        // The SDK login token goes in "token" and the push token in "firebase_token". The result
        // is only logged.
        requestParams.getParams().put("token", loginToken);
        requestParams.getParams().put("firebase_token", token);

        HttpClient.getInstance().request("", upPushDataPath(), requestParams.getParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {

                LogUtil.info("FirebasePushdata result"+result);
            }

            @Override
            public void onFailure(String errorMsg,int errorCode) {

                LogUtil.info("FirebasePushdata code=" + errorCode + "msg=" + errorMsg);

            }
        });
    }

    /**
     * 注册账号 用户名为空时按设备生成用户名和密码，密码为空时按设备生成密码
     **/
    public static void generateAccount(final Context context, String userName, String passWord, final String channelId) {
        try {
            final int loginType;

            // An empty name makes a device account: random lowercase letters plus the device id,
            // the device number as password, and loginType 0. A given name keeps loginType 1.
            if (TextUtils.isEmpty(userName)) {
                userName = RandomUtils.randomLowerLetters() + DeviceInfo.getDeviceId();
                passWord = "" + DeviceInfo.getDeviceNumber();
                loginType =0;
            }else
            {
                loginType =1;
            }
            // Applies only when a name was given, because the empty-name branch has already set
            // the password. Example: silentLogin passes name "abc" with an empty password, so
            // "abc" is sent with the device number as password and loginType stays 1.
            if (TextUtils.isEmpty(passWord)) {
                passWord = "" + DeviceInfo.getDeviceNumber();
            }
            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();

            requestParams.getParams().put("name", userName);
            requestParams.getParams().put("password", passWord);
            // The same password is sent twice, as password and password_2.
            requestParams.getParams().put("password_2", passWord);
            requestParams.getParams().put("channel_id", channelId);

            // Copied into a final local because passWord is reassigned above and cannot be
            // captured by the callback; handleLoginResponse must get the password that was
            // actually sent.
            final String finalPassWord = passWord;

            HttpClient.getInstance().request("", registerPath(), requestParams.getParams(), new ResponseCallback() {
                @Override
                public void onSuccess(String result) {

                    try {
                        JSONObject jsonobject = new JSONObject(result);

                        int code = jsonobject.optInt("code");

                        String msg = jsonobject.optString("msg");

                        LogUtil.debug("generateaccountp --- > code=" + code);

                        if(1==code)
                        {
                            // handleLoginResponse receives the password actually sent, plus LOGIN_TYPE_BIND and
                            // the login type chosen above. A non-1 code only shows the server
                            // message.
                            SdkManager.getInstance().handleLoginResponse(context,result, finalPassWord,Constants.LOGIN_TYPE_BIND,loginType);

                        } else
                        {
                            ToastUtil.show(context, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String errorMsg,int errorCode) {

                    // A failed register request is only logged; no toast or retry follows.
                    LogUtil.info("cmkjhSilentLogin code=" + errorCode + "msg=" + errorMsg);
                }
            });


        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are sent as a report with
            // the exception message first and "register" second.
            submitErrorReport(e.getMessage(),"register");
        }

    }


    /**
     * 第三方登录获取token
     **/
    public static void silentFacebookLogin(final Context context, String name, AccessToken accessToken, final String password) {
        try {

            // The user_info JSON carries only the Facebook user id.
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("id", accessToken.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();

            requestParams.getParams().put("id_token", accessToken.getToken());
            requestParams.getParams().put("user_info", userInfo.toString());
            // The same name is sent as both name and nickname, with an empty email and channel_id
            // "2"; silentGoogleLogin sends channel_id "1".
            requestParams.getParams().put("name", name);
            requestParams.getParams().put("email", "");
            requestParams.getParams().put("nickname", name);
            requestParams.getParams().put("channel_id", "2");
            requestParams.getParams().put("password", password);

            HttpClient.getInstance().request("", tokensSigninPath(), requestParams.getParams(), new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.info("cmkjhSilentLogin " + result);

                    try {
                        JSONObject jsonobject = new JSONObject(result);

                        int code = jsonobject.optInt("code");

                        String msg = jsonobject.optString("msg");

                        if(1==code)
                        {

                            // On code 1 the reply, password, LOGIN_TYPE_BIND and login type 2 go
                            // to handleLoginResponse, the same values the Google sign-in passes.
                            // Other codes only toast the server message, and a failed request does
                            // nothing.
                            SdkManager.getInstance().handleLoginResponse(context,result, password,Constants.LOGIN_TYPE_BIND,2);


                        } else
                        {
                            ToastUtil.show(context, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorMsg,int errorCode) {

                }
            });


        } catch (Exception e) {
        }
    }

    /**
     * 绑定Facebook
     */
    public static void bindFacebook(final Context context, AccessToken accessToken) {
        try {
            // Needs a logged-in user config: without one the getter throws, the outer catch drops
            // the exception, and no request is sent.
            String loginChannel = SdkManager.getInstance().getUserConfig().getLoginChannel();
            String name = SdkManager.getInstance().getUserConfig().getUserName();

            String loginToken = PrefHelper.get(context, Constants.LOGIN_TOKEN_KEY,
                    "");
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("id", accessToken.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();
            requestParams.getParams().put("token", loginToken);
            requestParams.getParams().put("id_token", accessToken.getToken());
            requestParams.getParams().put("name", name);
            requestParams.getParams().put("channel_id", "2");
            requestParams.getParams().put("login_channel", loginChannel);

            HttpClient.getInstance().request("", bindThirdUserPath(), requestParams.getParams(), new ResponseCallback() {

                @Override
                public void onSuccess(String resultJson) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);


                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        LogUtil.info("facebook bind =" + code + " " + msg);

                        if (code == 1) {

                            // On success the returned token overwrites the stored login token, so
                            // later calls that read LOGIN_TOKEN_KEY, such as checkBindAccount,
                            // submitRoleInfo or logout, send the new one.
                            String token = jsonObject.optJSONObject("data").optString("token");
                            PrefHelper.put(context, Constants.LOGIN_TOKEN_KEY, token);
                            ToastUtil.show(context, msg);
                            DialogManager.getInstance().removeAllFragments(SdkManager.getInstance().getActivity());


                        } else {
                            ToastUtil.show(context, msg);
                            // Besides code 1, the codes 40057 and 40063 also close all SDK
                            // fragments after the message toast. Any other failure code leaves the
                            // fragments open.
                            if (code == 40057 || code == 40063) {
                                DialogManager.getInstance().removeAllFragments(SdkManager.getInstance().getActivity());
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 请求失败
                 * @param errorMsg
                 * @param errorCode
                 */
                @Override
                public void onFailure(String errorMsg,int errorCode) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 提交服务器信息
     */
    public static void submitServiceInfo(Context context, TjzsjServiceInfo tjzsjServiceInfo) {
        try {

            // The signed string covers only sid, role_id and role_name, in that order, with a
            // fixed suffix after "||". role_level is sent but is not part of the signature, and a
            // change to these fields or their order changes the sign value.
            byte[] bytes = ("sid=" + tjzsjServiceInfo.getSid() + "&role_id=" + tjzsjServiceInfo.getRole_id() + "&role_name=" + tjzsjServiceInfo.getRole_name() + "||YOUR_SIGN_SECRET").getBytes();
            String sign = SignUtil.sign(bytes);

            // As elsewhere, a missing stored token is sent as the empty string.
            String loginToken = PrefHelper.get(context, Constants.LOGIN_TOKEN_KEY,
                    "");

            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();
            requestParams.getParams().put("token", loginToken);
            requestParams.getParams().put("sid", tjzsjServiceInfo.getSid());
            requestParams.getParams().put("role_name", tjzsjServiceInfo.getRole_name());
            requestParams.getParams().put("role_level", tjzsjServiceInfo.getRole_level());
            requestParams.getParams().put("role_id", tjzsjServiceInfo.getRole_id());
            requestParams.getParams().put("sign", sign);

            HttpClient.getInstance().request("", serverLoginPath(), requestParams.getParams(), new ResponseCallback() {

                @Override
                public void onSuccess(String resultJson) {

                    LogUtil.debug("SeriveInfo  " + resultJson);
                }

                /**
                 * 请求失败
                 * @param errorMsg
                 * @param errorCode
                 */
                @Override
                public void onFailure(String errorMsg,int errorCode) {
                    LogUtil.debug("SeriveInfo  code=" + errorCode + " errorString=" + errorMsg);
                }
            });
        } catch (Exception e) {
        }

    }


    /**
     * 提交角色信息
     */
    public static void submitRoleInfo(final Context context, TjzsjRoleInfo tjzsjRoleInfo) {
        try {


            String loginToken = PrefHelper.get(context, Constants.LOGIN_TOKEN_KEY,
                    "");
            // Sends the same role fields as submitServiceInfo, but without a sign, to
            // updateGameUserInfoPath. The reply is only logged.
            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();
            requestParams.getParams().put("token", loginToken);
            requestParams.getParams().put("sid", tjzsjRoleInfo.getSid());
            requestParams.getParams().put("role_name", tjzsjRoleInfo.getRole_name());
            requestParams.getParams().put("role_level", tjzsjRoleInfo.getRole_level());
            requestParams.getParams().put("role_id", tjzsjRoleInfo.getRole_id());

            HttpClient.getInstance().request("", updateGameUserInfoPath(), requestParams.getParams(), new ResponseCallback() {

                @Override
                public void onSuccess(String resultJson) {

                    LogUtil.debug("roleInfo  " + resultJson);

                }

                /**
                 * 请求失败
                 * @param errorMsg
                 * @param errorCode
                 */
                @Override
                public void onFailure(String errorMsg,int errorCode) {
                    LogUtil.debug("roleInfo  code=" + errorCode + " errorString=" + errorMsg);

                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * 第三方登录获取token
     **/
    public static void silentGoogleLogin(final Context context, GoogleSignInAccount account, final String password) {
        try {

            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();

            // The Google account supplies the id token, display name, email and given name (sent
            // as nickname), and channel_id "1" sets this request apart from the Facebook one.
            requestParams.getParams().put("id_token", account.getIdToken());
            requestParams.getParams().put("name", account.getDisplayName());
            requestParams.getParams().put("email", account.getEmail());
            requestParams.getParams().put("nickname", account.getGivenName());
            requestParams.getParams().put("channel_id", "1");
            requestParams.getParams().put("password", password);

            HttpClient.getInstance().request("", tokensSigninPath(), requestParams.getParams(), new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.info("cmkjhSilentLogin " + result);

                    try {
                        JSONObject jsonobject = new JSONObject(result);

                        int code = jsonobject.optInt("code");

                        String msg = jsonobject.optString("msg");

                        if(1==code)
                        {
                            // Same handling as silentFacebookLogin: code 1 logs in with type 2,
                            // any other code toasts the message, and a failed request is silent.
                            SdkManager.getInstance().handleLoginResponse(context,result, password,Constants.LOGIN_TYPE_BIND,2);

                        } else
                        {
                            ToastUtil.show(context, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorMsg,int errorCode) {
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * 绑定google
     */
    public static void bindGoogle(final Context context, GoogleSignInAccount account) {
        try {
            // Needs a logged-in user config for the login channel, or the outer catch ends the
            // call without a request. The name sent is the Google display name, not the SDK user
            // name that bindFacebook sends.
            String loginChannel = SdkManager.getInstance().getUserConfig().getLoginChannel();
            String loginToken = PrefHelper.get(context, Constants.LOGIN_TOKEN_KEY,
                    "");

            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();
            requestParams.getParams().put("token", loginToken);
            requestParams.getParams().put("id_token", account.getIdToken());
            requestParams.getParams().put("name", account.getDisplayName());
            requestParams.getParams().put("channel_id", "1");
            requestParams.getParams().put("login_channel", loginChannel);

            HttpClient.getInstance().request("", bindThirdUserPath(), requestParams.getParams(), new ResponseCallback() {

                @Override
                public void onSuccess(String resultJson) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);

                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        LogUtil.info("gmail bind =" + code + " " + msg);

                        if (code == 1) {

                            String token = jsonObject.optJSONObject("data").optString("token");
                            PrefHelper.put(context, Constants.LOGIN_TOKEN_KEY, token);
                            ToastUtil.show(context, msg);
                            DialogManager.getInstance().removeAllFragments(SdkManager.getInstance().getActivity());


                        } else {
                            // Codes 40057 and 40063 close all fragments as in bindFacebook, but
                            // here before the toast rather than after it.
                            if (code == 40057 || code == 40063) {
                                DialogManager.getInstance().removeAllFragments(SdkManager.getInstance().getActivity());
                            }
                            ToastUtil.show(context, msg);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 请求失败
                 * @param errorMsg
                 * @param errorCode
                 */
                @Override
                public void onFailure(String errorMsg,int errorCode) {

                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * 支付验证
     */
    public static void payVerify(final Context context, final OrderInfo orderInfo) {

        try {

            LogUtil.debug("PayVerify  start " + orderInfo.getOrderId()+ " order="+orderInfo.getProductId());
            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();
            // The key names do not follow the getter names: developer payload goes in
            // inapp_data_signature, product price in product_data, and the pay token from getOrder
            // in developer_payload.
            requestParams.getParams().put("inapp_purchase_data", orderInfo.getInappPurchaseData());
            requestParams.getParams().put("inapp_data_signature", orderInfo.getDeveloperPayload());
            requestParams.getParams().put("consumer_data", orderInfo.getConsumerData());
            requestParams.getParams().put("product_data",orderInfo.getProductPrice());
            requestParams.getParams().put("developer_payload", orderInfo.getPayToken());

            //这里验证 计算次数
            orderInfo.setRetryCount(orderInfo.getRetryCount() + 1);

            // The attempt count is raised and saved before the request is sent, so it counts
            // attempts even when no reply comes. The first call makes it 1 and the second 2, from
            // which point a failed verify consumes the purchase with false.
            OrderDao.getInstance().updateOrder(orderInfo);

            HttpClient.getInstance().request("", googlePayVerifyPath(), requestParams.getParams(), new ResponseCallback() {

                @Override
                public void onSuccess(String resultJson) {
                    try {
                        LogUtil.debug("PayVerify  result=" + resultJson);

                        JSONObject jsonObject = new JSONObject(resultJson);
                        int code = jsonObject.optInt("code");

                        // consume(orderInfo, true) runs before the isProductReported check, so every
                        // verified purchase is consumed, including repeats of an id already
                        // recorded.
                        if (code == 1) {//支付成功
                            //消耗
                            BillingManager.getInstance().consume(orderInfo,true);
                            //统计
                            if(SdkManager.getInstance().isProductReported(orderInfo.getProductId()))
                            {
                                // A product id already reported only has its
                                // stored order deleted. None of the Firebase or Adjust reports
                                // below run, and the return also skips the updateState("2") call
                                // after the branch.
                                OrderDao.getInstance().deleteOrder(orderInfo.getOrderId());
                                return;

                            }else
                            {
                                // The id is marked as reported before the analytics calls, so a
                                // second verified purchase of the same id takes the early-return
                                // branch above.
                                SdkManager.getInstance().addReportedProduct(orderInfo.getProductId());
                                //统计第三次 第七次 第十次付费
                                JSONObject dataJson = jsonObject.optJSONObject("data");
                                // Assumes "data" is present when code is 1; pay_user_count
                                // defaults to 0 when the field is missing.
                                int payUserCount= dataJson.optInt("pay_user_count");


                                //上报firebase
                                FirebaseReporter.getInstance().logCompletePurchase(context,orderInfo.getProductPrice(), "USD", 1);
                                FirebaseReporter.getInstance().logPayFirebase(context,orderInfo.getProductPrice(), orderInfo.getProductId());
                                FirebaseReporter.getInstance().logTotalPurchase(context,orderInfo.getProductPrice(),orderInfo.getProductId());

                                //上报Adjust
                                if(null!= SdkManager.getInstance().getPayConfig())
                                {
                                    // The Adjust revenue event is sent only after initPlatform has
                                    // stored a pay config, because the revenue token comes from
                                    // it.
                                    AdjustTracker.getInstance().trackRevenue(orderInfo.getProductPrice(),"USD",SdkManager.getInstance().getPayConfig().getRevenueToken(),orderInfo.getProductId());
                                }


                                //统计首次付费
                                LogUtil.debug("first_purchase "+orderInfo.getFirstPay());
                                // first_pay comes from the getOrder reply and was stored in the
                                // OrderInfo, so only an order the server marked as first triggers
                                // this event.
                                if(orderInfo.getFirstPay()==1)
                                {
                                    FirebaseReporter.getInstance().logFirstPurchase(context);
                                }
                                //第三次 第七次 第十次付费
                                if(3==payUserCount||7==payUserCount||10==payUserCount)
                                {
                                    // Only the 3rd, 7th and 10th paying counts are logged.
                                    // Example: pay_user_count 7 logs "user_purchase_7", while 8
                                    // logs nothing.
                                    FirebaseReporter.getInstance().logPayTimes(context,"user_purchase_"+payUserCount);
                                }

                                // The stored order is deleted only after all reports are sent, so
                                // it stays in OrderDao if any report throws.
                                OrderDao.getInstance().deleteOrder(orderInfo.getOrderId());

                            }
                        } else {//支付失败
                            // A non-1 code leaves the order stored. It is consumed with false only
                            // once at least two attempts have been counted, so the first failure
                            // leaves the purchase unconsumed.
                            if (orderInfo.getRetryCount() >= 2) {
                                BillingManager.getInstance().consume(orderInfo,false);
                            }
                        }
                        LogUtil.debug("PayVerify "+orderInfo.getSummary());

                        // Runs after a new verified purchase and after a failure code alike; the
                        // already-reported branch returns before it.
                        OrderDao.getInstance().updateState("2");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparsable reply uses the same two-attempt rule, but skips
                        // updateState("2").
                        if (orderInfo.getRetryCount() >= 2) {
                            BillingManager.getInstance().consume(orderInfo,false);


                        }
                    }

                }


                @Override
                public void onFailure(String errorMsg,int errorCode) {

                    LogUtil.debug("PayVerify  code=" + errorCode + "msg=" + errorMsg);
                    // A failed request follows the same two-attempt rule, sets state "2" and files
                    // a report with the code and message first and "pay" second.
                    if (orderInfo.getRetryCount() >= 2) {
                        BillingManager.getInstance().consume(orderInfo,false);
                    }

                    OrderDao.getInstance().updateState("2");

                    submitErrorReport(errorCode+" "+errorMsg,"pay");
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * 检查rpcg配置 按配置弹出退款提示框
     **/
    public static void sdkRpcgCheck(final Context context,final String isRequestCallBack) {
        try {
            LogUtil.debug("SdkRpcg start delayde_check_type="+isRequestCallBack);

            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();
            // The caller's flag is sent as is_delayed_check, and the same value later picks which
            // pop-up rules apply.
            requestParams.getParams().put("is_delayed_check", isRequestCallBack);

            // 请求接口
            HttpClient.getInstance().request("", rpcgPath(), requestParams.getParams(), new ResponseCallback() {

                @Override
                public void onSuccess(String resultJson) {
                    try {
                        LogUtil.debug("SdkRpcg  result=" + resultJson);

                        JSONObject jsonObject = new JSONObject(resultJson);
                        int code = jsonObject.optInt("code");

                        if (code == 1) {

                            RechargeInfo rechargeInfo = ResponseParser.parseRecharge(resultJson);

                            if(rechargeInfo==null)
                            {

                                LogUtil.debug("SdkRpcg  sdkrpcgBean null");
                                return;
                            }
                            SdkManager.getInstance().setRechargeInfo(rechargeInfo);

                            // Every value below comes from the parsed data. keepInterval turns the
                            // interval from seconds into milliseconds for postDelayed; for
                            // example, an interval of 30 gives 30000.
                            int refundMode= rechargeInfo.getData().getKeepMode();
                            int refundSwitch= rechargeInfo.getData().getRefundEnabled();
                            int refundInterval= rechargeInfo.getData().getKeepInterval();
                            int refundTimes= rechargeInfo.getData().getKeepLimit();
                            int keepInterval= refundInterval*1000;
                            int lgPopMode= rechargeInfo.getData().getLgPopMode();
                            int lgPopLimit= rechargeInfo.getData().getLgPopLimit();
                            int forcePop= rechargeInfo.getData().getForcePop();

                            // Nothing pops up unless refunds are enabled with value 1. Every
                            // dialog branch casts context to Activity, so an application context
                            // cannot be used.
                            if(1== refundSwitch)
                            {
                                // forcePop 1 shows the dialog at once whatever the flag is, and
                                // touches no stored counter.
                                if(forcePop==1)
                                {
                                    DialogManager.getInstance().showRefundDialog((Activity) context);

                                }else
                                if("0".equals(isRequestCallBack))
                                {
                                    // With flag "0" and lgPopMode 1, the stored pop count caps
                                    // showings across launches. Example: limit 3 shows on stored
                                    // counts 0, 1 and 2, saving 1, 2 and 3, and after that shows
                                    // nothing.
                                    if(lgPopMode==1)
                                    {
                                        int lgPopCount= PrefHelper.get(SdkManager.getInstance().getApplication(), Constants.REFUND_LG_POP_NUM_KEY, 0);
                                        LogUtil.debug("SdkRpcg  lgpopNSave="+lgPopCount+" "+lgPopLimit);
                                        if(lgPopCount<lgPopLimit)
                                        {
                                            PrefHelper.put(SdkManager.getInstance().getApplication(), Constants.REFUND_LG_POP_NUM_KEY, lgPopCount+1);

                                            //弹出次数
                                            DialogManager.getInstance().showRefundDialog((Activity) context);
                                        }
                                    }else
                                    {
                                        int keepPopCount= PrefHelper.get(SdkManager.getInstance().getApplication(), Constants.REFUND_KEEP_POP_NUM_KEY, 0);
                                        LogUtil.debug("SdkRpcg  keeppopNSave="+keepPopCount+" "+refundTimes);
                                        // The keep mode needs refundMode 1, a stored count below
                                        // the limit and a positive interval. The count is saved
                                        // when the pop-up is scheduled, so a delayed dialog that
                                        // never appears still uses up one of the allowed showings.
                                        if(1==refundMode&&keepPopCount<refundTimes&&refundInterval>0)
                                        {
                                            PrefHelper.put(SdkManager.getInstance().getApplication(), Constants.REFUND_KEEP_POP_NUM_KEY, keepPopCount+1);
                                            // 按间隔延时弹出
                                            new android.os.Handler().postDelayed(
                                                    new Runnable() {
                                                        public void run() {
                                                            DialogManager.getInstance().showRefundDialog((Activity) context);
                                                        }
                                                    },
                                                    keepInterval);
                                        }
                                    }

                                }else
                                if("1".equals(isRequestCallBack))
                                {
                                    // With flag "1" the dialog shows at once whenever refundMode
                                    // is 1, with no counter. Flag values other than "0" and "1"
                                    // show nothing unless forcePop is set.
                                    if(refundMode==1)
                                    {
                                        DialogManager.getInstance().showRefundDialog((Activity) context);

                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


                @Override
                public void onFailure(String errorMsg,int errorCode) {

                    LogUtil.debug("SdkRpcg  code=" + errorCode + "msg=" + errorMsg);

                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * 激活广告
     */
    public static void startAd(String advertiser_name, String is_finish,String order_sn,String advertising_id) {
        try {

            LogUtil.debug("StartAD: advertiser_name"  +advertiser_name+" is_finish="+is_finish+" order_sn:"+order_sn+ " advertising_id:"+advertising_id);

            // type 是否付费广告 1是付费 2是非付费
            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();

            requestParams.getParams().put("advertiser_name", advertiser_name);
            requestParams.getParams().put("order_sn", order_sn);
            requestParams.getParams().put("advertising_id", advertising_id);
            requestParams.getParams().put("is_finish", is_finish);


            // A null or empty order_sn sends type "2", and any other value sends type "1".
            // Example: order_sn "A1" gives type "1".
            if(TextUtils.isEmpty(order_sn))
            {
                requestParams.getParams().put("type", "2");
            }else
            {
                requestParams.getParams().put("type", "1");
            }

            HttpClient.getInstance().request("", "sdk/startAd", requestParams.getParams(), new ResponseCallback() {

                @Override
                public void onSuccess(String resultJson) {

                    LogUtil.debug("StartAD: "+resultJson);
                }

                /**
                 * 请求失败
                 * @param errorMsg
                 * @param errorCode
                 */
                @Override
                public void onFailure(String errorMsg,int errorCode) {
                    LogUtil.debug("SdkRpcg  code=" + errorCode + "msg=" + errorMsg);
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * 获取未读消息数量
     */
    public static void unreadQuestionCount() {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.putCommonParams();

            // Only the common parameters are sent; the reply carries the unread count.
            HttpClient.getInstance().request("", "Question/unReadNums", requestParams.getParams(), new ResponseCallback() {

                @Override
                public void onSuccess(String resultJson) {
                    try {

                        JSONObject jsonObject = new JSONObject(resultJson);
                        int code = jsonObject.optInt("code");
                        LogUtil.debug("UnReadNums  code=" + code + "result=" + resultJson);

                        if (code == 1 && !jsonObject.isNull("data")) {
                            // "data" is read as a string and parsed again. optString returns an
                            // object's JSON text, so this works whether data arrives as a nested
                            // object or as a JSON-encoded string.
                            JSONObject dataJson = new JSONObject(jsonObject.optString("data"));
                            int num = dataJson.getInt("num");

                            // A positive count is stored in unreadCount and enables the float; zero
                            // or a negative count resets unreadCount to 0 and disables it. A missing
                            // num throws JSONException, which leaves both unchanged.
                            if (num > 0) {
                                SdkManager.getInstance().unreadCount =num;
                                FloatManager.getInstance().setFloatEnabled(true);
                            } else {
                                SdkManager.getInstance().unreadCount =0;
                                FloatManager.getInstance().setFloatEnabled(false);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String errorMsg,int errorCode) {
                    LogUtil.debug("UnReadNums  code=" + errorCode + "msg=" + errorMsg);

                }
            });
        } catch (Exception e) {
        }
    }




}
