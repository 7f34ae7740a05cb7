/*
 * A menu for choosing what kind of local content to upload into a target folder: pictures, video,
 * music or general files. It reads the destination space, folder ids and folder names from the
 * intent extras. A tapped tile forwards them to ImageUpActivity, to UpSelecActivity with a "med"
 * or "muc" file type, or to UpDirectoryListViewActivity. Each tile swaps to a highlighted icon
 * while pressed and back on release, and onStart restores all four normal icons. Every launch
 * first checks that external storage is mounted; if it is not, updateDate shows a toast asking for
 * an SD card.
 */
package com.zalvozo.ent7cbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.utils.androidutil.AllProgressbar;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 文件上传选择文件类型
 * 
 */
public class UpActivity extends BaseActivity {

	/** 上传 */
	private ImageView uploadButton;
	private ImageView reback; // 返回键

	private Context context;
	private String homeSpace; // 传递进来的space_id

	private LinearLayout uppic; // 选择图片
	private LinearLayout upmed; // 选择视频
	private LinearLayout upmuc; // 选择音乐
	private LinearLayout upfile; // 选择文件
	private ImageView uppics; // 选择图片
	private ImageView upmeds; // 选择视频
	private ImageView upmucs; // 选择音乐
	private ImageView upfiles; // 选择文件

	// 上传
	MyApplication myApp;
	private String fpid; // 父节点目录
	// 多项选择的数据
	private String fpids;
	private String fpnames;
	protected List<Map<String, Object>> selFileList;
	/**
	 * Static handle set to the most recently created instance in onCreate, so other screens can
	 * reach this one.
	 */
	public static UpActivity upactivity;

	public List<Map<String, Object>> getSelFileList() {
		return selFileList;
	}

	public void setSelFileList(List<Map<String, Object>> selFileList) {
		this.selFileList = selFileList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up);
		context = this;
		upactivity = this;
		myApp = (MyApplication) getApplicationContext();
		// 传值过来
		homeSpace = getIntent().getStringExtra("space_id");
		// Parent folder of the upload; fpids and fpnames carry the folder path ids and names,
		// passed on unchanged.
		fpid = getIntent().getStringExtra("fpid"); // 父节点目录
		fpids = getIntent().getStringExtra("fpids");
		fpnames = getIntent().getStringExtra("fpnames");

		uppic = (LinearLayout) findViewById(R.id.up_uppic);
		// Returning false leaves the touch unconsumed, so the click listener set later still fires
		// after the icon swap.
		uppic.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// uppics is assigned further down in onCreate, but touches only arrive after
					// onCreate finishes, so the field is set by then.
					uppics.setImageResource(R.drawable.photo_se);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					uppics.setImageResource(R.drawable.photo);
				}
				return false;
			}

		});
		upmed = (LinearLayout) findViewById(R.id.up_upmed);
		upmed.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					upmeds.setImageResource(R.drawable.video_se);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					upmeds.setImageResource(R.drawable.video);
				}
				return false;
			}

		});
		upmuc = (LinearLayout) findViewById(R.id.up_upmuc);
		upmuc.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					upmucs.setImageResource(R.drawable.music_se);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					upmucs.setImageResource(R.drawable.music);
				}
				return false;
			}

		});
		upfile = (LinearLayout) findViewById(R.id.up_upfile);
		upfile.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					upfiles.setImageResource(R.drawable.file_se);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					upfiles.setImageResource(R.drawable.file);
				}
				return false;
			}

		});
		uppics = (ImageView) findViewById(R.id.up_uppics);
		upmeds = (ImageView) findViewById(R.id.up_upmeds);
		upmucs = (ImageView) findViewById(R.id.up_upmucs);
		upfiles = (ImageView) findViewById(R.id.up_upfiles);
		reback = (ImageView) findViewById(R.id.reback);
		reback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpActivity.this.finish();
			}
		});


		uppic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upimage();

			}

		});

		upmed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upselect("med");
			}

		});
		upmuc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upselect("muc");
			}

		});

		upfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upfile();
			}

		});
	}

	@Override
  protected void onStart() {
	  super.onStart();
    // Resets all four icons each time the screen becomes visible, which covers a press that ended
    // without ACTION_UP, such as a cancelled gesture.
    upmeds.setImageResource(R.drawable.video);
    upmucs.setImageResource(R.drawable.music);
    upfiles.setImageResource(R.drawable.file);
    uppics.setImageResource(R.drawable.photo);
  }

	/**
	 * what 1 shows a round progress dialog, 2 dismisses it and 3 shows the SD-card toast; other
	 * values are ignored.
	 */
	Handler updateDate = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AllProgressbar
						.showRoundProcessDialog(UpActivity.this, R.layout.proressbar);
				break;

			case 2:
				AllProgressbar.cutRoundProcessDialog();
				break;

			case 3:
				ShowDialog.showMessageInToast(UpActivity.this, "请插入SD卡",true);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 图片跳转
	 */
	private void upimage() {
		// String.valueOf turns a missing extra into the text "null" instead of passing a null
		// value on.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			IntentUtil.start_activity(this, ImageUpActivity.class,
					new BasicNameValuePair("space_id", String
							.valueOf(homeSpace)), new BasicNameValuePair("fpid",
							String.valueOf(fpid)), new BasicNameValuePair("fpids",
							String.valueOf(fpids)), new BasicNameValuePair(
							"fpnames", String.valueOf(fpnames)));
		} else {
			Message msg = new Message();
			msg.what = 3;
			updateDate.sendMessage(msg);
		}
	}

	/**
	 * 文件跳转
	 */
	private void upfile() {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			IntentUtil
					.start_activity(this, UpDirectoryListViewActivity.class,
							new BasicNameValuePair("space_id", String
									.valueOf(homeSpace)),
							new BasicNameValuePair("fpid", String.valueOf(fpid)),
							new BasicNameValuePair("fpids", String
									.valueOf(fpids)), new BasicNameValuePair(
									"fpnames", String.valueOf(fpnames)));
		} else {
			Message msg = new Message();
			msg.what = 3;
			updateDate.sendMessage(msg);
		}
	}

	/**
	 * 视频音频跳转
	 * 
	 */
	private void upselect(String fileType) {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			// fileType tells UpSelecActivity whether to list video ("med") or music ("muc").
			IntentUtil.start_activity(this, UpSelecActivity.class,
					new BasicNameValuePair("space_id", String
							.valueOf(homeSpace)), new BasicNameValuePair("fpid",
							String.valueOf(fpid)), new BasicNameValuePair("fpids",
							String.valueOf(fpids)), new BasicNameValuePair(
							"fileType", fileType), new BasicNameValuePair(
							"fpnames", String.valueOf(fpnames)));
		} else {
			Message msg = new Message();
			msg.what = 3;
			updateDate.sendMessage(msg);
		}
	}

	/**
	 * 实现物理按钮
	 */
	@Override
	public void onBackPressed() {
		// Closes the screen directly with finish instead of going through the default back
		// handling.
		super.finish();
	}
}
