/*
 * Carries a product's id, price, title, amount and currency code, written through setters only.
 */
package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

/**
 * The store's details of a product, kept on its order as JSON.
 */
public class ProductBean {
    private String id;
    private String price;
    private String title;
    /**
     * No getter reads these fields, so a reflective serializer such as Gson writes them under the
     * field names; price_amount and price_currency_code keep their underscores as JSON keys.
     */
    private String price_amount;
    private String price_currency_code;

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriceAmount(String price_amount) {
        this.price_amount = price_amount;
    }

    public void setPriceCurrencyCode(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }
}
