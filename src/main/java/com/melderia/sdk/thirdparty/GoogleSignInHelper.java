/*
 * Handles Google sign-in and install referrer reporting. The constructor builds a
 * GoogleSignInClient from a client id in SdkConfig. signIn starts the sign-in activity and records
 * whether it is a login or a bind. handleSignInResult later reads the returned account and hands
 * it to SdkApi, either to bind it or to log in silently with a stored or default password.
 * reportInstallReferrer reads Play install referrer data, forwards it through
 * AdjustTracker.reportInstall, and sends SdkApi error reports on failure.
 */
package com.melderia.sdk.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginAccount;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.SdkConfig;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.sdk.util.Constants;
import com.melderia.sdk.util.DeviceInfo;
import com.melderia.sdk.util.SdkManager;
import com.melderia.sdk.util.UserRepository;

public class GoogleSignInHelper {
    /**
     * Lazily created shared instance; the constructor is public, so other instances can exist, and
     * each builds its own client.
     */
    private static GoogleSignInHelper instance;
    /**
     * Stays null when the client id is empty or building the client throws; signIn then fails
     * inside its try.
     */
    private GoogleSignInClient mGoogleSignInClient;
    public static final int RC_SIGN_IN = 9001;
    private final String LOG_TAG = "Reminiscenceswisdomrol";
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_BIND = 2;
    /**
     * Set by signIn and read by handleSignInResult; it is 0 until the first signIn, and any value
     * other than TYPE_BIND leads to a login.
     */
    private int loginType = 0;

    public static GoogleSignInHelper getInstance() {
        if (instance == null) {
            synchronized (GoogleSignInHelper.class) {
                if (instance == null) {
                    instance = new GoogleSignInHelper();
                }
            }
        }

        return instance;
    }

    public GoogleSignInHelper() {
        initGoogleSignIn();
    }

    public void initGoogleSignIn() {
        Log.v(LOG_TAG, "cmkjhInitGoogle");
        try {
            // The value from SdkConfig.getLanguage is used as the server client id for the id
            // token request; if it is empty, no client is built.
            final String web_client_id = SdkConfig.getLanguage();
            if (!TextUtils.isEmpty(web_client_id)) {
                Log.v(LOG_TAG, "web_client_id: " + web_client_id);

                GoogleSignInOptions gso = new GoogleSignInOptions.
                        Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(web_client_id)
                        .requestEmail()
                        .build();
                // The client is tied to the activity that SdkManager holds when this runs.
                mGoogleSignInClient = GoogleSignIn.getClient(SdkManager.getInstance().getActivity(), gso);
            }
        } catch (Throwable throwable) {
            Log.d(LOG_TAG, "google login init try catch Throwable: " + throwable.toString());
        }
    }

    public void signIn(Activity activity, int loginType) {
        try {
            // Stored before the intent is launched, so that handleSignInResult, called later with
            // the result, knows which action to take.
            this.loginType = loginType;
            Constants.pendingResult = 101;
            activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        } catch (Throwable e) {
            // No sign-in started (no client, as with an empty client id): no result is awaited,
            // and the failure is reported like a failed sign-in result.
            Constants.pendingResult = -1;
            SdkApi.submitErrorReport(e.toString(), "google_login");
            e.printStackTrace();
        }
    }

    public void handleSignInResult(Intent data) {
        try {
            Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            // getResult throws ApiException when sign-in failed or was cancelled, and the catch
            // turns that into a google_login error report.
            GoogleSignInAccount account = signInTask.getResult(ApiException.class);
            String googleId = account.getId();
            LoginAccount loginAccount = UserRepository.getLoginAccount(SdkManager.getInstance().getActivity(), googleId);
            String password = "";
            // A saved account for this Google id with a non-empty password supplies the password;
            // otherwise the device default is used. For example, with no saved account the
            // password becomes DeviceInfo.getDefaultPassword().
            if (loginAccount != null && !TextUtils.isEmpty(loginAccount.getPassword()))
                password += loginAccount.getPassword();
            else
                password += DeviceInfo.getDefaultPassword();

            // A bind sends only the account; the password is used only by the silent login.
            if(loginType == TYPE_BIND) {
                SdkApi.bindGoogle(SdkManager.getInstance().getActivity(), account);
            } else {
                SdkApi.silentGoogleLogin(SdkManager.getInstance().getActivity(), account, password);
            }
        } catch (Throwable e) {
            SdkApi.submitErrorReport(e.toString(), "google_login");
            e.printStackTrace();
        }
    }

    public void signOut(Activity activity) {
        try {
            // The Firebase session is ended only when FirebaseReporter has an auth object with a
            // signed-in user.
            if (FirebaseReporter.getInstance().auth != null && FirebaseReporter.getInstance().auth.getCurrentUser() != null) {
                Log.d(LOG_TAG, "mAuth no null");
                FirebaseReporter.getInstance().auth.signOut();
            } else {
                Log.d(LOG_TAG, "mAuth null");
            }
            if (mGoogleSignInClient != null) {
                // The completion listener is empty, so the result of the Google sign-out is never
                // checked.
                mGoogleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call opens a new referrer connection, and the result arrives later on the listener,
     * which then ends the connection.
     */
    public void reportInstallReferrer(Context context) {
        // A new client is built for each call from the given context, and the listener below ends
        // it on each path it handles.
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();
                            // The device id from SdkConfig is passed as the Adjust event token.
                            // The two timestamps, in seconds, are sent as decimal strings, so 42
                            // becomes "42".
                            AdjustTracker.getInstance().reportInstall(SdkConfig.getDeviceId(), referrerUrl, referrerClickTime + "", appInstallTime + "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // A RemoteException while reading the details is reported under
                            // playInstall, and the connection is still ended below.
                            SdkApi.submitErrorReport(e.getMessage(), "playInstall");
                        }
                        break;
                    case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        LogUtil.debug("installReport:  FEATURE_NOT_SUPPORTED");
                        SdkApi.submitErrorReport("FEATURE_NOT_SUPPORTED", "playInstall");
                        break;
                    case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        LogUtil.debug("installReport:  SERVICE_UNAVAILABLE");
                        SdkApi.submitErrorReport("SERVICE_UNAVAILABLE", "playInstall");
                        break;
                }
                // Response codes without a case fall through the switch with no report and just
                // end the connection.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A disconnect is reported and the connection is ended, with no retry.
                SdkApi.submitErrorReport("onInstallReferrerServiceDisconnected", "playInstall");
                referrerClient.endConnection();
            }
        });
    }

}
