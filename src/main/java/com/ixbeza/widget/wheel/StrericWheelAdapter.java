/*
 * Serves a fixed String array to WheelView by index.
 */
package com.ixbeza.widget.wheel;

/**
 * 字符串数组滚轮适配器
 */
public class StrericWheelAdapter implements WheelAdapter {

    private final String[] items;

    public StrericWheelAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes give null instead of an exception.
        if (index < 0 || index >= items.length) {
            return null;
        }
        return items[index];
    }

    @Override
    public int getMaximumLength() {
        // Length in chars of the longest item, 0 for an empty array; WheelView sizes its width
        // from it.
        int max = 0;
        for (String item : items) {
            max = Math.max(max, item.length());
        }
        return max;
    }
}
