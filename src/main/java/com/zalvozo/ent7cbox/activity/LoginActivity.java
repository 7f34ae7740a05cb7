/*
 * Runs the login screen: a button click checks connectivity and starts a worker thread that calls
 * LoginDao.login with the typed username and password. Results come back as Message codes to
 * mHandler on the main thread. Code 0 closes this screen and opens HomeActivity, and every other
 * code shows a toast. The back key does not close the screen directly but shows a
 * DoubleButtonFragment, and only its doubleFragmentsthree callback finishes the activity and calls
 * settingDao.exit. The context and activity fields are set in onCreate and are read later by the
 * handler, the runnable and the click and key handlers.
 */
package com.zalvozo.ent7cbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.biz.LoginDao;
import com.zalvozo.ent7cbox.biz.SettingDao;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;
import com.zalvozo.ent7cbox.view.DoubleButtonFragment;

public class LoginActivity extends BaseActivity implements DoubleButtonFragment.doubleFragments{
	private Context context;
	private Activity activity;
	private SettingDao settingDao; //退出用
	
	private Button loginButton;
	private EditText usernameEdit;// 用户名
	private EditText pwdEdit;// 密码

	private String username;
	private String password;
	private LoginDao loginDao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Both fields hold this activity and must be set before SettingDao is built and before any
		// click can reach the runnable or handler, which read context.
		context=this;
		activity=this;
		settingDao = new SettingDao(context, activity);
		loginButton=(Button)findViewById(R.id.log_button);
		// The activity itself is the listener, so clicks arrive in the onClick override below.
		loginButton.setOnClickListener(this);
		usernameEdit = (EditText) findViewById(R.id.log_name_txt);
		pwdEdit = (EditText) findViewById(R.id.log_pwd_txt);
	}

    
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may finish the
	 * activity and show toasts. Codes 1 to 11 are never sent from this class; mHandler is also
	 * passed to LoginDao.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String code="";
			Resources res=context.getResources();
			String errorcode=res.getString(R.string.logincode);
			switch (msg.what) {
			case 0:
				// The login screen is finished before HomeActivity starts, so going back from home
				// does not return here.
				LoginActivity.this.finish();
				IntentUtil.start_activity(LoginActivity.this,
						HomeActivity.class);
				break;
			case 1:
				code=res.getString(R.string.logincode1);
				ShowDialog.showMessageInToast(context,code, true);
				break;
			case 2:
				code=res.getString(R.string.logincode2);
				ShowDialog.showMessageInToast(context,code, true);
				break;
			case 3:
				code=res.getString(R.string.logincode3);
				ShowDialog.showMessageInToast(context,code, true);
				break;
			case 4:
				code=res.getString(R.string.logincode4);
				ShowDialog.showMessageInToast(context,code, true);
				break;
			
			case 5:
				code=res.getString(R.string.logincode5);
				ShowDialog.showMessageInToast(context,code, true);
				
				break;
			case 6:
				code=res.getString(R.string.logincode6);
				ShowDialog.showMessageInToast(context,code, true);
				break;
			case 7:
				code=res.getString(R.string.input_email);
				ShowDialog.showMessageInToast(context,code, true);
				break;
			case 8:
				code=res.getString(R.string.input_pwd);
				ShowDialog.showMessageInToast(context,code, true);
				break;	
			case 9:
				code=res.getString(R.string.sure_email);
				ShowDialog.showMessageInToast(context,code, true);
				break;	
			case 10:
				code=res.getString(R.string.username_long);
				ShowDialog.showMessageInToast(context,code, true);
				break;
			case 11:
				code=res.getString(R.string.sure_pwd);
				ShowDialog.showMessageInToast(context,code, true);
				break;	
			// Code 12, posted by the runnable when login throws, ends up here with the
			// logindefinal text.
			default:
				code=res.getString(R.string.logindefinal);
				ShowDialog.showMessageInToast(context,code, true);
				break;
			}
		}
	};

	/**
	 * Each run posts exactly one message: 0 when login returns true, 12 on any exception; when it
	 * returns false, LoginDao has posted the reason.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				username = usernameEdit.getText().toString();
				password = pwdEdit.getText().toString();
				loginDao = new LoginDao(context, username, password, mHandler);
				// MyApplication.checkpwd is cleared before message 0 is posted, so it is already
				// false when HomeActivity starts.
				if (loginDao.login()) {// 调用登录接口
					MyApplication.checkpwd=false;
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 12;
				mHandler.sendMessage(msg);
			}
		}
	};
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId())
		{
			
			case R.id.log_button:
				if(NetConnection.isConnect(context))
				{
					// Each click starts a new thread, so every tap runs its own login call.
					new Thread(runnable).start();
				}
				else
				{
					String message=context.getResources().getString(R.string.not_connect);
					ShowDialog.showMessageInToast(context, message, true);
				}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open unless the dialog's
		// exit callback runs.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			String top=context.getResources().getString(R.string.exit);
			String bottom=context.getResources().getString(R.string.see);
			// The exit and see strings become the dialog's two texts, and the 3 is passed to the
			// fragment unchanged.
			DoubleButtonFragment fr=new DoubleButtonFragment(context,top,bottom,3);
			fr.show(getSupportFragmentManager(), null);		
			break;
		default:
			result=super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	/**
	 * This callback and the others left empty do nothing here, so only doubleFragmentsthree has an
	 * effect.
	 */
	@Override
	public void doubleFragmentsone(){
	
	}
	@Override
	public void doubleFragmentstwo(){

	}
	
	@Override
	public void doubleFragmentsthree(){
		// The activity is finished first and then settingDao.exit is called.
		this.finish();
		settingDao.exit(); //调用应用的退出
	}

	
	@Override
	public void doubleFragmentsfour(){
		
	}
	
	@Override
	public void cancleButton() {

	}
}
