// Stand-in for a Firebase-authenticated user (nothing signs in to Firebase auth here).
package com.google.firebase.auth;

public class FirebaseUser {
}
