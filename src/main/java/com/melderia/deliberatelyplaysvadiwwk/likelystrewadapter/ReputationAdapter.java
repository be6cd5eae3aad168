package com.melderia.deliberatelyplaysvadiwwk.likelystrewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

import java.util.List;

/**
 * Same highlight rule as StarRatingAdapter, with a different row layout and images.
 */
public class ReputationAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * Items 0..selectedPosition are highlighted. The default -1 highlights none, and 3 highlights
     * the first four. The caller must refresh the list after changing this.
     */
    public int selectedPosition = -1;

    public ReputationAdapter(Context context, List<String> items) {
        this.context = context;
        // Kept by reference. A null list makes getCount throw.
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
    public View getView(final int position, View arg1, ViewGroup arg2) {
        ReputationViewHolder holder;
        if (arg1 == null) {
            arg1 = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "gloomacquiring"), arg2, false);
            holder = new ReputationViewHolder();

            holder.image = arg1.findViewById(ResourceUtil.getResourceId(context, "id", "lseas_good_reputation_image"));
            arg1.setTag(holder);
        } else {
            holder = (ReputationViewHolder) arg1.getTag();
        }
        // Items up to and including the selected position use the highlighted image
        if (position <= selectedPosition) {
            holder.image.setImageResource(ResourceUtil.getResourceId(context, "drawable", "marchedtown"));
        } else {
            holder.image.setImageResource(ResourceUtil.getResourceId(context, "drawable", "consentedlodgings"));
        }
        return arg1;
    }

    public class ReputationViewHolder {
        public ImageView image;
    }

}
