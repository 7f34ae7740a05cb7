/*
 * Lets the user browse a space's folder tree and pick one folder as the upload destination, which
 * is returned to the caller as the activity result. Stored credentials and launch extras seed two
 * parallel stacks: pids holds folder ids and dirList holds display paths. Tapping a folder pushes
 * onto both stacks and back pops both; each move sets currentid and starts DownloadStatesTask,
 * which lists that folder's subfolders into the ListView. A dialog can create a folder inside
 * currentid and then reloads the listing. Failures are reported by posting message codes to the
 * updateDate handler.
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
public class UpCatalogueActivity extends BaseActivity {

	private RelativeLayout relativeLayout;
	private TextView loadingTextView;
	/**
	 * Holds the list the adapter was last built from, so list positions index into it directly; it
	 * is also the listing passed to mkdir.
	 */
	public List<FileBean> listlib = new ArrayList<FileBean>();
	private FileMoveAdapter adapter;
	private Button cancle;
	ListView lv;
	private String uid;
	private String token;
	private String selPath;
	private String fpids;
	private String spid;
	/**
	 * Id of the folder being shown; every listing, folder creation and the returned result use it.
	 */
	private String currentid="";
	private String code="";
	private String pcurrentid;
	private String fileId;
	private String utype;
	private ImageView backButton;
	private Button mkdir;
	Button move_sure;
	static Button cancelButton;
	static Button sureButton;
	EditText filename;
	Context contexts;
	protected int titleIndex;
	private List<FileBean> fileInfo = new ArrayList<FileBean>();
	/**
	 * Display paths parallel to pids: entry k is the path of the folder whose id is pids[k].
	 */
	private List dirList = new ArrayList();
	/**
	 * Stack of folder ids from the root down to the folder shown; its size decides whether back
	 * moves up a level or leaves.
	 */
	private List<String> pids = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_file_move);

			SharedPreferences preferences = this.getSharedPreferences(
					"entuserInfo", Activity.MODE_PRIVATE);
			contexts = this;

			uid = preferences.getString("ent_uid", "");
			token = preferences.getString("ent_utoken", "");
			utype = preferences.getString("ent_utype", "1");
			currentid = this.getIntent().getStringExtra("fpid");

			spid = this.getIntent().getStringExtra("space_id");
			selPath = this.getIntent().getStringExtra("fpnames");
			
			fpids = this.getIntent().getStringExtra("fpids");
			// Seeds the id stack from the comma-separated ancestor chain; for example "0,12" gives
			// ["0","12"]. A missing extra makes split throw, and the outer catch only posts the
			// failure messages.
			String[] fpidArray=fpids.split(",");
			int i;
			for(i=0;i<fpidArray.length;i++){
				pids.add(fpidArray[i]);
			}

			String[] dirNames=selPath.split("/");

			String pnames="";
			// Builds one cumulative path per segment: selPath "a/b" yields "/a", then "/a/b".
			for(i=0;i<dirNames.length;i++){
				pnames += "/"+dirNames[i];
				dirList.add(pnames);
			}
			
			TextView titleText =(TextView) findViewById(R.id.movefile_in);
			titleText.setText("请选择上传位置");
			
			TextView pathText =(TextView) findViewById(R.id.movefile_src);
			mkdir = (Button) findViewById(R.id.mk_dir);
			lv = (ListView) this.findViewById(R.id.movefile);
			this.relativeLayout = (RelativeLayout) this
					.findViewById(R.id.loading);
			this.loadingTextView = (TextView) this
					.findViewById(R.id.loading_text);
			mkdir.setOnClickListener(new DirOnclick());
			pathText.setText(selPath);
			

			// A missing or empty fpid extra falls back to "0" as the folder to list.
			if (currentid == null || currentid.isEmpty()) {
				currentid = "0";
			}

			// Without a network only a toast is shown; the listing is still attempted.
			try {
				boolean flag = NetConnection.isNetworkAvailable(this);
				if (!flag) {
					ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.nonetcon),true);
				}
				new DownloadStatesTask(this).execute();
				
			} catch (Exception e1) {
				e1.printStackTrace();
				Message msg = new Message();
				msg.what = 4;
				updateDate.sendMessage(msg);
				UpCatalogueActivity.this.finish();
				return;
			}

			cancle = (Button) this.findViewById(R.id.sel_canl);

			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UpCatalogueActivity.this.finish();
				}
			});

			move_sure = (Button) this.findViewById(R.id.move_button);

			move_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						Intent intent = new Intent();
						// selFid and fpid both carry the chosen folder id. f_pids carries the
						// fpids string received at launch, because navigation changes only the
						// pids list.
						intent.putExtra("selFid", currentid);
						intent.putExtra("selPath", selPath);
						intent.putExtra("fpid", currentid);
						intent.putExtra("f_pids",fpids);
						intent.putExtra("fpnames", selPath);
	
						// Result code 1 marks a confirmed choice; cancel finishes without setting
						// a result.
						UpCatalogueActivity.this.setResult(1, intent);
						UpCatalogueActivity.this.finish();
						
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 4;
						updateDate.sendMessage(msg);
						UpCatalogueActivity.this.finish();
						return;
					}
				}

			});
			
			this.backButton = (ImageView) this.findViewById(R.id.reback);

			this.backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UpCatalogueActivity.this.onBackPressed();
				}
			});

		} catch (Exception e) {
			// Posts code 2, which no case of updateDate matches, then code 4 for the
			// server-failure toast.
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
	 * Fetches fid's children sorted by the first order column and the second order type, and
	 * returns only the folders. When offline or on error it returns an empty list, not null; on
	 * error it also posts code 4 and finishes the activity.
	 */
	private List<FileBean> getFolders(String fid) {
		List<FileBean> open = new ArrayList<FileBean>();
		try {
			boolean flag = NetConnection.isNetworkAvailable(this);

			if (!flag) {
				ShowDialog.showMessageInToast(contexts, "网络异常！",true);
			} else {
				FileListDao fileDao = new FileListDao(contexts);
				List<FileBean> filelist = fileDao.getFileList(uid, token, utype, spid,
						fid, Constant.ORDERCOLUMN[0], Constant.ORDERTYPE[1]);
				
				// keep only folders (entries without a mime type)
				for (int i = 0; i < filelist.size(); i++) {
					if (filelist.get(i).getFmime() == null) {
						open.add(filelist.get(i));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 4;
			updateDate.sendMessage(msg);
			UpCatalogueActivity.this.finish();
		}

		return open;
	}

	/**
	 * Moves up one level by popping both stacks. For example, pids ["0","12","34"] with paths
	 * ["/a","/a/b","/a/b/c"] become currentid "12" and selPath "/a/b". With one entry left it
	 * finishes instead. When offline it only shows a toast, so back cannot leave the screen.
	 */
	@Override
	public void onBackPressed() {
		try {
			boolean flag = NetConnection.isNetworkAvailable(this);

			if (!flag) {
				ShowDialog.showMessageInToast(contexts, "网络异常！",true);
			} else {

				if (pids.size() > 1) {
					TextView pathText =(TextView) findViewById(R.id.movefile_src);
					
					pcurrentid = pids.get(pids.size()-2);
					selPath = dirList.get(pids.size()-2).toString();
					pathText.setText(selPath);
					// The new top is read before anything is removed. dirList is trimmed first
					// because its index is computed from pids.size().
					dirList.remove(pids.size()-1);
					pids.remove(pids.size()-1);
					currentid = pcurrentid;
					new DownloadStatesTask(this).execute();
				} else {
					UpCatalogueActivity.this.finish();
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
			UpCatalogueActivity.this.finish();
		}

	}

	/**
	 * With an empty listing the loading overlay stays visible and shows the no-file text;
	 * otherwise the overlay is hidden. Each call builds a new adapter and sets the item listeners
	 * again.
	 */
	public void listviewload(List<FileBean> open) {
		try {
			listlib = open;
			if (listlib.size() < 1) {
				loadingTextView.setText(getResources().getString(R.string.nofile));
			} else {
				relativeLayout.setVisibility(View.INVISIBLE);
			}

			lv.setOnItemClickListener(new OnItemClick());
			lv.setOnItemLongClickListener(new OnItemLongClick());
			lv.setSelection(0);
			adapter = new FileMoveAdapter<FileBean>(this);
			adapter.appendToList(open);
			lv.setAdapter(adapter);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 4;
			updateDate.sendMessage(msg);

		}
	}

	/**
	 * 刷新界面
	 */
	private void refreshStates(List states) {
		// A null listing leaves the previous list and overlay unchanged.
		if (states != null) {
			listviewload(states);
		}
	}

	/**
	 * onPreExecute shows the loading overlay and hides the list, doInBackground lists currentid's
	 * folders, and refresh fills the list and shows it again. currentid is read when
	 * doInBackground runs, so it must be set before execute.
	 */
	private class DownloadStatesTask extends
			AbstractRestTasktwo<String, Void, List<FileBean>> {

		private Map<String, String> message;

		public DownloadStatesTask(Activity activity) {
			super(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UpCatalogueActivity.this.relativeLayout.setVisibility(View.VISIBLE);
			UpCatalogueActivity.this.lv.setVisibility(View.INVISIBLE);
		}

		@Override
		protected List doInBackground(String... params) {
			List list = null;
			try {
	
				list = getFolders(currentid);
				return list;
			} catch (Exception e) {
			}
			// Reached only if getFolders throws; the null it returns is ignored by refreshStates.
			return list;
		}

		@Override
		protected void refresh(List<FileBean> result) {
			refreshStates(result);
			UpCatalogueActivity.this.lv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads the current folder. The new intent's extras are not read, so currentid and both
	 * stacks keep their values.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		new DownloadStatesTask(this).execute();
	}
	
	class OnItemClick implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				boolean flag = NetConnection.isNetworkAvailable(UpCatalogueActivity.this);

				if (!flag) {
					ShowDialog.showMessageInToast(contexts, "网络异常！",true);
				} else {
					// Positions match listlib because listviewload built the adapter from that
					// same list.
					FileBean file = listlib.get(position);
					file.getFmime();
					String fid = file.getFid();
					pcurrentid = file.getFpid();
		
					file.getFpnames();
					file.getFname();
					// The new path is the root level, dirList[0], plus the entry's parent names
					// and its own name. This path and the folder's own id are pushed together to keep
					// both stacks aligned.
					selPath = dirList.get(0) + file.getFpnames()+ file.getFname();
					dirList.add(selPath);
					pids.add(fid);

					TextView pathText =(TextView) findViewById(R.id.movefile_src);
					pathText.setText(selPath);

					// The folder is entered by its own fid, the id the stack records.
					currentid = fid;
					try {
						new DownloadStatesTask(UpCatalogueActivity.this).execute();
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 4;
						updateDate.sendMessage(msg);
						UpCatalogueActivity.this.finish();
						return;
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
				UpCatalogueActivity.this.finish();
			}

		}
	}

	class OnItemLongClick implements
			android.widget.AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returning false leaves the long press unconsumed.
			titleIndex = position;
			return false;
		}
	}

	/**
	 * Opens a name dialog for a new folder inside currentid. After the server call the dialog
	 * closes whatever the result. On an empty name, invalid characters or no network it stays open
	 * and shows a toast.
	 */
	class DirOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String text = UpCatalogueActivity.this.getResources().getString(R.string.mkdir);
			final Dialog dlg = ShowDialogs.creatEditDialog(contexts,
					text);
			dlg.show();
			filename = (EditText) dlg.findViewById(R.id.edit_dialog_input);
			filename.setHint("请输入名称");
			sureButton = (Button) dlg
					.findViewById(R.id.edit_dialog_username_ok);
			cancelButton = (Button) dlg
					.findViewById(R.id.edit_dialog_username_cancel);

			sureButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View arg0) {
					boolean flag = NetConnection.isNetworkAvailable(contexts);
	
					if (flag) {
						String name = filename.getText().toString().trim();
						if (name.equals("") || name == null) {
							ShowDialog.showMessageInToast(contexts,"文件名不能为空",true);
						}else {
							// Rejects names containing any of / ? * , : \ " < > |.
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
								new NdsSDK();
								FileListDao fileDao = new FileListDao(contexts);
								// Sends the current listing along with the parent id. A returned
								// code of "0" means success and triggers a reload of currentid.
								BaseBean bean = fileDao.mkdir(uid, token, utype, spid, currentid
										,name, listlib);

								code = bean.getCode();
	
								if ("0".equals(code)) {
	
									new DownloadStatesTask(UpCatalogueActivity.this).execute();
								}else{
									ShowDialog.showMessageInToast(contexts,
											getResources().getString(R.string.fail),true);
								}
	
								dlg.cancel();
							} else {
								// The toast text appends "<>|" to the resource string.
								ShowDialog.showMessageInToast(contexts,
										getResources().getString(R.string.nospecial)+"<>|",true);
							}
						}
	
					} else {
						ShowDialog.showMessageInToast(contexts,getResources()
								.getString(R.string.nonetcon),true);
					}
	
				}
	
			});
			cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
	
				public void onClick(View arg0) {
					dlg.cancel();
	
				}
			});
	
		}
	}
	
	/**
	 * Shows a success toast for code 3 and a server-connection-failure toast for code 4, and
	 * redraws listlib for code 5. Other codes, such as the 2 posted by the catch blocks, match no
	 * case.
	 */
	Handler updateDate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				ShowDialog.showMessageInToast(contexts, "操作成功",true);
				break;
			case 4:
				ShowDialog.showMessageInToast(contexts, "连接服务器失败",true);
				break;
			case 5:
				listviewload(listlib);
				break;
			}
		}

	};
	
}
