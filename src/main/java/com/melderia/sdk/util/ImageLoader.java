package com.melderia.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from its URL in the background and shows it in the view; an empty URL or a failed
 * load leaves the view as it is.
 */
public class ImageLoader {
    public static void loadImage(Context context, final String url, final ImageView view) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.error("loadImage " + url + " " + e);
                }
            }
        }).start();
    }
}
