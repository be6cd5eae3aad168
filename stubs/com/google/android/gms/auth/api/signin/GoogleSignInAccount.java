// Stand-in for a signed-in Google account.
package com.google.android.gms.auth.api.signin;

/**
 * Lacks the real account's family name, photo and scope getters.
 */
public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String displayName;
    private final String givenName;
    private final String email;

    GoogleSignInAccount(String id, String idToken, String displayName, String givenName, String email) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.givenName = givenName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getEmail() {
        return email;
    }
}
