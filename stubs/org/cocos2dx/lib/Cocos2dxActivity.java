// Stand-in for the Cocos engine's activity: a plain Activity that remembers itself as the current
// one. There is no GL thread here, so GL-thread tasks run on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    static Cocos2dxActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }

    public void runOnGLThread(Runnable task) {
        runOnUiThread(task);
    }
}
