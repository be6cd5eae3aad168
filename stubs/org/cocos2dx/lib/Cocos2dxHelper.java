// Stand-in for the Cocos engine's helper: hands out the activity that Cocos2dxActivity.onCreate recorded.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static Cocos2dxActivity getActivity() {
        return Cocos2dxActivity.current;
    }
}
