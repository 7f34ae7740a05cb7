/*
 * Base activity that throws away any saved instance state, hides the title bar and reads the user
 * id stored under "ent_uid" in the "entuserInfo" preferences. On start, if the shared
 * MyApplication.checkpwd flag is set, it clears the flag and opens CheckPwdActivity unless the
 * stored password value for that user is "0". Subclasses inherit an empty click handler and
 * defaultFinish, which calls the framework finish directly and skips any finish override.
 */
package com.zalvozo.ent7cbox.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.zalvozo.ent7cbox.activity.CheckPwdActivity;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.biz.SettingPwdDao;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	
	private Activity activity;
	private Context context;
	private SharedPreferences sharedPreferences;
	private SettingPwdDao settingPwdDao;
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Nulling the bundle before super.onCreate means the framework restores nothing, so a
		// recreated activity starts from a fresh state instead of rebuilding saved fragments.
		if (savedInstanceState != null) {
			savedInstanceState = null;
		}
		Log.e("savedInstanceState", "父activity 的 savedInstanceState"
				+ savedInstanceState);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity=this;
		context=this;
		
		sharedPreferences=context.getSharedPreferences("entuserInfo", MODE_PRIVATE);
		settingPwdDao=new SettingPwdDao(context);
		// Falls back to an empty string when no user id is stored, and onStart passes that value
		// to getuserpwd unchanged.
		uid=sharedPreferences.getString("ent_uid", "");
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    if (MyApplication.checkpwd) {
	    	// The flag is cleared before the password lookup, so one setting of the flag opens the
	    	// password screen at most once, whichever activity starts first.
	    	MyApplication.checkpwd = false;
    		// Only the exact value "0" skips the password screen; any other stored value opens it.
    		if (!settingPwdDao.getuserpwd(uid).equals("0")) {
	    		IntentUtil.start_activity(activity, CheckPwdActivity.class);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	public void defaultFinish(){
		super.finish();
	}

	@Override
	public void onClick(View v) {
	}
}
