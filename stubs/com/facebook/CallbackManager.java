// Stand-in for Facebook's callback manager: the stand-in login answers without an activity result,
// so there is nothing to route here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
