// Stand-in for the Firebase app: initialization only logs the application context's package.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        Log.i("FirebaseApp", "initializeApp " + context.getPackageName());
        return new FirebaseApp();
    }
}
