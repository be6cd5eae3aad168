/*
 * Draws a row of images, one per list item, where each position up to selectedPosition shows one
 * drawable and the rest show another, like a rating bar. The item strings are only counted, never
 * displayed.
 */
package com.melderia.deliberatelyplaysvadiwwk.likelystrewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

import java.util.List;

public class ReputationAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * Public with no setter; a caller that changes it must call notifyDataSetChanged for rows to
     * redraw. At -1 no position satisfies position <= selectedPosition, so none are highlighted.
     */
    public int selectedPosition = -1;

    public ReputationAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Example: with five items and selectedPosition 2, positions 0 to 2 get marchedtown and
        // positions 3 and 4 get consentedlodgings.
        ReputationViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "gloomacquiring"), parent, false);
            holder = new ReputationViewHolder();

            holder.image = convertView.findViewById(ResourceUtil.getResourceId(context, "id", "lseas_good_reputation_image"));
            convertView.setTag(holder);
        } else {
            holder = (ReputationViewHolder) convertView.getTag();
        }
        // Items up to and including the selected position use the highlighted image
        if (position <= selectedPosition) {
            holder.image.setImageResource(ResourceUtil.getResourceId(context, "drawable", "marchedtown"));
        } else {
            // Both branches set the image, so a recycled row never keeps its previous state.
            holder.image.setImageResource(ResourceUtil.getResourceId(context, "drawable", "consentedlodgings"));
        }
        return convertView;
    }

    public class ReputationViewHolder {
        public ImageView image;
    }

}
