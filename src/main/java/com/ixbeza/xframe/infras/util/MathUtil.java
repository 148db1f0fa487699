/*
 * Numeric helpers: equality within a tolerance, BigDecimal rounding, and the greatest common
 * divisor and least common multiple of two ints, with the multiple built on the recursive divisor.
 */
package com.ixbeza.xframe.infras.util;

import java.math.BigDecimal;

public class MathUtil {

    /**
     * An absolute tolerance, so for example 1.0000001 and 1.0 compare equal.
     */
    private static final double Epsilon = 1e-6;// 阀值

    public static boolean equals(float a, float b) {
        // 计算差值是否小于阀值
        if (Math.abs(a - b) < Epsilon) {
            return true;
        }
        return false;
    }

    public static boolean equals(double a, double b) {
        // 计算差值是否小于阀值
        if (Math.abs(a - b) < Epsilon) {
            return true;
        }
        return false;
    }

    public static float round(float v, int scale) {
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP. The BigDecimal holds the float's exact
        // binary value, so a decimal that prints as a half may round down.
        return round(v, scale, 4);
    }

    public static float round(float v, int scale, int roundingMode) {
        BigDecimal b = new BigDecimal(v);
        return b.setScale(scale, roundingMode).floatValue();
    }

    /**
     * 计算两个数的最大公约数
     */
    public static int maxCommonDivisor(int m, int n) {
        if (m < n) {// 保证m>n,若m<n,则进行数据交换
            int temp = m;
            m = n;
            n = temp;
        }
        // For example, (12, 18) swaps to (18, 12), then 18 % 12 = 6 and 12 % 6 = 0 give 6; an n of
        // 0 after the swap throws ArithmeticException from the modulo.
        return m % n == 0 ? n : maxCommonDivisor(n, m % n);
    }

    /**
     * 用辗转相除法计算两个数的最大公约数
     */
    public static int maxCommonDivisor2(int m, int n) {
        // For example, (18, 12) reduces m to 6 here, then the loop yields 6.
        if (m >= n) {
            m %= n;
            if (m == 0) {
                return n;
            }
        }
        do {
            int temp = n;
            n = m;
            m = temp % n;
        } while (m != 0);
        return n;
    }

    /**
     * 计算两个数的最小公倍数
     */
    public static int minCommonMultiple(int m, int n) {
        // Divide before multiplying so the intermediate stays in range. For example, 4 and 6
        // give 4 / 2 * 6 = 12.
        return m / maxCommonDivisor(m, n) * n;
    }
}
