/*
 * Holds Android permission-name arrays to request together: one with only the camera, one with
 * audio recording plus external storage writing.
 */
package com.ixbeza.genie.intl.view.main;

import android.Manifest;

public class AppPermission {

    // 相机权限
    public static final String[] Permissions = new String[] {
            Manifest.permission.CAMERA
    };

    // 录制MP4视频短片所需的权限
    public static final String[] Permissions_RecordMP4 = new String[] {
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
