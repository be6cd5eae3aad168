/*
 * Rating prompt built from SdkManager's comment config: five star cells in a grid, a background
 * image, a close button and an action button. The chosen star position decides what the action
 * button does. Positions 3 and 4 either open a copy dialog or open the rate URL, and positions 0
 * to 2 switch to the low-rating image. Once mode is 1, the next press copies the matching code to
 * the clipboard and dismisses. A receiver registered in initViews and unregistered in onDestroy
 * moves a high rating to its image when COMMON_DIALOG_ACTION arrives.
 */
package com.melderia.sdk.dialog;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.melderia.deliberatelyplaysvadiwwk.likelystrewadapter.StarRatingAdapter;
import com.melderia.sdk.util.ImageLoader;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.sdk.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论提示窗
 */
public class CommentDialog2 extends BaseDialogFragment implements View.OnClickListener {
    private GridView gridView;
    private ImageView commentBackground;
    private ImageView closeView;
    private ImageView bottomView;
    private StarRatingAdapter adapter;
    private List<String> items = new ArrayList<>();
    /**
     * -1 means no star is picked yet; grid clicks set it to the tapped position, 0 to 4.
     */
    private int selectedIndex = -1;
    /**
     * Only 0 lets the close button dismiss; any other value makes close do nothing.
     */
    private int force = 0; // 0非强制 1强制
    private String starHighUrl = "";
    private String starHighCode = "";
    /**
     * 0 is the first step of the flow, and 1 means the result image is showing so the next action
     * press copies a code.
     */
    private int mode = 0;    //0场景1 1场景2
    private String bgImage = "";
    private int copySwitch = 0;
    private String starLowUrl = "";
    private boolean openedExternal = false;
    private String starLowCode = "";
    private String tips = "";
    private String targetUrl;
    /**
     * Lets onDestroy skip unregistering when registration threw.
     */
    private boolean receiverRegistered = false;

    public BroadcastReceiver restartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtil.info("myBroadcastReceive " + intent.getStringExtra("msg")
                        + " number=" + selectedIndex + " code=" + mode);
                // Reacts only after a high rating while still in mode 0, which is the state left
                // by opening the rate URL. For example, selectedIndex 4 with copySwitch 0 opens
                // the URL; this broadcast then shows the high image and sets mode 1, and the next
                // press copies starHighCode.
                if (intent.getStringExtra("msg").equals(Constants.COMMON_DIALOG_ACTION) && selectedIndex > 2 && mode == 0) {
                    showCommentImage();
                } else {
                    LogUtil.info("myBroadcastReceive un onRestart ");
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    @Override
    public String getLayoutName() {
        return "ljqfibe_comment_dialog2";
    }

    private void registerRestartReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.COMMON_DIALOG_ACTION);
            // Registered on the activity rather than the dialog, so it stays active until
            // onDestroy unregisters it.
            activity.registerReceiver(restartReceiver, filter);
            receiverRegistered = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 处理操作按钮事件
     */
    private void onConfirmClick() {
        // The grid has five positions, so 3 and 4 are the two highest ratings.
        if (selectedIndex > 2) {
            if (1 == copySwitch) {
                DialogManager.getInstance().showCopyContentDialog(activity);
                dismiss();
            } else {
                // Mode stays 0 after opening the URL, so the dialog stays up until the receiver
                // advances it; with no rate URL configured the press does nothing.
                if (mode == 0) {
                    targetUrl = SdkManager.getInstance().getCommentInfo().getCommentConfig().getRateUrl();
                    if (!TextUtils.isEmpty(targetUrl)) {
                        openedExternal = true;
                        openUrl(activity, targetUrl);
                    }
                } else {
                    copyToClipboard(starHighCode);
                    Toast.makeText(activity, ResourceUtil.getResourceId(activity, "string", "slmmrvd_copy_success"), Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        } else if (selectedIndex >= 0 && selectedIndex <= 2) {
            if (mode == 0) {
                // On the first press for a low rating, the grid is hidden and the low image
                // replaces it, and mode becomes 1 so the next press copies starLowCode.
                ImageLoader.loadImage(activity, starLowUrl, commentBackground);
                gridView.setVisibility(View.GONE);
                mode = 1;
            } else {
                copyToClipboard(starLowCode);
                Toast.makeText(activity, ResourceUtil.getResourceId(activity, "string", "slmmrvd_copy_success"), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        } else {
            // Reached while selectedIndex is still -1, meaning no star has been chosen.
            Toast.makeText(activity, ResourceUtil.getResourceId(activity, "string", "slmmrvd_please_rate_us"), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadConfig() {
        try {
            // Everything sits inside one try, so if any getter throws, that field and every field
            // after it keep their initial values.
            force = SdkManager.getInstance().getCommentInfo().getCommentConfig().getForce();
            starHighUrl = SdkManager.getInstance().getCommentInfo().getCommentConfig().getStarHighUrl();
            starHighCode = SdkManager.getInstance().getCommentInfo().getCommentConfig().getStarHighCode();
            mode = 0;
            bgImage = SdkManager.getInstance().getCommentInfo().getCommentConfig().getBgImg();
            copySwitch = SdkManager.getInstance().getCommentInfo().getCommentConfig().getCopySwitch();
            starLowUrl = SdkManager.getInstance().getCommentInfo().getCommentConfig().getStarLowUrl();
            starLowCode = SdkManager.getInstance().getCommentInfo().getCommentConfig().getStarLowCode();
            tips = SdkManager.getInstance().getCommentInfo().getCommentConfig().getTips();
            LogUtil.debug("force=" + force);
            LogUtil.debug("star_heigh_url=" + starHighUrl);
            LogUtil.debug("star_heigh_code=" + starHighCode);
            LogUtil.debug("bg_img=" + bgImage);
            LogUtil.debug("copy_switch=" + copySwitch);
            LogUtil.debug("star_low_url=" + starLowUrl);
            LogUtil.debug("star_low_code=" + starLowCode);
            LogUtil.debug("tips=" + tips);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 隐藏评分栏并显示高分对应的图片
     */
    public void showCommentImage() {
        LogUtil.info("com onRestart called.0");
        try {
            // Skips the switch when the background view was not found, since there would be
            // nothing to load the image into.
            if (commentBackground != null) {
                LogUtil.info("com onRestart called.1");
                gridView.setVisibility(View.GONE);
                ImageLoader.loadImage(activity, starHighUrl, commentBackground);
                mode = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeView) {

            if (force == 0) {
                dismiss();
            }
        } else if (view == bottomView) {
            onConfirmClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registration succeeded, because unregistering a receiver that was
        // never registered throws.
        if (activity != null && restartReceiver != null && receiverRegistered) {
            LogUtil.info("comm dialog onDestroy");
            activity.unregisterReceiver(restartReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews(View view) {
        commentBackground = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lzagn_comment_background"));
        closeView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lzagn_common_close_imageview"));
        bottomView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lzagn_comment_bottom_imageview"));
        gridView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "lzagn_comment_gridview"));
        closeView.setOnClickListener(this);
        bottomView.setOnClickListener(this);

        loadConfig();
        // Five entries, one per star cell; their positions are the values that selectedIndex
        // takes.
        for (int i = 0; i < 5; i++) {
            items.add("" + i);
        }

        adapter = new StarRatingAdapter(activity, items);
        gridView.setAdapter(adapter);
        ImageLoader.loadImage(activity, bgImage, commentBackground);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's selectedPosition drives the highlight, and notifyDataSetChanged
                // redraws the cells to show it.
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
                selectedIndex = position;
            }
        });
        registerRestartReceiver();
    }

    /**
     * 复制消息到剪粘板
     * @param text
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // Copied as plain text, replacing whatever was on the clipboard before.
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 打开指定地址或应用详情
     * @param context
     * @param url
     */
    public void openUrl(Context context, String url) {
        // The URI is passed as-is. The system picks which app handles ACTION_VIEW for it; with no
        // such app, nothing opens.
        Uri uri = Uri.parse(url);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
