package com.lorlabex.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image compression for uploads.
 */
public final class KGCompressUtil {
    private KGCompressUtil() {
    }

    /**
     * Decodes the image and writes it as JPEG into the app's cache, lowering the quality in steps
     * of 10 (down to 10) until it is at most maxBytes.
     */
    public static File compressQuality(InputStream in, long maxBytes) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File file = new File(KGTools.getAppContext().getCacheDir(), "kg_compress_" + System.nanoTime() + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            out.writeTo(fos);
        } finally {
            KGTools.closeIO(fos);
        }
        return file;
    }
}
