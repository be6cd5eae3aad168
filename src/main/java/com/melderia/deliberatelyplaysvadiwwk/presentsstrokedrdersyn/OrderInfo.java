/*
 * Carries one order through the purchase flow: the server's order id, product, price and tokens,
 * plus the store purchase's token and order id once known. OrderDao stores each field in its own
 * column, getInappPurchaseData packs the purchase fields into JSON, and getSummary builds a
 * one-line text for logs.
 */
package com.melderia.deliberatelyplaysvadiwwk.presentsstrokedrdersyn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order in progress: what the server ordered, and the store purchase that pays it. The order id
 * is also the profile id given to the store, which hands it back on the purchase.
 */
public class OrderInfo {
    private String orderId;
    private String productId;
    private String consumerData;
    private String productPrice;
    /**
     * Distinct from purchaseToken: payToken goes to the pay_token column, purchaseToken to the
     * token column.
     */
    private String payToken;
    private int firstPay;
    /**
     * Stored with the order, so the count survives a restart; nothing in this class changes it by
     * itself.
     */
    private int retryCount;
    private String purchaseToken;
    private String developerPayload;
    private String purchaseOrderId;
    /**
     * Held as a ready-made JSON string, not as a parsed object.
     */
    private String productInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getConsumerData() {
        return consumerData;
    }

    public void setConsumerData(String consumerData) {
        this.consumerData = consumerData;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public int getFirstPay() {
        return firstPay;
    }

    public void setFirstPay(int firstPay) {
        this.firstPay = firstPay;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * The store purchase as the server verifies it.
     */
    public String getInappPurchaseData() {
        // A fresh object on each call, so it always reflects the current fields.
        JSONObject data = new JSONObject();
        try {
            data.put("order_id", orderId);
            data.put("product_id", productId);
            // org.json's put with a null value removes the key, so a null purchaseToken or
            // purchaseOrderId leaves that key out instead of sending null.
            data.put("purchase_token", purchaseToken);
            data.put("purchase_order_id", purchaseOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    public String getSummary() {
        // Null fields print as "null": order A for product B with no purchase yet gives "order=A
        // product=B purchase=null retry=0".
        return "order=" + orderId + " product=" + productId + " purchase=" + purchaseOrderId + " retry=" + retryCount;
    }
}
