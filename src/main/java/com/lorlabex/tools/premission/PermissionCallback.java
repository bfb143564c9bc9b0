package com.lorlabex.tools.premission;

import java.util.Map;

/**
 * Result per group: 1 when all its permissions are granted, 0 when not.
 */
public interface PermissionCallback {
    void onPermission(Map<PermissionType, Integer> result);
}
