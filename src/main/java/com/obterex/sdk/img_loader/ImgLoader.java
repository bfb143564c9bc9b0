package com.obterex.sdk.img_loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image into an ImageView off the UI thread. The address is
 * {@code android_asset://dir/file} (the app's assets), http(s), or a file path.
 */
public final class ImgLoader {

    private static final String ASSET = "android_asset://";

    private ImgLoader() {
    }

    public static Request load(String url) {
        return new Request(url);
    }

    public static final class Request {
        private final String mUrl;
        private int mSize;

        private Request(String url) {
            mUrl = url;
        }

        /**
         * The width to scale to, in pixels; the height follows the image's ratio.
         */
        public Request size(int size) {
            mSize = size;
            return this;
        }

        public Request asBitmap() {
            return this;
        }

        public void into(final ImageView view) {
            final Context context = view.getContext().getApplicationContext();
            ThreadUtil.exec(() -> {
                final Bitmap bitmap = decode(context);
                if (bitmap != null) {
                    ThreadUtil.runOnUI(() -> view.setImageBitmap(bitmap));
                }
            });
        }

        private Bitmap decode(Context context) {
            InputStream in = null;
            try {
                if (mUrl.startsWith(ASSET)) {
                    in = context.getAssets().open(mUrl.substring(ASSET.length()));
                } else if (mUrl.startsWith("http")) {
                    in = new URL(mUrl).openStream();
                } else {
                    in = new FileInputStream(mUrl);
                }
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null && mSize > 0 && bitmap.getWidth() > 0) {
                    int height = Math.max(1, bitmap.getHeight() * mSize / bitmap.getWidth());
                    bitmap = Bitmap.createScaledBitmap(bitmap, mSize, height, true);
                }
                return bitmap;
            } catch (Exception e) {
                FunLog.e("[ImgLoader] load failed: " + mUrl, e);
                return null;
            } finally {
                FunIOUtil.close(in);
            }
        }
    }
}
