// Stand-in for Firebase auth: nothing here signs in to Firebase, so there is never a current user.
package com.google.firebase.auth;

import android.util.Log;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
        Log.i("FirebaseAuth", "signOut");
    }
}
