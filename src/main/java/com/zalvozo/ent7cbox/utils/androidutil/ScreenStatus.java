package com.zalvozo.ent7cbox.utils.androidutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen on/off watcher. These broadcasts are only delivered to receivers registered in code.
 */
public class ScreenStatus {
	private Context mContext;
	private ScreenStatusresevce mListener;
	private InnerRecevier mRecevier;
	private boolean isWatching = false;

	public interface ScreenStatusresevce {
		public void ScreenStatuson();

		public void ScreenStatusoff();
	}

	public ScreenStatus(Context context) {
		mContext = context;
		mRecevier = new InnerRecevier();
	}

	public void setScreenStatusListener(ScreenStatusresevce listener) {
		mListener = listener;
	}

	public void startWatch() {
		if (!isWatching) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			mContext.registerReceiver(mRecevier, filter);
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
			if (mListener == null) {
				return;
			}
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mListener.ScreenStatuson();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mListener.ScreenStatusoff();
			}
		}
	}
}
