package com.lorlabex.tools.premission;

import android.Manifest;
import android.os.Build;

/**
 * Groups of Android permissions that the SDK asks for.
 */
public enum PermissionType {
    /**
     * Reading (and before Android 10 writing) pictures in shared storage.
     */
    PERMISSION_STORAGE;

    String[] permissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES"};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
