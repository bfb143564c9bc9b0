package com.milavia.sdk.base.utils;

import java.net.URLConnection;

/**
 * Media type of a file, from its name (a path or a file name), or a MIME type given as is.
 */
public final class MediaFileUtil {

    private MediaFileUtil() {
    }

    public static String getFileMimeType(String path) {
        if (path == null) {
            return null;
        }
        String type = URLConnection.getFileNameMap().getContentTypeFor(path);
        if (type == null && path.indexOf('/') > 0 && path.indexOf('.') < 0) {
            type = path;
        }
        return type;
    }

    public static boolean isImageFileType(String path) {
        String type = getFileMimeType(path);
        return type != null && type.startsWith("image/");
    }

    public static boolean isVideoFileType(String path) {
        String type = getFileMimeType(path);
        return type != null && type.startsWith("video/");
    }
}
