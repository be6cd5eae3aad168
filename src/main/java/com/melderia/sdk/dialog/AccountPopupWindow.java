/*
 * Shows the remembered accounts as a list in a popup under an anchor view. The list passed in is
 * held, not copied, and the adapter reads it on every layout, so changes to it show once the
 * adapter is notified. Row taps go straight to the caller's item listener. Delete taps go to the
 * remove listener together with the same list, and the adapter then redraws; the listener owns the
 * actual removal.
 */
package com.melderia.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginAccount;
import com.melderia.deliberatelyplaysvadiwwk.triedshillingsistener.AccountRemoveListener;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

import java.util.List;

/**
 * Drop-down of the remembered accounts under the account input. A row tap goes to itemClick with
 * the row's position; the row's delete icon goes to the remove listener with the shown list.
 */
public class AccountPopupWindow<T extends LoginAccount> extends PopupWindow {

    private final Activity activity;
    /**
     * Shared with the caller; the remove listener changes this same object.
     */
    private final List<T> accounts;
    private final AccountRemoveListener removeListener;
    /**
     * Created before the constructor body runs; it reads accounts only when the list view asks for
     * rows.
     */
    private final AccountAdapter adapter = new AccountAdapter();

    public AccountPopupWindow(Activity activity, List<T> accounts, AdapterView.OnItemClickListener itemClick,
                              AccountRemoveListener remove) {
        super(activity);
        this.activity = activity;
        this.accounts = accounts;
        this.removeListener = remove;
        // Inflated with no parent, so the popup's own width and height below set its size.
        View content = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "lseas_account_popup"), null);
        ListView listView = content.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_account_popup_lv"));
        listView.setAdapter(adapter);
        // The position passed to this listener indexes accounts directly.
        listView.setOnItemClickListener(itemClick);
        setContentView(content);
        // Wrap-content until showAsDropDown can use the anchor's width.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background: a tap outside closes the drop-down.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    public void showAsDropDown(View anchor) {
        // As wide as the account row it hangs under.
        if (anchor.getWidth() > 0) {
            // An anchor not yet laid out has width 0, and the popup then keeps its wrap-content
            // width.
            setWidth(anchor.getWidth());
        }
        super.showAsDropDown(anchor);
    }

    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows no rows instead of failing.
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when an earlier row is removed.
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound below, so every field and listener is reset for the new
            // position.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        ResourceUtil.getResourceId(activity, "layout", "lseas_account_popup_item"), parent, false);
            }
            TextView nameView = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_account_item_tv"));
            View deleteView = convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_account_item_del_iv"));
            // Each row shows the account text of its entry.
            nameView.setText(accounts.get(position).getAccount());
            // A new listener is set on each bind so it carries the row's current position; for a
            // list a, b, c, deleting b calls onRemove with 1, and after removal the rows are a and
            // c.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener removes the entry from this same list; the rows then follow it.
                    removeListener.onRemove(position, (List<LoginAccount>) accounts);
                    notifyDataSetChanged();
                }
            });
            // The same view may be handed back later for another position.
            return convertView;
        }
    }
}
