package com.ixbeza.xframe.infras.ota.imp;

import com.ixbeza.xframe.infras.ota.config.VersionResult;

/**
 * 获取更新接口接口回调
 */
public interface ICheckCallback {

    /**
     * 开始获取更新数据的回调接口
     */
    void checkStart();

    /**
     * 获取更新数据结束的回调接口
     * @param VersionResult 获取到的更新数据
     */
    void checkEnd(VersionResult VersionResult);
}
