/*
 * Connects the game to TjzsjPlatformLib by forwarding lifecycle calls, login, logout, payment,
 * ads, event tracking and role reports, and by turning the library's callbacks into the game's
 * listener interfaces. init stores the activity that most other methods cast to AppActivity, so it
 * comes first. A platform login is checked against the portal through PortalManager, which
 * initPortal sets up. Only a portal reply whose ext data yields a name reaches the LoginListener.
 * Init, login and ad results are handed to listeners on new threads, and user-facing errors are
 * shown as a Toast through a Handler.
 */
package sdk.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.melderia.lseasplatform.TjzsjAdmobCallBack;
import com.melderia.lseasplatform.TjzsjCosumerData;
import com.melderia.lseasplatform.TjzsjPlatformCallBack;
import com.melderia.lseasplatform.TjzsjPlatformLib;
import com.melderia.lseasplatform.TjzsjRoleInfo;
import com.melderia.lseasplatform.TjzsjServiceInfo;
import com.melderia.lseasplatform.TjzsjUserInfo;

import portal.network.PortalManager;

import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class PlatformSdk {
    private static PlatformSdk instance;

    /**
     * Created lazily; the context and listeners stored here are shared by every caller.
     */
    public static PlatformSdk getInstance() {
        if (instance == null) {
            instance = new PlatformSdk();
        }
        return instance;
    }


    private String tag = "SDKPartner";
    /**
     * Sent as gid in the portal login body and appended to every payment extension string.
     */
    private int gameId = 370;
    /**
     * Copied in initPortal and appended to payment extensions; it stays 0 until initPortal
     * succeeds.
     */
    private int portalAppId = 0;
    /**
     * Set by init. Methods that cast it to AppActivity throw ClassCastException if init was given
     * another Context type.
     */
    private Context context = null;

    /**
     * Safe to call from worker threads such as the portal callback thread. The text goes through
     * the handler rather than calling Toast directly.
     */
    private void showToast(String message) {
        Message m = new Message();
        m.what = 1;
        m.obj = message;
        handler.sendMessage(m);
    }

    /**
     * Built without a Looper argument, so it is bound to the thread that first constructs
     * PlatformSdk. Only messages with what == 1 show a toast, using the context stored by init.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Set by login and read only when portal verification succeeds. It is not cleared, so one
     * listener can receive several logins.
     */
    private LoginListener loginListener = null;
    /**
     * Called when the library reports an account switch; stays null until setLogoutListener.
     */
    private LogoutListener logoutListener = null;
    /**
     * Set by showAd and cleared by the first ad result that arrives, so each listener gets at most
     * one answer.
     */
    private AdListener adListener = null;

    public void adjustEvent(String eventName) {
        TjzsjPlatformLib.getInstance().ffdsawAdjustSubimtEventName((AppActivity) context, eventName);
    }

    public void firebaseEvent(String eventName) {
        TjzsjPlatformLib.getInstance().ffdsawFirebaseSubmit((AppActivity) context, eventName);
    }

    /**
     * These lifecycle and account calls pass the activity stored by init straight to the library.
     */
    public void onStop() {
        TjzsjPlatformLib.getInstance().onStop((AppActivity) context);
    }

    public void exit() {
        TjzsjPlatformLib.getInstance().ffdsawExit((AppActivity) context);
    }

    public void logout() {
        TjzsjPlatformLib.getInstance().ffdsawLogout((AppActivity) context);
    }

    public void onPause() {
        TjzsjPlatformLib.getInstance().onPause((AppActivity) context);
    }

    public void onRestart() {
        TjzsjPlatformLib.getInstance().onRestart((AppActivity) context);
    }


    /**
     * Fails, with a toast, only when portalUrl is null or empty; platformId is passed on
     * unchecked. On success the app id is also kept here for payment extensions.
     */
    public boolean initPortal(String portalUrl, String platformId, int portalAppID) {
        if (portalUrl == null || portalUrl.isEmpty()) {
            Log.i(tag, "intPortal - portalUrl is empty");
            showToast("portalUrl is empty");
            return false;
        }else {
            portalAppId = portalAppID;
            Log.i(tag, "==>portalAppID: " + portalAppId);
            PortalManager.getInstance().init(portalUrl, platformId, portalAppID);
            return true;
        }
    }


    public void onResume() {
        TjzsjPlatformLib.getInstance().onResume((AppActivity) context);
    }

    /**
     * context is stored before the callbacks are registered, because the callbacks and every later
     * forwarding call read it.
     */
    public void init(Context ctx, InitListener listener) {
        context = ctx;

        // The platform callback drives login: a login success starts portal verification, and an
        // account switch is reported to the logout listener.
        TjzsjPlatformLib.getInstance().ffdsawInit((AppActivity) ctx, new TjzsjPlatformCallBack() {
            @Override
            public void onffdsawBindAccountResult(boolean b) {
                if (b) {
                    Log.i(tag, "onfirrdaBindAccountResult ret: 已绑定");
                } else {
                    Log.i(tag, "onfirrdaBindAccountResult ret: 未绑定");

                }
            }

            @Override
            public void onffdsawInitResult(boolean b) {
                Log.v(tag, "onffdsawInitResult " + b);

                // The result reaches the listener on a new thread, and any exception the listener
                // throws is printed there instead of going back into the library.
                Thread t = new Thread(() -> {
                    try {
                        if (b) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                t.start();
            }

            @Override
            public void onffdsawLoginSuccess(TjzsjUserInfo info) {
                Log.i(tag, "onffdsawLoginSuccess ... ");
                Log.i(tag, "userId: " + info.getUserId());
                Log.i(tag, "token: " + (info.getToken() == null ? "null" : "***"));
                Log.i(tag, "isNewUser: " + info.isNewUser());

                //调用Portal login接口，验证Portal服务器
                JSONObject json = new JSONObject();
                // A failed put is only printed, and verification still goes ahead with the fields
                // already set. PortalManager later adds portalAppID to this same object.
                try {
                    json.put("user_id", info.getUserId());
                    json.put("token", info.getToken());
                    json.put("gid", gameId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns at once; the LoginListener from login is called only after the portal
                // accepts the token and its reply parses.
                verifyPortalLogin(json);
            }

            @Override
            public void onffdsawSwitchAccountResult() {
                Log.i(tag, "onffdsawSwitchAccountResult ... ");
                Log.i(tag, "_logoutListener: " + String.valueOf(logoutListener));
                // Unlike the init and ad results, this listener is called directly on the
                // callback's own thread.
                if (logoutListener != null) {
                    logoutListener.onSuccess();
                }
            }
        });


        // 设置广告
        TjzsjPlatformLib.getInstance().ffdsawSetAdmobCallback(new TjzsjAdmobCallBack() {
            //type：1 看完广告 0：失败
            //unitId： 广告id
            @Override
            public void onffdsawShowResult(int type, String unitId) {
                Log.i(tag, "admob type" + type + " unitId " + unitId);
                // An ad result with no pending listener is logged and dropped.
                if (adListener == null) {
                    Log.i(tag, "_adListener is null");
                    return;
                }

                // This result's listener is taken now, so a later showAd's listener is kept.
                AdListener listener = adListener;
                adListener = null;
                // type 1 calls onSuccess; any other value, not only 0, calls onFailure.
                Thread t = new Thread(() -> {
                    try {
                        if (type == 1) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                t.start();
            }
        });
    }


    /**
     * Only stores the listener and opens the platform login. The result comes later through
     * onffdsawLoginSuccess and portal verification.
     */
    public void login(LoginListener listener) {
        loginListener = listener;
        TjzsjPlatformLib.getInstance().ffdsawLogin((AppActivity) context);
    }

    /**
     * Replaces any earlier listener; passing null turns off the account-switch notice.
     */
    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
        Log.i(tag, "setLogouListener: " + logoutListener);
    }

    /**
     * Reads the price from the library's region map; the result is null when purchaseId has no
     * entry.
     */
    public String getProductPrice(String purchaseId) {
        Map m = TjzsjPlatformLib.getInstance().getProductIdByRegionMap();
        Log.i(tag, "getProductPriceByRegion - purchaseID: " + purchaseId + " price: " + (String) m.get(purchaseId));
        return (String) m.get(purchaseId);
    }

    /**
     * other must be a JSON object string with zoneID, userID, productID, serverName, userName and
     * roleName. Bad JSON or a missing key is printed, and ffdsawPay is then not called.
     */
    public void recharge(String productID, String purchaseID, String amount, String other, PayListener listener) {
        Log.i(tag, "recharge - productID: " + productID + " purchaseID: " + purchaseID + " amount: " + amount + " other: " + other);

        try {
            JSONObject o = new JSONObject(other);
            //获得所有KEY值，拼接成ext
            String ext = "";
            // Each key of other is added to ext as key:value|, and gid and portalAppID are
            // appended after them. Example: other {"zoneID":"3"}, gameId 370 and portalAppId 5
            // give "zoneID:3|gid:370|portalAppID: 5|".
            for (Iterator it = o.keys(); it.hasNext(); ) {
                String nt = (String) it.next();
                ext += (nt + ":" + o.getString(nt) + "|");
            }
            ext += ("gid:" + gameId + "|");
            ext += ("portalAppID: " + portalAppId + "|");
            Log.i(tag, "ext: " + ext);

            // getString throws on a missing key, so all six fields are required even though
            // userName and productID are only logged.
            String zoneId = o.getString("zoneID");
            String userId = o.getString("userID");
            String productId_ = o.getString("productID");
            String serverName = o.getString("serverName");
            String userName = o.getString("userName");
            String roleName = o.getString("roleName");



            Log.i(tag, "productID " + productID);
            Log.i(tag, "purchaseID " + purchaseID);
            Log.i(tag, "amount " + amount);
            Log.i(tag, "zoneID " + zoneId);
            Log.i(tag, "userID " + userId);
            Log.i(tag, "productID_ " + productId_);
            Log.i(tag, "serverName " + serverName);
            Log.i(tag, "userName " + userName);
            Log.i(tag, "roleName " + roleName);

            // purchaseID, not productID, becomes the product id here; amount is only logged.
            TjzsjCosumerData info = new TjzsjCosumerData();
            //商品Id
            info.setProduct_id(purchaseID);
            //当前登录角色的用户ID
            info.setRole_id(userId);
            //当前登录角色的名字
            info.setRole_name(roleName);
            //区服
            info.setCpsid(zoneId);
            //服务器名字
            info.setServer_name(serverName);
            info.setExtension(ext);

            TjzsjPlatformLib.getInstance().ffdsawPay((AppActivity) context, info);

        } catch (Exception e) {
            e.printStackTrace();
        }


        listener.onSuccess();
    }

    /**
     * The listener is stored before the ad is requested so the result callback can find it. A
     * second call before a result replaces the first listener.
     */
    public void showAd(String adUnitId, AdListener listener) {
        Log.i(tag, "showAd - ad: " + adUnitId);
        adListener = listener;
        AppActivity activity = (AppActivity) context;
        // The ad is started on the UI thread, so showAd can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TjzsjPlatformLib.getInstance().ffdsawShowAdmob(activity, adUnitId);
            }
        });
    }

    //汇报角色信息
    public void report(String type, String logInfo) {
        Log.i(tag, "report - reportType: " + type + " reportData: " + logInfo);
        try {
            // logInfo must be JSON with serverId, roleId, roleName and roleLevel. Bad JSON or a
            // missing key is printed and nothing is reported.
            JSONObject o = new JSONObject(logInfo);
            String serverId = o.getString("serverId");
            String roleId = o.getString("roleId");
            String roleName = o.getString("roleName");
            String roleLevel = o.getString("roleLevel");

            // Any type other than enterGame or levelUp is parsed and then ignored. A null type
            // throws here and the catch prints it.
            if (type.equals("enterGame")) {
                Log.i(tag, "===>reportType == enterGame");
                //汇报角色信息
                TjzsjServiceInfo info2 = new TjzsjServiceInfo();
                info2.setSid(serverId);
                //当前登录角色用户ID
                info2.setRole_id(roleId);
                //当前登录角色名
                info2.setRole_name(roleName);
                //当前登录角色等级
                info2.setRole_level(roleLevel);
                //调用接口
                TjzsjPlatformLib.getInstance().ffdsawServerLoginReport((AppActivity) context, info2);
            } else {
                if (type.equals("levelUp")) {
                    Log.i(tag, "===>reportType == levelUp");
                    TjzsjRoleInfo info = new TjzsjRoleInfo();
                    info.setSid(serverId);
                    //角色用户ID
                    info.setRole_id(roleId);
                    //角色名
                    info.setRole_name(roleName);
                    //角色等级
                    info.setRole_level(roleLevel);
                    //调用接口
                    TjzsjPlatformLib.getInstance().ffdsawRoleLevelReport((AppActivity) context, info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the three values taken from a successful portal reply.
     */
    private interface PortalLoginHandler {
        void onParsed(String username, String token, String name);
    }

    //验证portal登录服务器
    private void verifyPortalLogin(JSONObject jsonObject) {
        // These methods run on PortalManager's worker thread. A failure only shows a toast, and
        // the LoginListener is not called.
        PortalManager.LoginCallback callback = new PortalManager.LoginCallback() {
            @Override
            public void onFailure(String data) {
                Log.i(tag, "PortalVerifyLoginListener onFailure ... " + data);
                showToast("Portal验证失败 code:" + data);
            }

            @Override
            public void onSuccess(JSONObject data) {
                Log.i(tag, "PortalVerifyLoginListener onSuccess ... ");
                parsePortalVerify(data, new PortalLoginHandler() {
                    @Override
                    public void onParsed(String username, String token, String name) {
                        Log.i(tag, "ParsePortalVerifyRetHandler onSuccess ... ");
                        // loginListener is read when the reply arrives, so a listener set by a
                        // later login call is the one that gets called.
                        if (loginListener == null) {
                            Log.i(tag, "_loginListener is null");
                            showToast("ParsePortalVerifyRet onSuccess. But _loginListener is null");
                            return;
                        }
                        // A separate thread keeps an exception from the game's listener from
                        // reaching the parse error handling around onParsed; it is printed on this
                        // thread instead.
                        Thread t = new Thread(() -> {
                            try {
                                loginListener.onLogin(username, token, name);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        t.start();
                    }
                });
            }
        };

        PortalManager.getInstance().verifyLogin(jsonObject, callback);
    }

    /**
     * Expects message, username and token at the top level, plus ext: a string that parses as JSON
     * whose data field is itself a JSON string holding name.
     */
    private void parsePortalVerify(JSONObject jsonObject, PortalLoginHandler listener) {
        try {

            String message = jsonObject.getString("message");
            String username = jsonObject.getString("username");
            String token = jsonObject.getString("token");

            Log.i(tag, "message: " + message);
            Log.i(tag, "username: " + username);
            Log.i(tag, "token: " + (token == null ? "null" : "***"));

            //获取游戏角色名
            String ext = jsonObject.getString("ext");
            // Each nesting level catches its own parse error, and all three show the same toast
            // text with the exception message.
            try {
                JSONObject json = new JSONObject(ext);
                Log.i(tag, "ext: " + json.toString());

                String data = json.getString("data");
                Log.i(tag, "ext data: " + data);
                try {
                    JSONObject data2Json = new JSONObject(data);
                    String name = data2Json.getString("name");
                    Log.i(tag, "ext name: " + name);

                    // Runs on the portal worker thread; onParsed starts the thread that reaches
                    // the LoginListener.
                    listener.onParsed(username, token, name);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Portal验证失败 code:" + e.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("Portal验证失败 code:" + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Portal验证失败 code:" + e.getMessage());
        }
    }

    /**
     * Gets the portal username and token and the name taken from ext data, on a new thread.
     */
    public interface LoginListener {
        void onLogin(String username, String token, String name);
    }

    public interface LogoutListener {
        void onSuccess();
    }

    public interface InitListener {
        void onSuccess();

        void onFailure();
    }

    public interface PayListener {
        void onSuccess();
    }

    /**
     * Answered on a new thread, with onSuccess only when the ad result type is 1.
     */
    public interface AdListener {
        void onSuccess();

        void onFailure();
    }

    /////////////////////////////////////////////////////////////回调/////////////////////////////////////////////////////////////


    public void destroy() {
        TjzsjPlatformLib.getInstance().onDestroy((AppActivity) context);
    }
    /**
     * Neither of these two forwarding methods reads context, so they do not depend on init having
     * run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TjzsjPlatformLib.getInstance().onActivityResult(requestCode,resultCode,data);
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TjzsjPlatformLib.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

}
