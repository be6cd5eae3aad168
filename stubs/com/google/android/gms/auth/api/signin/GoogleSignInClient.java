// Stand-in for the Google sign-in client: its sign-in intent carries a local test identity (one
// account id per app install, kept in the app's preferences, and an id token naming it) as extras,
// so handing that intent back as the activity result signs that identity in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.Random;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;
    private final String accountId;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.options = options;
        SharedPreferences identity = context.getSharedPreferences("google_stand_in", Context.MODE_PRIVATE);
        accountId = identity.getString("account_id", String.valueOf(new Random().nextLong() & Long.MAX_VALUE));
        identity.edit().putString("account_id", accountId).apply();
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.putExtra(GoogleSignIn.EXTRA_ID, accountId);
        if (options.serverClientId != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "gidtoken" + accountId);
        }
        intent.putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Test User");
        intent.putExtra(GoogleSignIn.EXTRA_GIVEN_NAME, "Test");
        if (options.requestEmail) {
            intent.putExtra(GoogleSignIn.EXTRA_EMAIL, "test.user." + accountId + "@example.com");
        }
        return intent;
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
