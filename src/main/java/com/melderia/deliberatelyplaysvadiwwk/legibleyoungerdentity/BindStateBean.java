/*
 * Holds an account's bind flag for each login service, as read from the server's JSON.
 */
package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

/**
 * Bind state response: 1 means the account is bound to that service.
 */
public class BindStateBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Read under the keys email_bind, facebook_bind, google_bind, tt_bind and vk_bind; a key
         * the response leaves out stays 0, the same as not bound.
         */
        private int emailBind;
        private int facebookBind;
        private int googleBind;
        private int ttBind;
        private int vkBind;

        public int getEmailBind() {
            return emailBind;
        }

        public int getFacebookBind() {
            return facebookBind;
        }

        public int getGoogleBind() {
            return googleBind;
        }

        public int getTtBind() {
            return ttBind;
        }

        public int getVkBind() {
            return vkBind;
        }
    }
}
