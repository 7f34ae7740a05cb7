/*
 * Password settings screen with two rows, each of which closes this screen and opens
 * CheckPwdActivity. The on/off row first sets MyApplication.clearpwd to true, and the change row
 * passes a "change" extra instead. The back image only finishes the screen.
 */
package com.zalvozo.ent7cbox.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;

import org.apache.http.message.BasicNameValuePair;

public class MangerPwdActivity extends BaseActivity {
	private Context context;
	private Activity activity;
	private TableRow onOffPwd,changePwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manger_pwd);

		context = this;
		activity = this;

		ImageView reback = (ImageView) findViewById(R.id.reback);
		// The activity itself is the click listener for all three views; onClick passes each click
		// to BaseActivity before handling it here.
		reback.setOnClickListener(this);

		onOffPwd = (TableRow) findViewById(R.id.manager_pwd);
		changePwd = (TableRow) findViewById(R.id.change_pwd);
		onOffPwd.setOnClickListener(this);
		changePwd.setOnClickListener(this);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reback:
			finish();
			break;
		case R.id.manager_pwd:
			// 开启密码时
			activity.finish();
			// The flag is set before the next activity starts, so it already holds true when
			// CheckPwdActivity runs.
			MyApplication.clearpwd = true;
			IntentUtil.start_activity(activity, CheckPwdActivity.class);
			break;

		case R.id.change_pwd:
			activity.finish();
			//修改密码
			IntentUtil.start_activity(activity, CheckPwdActivity.class, new BasicNameValuePair("change", "change"));
			break;

		default:
			break;
		}
	}

}
