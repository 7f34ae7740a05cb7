/*
 * Stand-in for the Baidu Mobile Stats SDK's StatService, which can't be had here. It has only the
 * calls the app makes, and they report nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	/**
	 * Empty here, unlike Baidu's SDK, which records page statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
