// Stand-in for the Cocos engine's Java-to-JavaScript bridge: there is no script engine here, so each
// script is logged and kept in order in `scripts` for a test or a run to read.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString " + script);
        scripts.add(script);
    }
}
