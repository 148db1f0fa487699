/*
 * Ordering contract for PriorityQueue, where a negative result moves the first argument nearer the
 * head.
 */
package com.ixbeza.infra.ota.util;

public interface Comparator<T> {
    // 若a小于b则返回-1，等于则返回0，大于则返回1
    int compare(T a, T b);
}
