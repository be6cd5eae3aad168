// Stand-in for Facebook's login manager: a login signs in a local test identity (one user id per run,
// a new token each time, valid for 60 days) and delivers it to the registered callback on the main
// looper; logOut clears the current token and profile.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Random;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static final String userId = String.valueOf(new Random().nextLong() & Long.MAX_VALUE);

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId,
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
