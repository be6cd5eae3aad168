// Stand-in for Facebook's login manager: a login signs in a local test identity (one user id per app
// install, kept in the app's preferences, with a token made from it, valid for 60 days) and delivers
// it to the registered callback on the main looper; logOut clears the current token and profile.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Random;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        SharedPreferences identity = activity.getSharedPreferences("facebook_stand_in", Context.MODE_PRIVATE);
        String userId = identity.getString("user_id", String.valueOf(new Random().nextLong() & Long.MAX_VALUE));
        identity.edit().putString("user_id", userId).apply();
        final AccessToken token = new AccessToken("fbtoken" + userId, userId,
                System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile("Test User"));
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
