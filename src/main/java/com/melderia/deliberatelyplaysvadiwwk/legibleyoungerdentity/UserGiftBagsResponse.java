/*
 * Holds the list of gift bags the user already owns, as read from the server's JSON.
 */
package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

import java.util.List;

/**
 * The gift bags the user has drawn, each with its code.
 */
public class UserGiftBagsResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null when the response has no "list".
         */
        private List<Gift> list;

        public List<Gift> getList() {
            return list;
        }

        /**
         * Unlike GiftBagsResponse's Gift, it has no id or remaining count but carries the gift's
         * code.
         */
        public static class Gift {
            private String iconUrl;
            private String name;
            private String description;
            private String validity;
            /**
             * Kept as text, exactly as the server sent it.
             */
            private String code;

            public String getIconUrl() {
                return iconUrl;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getValidity() {
                return validity;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
