// Stand-in for the Google sign-in client: its sign-in intent carries a local test identity (one
// account id per run, a new id token each time) as extras, so handing that intent back as the
// activity result signs that identity in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.Random;
import java.util.UUID;

public class GoogleSignInClient {

    private static final String accountId = String.valueOf(new Random().nextLong() & Long.MAX_VALUE);

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.putExtra(GoogleSignIn.EXTRA_ID, accountId);
        if (options.serverClientId != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, UUID.randomUUID().toString());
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
