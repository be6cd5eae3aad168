/*
 * Draws one star image per list item and fills those at positions 0 through selectedPosition, so
 * it works as a star rating display. The items supply the star count only; their text is never
 * shown.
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

public class StarRatingAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * Rating index set by the caller: -1 leaves every star empty, and 4 in a five-item list fills
     * all five. It has no setter, so the caller must call notifyDataSetChanged after changing it.
     */
    public int selectedPosition = -1;

    public StarRatingAdapter(Context context, List<String> items) {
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
        StarViewHolder holder;
        if (convertView == null) {
            // Inflated once per new cell; later binds reuse the holder stored in the tag.
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "ljqfibe_comment_item2"), parent, false);
            holder = new StarViewHolder();

            holder.star = convertView.findViewById(ResourceUtil.getResourceId(context, "id", "lzagn_good_reputation_image"));
            convertView.setTag(holder);
        } else {
            holder = (StarViewHolder) convertView.getTag();
        }
        // Stars up to and including the selected position are shown as filled
        if (position <= selectedPosition) {
            holder.star.setImageResource(ResourceUtil.getResourceId(context, "drawable", "dsrztr_good_reputation_show"));
        } else {
            // Setting the drawable in both branches keeps a recycled cell from showing its
            // previous fill.
            holder.star.setImageResource(ResourceUtil.getResourceId(context, "drawable", "dsrztr_good_reputation_hide"));
        }

        return convertView;
    }

    public class StarViewHolder {
        public ImageView star;
    }

}
