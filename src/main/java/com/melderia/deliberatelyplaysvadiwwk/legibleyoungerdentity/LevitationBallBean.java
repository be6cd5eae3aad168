package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

/**
 * Float ball config: state 1 shows the ball; service is the customer service page's URL.
 */
public class LevitationBallBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int state;
        private String username;
        private String service;

        public int getState() {
            return state;
        }

        public String getUsername() {
            return username;
        }

        public String getService() {
            return service;
        }
    }
}
