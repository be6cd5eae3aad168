/*
 * Holds the rating dialog settings read from the server's JSON: a Data object with the pop flags
 * and a nested CommentConfig with the dialog's images, URLs and codes, reached through getData and
 * the null-safe getCommentConfig.
 */
package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

/**
 * Rating config: when the rating dialog pops and what its high and low ratings lead to.
 */
public class AndroidCommentBean {
    /**
     * Null when the response has no "data" key, since nothing else sets it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Reads Data's private field directly, which a nested class allows; returns null both when
     * data is missing and when data has no "comment_config".
     */
    public CommentConfig getCommentConfig() {
        return data == null ? null : data.commentConfig;
    }

    public static class Data {
        /**
         * These flags arrive as text, so compare them as strings such as "1", not as numbers; a
         * missing key leaves null.
         */
        private String isShow;
        private String popTimes;
        private String clear;
        /** "0", "1" or "2": the showComment call (login, server login, game call) that pops it. */
        private String iconHByRoleinfo;
        /**
         * Data has no getter for this; getCommentConfig is the only way to it.
         */
        private CommentConfig commentConfig;

        public String getIsShow() {
            return isShow;
        }

        public String getPopTimes() {
            return popTimes;
        }

        public String getClear() {
            return clear;
        }

        public String getIconHByRoleinfo() {
            return iconHByRoleinfo;
        }
    }

    public static class CommentConfig {
        private String rateUrl;
        /**
         * Ints default to 0 when their key is absent, so a missing force or copy_switch reads the
         * same as 0.
         */
        private int force;
        private String starHighUrl;
        private String starHighCode;
        private String bgImg;
        private int copySwitch;
        private String starLowUrl;
        private String starLowCode;
        private String tips;
        private String jumpUrl;
        private String restartImageUrl;
        private String copyContent;
        private String statusCode;
        private String copyText;
        private String imageUrl;

        public String getRateUrl() {
            return rateUrl;
        }

        public int getForce() {
            return force;
        }

        public String getStarHighUrl() {
            return starHighUrl;
        }

        public String getStarHighCode() {
            return starHighCode;
        }

        public String getBgImg() {
            return bgImg;
        }

        public int getCopySwitch() {
            return copySwitch;
        }

        public String getStarLowUrl() {
            return starLowUrl;
        }

        public String getStarLowCode() {
            return starLowCode;
        }

        public String getTips() {
            return tips;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getRestartImageUrl() {
            return restartImageUrl;
        }

        public String getCopyContent() {
            return copyContent;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public String getCopyText() {
            return copyText;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
