/*
 * Lets the user browse the server's folder tree, pick a destination folder and then copy or commit
 * a set of items into it. onCreate reads credentials from shared preferences and the item ids from
 * the intent, then starts DownloadStatesTask. That task calls getFolders off the UI thread and
 * passes the result through refreshStates to listviewload. Tapping a row pushes the parent onto
 * the pids and dirList stacks and reloads, while onBackPressed pops them. The confirm button runs
 * moveStatesTask, whose result goes to refreshHome to show a toast and close the screen. Fields
 * such as current, currentid, dst and count are shared by the tasks, listeners and back handling.
 */
package com.zalvozo.ent7cbox.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.adapter.FileMoveAdapter;
import com.zalvozo.ent7cbox.biz.FileListDao;
import com.zalvozo.ent7cbox.config.Constant;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.entity.base.BaseBean;
import com.zalvozo.ent7cbox.https.NdsSDK;
import com.zalvozo.ent7cbox.utils.androidutil.AbstractRestTasktwo;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;
import com.zalvozo.ent7cbox.widget.ShowDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择目标文件夹列表
 */
@SuppressLint("NewApi")
public class SubFileActivity extends BaseActivity {
	private ImageView backButton;// 返回标
	private FileMoveAdapter adapter;
	private Button mkdir, cancle; // 按钮
	Button move_sure;
	static Button sureButton;// 新建是否确认
	static Button cancelButton;// 新建是否取消
	private TextView title;
	private RelativeLayout relativeLayout;
	/**
	 * Id of the folder last opened as the destination, "0" at the top. onBackPressed parses it as
	 * an integer: a value above 0 walks up a level and anything else closes the screen.
	 * moveStatesTask sends it as the target.
	 */
	private String current = "0";
	ArrayList<FileBean> fileBeanList;
	private TextView loadingTextView;
	/**
	 * Set from the mkdir response; "0" triggers a reload of the current folder.
	 */
	private String code = ""; // 返回结果标志;

	private String spid;
	private String token; // 用户token
	private String utype;
	private String uid;// 用户标识
	private String role;

	/**
	 * Folder whose subfolders are listed. DownloadStatesTask reads it when it runs, so it must be
	 * assigned before execute.
	 */
	private String currentid = ""; // 当前文件夹id
	private String space;

	private List<FileBean> fileInfo = new ArrayList<FileBean>();
	private int orders;
	/**
	 * dirList and pids grow together, one entry per folder opened by a tap, holding that folder's
	 * parent path name and parent id.
	 */
	private List dirList = new ArrayList();
	private List<String> pids = new ArrayList<String>();
	private String pcurrentid;
	private String selPath;
	private final int ICON_LIST_DIALOG = 1;
	protected int titleIndex;

	/**
	 * Depth counter: -1 before the first load, 0 after onCreate's load, then up one per tap and
	 * down one per back press. After k taps, count is k and both stacks hold k entries.
	 */
	private int count = -1;
	String src = "";
	/**
	 * dst is the last tapped folder, or "1" before any tap; confirm refuses to run while it equals
	 * src.
	 */
	String dst = "1";
	private String fileId;
	/**
	 * Comma-separated ids of the items being moved, with a trailing comma. It is split in
	 * moveStatesTask and matched against each folder id in getFolders.
	 */
	String targets = "";
	EditText filename;
	public List<FileBean> listlib = new ArrayList<FileBean>(); // 文件列表
	ListView lv; // 文件列表

	Context contexts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_file_move);
			// Missing preferences fall back to empty credentials, user type "1", space "0" and
			// role "9999".
			SharedPreferences preference = getSharedPreferences("entuserInfo",
					MODE_PRIVATE);
			this.contexts = this;
			getIntent();

			uid = preference.getString("ent_uid", "");
			token = preference.getString("ent_utoken", "");
			utype = preference.getString("ent_utype", "1");
			space = preference.getString("space", "0");
			role = preference.getString("role", "9999");
			title = (TextView) findViewById(R.id.movefile_in);
			// Role "9999" picks the submit title here and the commit call in moveStatesTask; every
			// other role copies.
			if (role.equals("9999")) {
				title.setText(getResources().getString(R.string.sendsub));
			} else {
				title.setText(getResources().getString(R.string.copyto));
			}
			// The "current" extra becomes src, while the "src" extra becomes currentid, the folder
			// first listed.
			src = getIntent().getStringExtra("current");
			// 移动文件夹fid
			targets = getIntent().getStringExtra("fileId");
			// 移动的文件夹list
			fileBeanList = getIntent().getParcelableArrayListExtra("fileList");
			// 移动文件排列方式
			orders = getIntent().getIntExtra("orders", 0);
			// 默认0为根目录
			currentid = getIntent().getStringExtra("src");
			spid = getIntent().getStringExtra("spid");

			TextView slepathview = (TextView) findViewById(R.id.movefile_src);
			mkdir = (Button) findViewById(R.id.mk_dir);
			lv = (ListView) findViewById(R.id.movefile);
			relativeLayout = (RelativeLayout) findViewById(R.id.loading);
			loadingTextView = (TextView) findViewById(R.id.loading_text);
			mkdir.setOnClickListener(new DirOnclick());
			slepathview.setText(selPath);
			// A null or empty start folder falls back to "0".
			if (currentid == null || "".equals(currentid)) {
				currentid = "0";
			}
			if (currentid.equals("1")) {
			}
			try {
				// The network check only shows a toast; the load is started either way.
				if (!NetConnection.isNetworkAvailable(this)) {
					ShowDialog.showMessageInToast(contexts, getResources()
							.getString(R.string.nonetcon), true);
				}
				// Moves count from -1 to 0 for the starting level.
				count++;
				new DownloadStatesTask(this).execute();

			} catch (Exception ex) {
				ex.printStackTrace();
				Message msg = new Message();
				msg.what = 4;
				updateDate.sendMessage(msg);
				finish();
				return;
			}

			cancle = (Button) findViewById(R.id.sel_canl);
			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});

			move_sure = (Button) findViewById(R.id.move_button);
			move_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// src is the folder the items came from, so picking it as the destination
						// shows a toast instead of moving.
						if (src.equals(dst)) {

							ShowDialog.showMessageInToast(contexts, "此文件夹为原文件目录，操作失败",
									true);
						} else {
							if (!NetConnection
									.isNetworkAvailable(SubFileActivity.this)) {
								ShowDialog.showMessageInToast(contexts,
										getResources().getString(
												R.string.nonetcon), true);

							} else {
								new moveStatesTask(SubFileActivity.this)
										.execute();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Message msg = new Message();
						msg.what = 4;
						updateDate.sendMessage(msg);
						finish();
					}

				}
			});

			// 点击回退
			backButton = (ImageView) findViewById(R.id.reback);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
			Message message = new Message();
			message.what = 2;
			updateDate.sendMessage(message);

			Message msg = new Message();
			msg.what = 4;
			updateDate.sendMessage(msg);
		}
	}

	// 获取子文件夹列表
	private List<FileBean> getFolders(String fid) {

		// Returns an empty list when there is no network or the fetch throws, so the caller always
		// gets a non-null list from here.
		List<FileBean> open = new ArrayList<FileBean>();
		try {
			if (!NetConnection.isNetworkAvailable(this)) {
				ShowDialog.showMessageInToast(contexts, "网络异常！", true);
			} else {
				FileListDao fileDao = new FileListDao(contexts);

				// 获取文件列表
				List<FileBean> filelist = fileDao.getFileList(uid, token, utype,
						spid, fid, Constant.ORDERCOLUMN[0],
						Constant.ORDERTYPE[1]);
				for (int i = 0; i < filelist.size(); i++) {
					// A null mime type marks a folder. Any folder whose fid is one of the
					// comma-separated targets (which end in a comma) is hidden, so the items being
					// moved cannot be picked as their own destination.
					if (filelist.get(i).getFmime() == null
							&& ("," + targets).indexOf("," + filelist.get(i).getFid() + ",") < 0) {
						open.add(filelist.get(i));

					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Message msg = new Message();
			msg.what = 4;
			updateDate.sendMessage(msg);
			finish();
		}
		return open;
	}

	@Override
	public void onBackPressed() {

		try {
			// Going up needs current to parse to a positive id; "0" at the top closes the screen.
			// A non-numeric id throws NumberFormatException, which the catch turns into a failure
			// toast and finish.
			if (!NetConnection.isNetworkAvailable(this)) {
				ShowDialog.showMessageInToast(contexts, "网络异常！", true);
			} else if (Integer.parseInt(current) > 0) {

				TextView slepathview = (TextView) findViewById(R.id.movefile_src);
				// At depth 0 nothing is popped and pcurrentid keeps the value it last held.
				if (count == 0) {

				} else {
					// Pops the top entry: with count 2, index 1 is read and removed, and count
					// becomes 1.
					pcurrentid = pids.get(count - 1);

					slepathview.setText(dirList.get(count - 1).toString());
					dirList.remove(count - 1);
					pids.remove(count - 1);
				}
				count--;
				// Both ids are set to the parent so the reload lists it and a later confirm
				// targets it.
				current = pcurrentid;
				currentid = current;
				new DownloadStatesTask(this).execute();
			} else {
				finish();
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
			Message msgs = new Message();
			msgs.what = 2;
			updateDate.sendMessage(msgs);
			Message msg = new Message();
			msg.what = 4;
			updateDate.sendMessage(msg);
			finish();
		}

	}

	// 回调函数
	Handler updateDate = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 5:
				listviewload(listlib);
				break;
			case 3:
				// 操作成功提示
				ShowDialog.showMessageInToast(contexts, getResources()
						.getString(R.string.succ), false);
				break;
			case 4:
				// 操作失败提示
				ShowDialog.showMessageInToast(contexts, getResources()
						.getString(R.string.fail), false);
				break;
			case 6:
				// 根据结果展示跳转复制、移动文件结果
				if ("9999".equals(role)) {
					ShowDialog.showMessageInToast(contexts, getResources()
							.getString(R.string.filefull), false);
				} else {
					ShowDialog.showMessageInToast(contexts, getResources()
							.getString(R.string.spacefull), false);
				}
			}

		}
	};

	// 视图展示
	public void listviewload(List<FileBean> open) {
		try {
			this.listlib = open;

			// An empty list leaves the loading panel visible with the no-files text in place of
			// the list.
			if (listlib.size() < 1) {
				loadingTextView.setText(getResources().getString(
						R.string.nofile));
			} else {
				relativeLayout.setVisibility(View.INVISIBLE);
			}
			lv.setOnItemClickListener(new OnItemClick());
			lv.setOnItemLongClickListener(new OnItemLongClick());
			lv.setSelection(0);
			// 初始化自定义适配器
			adapter = new FileMoveAdapter(this);
			// A fresh adapter is built on each load, so earlier rows are not kept.
			adapter.appendToList(open);
			// 绑定适配器
			lv.setAdapter(adapter);
		} catch (Exception ex) {
			ex.printStackTrace();
			Message msg = new Message();
			msg.what = 4;
			updateDate.sendMessage(msg);
		}

	}

	// 刷新文件列表
	private void refreshStates(final List states) {
		// A null list from a failed background load leaves the previous rows in place.
		if (states != null) {
			listviewload(states);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads whatever folder currentid names when the activity is brought back with a new
		// intent.
		new DownloadStatesTask(this).execute();
	}

	// 展示操作结果，刷新主页并关闭
	public void refreshHome(String reust) {
		try {

			// Result "0" means success and refreshes the home screen, "1" means failure and "2"
			// means full storage. handleMessage is called directly, so the toast runs on the
			// calling thread at once rather than being queued.
			if ("0".equals(reust)) {

				HomeActivity.refreshNew();
				Message message = new Message();
				message.what = 3;
				updateDate.handleMessage(message);

			} else if ("1".equals(reust)) {
				Message message = new Message();
				message.what = 4;
				updateDate.handleMessage(message);
			} else if ("2".equals(reust)) {
				Message message = new Message();
				message.what = 6;
				updateDate.handleMessage(message);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This screen and the static SubSpaceActivity.subactivity are both closed for every
		// result, including unknown ones.
		finish();
		SubSpaceActivity.subactivity.finish();

	}

	// 新建文件夹
	class DirOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final Dialog dlg = ShowDialogs.creatEditDialog(contexts,
					getResources().getString(R.string.mkdir));
			dlg.show();
			filename = (EditText) dlg.findViewById(R.id.edit_dialog_input);
			// 设置edittext提示语
			filename.setHint("请输入名称");

			// The dialog buttons are kept in static fields, so each new dialog replaces the last
			// ones stored.
			sureButton = (Button) dlg.findViewById(R.id.edit_dialog_username_ok);
			cancelButton = (Button) dlg
					.findViewById(R.id.edit_dialog_username_cancel);

			// 确定新建
			sureButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (NetConnection
							.isNetworkAvailable(contexts)) {
						// 不为空，则判断是否包含特殊字符
						String filenames = filename.getText().toString()
								.trim();
						// The name has already been trimmed, so a name of only spaces counts as
						// empty.
						if (filenames.equals("") || filenames == null) {
							ShowDialog.showMessageInToast(contexts, "文件名不能为空",
									true);
						} else if ((filenames.indexOf("/") == -1)
								&& (filenames.indexOf("?") == -1)
								&& (filenames.indexOf("*") == -1)
								&& (filenames.indexOf(",") == -1)
								&& (filenames.indexOf(":") == -1)
								&& (filenames.indexOf("\\") == -1)
								&& (filenames.indexOf("\"") == -1)
								&& (filenames.indexOf("<") == -1)
								&& (filenames.indexOf(">") == -1)
								&& (filenames.indexOf("|") == -1)) {

							// 调用web接口进行文件夹的新建并返回code值
							// 创建sdk实例对象
							NdsSDK sdk = new NdsSDK();

							FileListDao fileDao = new FileListDao(contexts);
							// The folder is created inside currentid, the folder now on screen,
							// and a successful result reloads its listing.
							BaseBean base = fileDao.mkdir(uid, token, utype,
									spid, currentid, filenames, listlib);
							code = base.getCode();

							if ("0".equals(code)) {
								new DownloadStatesTask(SubFileActivity.this)
										.execute();
							} else {
								ShowDialog.showMessageInToast(contexts,
										getResources()
												.getString(R.string.fail),
										true);
							}
							// The dialog closes after any create attempt, but stays open after an
							// empty name or a forbidden character so the user can edit it.
							dlg.cancel();

						} else {
							ShowDialog.showMessageInToast(contexts,
									getResources().getString(
											R.string.nospecial)
											+ "<>|", true);
						}
					} else {
						ShowDialog.showMessageInToast(contexts, getResources()
								.getString(R.string.nonetcon), true);
					}
				}
			});

			// 取消新建
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});

		}
	}

	private class moveStatesTask extends
			AbstractRestTasktwo<String, Void, String> {
		private Map<String, String> message;

		public moveStatesTask(Activity activity) {
			super(activity);
		}

		@Override
		protected String doInBackground(String... params) {

			// String.split drops the trailing empty element, so "a,b," gives two ids.
			String[] target = targets.split(",");
			FileListDao fileDao = new FileListDao(contexts);
			String result;
			if (!role.equals("9999")) {
				result = fileDao.copy(uid, token, utype, current, target);
			} else {
				result = fileDao.commit(uid, token, utype, spid, current,
						target);
			}
			return result;
		}

		@Override
		protected void refresh(String reust) {

			// Runs with the server's result string and hands it to refreshHome.
			refreshHome(reust);
		}
	}

	private class DownloadStatesTask extends
			AbstractRestTasktwo<String, Void, List<FileBean>> {
		private Map<String, String> message;

		public DownloadStatesTask(Activity activity) {
			super(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading panel and hides the list until refresh makes the list visible
			// again.
			relativeLayout.setVisibility(View.VISIBLE);
			lv.setVisibility(View.INVISIBLE);
		}

		@Override
		protected List doInBackground(String... arg0) {
			List list = null;
			try {

				// Any exception is swallowed and null is returned, which refreshStates ignores.
				list = getFolders(currentid);

			} catch (Exception ex) {

			}
			return list;
		}

		@Override
		protected void refresh(List<FileBean> result) {
			refreshStates(result);
			lv.setVisibility(View.VISIBLE);
		}
	}

	// 文件名点击事件
	class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			try {
				if (!NetConnection.isNetworkAvailable(SubFileActivity.this)) {
					ShowDialog.showMessageInToast(contexts, "网络异常！", true);
				} else {
					// A tapped folder becomes the current destination, the listed folder and dst
					// all at once.
					FileBean bean = listlib.get(position);
					current = bean.getFid();
					bean.getFmime();
					String fid = bean.getFid();
					// 文件父id获取
					pcurrentid = bean.getFpid();
					String fpname = bean.getFpnames();
					String fname = bean.getFname();
					// The path label is the parent path name followed by the folder name; for
					// example, "/docs/" and "2024" show "/docs/2024".
					selPath = fpname + fname;
					// Pushes before count is incremented, keeping count equal to the stack size.
					dirList.add(fpname);
					pids.add(pcurrentid);
					TextView slepathview = (TextView) findViewById(R.id.movefile_src);
					slepathview.setText(selPath);
					dst = fid;
					currentid = fid;
					try {
						++count;
						new DownloadStatesTask(SubFileActivity.this).execute();
					} catch (Exception ex) {
						ex.printStackTrace();
						Message msg = new Message();
						msg.what = 4;
						updateDate.sendMessage(msg);
						finish();
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
				Message msgs = new Message();
				msgs.what = 2;
				updateDate.sendMessage(msgs);
				Message msg = new Message();
				msg.what = 4;
				updateDate.sendMessage(msg);
				finish();
			}
		}

	}

	// 长按动作
	class OnItemLongClick implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Records the pressed row; returning false leaves the long press unconsumed.
			titleIndex = position;
			return false;
		}

	}

}
