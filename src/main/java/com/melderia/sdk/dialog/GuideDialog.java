/*
 * Shows a guide screen whose background image and button link come from the SDK user config.
 * initViews loads the image only when the config exists and its image URL is not empty. The close
 * image and the guide button both end by dismissing the dialog. The guide button first opens the
 * configured link if there is one. Closing shows a download-latest-version toast unless the
 * config's update flag is "0".
 */
package com.melderia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melderia.sdk.util.ImageLoader;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ToastUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.UrlOpener;

/**
 * 引导页面
 */
public class GuideDialog extends BaseDialogFragment implements View.OnClickListener {

    //引导背景
    private ImageView backgroundImage;
    //关闭按钮图片
    private ImageView closeImage;
    //引导按钮
    private Button guideButton;

    @Override
    public String getLayoutName() {
        return "chantedbiting";
    }

    @Override
    public void initViews(View view) {
        //引导页面背景图片
        backgroundImage = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_guide_background"));
        //关闭按钮
        closeImage = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_guide_closeimage"));
        //引导按钮
        guideButton = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_guide_btn"));
        // Both the config and its image URL are checked, so a missing config or an empty URL
        // leaves the background image as laid out.
        if (SdkManager.getInstance().getUserConfig() != null
                && !TextUtils.isEmpty(SdkManager.getInstance().getUserConfig().getImageUrl())) {
            ImageLoader.loadImage(activity, SdkManager.getInstance().getUserConfig().getImageUrl(), backgroundImage);
        }
        closeImage.setOnClickListener(this);
        guideButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeImage) {
            // A missing config also takes the toast branch, since only an update flag of exactly
            // "0" skips it.
            if (SdkManager.getInstance().getUserConfig() != null
                    && "0".equals(SdkManager.getInstance().getUserConfig().getUpdateFlag())) {
                dismiss();
            } else {
                ToastUtil.show(activity, activity.getString(ResourceUtil.getResourceId(activity, "string", "slmmrvd_download_the_latest_version")));
            }
            dismiss();
        } else if (v == guideButton) {
            // With no config or an empty link, the button only dismisses.
            if (SdkManager.getInstance().getUserConfig() != null &&
                    !TextUtils.isEmpty(SdkManager.getInstance().getUserConfig().getLinkUrl())) {
                UrlOpener.openUrl(activity, SdkManager.getInstance().getUserConfig().getLinkUrl());
            }
            //关闭
            dismiss();
        }
    }
}
