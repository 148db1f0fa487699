package com.ixbeza.widget.wheel;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {
    /**
     * 获取移动项的数量
     * @return 项目的计数
     */
    public int getItemsCount();

    /**
     * 获取移动项
     * @param index 项索引
     * @return 项目字符串
     */
    public String getItem(int index);

    /**
     * 获取项目的最大长度
     * @return 最大长度
     */
    public int getMaximumLength();
}
