package com.melderia.intriguedhangervbkbvvx.fathervermintstatic;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Ids of this device and its user.
 */
public class DeviceUtil {
    private static final String UNIQUE_ID_KEY = "sdkDeviceUniqueId";

    /**
     * A random id made on the first call and kept in the preferences from then on.
     */
    public static synchronized String getUniqueId(Context context) {
        String id = PrefHelper.get(context, UNIQUE_ID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            PrefHelper.put(context, UNIQUE_ID_KEY, id);
        }
        return id;
    }

    /**
     * A one-way hash of the user id, which the store may keep without learning the id.
     */
    public static String getObfuscatedId(String userId) {
        return SignUtil.sign(ResourceUtil.safeString(userId).getBytes());
    }
}
