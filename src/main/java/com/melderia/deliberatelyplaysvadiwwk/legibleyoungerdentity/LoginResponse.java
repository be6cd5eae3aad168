/*
 * Holds a login answer: a result code and, under "data", the user's id, name, token and the flags
 * and links used after login.
 */
package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

/**
 * Login response: the logged-in user's data, its token and what the SDK shows after a login.
 */
public class LoginResponse {
    /**
     * 0 when the key is absent.
     */
    private int code;
    /**
     * Null when the response has no "data", as for a failed login, so check it before reading the
     * user.
     */
    private UserInfo data;

    public int getCode() {
        return code;
    }

    public UserInfo getData() {
        return data;
    }

    public static class UserInfo {
        /**
         * Filled from "user_id", "user_name" and "token" under the parser's snake-case naming.
         */
        private String userId;
        private String userName;
        private String token;
        /** Token expiry in epoch seconds. */
        private long tokenExpire;
        /** The channel the account was registered through, as text ("4" for a quick login). */
        private String loginType;
        private String loginChannel;
        /**
         * These int flags read 0 when their key is left out, the same as an explicit 0.
         */
        private int bindState;
        private int bindType;
        private int isFirstBind;
        private int isShowGuide;
        /**
         * register_method, link_url, image_url and update_flag are all text and null when absent.
         */
        private String registerMethod;
        private String linkUrl;
        private String imageUrl;
        private String updateFlag;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getToken() {
            return token;
        }

        /**
         * Being in seconds, compare it with System.currentTimeMillis() / 1000, not with the raw
         * milliseconds.
         */
        public long getTokenExpire() {
            return tokenExpire;
        }

        public String getLoginType() {
            return loginType;
        }

        public String getLoginChannel() {
            return loginChannel;
        }

        public int getBindState() {
            return bindState;
        }

        public int getBindType() {
            return bindType;
        }

        public int getIsFirstBind() {
            return isFirstBind;
        }

        public int getIsShowGuide() {
            return isShowGuide;
        }

        public String getRegisterMethod() {
            return registerMethod;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUpdateFlag() {
            return updateFlag;
        }
    }
}
