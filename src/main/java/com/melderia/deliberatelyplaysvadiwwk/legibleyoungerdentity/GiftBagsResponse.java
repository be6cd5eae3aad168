/*
 * Holds the list of gift bags that can be drawn, each Gift giving its id, display texts and
 * remaining count.
 */
package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

import java.util.List;

/**
 * The gift bags that can be drawn, with how many are left of each.
 */
public class GiftBagsResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null when the response has no "list"; an empty JSON array gives an empty list.
         */
        private List<Gift> list;

        public List<Gift> getList() {
            return list;
        }

        public static class Gift {
            /**
             * id and left_count are ints that read 0 when absent, so a missing left_count cannot
             * be told apart from none left.
             */
            private int id;
            private String iconUrl;
            private String name;
            private String description;
            /**
             * Kept as the server's text and not parsed into a date.
             */
            private String validity;
            private int leftCount;

            public int getId() {
                return id;
            }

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

            public int getLeftCount() {
                return leftCount;
            }
        }
    }
}
