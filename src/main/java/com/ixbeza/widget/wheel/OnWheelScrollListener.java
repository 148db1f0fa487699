package com.ixbeza.widget.wheel;

/**
 * 滚轮滚动侦听。
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时调用
     * @param wheel 滚轮视图
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束时调用
     * @param wheel 滚轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
