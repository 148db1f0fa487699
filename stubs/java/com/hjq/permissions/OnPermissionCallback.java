package com.hjq.permissions;

import java.util.List;

/** Part of the XXPermissions stand-in (see XXPermissions): the answer to a request. */
public interface OnPermissionCallback {
    /**
     * Called once the request is answered, on the main thread, with the permissions granted
     * (possibly none) and whether all that were asked for are granted.
     */
    void onGranted(List<String> permissions, boolean allGranted);
}
