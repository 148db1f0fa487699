/*
 * Rescales sizes designed for a 1080 × 1920 screen to the current screen, using static factors
 * that setPixel or setViewPixel must set first. Until then the factors are 0 and formatSize and
 * formatHSize return their input unchanged. With a width of 720 the factor is 1.5, so
 * formatSize(36) gives 24.
 */
package IR.GaltaTec;

public class SizeFormat {
    private static int current_w_pixel;
    private static int current_h_pixel;
    private static float pixel_scale;
    private static float pixel_h_scale;

    private static int CurrentView_Pixel;
    private static final int DEFAULT_W_PIXEL=1080;
    private static final int DEFAULT_H_PIXEL=1920;
    private static final int DEFAULT_PIXEL=1080;

    /**
     * The height comes first in the arguments, and a zero width or height sets that factor to
     * infinity.
     */
    public static void setPixel(int h_pixel,int w_pixel) {
        current_w_pixel=w_pixel;
        current_h_pixel=h_pixel;
        CurrentView_Pixel=current_w_pixel;
        pixel_scale=DEFAULT_W_PIXEL / (float) current_w_pixel;
        pixel_h_scale=DEFAULT_H_PIXEL / (float) current_h_pixel;
    }

    /**
     * Replaces only the width factor; the height factor from setPixel is kept.
     */
    public static void setViewPixel(int vPixel) {
        CurrentView_Pixel=vPixel;
        pixel_scale=DEFAULT_PIXEL / (float) vPixel;
    }

    public static float formatHSize(float size) {
        if(pixel_h_scale==0)
            return size;
        else
            return size / pixel_h_scale;
    }

    public static float formatSize(float size) {
        if(pixel_scale==0)
            return size;
        else
            return size / pixel_scale;
    }
}
