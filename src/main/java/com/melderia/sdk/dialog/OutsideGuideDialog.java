/*
 * Shows a guide image and a confirm image whose URLs come from the outside-guide data in
 * SdkManager's token info. Tapping the confirm image opens the guide link, if one is set, and then
 * closes the dialog.
 */
package com.melderia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melderia.sdk.util.ImageLoader;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.UrlOpener;

public class OutsideGuideDialog extends BaseDialogFragment implements View.OnClickListener {


    private ImageView guideUrlImage;
    private ImageView makeSureImage;

    @Override
    public void initViews(View rootView) {
        // Both views are resolved by resource name through ResourceUtil rather than by generated
        // ids.
        guideUrlImage = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_outside_guide_url_image"));
        makeSureImage = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_outside_make_sure_image"));

        // Images load only when a user config exists; otherwise nothing is loaded into either
        // view.
        if (SdkManager.getInstance().getUserConfig() != null) {
            ImageLoader.loadImage(activity, SdkManager.getInstance().getTokenInfo().getOutsideGuide().getGuideImageUrl(), guideUrlImage);
            ImageLoader.loadImage(activity, SdkManager.getInstance().getTokenInfo().getOutsideGuide().getConfirmImageUrl(), makeSureImage);
        }
        // Only the confirm image is clickable; the guide image has no listener.
        makeSureImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == makeSureImage) {
            try {
                // A null or empty link skips opening, but the dialog is still dismissed.
                if (SdkManager.getInstance().getTokenInfo() != null && !TextUtils.isEmpty(SdkManager.getInstance().getTokenInfo().getOutsideGuide().getGuideLink())) {
                    UrlOpener.openUrl(activity, SdkManager.getInstance().getTokenInfo().getOutsideGuide().getGuideLink());
                }
                // This call is inside the try, so if opening the link throws, the dialog stays
                // open and the error is dropped.
                dismiss();
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public String getLayoutName() {
        return "ljqfibe_outsguide_dialog";
    }
}
