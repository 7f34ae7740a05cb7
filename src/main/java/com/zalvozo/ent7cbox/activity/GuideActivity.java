/*
 * Shows a swipeable set of full-screen guide images from Constant.ids, with a dot that slides to
 * mark the current page. The page listener animates the dot from the old page to the new one, then
 * posts delayed messages to handler that show the start button on the last page and hide it on
 * leaving. When the network is up, the start button records the version on a background thread,
 * then opens the login screen if no username is saved and the home screen otherwise. The back key
 * does nothing here.
 */
package com.zalvozo.ent7cbox.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.adapter.GuidePagerAdapter;
import com.zalvozo.ent7cbox.config.Constant;
import com.zalvozo.ent7cbox.db.CheckUpdateTable;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;
import com.zalvozo.ent7cbox.utils.androidutil.Tools;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	private ImageView open;
	private ImageView curDot;
	private ViewPager pager;
	private int offset;
	/**
	 * One page is built per image id, so ids.length - 1 is the last page index.
	 */
	private int[] ids = Constant.ids;
	private List<View> guides = new ArrayList<View>();
	private int curPos = 0;
	private String username;
	private SharedPreferences preferences;
	/**
	 * Passed as text to CheckUpdateTable.insertVersion when the start button is pressed.
	 */
	private int state;
	private final static int TO_THE_END = 0;
	private final static int LEAVE_FROM_END = 1;
	private final static int LEAVE_TO_HOME = 2;
	/**
	 * While this is true, scrolling on the last page posts LEAVE_TO_HOME.
	 */
	boolean home = false;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		preferences = getSharedPreferences("entuserInfo", 0);
		username = preferences.getString("username", "");
		context = this;
		state = getIntent().getIntExtra("state", 0);
		// 将图片装载到数组中
		for (int i = 0; i < ids.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(ids[i]);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			guides.add(iv);
		}
		curDot = (ImageView) findViewById(R.id.cur_dot);
		open = (ImageView) findViewById(R.id.open);
		// 点击“开始体验”按钮进入登录/主页面
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetConnection.isNetworkAvailable(GuideActivity.this)) {
					ShowDialog.showMessageInToast(GuideActivity.this, "网络异常",
							true);
				} else {
					new Thread() {
						@Override
						public void run() {
							super.run();
							// 记录版本号
							CheckUpdateTable checkUp = new CheckUpdateTable();
							checkUp.insertVersion(context,"" + state);
						}
					}.start();
					// 用户名为空则进入登录页面，否则直接进入主页面
					if (username.equals("")) {
						IntentUtil.start_activity(GuideActivity.this,
								LoginActivity.class);
					} else {
						IntentUtil.start_activity(GuideActivity.this,
								HomeActivity.class);
					}
					finish();
				}
			}
		});
		// 获取小红点的宽度
		ViewTreeObserver vto = curDot.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Reads the dot's width before every draw into offset, the step between page
				// positions; it stays 0 until the first draw. Returning true lets the draw
				// proceed.
				offset = curDot.getWidth();
				return true;
			}
		});
		// 实例化适配器
		GuidePagerAdapter adapter = new GuidePagerAdapter(guides);
		pager = (ViewPager) findViewById(R.id.contentPager);
		// 装配数据
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 将当前image索引offset位置
			@Override
			public void onPageSelected(int position) {
				// moveCursorTo runs before curPos is updated, so it still animates from the
				// previous page, and the leave-from-end check below also sees the previous page.
				moveCursorTo(position);
				if (position == ids.length - 1) {
					// Messages are handled 100 ms later. Reaching the last page shows the button,
					// and leaving it hides the button.
					handler.sendEmptyMessageDelayed(TO_THE_END, 100);
				} else if (curPos == ids.length - 1) {
					handler.sendEmptyMessageDelayed(LEAVE_FROM_END, 100);
				}
				curPos = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (position == ids.length - 1 && home) {
					handler.sendEmptyMessageDelayed(LEAVE_TO_HOME, 100);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	public void onPageSelected(int position) {
		if (position < ids.length - 1) {
			home = false;
			open.setVisibility(View.INVISIBLE);
		} else if (position == ids.length - 1) {
			home = true;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == TO_THE_END) {
				open.setVisibility(View.VISIBLE);
			} else if (msg.what == LEAVE_FROM_END) {
				open.setVisibility(View.INVISIBLE);
			} else if (msg.what == LEAVE_TO_HOME) {
				// 记录版本号
				int localversionCode = Tools.getAppVersionCode(GuideActivity.this);
				SharedPreferences preferences_n = getSharedPreferences(
						"ndsuserInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences_n.edit();
				editor.putString("versionCode", String.valueOf(localversionCode));
				editor.commit();
				finish();
				IntentUtil.start_activity(GuideActivity.this, LoginActivity.class);
			}
		};
	};

	private void moveCursorTo(int position) {
		// Example: with a 20 px dot moving from page 1 to page 2, the dot slides from x 20 to 40
		// over 300 ms, and fillAfter keeps it there.
		TranslateAnimation anim = new TranslateAnimation(offset * curPos,
				offset * position, 0, 0);
		anim.setDuration(300);
		anim.setFillAfter(true);
		curDot.startAnimation(anim);
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}

}
