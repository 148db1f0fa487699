package IR.ObraLin;

import java.util.Date;

/**
 * Frame holding raw byte buffers; it has no type. Its AD values, which the file classes save, are
 * the raw values of the temperature buffer.
 */
public class FrameDataUvc extends FrameData {

    private byte[] temperatureData;
    private byte[] imageData;
    private long temCalInfo;

    public FrameDataUvc(byte[] temperatureData, byte[] imageData, long temCalInfo) {
        super(null, null, 0, new Date());
        // Both buffers are copied, so later changes by the caller do not reach this frame; null
        // inputs throw NullPointerException.
        this.temperatureData = temperatureData.clone();
        this.imageData = imageData.clone();
        this.temCalInfo = temCalInfo;
        // adValues[x][y]: the little-endian raw values of the 192-pixel-wide buffer, row by row
        adValues = new int[192][this.temperatureData.length / 2 / 192];
        for (int i = 0; i < this.temperatureData.length / 2; i++)
            adValues[i % 192][i / 192] = (this.temperatureData[2 * i] & 0xFF) | (this.temperatureData[2 * i + 1] & 0xFF) << 8;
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
        // Builds a new frame through the constructor, which copies both buffers again, then takes
        // over the fields and values as FrameData.deepClone does.
        FrameDataUvc fd = new FrameDataUvc(temperatureData, imageData, temCalInfo);
        fd.adValues = copyArrays(adValues);
        fd.frame_index = this.frame_index;
        fd.date = this.date;
        fd.orientation = this.orientation;
        fd.cropParameter = this.cropParameter;
        if (orientation == 3) {
            fd.orgADValues = copyArrays(orgADValues);
        }
        return fd;
    }
}
