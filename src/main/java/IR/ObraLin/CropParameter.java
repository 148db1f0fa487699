/*
 * Crop offsets, sizes and zoom factor for a frame; cropping counts as on only when zoom exceeds 1.
 */
package IR.ObraLin;

public class CropParameter {
    public int offset_x = 0;
    public int offset_y = 0;
    public int crop_width = 0;
    public int crop_height = 0;
    public int org_width = 0;
    public int org_height = 0;
    public float zoom_value = 1.0f;

    public boolean isCropEnabled() {
        return zoom_value > 1.0f;
    }
}
