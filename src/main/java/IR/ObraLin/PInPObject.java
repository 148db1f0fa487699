/*
 * Carries picture-in-picture placement, IR transparency and an isotherm band.
 */
package IR.ObraLin;

public class PInPObject
{
    public boolean dc_embed;

    public byte ir_transparency; //1 字节

    public float ir_location_x; //4 字节

    public float ir_location_y; //4 字节

    public float ir_view_width; //4 字节

    public float ir_view_height; //4 字节

    public IsothermItem isothermItem;

    public byte[] dcImageData;

    public float getAlpha() {
        // The byte is read as unsigned, e.g. -56 becomes 200, and 200 / 255 ≈ 0.784.
        return (ir_transparency & 0xFF) / 255.0f;
    };

    public void setAlpha(float value) {

        // 255 * value is truncated, so 0.5 stores 127.
        ir_transparency =(byte) ((int)(255 * value) & 0xFF);
    }

    public PInPObject(){
        isothermItem = IsothermItem.Empty;
    }
}
