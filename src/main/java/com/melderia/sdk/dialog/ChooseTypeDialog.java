/*
 * Shows a titled dialog with a list of choices. The layout is resolved by name, views are looked
 * up through ResourceUtil by id name, and a ChooseTypeAdapter is filled with fixed entries. Its
 * only on-screen exit is the close icon, which tears down every dialog fragment through
 * DialogManager.
 */
package com.melderia.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melderia.deliberatelyplaysvadiwwk.likelystrewadapter.ChooseTypeAdapter;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseTypeDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView titleText;
    private ImageView backImage;
    private ImageView closeImage;
    private ListView listView;
    private ChooseTypeAdapter adapter;
    /**
     * Backing list for the adapter; it is created with the dialog and filled in initViews.
     */
    private List<String> items = new ArrayList<>();

    @Override
    public String getLayoutName() {
        return "organizedgardens";
    }

    @Override
    public void initViews(View rootView) {
        titleText = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_tip_tv"));
        backImage = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_back_iv"));
        closeImage = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_toptile_close_iv"));
        listView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_ptype_lv"));
        String title = activity.getString(ResourceUtil.getResourceId(activity, "string",
                "slmmrvd_choose_p"));
        titleText.setText(title);
        // The back arrow is hidden, so the close icon is the only on-screen way out of this
        // dialog.
        backImage.setVisibility(View.GONE);
        closeImage.setVisibility(View.VISIBLE);
        closeImage.setOnClickListener(this);

        // The adapter is built with the host activity and given the list before it is attached to
        // the ListView.
        adapter = new ChooseTypeAdapter(activity);
        items.add("a");
        items.add("b");
        items.add("c");
        items.add("d");
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        //这里可以直接调用，所有fragment的对象都给finish掉
        if (view == closeImage) {
            DialogManager.getInstance().removeAllFragments(activity);
        }
    }
}
