/*
 * Shows a checklist of files handed in through the "fileList" extra and lets the user act on the
 * checked ones by moving, sharing, deleting, submitting, copying or downloading them. Selection is
 * kept in step in four places: each bean's check flag, editList, checkcount and dirCount, where
 * dirCount counts checked items whose mime is null. Most actions join the checked fids with
 * commas, start another activity and finish this one. Delete first asks for confirmation, then
 * posts DEL to updateDate, which calls FileListDao.delFile, drops the deleted beans from listlib
 * and passes the rest to HomeActivity.refresh.
 */
package com.zalvozo.ent7cbox.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.adapter.HomeEditListAdapter;
import com.zalvozo.ent7cbox.biz.FileListDao;
import com.zalvozo.ent7cbox.config.Constant;
import com.zalvozo.ent7cbox.entity.DonwFile;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;
import com.zalvozo.ent7cbox.widget.ShowDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * editActivity and listlib are static, so they outlive this instance: listlib is replaced in
 * onCreate and set to null when the screen is left by the top back image or the Back key.
 */
public class HomeEditerActivity extends BaseActivity {
	/**
	 * Message code for deletion; updateDate also handles codes 4, 6 and 7.
	 */
	public static final int DEL = 3;
	private static Drawable selimage = null;
	/**
	 * The list being shown; each bean's check flag is the selection state the adapter draws, and
	 * list positions match list-view positions.
	 */
	public static List<FileBean> listlib = new ArrayList<>();
	/**
	 * Checked beans in the order they were checked; joined fid strings follow this order.
	 */
	public ArrayList<FileBean> editList = new ArrayList<>();
	SharedPreferences preferences;
	private TextView top_text;
	private ImageView reback;
	Context contexts;
	private String spid;
	/**
	 * Set to the parent id (getFpid) of the last item tapped or selected by select-all; currents
	 * is passed to the move screen as "current".
	 */
	private String current = "1";
	private String currents;
	private List<String> shareId = new ArrayList<>();
	@SuppressLint("UseSparseArrays")
	private int allcheckto = 0; // 判断是否全选
	ImageView movefile;
	ImageView submit;
	ImageView share;
	ImageView delete;
	ImageView copy;
	ImageView download;
	private LinearLayout linearlayout;
	Animation animation = null;
	public String name;
	private String role;
	/**
	 * Shared by delete, submit and copy. Delete's confirm listener reads it only when tapped, so
	 * each press rebuilds it from editList first.
	 */
	private String fids = "";
	private Button checkAll;
	/**
	 * Shown in the title; it is incremented and decremented per tap, but select-all sets it to the
	 * list size.
	 */
	private int checkcount = 0;
	/**
	 * While above zero, share is disabled and download refuses with a toast.
	 */
	private int dirCount = 0;
	private String uid;
	private String token;
	private String utype;
	private String username;
	public static HomeEditerActivity editActivity;
	/**
	 * Set from fids when deletion is confirmed and read by the DEL handler.
	 */
	private String[] target;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "role" defaults to "9999", which hides copy and shows share.
		preferences = getSharedPreferences("entuserInfo", Context.MODE_PRIVATE);
		contexts = this;
		editActivity = this;
		Intent intent = getIntent();
		listlib = intent.getParcelableArrayListExtra("fileList");
		spid = intent.getStringExtra("spid");
		uid = intent.getStringExtra("uid");
		token = intent.getStringExtra("token");
		utype = intent.getStringExtra("utype");
		role = preferences.getString("role", "9999");
		toEditMode();

	}

	private void toEditMode() {
		try {
			setContentView(R.layout.activity_home_edit);

			top_text = (TextView) findViewById(R.id.top_title);
			reback = (ImageView) findViewById(R.id.reback);
			reback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resets every bean's check flag before dropping the static list and emptying
					// editList, so no selection survives the exit.
					for (int i = 0; i < listlib.size(); i++) {
						listlib.get(i).setCheck(false);
					}
					listlib = null;
					editList.clear();

					finish();
				}
			});

			linearlayout = (LinearLayout) findViewById(R.id.editor_bottom);
			// The bottom toolbar plays its animation once, when the screen is built.
			animation = AnimationUtils.loadAnimation(contexts,
					R.anim.alpha_tranle);
			linearlayout.startAnimation(animation);

			movefile = (ImageView) findViewById(R.id.hometo_move);

			movefile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 移动
					String fids = "";
					// Joins fids without a leading comma: selected ids a, b, c give "a,b,c"; with
					// nothing selected fids stays "" and the else branch shows a toast.
					if (editList.size() > 0) {
						for (int i = 0; i < editList.size(); i++) {
							if ("".equals(fids)) {
								fids = editList.get(i).getFid();
							} else {
								fids = fids + "," + editList.get(i).getFid();
							}

						}
					}

					if (fids != null && !fids.equals("")) {
						if (!NetConnection
								.isNetworkAvailable(HomeEditerActivity.this)) {
							ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.nonetcon), true);
							return;
						}

						ArrayList<FileBean> filelist = (ArrayList<FileBean>) listlib;
						Intent intent = new Intent();
						intent.putExtra("current", currents);
						// The move screen gets a trailing comma, e.g. "a,b,c,".
						intent.putExtra("fileId", fids + ",");

						intent.putExtra("spid", spid);
						intent.putExtra("orders", -1);
						intent.putParcelableArrayListExtra("fileList", filelist);
						intent.setClass(HomeEditerActivity.this,
								FileMoveActivity.class);
						contexts.startActivity(intent);
						overridePendingTransition(R.anim.activity_in,
								R.anim.activity_out);
						// finish() only schedules closing, so the loop below still runs and clears
						// every check flag.
						HomeEditerActivity.this.finish();

						for (int i = 0; i < listlib.size(); i++) {
							listlib.get(i).setCheck(false);
						}
					} else {
						ShowDialog.showMessageInToast(contexts,
								"请选中要移动的文件", true);
					}
				}
			});
			share = (ImageView) findViewById(R.id.home_shar);
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!NetConnection
							.isNetworkAvailable(HomeEditerActivity.this)) {
						ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.nonetcon), true);
					} else {

						if (editList.size() > 0) {
							// maxSize is 50: with 51 items selected a toast is shown and the
							// screen stays open.
							if (editList.size() > maxSize) {
								ShowDialog.showMessageInToast(contexts,
										"一次最多只能分享" + maxSize + "个文件",
										false);
								return;
							}
							Intent intent = new Intent();
							intent.setClass(editActivity,
									MailSendWActivity.class);
							intent.putExtra("type", "1");
							intent.putExtra("uid", uid);
							intent.putExtra("token", token);
							intent.putExtra("utype", utype);
							// Sharing passes the selected beans themselves rather than a fid
							// string.
							intent.putParcelableArrayListExtra("fileList",
									editList);
							editActivity.startActivity(intent);
							editActivity
									.overridePendingTransition(
											R.anim.activity_in,
											R.anim.activity_out);
							finish();
						} else {
							ShowDialog.showMessageInToast(contexts,
									getResources().getString(R.string.checksend), false);
						}
					}

				}
			});

			delete = (ImageView) findViewById(R.id.hometo_delete);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (NetConnection
							.isNetworkAvailable(HomeEditerActivity.this)) {
						// Starts afresh, so ids joined by a press whose dialog was cancelled or
						// dismissed with Back are not deleted with the ones now selected.
						fids = "";
						if (editList.size() > 0) {
							for (int i = 0; i < editList.size(); i++) {
								if ("".equals(fids)) {
									fids = editList.get(i).getFid();
								} else {
									fids = fids + "," + editList.get(i).getFid();
								}

							}
						}
						if (fids != null && !"".equals(fids)) {
							final Dialog dlgs = ShowDialogs
									.createDubDialog(contexts,
											contexts.getResources().getString(R.string.delfile));
							dlgs.show();

							// The buttons come from the dialog just shown and are reassigned to
							// the static fields on every press.
							sureButton = (Button) dlgs
									.findViewById(R.id.edit_dialog_username_ok);
							cancelButton = (Button) dlgs
									.findViewById(R.id.edit_dialog_username_cancel);
							sureButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// The delete is posted to updateDate instead of running inside
									// the click, so it runs after this listener returns; "a,b" is
									// split into {"a","b"}.
									dlgs.cancel();
									target = fids.split(",");
									Message msg = new Message();
									msg.what = DEL;
									updateDate.sendMessage(msg);
								}
							});
							cancelButton
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											dlgs.cancel();
										}
									});
						} else {
							ShowDialog.showMessageInToast(contexts, "请选中要删除的文件",
									true);
						}
					} else {

						ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.nonetcon), true);
					}

				}
			});

			checkAll = (Button) findViewById(R.id.check_all);
			checkAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// allcheckto is 1 once every item is selected (by this button or one by one)
					// and goes back to 0 on any deselect, so the next press selects everything again.
					if (allcheckto == 0) {
						checkAll.setText(getResources().getString(R.string.canl));
						// Items ticked one by one are already in editList and dirCount.
						editList.clear();
						dirCount = 0;
						// Adds every bean and counts each null-mime one as a directory; current
						// and currents end up holding the last item's parent id.
						for (int index = 0; index < listlib.size(); index++) {
							FileBean filebean = listlib.get(index);
							editList.add(filebean);
							String mime = filebean.getFmime();
							if (mime == null) {
								dirCount++;
							}

							current = filebean.getFpid();
							currents = current;
							listlib.get(index).setCheck(true);

						}
						// Any directory in the list disables share, as a single directory tap
						// does.
						if (dirCount > 0) {
							share.setClickable(false);
							share.setImageResource(R.drawable.bt_share2);
						}
						checkcount = listlib.size();
						top_text.setText("已选择" + checkcount + "个");
						allcheckto = 1;
					} else {
						// Deselect-all resets the title, counters, share button and editList
						// together, so later taps start from an empty selection.
						checkAll.setText(getResources().getString(R.string.checkall));
						for (int index = 0; index < listlib.size(); index++) {
							listlib.get(index).setCheck(false);
						}
						checkcount = 0;
						share.setClickable(true);
						share.setImageResource(R.drawable.bt_share_nor);
						top_text.setText("已选择" + checkcount + "个");
						allcheckto = 0;
						dirCount = 0;
						editList.clear();
					}
					// Hands listlib to the adapter again after the flags change, so rows show the
					// new check state.
					initAdapter();

				}
			});

			submit = (ImageView) findViewById(R.id.home_send);
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!NetConnection
							.isNetworkAvailable(HomeEditerActivity.this)) {
						ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.nonetcon), true);
					} else {
						// Submit and copy share this flow: both start SubSpaceActivity with a
						// "fids" pair and no trailing comma, unlike move.
						fids = "";
						if (editList.size() > 0) {
							for (int i = 0; i < editList.size(); i++) {
								if ("".equals(fids)) {
									fids = editList.get(i).getFid();
								} else {
									fids = fids + "," + editList.get(i).getFid();
								}

							}
						}
						if (fids != null && !"".equals(fids)) {
							IntentUtil.start_activity(HomeEditerActivity.this,
									SubSpaceActivity.class, new BasicNameValuePair(
											"fids", fids));
							HomeEditerActivity.this.finish();
						} else {
							ShowDialog.showMessageInToast(contexts,
									"请选中要提交的文件", true);
						}
					}

				}
			});

			copy = (ImageView) findViewById(R.id.home_copy);
			copy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!NetConnection
							.isNetworkAvailable(HomeEditerActivity.this)) {
						ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.nonetcon), true);
					} else {
						fids = "";
						if (editList.size() > 0) {
							for (int i = 0; i < editList.size(); i++) {
								if ("".equals(fids)) {
									fids = editList.get(i).getFid();
								} else {
									fids = fids + "," + editList.get(i).getFid();
								}

							}
						}
						if (fids != null && !"".equals(fids)) {
							IntentUtil.start_activity(HomeEditerActivity.this,
									SubSpaceActivity.class, new BasicNameValuePair(
											"fids", fids));
							HomeEditerActivity.this.finish();
						} else {
							ShowDialog.showMessageInToast(contexts,
									"请选中要转存的文件", true);
						}
					}

				}
			});

			download = (ImageView) findViewById(R.id.home_down);
			download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!NetConnection
							.isNetworkAvailable(HomeEditerActivity.this)) {
						ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.nonetcon), true);
					} else {
						if (editList.size() > 0) {
							// Download is offered only when no directory is selected.
							if (dirCount == 0) {
								// 判断是否有数据
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) { // 判断空间

									File path = Environment
											.getExternalStorageDirectory();
									StatFs sf = new StatFs(path.getPath());
									long blockSize = sf.getBlockSize();
									long availableBlocks = sf.getAvailableBlocks();
									// Free bytes are available blocks times block size, e.g. 1000
									// blocks of 4096 bytes give 4,096,000.
									long sdsize = (availableBlocks * blockSize);
									if (DonwFile.size >= sdsize) {
									}
									try {
										// The selected beans go to DirectoryListViewActivity as
										// "downFileList", and this screen closes.
										Intent bintent = new Intent(contexts,
												DirectoryListViewActivity.class);
										bintent.putParcelableArrayListExtra(
												"downFileList", editList);
										contexts.startActivity(bintent);
										finish();
									} catch (Exception e) {
									}
								}
							} else {
								ShowDialog.showMessageInToast(contexts,
										getResources().getString(R.string.dirdown), false);
							}

						} else {
							ShowDialog.showMessageInToast(contexts,
									"请选中要下载的文件", true);
						}
					}

				}
			});

			// Role "9999" hides copy and shows share. Any other role shows copy and hides submit,
			// and roles "1" and "2" also hide delete and move.
			if (role.equals("9999")) {
				copy.setVisibility(View.GONE);
				share.setVisibility(View.VISIBLE);
			} else {
				copy.setVisibility(View.VISIBLE);
				submit.setVisibility(View.GONE);
			}
			if (role.equals("2") || role.equals("1")) {
				delete.setVisibility(View.GONE);
				movefile.setVisibility(View.GONE);
			}

			// Rows are built by HomeEditListAdapter from listlib, and taps go to OnItemClicks.
			listView = (ListView) findViewById(R.id.lv_apps);
			listView.setOnItemClickListener(new OnItemClicks());
			listView.setSelection(0);
			adapter = new HomeEditListAdapter<FileBean>(contexts, uid);

			adapter.appendToList(listlib);

			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			Message msgs = new Message();
			msgs.what = 2;
			updateDate.sendMessage(msgs);

			Message msg = new Message();
			msg.what = 4;
			updateDate.sendMessage(msg);
		}
	}

	/**
	 * Called after every change to check flags, from select-all and from single taps.
	 */
	public void initAdapter() {
		adapter.appendToList(listlib);
	}

	/**
	 * Toggles one row: it adds or removes the bean in editList and keeps the count, the directory
	 * count, the share button and the select-all label in step.
	 */
	class OnItemClicks implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {

			try {
				// position indexes listlib directly, which relies on the adapter showing listlib
				// in the same order.
				FileBean filebean = listlib.get(position);
				current = filebean.getFpid();
				currents = current;
				String mime = filebean.getFmime();
				// The bean's own flag decides the toggle; the new value is written back below.
				boolean checked = filebean.isCheck();
				if (!checked) {
					editList.add(filebean);
					checked = true;
					checkcount++;
					top_text.setText("已选择" + checkcount + "个");
					if (mime == null) {
						dirCount++;
						share.setClickable(false);
						share.setImageResource(R.drawable.bt_share2);
					}
					// Checking the last unchecked item by hand counts as select-all: with 3 items,
					// the third tap makes both sizes 3, so the button offers cancel and allcheckto
					// becomes 1.
					if (editList.size() == listlib.size() ) {
						checkAll.setText(getResources().getString(R.string.canl));
						allcheckto = 1;
					} else {
						checkAll.setText(getResources().getString(R.string.checkall));
					}
				} else {
					// Removal goes by List.remove(Object), so it uses FileBean equality.
					editList.remove(filebean);
					checked = false;
					checkcount--;
					if (mime == null) {
						dirCount--;
						// Share comes back only when the last selected directory is unchecked.
						if (dirCount == 0) {
							share.setClickable(true);
							share.setImageResource(R.drawable.bt_share_nor);
						}
					}
					top_text.setText("已选择" + checkcount + "个");

					checkAll.setText(getResources().getString(R.string.checkall));
					allcheckto = 0;
				}
				// Writes the toggled flag to the bean so the adapter and a later select-all see
				// it.
				listlib.get(position).setCheck(checked);
				initAdapter();
			} catch (Exception e) {
				e.printStackTrace();
				// Any error while toggling shows the server-connection toast through code 4.
				Message msg = new Message();
				msg.what = 4;
				updateDate.sendMessage(msg);

			}
		}

	}

	static class ViewHolders {
		ImageView iv;
		TextView tv_name;
		TextView tv_package;
		TextView tv_detail;
		CheckBox checkbox;
		ImageView sel;
	}

	HomeEditListAdapter adapter;
	ListView listView;
	static Button sureButton;
	static Button cancelButton;

	final static String url = Constant.ENT_PICURL;
	/**
	 * Upper limit on how many files one share may carry.
	 */
	static final int maxSize = 50;

	/**
	 * Back runs the same cleanup as the top back image, guarding against a null list because it
	 * may already have been dropped. Other keys fall through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			if (listlib != null) {
				for (int i = 0; i < listlib.size(); i++) {
					listlib.get(i).setCheck(false);
				}
				listlib = null;
			}
			finish();
			b = true;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	Dialog moredlg;

	/**
	 * Runs the queued deletion and shows toasts for the codes posted elsewhere in this class.
	 */
	Handler updateDate = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DEL:
				FileListDao fileDao = new FileListDao(contexts);
				// delFile gets the split ids. Only on success are the selected beans removed from
				// listlib and the remaining list passed to HomeActivity.refresh.
				if (fileDao.delFile(uid, token, utype, target)) {
					for (int i = 0; i < editList.size(); i++) {
						listlib.remove(editList.get(i));
					}
					HomeActivity.refresh((ArrayList<FileBean>) listlib);
					ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.succ), false);
				} else {
					ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.fail), false);
				}
				// The screen closes whether the deletion succeeded or failed.
				finish();
				break;

			case 6:
				ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.nosd), true);
				break;
			case 7:
				ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.nospace), true);
				break;

			// Posted by the setup and item-tap error paths.
			case 4:
				ShowDialog.showMessageInToast(contexts, "服务器连接异常", true);
				break;
			default:
				break;
			}
		}
	};

}
