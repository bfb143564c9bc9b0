package com.lorlabex.tools.premission;

/**
 * The permission groups of one request.
 */
public class PermissionParam {
    final PermissionType[] types;

    public PermissionParam(PermissionType... types) {
        this.types = types;
    }
}
