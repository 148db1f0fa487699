/*
 * ImageView that shows a palette image stretched to fill the view, between optional solid bands at
 * the top and bottom. The image comes from setPaletteName or setPaletteDrawable; setPaletteRibbon
 * sets the band heights. onDraw scales the bitmap into the height left over after the bands and
 * fills each band with one of the palette's end colors.
 */
package IR.TelroNo;

import IR.PelroLor.Palette;
import IR.PelroLor.Palettes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import irs.ThermalDI.PaletteDrawableData;

public class PelroLorRibbon extends ImageView {

	private Palette palette;

	/**
	 * Compared case-insensitively so that setting the same palette again skips reloading.
	 */
	private  String paletteName;
	
	/**
	 * Band heights in pixels, subtracted from the view height before the image is scaled.
	 */
	public int topHeight = 0;
	public int bottomHeight = 0;
	/**
	 * Band colors stay white until setPaletteName loads a palette.
	 */
	public int topColor = Color.WHITE;
	public int bottomColor =Color.WHITE;
    
    public PelroLorRibbon(Context context) {
        super(context);
    }

    public PelroLorRibbon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PelroLorRibbon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    

    /**
     * An image from SnapshotHandler.createPaletteImage takes precedence and leaves the name and
     * band colors unchanged; otherwise an unknown name is stored but keeps the current image.
     */
    public void setPaletteName(String paletteName) {
    	if(paletteName == null)
    		return;
    	Bitmap bmp = SnapshotHandler.createPaletteImage();
		if (bmp != null){
			setImageBitmap(bmp);
			postInvalidate();
			return;
		}
    	if(null == this.paletteName || !this.paletteName.equalsIgnoreCase(paletteName)) {
    		this.paletteName = paletteName;
    		palette = Palettes.getByPaletteName(paletteName);
	    	if(null != palette) {
	    		setImageBitmap(Palette.makePaletteImage(palette));

	    		// Index 0 colors the bottom band and the last index the top band.
	    		bottomColor = palette.getColors()[0];
	    		topColor = palette.getColors()[palette.getColors().length - 1 ];
	    	}
    	}
    }

	/**
	 * The drawable must be a BitmapDrawable; the band colors are not updated here.
	 */
	public void setPaletteDrawable(PaletteDrawableData drawableData){
		int resource = drawableData.getImg();
		Resources res = getResources();
		Drawable drawable = res.getDrawable(resource);
		if (drawable == null){
			return;
		}
		Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
		setImageBitmap(bmp);
		postInvalidate();
	}
    
    public void setPaletteRibbon(int topHeight, int bottomHeight) {
    	// Invalidates only when at least one height actually changes.
    	if(this.topHeight != topHeight || this.bottomHeight != bottomHeight) {
    		this.topHeight = topHeight;
    		this.bottomHeight = bottomHeight;
    		postInvalidate();
    	}
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	Bitmap bitmap = null;
    	Drawable drawable = getDrawable();
    	if(null == drawable || getWidth() == 0 || getHeight() == 0) {
    		return;
    	}
    	if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();  
		} else {
			return;
		}  
    	if(null == bitmap) {
    		return;
    	}
    	int width = getWidth();
		// Example: view height 400, top 20, bottom 30 gives 350; a 10x256 image in a 40 px wide
		// view scales by 4 and 350/256.
		int realHeight = getHeight() - topHeight - bottomHeight;
    	if(realHeight > 0) {
			Bitmap tempBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			float scaleWidth =  width / (float)tempBitmap.getWidth();
			float scaleHeight = realHeight / (float)tempBitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight); // 缩放比
			tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
			// Drawn at y = topHeight so it fills exactly the space between the two bands.
			canvas.drawBitmap(tempBitmap, 0, topHeight, null);
		}
    	if(topHeight > 0) {
        	Paint paint = new Paint();
        	paint.setStyle(Style.FILL);
        	paint.setColor(topColor);
        	canvas.drawRect(new RectF(0, 0, width, topHeight), paint);
    	}
    	if(bottomHeight > 0) {
        	Paint paint = new Paint();
        	paint.setStyle(Style.FILL);
        	paint.setColor(bottomColor);
        	canvas.drawRect(new RectF(0, getHeight()-bottomHeight, width, getHeight()), paint);
    	}
    }

}
