/*
 * Stateless, so an instance can be created and used for each call.
 */
package com.ixbeza.xframe.infras.ota.view;

/**
 * CVT 升级, 目前直接返回传入的路径
 */
public class UpdateCVTHelper {

    public String doCVTUpdate(String updateApk) {
        return updateApk;
    }
}
