package com.lorlabex.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files: content URIs for other apps, deleting, saving a picture to the album.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * A content:// URI for the file through the FileProvider that the manifest registers under
     * "&lt;package&gt;.kgfileprovider".
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".kgfileprovider", file);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies the image into the shared Pictures collection on a background thread; the callback
     * is called on that thread.
     */
    public static void saveImageToSystemAlbum(File image, FileWriteCallback callback) {
        ThreadUtil.start(() -> {
            ContentResolver resolver = KGTools.getAppContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, image.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, image.getName().endsWith(".png") ? "image/png" : "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null || (out = resolver.openOutputStream(uri)) == null) {
                    callback.onFail("can't create the album entry");
                    return;
                }
                in = new FileInputStream(image);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.flush();
                callback.onSuccess();
            } catch (Exception e) {
                KGLog.w("[sdk-log-tools]", "[FileUtil|saveImageToSystemAlbum]==> ", e);
                callback.onFail(e.toString());
            } finally {
                KGTools.closeIO(in, out);
            }
        });
    }

    public interface FileWriteCallback {
        void onFail(String failMsg);

        void onSuccess();
    }
}
