/*
 * Shows the start screen, checks for an app update when online and then routes to the login, home
 * or guide screen. onStart reads the saved login values; with a network, a worker thread fetches
 * update info and, after a 3000 ms delay, sends handler a message code that either goes straight
 * on or shows one of two update dialogs. Without a network it finishes and calls startto at once.
 * version, read from CheckUpdateDao.getVersion before any message on the online path, is what
 * startto compares against the installed version code.
 */
package com.zalvozo.ent7cbox.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.biz.CheckUpdateDao;
import com.zalvozo.ent7cbox.biz.TransportDao;
import com.zalvozo.ent7cbox.entity.CheckUpdate;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.Tools;
import com.zalvozo.ent7cbox.widget.ShowDialogs;
import com.tendcloud.tenddata.TCAgent;

/**
 * Activity 起始页
 * 
 */
public class SplashActivity extends BaseActivity {
	private Context context;
	private SharedPreferences preferences;
	/**
	 * Stays 0 until the update check sets it; the offline branch of startto does not read it.
	 */
	private int version = 0;
	private CheckUpdateDao checkUpdateDao;
	private CheckUpdate checkUpdate;
	// 登录参数
	private String username;
	private String userpwd;
	private String uid;
	private Dialog dlgs;

	private TransportDao rTransportDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		preferences = this.getSharedPreferences("entuserInfo",
				Context.MODE_PRIVATE);
		username = preferences.getString("username", "");
		userpwd = preferences.getString("password", "");
		uid = preferences.getString("ent_uid", "");
		checkUpdateDao = new CheckUpdateDao(context);
		if (NetConnection.isNetworkAvailable(context)) {
			new Thread(runnable).start();
		} else {
			// finish only marks the activity to close, so startto can still start the next screen
			// from it; each exit path calls finish before startto in the same way.
			finish();
			startto();
		}

	}

	private void startto() {
		// A saved username means a logged-in user, so the download and upload services start
		// before the next screen opens.
		if (!username.equals("")) {
			rTransportDao = new TransportDao(context, uid);
			rTransportDao.startDownservice();
			rTransportDao.startUpservice();
		}
		if (NetConnection.isNetworkAvailable(context)) {
			int loacl = Tools.getAppVersionCode(context);
			// Example: installed code 12 and version 12 lead to login or home; version 11 leads to
			// GuideActivity, handed the installed code 12.
			if (loacl == version) {
				if (username.equals("")) {
					IntentUtil.start_activity(this, LoginActivity.class);
				} else {
					IntentUtil.start_activity(this, HomeActivity.class);
				}
			} else {
				IntentUtil.start_activityto(this, GuideActivity.class, loacl);
			}
		} else {
			if (username.equals("")) {
				IntentUtil.start_activity(this, LoginActivity.class);
			} else {
				IntentUtil.start_activity(this, HomeActivity.class);
			}
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1: the check threw or reported a code other than "0", so the app goes on without a
			// dialog.
			case 1:
				finish();
				startto();
				break;
			// 2: optional update; confirming starts the update and goes on, cancelling just goes
			// on.
			case 2:
				try {
					String value = context.getResources().getString(
							R.string.checkupadateon);
					dlgs = ShowDialogs.createDubDialog(
							SplashActivity.this, value);
					Button sure_button = (Button) dlgs
							.findViewById(R.id.edit_dialog_username_ok);
					sure_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							doubleFragmentsone();
							dlgs.cancel();
						}
					});
					Button cancle_button = (Button) dlgs
							.findViewById(R.id.edit_dialog_username_cancel);
					cancle_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							cancleButton();
							dlgs.cancel();
						}
					});
					dlgs.show();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				break;
			// 3: only a confirm button, which starts the update without calling startto, so the
			// app does not move on from this screen.
			case 3:
				try {
					String value = context.getResources().getString(
							R.string.checkupadateontwo);
					dlgs = ShowDialogs.createSigDialog(SplashActivity.this,
							value);
					Button sures_button = (Button) dlgs
							.findViewById(R.id.edit_dialog_username_ok);
					sures_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							siginFragments();
							dlgs.cancel();
						}
					});
					dlgs.show();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				break;
			}

		};
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				checkUpdate = checkUpdateDao.checkUpdate();
				// The handler was created on the main thread, so this delayed block and the
				// dialogs it triggers run there, 3000 ms after the check returns.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							version = checkUpdateDao.getVersion(context);
							if (checkUpdate.getCode().equals("0")) {
								int localCode = Tools
										.getAppVersionCode(context);
								// Example: installed code 5 with isupdate "7" gives 5 < 7 and
								// message 3; isupdate "5" gives message 2. A non-numeric isupdate
								// throws and leads to message 1.
								if (localCode < Integer.parseInt(checkUpdate
										.getIsupdate())) {
									Message msg = new Message();
									msg.what = 3;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);
								}
							} else {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				}, 3000);

			} catch (Exception e1) {
				version = checkUpdateDao.getVersion(context);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	};

	public void doubleFragmentsone() {
		finish();
		checkUpdateDao.startUpdate(checkUpdate, context);
		startto();
	}

	public void cancleButton() {
		finish();
		startto();
	}

	public void siginFragments() {
		checkUpdateDao.startUpdate(checkUpdate, context);
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session hooks; each call here is paired with the matching pause call in
		// onPause.
		StatService.onResume(this);
		Log.e("tongji", "baidu");
		TCAgent.onResume(this);
		Log.e("tongji", "TC");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		TCAgent.onPause(this);
	}

}
