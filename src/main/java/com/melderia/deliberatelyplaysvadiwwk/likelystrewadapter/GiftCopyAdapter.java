/*
 * Shows gifts from a UserGiftBagsResponse, each with icon, name, description, validity text and
 * its code, and gives each row a button that copies that code. setGifts swaps in a new list and
 * asks the list view to redraw; getView fills new or recycled rows through a holder kept in each
 * row's tag. A tap copies the code to the clipboard through ResourceUtil and then opens a
 * DialogManager dialog showing the same code.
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
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.UserGiftBagsResponse;
import com.melderia.sdk.util.ImageLoader;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftCopyAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Starts as an empty list, so getCount is 0 and nothing is drawn before setGifts is called.
     */
    private List<UserGiftBagsResponse.Data.Gift> gifts = new ArrayList<>();
    public int selectedPosition = -1;

    public GiftCopyAdapter(Activity context) {
        this.activity = context;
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
        GiftCopyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "toothlesslyadvancements"), parent, false);
            holder = new GiftCopyViewHolder();

            holder.icon = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_icon_img"));
            holder.name = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_name_tv"));
            holder.description = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_descript_tv"));
            holder.validity = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_term_of_validity_tv"));
            holder.code = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_code"));
            holder.button = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_get_btn"));
            convertView.setTag(holder);
        } else {
            holder = (GiftCopyViewHolder) convertView.getTag();
        }
        // Bind only when the list still has an entry at this position; otherwise the row is
        // returned showing whatever it held before.
        if (gifts != null && gifts.size() > position) {
            // An icon URL is loaded only when it is non-empty and begins with "http", which also
            // matches https; a blank or relative value leaves the ImageView as it was.
            if (!TextUtils.isEmpty(gifts.get(position).getIconUrl()) && gifts.get(position).getIconUrl().startsWith("http")) {
                ImageLoader.loadImage(activity, gifts.get(position).getIconUrl(), holder.icon);
            }
            holder.name.setText(gifts.get(position).getName());
            holder.description.setText(gifts.get(position).getDescription());
            holder.validity.setText(gifts.get(position).getValidity());

            holder.code.setText("" + gifts.get(position).getCode());

            // Replaced on every bind so a recycled row's button acts for the position it now
            // shows; the gift is read from the list at tap time, so the click sees whatever list
            // setGifts last stored.
            holder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ResourceUtil.copyToClipboard(activity, gifts.get(position).getCode());
                    DialogManager.getInstance().showGiftCopySuccessDialog(activity, gifts.get(position).getCode());
                }

            });

        }
        return convertView;
    }

    public class GiftCopyViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView description;
        public TextView validity;
        public TextView code;
        public Button button;
    }

    public void setGifts(List<UserGiftBagsResponse.Data.Gift> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

}
