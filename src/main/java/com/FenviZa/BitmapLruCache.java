package com.FenviZa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.collection.LruCache;

import com.ixbeza.xframe.infras.util.LogUtil;
import com.ixbeza.util.NativeImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class BitmapLruCache {
	/**
	 * 默认缓存最大20M
	 */
	private int defaultSize = 20 * 1024 * 1024;
	protected LruCache<String, Bitmap> mMemoryCache;

	public BitmapLruCache() {
		int maxMemory = getCacheSize(defaultSize);
		
		// Every entry is weighed by sizeOf, so eviction keeps the byte total within maxMemory.
		mMemoryCache = new LruCache<String, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number of items.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}
	
	public BitmapLruCache(int cacheSize) {
		int maxMemory = getCacheSize(cacheSize);
		mMemoryCache = new LruCache<String, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number of items.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}
	
	private int getCacheSize(int cacheSize){
		// While there is heap headroom, the budget is capped by it (max heap minus what is already
		// allocated), so the cache cannot exceed what the heap can still grow into. With a 64 MB max
		// heap and 50 MB allocated, a 20 MB request becomes 14 MB.
		int overRunMeme = (int) Runtime.getRuntime().maxMemory() - (int) Runtime.getRuntime().totalMemory();
		// Zero or negative sizes fall back to the 20 MB default.
		int maxMemory = cacheSize <= 0 ? defaultSize : cacheSize;
		if(overRunMeme > 0 && maxMemory > overRunMeme){
			maxMemory = overRunMeme;
		}
		return maxMemory;
	}
	/**
	 * 释放内存
	 */
	public void release() {
		LogUtil.e("BitmapLruCache release.");
		// Iterates a snapshot copy, so reading the live cache inside the loop does not disturb the
		// iteration.
		Set<Entry<String, Bitmap>> set = mMemoryCache.snapshot().entrySet();
		Entry<String, Bitmap> entry;
		Bitmap bitmap = null;
		String key = "";
		for (Iterator<Entry<String, Bitmap>> iterator = set.iterator(); iterator.hasNext();) {
			entry = iterator.next();
			key = entry.getKey().toString();
			bitmap = mMemoryCache.get(key);
		}
		// Clears every entry after the loop; the bitmaps themselves are not recycled here.
		mMemoryCache.evictAll();
	}

	/**
	 * 释放内存
	 *
	 * @param key 要释放的key值
	 */
	public void removeLruCache(String key) {
		LogUtil.e("BitmapLruCache removeLruCache.");
		if (key != null) {
			if (mMemoryCache.get(key) != null) {
				Bitmap bitmap = mMemoryCache.get(key);
				mMemoryCache.remove(key);
			}
		}
	}


	/**
	 * 加载图片
	 * 
	 * @param imgPath
	 *            完整的图片存储路径
	 * @return 图片
	 */
	public WeakReference<Bitmap> loadImage(String imgPath) {

		if (imgPath == null) {
			return null;
		}
		// The bare path is the key here, matching what is stored below.
		Bitmap bitmap = getBitmapFromMemCache(imgPath);
		if (bitmap == null && imgPath != null && new File(imgPath).exists()) {
			try {
				// Zero width and height make computeScale return 1, so the file is decoded at full
				// size.
				bitmap = decodeThumbBitmapForFile(imgPath, 0, 0);
				addBitmapToMemoryCache(imgPath, bitmap);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			// Callers get a weak reference; the cache keeps the strong one, so an evicted bitmap
			// can be collected.
			return new WeakReference<Bitmap>(bitmap);
		}
		return null;
	}

	/**
	 * 加载图片
	 * 
	 * @param imgPath
	 *            完整的图片存储路径
	 * @param reqWidth
	 *            需要加载的图片宽度
	 * @param reqHeight
	 *            需要加载的图片高度
	 * @return 图片
	 */
	public WeakReference<Bitmap> loadImage(String imgPath, int reqWidth, int reqHeight) {

		if (imgPath == null) {
			return null;
		}
		// Sized results are keyed by the requested dimensions plus the path, so a 100X100 and a
		// 200X200 decode of one file are stored apart.
		String imgPathKey = reqWidth +"X"+ reqHeight+imgPath;
		WeakReference<Bitmap> bm = NativeImageLoader.getInstance().getMemoryCacheBitmap(imgPathKey);
		if(bm != null){
			return bm;
		}
		// This lookup uses the bare path, so an unscaled bitmap cached by the one-argument loader
		// is returned as is, without resizing.
		Bitmap bitmap = getBitmapFromMemCache(imgPath);
		if (bitmap == null && imgPath != null && new File(imgPath).exists()) {
			try {
				bitmap = decodeThumbBitmapForFile(imgPath, reqWidth, reqHeight);
				addBitmapToMemoryCache(imgPathKey, bitmap);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}
		if (bitmap != null) {
			return new WeakReference<Bitmap>(bitmap);
		}
		return null;
	}

	/**
	 * 创建像素较小的图片
	 * 
	 * @param filePath
	 *            图片文件路径
	 * @param reqWidth
	 *            需求的图片宽度
	 * @param reqHeight
	 *            需求的图片高度
	 * @return
	 */
	private Bitmap decodeThumbBitmapForFile(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options without allocating pixels, which
		// feeds computeScale.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = computeScale(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 计算采样尺寸
	 * 
	 * @param options
	 *            Options
	 * @param reqWidth
	 *            需求的图片宽度
	 * @param reqHeight
	 *            需求的图片高度
	 * @return 试样尺寸
	 */
	private int computeScale(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// A zero in either dimension means no downsampling.
		if (reqWidth == 0 || reqHeight == 0) {
			return 1;
		}

		final int width = options.outWidth;
		final int height = options.outHeight;

		int inSampleSize = 1;
		if (width > reqWidth || height > reqHeight) {
			final int widthScale = Math.round((float) width / (float) reqWidth);
			final int heightScale = Math.round((float) height / (float) reqHeight);

			// The smaller ratio is taken, so the result stays at least as large as requested along
			// one side. For a 4000x3000 image and a 1000x1000 request, the scales are 4 and 3, so 3
			// is used.
			inSampleSize = widthScale < heightScale ? widthScale : heightScale;
		}
		return inSampleSize;
	}

	/**
	 * 缓存图片到内存缓冲中
	 * 
	 * @param key
	 *            指定缓存key值
	 * @param bitmap
	 *            指定缓存图片
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry under the key is kept; a second put is ignored, and null bitmaps are
		// never stored.
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 从内存缓冲中获取图片
	 * 
	 * @param key
	 *            指定缓存key值
	 * @return 对应图片
	 */
	protected Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		return mMemoryCache.get(key);
	}

}
