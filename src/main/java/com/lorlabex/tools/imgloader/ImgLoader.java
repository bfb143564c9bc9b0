package com.lorlabex.tools.imgloader;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlabex.tools.KGTools;

import java.io.File;

/**
 * Loads images through Glide. A source is http(s), a file path or content:// URI, or
 * "android_asset://dir/file" for a file in the app's assets.
 * <pre>ImgLoader.load(url).asBitmap().skipMemoryCache().size(w, h).into(imageView)</pre>
 * into(ImageView) must be called on the UI thread.
 */
public final class ImgLoader {
    private static final String ASSET_SCHEME = "android_asset://";

    private ImgLoader() {
    }

    public static Request load(String url) {
        return new Request(url);
    }

    /**
     * file is null when loading failed; reason then says why.
     */
    public interface FileCallback {
        void onResult(File file, String reason);
    }

    public static final class Request {
        private static final int BITMAP = 0;
        private static final int DRAWABLE = 1;
        private static final int FILE = 2;

        private final String url;
        private int type = BITMAP;
        private boolean skipMemoryCache;
        private int width;
        private int height;

        private Request(String url) {
            this.url = url;
        }

        public Request asBitmap() {
            type = BITMAP;
            return this;
        }

        public Request asDrawable() {
            type = DRAWABLE;
            return this;
        }

        public Request asFile() {
            type = FILE;
            return this;
        }

        public Request skipMemoryCache() {
            skipMemoryCache = true;
            return this;
        }

        public Request size(int size) {
            return size(size, size);
        }

        public Request size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        private Object model() {
            if (url != null && url.startsWith(ASSET_SCHEME)) {
                return Uri.parse("file:///android_asset/" + url.substring(ASSET_SCHEME.length()));
            }
            return url;
        }

        private <T> RequestBuilder<T> options(RequestBuilder<T> builder) {
            builder = builder.load(model()).skipMemoryCache(skipMemoryCache);
            // The size is applied only when both sides are positive; for example size(0, 300)
            // leaves Glide to size the image to its target.
            return width > 0 && height > 0 ? builder.override(width, height) : builder;
        }

        public void into(ImageView view) {
            // Glide.with(view) ties the load to the lifecycle of the view's host, so it stops with
            // that screen.
            RequestManager manager = Glide.with(view);
            // Only DRAWABLE changes this path: a FILE request shown in an ImageView is loaded as a
            // bitmap.
            if (type == DRAWABLE) {
                options(manager.asDrawable()).into(view);
            } else {
                options(manager.asBitmap()).into(view);
            }
        }

        /**
         * Fetches the source into a local file (Glide's disk cache); the callback runs on the UI
         * thread.
         */
        public void into(FileCallback callback) {
            // Always loads a File, whatever the type set. The application context keeps the load
            // independent of any screen; getAppContext gives null when Unity has no current
            // Activity.
            options(Glide.with(KGTools.getAppContext()).asFile()).into(new CustomTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    callback.onResult(resource, null);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // reason names the source only, not Glide's exception.
                    callback.onResult(null, "load failed: " + url);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
    }
}
