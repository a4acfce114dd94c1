/*
 * Decodes local thumbnail or source images on a shared two-thread pool and keeps them in a
 * path-keyed map of soft references, which the system may clear under memory pressure. displayBmp
 * checks the cache first and answers at once on the calling thread; otherwise it decodes in the
 * background and posts the result to the main thread.
 */
package cn.melvirio.simpleshopping.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片（缩略图）加载与内存缓存
 */
public class BitmapCache {
	private static final int MAX_SIZE = 256;
	/**
	 * Static, so every BitmapCache instance shares the same two worker threads.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(2);
	private Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params);
	}

	/**
	 * 显示图片：有缩略图时加载缩略图，否则加载缩小后的原图；回调的params[0]为thumbPath
	 */
	public void displayBmp(final ImageView iv, final String thumbPath,
			final String sourcePath, final ImageCallback callback) {
		final boolean hasThumb = !TextUtils.isEmpty(thumbPath);
		// The cache key is the thumbnail path whenever one is given, so a bitmap decoded from the
		// source after a failed thumbnail decode is still stored under the thumbnail path.
		final String path = hasThumb ? thumbPath : sourcePath;
		if (TextUtils.isEmpty(path)) {
			return;
		}
		Bitmap cached = getCached(path);
		if (cached != null) {
			// 已缓存：立即回调
			if (callback != null) {
				callback.imageLoad(iv, cached, thumbPath);
			}
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				if (hasThumb) {
					bmp = BitmapFactory.decodeFile(thumbPath);
				}
				if (bmp == null && !TextUtils.isEmpty(sourcePath)) {
					bmp = decodeSmall(sourcePath);
				}
				if (bmp != null) {
					synchronized (imageCache) {
						imageCache.put(path, new SoftReference<Bitmap>(bmp));
					}
				}
				final Bitmap bitmap = bmp;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							// The callback still runs when decoding failed, receiving a null
							// bitmap.
							callback.imageLoad(iv, bitmap, thumbPath);
						}
					}
				});
			}
		});
	}

	private Bitmap getCached(String path) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(path);
			return ref == null ? null : ref.get();
		}
	}

	/** 按比例缩小解码，边长不超过约MAX_SIZE的两倍 */
	private Bitmap decodeSmall(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample size while the next halving still keeps both sides at least 256; e.g.
		// 3000x2000 stops at sample 4, which decodes to 750x500.
		while (opts.outWidth / (sample * 2) >= MAX_SIZE
				&& opts.outHeight / (sample * 2) >= MAX_SIZE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
