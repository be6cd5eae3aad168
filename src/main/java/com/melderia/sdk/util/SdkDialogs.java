/*
 * Logs a failed request's code and message, then shows the message as a toast on the given
 * activity.
 */
package com.melderia.sdk.util;

import android.app.Activity;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ErrorInfo;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;

/**
 * Tells the user that a screen's request failed.
 */
public class SdkDialogs {
    /**
     * error must not be null, since both of its getters are called unchecked.
     */
    public static void handleError(Activity activity, ErrorInfo error) {
        LogUtil.error("request failed code=" + error.getCode() + " msg=" + error.getMsg());
        ToastUtil.show(activity, error.getMsg());
    }
}
