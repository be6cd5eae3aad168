/*
 * Shows a menu of two policy rows under a title bar. Tapping a row opens BigTextDialog through
 * DialogManager, with "2" for the terms-of-service row and "1" for the privacy row. These are the
 * same page kinds BigTextDialog's initViews checks. Back closes only this dialog, and close
 * removes every dialog DialogManager holds.
 */
package com.melderia.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

public class RelatedPolicyDialog extends BaseDialogFragment implements
        View.OnClickListener {
    private TextView tipTextView;
    private ImageView backButton;
    private ImageView closeButton;
    private RelativeLayout serviceLayout;
    private RelativeLayout privacyLayout;

    @Override
    public void onClick(View v) {

        if (v == backButton) {
            dismiss();
        }
        if (v == closeButton) {
            DialogManager.getInstance().removeAllFragments(this.activity);
        }
        // These strings are the page kinds BigTextDialog compares against; "2" selects the service
        // page and "1" the privacy page.
        if (v == serviceLayout) {
            DialogManager.getInstance().showBigTextDialog(this.activity, "2");
        }
        if (v == privacyLayout) {
            DialogManager.getInstance().showBigTextDialog(this.activity, "1");
        }
    }

    @Override
    public void initViews(View view) {
        tipTextView = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_toptile_tip_tv"));
        backButton = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_toptile_back_iv"));
        closeButton = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_toptile_close_iv"));
        serviceLayout = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_relatedp_toservice_rl"));
        privacyLayout = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_relatedp_pp_rl"));

        String text = this.activity.getString(ResourceUtil.getResourceId(this.activity, "string", "slmmrvd_related_policy"));
        tipTextView.setText(text);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Both rows and both title-bar buttons share this dialog as their listener, and onClick
        // tells them apart by reference.
        serviceLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
    }

    @Override
    public String getLayoutName() {
        return "bluishfit";
    }
}
