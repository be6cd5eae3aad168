/*
 * Shows a loading view from the lseas_loading_dialog layout, hiding its message line when no text
 * was passed.
 */
package com.melderia.deliberatelyplaysvadiwwk.noninteractiveambassadorsloading;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.sdk.dialog.BaseDialogFragment;

/**
 * Progress indicator shown while a request runs. The "msg" argument, when not empty, is shown
 * under it.
 */
public class LoadingDialog extends BaseDialogFragment {

    @Override
    public String getLayoutName() {
        return "lseas_loading_dialog";
    }

    @Override
    public void initViews(View view) {
        // The view id is looked up by name at run time, so it must match the id in the layout.
        TextView msgView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_loading_msg_tv"));
        // A dialog created without arguments has no message.
        String msg = getArguments() != null ? getArguments().getString("msg") : null;
        // isEmpty covers both null and "".
        if (TextUtils.isEmpty(msg)) {
            // GONE rather than INVISIBLE, so the empty line takes no space under the indicator.
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
        }
    }
}
