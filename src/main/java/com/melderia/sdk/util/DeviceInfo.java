package com.melderia.sdk.util;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.DeviceUtil;

/**
 * This device's ids, from which quick and third-party logins make their credentials.
 */
public class DeviceInfo {

    public static String getDeviceId() {
        return DeviceUtil.getUniqueId(SdkManager.getInstance().getApplication());
    }

    /**
     * A number made from the device id.
     */
    public static long getDeviceNumber() {
        return Long.parseLong(getDeviceId().substring(0, 10), 16);
    }

    public static String getLocalUserId() {
        return getDeviceId();
    }

    public static String getDefaultPassword() {
        return String.valueOf(getDeviceNumber());
    }
}
