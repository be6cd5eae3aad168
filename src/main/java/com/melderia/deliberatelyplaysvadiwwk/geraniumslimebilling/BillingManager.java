/*
 * Wraps the Play Billing client for one-time in-app products. initBilling builds one static client
 * with this object as purchase and connection listener, and loadProductInfo fills ProductCache
 * with server and store prices. queryInventory fetches one product's SkuDetails, saves them into
 * the order and opens the purchase screen with the order id as profile id. onPurchasesUpdated, and
 * queryPurchases for purchases the store still lists as unconsumed, map that profile id back to an
 * OrderDao record and pass it to SdkApi.payVerify. Most calls only log and return while the client
 * is missing or disconnected.
 */
package com.melderia.deliberatelyplaysvadiwwk.geraniumslimebilling;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melderia.sdk.dialog.DialogManager;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ProductBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ProductCache;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ProductListBean;
import com.melderia.deliberatelyplaysvadiwwk.presentsstrokedrdersyn.OrderDao;
import com.melderia.deliberatelyplaysvadiwwk.presentsstrokedrdersyn.OrderInfo;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.DeviceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.JsonUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {

    private static BillingManager instance;
    /**
     * Static, so every instance and the static isBillingReady share one client; the builder is
     * kept so initBilling and clearListener can set its listener again.
     */
    private static BillingClient billingClient;
    private static BillingClient.Builder billingBuilder;
    private static String TAG = "Aliaskicking";
    /**
     * Set to true by onPurchasesUpdated on an OK result with a list; other code can change it only
     * through setPurchaseUpdated.
     */
    private boolean purchaseUpdated = false;

    /**
     * Returns true only if the client exists and is connected. If it exists but is not ready, it
     * starts a new connection with this object as listener and still returns false, because the
     * setup result arrives later in onBillingSetupFinished.
     */
    private boolean ensureConnected() {

        if (billingClient == null) {
            Log.i(TAG, "cmkjhStartConnection  mBillingClient null");
            return false;
        } else if (!billingClient.isReady()) {
            Log.i(TAG, "cmkjhStartConnection !mBillingClient.isReady()");
            //重连
            billingClient.startConnection(this);
            return false;
        }

        return true;
    }


    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;

    }

    /**
     * Opens the store purchase screen. The account id field gets a value DeviceUtil derives from
     * the logged-in user id, and the profile id field carries this SDK's order id.
     * onPurchasesUpdated and queryPurchases read that profile id back from the Purchase to find
     * the local record. Relies on queryInventory having checked that billingClient is not null.
     */
    private void buildPurchaseFlow(Activity activity, OrderInfo orderInfo, SkuDetails skuDetails) {
        String obfuscatedAccountId = DeviceUtil.getObfuscatedId(SdkManager.getInstance().getUserConfig().getUserId());
        String obfuscatedProfileId = orderInfo.getOrderId();
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        builder.setObfuscatedAccountId(obfuscatedAccountId);
        builder.setObfuscatedProfileId(obfuscatedProfileId);

        billingClient.launchBillingFlow(activity, builder.build());
    }



    /**
     * The local record is removed before the readiness check, so with isRemove true it is deleted
     * even when no consume request is sent. The token is read from orderInfo, so the order must
     * already carry the purchase token set in onPurchasesUpdated or queryPurchases.
     */
    public void consume(OrderInfo orderInfo,boolean isRemove) {
        if(isRemove){
            //移除原来的记录
            OrderDao.getInstance().delete(OrderDao.getInstance().queryByTempOrderId(orderInfo.getOrderId()));
        }


        if (!isBillingReady()) {
            Log.v(TAG, "consume \uff01isReady()");
            return;
        }
        //进行消耗
        final ConsumeParams consumeParams=ConsumeParams.newBuilder().setPurchaseToken(orderInfo.getPurchaseToken()).build();
        Log.i(TAG, "consume  start isRemove="+isRemove);
        // The result is only logged; a failed consume is not retried, and the store will keep
        // listing the purchase for queryPurchases.
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == 0) {//消耗成功
                    Log.v(TAG, "consumeAsync  success code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
                } else {//消耗失败
                    Log.v(TAG, "consumeAsync  fail code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
                }
            }
        });

    }

    /**
     * Returns false without calling the listener when not connected, and unlike queryPurchases it
     * does not start a reconnection; true only means the request was sent.
     */
    public boolean queryPurchaseHistoryAsync(final PurchaseHistoryResponseListener listener) {

        if (!isBillingReady()) {
            Log.v(TAG, "queryPurchaseHistoryAsyncInApp \uff01isReady()");
            return false;
        }
        billingClient.queryPurchaseHistoryAsync("inapp", listener);
        return true;

    }

    //查询是否有未消耗成功的订单，用于更全面的订单监听
    private void queryPurchases(Activity activity, final String skuType) {
        try {
            if (billingClient == null) {
                Log.v(TAG, "queryPurchases mBillingClient null");
                return;
            } else if (!billingClient.isReady()) {
                // Starts a reconnection and abandons this query; onBillingSetupFinished does not
                // run it again, so the caller must call queryPurchasesInApp later.
                ensureConnected();
                Log.v(TAG, "queryPurchases !mBillingClient.isReady()");
                return;
            }
            billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> queryPurchasesResult) {
                    String token = "";
                    String orderId = "";
                    String developerPayload = "";
                    String tempOrderId = "";
                    String productId = "";
                    String purchaseTime = "";
                    // Code 0 is the library's OK code; any other result is only logged.
                    if (billingResult.getResponseCode() == 0) {
                        //没有未消耗 inApp列表
                        if(  queryPurchasesResult==null || queryPurchasesResult.isEmpty() ){
                            Log.v(TAG, "queryPurchases purchaseList.size 0");
                            return;
                        }
                        // Every purchase the store still lists as unconsumed is verified again, so
                        // each call to consumeInApp sends payVerify again for the same purchase
                        // until it is consumed.
                        for (Purchase purchaseBuyResult : queryPurchasesResult) {
                            token = purchaseBuyResult.getPurchaseToken();
                            developerPayload = purchaseBuyResult.getDeveloperPayload();
                            orderId = purchaseBuyResult.getOrderId();
                            purchaseTime = String.valueOf(purchaseBuyResult.getPurchaseTime());
                            productId = purchaseBuyResult.getSkus().get(0);
                            // Purchases whose purchaseTime value is empty are skipped entirely and
                            // never submitted.
                            if (TextUtils.isEmpty(purchaseTime)) {
                                continue;
                            }

                            // This profile id is the order id that buildPurchaseFlow set, and it
                            // is the key that links the store purchase to the local order.
                            tempOrderId = purchaseBuyResult.getAccountIdentifiers().getObfuscatedProfileId();

                            Log.i(TAG,"queryPurchases temporderid ="+tempOrderId+" "+ purchaseBuyResult.getSkus().get(0));
                            //1 查询是否 有本地订单
                            OrderInfo  order=OrderDao.getInstance().queryByTempOrderId(tempOrderId);
                            if(order!=null){//search order in local
                                // This path passes the filled values to payVerify without
                                // calling OrderDao.update, unlike onPurchasesUpdated.
                                order.setPurchaseToken(token);
                                order.setDeveloperPayload(developerPayload);
                                order.setPurchaseOrderId(orderId);
                                SdkApi.payVerify(SdkManager.getInstance().getActivity(), order);
                            }else{
                                // With no local record, a new order is built from the profile id
                                // and inserted, so verification and a later consume have a stored
                                // record to work on.
                                OrderInfo  newOrder=new OrderInfo();
                                newOrder.setOrderId(tempOrderId);
                                newOrder.setPurchaseToken(token);
                                newOrder.setDeveloperPayload(developerPayload);
                                newOrder.setPurchaseOrderId(orderId);
                                OrderDao.getInstance().insertOrder(newOrder);
                                SdkApi.payVerify(SdkManager.getInstance().getActivity(),  newOrder);
                            }
                        }//for  inApp列表
                        Log.v(TAG, "queryPurchases purchaseList.size="+queryPurchasesResult.size());
                    } else {
                        Log.v(TAG, "queryPurchases purchasesResult null");

                    }
                }//onQueryPurchasesResponse
            });

        }catch(Throwable t){

        }

    }



    /**
     * Static so BillingController can check readiness without the instance; false both when the
     * client was never built and when it is disconnected.
     */
    public static boolean isBillingReady() {//isReady
        return !(billingClient == null || !billingClient.isReady());
    }

    /** init billing and set listener */
    public void initBilling(Activity activity) {
        Log.i(TAG, "InitBilling");
        // The client is built once, with pending purchases enabled as this library requires; later
        // calls reuse it and only set the builder's listener again. In both cases ensureConnected
        // then starts a connection if needed.
        if(  billingClient==null){
            billingBuilder = BillingClient.newBuilder(activity);
            billingBuilder.setListener(this);
            billingBuilder.enablePendingPurchases();
            billingClient=billingBuilder.build();
        }else{
            billingBuilder.setListener(this);
        }
        ensureConnected();

    }

    /**
     * Works in two passes over the server product list. The first pass puts each server price into
     * the price map as given, even if billingClient is null. If the client exists, the second pass
     * creates a ProductDetail per product and rewrites the price with a dollar prefix, then asks
     * the store for SkuDetails. The callback replaces the price with the store's formatted price.
     * For example, a server price of 0.99 becomes "0.99", then "$0.99", then the store's price
     * string once it arrives.
     */
    public void loadProductInfo() {
        List<ProductListBean.ProductItem> productList=SdkManager.getInstance().getProductList();
        if (productList != null && productList.size() > 0) {
            for (ProductListBean.ProductItem productItem : productList) {
                if (productItem != null) {
                    String    id = productItem.getProductId();
                    ProductCache.getInstance().getPriceMap().put(id,productItem.getPrice());
                }
            }

            if(billingClient==null){
                Log.i(TAG, "getProductIdListInfo mBillingClient null");
                return;
            }

            List<String> productIdList=new ArrayList<>();
            for (ProductListBean.ProductItem productItem : productList) {
                if (productItem != null) {
                    String    id = productItem.getProductId();
                    Log.i(TAG, "getProductIdListInfo productId =" + id);
                    productIdList.add(id);
                    ProductCache.ProductDetail productDetail=new ProductCache.ProductDetail();
                    productDetail.setProductId(id);
                    productDetail.setPrice(productItem.getPrice());
                    productDetail.setPriceAmount(productItem.getPriceAmount());
                    ProductCache.getInstance().getDetailMap().put(id,productDetail);
                    ProductCache.getInstance().getPriceMap().put(id,"$"+productItem.getPrice());
                }
            }

            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(productIdList).setType("inapp");
            billingClient.querySkuDetailsAsync(builder.build(),new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // A failed store query leaves the dollar-prefixed server prices from the
                    // second pass in the price map and does not change productLoadStage.
                    if (billingResult.getResponseCode() == 0&& skuDetailsList != null) {
                        Log.i(TAG, "getProductIdListInfo onSkuDetailsResponse size=" + skuDetailsList.size());
                        try {
                            if (skuDetailsList.size() > 0) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String id=skuDetails.getSku();

                                    // get(id) expects the store to return only requested ids, each
                                    // of which got a ProductDetail in the second pass; a missing
                                    // entry throws, and the catch below stops the loop for the
                                    // remaining items.
                                    ProductCache.getInstance().getDetailMap().get(id).setSkuPrice(skuDetails.getPrice());
                                    ProductCache.getInstance().getDetailMap().get(id).setCurrencyCode(skuDetails.getPriceCurrencyCode());
                                    ProductCache.getInstance().getDetailMap().get(id).setTitle(skuDetails.getTitle());
                                    ProductCache.getInstance().getDetailMap().get(id).setDescription(skuDetails.getDescription());
                                    // The server amount is overwritten by the store amount in
                                    // micros, for example 990000 for a price of 0.99.
                                    ProductCache.getInstance().getDetailMap().get(id).setPriceAmount(skuDetails.getPriceAmountMicros());

                                    if (TextUtils.isEmpty(skuDetails.getPrice())) {//空的话用后台的信息代替
                                        ProductCache.getInstance().getPriceMap().put(id, ProductCache.getInstance().getDetailMap().get(id).getPrice());
                                    } else {
                                        ProductCache.getInstance().getPriceMap().put(id, skuDetails.getPrice());
                                    }

                                }//for

                                Log.i(TAG, "getProductIdListInfo setinfomap fin");
                                // Set only when at least one SkuDetails arrived and the whole loop
                                // finished without throwing.
                                SdkManager.getInstance().productLoadStage = 2;
                            } else {
                                Log.v(TAG, "getProductIdListInfo code=" + billingResult.getResponseCode() + "msg=" + billingResult.getDebugMessage());
                            }
                        } catch (Throwable e) {
                            Log.e(TAG, "getProductIdListInfo onSkuDetailsResponse e=" + e.toString());
                        }

                    } else {
                        Log.v(TAG, "getProductIdListInfo onSkuDetailsResponse 查下失败" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    }
                }
            });
        } else {
            Log.i(TAG, "getProductIdListInfo Product_list= null");
        }

    }

    public void queryPurchaseHistory() {
        Log.v(TAG, "history ");
        // Readiness is checked here and again in queryPurchaseHistoryAsync; the history records
        // are only logged and not stored.
        if (!isBillingReady()) {
            Log.v(TAG, "history \uff01isReady()");
            return;
        }
        queryPurchaseHistoryAsync(new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                Log.v(TAG, "queryPurchaseHistoryAsyncInApp " + billingResult.getResponseCode() + list.size());
                for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                    Log.v(TAG, "queryPurchaseHistoryAsyncInApp " + purchaseHistoryRecord.getPurchaseTime() + " " + purchaseHistoryRecord.getPurchaseToken());
                }
            }
        });
    }

    public boolean isPurchaseUpdated() {
        return purchaseUpdated;
    }

    /** 支付结果回调 */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // The pay state is released before the result is handled, on every result, so a new pay
        // call can start while this purchase is still being verified.
        BillingController.getInstance().resetPayState();
        // One result can carry several purchases; each is matched to a local order and verified
        // separately, and a success toast is shown once per purchase.
        if (billingResult.getResponseCode() == 0 && list != null) {//支付成功
            setPurchaseUpdated(true);
            for (Purchase purchaseBuyResult : list) {
                String token = purchaseBuyResult.getPurchaseToken();
                String developerPayload = purchaseBuyResult.getDeveloperPayload();
                String orderId = purchaseBuyResult.getOrderId();
                String productId = purchaseBuyResult.getSkus().get(0);
                // The profile id is the order id that buildPurchaseFlow attached, used to find the
                // record written before the purchase screen opened.
                String  tempOrderId = purchaseBuyResult.getAccountIdentifiers().getObfuscatedProfileId();
                //查询本地订单
                OrderInfo  order=OrderDao.getInstance().queryByTempOrderId(tempOrderId);
                if(order!=null){
                    Log.v(TAG, "onPurchasesUpdated orderBaseInfo != null");
                    order.setPurchaseToken(token);
                    order.setDeveloperPayload(developerPayload);
                    order.setPurchaseOrderId(orderId);
                    OrderDao.getInstance().updateOrder(order);
                    SdkApi.payVerify(SdkManager.getInstance().getActivity(),  order);
                }else{
                    Log.v(TAG, "onPurchasesUpdated orderBaseInfo == null");
                    OrderInfo    newOrder=new OrderInfo();
                    newOrder.setOrderId(tempOrderId);
                    newOrder.setPurchaseToken(token);
                    newOrder.setDeveloperPayload(developerPayload);
                    newOrder.setPurchaseOrderId(orderId);

                    OrderDao.getInstance().insertOrder(newOrder);
                    SdkApi.payVerify(SdkManager.getInstance().getActivity(),  newOrder);
                }

                // The message comes from a string resource looked up by name at runtime through
                // ResourceUtil, so that resource must exist in the app package.
                String tips = SdkManager.getInstance().getActivity().getString(ResourceUtil.getResourceId(SdkManager.getInstance().getActivity(), "string", "slmmrvd_recharge_success"));
                ToastUtil.show(SdkManager.getInstance().getActivity(), tips);

            }

        } else{//支付失败
            // Any non-OK code, a cancel included, deletes the local record for the order id that
            // the latest pay call stored in BillingController.
            if(billingResult.getResponseCode() !=0){
                OrderDao.getInstance().delete(OrderDao.getInstance().queryByTempOrderId(BillingController.getInstance().orderId));
            }
            if (billingResult.getResponseCode() != 0) {
                // 1 is the library's user-cancelled code and shows a resource message. Any other
                // code shows the raw code, plus the debug message when it is not empty; for
                // example, code 7 with an empty message shows "responseCode:7".
                if (billingResult.getResponseCode() == 1) {//取消支付
                    String tips = SdkManager.getInstance().getActivity().getString(ResourceUtil.getResourceId(SdkManager.getInstance().getActivity(), "string", "slmmrvd_recharge_cancel"));
                    ToastUtil.show(SdkManager.getInstance().getActivity(), tips);
                } else {//支付失败
                    Log.v(TAG, "onPurchasesUpdated responseCode:" + billingResult.getResponseCode() + ",msg:"  + billingResult.getDebugMessage());
                    if (TextUtils.isEmpty(billingResult.getDebugMessage())) {
                        ToastUtil.show(SdkManager.getInstance().getActivity(), "responseCode:" + billingResult.getResponseCode() );
                    } else {
                        ToastUtil.show(SdkManager.getInstance().getActivity(), "responseCode:" + billingResult.getResponseCode() + ",msg:"  + billingResult.getDebugMessage());
                    }
                }
            }
            Log.i(TAG, "0\u8d2d\u4e70\u5931\u8d25,responseCode:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
        }
    }

    /**
     * Clears the listener held by the builder; the builder is null, and nothing happens, until
     * initBilling has run once.
     */
    public void clearListener(Activity activity) {
        if (billingBuilder != null)
            billingBuilder.setListener(null);

    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // A failed setup releases the pay state so a blocked pay can be tried again. Success does
        // nothing more, so requests dropped while disconnected are not repeated.
        if (billingResult == null || billingResult.getResponseCode() != 0) {
            BillingController.getInstance().resetPayState();
            Log.v(TAG, "startConnection:onSetupFail:code=" + billingResult.getResponseCode() + ",msg= " + billingResult.getDebugMessage());
        } else {
            Log.v(TAG, "初始化成功:onBillingSetupFinished");


        }
    }

    /** 断开连接 */
    @Override
    public void onBillingServiceDisconnected() {
        // Only logged; a new connection is started only when initBilling or queryPurchases later
        // goes through ensureConnected.
        Log.v(TAG, "初始化失败:onBillingServiceDisconnected");
    }

    /** 查询 未消耗 in_app订单 */
    public void queryPurchasesInApp(Activity activity) {
        queryPurchases( activity,"inapp");
    }

    /** inApp商品类型查询，包括下单以及消耗 */
    public void queryInventory(Activity context, final OrderInfo orderInfo) {

        // A missing order or product id returns without calling resetPayState, so the finished
        // flag stays false until the next pay call resets it.
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getProductId())) {
            Log.i(TAG, "queryInventory mParamsTemp or productid null");
            return;
        }

        final String productId = orderInfo.getProductId();
        Log.i(TAG, "queryInventory productId=" + productId);

        // Only a null client is checked here, not readiness; BillingController.pay checks
        // readiness before calling.
        if (billingClient == null) {
            Log.i(TAG, "queryInventory mBillingClient null");
            BillingController.getInstance().resetPayState();
            return;
        }


        List<String> productIdList=new ArrayList<>();
        productIdList.add(productId);


        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(productIdList).setType("inapp");
        billingClient.querySkuDetailsAsync(builder.build(),new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                // Dismissed before the result is examined, so the loading dialog closes on every
                // outcome.
                DialogManager.getInstance().dismissLoading();
                if (billingResult.getResponseCode() == 0&& skuDetailsList != null) {
                    Log.i(TAG, "queryInventory onSkuDetailsResponse size=" + skuDetailsList.size());

                    if (skuDetailsList.size() > 0) {
                        // Only one id was requested, so this normally runs once. The store details
                        // are saved into the order's product info before the purchase screen
                        // opens.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            //进行订单存储
                            String id=skuDetails.getSku();
                            String price=skuDetails.getPrice();
                            String title=skuDetails.getTitle();
                            String priceAmount=skuDetails.getPriceAmountMicros()+"";
                            String currencyCode=skuDetails.getPriceCurrencyCode();


                            ProductBean productBean=new ProductBean();
                            productBean.setId(id);
                            productBean.setPrice(price);
                            productBean.setTitle(title);
                            productBean.setPriceAmount(priceAmount);
                            productBean.setPriceCurrencyCode(currencyCode);

                            // priceAmount is the micros value as text, for example "990000" for a
                            // price of 0.99.
                            orderInfo.setProductInfo(JsonUtil.toJson(productBean).toString());
                            OrderDao.getInstance().updateOrder(orderInfo);

                            //进行支付流程
                            BillingManager.getInstance().buildPurchaseFlow(context,  orderInfo, skuDetails);




                        }//for
                    } else {
                        // An empty list with an OK code means the store returned no details for
                        // this product id; the pay state is released and the code and debug
                        // message are shown to the user.
                        BillingController.getInstance().resetPayState();
                        ToastUtil.show(context, "code=" + billingResult.getResponseCode() + "msg=" + billingResult.getDebugMessage());
                    }
                } else {
                    Log.v(TAG, "onSkuDetailsResponse 查询失败+" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    BillingController.getInstance().resetPayState();
                }

            }

        });


    }

    public void setPurchaseUpdated(boolean purchaseUpdated) {
        this.purchaseUpdated = purchaseUpdated;
    }

    public static String getTag() {
        return TAG;
    }
}
