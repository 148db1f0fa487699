package com.ixbeza.widget.wheel;

/**
 * 滚轮更改侦听。
 */
public interface OnWheelChangedListener {
    /**
     * 调用当前项在滚轮中更改时
     * @param wheel 滚轮视图已更改
     * @param oldValue 旧值的索引
     * @param newValue 新值的索引
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
