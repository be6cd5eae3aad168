package com.melderia.intriguedhangervbkbvvx.fathervermintstatic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.util.Patterns;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Resource lookup by name, and small helpers the SDK's screens share.
 */
public class ResourceUtil {

    /**
     * The id of the resource of that type and name in the app's package, 0 when there is none.
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String safeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * The url with each parameter appended as an encoded query parameter.
     */
    public static String appendParams(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), safeString(entry.getValue()));
        }
        return builder.build().toString();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", text));
    }

    /**
     * The Base64 SHA-1 hash of the package's first signing certificate, as sign-in consoles ask
     * for it; empty when the package or its signature can't be read.
     */
    public static String getKeyHash(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signatures[0].toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.error("getKeyHash " + e);
            return "";
        }
    }
}
