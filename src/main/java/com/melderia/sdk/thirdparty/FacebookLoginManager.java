/*
 * Wraps Facebook SDK login: a lazily created singleton registers one callback in init, and login
 * either reuses a current unexpired access token or opens a read-permission login whose result
 * comes back through onActivityResult. Both paths end in dispatchToken, which uses the mode saved
 * by the latest login call to either bind the token or send the user id and profile name through a
 * silent login. Login errors are sent as reports, and a failed authorization also clears the
 * cached session.
 */
package com.melderia.sdk.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginAccount;
import com.melderia.sdk.util.UserRepository;
import com.melderia.sdk.util.DeviceInfo;
import com.melderia.sdk.util.SdkManager;
import com.melderia.sdk.util.Constants;

import java.util.Arrays;

public class FacebookLoginManager {

    /**
     * Only LOGIN_MODE_TOKEN is compared in dispatchToken, so LOGIN_MODE_SDK and the initial value
     * 0 both lead to reporting user info.
     */
    public static final int LOGIN_MODE_SDK = 1;
    public static final int LOGIN_MODE_TOKEN = 2;
    private static FacebookLoginManager instance = null;

    /**
     * This is static and assigned only in init, so init must run before onActivityResult or that
     * call dereferences null.
     */
    private static CallbackManager callbackManager;

    private int loginMode = 0;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static FacebookLoginManager getInstance() {
        if (instance == null) {
            synchronized (FacebookLoginManager.class) {
                if (instance == null) {
                    instance = new FacebookLoginManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        try {
            FacebookSdk.sdkInitialize(activity);
            callbackManager = CallbackManager.Factory.create();
            // The callback is registered on the shared LoginManager, so every later login result
            // flows into dispatchToken with whatever loginMode is current when it arrives.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    dispatchToken(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {
                    // When authorization fails and a token is still cached, logging out clears it
                    // so the next login does not take the reuse branch with it; the error is
                    // reported either way.
                    if (e instanceof FacebookAuthorizationException) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                    SdkApi.submitErrorReport(e.getMessage(), "facebook_login");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * facebook login, reusing a still valid access token
     *
     * @param mode LOGIN_MODE_TOKEN binds the token, any other mode reports the user info
     */
    public void login(Activity activity, int mode) {
        try {
            // The mode is stored before either branch because dispatchToken reads it later,
            // possibly after the login screen returns.
            this.loginMode = mode;
            Constants.pendingResult = 100;
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired()) {
                dispatchToken(accessToken);
            } else {
                LoginManager.getInstance().logInWithReadPermissions(
                        activity, Arrays.asList("public_profile", "email"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * report user info
     *
     * @param accessToken the Facebook access token
     */
    private void reportUserInfo(AccessToken accessToken) {
        Constants.pendingResult = 99;
        // The stored Facebook account key defaults to an empty string, which is still passed to
        // the repository lookup.
        String fbUserId = PrefHelper.get(SdkManager.getInstance().getActivity(),
                Constants.FACEBOOK_ACCOUNT_KEY, "");
        LogUtil.debug("onSuccess: fbuserid " + fbUserId);
        LoginAccount userInfo = UserRepository.getLoginAccount(SdkManager.getInstance().getActivity(), fbUserId);
        String userId = "";
        // The uid of the stored account is preferred, and the local device id is used when no
        // account or an empty uid is found.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            userId = userId + userInfo.getUid();
        } else {
            userId = userId + DeviceInfo.getLocalUserId();
        }
        String name = "";
        Profile profile = Profile.getCurrentProfile();
        if (profile != null && profile.getName() != null) {
            name = profile.getName();
        }
        // A null token ends the method with no request, although pendingResult has already been
        // changed.
        if (accessToken != null) {
            SdkApi.silentFacebookLogin(SdkManager.getInstance().getActivity(), name, accessToken, userId);
        }

    }

    private void dispatchToken(AccessToken token) {
        if (this.loginMode == LOGIN_MODE_TOKEN) {
            SdkApi.bindFacebook(SdkManager.getInstance().getActivity(), token);
        } else {
            reportUserInfo(token);
        }
    }

    /**
     * Forwards the login activity result to the callback manager, which then calls the registered
     * onSuccess, onCancel or onError.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logout() {
        try {
            // Logs out only when a current unexpired token exists; an expired token is left in
            // place.
            if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
                LoginManager.getInstance().logOut();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
