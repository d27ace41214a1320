package com.talnolix.mcard.ui.blur;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

/**
 * Takes a blurred, tinted picture of a screen so the next screen can show it as its background.
 */
public class BlurBehind {
	private static final int RADIUS = 12;
	private static BlurBehind instance;
	private Bitmap blurred;

	public static synchronized BlurBehind getInstance() {
		if (instance == null) instance = new BlurBehind();
		return instance;
	}

	/** @return the last blurred picture, or null when none was taken */
	public Drawable getBlurImage(Resources resources) {
		return blurred == null ? null : new BitmapDrawable(resources, blurred);
	}

	public void execute(final Activity activity, View view, final int tintColor, final OnBlurCompleteListener listener) {
		// A view not laid out yet (zero width or height) gives no picture, and null is then passed
		// on to Blur.apply.
		final Bitmap shot = view.getWidth() > 0 && view.getHeight() > 0
				? Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888) : null;
		// The view is drawn here on the calling thread. Only the blur and the tint run in the
		// background.
		if (shot != null) view.draw(new Canvas(shot));
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap result = Blur.apply(activity, shot, RADIUS);
				// The tint is painted over the whole blurred picture. A null result is returned
				// untinted.
				if (result != null) new Canvas(result).drawColor(tintColor);
				return result;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// This runs on the main thread. The picture is replaced, even by null, before the
				// listener runs, so getBlurImage called in the callback sees the new one.
				blurred = result;
				listener.onBlurComplete();
			}
		}.execute();
	}
}
