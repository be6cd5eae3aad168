/*
 * Keeps nine SDK session and device strings in static fields, so every caller in the process reads
 * and writes one shared copy without creating an instance. Each field starts as an empty string
 * and each setter simply replaces it with no checks, so a getter returns whatever was last set,
 * including null if null was passed.
 */
package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

public class SdkConfig {

    /**
     * Empty rather than null by default, so reading a value before its setter has run yields ""
     * instead of null.
     */
    private static String appKey = "";
    private static String userId = "";
    private static String channelId = "";

    private static String sessionToken = "";

    private static String deviceId = "";

    private static String sdkVersion = "";

    private static String language = "";

    private static String region = "";

    private static String country = "";

    public static String getSessionToken() {
        return sessionToken;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getCountry() {
        return country;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getRegion() {
        return region;
    }

    /**
     * Setters need no set order and can be called again later; the newest value replaces the old
     * one for every reader.
     */
    public static void setSessionToken(String sessionToken) {
        SdkConfig.sessionToken = sessionToken;
    }

    public static void setSdkVersion(String sdkVersion) {
        SdkConfig.sdkVersion = sdkVersion;
    }

    public static void setDeviceId(String deviceId) {
        SdkConfig.deviceId = deviceId;
    }

    public static void setCountry(String country) {
        SdkConfig.country = country;
    }

    public static void setLanguage(String language) {
        SdkConfig.language = language;
    }

    public static void setChannelId(String channelId) {
        SdkConfig.channelId = channelId;
    }

    public static void setAppKey(String appKey) {
        SdkConfig.appKey = appKey;
    }

    public static void setUserId(String userId) {
        SdkConfig.userId = userId;
    }

    public static void setRegion(String region) {
        SdkConfig.region = region;
    }

}
