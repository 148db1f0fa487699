/*
 * Carries one frame of sensor data, plus its index, date, orientation and crop settings. The data
 * is either an int AD grid or a float temperature grid, chosen by the constructor's type.
 * getValues and setValues choose adValues or orgADValues by orientation, so reads and writes
 * through them land on the same grid. clone shares every array and the CropParameter. deepClone
 * copies the grids but still shares CropParameter and date.
 */
package IR.ObraLin;

import java.util.Date;

public class FrameData implements Cloneable {

    public CropParameter cropParameter = new CropParameter();
    public FrameDataType type;
    public int[][] adValues;
    public float[][] temperatureValues;
    public int frame_index;
    public Date date;
    public int orientation;
    public int[][] orgADValues;

    /**
     * values is cast to the grid for the type, so a mismatched array throws ClassCastException.
     * With null values the switch is skipped and both grids stay null; that is the only case in
     * which a null type gets through.
     */
    public FrameData(FrameDataType type, Object values, int frame_index, Date date) {
        this.type = type;
        this.frame_index = frame_index;
        this.date = date;
        if (values == null)
            return;
        switch (this.type) {
            case AD:
                this.adValues = (int[][]) values;
                break;
            case TEMPERATURE:
                this.temperatureValues = (float[][]) values;
                break;
        }
    }

    public int[][] getValues() {
        try {
            if (this.orientation != 3) {
                return adValues;
            } else {
                return orgADValues;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return adValues;
        }
    }

    public void setValues(int[][] values) {
        try {
            if (this.orientation != 3) {
                this.adValues = values;
            } else {
                orgADValues = values;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Shallow copy; it returns null only if super.clone throws.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = (FrameData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * orgADValues is copied only when orientation equals 3. Otherwise, and always in the
     * TEMPERATURE branch, the copy's orgADValues stays null.
     */
    public FrameData deepClone() {
        switch (type) {
            case AD:
                int[][] ad = null;
                if (adValues != null)
                    ad = copyArrays(adValues);
                FrameData fd = new FrameData(this.type, ad, this.frame_index, this.date);
                fd.frame_index = this.frame_index;
                fd.orientation = this.orientation;
                fd.cropParameter = this.cropParameter;
                if (orientation == 3) {
                    fd.orgADValues = copyArrays(orgADValues);
                }
                return fd;
            case TEMPERATURE:
                float[][] temp = null;
                if (temperatureValues != null) {
                    // Cloning the outer array and then each row gives the copy independent rows;
                    // null rows stay null.
                    temp = temperatureValues.clone();
                    for (int i = 0; i < temp.length; i++)
                        if (temp[i] != null)
                            temp[i] = temp[i].clone();
                }
                FrameData data = new FrameData(this.type, temp, this.frame_index, this.date);
                data.frame_index = this.frame_index;
                data.orientation = this.orientation;
                data.cropParameter = this.cropParameter;
                return data;
        }
        return null;
    }

    /**
     * Null input gives null, and each row keeps its own length: {{1,2},{3}} copies to a new
     * {{1,2},{3}}. A null row throws NullPointerException.
     */
    public static int[][] copyArrays(int[][] arrays) {
        if (arrays == null)
            return null;
        int[][] results = new int[arrays.length][];
        for (int i = 0; i < arrays.length; i++) {
            results[i] = new int[arrays[i].length];
            for (int j = 0; j < results[i].length; j++) {
                results[i][j] = arrays[i][j];
            }
        }
        return results;
    }
}
