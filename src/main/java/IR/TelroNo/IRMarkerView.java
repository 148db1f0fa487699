/*
 * Draws a text overlay box in the top-left corner listing global max and min temperatures,
 * emissivity and per-marker readings taken from a bound IRAnalyzeView. setIrAnalyzeView registers
 * a refresh listener; each refresh stores the marker list and sends a delayed message to
 * UIHandler, which calls postInvalidate so onDraw redraws with that list. Which parts appear on
 * screen is decided by SetHandler's visibility flags at draw time. drawToCoverImage writes a
 * smaller version of the same text onto a snapshot bitmap without consulting those flags, and
 * expects irAnalyzeView to be bound whenever showMarkers is set.
 */
package IR.TelroNo;

import IR.GaltaTec.Marker;
import IR.GaltaTec.SizeFormat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixbeza.util.DensityUtil;

import irs.Business.SetHandler;
import irs.TinView.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class IRMarkerView extends View {

	/**
	 * Source of the temperature points, emissivity and the marker-visibility flag; while it is
	 * null, drawView draws nothing.
	 */
	private IRAnalyzeView irAnalyzeView;
	/**
	 * Latest marker list from the refresh listener; while it is null, drawView draws nothing, not
	 * even the global line.
	 */
	private List<Marker> showMarkers;
	
	/**
	 * Kept in a field so the same instance can later be passed to removeOnMarkerRefreshListener.
	 */
	private IRAnalyzeView.OnMarkerRefreshListener onMarkerRefreshListener = new IRAnalyzeView.OnMarkerRefreshListener() {

		@Override
		public void onMarkerRefresh(List<Marker> showMarkers) {
			IRMarkerView.this.showMarkers = showMarkers;
			// The redraw is not done here; a message delayed by 10 ms reaches UIHandler, which
			// then calls postInvalidate.
			mHandler.sendEmptyMessageDelayed(FRAME_UPDATE, 10);
		}
		
	};
	public IRMarkerView(Context context) {
		super(context);
	}
	
	public IRMarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(float orientation) {
		this.orientation = orientation;
	}
	

	/**
	 * Unregisters before dropping the reference so the old source stops delivering lists;
	 * showMarkers keeps its last value.
	 */
	public void removeIrAnalyzeView() {
		if(null != irAnalyzeView) {
			irAnalyzeView.removeOnMarkerRefreshListener(onMarkerRefreshListener);
		}
		this.irAnalyzeView = null;
	}
	/**
	 * Detaches from any previous source first, so the view listens to at most one IRAnalyzeView;
	 * the argument must not be null, and removeIrAnalyzeView is the way to unbind.
	 */
	public void setIrAnalyzeView(IRAnalyzeView irAnalyzeView) {
		if(null != this.irAnalyzeView) {
			this.irAnalyzeView.removeOnMarkerRefreshListener(onMarkerRefreshListener);
		}
		this.irAnalyzeView = irAnalyzeView;
		this.irAnalyzeView.setOnMarkerRefreshListener(onMarkerRefreshListener);
	}

	private float orientation = 0;
	@Override
	protected void onDraw(Canvas canvas) {
		drawView(canvas);
	}

	/**
	 * Draws a background box, then stacks text rows downwards from baseLine, each row advancing it
	 * by lineHeight + 12.
	 */
	private void drawView(Canvas canvas) {
		if(null != irAnalyzeView) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(SizeFormat.formatSize(36));
			FontMetrics fontMetrics = paint.getFontMetrics();
			float lineHeight = fontMetrics.descent - fontMetrics.ascent;
			// y of the first row: half the full font height minus the bottom metric, plus a 24 px
			// margin; for top -40 and bottom 10 this gives 25 - 10 + 24 = 39.
			float baseLine = (fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom + 24;
			int count = 0;
			if(null != showMarkers) {
				count = showMarkers.size();
				// With markers hidden, count 0 both skips the marker box and empties the row loop
				// below.
				if(!irAnalyzeView.getIsMarkerShow()){
					count = 0;
				}
				if(count > 0) {
					paint.setColor(getContext().getResources().getColor(R.color.osd_bg_color));
					// 其他标记有多少行就绘制多大
					float rectHeight = count * (lineHeight + 12);
					// The global line adds baseLine + 12 rather than one more row height, because
					// the first row sits at baseLine.
					if (SetHandler.getInstance().isEmissivityVisible() 
						|| SetHandler.getInstance().isGlobalMinVisible()
						|| SetHandler.getInstance().isGlobalMaxVisible() ) {
						rectHeight = baseLine+12  + rectHeight;
					}
					// 最大最小温及辐射率标签宽度
					float rectWidth = SizeFormat.formatSize(90);
					// Example: max and min visible, emissivity hidden gives formatSize(90) +
					// formatSize(190) + formatSize(180).
					if (SetHandler.getInstance().isGlobalMaxVisible()) {
						rectWidth+=SizeFormat.formatSize(190);
					}
					if (SetHandler.getInstance().isGlobalMinVisible()) {
						rectWidth+=SizeFormat.formatSize(180);
					}
					if (SetHandler.getInstance().isEmissivityVisible()) {
						rectWidth+=SizeFormat.formatSize(140);
					}
					canvas.drawRect(0, 0,rectWidth, rectHeight , paint);
				}
	
				// No markers to list but a visible global field: a single-row box with a narrower
				// base (20 instead of 90) and a smaller emissivity share (120 instead of 140).
				if((count == 0 && (SetHandler.getInstance().isGlobalMaxVisible() 
						|| SetHandler.getInstance().isGlobalMinVisible()
						|| SetHandler.getInstance().isEmissivityVisible()))) {
					paint.setColor(getContext().getResources().getColor(R.color.osd_bg_color));
	                
					float rectHeight = lineHeight + 12;
			        float rectWidth = SizeFormat.formatSize(20);
			        if (SetHandler.getInstance().isGlobalMaxVisible()) {
			        	rectWidth+=SizeFormat.formatSize(190);
	                }
			        if (SetHandler.getInstance().isGlobalMinVisible()) {
			            rectWidth+=SizeFormat.formatSize(180);
			        }
			        if (SetHandler.getInstance().isEmissivityVisible()) {
			            rectWidth+=SizeFormat.formatSize(120);
			        }
					canvas.drawRect(0, 0, rectWidth, rectHeight, paint);
				}
				paint.setTextSize(SizeFormat.formatSize(36));
				paint.setColor(getContext().getResources().getColor(R.color.color_text));
				// Parts are joined with a space only when an earlier visibility flag is set, so
				// with max hidden and min shown the text starts directly with "Min ".
				String messageString="";
		        
		        if (irAnalyzeView.isMaxTempEnabled()
		                && irAnalyzeView.getMaxTemperaturePoint() != null
		                && SetHandler.getInstance().isGlobalMaxVisible()) {
		            messageString = "Max "
		                    + irAnalyzeView.getMaxTemperaturePoint().toString();
		        }
		        // The min point must exist and be enabled; its visibility flag only decides
		        // whether text is appended.
		        if (irAnalyzeView.isMinTempEnabled() && irAnalyzeView.getMinTemperaturePoint() != null) {
		        	messageString = messageString
		                    + (SetHandler.getInstance().isGlobalMinVisible() ? ((SetHandler.getInstance().isGlobalMaxVisible() ? " " : "")+"Min "+
							irAnalyzeView.getMinTemperaturePoint().toString()) : "");
		        }
		        messageString = messageString + (SetHandler.getInstance().isEmissivityVisible() ? ((SetHandler.getInstance().isGlobalMaxVisible()||SetHandler.getInstance().isGlobalMinVisible() ? " " : "")+"ε="+irAnalyzeView.getAdapter().getEmissivity()) : "");
		        
		        
		        // If nothing is visible, no row is drawn and baseLine stays put, so marker rows
		        // start in the first row.
		        if(!TextUtils.isEmpty(messageString)) {
		        	canvas.drawText(messageString, 12, baseLine, paint);
		        	baseLine += lineHeight + 12;
		        }
		        
				// Marker rows are listed only while SetHandler's ROI flag is on.
				if(SetHandler.getInstance().isShowROI()){
					String markerTextInfo = null;
					for(int i=0;i<count;i++) {
						// Size and color are reset each pass so the selected marker's emphasis
						// applies only to its own row.
						paint.setTextSize(SizeFormat.formatSize(36));
						paint.setColor(getContext().getResources().getColor(R.color.color_text));
						Marker marker = showMarkers.get(i);
						if(marker.getSelected()) {
							// The selected marker is drawn at 38 instead of 36, in its own marker
							// color.
							paint.setTextSize(SizeFormat.formatSize(38));
							paint.setColor(marker.getMarkerColor());
						}
						switch (marker.getMarkerType()) {
						// Point markers show only a max reading; the other types need both a max
						// and a min point.
						case Point:
							if(null!= marker.getMaxTemperaturePoint()) {
								markerTextInfo = marker.getMarkerName()+" "
										+ (SetHandler.getInstance().isGlobalMaxVisible() ?
												" Max " + marker.getMaxTemperaturePoint().toString() :"")
										+ (SetHandler.getInstance().isEmissivityVisible() ?
												"  ε="+marker.get_Emissivity() : "");
							}
							break;
						default: // other marker types
							if(null!= marker.getMaxTemperaturePoint() && null!= marker.getMinTemperaturePoint()) {
								markerTextInfo = marker.getMarkerName() +
										(SetHandler.getInstance().isGlobalMaxVisible() ? 
												" Max " + marker.getMaxTemperaturePoint().toString() : "") +
										(SetHandler.getInstance().isGlobalMinVisible() ?
												" Min " + marker.getMinTemperaturePoint().toString() : "") +
										(SetHandler.getInstance().isEmissivityVisible() ?
												"  ε="+marker.get_Emissivity() : "");
							}
							break;
						}
						if(markerTextInfo != null) {
							canvas.drawText(markerTextInfo, 12, baseLine, paint);
				        	// Each row advances by lineHeight + 12, matching the per-marker height
				        	// used for the background box.
				        	baseLine += lineHeight + 12;
						}
					}
			        
				}
			}
			
		}	
	}

	/**
	 * Message code handled by UIHandler as a redraw request.
	 */
	private final int FRAME_UPDATE = 0;
    private Handler mHandler = new UIHandler(this);
    /**
     * Resolves the view through a WeakReference and does nothing once that reference has been
     * cleared.
     */
    private class UIHandler extends Handler {
        private final WeakReference<IRMarkerView> mBitmapImageView;

        public UIHandler(IRMarkerView bitmapImageView) {
            this.mBitmapImageView = new WeakReference<IRMarkerView>(bitmapImageView);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {

            case FRAME_UPDATE:
            	IRMarkerView myImageView = mBitmapImageView.get();
                if (myImageView == null) {
                    return;
                }
                myImageView.postInvalidate();
                break;
            }
        }
    }


	/**
	 * Returning false leaves touches unconsumed by this overlay.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}


	/**
	 * Snapshot version: 4 dp text, 2 px row spacing, a fixed box width of formatSize(168),
	 * emissivity always shown and markers listed without checking the ROI or marker-visibility
	 * flags.
	 */
	public void drawToCoverImage(Bitmap bitmap) {
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(DensityUtil.dip2px(getContext(), 4));
		FontMetrics fontMetrics = paint.getFontMetrics();
		float lineHeight = fontMetrics.descent - fontMetrics.ascent;
		float baseLine = (fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom + 8;

        int count = 0;
		if(null != showMarkers) {
            count = showMarkers.size();
            if(count > 0) {
                paint.setColor(getContext().getResources().getColor(R.color.osd_bg_color));
                
                // One row of lineHeight + 2 per marker, plus baseLine + 2 for the global line.
                float rectHeight = count * (lineHeight + 2);
                canvas.drawRect(0, 0, SizeFormat.formatSize(168), baseLine+2 + rectHeight , paint);
            }
		
		
			// A one-row box is always drawn so the global line has a background even with an empty
			// marker list.
			paint.setColor(getContext().getResources().getColor(R.color.osd_bg_color));
			float rectHeight = lineHeight + 2;
			canvas.drawRect(0, 0, SizeFormat.formatSize(168), rectHeight, paint);
			paint.setTextSize(DensityUtil.dip2px(getContext(), 4));
			paint.setColor(getContext().getResources().getColor(R.color.color_text));
			String messageString="";
	        // Max and min are included whenever enabled and present, with no SetHandler flag
	        // involved.
	        if (irAnalyzeView.isMaxTempEnabled() 
	        		&& irAnalyzeView.getMaxTemperaturePoint() != null) {
	            messageString = "Max "
	                    + irAnalyzeView.getMaxTemperaturePoint().toString();
	        }
	        if (irAnalyzeView.isMinTempEnabled() && irAnalyzeView.getMinTemperaturePoint() != null) {
	            messageString = messageString
	                    + " Min "
	                    + irAnalyzeView.getMinTemperaturePoint().toString();
	        }
	        messageString = messageString + "  ε=" + irAnalyzeView.getAdapter().getEmissivity();
	        // Text starts 4 px from the left edge.
	        canvas.drawText(messageString, 4, baseLine, paint);
	        baseLine += lineHeight + 2;
            String markerTextInfo = null;
            for(int i=0;i<showMarkers.size();i++) {
                paint.setTextSize(DensityUtil.dip2px(getContext(), 4));
                paint.setColor(getContext().getResources().getColor(R.color.color_text));
                Marker marker = showMarkers.get(i);
                switch (marker.getMarkerType()) {
                // Point markers are formatted only when they have a max point, as in the
                // on-screen path.
                case Point:
                    if(null!= marker.getMaxTemperaturePoint()) {
                        markerTextInfo = marker.getMarkerName()+" "
                                + marker.getMaxTemperaturePoint().toString()
                                + "  ε="+marker.get_Emissivity();
                    }
                    break;
                default: // other marker types
                    if(null!= marker.getMaxTemperaturePoint() && null!= marker.getMinTemperaturePoint()) {
                        markerTextInfo = marker.getMarkerName() +
                                " Max " + marker.getMaxTemperaturePoint().toString() +
                                " Min " + marker.getMinTemperaturePoint().toString() +
                                "  ε="+marker.get_Emissivity();
                    }
                    break;
                }
                if(markerTextInfo != null) {
                    canvas.drawText(markerTextInfo, 4, baseLine, paint);
                    baseLine += lineHeight + 2;
                }
            }
            
        }
		
	}

}
