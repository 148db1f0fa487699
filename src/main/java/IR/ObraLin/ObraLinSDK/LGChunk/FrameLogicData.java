/*
 * Pairs a 2D int array of frame values with its timestamp, holding the given references as they
 * are.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

import java.util.Date;

public class FrameLogicData {
    private int[][] values;
    private Date date;

    public FrameLogicData(int[][] value, Date date) {
        this.values = value;
        this.date = date;
    }

    public int[][] getValues() {
        return this.values;
    }

    public Date getDate() {
        return date;
    }
}
