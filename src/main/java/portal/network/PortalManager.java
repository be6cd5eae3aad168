/*
 * Holds the portal base URL, platform id and app id set by init, and checks a platform login
 * against that portal. verifyLogin adds the app id to the caller's JSON and posts it to
 * portalUrl/platformId/login on a new thread. It answers through LoginCallback: onSuccess with the
 * parsed reply when its code field is "0", otherwise onFailure with that code, "null" when no
 * reply came, or the exception message. init has to run before verifyLogin, because the URL is
 * built from the fields init sets.
 */
package portal.network;

import android.util.Log;

import org.json.JSONObject;

public class PortalManager {

    ///////////////////////////////////Single//////////////////////////////////
    private static PortalManager instance = null;

    /**
     * Created lazily on first use; later calls return the same object, so values stored by init
     * are what verifyLogin reads.
     */
    public static PortalManager getInstance() {
        if (instance == null) {
            instance = new PortalManager();
        }
        return instance;
    }

    ///////////////////////////////////Fields//////////////////////////////////
    private String tag = "Portal";
    public String portalUrl = null;
    public String platformId = null;
    public int appId = 0;

    ///////////////////////////////////Init//////////////////////////////////
    public void init(String portalUrl, String platformId, int appId) {
        this.portalUrl = portalUrl;
        this.platformId = platformId;
        this.appId = appId;

        Log.i(tag, "init - portalUrl: " + portalUrl);
        Log.i(tag, "init - portalPlatformID: " + platformId);
        Log.i(tag, "init - portalAppID: " + appId);
    }

    public interface LoginCallback{
        void onFailure(String data);
        void onSuccess(JSONObject jsonObject);
    }

    ///////////////////////////////////login//////////////////////////////////
    public void verifyLogin(JSONObject jsonObject, LoginCallback callback) {
        // Example: portalUrl "base" and platformId "p1" give "base/p1/login".
        final String url = portalUrl + "/" + this.platformId + "/login";
        Log.i(tag, "portalVerifyLogin - " + url);

        // Changes the caller's object in place. If the put fails, the error is only printed and
        // the request is still sent.
        try { jsonObject.put("portalAppID", this.appId); } catch (Exception e) {e.printStackTrace();}
        final JSONObject json = jsonObject;
        // HttpUtil.post blocks, so the request runs on its own thread, and both callback methods
        // are called on that worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ret = HttpUtil.post(url, null, json.toString());
                Log.i(tag, "OkHttpUtil.post ret: " + (ret == null ? "null" : "***"));

                if (ret == null) {
                    callback.onFailure("null");
                    return;
                }

                try {
                    JSONObject jsonRet = new JSONObject(ret);
                    // getString throws when code is missing or the reply is not JSON; the catch
                    // then reports the exception message through onFailure.
                    String code = jsonRet.getString("code");
                    if (code.equals("0")) {
                        callback.onSuccess(jsonRet);
                    } else {
                        callback.onFailure(code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(e.getMessage());
                }
            }
        }).start();
    }
}
