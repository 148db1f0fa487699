/*
 * Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc), written from the app's
 * callers: temperatures from a frame of raw values (width x height little-endian uint16, row by
 * row, kelvin x 64, so °C = raw / 64 - 273.15). A point, a rectangle (its edges included) or the
 * whole frame gives max, min and average in °C and where the max and min are; a point gives its
 * own value in all three. Pixels are held inside the frame.
 */
package com.infisense.iruvc.sdkisp;

import android.graphics.Point;
import android.graphics.Rect;

public class LibIRTemp {
    private final int width;
    private final int height;
    private byte[] tempData;

    public static class TemperatureSampleResult {
        public float maxTemperature;
        public float minTemperature;
        public float averageTemperature;
        public Point maxTemperaturePixel;
        public Point minTemperaturePixel;
    }

    public LibIRTemp(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTempData(byte[] tempData) {
        this.tempData = tempData;
    }

    public TemperatureSampleResult getTemperatureOfCurrentFrame() {
        return getTemperatureOfRect(new Rect(0, 0, width - 1, height - 1));
    }

    public TemperatureSampleResult getTemperatureOfRect(Rect rect) {
        Sample s = new Sample();
        int x0 = clampX(Math.min(rect.left, rect.right)), x1 = clampX(Math.max(rect.left, rect.right));
        int y0 = clampY(Math.min(rect.top, rect.bottom)), y1 = clampY(Math.max(rect.top, rect.bottom));
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) s.add(x, y);
        }
        return s.result();
    }

    public TemperatureSampleResult getTemperatureOfPoint(Point point) {
        Sample s = new Sample();
        s.add(clampX(point.x), clampY(point.y));
        return s.result();
    }

    private int clampX(int x) {
        return Math.max(0, Math.min(width - 1, x));
    }

    private int clampY(int y) {
        return Math.max(0, Math.min(height - 1, y));
    }

    private static float celsius(double raw) {
        return (float) (raw / 64 - 273.15);
    }

    private class Sample {
        private int max = -1, min = Integer.MAX_VALUE, count;
        private long sum;
        private final Point maxPixel = new Point(), minPixel = new Point();

        void add(int x, int y) {
            int i = (y * width + x) * 2;
            int raw = (tempData[i] & 0xFF) | (tempData[i + 1] & 0xFF) << 8;
            if (raw > max) {
                max = raw;
                maxPixel.set(x, y);
            }
            if (raw < min) {
                min = raw;
                minPixel.set(x, y);
            }
            sum += raw;
            count++;
        }

        TemperatureSampleResult result() {
            TemperatureSampleResult r = new TemperatureSampleResult();
            r.maxTemperature = celsius(max);
            r.minTemperature = celsius(min);
            r.averageTemperature = celsius((double) sum / count);
            r.maxTemperaturePixel = maxPixel;
            r.minTemperaturePixel = minPixel;
            return r;
        }
    }
}
