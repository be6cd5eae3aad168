/*
 * Gates purchase requests through one shared instance. pay claims the finished flag and records
 * the order id. It then hands the order to BillingManager.queryInventory, but only when the
 * billing client is ready; otherwise it starts initialization and releases the flag. resetPayState
 * releases the flag, and BillingManager calls it when a lookup, connection or purchase ends.
 */
package com.melderia.deliberatelyplaysvadiwwk.geraniumslimebilling;

import android.app.Activity;

import com.melderia.deliberatelyplaysvadiwwk.presentsstrokedrdersyn.OrderInfo;
import com.melderia.sdk.util.Constants;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;

public class BillingController {

    private static BillingController instance;
    private Activity activity;

    /** 用户下单用 */
    public String orderId = "";
    /**
     * While false, the next pay call does not pay: it sets the flag back to true and returns, so
     * only the call after that proceeds.
     */
    public boolean finished = true;


    public static BillingController getInstance() {
        if (instance == null) {
            instance = new BillingController();
        }
        return instance;
    }



    public void initGoogle(Activity activity) {
        this.activity =  activity;
        if (activity == null) {
            return;
        }
        LogUtil.debug("*initGoogle *");
        BillingManager.getInstance().initBilling(activity);
    }


    public void consumeInApp() {
        LogUtil.debug("consumeAsyncInApp");
        BillingManager.getInstance().queryPurchasesInApp(activity);
    }





    public void pay(Activity activity, OrderInfo orderInfo) {
        if (!finished) {
            LogUtil.debug("PayInApp isFinish false");
            resetPayState();
            return;
        } else {
            finished = false;
        }

        if (orderInfo == null) {
            LogUtil.debug("PayInApp payParmas null");
            resetPayState();
            return;
        }
        // Kept on the shared instance so BillingManager.onPurchasesUpdated can look up and delete
        // the local order record when the purchase result is not OK.
        orderId = orderInfo.getOrderId();


        // When the client is not ready, initGoogle starts connecting but this request is dropped,
        // so the caller has to call pay again once the connection is up.
        if (!BillingManager.isBillingReady() || activity == null) {
            LogUtil.debug("buyInApp googleBillingUtil || mActivity  null");
            initGoogle(activity);
            resetPayState();
            return;
        }

        BillingManager.getInstance().queryInventory(activity, orderInfo);
    }



    public void resetPayState() {
        finished = true;
        Constants.loginState=2;//loginstate fin
    }




}
