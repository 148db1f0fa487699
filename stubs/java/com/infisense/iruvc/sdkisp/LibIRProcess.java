/*
 * Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc), written from the app's
 * callers: colours a YUYV image through a pseudo-colour ramp. Each pixel's luma picks a colour of
 * the ramp asked for; the output is 4 bytes a pixel, R, G, B, A (A = 255), the memory order of an
 * ARGB_8888 bitmap. The auto gain switch settings are plain holders.
 */
package com.infisense.iruvc.sdkisp;

import com.infisense.iruvc.utils.CommonParams;

import java.util.EnumMap;
import java.util.Map;

public class LibIRProcess {
    public static class ImageRes_t {
        public int width;
        public int height;
    }

    public static class AutoGainSwitchInfo_t {
        public int switch_frame_cnt;
        public int waiting_frame_cnt;
    }

    public static class GainSwitchParam_t {
        public float above_pixel_prop;
        public float below_pixel_prop;
        public int above_temp_data;
        public int below_temp_data;
    }

    private static final Map<CommonParams.PseudoColorType, int[]> RAMPS = new EnumMap<>(CommonParams.PseudoColorType.class);
    private static final Map<CommonParams.PseudoColorType, int[]> TABLES = new EnumMap<>(CommonParams.PseudoColorType.class);

    static {
        // colour stops, coldest first, evenly spaced over the luma range
        RAMPS.put(CommonParams.PseudoColorType.PSEUDO_WHITE_HOT, new int[]{0x000000, 0xFFFFFF});
        RAMPS.put(CommonParams.PseudoColorType.PSEUDO_BLACK_HOT, new int[]{0xFFFFFF, 0x000000});
        RAMPS.put(CommonParams.PseudoColorType.PSEUDO_IRON_RED, new int[]{0x000000, 0x3C0078, 0xA00070, 0xE03C00, 0xFFA000, 0xFFFFA0});
        RAMPS.put(CommonParams.PseudoColorType.PSEUDO_RAINBOW_1, new int[]{0x0000FF, 0x00FFFF, 0x00FF00, 0xFFFF00, 0xFF0000});
        RAMPS.put(CommonParams.PseudoColorType.PSEUDO_RAINBOW_2, new int[]{0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFFFF00, 0xFF0000, 0xFFFFFF});
        RAMPS.put(CommonParams.PseudoColorType.PSEUDO_RAINBOW_3, new int[]{0x800080, 0x0000FF, 0x00FF00, 0xFFFF00, 0xFF8000, 0xFF0000});
        RAMPS.put(CommonParams.PseudoColorType.PSEUDO_RAINBOW_4, new int[]{0x000080, 0x0080FF, 0x80FF80, 0xFF8000, 0x800000});
        RAMPS.put(CommonParams.PseudoColorType.PSEUDO_RAINBOW_5, new int[]{0x004040, 0x00A0A0, 0xA0A000, 0xFF40FF});
        RAMPS.put(CommonParams.PseudoColorType.PSEUDO_RED_HOT, new int[]{0x000000, 0x606060, 0xC0C0C0, 0xFF0000});
        RAMPS.put(CommonParams.PseudoColorType.PSEUDO_HOT_RED, new int[]{0x000000, 0x800000, 0xFF0000, 0xFF8080});
    }

    public static void convertYuyvMapToARGBPseudocolor(byte[] yuyv, int pixels, CommonParams.PseudoColorType type, byte[] out) {
        int[] table = table(type);
        for (int i = 0; i < pixels; i++) {
            int rgb = table[yuyv[i * 2] & 0xFF];
            out[i * 4] = (byte) (rgb >> 16);
            out[i * 4 + 1] = (byte) (rgb >> 8);
            out[i * 4 + 2] = (byte) rgb;
            out[i * 4 + 3] = (byte) 0xFF;
        }
    }

    private static synchronized int[] table(CommonParams.PseudoColorType type) {
        int[] table = TABLES.get(type);
        if (table == null) {
            int[] stops = RAMPS.get(type);
            table = new int[256];
            for (int y = 0; y < 256; y++) {
                float pos = y * (stops.length - 1) / 255f;
                int k = Math.min((int) pos, stops.length - 2);
                float t = pos - k;
                int rgb = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int a = stops[k] >> shift & 0xFF, b = stops[k + 1] >> shift & 0xFF;
                    rgb |= Math.round(a + (b - a) * t) << shift;
                }
                table[y] = rgb;
            }
            TABLES.put(type, table);
        }
        return table;
    }
}
