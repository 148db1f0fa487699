/*
 * Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc), written from the app's
 * callers: the camera. Opened on a UsbControlBlock and started, it calls the frame callback about
 * every 40 ms until the device goes. The output is width x height 16-bit cells (256 x 384): a frame
 * is the upper half as a YUYV image (Y from the raw values, stretched between the frame's min and
 * max, U = V = 128), then the lower half as raw values (little-endian uint16, kelvin x 64), then
 * one byte more, as the app splits it. The raw values come from the file that the system property
 * "iruvc.frame.file" names (one or more frames of 256 x 192 little-endian uint16 values, row by
 * row, shown in turn), else from a plain scene: a room at 25 °C with a warm 36 °C disc in the middle.
 */
package com.infisense.iruvc.uvc;

import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.infisense.iruvc.usb.USBMonitor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class UVCCamera {
    private static final String TAG = "UVCCamera";
    private static final String FRAME_FILE_PROPERTY = "iruvc.frame.file";
    private static final long FRAME_INTERVAL_MS = 40;
    private static final AtomicLong nextNativePtr = new AtomicLong(1);

    public interface IFrameCallback {
        void onFrame(byte[] frame);
    }

    private final int width;
    private final int height;
    private final long nativePtr = nextNativePtr.getAndIncrement();
    private volatile USBMonitor.UsbControlBlock ctrlBlock;
    private volatile boolean openStatus;
    private volatile IFrameCallback frameCallback;
    private Thread streamThread;

    UVCCamera(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public void openUVCCamera(USBMonitor.UsbControlBlock ctrlBlock, int minFps, int maxFps) {
        this.ctrlBlock = ctrlBlock;
        openStatus = ctrlBlock != null && !ctrlBlock.isClosed();
    }

    public boolean getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(boolean openStatus) {
        this.openStatus = openStatus;
    }

    public UsbDevice getDevice() {
        USBMonitor.UsbControlBlock block = ctrlBlock;
        return block == null ? null : block.getDevice();
    }

    public void setFrameCallback(IFrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public synchronized void onStartPreview() {
        final USBMonitor.UsbControlBlock block = ctrlBlock;
        if (streamThread != null || block == null) return;
        final List<byte[]> frames = loadFrames();
        streamThread = new Thread(() -> {
            long next = System.currentTimeMillis();
            for (int i = 0; !block.isClosed(); i++) {
                IFrameCallback callback = frameCallback;
                if (callback != null) callback.onFrame(frames.get(i % frames.size()));
                next += FRAME_INTERVAL_MS;
                try {
                    Thread.sleep(Math.max(1, next - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, TAG);
        streamThread.setDaemon(true);
        streamThread.start();
    }

    private List<byte[]> loadFrames() {
        int pixels = width * height / 2;
        List<byte[]> frames = new ArrayList<>();
        String path = System.getProperty(FRAME_FILE_PROPERTY);
        if (path != null) {
            try {
                byte[] data = Files.readAllBytes(new File(path).toPath());
                int[] raw = new int[pixels];
                for (int f = 0; (f + 1) * pixels * 2 <= data.length; f++) {
                    for (int i = 0; i < pixels; i++) {
                        int p = (f * pixels + i) * 2;
                        raw[i] = (data[p] & 0xFF) | (data[p + 1] & 0xFF) << 8;
                    }
                    frames.add(toFrame(raw));
                }
            } catch (IOException e) {
                Log.e(TAG, "frame file " + path + ": " + e);
            }
            if (frames.isEmpty()) Log.e(TAG, "no frame in " + path + ", showing the plain scene");
        }
        if (frames.isEmpty()) frames.add(toFrame(scene()));
        return frames;
    }

    private int[] scene() {
        int rows = height / 2;
        int room = Math.round((25 + 273.15f) * 64);
        int warm = Math.round((36 + 273.15f) * 64);
        int radius = rows / 8;
        int[] raw = new int[width * rows];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < width; x++) {
                int dx = x - width / 2, dy = y - rows / 2;
                raw[y * width + x] = dx * dx + dy * dy <= radius * radius ? warm : room;
            }
        }
        return raw;
    }

    private byte[] toFrame(int[] raw) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int v : raw) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        byte[] frame = new byte[raw.length * 4 + 1];
        int half = raw.length * 2;
        for (int i = 0; i < raw.length; i++) {
            frame[i * 2] = (byte) (max == min ? 128 : (raw[i] - min) * 255 / (max - min));
            frame[i * 2 + 1] = (byte) 128;
            frame[half + i * 2] = (byte) raw[i];
            frame[half + i * 2 + 1] = (byte) (raw[i] >> 8);
        }
        return frame;
    }
}
