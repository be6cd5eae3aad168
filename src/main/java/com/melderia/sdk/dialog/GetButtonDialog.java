/*
 * Dialog with a single button, built from the "mallowsweetperpetual" layout, that closes itself
 * when the button is pressed.
 */
package com.melderia.sdk.dialog;

import android.view.View;
import android.widget.Button;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

public class GetButtonDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button getButton;

    @Override
    public void initViews(View view) {
        getButton = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_get_btn"));
        getButton.setOnClickListener(this);
    }

    @Override
    public String getLayoutName() {
        return "mallowsweetperpetual";
    }

    @Override
    public void onClick(View v) {
        // Dismisses only this dialog; nothing else is notified.
        if (v == getButton) {
            dismiss();
        }
    }
}
