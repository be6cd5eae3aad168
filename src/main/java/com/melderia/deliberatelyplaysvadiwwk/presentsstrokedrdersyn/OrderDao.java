/*
 * Stores orders in one SQLite table through an app-wide helper, one row per order id. insertOrder
 * and updateOrder write every column from an OrderInfo through toValues, queryByTempOrderId reads
 * a row back in COLUMNS order, and the delete methods drop it by id. A separate in-memory state
 * number is set through setState or updateState and is never written to the database.
 */
package com.melderia.deliberatelyplaysvadiwwk.presentsstrokedrdersyn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melderia.sdk.util.SdkManager;

/**
 * Keeps the orders in progress in SQLite, keyed by order id, until their purchase is verified.
 */
public class OrderDao extends SQLiteOpenHelper {
    private static final String TABLE = "orders";
    /**
     * The query reads columns by index in this order, so it must stay in step with onCreate,
     * toValues and the reads; the "token" column holds the purchase token, while "pay_token" holds
     * payToken.
     */
    private static final String[] COLUMNS = {"order_id", "product_id", "consumer_data", "product_price", "pay_token",
            "first_pay", "retry_count", "token", "developer_payload", "purchase_order_id", "product_info"};
    /**
     * Built on the first getInstance call with the application SdkManager holds, which must be set
     * by then.
     */
    private static OrderDao instance;
    /** The stage of the purchase retries: 1 after a server login report, 2 after a verification. */
    private int state;

    private OrderDao(Context context) {
        // Database file "sdk_orders.db" at schema version 1, with the default cursor factory.
        super(context, "sdk_orders.db", null, 1);
    }

    public static synchronized OrderDao getInstance() {
        if (instance == null) {
            instance = new OrderDao(SdkManager.getInstance().getApplication());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; order_id as primary key allows at
        // most one row per order.
        db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, product_id TEXT, consumer_data TEXT,"
                + " product_price TEXT, pay_token TEXT, first_pay INTEGER, retry_count INTEGER, token TEXT,"
                + " developer_payload TEXT, purchase_order_id TEXT, product_info TEXT)");
    }

    /**
     * Does nothing, so raising the version in the constructor leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertOrder(OrderInfo order) {
        // CONFLICT_REPLACE replaces the whole row when the order id exists: inserting order "A"
        // twice keeps one row holding the second call's values.
        getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(order), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateOrder(OrderInfo order) {
        // Matches on order id; with no such row nothing is written and no error comes back, since
        // the count update returns is ignored.
        getWritableDatabase().update(TABLE, toValues(order), "order_id = ?", new String[]{order.getOrderId()});
    }

    public void deleteOrder(String orderId) {
        // Deleting an id that isn't stored is a no-op.
        getWritableDatabase().delete(TABLE, "order_id = ?", new String[]{orderId});
    }

    /**
     * A null order deletes nothing.
     */
    public void delete(OrderInfo order) {
        if (order != null) {
            deleteOrder(order.getOrderId());
        }
    }

    /**
     * Finds the order by the id the store handed back on its purchase; null when none is kept.
     */
    public OrderInfo queryByTempOrderId(String orderId) {
        // Android's query refuses a null bind value, so a null id returns early.
        if (orderId == null) {
            return null;
        }
        // try-with-resources closes the cursor on every return path.
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "order_id = ?", new String[]{orderId},
                null, null, null)) {
            // order_id is the key, so at most one row comes back.
            if (!cursor.moveToFirst()) {
                return null;
            }
            OrderInfo order = new OrderInfo();
            order.setOrderId(cursor.getString(0));
            order.setProductId(cursor.getString(1));
            order.setConsumerData(cursor.getString(2));
            order.setProductPrice(cursor.getString(3));
            order.setPayToken(cursor.getString(4));
            order.setFirstPay(cursor.getInt(5));
            order.setRetryCount(cursor.getInt(6));
            order.setPurchaseToken(cursor.getString(7));
            order.setDeveloperPayload(cursor.getString(8));
            order.setPurchaseOrderId(cursor.getString(9));
            order.setProductInfo(cursor.getString(10));
            return order;
        }
    }

    public void setState(int state) {
        // Kept in memory only, so it goes back to 0 when the process restarts.
        this.state = state;
    }

    public void updateState(String state) {
        // Parses the text as a decimal int; null or non-numeric text throws NumberFormatException.
        setState(Integer.parseInt(state));
    }

    private static ContentValues toValues(OrderInfo order) {
        // Every field is written, nulls as SQL NULL, so updateOrder clears the columns the passed
        // order lacks; load the row first to change a single field.
        ContentValues values = new ContentValues();
        values.put("order_id", order.getOrderId());
        values.put("product_id", order.getProductId());
        values.put("consumer_data", order.getConsumerData());
        values.put("product_price", order.getProductPrice());
        values.put("pay_token", order.getPayToken());
        values.put("first_pay", order.getFirstPay());
        values.put("retry_count", order.getRetryCount());
        values.put("token", order.getPurchaseToken());
        values.put("developer_payload", order.getDeveloperPayload());
        values.put("purchase_order_id", order.getPurchaseOrderId());
        values.put("product_info", order.getProductInfo());
        return values;
    }
}
