/*
 * Holds the init config that the server returns under "data", with getAdUnitIds turning the stored
 * list into a JSONArray on demand.
 */
package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * The SDK's init config (getSs): pay and page URLs, ad units and the event maps.
 */
public class ConfigHolder {
    private ConfigData data;

    /**
     * Despite its name, returns the whole config object, or null when the response had no "data".
     */
    public ConfigData getPayConfig() {
        return data;
    }

    public static class ConfigData {
        /** The Adjust event token that purchase revenue is tracked under. */
        @SerializedName("revenue_token")
        private String revenueToken;
        /**
         * Filled from the key "ad_unit_ids".
         */
        private List<String> adUnitIds;
        private Map<String, String> adjustTokens;
        /**
         * Keys inside these maps are taken exactly as they appear in the JSON; the parser's naming
         * policy only renames fields.
         */
        private Map<String, String> eventNameMap;
        private String customerServiceUrl;
        private String privacyUrl;
        private String serviceUrl;

        public String getRevenueToken() {
            return revenueToken;
        }

        /**
         * Builds a new JSONArray on each call, so changes to it don't reach the stored list; null
         * when the key was absent.
         */
        public JSONArray getAdUnitIds() {
            return adUnitIds == null ? null : new JSONArray(adUnitIds);
        }

        /**
         * Returned as is, so a caller that edits the map edits the config.
         */
        public Map<String, String> getAdjustTokens() {
            return adjustTokens;
        }

        public Map<String, String> getEventNameMap() {
            return eventNameMap;
        }

        public String getCustomerServiceUrl() {
            return customerServiceUrl;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }
    }
}
