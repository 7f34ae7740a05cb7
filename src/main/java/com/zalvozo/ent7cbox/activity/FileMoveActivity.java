/*
 * Lets the user pick a destination folder for files being moved, and create a new folder along the
 * way. onCreate reads the session from the "entuserInfo" preferences and the move request from the
 * intent, then starts DownloadStatesTask, which calls getFolders off the UI thread and hands the
 * result to listviewload. Tapping a row pushes that folder onto the dirList/pids stacks and
 * reloads, and the back key pops them; current, currentid and dst all track the folder shown. The
 * confirm button runs moveStatesTask, whose result goes to refreshHome, which updates HomeActivity
 * and closes the screen.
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

@SuppressLint("NewApi")
public class FileMoveActivity extends BaseActivity {

	/**
	 * Id of the folder shown, set by taps and back navigation. onBackPressed parses it as an int
	 * to tell root ("0") from a subfolder, and moveStatesTask sends it to cut as the destination.
	 */
	private String current = "0";
	private ImageView backButton;
	private final int ICON_LIST_DIALOG = 1;
	private String uid;
	private String token;
	private String utype;
	private RelativeLayout relativeLayout;
	private TextView loadingTextView;
	/**
	 * Navigation depth. onCreate raises it from -1 to 0 for the first listing, each tapped folder
	 * adds one and each back step removes one, so count - 1 indexes the top of dirList and pids.
	 */
	private int count = -1;
	private String selPath;
	/**
	 * Home list passed in by the caller. After a successful move into root, the entry at orders is
	 * removed before HomeActivity.refresh gets the list.
	 */
	ArrayList<FileBean> fileBeanList;
	/**
	 * Read with a default of 0. refreshHome treats any value below zero as having no single entry
	 * to remove, and asks HomeActivity to reload instead.
	 */
	private int orders;
	String src = "";
	// The folder shown (root "0" first, then each tapped folder or the one gone back to). The
	// confirm button refuses the move while it equals src.
	String dst = "0";
	/**
	 * Comma-joined fids of the items being moved. It is split on commas for cut and scanned by
	 * getFolders to hide those items.
	 */
	String targets = "";
	private Button mkdir;
	EditText filename;
	ListView lv;
	private FileMoveAdapter adapter;
	Button move_sure;
	private Button cancle;
	/**
	 * Rows currently shown. OnItemClick indexes it by list position and mkdir receives it, so it
	 * must be replaced whenever the adapter is.
	 */
	public List<FileBean> listlib = new ArrayList<FileBean>();
	private String spid;
	private String fileId;
	private String pcurrentid;
	protected int titleIndex;
	/**
	 * Parallel to pids, this holds each tapped folder's parent path text, which is restored to the
	 * path label on back.
	 */
	private List dirList = new ArrayList();
	/**
	 * Stack of parent ids, one pushed per tapped folder. onBackPressed pops the top as the folder
	 * to return to.
	 */
	private List<String> pids = new ArrayList<String>();
	private String currentid = "";
	private String code = "";
	static Button sureButton; // 确定按钮
	static Button cancelButton;
	Context contexts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_file_move);

			SharedPreferences preferences = getSharedPreferences("entuserInfo",
					Context.MODE_PRIVATE);

			contexts = this;
			// 获取用户uid,token,utype
			getIntent();
			uid = preferences.getString("ent_uid", "");
			token = preferences.getString("ent_utoken", "");
			utype = preferences.getString("ent_utype", "1");

			// "current" is the source folder, which the confirm button refuses as a destination;
			// "src" is the folder listed first.
			src = getIntent().getStringExtra("current");
			targets = getIntent().getStringExtra("fileId");
			fileBeanList = getIntent().getParcelableArrayListExtra("fileList");
			orders = getIntent().getIntExtra("orders", 0);
			currentid = getIntent().getStringExtra("src");
			spid = getIntent().getStringExtra("spid");

			final TextView slepathview = (TextView) this
					.findViewById(R.id.movefile_src);

			mkdir = (Button) this.findViewById(R.id.mk_dir);
			lv = (ListView) this.findViewById(R.id.movefile);

			relativeLayout = (RelativeLayout) findViewById(R.id.loading);
			loadingTextView = (TextView) findViewById(R.id.loading_text);

			mkdir.setOnClickListener(new DirOnclick());

			slepathview.setText(selPath);

			// A missing or empty starting folder falls back to root "0".
			if (currentid == null || currentid.equals("")) {
				currentid = "0";
			}
			if (currentid.equals("1")) {

			}
			try {
				// This only warns when offline; the load below still starts.
				if (!NetConnection.isNetworkAvailable(this)) {
					ShowDialog.showMessageInToast(contexts, getResources()
							.getString(R.string.nonetcon), true);
				}
				// For the first listing count goes from -1 to 0, the root depth at which back
				// navigation stops popping the stacks.
				count++;
				new FileMoveActivity.DownloadStatesTask(FileMoveActivity.this)
						.execute();
			} catch (Exception e) {
				e.printStackTrace();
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
					FileMoveActivity.this.finish();
				}
			});

			move_sure = (Button) this.findViewById(R.id.move_button);
			move_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Moving into the source folder is refused with a toast. Otherwise, when
						// the network is up, the move runs in moveStatesTask.
						if (src.equals(dst)) {
							ShowDialog.showMessageInToast(contexts,
									"此文件夹为原文件目录，操作失败", true);
						} else {
							if (!NetConnection
									.isNetworkAvailable(FileMoveActivity.this)) {
								ShowDialog.showMessageInToast(
										contexts,
										getResources().getString(
												R.string.nonetcon), true);
							} else {
								new FileMoveActivity.moveStatesTask(
										FileMoveActivity.this).execute();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 4;
						updateDate.sendMessage(msg);
						finish();
					}
				}
			});

			backButton = (ImageView) this.findViewById(R.id.reback);

			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FileMoveActivity.this.onBackPressed();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 2;
			updateDate.sendMessage(msg);
			Message msgs = new Message();
			msgs.what = 4;
			updateDate.sendMessage(msgs);
		}

	}

	/**
	 * 从网络中获取的文件列表
	 * 
	 * @param fid
	 */
	private List<FileBean> getFolders(String fid) {
		// The list stays empty when offline or on failure, so callers get an empty list from here,
		// not null.
		List<FileBean> open = new ArrayList<FileBean>();
		try {
			if (!NetConnection.isNetworkAvailable(this)) {
				ShowDialog.showMessageInToast(contexts, "网络异常！", true);
			} else {
				// 从服务器获取到的文件列表
				FileListDao fileDao = new FileListDao(contexts);
				List<FileBean> filelist = fileDao.getFileList(uid, token, utype,
						spid, fid, Constant.ORDERCOLUMN[0],
						Constant.ORDERTYPE[1]);
				for (int i = 0; i < filelist.size(); i++) {
					// Only entries with no mime type are kept. Any entry whose fid is one of the
					// comma-joined targets (which end in a comma) is hidden, so the items being
					// moved are not offered as destinations.
					if (filelist.get(i).getFmime() == null
							&& ("," + targets).indexOf("," + filelist.get(i).getFid() + ",") < 0) {
						open.add(filelist.get(i));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 4;
			updateDate.sendMessage(msg);
			finish();
		}
		return open;
	}

	/**
	 * 异步获得数据
	 */
	private class DownloadStatesTask extends
			AbstractRestTasktwo<String, Void, List<FileBean>> {

		public DownloadStatesTask(Activity activity) {
			super(activity);
		}

		private Map<String, String> message;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading overlay and hides the list until refresh. listviewload hides the
			// overlay again only when rows arrive.
			relativeLayout.setVisibility(RelativeLayout.VISIBLE);
			lv.setVisibility(ListView.INVISIBLE);
		}

		@Override
		protected List<FileBean> doInBackground(String... arg0) {

			try {
				// Exceptions become null, which refreshStates ignores, leaving the previous list
				// and the overlay as they were.
				return getFolders(currentid);
			} catch (Exception e) {
				return null;
			}

		}

		@Override
		protected void refresh(List<FileBean> result) {
			refreshStates(result);
			lv.setVisibility(ListView.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			if (!NetConnection.isNetworkAvailable(this)) {
				ShowDialog.showMessageInToast(contexts, "网络异常！", true);
			} else {
				// Example: at root current is "0", so back finishes the screen. After tapping
				// folder A under root, count is 1 and pids holds "0", so back pops "0", count
				// drops to 0 and root is listed again.
				if (Integer.parseInt(current) > 0) {
					TextView slepathview = (TextView) this
							.findViewById(R.id.movefile_src);
					// At count 0 nothing is popped, and pcurrentid keeps the last value it was
					// given.
					if (count != 0) {
						pcurrentid = pids.get(count - 1);
						slepathview.setText(dirList.get(count - 1).toString());
						dirList.remove(count - 1);
						pids.remove(count - 1);
					}
					count--;
					// The folder returned to becomes the one shown, listed and used as the
					// destination.
					current = pcurrentid;
					currentid = current;
					dst = current;
					new FileMoveActivity.DownloadStatesTask(
							FileMoveActivity.this).execute();
				} else {
					finish();
				}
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

	/**
	 * Message codes: 3 shows success, 4 shows the system error toast and 5 lists listlib again.
	 * Other codes are ignored.
	 */
	Handler updateDate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				ShowDialog.showMessageInToast(contexts, "操作成功", true);
				break;
			case 4:
				ShowDialog.showMessageInToast(contexts, "系统错误", true);
				break;
			case 5:
				listviewload(listlib);
				break;
			}
		}
	};

	public void listviewload(List<FileBean> open) {
		try {
			listlib = open;

			// With no rows the overlay stays visible, its text replaced by the "nofile" message.
			if(listlib.size()<1){
				loadingTextView.setText(getResources().getString(R.string.nofile));
			}else{
				relativeLayout.setVisibility(RelativeLayout.INVISIBLE);
			}
			lv.setOnItemClickListener(new OnItemClick());
			lv.setOnItemLongClickListener(new OnItemLongClick());
			lv.setSelection(0);
			// A fresh adapter is built for each load rather than updating the old one.
			adapter = new FileMoveAdapter(FileMoveActivity.this);
			adapter.appendToList(open);
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 4;
			updateDate.sendMessage(msg);
		}
	}

	// 异步获取文件数据后刷新列表
	private void refreshStates(List result) {
		// A null result comes from a failed background load and leaves the screen unchanged.
		if (result != null) {
			listviewload(result);
		}
	}

	/**
	 * 移动文件异步
	 */
	private class moveStatesTask extends
			AbstractRestTasktwo<String, Void, Boolean> {

		public moveStatesTask(Activity activity) {
			super(activity);
		}

		private Map<String, String> message;

		@Override
		protected Boolean doInBackground(String... arg0) {
			// The trailing comma in targets yields no empty element, since String.split drops
			// trailing empty strings.
			String[] target = targets.split(",");
			FileListDao fileDao = new FileListDao(contexts);
			return fileDao.cut(uid, token, utype, spid, current, target);
		}

		@Override
		protected void refresh(Boolean reust) {
			refreshHome(reust);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lists the folder held in currentid again.
		new DownloadStatesTask(FileMoveActivity.this).execute();
	}

	/**
	 * 移动文件操作
	 * 
	 * @param reust
	 */
	public void refreshHome(Boolean reust) {
		if (orders > -1) {
			if (reust) {
				// After a successful move into root, the single entry at orders is dropped from
				// the passed list and that list is handed back. A move anywhere else makes
				// HomeActivity reload.
				if (current.equals("0")) {
					fileBeanList.remove(orders);
					HomeActivity.refresh(fileBeanList);
				} else {
					HomeActivity.refreshNew();
				}
				ShowDialog.showMessageInToast(contexts,
						getResources().getString(R.string.succ), false);
			} else {

				ShowDialog.showMessageInToast(contexts,
						getResources().getString(R.string.fail), false);
			}
		} else {
			HomeActivity.refreshNew();
		}
		// The screen closes whatever the outcome.
		finish();
	}

	/**
	 * 列表项的监听事件
	 * 
	 */
	class OnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			try {
				if (!NetConnection.isNetworkAvailable(FileMoveActivity.this)) {
					ShowDialog.showMessageInToast(contexts, "网络异常！", true);
				} else {
					// The tapped row becomes the folder shown. Its parent id and parent path text
					// are pushed so that back can return to them.
					FileBean file = listlib.get(position);
					current = file.getFid();
					String filetype = file.getFmime();

					String fid = file.getFid();
					pcurrentid = file.getFpid();
					String fpname = file.getFpnames();
					String name = file.getFname();
					// The path label shows the parent path directly followed by the folder name,
					// with nothing inserted between them.
					selPath = fpname + name;
					dirList.add(fpname);
					pids.add(pcurrentid);
					TextView slepathview = (TextView) FileMoveActivity.this
							.findViewById(R.id.movefile_src);
					slepathview.setText(selPath);
					dst = fid;
					currentid = fid;
					try {
						count++;
						new FileMoveActivity.DownloadStatesTask(
								FileMoveActivity.this).execute();
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 4;
						updateDate.sendMessage(msg);
						finish();
					}

				}
			} catch (Exception e) {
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
	}

	/**
	 * listview的长按监听
	 * 
	 */
	class OnItemLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long id) {
			titleIndex = position;
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}

	/**
	 * 创建文件夹监听事件
	 * 
	 */
	class DirOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final Dialog dlg = ShowDialogs.creatEditDialog(contexts,
					getResources().getString(R.string.mkdir));
			dlg.show();

			filename = (EditText) dlg.findViewById(R.id.edit_dialog_input);
			filename.setHint("请输入名称");

			sureButton = (Button) dlg
					.findViewById(R.id.edit_dialog_username_ok);
			cancelButton = (Button) dlg
					.findViewById(R.id.edit_dialog_username_cancel);

			sureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 得到用户名对话框输入的文件名称
					if (NetConnection
							.isNetworkAvailable(contexts)) {
						// Input is trimmed, so a name made only of spaces counts as empty.
						final String name = filename.getText().toString()
								.trim();
						// 判断是否为空
						if (name.equals("") || name == null) {
							ShowDialog.showMessageInToast(contexts, "文件名不能为空",
									true);
						} else {
							// Names containing any of / ? * , : \ " < > | are rejected with a
							// toast.
							if (name.indexOf("/") == -1
									&& name.indexOf("?") == -1
									&& name.indexOf("*") == -1
									&& name.indexOf(",") == -1
									&& name.indexOf(":") == -1
									&& name.indexOf("\\") == -1
									&& name.indexOf("\"") == -1
									&& name.indexOf("<") == -1
									&& name.indexOf(">") == -1
									&& name.indexOf("|") == -1) {
								NdsSDK ndsSDK = new NdsSDK();
								FileListDao fileDao = new FileListDao(contexts);
								// This runs inside the click handler, not in a background task.
								// Code "0" means the folder was created, and the current folder is
								// then listed again.
								BaseBean baseBean = fileDao.mkdir(uid, token,
										utype, spid, currentid, name, listlib);
								code = baseBean.getCode();
								if ("0".equals(code)) {
									new FileMoveActivity.DownloadStatesTask(
											FileMoveActivity.this).execute();
								} else {
									ShowDialog.showMessageInToast(
											contexts,
											getResources().getString(
													R.string.fail), true);
								}
								// The dialog closes after any server reply; a rejected name keeps
								// it open.
								dlg.cancel();
							} else {
								ShowDialog.showMessageInToast(
										contexts,
										getResources().getString(
												R.string.nospecial)
												+ "<>|", true);
							}
						}
					} else {
						ShowDialog.showMessageInToast(contexts, getResources()
								.getString(R.string.nonetcon), true);

					}
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
	}

}
