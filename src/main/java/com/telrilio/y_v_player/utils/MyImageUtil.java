/*
 * Loads each picture off the main thread on a two-thread pool after checking a 4 MiB in-memory LRU
 * keyed by path or URL; local videos also go through a PNG file per video and a set of file names
 * whose frame could not be read. Every request tags its ImageView with the key first, and the
 * result is posted back to the main thread and set only if the tag still holds that key.
 */
package com.telrilio.y_v_player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.model.VideoType;
import com.telrilio.y_v_player.service.SetupService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Loads thumbnails off the main thread: pictures from the web, and frames of the videos on the device,
// which are kept as files in the "covers" folder that SetupService fills.
public class MyImageUtil {

	public static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();

	private final Context mContext;
	private final File mCacheDir;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	/**
	 * The cache is sized in bytes, not entries: a 320×240 frame at 4 bytes per pixel counts
	 * 307,200 bytes, so about 13 such frames fit in 4,194,304.
	 */
	private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	// videos whose frame could not be read, so that they are not tried again
	private final ConcurrentHashMap<String, Object> mFailedImages = new ConcurrentHashMap<String, Object>();

	public MyImageUtil(Context context) {
		mContext = context.getApplicationContext();
		mCacheDir = mContext.getDir("covers", Context.MODE_PRIVATE);
	}

	public ConcurrentHashMap<String, Object> getFailedImages() {
		return mFailedImages;
	}

	/**
	 * Each character other than letters, digits, '.', '_' and '-' becomes '_', so
	 * "/sdcard/DCIM/beach.mp4" gives "_sdcard_DCIM_beach.mp4.png".
	 */
	public static String getVideoFilename(String videoPath) {
		return videoPath.replaceAll("[^A-Za-z0-9._-]", "_") + ".png";
	}

	/**
	 * Any other type, null included, loads the artwork URL; only MEDIA uses the path, and only it
	 * passes isAnimate on.
	 */
	public void loadImageByType(String type, String path, String artwork, ImageView image, boolean isAnimate) {
		if (VideoType.MEDIA.name().equals(type)) {
			loadImageLocalVideo(path, image, isAnimate);
		} else {
			loadImage(artwork, image);
		}
	}

	public void loadImage(final String url, final ImageView image) {
		load(url, image, false, new BitmapSource() {
			@Override
			public Bitmap get() throws Exception {
				// Runs on a pool thread; a bad URL or network error throws and load logs it, while
				// an undecodable stream gives null, and both leave the view unchanged.
				InputStream in = new URL(url).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		});
	}

	public void loadImageLocalVideo(final String path, final ImageView image, boolean isAnimate) {
		load(path, image, isAnimate, new BitmapSource() {
			@Override
			public Bitmap get() {
				String filename = getVideoFilename(path);
				if (mFailedImages.containsKey(filename)) {
					return null;
				}
				File file = new File(mCacheDir, filename);
				Bitmap bmp = SetupService.retrieveData(file);
				// With no saved file the frame is read from the video itself, then either saved
				// for next time or its name recorded so later calls return null at once.
				if (bmp == null) {
					bmp = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
					if (bmp == null) {
						mFailedImages.put(filename, filename);
					} else {
						SetupService.cacheData(bmp, file);
					}
				}
				return bmp;
			}
		});
	}

	private interface BitmapSource {
		Bitmap get() throws Exception;
	}

	private void load(final String key, final ImageView image, final boolean isAnimate, final BitmapSource source) {
		// The tag is set before the empty check, so a pending load for an earlier key no longer
		// matches and cannot overwrite this view.
		image.setTag(R.id.image, key);
		if (TextUtils.isEmpty(key)) {
			return;
		}
		Bitmap cached = mMemoryCache.get(key);
		if (cached != null) {
			image.setImageBitmap(cached);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				try {
					bmp = source.get();
				} catch (Exception e) {
					Log.i("MyImageUtil", "cannot load " + key + ": " + e);
				}
				if (bmp == null) {
					return;
				}
				// Cached before posting, so the next request for this key is served from memory
				// even if this view has moved on.
				mMemoryCache.put(key, bmp);
				final Bitmap result = bmp;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// the view may have been reused for another row meanwhile
						if (key.equals(image.getTag(R.id.image))) {
							image.setImageBitmap(result);
							if (isAnimate) {
								// Only results that came from the pool fade in; a memory hit above
								// is set without animation.
								image.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
							}
						}
					}
				});
			}
		});
	}
}
