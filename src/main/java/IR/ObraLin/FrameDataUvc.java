package IR.ObraLin;

import java.util.Date;

/**
 * Frame holding raw byte buffers, whose temperature values (192 wide, 256 high, 16-bit
 * little-endian, row by row) also fill the AD values that files store.
 */
public class FrameDataUvc extends FrameData {

    private byte[] temperatureData;
    private byte[] imageData;
    private long temCalInfo;

    public FrameDataUvc(byte[] temperatureData, byte[] imageData, long temCalInfo) {
        super(FrameDataType.AD, toADValues(temperatureData), 0, new Date());
        // Both buffers are copied, so later changes by the caller do not reach this frame; null
        // inputs throw NullPointerException.
        this.temperatureData = temperatureData.clone();
        this.imageData = imageData.clone();
        this.temCalInfo = temCalInfo;
    }

    private static int[][] toADValues(byte[] temperatureData) {
        int[][] values = new int[192][256];
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 192; x++) {
                int k = (y * 192 + x) * 2;
                values[x][y] = (temperatureData[k] & 0xFF) | (temperatureData[k + 1] & 0xFF) << 8;
            }
        }
        return values;
    }

    /**
     * Returns the internal buffer itself, so a caller can change this frame's data through it.
     */
    public byte[] getTemperatureData() {
        return temperatureData;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public long getTemCalInfo() {
        return temCalInfo;
    }

    @Override
    public FrameData deepClone() {
        // Builds a new frame through the constructor, which copies both buffers again.
        return new FrameDataUvc(temperatureData, imageData, temCalInfo);
    }
}
