/*
 * Static helpers that build snapshot bitmaps from IR frames. The frame image is upscaled to at
 * least 320 px high, IRAnalyzeView markers are drawn onto it, and it is rotated. The IRMarkerView
 * text, the palette strip (via IRAdapter.drawPalette) and an optional logo are then added. Markers
 * go on before rotation so they match frame coordinates; the text goes on after, so it sits
 * upright at the top left. Also provides a PixelCopy screenshot of a view, a palette image lookup
 * for UVC cameras and JPEG thumbnail saving.
 */
package IR.TelroNo;

import IR.GaltaTec.IRAdapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.ir.camera.uvc.UvcManager;
import com.ixbeza.ir.vision.IRFrame;
import com.ixbeza.util.BitmapUtil;
import com.ixbeza.xframe.infras.util.LogUtil;

import irs.ThermalDI.PaletteDrawableData;
import irs.TinView.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SnapshotHandler {

	/**
	 * Plain variant with no markers or text overlay; the raw frame is passed to BitmapUtil.saveBmp
	 * before scaling.
	 */
	public static Bitmap takeCoverImage(IRAdapter irAdapter, IRFrame irFrame) {
		Bitmap src = irFrame.getImage(irAdapter);
		BitmapUtil.saveBmp(src);
		if (src.getHeight() < 320) {
			// Example: height 240 scales both axes by 320/240, about 1.333, keeping the aspect
			// ratio.
			float scale = 320f / src.getHeight();
			src = BitmapUtil.scale(src, scale, scale);
		}
		Bitmap coverImage = BitmapUtil.rotate(irAdapter.getOrientation(), src);
		// Null unless the camera type is IRUSB_UVC; the result is passed to drawPalette as is.
		Bitmap paletteImageBitmap = createPaletteImage();
		irAdapter.drawPalette(coverImage, paletteImageBitmap);
		// add drawable resource
		Canvas canvas = new Canvas(coverImage);
		Bitmap logoBitmap = getLogo();
		if (null != logoBitmap) {
			// The logo is scaled to 80 px wide and placed 8 px in from the bottom-right corner.
			float sca = 80.f / logoBitmap.getWidth();
			logoBitmap = BitmapUtil.small(logoBitmap, sca);
			
			// bottom right
			
			canvas.drawBitmap(logoBitmap, coverImage.getWidth()
					- logoBitmap.getWidth() - 8, coverImage.getHeight()
					- logoBitmap.getHeight() - 8, null);
			
		}

		return coverImage;

	}

	public static Bitmap takeCoverImage(IRAdapter irAdapter, IRFrame irFrame,
			IRAnalyzeView irAnalyzeView, IRMarkerView irMarkerView) {
		// Same as the full variant with the palette drawn.
		return takeCoverImage(irAdapter, irFrame, irAnalyzeView, irMarkerView, true);
	}

	/**
	 * Minimum output height in pixels; it is compared against the bitmap height.
	 */
	private static final float WIDTH_MIN = 320.0f;
	public static Bitmap takeCoverImage(IRAdapter irAdapter, IRFrame irFrame,
			IRAnalyzeView irAnalyzeView, IRMarkerView irMarkerView, boolean drawPalette) {
		Bitmap src = irFrame.getImage(irAdapter);
		float scale = 0;
		// When upscaling, the marker scale is adjusted by the height ratio. Example: view scale 2,
		// height 240 gives 480 / 320 = 1.5. A scale of 0 means the default drawing. irAnalyzeView
		// may be null; the scale then stays 0.
		if (src.getHeight() < WIDTH_MIN) {
			if (irAnalyzeView != null)
				scale = irAnalyzeView.getScale() * src.getHeight();
			float sca = WIDTH_MIN / src.getHeight();
			src = BitmapUtil.scale(src, sca, sca);
			scale /= src.getHeight();
		}
		// The markers are drawn on the unrotated, upscaled image.
		if (irAnalyzeView != null) {
			if (scale > 0)
				irAnalyzeView.drawMarkerToCoverImage(src, scale);
			else
				irAnalyzeView.drawMarkerToCoverImage(src);
		}
		Bitmap coverImage = BitmapUtil.rotate(irAdapter.getOrientation(), src);
		// Drawn after rotation, so the text box lands at the top left of the final image.
		if (irMarkerView != null)
			irMarkerView.drawToCoverImage(coverImage);
		if(drawPalette){
			Bitmap paletteImageBitmap = createPaletteImage();
			
			// add color palette
			irAdapter.drawPalette(coverImage, paletteImageBitmap);
		}
		
		// add drawable resource
		Canvas canvas = new Canvas(coverImage);
		Bitmap logoBitmap = getLogo();
		if (null != logoBitmap) {
			float sca = 80.f / logoBitmap.getWidth();
			logoBitmap = BitmapUtil.small(logoBitmap, sca);

			// bottom right
			canvas.drawBitmap(logoBitmap, coverImage.getWidth()
					- logoBitmap.getWidth() - 8, coverImage.getHeight()
					- logoBitmap.getHeight() - 8, null);
		}

		return coverImage;
	}

	public static Bitmap getLogo() {
		return null;
	}
	private static final int LOGO_IMAGE_WIDTH = 80;


	/**
	 * 获取view区域带UI界面的截图
	 * 无法在监听回调时调用
	 * @param view
	 * 		需裁剪的view
	 * @return Bitmap
	 */
	public static Bitmap takeCoverImage(View view) {
		// The view's context must be an Activity; below Android O the result is null.
		Window window = ((Activity) (view.getContext())).getWindow();
		Bitmap bitmap = null;
		CountDownLatch latch = new CountDownLatch(1);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int[] location = new int[2];
				view.getLocationInWindow(location);
				// The view's bounds in window coordinates, used as the region PixelCopy copies.
				Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
				bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				AtomicBoolean flag = new AtomicBoolean(false);
				PixelCopy.request(window, rect, bitmap,
						copyResult -> {
							flag.set(copyResult == PixelCopy.SUCCESS);
							latch.countDown();
						},
						new Handler(Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
							}
						});
				latch.await(3, TimeUnit.SECONDS);
				// A failed copy or the 3-second timeout leaves the flag false and yields null.
				if (flag.get()) {
					return bitmap;
				}
			}
		} catch (Exception ex) {
			// Any exception is logged and null is returned.
			LogUtil.e(ex.getMessage());
		}

		return null;
	}

	/**
	 * 仿照takeCoverImage(IRAdapter irAdapter, IRFrame irFrame,IRAnalyzeView irAnalyzeView, IRMarkerView irMarkerView, boolean drawPalette){}实现
	 * @param irAdapter
	 * 	用于绘制色条
	 * @param coloredIrFrameBitmap
	 * 	数据帧
	 * @param rotate
	 * 	旋转角度，0为不旋转
	 * @param irAnalyzeView
	 * 	温度测量点
	 * @param irMarkerView
	 * 	绘制选区信息气泡
	 * @param isDrawPalette
	 * 	是否绘制预览色条
	 * @return
	 * 	Bitmap
	 */
	public static Bitmap takeCoverImage(IRAdapter irAdapter, Bitmap coloredIrFrameBitmap, int rotate,
				IRAnalyzeView irAnalyzeView, IRMarkerView irMarkerView, boolean isDrawPalette) {
		if(coloredIrFrameBitmap == null){
			return null;
		}
		Bitmap src = coloredIrFrameBitmap;
		float scale = 0;
		// Same scale adjustment as the frame-based variant.
		if (src.getHeight() < WIDTH_MIN) {
			if (irAnalyzeView != null)
				scale = irAnalyzeView.getScale() * src.getHeight();
			float sca = WIDTH_MIN / src.getHeight();
			src = BitmapUtil.scale(src, sca, sca);
			scale /= src.getHeight();
		}
		if (irAnalyzeView != null) {
			if (scale > 0)
				irAnalyzeView.drawMarkerToCoverImage(src, scale);
			else
				irAnalyzeView.drawMarkerToCoverImage(src);
		}

		// A rotation of 0 keeps the image as is.
		if(rotate != 0){
			src = BitmapUtil.rotate(rotate, src);
		}

		Bitmap coverImage = src;

		if (irMarkerView != null)
			irMarkerView.drawToCoverImage(coverImage);
		if(isDrawPalette){
			Bitmap paletteImageBitmap = createPaletteImage();

			// add color palette
			irAdapter.drawPalette(coverImage, paletteImageBitmap);
		}

		// add drawable resource
		Canvas canvas = new Canvas(coverImage);
		Bitmap logoBitmap = getLogo();
		if (null != logoBitmap) {
			float sca = LOGO_IMAGE_WIDTH * 1f / logoBitmap.getWidth();
			logoBitmap = BitmapUtil.small(logoBitmap, sca);

			// bottom right
			canvas.drawBitmap(logoBitmap, coverImage.getWidth()
					- logoBitmap.getWidth() - 8, coverImage.getHeight()
					- logoBitmap.getHeight() - 8, null);
		}

		return coverImage;
	}

	public static Bitmap createPaletteImage(){
		// The camera type comes from a string resource; only "IRUSB_UVC" yields a bitmap, and only
		// when the UVC manager has drawable data.
		String activityType=GenieApplication.getContext().getString(R.string.CamareType);
		if(activityType.equals("IRUSB_UVC")){
			PaletteDrawableData drawableData = UvcManager.getUvcManagerInstance().getPaletteDrawableData();
			if(drawableData != null){
				return BitmapFactory.decodeResource(GenieApplication.getContext().getResources(), drawableData.getImg());

			}
		}
		return null;
	}

	/**
	 * Writes the bitmap as JPEG at quality 50; a null bitmap does nothing and a path that cannot
	 * be opened only prints the stack trace.
	 */
	public static void saveThumbnail(Bitmap bitmap, String path){
		if(bitmap != null){
			File file = new File(path);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
