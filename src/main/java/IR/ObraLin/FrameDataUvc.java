package IR.ObraLin;

/**
 * Frame holding raw byte buffers; it has no type, so the FrameData arrays stay null.
 */
public class FrameDataUvc extends FrameData {

    private byte[] temperatureData;
    private byte[] imageData;
    private long temCalInfo;

    public FrameDataUvc(byte[] temperatureData, byte[] imageData, long temCalInfo) {
        super(null, null, 0, null);
        // Both buffers are copied, so later changes by the caller do not reach this frame; null
        // inputs throw NullPointerException.
        this.temperatureData = temperatureData.clone();
        this.imageData = imageData.clone();
        this.temCalInfo = temCalInfo;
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
