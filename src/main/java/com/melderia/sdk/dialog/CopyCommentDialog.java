/*
 * Runs a two-stage comment prompt built from the SDK's comment configuration: a background image,
 * a hint text, a jump URL and text to copy. initViews loads that configuration into fields, shows
 * the first image and hint, and registers a receiver for the copy-dialog broadcast action. In
 * stage 0 a copy click opens the jump URL and copies the hint text. A matching broadcast then
 * swaps in the restart image and sets restartCount to 1. In stage 1 a copy click copies the
 * configured content, toasts success and dismisses.
 */
package com.melderia.sdk.dialog;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melderia.sdk.util.ImageLoader;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.sdk.util.Constants;

public class CopyCommentDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView commentBackground;
    private ImageView closeImage;
    private ImageView copyButton;
    private TextView copyTextView;
    /**
     * Background image URL for the second stage, filled by loadData and used by reloadImage.
     */
    private String restartImageUrl = "";
    /**
     * 复制内容
     */
    private String clipboardContent = "";
    /**
     * 外放跳转的事件
     */
    private boolean urlOpened = false;
    /**
     * 状态码
     */
    private int statusCode = 0;
    /**
     * 显示的提示文字
     */
    private String copyText = "";
    /**
     * 是否走过onRestart
     * 0没走过 1走过
     */
    private int restartCount = 0;
    private String url = "";
    /**
     * 大图的地址
     */
    private String imageUrl = "";
    /**
     * Becomes true only after registerReceiver returns, so onDestroy skips unregistering when
     * registration threw.
     */
    private boolean receiverRegistered = false;

    //注册
    private void registerCopyReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.COMMON_COPY_DIALOG_ACTION);
            activity.registerReceiver(copyReceiver, filter);
            receiverRegistered = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击复制功能
     */
    private void onCopyClicked() {
        try {
            if (restartCount == 0) {
                url = SdkManager.getInstance().getCommentInfo().getCommentConfig().getJumpUrl();
                // With an empty jump URL a first-stage click does nothing: no link opens and
                // nothing is copied.
                if (!TextUtils.isEmpty(url)) {
                    urlOpened = true;
                    // openUrl runs before the copy, so if starting the activity throws, control
                    // jumps to the catch below and the clipboard is left unchanged.
                    openUrl(activity, url);
                    copyToClipboard(copyText);
                }
            } else {
                // The second stage copies clipboardContent, not the hint text that the first stage
                // copies.
                copyToClipboard(clipboardContent);
                Toast.makeText(activity, ResourceUtil.getResourceId(activity, "string", "slmmrvd_copy_success"),
                        Toast.LENGTH_SHORT).show();
                dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        try {
            //下载图片url
            restartImageUrl = SdkManager.getInstance().getCommentInfo().getCommentConfig().getRestartImageUrl();
            //复制的内容
            clipboardContent = SdkManager.getInstance().getCommentInfo().getCommentConfig().getCopyContent();
            //显示的提示文字
            copyText = SdkManager.getInstance().getCommentInfo().getCommentConfig().getCopyText();
            //大图地址
            imageUrl = SdkManager.getInstance().getCommentInfo().getCommentConfig().getImageUrl();
            // Read last, so a status code that is no number leaves the fields above loaded.
            //获取状态码
            statusCode = Integer.valueOf(SdkManager.getInstance().getCommentInfo().getCommentConfig().getStatusCode());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in initViews for Constants.COMMON_COPY_DIALOG_ACTION, and it also requires the
     * "msg" extra to carry that same constant.
     */
    public BroadcastReceiver copyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtil.debug("myBroadcastReceive " + intent.getStringExtra("msg") + " code=" + restartCount);
                // A missing msg extra makes equals throw on null, which the catch absorbs. Once
                // restartCount is 1 further broadcasts are only logged, so the restart image is
                // loaded at most once per dialog.
                if (intent.getStringExtra("msg").equals(Constants.COMMON_COPY_DIALOG_ACTION) && restartCount == 0) {
                    reloadImage();
                } else {
                    LogUtil.debug("myBroadcastReceive un onRestart ");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 重新加载图片
     */
    public void reloadImage() {
        LogUtil.debug("com onRestart called.");
        if (commentBackground != null) {
            ImageLoader.loadImage(activity, restartImageUrl, commentBackground);
            // reloadImage is public and does nothing when the image view has not been found yet,
            // which leaves the stage at 0.
            restartCount = 1;
        }

    }

    @Override
    public void onClick(View view) {
        if (view == closeImage) {
            dismiss();
        } else if (view == copyButton) {
            onCopyClicked();
        }
    }

    @Override
    public String getLayoutName() {
        return "legionwherry";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug("copy comm dialog onDestroy");
        // receiverRegistered is checked because unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        if (activity != null && copyReceiver != null && receiverRegistered) {
            activity.unregisterReceiver(copyReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews(View view) {
        commentBackground = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_comment_background"));
        closeImage = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_common_close_imageview"));

        copyButton = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_comment_bottom_imageview"));
        copyTextView = view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "lseas_copy_text"));

        closeImage.setOnClickListener(this);
        copyButton.setOnClickListener(this);

        // loadData must run first because the image load and setText below read the fields it
        // fills. The receiver is registered last, after restartImageUrl is known.
        loadData();
        ImageLoader.loadImage(activity, imageUrl, commentBackground);
        copyTextView.setText(copyText);
        registerCopyReceiver();
    }

    /**
     * 复制剪切板
     */
    private void copyToClipboard(String clipboardContent) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The "Label" string is only the clip's description, not the copied text.
        ClipData clip = ClipData.newPlainText("Label", clipboardContent);
        clipboard.setPrimaryClip(clip);
    }


    /**
     * 打开url跳转
     */
    public void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no activity can handle the URL, startActivity throws. The only call here, in
        // onCopyClicked, sits inside its try block.
        context.startActivity(intent);
    }
}
