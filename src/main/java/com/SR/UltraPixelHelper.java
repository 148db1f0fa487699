/*
 * Enlarges infrared frames by interpolating their pixel grids through the native bilinear2
 * routine. The frame's FrameData values are measured, a larger target array is allocated, the
 * native call fills it, and a new IRFrame is built that keeps the source type, frame_index and
 * date. A frame is returned only when the native status is 0; every other path returns null. One
 * shared instance is created on the first call to getInstance.
 */
package com.SR;

import IR.ObraLin.FrameData;
import IR.Rensabex.IRFrameJNI;

import com.ixbeza.ir.vision.IRFrame;

public class UltraPixelHelper {

	private static UltraPixelHelper instance;

	public static UltraPixelHelper getInstance()
	{
		if (instance == null) {
			instance = new UltraPixelHelper();
		}
		return instance;
	}
	
	private UltraPixelHelper()
	{
		
	}
	
	/**
	 * 以指定的宽或高倍率放大图片
	 * @param zoom 放大的倍率
	 * @param frame 待放大的帧
	 * @return 图片
	 */
	public IRFrame zoom(IRFrame frame, float zoom)
	{
		if (frame == null) {
			return null;
		}
		
		try {
			FrameData frameData = frame.getFrameData();
			int[][] value = frameData.getValues();
			if (value == null) {
				return null;
			}

			int height = value.length;
			if (height <= 0) {
				return null;
			}

			int width = value[0].length;
			if (width <= 0) {
				return null;
			}

			// Target sizes are truncated products, so a 120x160 grid at zoom 1.5 gets a 180x240
			// target, and a zoom below 1 gives a smaller target array.
			int[][] value2 = new int[(int) (height * zoom)][(int) (width * zoom)];
			int state = zoom(value, value2);
			if (state == 0) {
				// The new array is passed to the constructor, set again, and also assigned to
				// irFrame.values, so the frame and its data hold the same array.
				FrameData frameData2 = new FrameData(frameData.type, value2, frameData.frame_index, frameData.date);
				frameData2.setValues(value2);
				IRFrame irFrame = new IRFrame(frameData2);
				irFrame.values = value2;
				return irFrame;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * 放大图片，采用双线性差值方法
	 * @param value 待处理的像素数据
	 * @param value2 处理后的像素数据
	 * @return 0成功，其他为失败
	 */
	public int zoom(int[][] value, int[][] value2) {
		// Returns -99 for a null array; otherwise the native status is passed through unchanged,
		// and the callers here treat only 0 as success.
		if (value == null || value2 == null) {
			return -99;
		}
		return IRFrameJNI.getInstance().bilinear2(value, value2);
	}

	
	/**
	 * 放大两倍，采用双线性差值方法
	 * @return 图片
	 */
	public IRFrame zoom(IRFrame frame)
	{
		return zoom(frame, 2.0f);
	}
	
	/**
	 * 放大两倍，采用双线性差值方法，同时新图片的等效分辨率提高两倍
	 * @return 图片
	 */
	public IRFrame zoomResolution(IRFrame frame)
	{
		if (frame == null) {
			return null;
		}
		
		FrameData frameData = frame.getFrameData();
		int[][] value = frameData.getValues();
		
		int zoom = 2;
		int orientation = frame.getFrameData().orientation;
		
		int height = value.length;
		if (height <= 0) {
			return null;
		}

		int width = value[0].length;
		if (width <= 0) {
			return null;
		}
		
		// The factor is fixed at 2, so a 120x160 grid becomes 240x320.
		int[][] value2 = new int[height * zoom][width * zoom];
		int state = zoom(value, value2);
		if (state == 0) {
			FrameData frameData2 = new FrameData(frameData.type, value2, frameData.frame_index, frameData.date);
			frameData2.setValues(value2);
			IRFrame irFrame = new IRFrame(frameData2);
			irFrame.values = value2;
			return irFrame;
		}else {
			return null;
		}
		    
	}
}
