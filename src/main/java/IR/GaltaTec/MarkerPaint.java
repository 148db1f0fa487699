/*
 * Shared stroke paint with anti-aliasing, round joins and a 1-pixel width. Callers set its colour
 * before each use.
 */
package IR.GaltaTec;

import android.graphics.Color;
import android.graphics.Paint;

public class MarkerPaint {
    public static final Paint LinePaint=new Paint();
    static{
        LinePaint.setAntiAlias(true);
        LinePaint.setColor(Color.BLACK);
        LinePaint.setStyle(Paint.Style.STROKE);
        LinePaint.setStrokeJoin(Paint.Join.ROUND);
        LinePaint.setStrokeWidth(1);
    }
}
