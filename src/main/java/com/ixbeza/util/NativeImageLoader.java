/*
 * One lazily made instance wraps the inherited memory cache with lookups that return weak
 * references, and with removal of every entry for one file path.
 */
package com.ixbeza.util;

import android.graphics.Bitmap;

import com.FenviZa.BitmapLruCache;

import java.lang.ref.WeakReference;

/**
 * The app-wide bitmap cache of the gallery's thumbnails: one BitmapLruCache for every screen.
 */
public class NativeImageLoader extends BitmapLruCache {
    private static NativeImageLoader mInstance;

    public static synchronized NativeImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new NativeImageLoader();
        }
        return mInstance;
    }

    public WeakReference<Bitmap> getMemoryCacheBitmap(String key) {
        Bitmap bitmap = getBitmapFromMemCache(key);
        // A miss returns null rather than an empty reference, so callers must check both.
        return bitmap == null ? null : new WeakReference<Bitmap>(bitmap);
    }

    /**
     * Drops the file's cached bitmaps, the plain one and each sized one ("<w>X<h><path>"), so the
     * next load reads the file again.
     */
    public void refreshNativeImage(String path) {
        if (path == null) {
            return;
        }
        for (String key : mMemoryCache.snapshot().keySet()) {
            // The part of the key before the path must be empty or like 200X200: for path /a/b.jpg
            // the key 200X200/a/b.jpg is removed but /x/a/b.jpg stays.
            if (key.endsWith(path) && key.substring(0, key.length() - path.length()).matches("(-?\\d+X-?\\d+)?")) {
                removeLruCache(key);
            }
        }
    }
}
