package com.zalvozo.ent7cbox.utils.androidutil;

import android.app.Activity;
import android.content.Intent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Starts screens. Each name/value pair becomes a String extra; with no pairs the intent carries no
 * extras at all.
 */
public class IntentUtil {

	public static void start_activity(Activity activity, Class<?> cls,
			BasicNameValuePair... name) {
		activity.startActivity(getIntent(activity, cls, name));
	}

	/**
	 * The int goes in as the extra "state".
	 */
	public static void start_activityto(Activity activity, Class<?> cls, int state) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("state", state);
		activity.startActivity(intent);
	}

	/**
	 * Request code 1, the code the pickers' onActivityResult expects.
	 */
	public static void start_activityforresulet(Activity activity, Class<?> cls,
			BasicNameValuePair... name) {
		activity.startActivityForResult(getIntent(activity, cls, name), 1);
	}

	private static Intent getIntent(Activity activity, Class<?> cls,
			BasicNameValuePair... name) {
		Intent intent = new Intent(activity, cls);
		for (BasicNameValuePair pair : name) {
			intent.putExtra(pair.getName(), pair.getValue());
		}
		return intent;
	}
}
