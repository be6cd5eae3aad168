/*
 * Holds the refund notice settings from the server: Data carries the switches and limits for when
 * the notice pops, and a nested RefundConfig carries the dialog's title, content, customer link
 * and button behaviour. getRefundConfig reaches the nested config without a null check at each
 * step.
 */
package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

/**
 * Refund notice config (rpcg): its pop rules and the dialog's texts and buttons.
 */
public class RechargeInfo {
    /**
     * Null when the response has no "data".
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Null when either data or its "refund_config" is missing.
     */
    public RefundConfig getRefundConfig() {
        return data == null ? null : data.refundConfig;
    }

    public static class Data {
        /**
         * Read from snake-case keys such as refund_enabled, force_pop, keep_interval and
         * lg_pop_limit; each reads 0 when left out, so an absent switch looks switched off.
         */
        private int refundEnabled;
        private int forcePop;
        private int keepMode;
        private int keepInterval;
        private int keepLimit;
        private int lgPopMode;
        private int lgPopLimit;
        /**
         * Data has no getter for this; getRefundConfig is the way to it.
         */
        private RefundConfig refundConfig;

        public int getRefundEnabled() {
            return refundEnabled;
        }

        public int getForcePop() {
            return forcePop;
        }

        public int getKeepMode() {
            return keepMode;
        }

        public int getKeepInterval() {
            return keepInterval;
        }

        public int getKeepLimit() {
            return keepLimit;
        }

        public int getLgPopMode() {
            return lgPopMode;
        }

        public int getLgPopLimit() {
            return lgPopLimit;
        }
    }

    public static class RefundConfig {
        private String title;
        private String content;
        private String customerUrl;
        /**
         * close_mode, service_visible and close_hide_mode arrive as ints and read 0 when absent.
         */
        private int closeMode;
        private int serviceVisible;
        private int closeHideMode;
        private int countdown;
        private int extraFlag;
        /**
         * These three sit under refund_config and are separate from Data's keep_interval and
         * keep_limit; the two sets are filled independently from their own keys.
         */
        private int keepPopEnabled;
        private int popIntervalSec;
        private int keepPopLimit;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCustomerUrl() {
            return customerUrl;
        }

        public int getCloseMode() {
            return closeMode;
        }

        public int getServiceVisible() {
            return serviceVisible;
        }

        public int getCloseHideMode() {
            return closeHideMode;
        }

        public int getCountdown() {
            return countdown;
        }

        public int getExtraFlag() {
            return extraFlag;
        }

        public int getKeepPopEnabled() {
            return keepPopEnabled;
        }

        public int getPopIntervalSec() {
            return popIntervalSec;
        }

        public int getKeepPopLimit() {
            return keepPopLimit;
        }
    }
}
