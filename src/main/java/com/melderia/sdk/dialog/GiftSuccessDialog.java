/*
 * Reports a claimed gift code by showing it between two localized pieces of text and passing it to
 * ResourceUtil.copyToClipboard while the view is set up. On the button press it closes and
 * broadcasts UPDATE_GIFT_LIST, so an open GiftListDialog reloads its SDK gift list.
 */
package com.melderia.sdk.dialog;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melderia.sdk.platform.PlatformLibImpl;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.sdk.util.Constants;

public class GiftSuccessDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView giftContentView;
    private Button getButton;

    @Override
    public void initViews(View view) {
        giftContentView = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_gift_content_tv"));
        getButton = view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "lseas_get_btn"));
        String giftCode = getArguments().getString("code");
        String text = this.activity.getString(ResourceUtil.getResourceId(this.activity, "string", "slmmrvd_gift_get_success_content1"));
        String text2 = this.activity.getString(ResourceUtil.getResourceId(this.activity, "string", "slmmrvd_gift_get_success_content2"));

        // The code sits in its own font span with a colour different from the surrounding text;
        // Html.fromHtml turns the three spans into coloured text.
        String content = "<font color='#1b3054'>" + text + "</font>"
                + "<font color='#FF8f3b'>" + giftCode + "</font>"
                + "<font color='#1b3054'>" + text2 + "</font>";

        giftContentView.setText(Html.fromHtml(content));

        getButton.setOnClickListener(this);

        ResourceUtil.copyToClipboard(this.activity, giftCode);
    }

    @Override
    public String getLayoutName() {
        return "cubeappealed";
    }

    @Override
    public void onClick(View v) {
        if (v == getButton) {
            // Dismisses first, then broadcasts; the broadcast goes through the activity, so it
            // does not depend on this dialog staying open.
            dismiss();
            PlatformLibImpl.getInstance().sendGiftBroadcast(this.activity,Constants.UPDATE_GIFT_LIST);
        }
    }
}
