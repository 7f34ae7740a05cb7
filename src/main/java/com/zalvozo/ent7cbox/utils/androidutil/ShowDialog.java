package com.zalvozo.ent7cbox.utils.androidutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast messages. Callable from any thread: off the main thread the toast is posted to it.
 */
public class ShowDialog {

	/**
	 * @param isLong true shows the toast for the long duration, false for the short one
	 */
	public static void showMessageInToast(final Context context, final String message,
			final boolean isLong) {
		final int duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, duration).show();
				}
			});
		}
	}
}
