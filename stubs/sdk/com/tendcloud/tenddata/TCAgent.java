/*
 * Stand-in for the TalkingData analytics SDK's TCAgent, which can't be had here. It has only the
 * calls the app makes, and they report nothing.
 */
package com.tendcloud.tenddata;

import android.app.Activity;

public class TCAgent {

	/**
	 * Empty here, unlike TalkingData's SDK, which records the page visit.
	 */
	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
