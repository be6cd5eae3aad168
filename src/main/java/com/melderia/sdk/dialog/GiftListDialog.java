/*
 * Shows two tabbed lists of gift bags: the gifts the SDK offers and the gift bags the user already
 * holds, each filled by its own server request. initViews wires the title bar and the tabs, then
 * initLists attaches the adapters, requests the SDK gift list and registers a broadcast receiver.
 * Replies come back to onSuccess, which tells the two lists apart by comparing the callback's type
 * argument with the two request paths. The receiver reloads the SDK gift list when an
 * UPDATE_GIFT_LIST message arrives, such as the one GiftSuccessDialog sends. onDestroy unregisters
 * the receiver.
 */
package com.melderia.sdk.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ErrorInfo;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.GiftBagsResponse;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.UserGiftBagsResponse;
import com.melderia.deliberatelyplaysvadiwwk.likelystrewadapter.GiftCopyAdapter;
import com.melderia.deliberatelyplaysvadiwwk.likelystrewadapter.GiftListAdapter;
import com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp.ResponseParser;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.armaboardahdview.Callback;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.HttpClient;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.quitsuppressinghdpimpl.HttpClientImpl;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.sdk.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftListDialog extends BaseDialogFragment implements
        View.OnClickListener, Callback<String> {
    private TextView tipTextView;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView giftTab;
    private TextView historyTab;
    private LinearLayout giftLayout;
    private LinearLayout historyLayout;
    private FrameLayout giftPanel;
    private FrameLayout historyPanel;
    private ListView giftList;
    private ListView historyList;
    private View giftIndicator;
    private View historyIndicator;
    /**
     * Tracks which tab is shown. It starts true because the gift panel is the one loaded first,
     * and switchTab uses it to ignore taps on the tab already selected.
     */
    private Boolean giftSelected = true;
    private HttpClient<String> presenter;
    private GiftListAdapter giftAdapter;
    private GiftCopyAdapter historyAdapter;

    /**
     * Shows the loading indicator through DialogManager and sends the request with an empty
     * parameter map; the reply is recognised in onSuccess by this gift path.
     */
    private void requestSdkGiftBags() {
        LogUtil.debug("gift RequestSdkGiftBags");
        DialogManager.getInstance().showLoading();

        HashMap<String, String> params = new HashMap<>();

        presenter.request("", getSdkGiftsPath(), params);
    }

    private void requestUserGiftBags() {
        LogUtil.debug("gift RequestUserSdkGiftBags");
        DialogManager.getInstance().showLoading();

        HashMap<String, String> params = new HashMap<>();
        presenter.request("", getUserGiftsPath(), params);
    }

    private void refreshSdkGifts() {
        requestSdkGiftBags();
    }

    private void refreshUserGifts() {
        requestUserGiftBags();
    }


    /**
     * Acts only when the intent's "msg" extra equals Constants.UPDATE_GIFT_LIST, and then reloads
     * the SDK gift list whichever tab is visible. A missing extra makes equals throw on null,
     * which the catch below prints and absorbs.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {

            try {
                LogUtil.debug("myBroadcastReceive " + data.getStringExtra("msg"));
                if (data.getStringExtra("msg").equals(Constants.UPDATE_GIFT_LIST)) {
                    reloadGifts();
                } else {
                    LogUtil.debug("myBroadcastReceive" + " un onRestart ");
                }
            } catch (Throwable e) {

                e.printStackTrace();
            }

        }
    };

    /**
     * 注册广播接收器，监听礼包列表更新
     */
    private void registerRefreshReceiver() {
        try {

            IntentFilter filter;
            filter = new IntentFilter();
            // The filter lets through only intents whose action is UPDATE_GIFT_LIST; the receiver
            // then also checks the msg extra for the same value.
            filter.addAction(Constants.UPDATE_GIFT_LIST);
            // Registered on the host activity, and onDestroy undoes it on the same activity; a
            // failure here is printed and the dialog keeps working without live refresh.
            this.activity.registerReceiver(refreshReceiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reloads the SDK gift list, never the history list, even when the history tab is
     * showing.
     */
    public void reloadGifts() {
        LogUtil.debug("com onRestart called.");
        refreshSdkGifts();
    }

    @Override
    public void onClick(View v) {
        // Each view matches at most one of these independent checks. Back closes only this dialog,
        // close removes every dialog DialogManager holds, and the tabs switch panels.
        if (v == backButton) {
            dismiss();
        }
        if (v == closeButton) {
            DialogManager.getInstance().removeAllFragments(this.activity);
        }

        if (v == giftTab) {
            switchTab(true);
        }

        if (v == historyTab) {
            switchTab(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.debug("copy gift dialog onDestroy");
        // refreshReceiver is assigned when the dialog is constructed, so in practice this check
        // only guards a missing activity.
        if (this.activity != null && refreshReceiver != null) {
            this.activity.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void initViews(View view) {
        presenter = new HttpClientImpl(this.activity, this);
        tipTextView = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_toptile_tip_tv"));
        backButton = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_toptile_back_iv"));
        closeButton = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_toptile_close_iv"));

        giftLayout = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_gift_linear"));
        historyLayout = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_history_linear"));
        giftIndicator = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_gift_view"));
        historyIndicator = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_history_view"));
        giftTab = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_gift_tv"));
        historyTab = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_history_tv"));

        giftPanel = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_gift_fl"));
        historyPanel = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_history_fl"));

        giftList = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_gift_lv"));
        historyList = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_history_lv"));

        String text = this.activity.getString(ResourceUtil.getResourceId(this.activity, "string", "slmmrvd_gift_tip"));
        tipTextView.setText(text);
        backButton.setOnClickListener(this);
        // The close button is made visible here rather than left to the layout's default.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);

        giftTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);

        // Runs last because it needs the list views found above and starts the first request.
        initLists();
    }

    private void initLists() {
        giftAdapter = new GiftListAdapter(this.activity);
        giftList.setAdapter(giftAdapter);

        historyAdapter = new GiftCopyAdapter(this.activity);
        historyList.setAdapter(historyAdapter);
        // The first request is sent before the receiver is registered, so a broadcast arriving in
        // between is not seen.
        refreshSdkGifts();
        //注册广播接收器
        registerRefreshReceiver();
    }

    /**
     * select true shows the gift tab, false the history tab. Each real change swaps the text and
     * indicator colours between the tabs, swaps panel visibility and refetches that tab's list; a
     * tap on the tab already shown does nothing. Example: from the start state, tapping history
     * sets giftSelected to false, shows historyPanel and calls refreshUserGifts; tapping history
     * again changes nothing.
     */
    private void switchTab(boolean select) {
        if (select) {
            if (!giftSelected) {
                giftSelected = true;
                giftTab.setTextColor(getResources().getColor(ResourceUtil.getResourceId(this.activity, "color", "yellow_text")));
                historyTab.setTextColor(getResources().getColor(ResourceUtil.getResourceId(this.activity, "color", "black")));

                giftIndicator.setBackgroundColor(getResources().getColor(ResourceUtil.getResourceId(this.activity, "color", "gift_line1")));
                historyIndicator.setBackgroundColor(getResources().getColor(ResourceUtil.getResourceId(this.activity, "color", "gift_line2")));

                giftPanel.setVisibility(View.VISIBLE);
                historyPanel.setVisibility(View.GONE);
                // 显示礼包码
                refreshSdkGifts();
            }
        } else {
            if (giftSelected) {
                giftSelected = false;
                giftTab.setTextColor(getResources().getColor(ResourceUtil.getResourceId(this.activity, "color", "black")));
                historyTab.setTextColor(getResources().getColor(ResourceUtil.getResourceId(this.activity, "color", "yellow_text")));

                giftIndicator.setBackgroundColor(getResources().getColor(ResourceUtil.getResourceId(this.activity, "color", "gift_line2")));
                historyIndicator.setBackgroundColor(getResources().getColor(ResourceUtil.getResourceId(this.activity, "color", "gift_line1")));

                giftPanel.setVisibility(View.GONE);
                historyPanel.setVisibility(View.VISIBLE);
                refreshUserGifts();
            }
        }
    }

    @Override
    public String getLayoutName() {
        return "vigorouslyman";
    }

    @Override
    public void onSuccess(String type, String result) {
        LogUtil.debug("gift type=" + type + " result=" + result);

        // Routing depends on the callback's type argument equalling the request path; a reply
        // matching neither path is ignored after being logged.
        if (getSdkGiftsPath().equals(type)) {
            GiftBagsResponse response = ResponseParser.parseGiftBags(result);
            // A null response, null data, null list or empty list all clear the adapter, so the
            // panel shows no items rather than stale ones.
            if (response != null && response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                giftAdapter.setGifts(response.getData().getList());
            } else {
                // 暂无数据
                giftAdapter.setGifts(new ArrayList<>());
            }
        } else if (getUserGiftsPath().equals(type)) {
            UserGiftBagsResponse response = ResponseParser.parseUserGiftBags(result);
            if (response != null && response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                historyAdapter.setGifts(response.getData().getList());
            } else {
                // 暂无数据
                historyAdapter.setGifts(new ArrayList<>());
            }
        }
    }

    @Override
    public void onFailure(String type, ErrorInfo errorInfo) {
        // Failure is only logged; the adapters keep whatever they last showed.
        LogUtil.debug("gift fail code=" + errorInfo.getCode() + " msg=" + errorInfo.getMsg());
    }

    /**
     * Request path for the gifts on offer, also compared in onSuccess to recognise its reply, so
     * both uses must stay the same string.
     */
    private String getSdkGiftsPath() {
        String path1 = "giftBag/";
        String path2 = "sdkGiftBags";
        String path3 = path1 + path2;
        return path3;
    }

    private String getUserGiftsPath() {
        String path1 = "giftBag/";
        String path2 = "userSdkGiftBags";
        String path = path1 + path2;
        return path;
    }
}
