/*
 * Shows a gift code inside a dialog: initViews reads the code from the fragment arguments, places
 * it between two localized string resources, copies it to the clipboard, and the confirm button
 * closes the dialog.
 */
package com.melderia.sdk.dialog;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

/**
 * 礼包码弹窗
 */
public class GiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView giftContentView;
    private Button confirmButton;

    @Override
    public void initViews(View view) {
        giftContentView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_gift_content_tv"));
        confirmButton = view.findViewById(ResourceUtil.getResourceId(activity,
                "id", "lseas_get_btn"));
        // If the arguments hold no "code" entry, string concatenation puts the literal text null
        // into the message.
        String code = getArguments().getString("code");
        String content = "<font color='#1b3054'>" + activity.getString(ResourceUtil.getResourceId(activity, "string",
                "slmmrvd_gift_copy_and_get_content1")) + "</font><font color='#FF8f3b'>" + code + "</font><font color='#1b3054'>" + activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_gift_copy_and_get_content2")) + "</font>";
        giftContentView.setText(Html.fromHtml(content));
        confirmButton.setOnClickListener(this);
        // The copy happens as soon as the views are set up, before the user taps the button.
        ResourceUtil.copyToClipboard(activity, code);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            dismiss();
        }
    }

    @Override
    public String getLayoutName() {
        return "solemnlycorporations";
    }

}
