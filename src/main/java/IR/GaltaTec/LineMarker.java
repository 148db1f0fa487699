/*
 * Models a straight-line measurement marker on an infrared image view whose two endpoints are held
 * in view coordinates. The endpoints come from a touch point through createMarker(PointF) or from
 * a stored file marker through formMarker, and one of these must run before any move, draw or
 * hit-test call. isInEditMarker picks which end the next resizeMarker drags, while moveMarker
 * shifts both ends. refreshMarker samples image pixels along the line, asks the frame for the
 * hottest and coldest of them and places a triangle marker at each, which drawMarker and
 * drawToImage then render with the name. toFileMarker and getOrgMarker turn the endpoints back
 * into image pixels by dividing by scale.
 */
package IR.GaltaTec;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import irs.Business.SetHandler;

import java.util.ArrayList;

public class LineMarker extends Marker {

	/**
	 * Draws the line and, through drawEditMarker, the handle squares; its colour is reset to
	 * markerColor on every draw.
	 */
	private Paint borderBrush = new Paint();
	private Paint marker_name_brush = new Paint();
	private Paint sBrush = new Paint();
	// 定义两个点
	private PointF startPointF, endPointF;
	/**
	 * Rebuilt by each refreshMarker and set to null when the frame's extreme is not found among
	 * the samples; both draw methods skip the triangles unless both are non-null.
	 */
	private Marker maxTempMarker, minTempMarker;
	// 定义重置类型
	private int resizeType;
	/**
	 * True after isInEditMarker hit a handle; resizeMarker then refuses an end position that would
	 * make the line shorter than the minimum length.
	 */
	private boolean isResize = false;

	/**
	 * Half-width in view pixels of the square hit box around each end; unlike the drawn handle
	 * size it is not passed through SizeFormat.
	 */
	private final static int TEST_LINE = 40;
	/**
	 * Set only by the file constructor; while null, formMarker returns at once.
	 */
	private IR.ObraLin.Marker.LineMarker src_marker = null;

	/**
	 * The endpoints stay null until createMarker(PointF) runs.
	 */
	public LineMarker(float width, float height, IRAdapter owner) {
		super(owner);
		markerType = MarkerType.Line;
		viewHeight = height;
		viewWidth = width;
		init();
	}

	/**
	 * View size and points are not set here; formMarker fills the points from line_marker later.
	 */
	public LineMarker(IRAdapter owner, IR.ObraLin.Marker.LineMarker line_marker) {
		super(owner);
		markerName = line_marker.getName();
		src_marker = line_marker;
		this._IndependentEmissivity = line_marker.isIndependentEmissivity();
		this._Emissivity = line_marker.getEmissivity();
		init();
	}

	private void init() {
		borderBrush.setAntiAlias(true);
		borderBrush.setColor(Color.argb(0xff, 32, 245, 223));
		borderBrush.setStyle(Paint.Style.STROKE);
		borderBrush.setStrokeJoin(Paint.Join.ROUND);
		borderBrush.setStrokeWidth(com.ixbeza.util.SizeFormat.formatSize(4f));
		sBrush.setAntiAlias(true);
		sBrush.setColor(Color.argb(0xff, 32, 245, 223));
		sBrush.setStyle(Paint.Style.STROKE);
		sBrush.setStrokeJoin(Paint.Join.ROUND);
		sBrush.setStrokeWidth(com.ixbeza.util.SizeFormat.formatSize(2f));
	}

	@Override
	public void setId(int id) {
		super.setId(id);
		// A name already taken from a file marker is kept; only an unnamed marker gets "Li" plus
		// the id, e.g. id 3 gives "Li3".
		if (markerName == null) {
			markerName = "Li" + id;
		}
	}


	@Override
	public String getMarkerName(int id) {
		return "Li" + id;
	}

	@Override
	public void moveMarker(PointF point) {
		// The branch decides which end is the upper one (smaller y), so the top edge is tested on
		// that end and the bottom edge on the other. If the move would push an end past an edge,
		// that end is pinned to the edge and the other end keeps its old coordinate on that axis.
		// Example: start (10,5), end (50,40), delta (0,-8) gives start y -3, so start y becomes 0
		// and end y stays 40.
		if (startPointF.y <= endPointF.y) {
			float startPointF_x = startPointF.x + point.x;
			float startPointF_y = startPointF.y + point.y;
			float endPointF_x = endPointF.x + point.x;
			float endPointF_y = endPointF.y + point.y;
			float startPointF_temp_x = 0;
			float startPointF_temp_y = 0;
			float endPointF_temp_x = 0;
			float endPointF_temp_y = 0;
			if (startPointF_y < 0) {
				startPointF_temp_y = 0;
				endPointF_temp_y = endPointF.y;
			} else if (endPointF_y > viewHeight) {
				startPointF_temp_y = startPointF.y;
				endPointF_temp_y = viewHeight;
			} else {
				startPointF_temp_y = startPointF_y;
				endPointF_temp_y = endPointF_y;
			}

			// On the x axis the end with the smaller x is tested against 0 and the other against
			// viewWidth.
			if (startPointF.x < endPointF.x) {
				if (startPointF_x < 0) {
					startPointF_temp_x = 0;
					endPointF_temp_x = endPointF.x;
				} else if (endPointF_x > viewWidth) {
					startPointF_temp_x = startPointF.x;
					endPointF_temp_x = viewWidth;
				} else {
					startPointF_temp_x = startPointF_x;
					endPointF_temp_x = endPointF_x;
				}
			} else {
				if (endPointF_x < 0) {
					startPointF_temp_x = startPointF.x;
					endPointF_temp_x = 0;
				} else if (startPointF_x > viewWidth) {
					startPointF_temp_x = viewWidth;
					endPointF_temp_x = endPointF.x;
				} else {
					startPointF_temp_x = startPointF_x;
					endPointF_temp_x = endPointF_x;
				}
			}
			startPointF.set(startPointF_temp_x, startPointF_temp_y);
			endPointF.set(endPointF_temp_x, endPointF_temp_y);
		} else {
			float startPointF_x = startPointF.x + point.x;
			float startPointF_y = startPointF.y + point.y;
			float endPointF_x = endPointF.x + point.x;
			float endPointF_y = endPointF.y + point.y;
			float startPointF_temp_x = 0;
			float startPointF_temp_y = 0;
			float endPointF_temp_x = 0;
			float endPointF_temp_y = 0;
			if (endPointF_y < 0) {
				startPointF_temp_y = startPointF.y;
				endPointF_temp_y = 0;
			} else if (startPointF_y > viewHeight) {
				startPointF_temp_y = viewHeight;
				endPointF_temp_y = endPointF.y;
			} else {
				startPointF_temp_y = startPointF_y;
				endPointF_temp_y = endPointF_y;
			}

			if (startPointF.x < endPointF.x) {
				if (startPointF_x < 0) {
					startPointF_temp_x = 0;
					endPointF_temp_x = endPointF.x;
				} else if (endPointF_x > viewWidth) {
					startPointF_temp_x = startPointF.x;
					endPointF_temp_x = viewWidth;
				} else {
					startPointF_temp_x = startPointF_x;
					endPointF_temp_x = endPointF_x;
				}
			} else {
				if (endPointF_x < 0) {
					startPointF_temp_x = startPointF.x;
					endPointF_temp_x = 0;
				} else if (startPointF_x > viewWidth) {
					startPointF_temp_x = viewWidth;
					endPointF_temp_x = endPointF.x;
				} else {
					startPointF_temp_x = startPointF_x;
					endPointF_temp_x = endPointF_x;
				}
			}
			startPointF.set(startPointF_temp_x, startPointF_temp_y);
			endPointF.set(endPointF_temp_x, endPointF_temp_y);
		}
	}

	@Override
	public void resizeMarker(PointF point) {
		PointF tempPointF = new PointF();
		// 0 moves the start, 1 moves the end, and any other value leaves the line as it is; the
		// new position is clamped into 0..viewWidth by 0..viewHeight.
		switch (resizeType) {
		case 0:
			float pointF_x = startPointF.x + point.x;
			float pointF_y = startPointF.y + point.y;
			if (pointF_x < 0)
				pointF_x = 0;
			if (pointF_y < 0)
				pointF_y = 0;
			if (pointF_x > viewWidth)
				pointF_x = viewWidth;
			if (pointF_y > viewHeight)
				pointF_y = viewHeight;
			tempPointF.set(pointF_x, pointF_y);
			// While a new line is being stretched (isResize false), the end follows freely, even
			// to zero length; while a handle is dragged, a position closer than isValidDistance
			// allows is ignored and the end stays put.
			if (!isResize) {
				startPointF.set(pointF_x, pointF_y);
			} else {
				if (isValidDistance(tempPointF, endPointF))
					startPointF.set(pointF_x, pointF_y);
			}
			break;
		case 1:
			float pointF_x2 = endPointF.x + point.x;
			float pointF_y2 = endPointF.y + point.y;
			if (pointF_x2 < 0)
				pointF_x2 = 0;
			if (pointF_y2 < 0)
				pointF_y2 = 0;
			if (pointF_x2 > viewWidth)
				pointF_x2 = viewWidth;
			if (pointF_y2 > viewHeight)
				pointF_y2 = viewHeight;
			tempPointF.set(pointF_x2, pointF_y2);
			if (!isResize) {
				endPointF.set(pointF_x2, pointF_y2);
			} else {
				if (isValidDistance(tempPointF, startPointF))
					endPointF.set(pointF_x2, pointF_y2);
			}
			break;
		}
	}

	/**
	 * Lines take no direction-based moves, so this is empty.
	 */
	@Override
	public void setMoveDirection(int direction) {
	}

	@Override
	public void drawMarker(Canvas canvas) {
		// The name and the temperature triangles are drawn only when isDrawTempPoint is set. The
		// triangles also need both markers and the global max/min visibility settings from
		// SetHandler.
		borderBrush.setColor(markerColor);
		canvas.drawLine(startPointF.x, startPointF.y, endPointF.x, endPointF.y,
                borderBrush);
		if (isSelected)
			drawEditMarker(canvas);
		if (isDrawTempPoint) {
			if (maxTempMarker != null && minTempMarker != null) {
				maxTempMarker.setDrawOrientation(mCurrentOrientation);
				minTempMarker.setDrawOrientation(mCurrentOrientation);
				maxTempMarker.setMarkerColor(markerColor);
				minTempMarker.setMarkerColor(markerColor);
				maxTempMarker.setTemperatureEnabled(temperatureEnabled);
				minTempMarker.setTemperatureEnabled(temperatureEnabled);
				if (SetHandler.getInstance().isGlobalMaxVisible())
					maxTempMarker.drawMarker(canvas);
				if (SetHandler.getInstance().isGlobalMinVisible())
					minTempMarker.drawMarker(canvas);
			}
			drawMarkerName(canvas);
		}
	}

	@Override
	public void formMarker(float width, float height, float scaleFactor) {
		// The stored integer points are multiplied by scaleFactor to give view coordinates, e.g.
		// (40,30) at factor 2 becomes (80,60).
		if (src_marker == null) return;
		super.formMarker(width, height, scaleFactor);
		startPointF = new PointF();
		endPointF = new PointF();
		startPointF.set(src_marker.getPoint()[0].x * scaleFactor, src_marker.getPoint()[0].y* scaleFactor);
		endPointF.set(src_marker.getPoint()[1].x * scaleFactor, src_marker.getPoint()[1].y * scaleFactor);
	}

	@Override
	public Marker createMarker(float width, float height, float scaleFactor) {
		formMarker(width, height, scaleFactor);
		LineMarker line_marker = new LineMarker(width, height, _Owner);
		line_marker.setMarkerName(this.getMarkerName());
		line_marker.setId(this.getId());
		line_marker.setDrawTempPoint(true);
		line_marker.setMarkerColor(this.getMarkerColor());
		line_marker.setScale(scaleFactor);
		line_marker._IndependentEmissivity = this._IndependentEmissivity;
		line_marker._Emissivity = this._Emissivity;
		// The copy's points are this marker's points times the copy's scale over this marker's
		// scale.
		line_marker.startPointF =  new PointF(this.startPointF.x * line_marker.getScale() / scale, this.startPointF.y * line_marker.getScale() / scale);
		line_marker.endPointF =  new PointF(this.endPointF.x * line_marker.getScale() / scale, this.endPointF.y * line_marker.getScale() / scale);
		return line_marker;
	}

	/**
	 * Places the name 6 px right of and above the end point, then clamps it. Example: the end is
	 * at (790,10), the view is 800 wide and the text is 60 wide by 40 high. showTop 4 minus 40 is
	 * below 0, so the baseline moves to 40, and showLeft 796 becomes 740.
	 */
	private void drawMarkerName(Canvas canvas) {
		marker_name_brush.setColor(markerColor);
		marker_name_brush.setTextSize(SizeFormat.formatSize(36f));
		float textWidth = marker_name_brush
				.measureText(this.getMarkerName());
		// 获得整个FontMetrics的高度。
		Paint.FontMetrics metrics = marker_name_brush.getFontMetrics();
		float textHeight = metrics.descent - metrics.ascent;
		// 获得绘制显示的坐标
		float showLeft = endPointF.x + 6;
		float showTop = endPointF.y - 6;
		if (showTop - textHeight < 0) {
			showTop = textHeight;
		}
		if (showLeft + textWidth > viewWidth) {
			showLeft = viewWidth - textWidth;
		}
		canvas.save();
		canvas.drawText(this.getMarkerName(), showLeft, showTop,
				marker_name_brush);
		canvas.restore();
	}

	private void drawEditMarker(Canvas canvas) {
		// Each handle is a square, 2 times the scaled 8 px wide, centred on an endpoint.
		sBrush = borderBrush;
		float length = com.ixbeza.util.SizeFormat.formatSize(8);
		RectF sR = new RectF();
		sR.set(startPointF.x - length, startPointF.y - length, startPointF.x
				+ length, startPointF.y + length);
		RectF eR = new RectF();
		eR.set(endPointF.x - length, endPointF.y - length, endPointF.x + length,
				endPointF.y + length);
		canvas.drawRect(sR, sBrush);
		canvas.drawRect(eR, sBrush);
	}

	@Override
	public boolean isValidMarker() {
		return isValidDistance(startPointF, endPointF);
	}

	/**
	 * Euclidean length compared against the scaled 80 px; for example, (0,0) to (60,80) has length
	 * 100 and passes when the scaled threshold is at most 100.
	 */
	public boolean isValidDistance(PointF sPointF, PointF ePointF) {
		double distance = Math.sqrt(Math.pow(Math.abs(sPointF.x - ePointF.x),
				2)
				+ Math.pow(Math.abs(sPointF.y - ePointF.y), 2));
		if (distance >= com.ixbeza.util.SizeFormat.formatSize(80f))
			return true;
		return false;
	}

	@Override
	public boolean isInMarker(PointF pointF) {
		// Tests the cross product of the line vector and the point's offset from the start, which
		// is twice the triangle area, not a distance. The band therefore narrows as the line gets
		// longer. The point's projection must fall between the two ends, and a point exactly on
		// the line gives 0 and is accepted.
		float[] a = new float[]{endPointF.x - startPointF.x, endPointF.y - startPointF.y};
		float[] b = new float[]{pointF.x - startPointF.x, pointF.y - startPointF.y};
		float temp = a[0] * b[1] - a[1] * b[0];
		float dot = a[0] * b[0] + a[1] * b[1];
		if (dot < 0 || dot > a[0] * a[0] + a[1] * a[1])
			return false;
		if (temp < 10000 && temp >= 0)
			return true;
		if (temp > -10000 && temp < 0)
			return true;
		return false;
	}

	@Override
	public boolean isInEditMarker(PointF pointF) {
		int length = TEST_LINE;
		// The start box is tested first, so where the two boxes overlap the start end wins. The
		// bounds are inclusive: a start at (100,100) accepts x and y from 60 to 140. A miss clears
		// isResize, so a later resizeMarker moves the previously chosen end without the length
		// check.
		if ((pointF.x >= (startPointF.x - length))
				&& (pointF.x <= (startPointF.x + length))) {
			if ((pointF.y >= (startPointF.y - length))
					&& (pointF.y <= (startPointF.y + length))) {
				resizeType = 0;
				isResize = true;
				return true;
			}
		}
		if ((pointF.x >= (endPointF.x - length))
				&& (pointF.x <= (endPointF.x + length))) {
			if ((pointF.y >= (endPointF.y - length))
					&& (pointF.y <= (endPointF.y + length))) {
				resizeType = 1;
				isResize = true;
				return true;
			}
		}
		isResize = false;
		return false;
	}

	@Override
	public void setDrawTempPoint(boolean isDrawTempPoint) {
		this.isDrawTempPoint = isDrawTempPoint;
	}

	@Override
	public void createMarker(PointF mPointF) {
		// Both ends begin at the touch point, so isValidMarker is false until resizeMarker has
		// stretched the line past the minimum length.
		startPointF = new PointF();
		endPointF = new PointF();
		startPointF.set(mPointF.x, mPointF.y);// 起点
		endPointF.set(mPointF.x, mPointF.y);// 终点
	}

	@Override
	public void refreshMarker() {
		// Without a frame nothing is sampled and the triangle markers keep their last state.
		if (irFrame != null) {
			ArrayList<Point> pointList = new ArrayList<Point>();
			ArrayList<PointF> pointFList = new ArrayList<PointF>();
			// resK is the slope dy/dx and resB the intercept of y = resK*x + resB through both
			// ends; despite the names, resX holds the y difference and resY the x difference.
			float resX = startPointF.y - endPointF.y;
			float resY = startPointF.x - endPointF.x;
			float resK = resX / resY;
			float resB = startPointF.y - (startPointF.x * resK);
			PointF reStar = startPointF, rePoint = endPointF;
			// The ends are ordered left to right so the loop can step x upward.
			if (startPointF.x < endPointF.x) {
				reStar = startPointF;
				rePoint = endPointF;
			} else {
				reStar = endPointF;
				rePoint = startPointF;
			}

			// Takes one sample per view pixel of x; the right end is excluded, and ends with equal
			// x yield an empty list.
			for (float i = reStar.x; i < rePoint.x; i += 1) {
				float j = resK * i + resB;
				// View coordinates are divided by scale and rounded up to image pixels, then
				// clamped to the last column and row. Example: scale 2, i=101, j=50.5 gives
				// (51,26).
				int ri = (int) Math.ceil(i / scale);
				int rj = (int) Math.ceil(j / scale);
				if (ri >= _Owner.getViewWidth()) {
					ri = _Owner.getViewWidth() - 1;
				}
				if (rj >= _Owner.getViewHeight()) {
					rj = _Owner.getViewHeight() - 1;
				}
				Point ppp = new Point();
				ppp.set(ri, rj);
				pointList.add(ppp);// 温度点的整数坐标
				PointF pp = new PointF();
				pp.set(i, j);
				pointFList.add(pp);// 温度点的实际坐标
			}
			// 实际偏移
			int square_width = _Owner.getWidth();
			// Converts each sample in place from the zoomed view into frame pixels: x' = (offset +
			// x)/(z*W)*W, which equals (offset + x)/z. Example: W=100, z=2 gives offset 50, and
			// x=20 becomes 35. pointList holds frame pixels from here on, while pointFList keeps
			// view points at the same indices.
			int square_height = _Owner.getHeight();
			float z = _Owner.getZoom();
			float x_offset = square_width * (z - 1) / 2;
			float y_offset = square_height * (z - 1) / 2;
			for (Point ppp : pointList) {
				float x = (x_offset + ppp.x) / (z * square_width);
				int new_x = (int) (x * square_width);
				float y = (y_offset + ppp.y) / (z * square_height);
				int new_y = (int) (y * square_height);
				ppp.set(new_x, new_y);
			}
			// Index 0 holds the maximum and index 1 the minimum. With independent emissivity, each
			// value is recomputed from its raw AD value through ADToTemperature.
			TemperaturePoint[] temperaturePoint = irFrame
					.getMaxMinTemperaturePoint(_Owner, pointList);// 获取温度点的信息
			if (temperaturePoint != null && temperaturePoint[0] != null) {// 获取最大温度
				if (_IndependentEmissivity) temperaturePoint[0].setValue(ADToTemperature(temperaturePoint[0].getAdValue()));
				if (temperaturePoint[1] != null) {// 获取最小温度
					if (_IndependentEmissivity) temperaturePoint[1].setValue(ADToTemperature(temperaturePoint[1].getAdValue()));
					PointF[] pointF = new PointF[2];
					boolean isFoundMax = false, isFoundMin = false;
					// Finds the sample whose frame pixel equals each extreme and takes the view
					// point at the same index. The search stops once both are found; until then, a
					// later sample on the same pixel replaces an earlier match.
					for (int i = 0; i < pointList.size(); i++) {
						Point point = pointList.get(i);
						if (temperaturePoint[0].getPoint().x == point.x) {
							if (temperaturePoint[0].getPoint().y == point.y) {
								isFoundMax = true;
								pointF[0] = pointFList.get(i);
							}
						}
						if (temperaturePoint[1].getPoint().x == point.x) {
							if (temperaturePoint[1].getPoint().y == point.y) {
								isFoundMin = true;
								pointF[1] = pointFList.get(i);
							}
						}
						if (isFoundMax && isFoundMin) {
							break;
						}
					}
					// An extreme that is not matched nulls its marker, which makes both draw
					// methods skip the triangles.
					if (isFoundMax) {
						_MaxTemperaturePoint = temperaturePoint[0];
						maxTempMarker = new TrianglePointMarker(viewWidth, viewHeight, 0);//创建最大温度marker
						TrianglePointMarker tempMarker = (TrianglePointMarker) maxTempMarker;
						tempMarker.setNotifyText(temperaturePoint[0].toString());//设置温度点坐标和温度值
						PointF point = new PointF();
						point.set(pointF[0].x, pointF[0].y);
						maxTempMarker.createMarker(point);//设置温度点的实际坐标
					} else {
						maxTempMarker = null;
					}
					if (isFoundMin) {
						_MinTemperaturePoint = temperaturePoint[1];
						minTempMarker = new TrianglePointMarker(viewWidth, viewHeight, 2);//创建最小温度marker
						TrianglePointMarker tempMarker = (TrianglePointMarker) minTempMarker;
						tempMarker.setNotifyText(temperaturePoint[1].toString());//设置温度点坐标和温度值
						PointF point = new PointF();
						point.set(pointF[1].x, pointF[1].y);
						minTempMarker.createMarker(point);//设置温度点的实际坐标
					} else {
						minTempMarker = null;
					}
					// Listeners are notified only when the frame returned both a maximum and a
					// minimum.
					onMarkerUpdate();//通知标记更新
				}
			}
		}
	}

	@Override
	public void drawToImage(Canvas canvas, float zoom) {
		// Draws into a canvas at the given zoom by dividing view coordinates by zoom. It uses the
		// shared MarkerPaint.LinePaint, whose colour is changed here. Unlike drawMarker, the name
		// is always drawn, at text size 18.
		final Paint paint = MarkerPaint.LinePaint;
		paint.setAntiAlias(true);
		paint.setColor(markerColor);
		canvas.drawLine(startPointF.x / zoom, startPointF.y / zoom, endPointF.x / zoom, endPointF.y / zoom,
				paint);
		if (isDrawTempPoint) {
			if (maxTempMarker != null && minTempMarker != null) {
				maxTempMarker.setDrawOrientation(mCurrentOrientation);
				minTempMarker.setDrawOrientation(mCurrentOrientation);
				maxTempMarker.setMarkerColor(markerColor);
				minTempMarker.setMarkerColor(markerColor);
				maxTempMarker.drawToImage(canvas, zoom);
				minTempMarker.drawToImage(canvas, zoom);
			}
		}
		marker_name_brush.setAntiAlias(true);
		marker_name_brush.setColor(markerColor);
		marker_name_brush.setTextSize(SizeFormat.formatSize(18f));
		float textWidth = marker_name_brush
				.measureText(this.getMarkerName());
		// 获得  FontMetrics的高度。
		Paint.FontMetrics metrics = marker_name_brush.getFontMetrics();
		float textHeight = metrics.descent - metrics.ascent;
		// 获得绘制显示的坐标
		float showLeft = endPointF.x / zoom + 6;
		// Same placement rule as drawMarkerName, applied to the end point after division by zoom.
		float showTop = endPointF.y / zoom - 6;
		if (showTop - textHeight < 0) {
			showTop = textHeight;
		}
		if (showLeft + textWidth > viewWidth / scale) {
			showLeft = viewWidth / zoom - textWidth;
		}
		canvas.save();
		canvas.drawText(this.getMarkerName(), showLeft, showTop,
				marker_name_brush);
		canvas.restore();
	}

	@Override
	public IR.ObraLin.Marker.Marker toFileMarker(int scale) {
		// Endpoints are divided by this.scale and truncated. At orientation 270 the axes turn: x'
		// = y/scale and y' = (viewWidth - x)/scale. Example: viewWidth 800, scale 2 and start
		// (100,300) give (150,350).
		Point pointA = new Point();
		Point pointB = new Point();
		int pointA_x = (int)(startPointF.x / this.scale);
		int pointA_y = (int)(startPointF.y / this.scale);
		int pointB_x = (int)(endPointF.x / this.scale);
		int pointB_y = (int)(endPointF.y / this.scale);
		if (_Owner.getOrientation() == 270) {
			pointA_x = (int)(startPointF.y / this.scale);
			pointA_y = (int)((viewWidth - startPointF.x) / this.scale);
			pointB_x = (int)(endPointF.y / this.scale);
			pointB_y = (int)((viewWidth - endPointF.x) / this.scale);
		}
		// The int parameter multiplies the stored coordinates.
		pointA.x = pointA_x * scale;
		pointA.y = pointA_y * scale;
		pointB.x = pointB_x * scale;
		pointB.y = pointB_y * scale;
		return new IR.ObraLin.Marker.LineMarker(getMarkerName(), this._IndependentEmissivity, this._Emissivity, new Point[]{pointA, pointB});
	}


	@Override
	public Object getOrgMarker() {
		Point pointA = new Point();
		Point pointB = new Point();
		int pointA_x = Math.round(startPointF.x / this.scale);
		int pointA_y = Math.round(startPointF.y / this.scale);
		int pointB_x = Math.round(endPointF.x / this.scale);
		int pointB_y = Math.round(endPointF.y / this.scale);
		// Same zoom-offset mapping as refreshMarker, but rounded instead of truncated. Example:
		// width 100, zoom 2 and point x 20 give 35. No orientation turn is applied here.
		int org_width = _Owner.getWidth();
		int org_height =  _Owner.getHeight();
		float zoom =  _Owner.getZoom();
		float x_offset = org_width * (zoom - 1) / 2f;
		float y_offset = org_height * (zoom - 1) / 2f;
		int org_pointA_x = Math.round((pointA_x + x_offset) / (org_width * zoom) * org_width);
		int org_pointA_y = Math.round((pointA_y + y_offset) / (org_height * zoom) * org_height);
		int org_pointB_x = Math.round((pointB_x + x_offset) / (org_width * zoom) * org_width);
		int org_pointB_y = Math.round((pointB_y + y_offset) / (org_height * zoom) * org_height);
		// Each coordinate is clamped into 0..size-1; the upper clamp is applied only when the size
		// is positive.
		if (org_pointA_x < 0)
			org_pointA_x = 0;
		if (org_pointA_x >= org_width && org_width > 0)
			org_pointA_x = org_width - 1;
		if (org_pointA_y < 0)
			org_pointA_y = 0;
		if (org_pointA_y >= org_height && org_height > 0)
			org_pointA_y = org_height - 1;

		if (org_pointB_x < 0)
			org_pointB_x = 0;
		if (org_pointB_x >= org_width && org_width > 0)
			org_pointB_x = org_width - 1;
		if (org_pointB_y < 0)
			org_pointB_y = 0;
		if (org_pointB_y >= org_height && org_height > 0)
			org_pointB_y = org_height - 1;

		pointA.set(org_pointA_x, org_pointA_y);
		pointB.set(org_pointB_x, org_pointB_y);
		return new Point[]{pointA, pointB};
	}
}
