package irs.Cloud;

/**
 * 刷新事件
 */
public interface CloudDirListener {
    /**
     * 文件列表成功刷新，在ui更新完成后调用
     */
    void onRefresh();
}
