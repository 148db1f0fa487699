/*
 * Linear membership tests for object arrays, compared with equals, and int arrays, compared with
 * ==. A null array, or a null target in the object version, returns false instead of throwing.
 */
package com.ixbeza.xframe.infras.util;

public class ArrayUtil {


    public static <T> boolean contains(T[] theArray, T target) {
        if (theArray != null && target != null) {
            T[] items = theArray;
            int len = theArray.length;
            for (int i = 0; i < len; i++) {
                T item = items[i];
                // Calling equals on the non-null target lets null elements be compared without an
                // exception.
                if (target.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean contains(int[] theArray, int target) {
        if (theArray == null) {
            return false;
        }
        int[] values = theArray;
        int length = values.length;
        int i = 0;
        while (i < length) {
            if (target != values[i]) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

}
