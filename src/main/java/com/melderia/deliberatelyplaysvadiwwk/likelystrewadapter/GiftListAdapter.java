/*
 * Lists claimable gift bags and turns a tap on a row's button into a claim request. getView binds
 * each gift's icon, name, description, validity and remaining count, and wires the button to
 * requestGiftFor with that gift's id. requestGiftFor shows a loading dialog and sends gift_bag_id
 * to the draw path through the HttpClientImpl built in the constructor. The reply arrives in
 * onSuccess, which picks the success or failure dialog, or in onFailure, which only logs. setGifts
 * replaces the list and triggers a redraw.
 */
package com.melderia.deliberatelyplaysvadiwwk.likelystrewadapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melderia.sdk.dialog.DialogManager;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ErrorInfo;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.GiftBagsResponse;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.armaboardahdview.Callback;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.HttpClient;
import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter.quitsuppressinghdpimpl.HttpClientImpl;
import com.melderia.sdk.util.ImageLoader;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for gifts that can be claimed. It is also the callback for its own HTTP client, so
 * claim results come back to onSuccess and onFailure here.
 */
public class GiftListAdapter extends BaseAdapter implements Callback<String> {

    private Activity activity;
    /**
     * Starts empty so the list shows no rows until setGifts supplies data.
     */
    private List<GiftBagsResponse.Data.Gift> gifts = new ArrayList<>();
    public int selectedPosition = -1;
    /**
     * Created once per adapter with this adapter as its callback, so every claim from any row
     * reports back to the same onSuccess and onFailure.
     */
    private HttpClient<String> presenter;

    public GiftListAdapter(Activity context) {
        this.activity = context;
        presenter = new HttpClientImpl(activity, this);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "mustyshipwrecked"), parent, false);
            holder = new GiftViewHolder();

            holder.icon = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_icon_img"));
            holder.name = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_name_tv"));
            holder.description = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_descript_tv"));
            holder.validity = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_term_of_validity_tv"));
            holder.leftCount = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_left_count"));
            holder.getButton = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_get_btn"));
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        // Rows past the end of the current list are returned without rebinding.
        if (gifts != null && gifts.size() > position) {
            // Only non-empty URLs starting with "http" are handed to ImageLoader; others leave the
            // icon view unchanged.
            if (!TextUtils.isEmpty(gifts.get(position).getIconUrl()) && gifts.get(position).getIconUrl().startsWith("http")) {
                ImageLoader.loadImage(activity, gifts.get(position).getIconUrl(), holder.icon);
            }
            holder.name.setText(gifts.get(position).getName());
            holder.description.setText(gifts.get(position).getDescription());
            holder.validity.setText(gifts.get(position).getValidity());
            // Prefixing with "" turns the count into text; if the count is an int, passing it
            // straight to setText would select the overload that takes a string resource id.
            holder.leftCount.setText("" + gifts.get(position).getLeftCount());
            // Rebound on each getView so a recycled row claims the gift it shows now; the id is
            // read from the list at tap time.
            holder.getButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestGiftFor(gifts.get(position).getId());
                }
            });
        }
        return convertView;
    }

    public class GiftViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView description;
        public TextView validity;
        public TextView leftCount;
        public Button getButton;
    }

    public void setGifts(List<GiftBagsResponse.Data.Gift> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    private void requestGiftFor(int id) {
        DialogManager.getInstance().showLoading();
        // Example: a gift with id 42 sends one parameter, gift_bag_id = "42", to the draw path.
        HashMap<String, String> params = new HashMap<>();
        params.put("gift_bag_id", "" + id);
        presenter.request("", getDrawPath(), params);
    }

    @Override
    public void onSuccess(String type, String result) {
        try {
            LogUtil.debug("drawSdkGift type=" + type + " result=" + result);
            // Example: {"code":1,"data":{"code":"AB12"}} opens the success dialog with AB12;
            // {"code":0} or a missing code, which optInt turns into 0, opens the failure dialog.
            JSONObject jsonObj = new JSONObject(result);
            int code = jsonObj.optInt("code");
            JSONObject dataJson = jsonObj.optJSONObject("data");
            // The success dialog needs code 1, a data object and a non-empty gift code. Any other
            // code, or missing data, shows the failure dialog, as does a body that isn't JSON or
            // data without "code" (getString throws).
            if (code == 1 && dataJson != null) {
                String giftCode = dataJson.getString("code");
                // With code 1 and an empty gift code, neither dialog opens.
                if (!TextUtils.isEmpty(giftCode)) {
                    DialogManager.getInstance().showGiftGetSuccessDialog(activity, giftCode);
                }
            } else {
                DialogManager.getInstance().showGiftGetFailDialog(activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DialogManager.getInstance().showGiftGetFailDialog(activity);
        }
    }

    @Override
    public void onFailure(String type, ErrorInfo error) {
        // A failed request is only logged here; no dialog is opened from this method.
        LogUtil.debug("drawSdkGift type=" + type + " msg=" + error.getMsg());
    }

    /**
     * The client receives this path as given; one constant serves every claim.
     */
    private String getDrawPath() {
        return "giftBag/drawSdkGift";
    }

}
