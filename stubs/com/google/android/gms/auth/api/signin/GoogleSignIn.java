// Stand-in for Google sign-in: builds clients and reads the signed-in account back from the result
// intent; a missing intent or one without an identity is a cancelled sign-in (status 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "id_token";
    static final String EXTRA_DISPLAY_NAME = "display_name";
    static final String EXTRA_GIVEN_NAME = "given_name";
    static final String EXTRA_EMAIL = "email";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new Task<>(null, new ApiException(12501, "sign-in cancelled"));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_ID_TOKEN), data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_GIVEN_NAME), data.getStringExtra(EXTRA_EMAIL)), null);
    }
}
