package com.hjq.permissions;

import android.Manifest;

/** Part of the XXPermissions stand-in (see XXPermissions): the permission names the app uses. */
public final class Permission {
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Permission() {
    }
}
