/*
 * Binds a list of strings to rows inflated from a layout looked up by name at run time, and reuses
 * each row's holder through its tag. Items arrive through setItems, which stores the list without
 * calling notifyDataSetChanged, so a caller that swaps lists on a visible view has to refresh it
 * itself. Binding a row and tapping it only write debug log lines with the position and its
 * string.
 */
package com.melderia.deliberatelyplaysvadiwwk.likelystrewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

import java.util.List;

public class ChooseTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setItems runs; getCount, getItem and the click handler read it directly, so
     * setItems must come before the adapter is attached to a list view.
     */
    private List<String> items;
    public int selectedPosition = -1;

    public ChooseTypeAdapter(Context context) {
        this.context = context;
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
        ChooseTypeViewHolder holder;
        // Inflate and look up the child views once per new row; recycled rows get the same holder
        // back from their tag and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "requestsobstinate"), parent, false);
            holder = new ChooseTypeViewHolder();

            holder.container = convertView.findViewById(ResourceUtil.getResourceId(context, "id", "lseas_chooseptype_ll"));
            holder.icon = convertView.findViewById(ResourceUtil.getResourceId(context, "id", "lseas_chooseptype_icon_iv"));
            holder.description = convertView.findViewById(ResourceUtil.getResourceId(context, "id", "lseas_chooseptype_dis_tv"));
            convertView.setTag(holder);

        } else {
            holder = (ChooseTypeViewHolder) convertView.getTag();
        }
        // Set on every binding, so a reused row reports the position it shows now.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.debug("1choose " + position + " " + items.get(position));
            }
        });
        if (items != null) {
            LogUtil.debug("0choose " + position + " " + items.get(position));
        }
        return convertView;
    }

    public class ChooseTypeViewHolder {
        public LinearLayout container;
        public ImageView icon;
        public TextView description;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

}
