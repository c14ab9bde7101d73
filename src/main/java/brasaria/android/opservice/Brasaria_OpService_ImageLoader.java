/*
 * Fetches an image from a URL on a new background thread, decodes it shrunk by a power-of-two
 * sample, then posts the result to the main looper to set it on the view. The view's tag holds the
 * URL of its latest request, so a late answer for an older URL is dropped. decodeBitmap is also
 * used alone to test image bytes held in memory and to shrink them.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.net.URL;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * Loads images from their URLs off the UI thread and sets them on the UI thread.
 */
public class Brasaria_OpService_ImageLoader {
	public Brasaria_OpService_ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView, final int size) {
		// The tag records the latest URL asked for this view; the posted check compares against
		// it, so a view reused for another image keeps the newer one.
		imageView.setTag(url);
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					// Any failure (bad URL, network, bytes that are not an image) leaves bitmap
					// null, and then nothing is set on the view.
					bitmap = decodeBitmap(Brasaria_Go_Http.readAll(new URL(url).openStream()), size);
				} catch (Exception e) {
					Logs.e("info", "DisplayImage " + url + " is error, e == " + e);
				}
				final Bitmap image = bitmap;
				// An ImageView may only be touched on the main thread, so the result goes through
				// a Handler bound to the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// 视图已用于其它图片时不再设置
						if (image != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(image);
						}
					}
				});
			}
		}).start();
	}

	/** 解码图片，缩小到约size像素；不是图片时为null */
	public static Bitmap decodeBitmap(byte[] data, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Bytes that do not decode as an image leave no bounds, so null is returned.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample doubles while halving the longer side once more still stays at or above size.
		// Example: 1000x600 with size 200 gives 1000/2=500, then 1000/4=250, and both pass;
		// 1000/8=125 fails, so the sample is 4 and the result is about 250x150.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
