/*
 * Wraps a broadcast receiver whose action comes from the subclass's getTag. startWatch and
 * stopWatch register and unregister it with the stored context, and each matching broadcast calls
 * the listener if one is set.
 */
package com.zalvozo.ent7cbox.utils.androidutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalvozo.ent7cbox.interfaces.EntTransPortFace;

/**
 * Listens for the broadcast whose action is getTag() and tells the listener on the main thread.
 */
public abstract class BaseWatcher {
	private Context mContext;
	private EntTransPortFace.onTransPortListen mListener;
	private InnerRecevier mRecevier;
	/**
	 * Guards both directions: registering twice would add a second receiver, and unregistering a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean isWatching = false;

	public BaseWatcher(Context context) {
		mContext = context;
		mRecevier = new InnerRecevier();
	}

	/**
	 * The broadcast action this watcher listens for.
	 */
	public abstract String getTag();

	public void setonTransPortListen(EntTransPortFace.onTransPortListen listener) {
		mListener = listener;
	}

	public void startWatch() {
		if (!isWatching) {
			mContext.registerReceiver(mRecevier, new IntentFilter(getTag()));
			isWatching = true;
		}
	}

	/**
	 * Safe to call again when already stopped.
	 */
	public void stopWatch() {
		if (isWatching) {
			mContext.unregisterReceiver(mRecevier);
			isWatching = false;
		}
	}

	class InnerRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The listener may be set before or after startWatch; broadcasts that arrive while
			// none is set are dropped.
			if (mListener != null) {
				mListener.onTransPortListen();
			}
		}
	}
}
