package irs.Cloud;

/**
 * 数据回调事件
 */

public interface CallBackListener {
    /**
     * 响应成功
     * @param data 接口返回的数
     */
    void onSuccess(Object data);

    /**
     * 响应失败
     * @param error 响应失败原因描述
     */
    void onError(String error);
}
