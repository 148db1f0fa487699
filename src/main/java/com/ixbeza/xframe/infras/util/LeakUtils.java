/*
 * Turns a sound level reading into a leak level, a leak rate and costs. A dB value from
 * getDBByDetectMode feeds calculateLeakLevel and calculateLeakRate, and the rate feeds the cost
 * methods. Unit 2 selects the alternative scaling in every method that takes a unit.
 */
package com.ixbeza.xframe.infras.util;

public class LeakUtils {
    public static float getDBByDetectMode(int mode, boolean isLeakDetectMode, float maxDb, float voltage) {
        if (isLeakDetectMode) {
            // Adds 20 times log10(voltage) to maxDb in leak-detect mode or mode 1, so voltage 10
            // adds 20 and voltage 1 adds 0; other modes return maxDb unchanged.
            return maxDb + (float) (20 * Math.log10(voltage));
        } else {
            switch (mode) {
                case 1:
                    return maxDb + (float) (20 * Math.log10(voltage));
                default:
                    return maxDb;
            }
        }
    }

    public static double calculateLeakLevel(double db) {
        // For example, 48 dB gives 2.0, and anything at or below 34 gives 0.
        return Math.max(0, (db - 34) / 7);
    }

    public static float calculateLeakRate(double db, float cfmh, int unit) {
        // The level is rounded half up to one decimal, so readings below about 34.35 dB round to
        // 0.0 and give a zero rate.
        if (MathUtil.round((float) calculateLeakLevel(db), 1) <= 0) {
            return 0;
        }
        float p = (float) (0.165 * Math.exp(0.0578 * db) * cfmh);
        if (unit == 2) {
            return p / 28.3168f;
        } else {
            return p;
        }
    }

    public static float calculateCost(float leakRate, float airPrice, float steamPrice, float leakTime, int leakAmount, int unit) {
        if (unit != 2) {
            // cost1 equals calculateEnergyCost for the same arguments; cost2 uses leakTime where
            // calculateGasCost uses airPrice.
            float cost1 = leakRate * leakAmount * airPrice * steamPrice / 1000f;
            float cost2 = leakRate * leakTime * leakAmount * 60 / 1000f;
            return cost1 + cost2;
        } else {
            float cost1 = airPrice * leakRate * steamPrice * leakAmount / 100f;
            float cost2 = leakRate * leakTime * leakAmount * 60;
            return cost1 + cost2;
        }
    }

    public static float calculateEnergyCost(float leakRate, float airPrice, float steamPrice, int leakAmount, int unit) {
        if (unit != 2) {
            return leakRate * leakAmount * airPrice * steamPrice / 1000f;
        } else {
            return airPrice * leakRate * steamPrice * leakAmount / 100f;
        }
    }

    public static float calculateGasCost(float leakRate, float airPrice, int leakAmount, int unit) {
        if (unit != 2) {
            return (leakRate * airPrice * leakAmount * 60) / 1000f;
        } else {
            return airPrice * leakRate * leakAmount * 60;
        }
    }
}
