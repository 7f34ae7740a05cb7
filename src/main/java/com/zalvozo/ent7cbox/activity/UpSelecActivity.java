/*
 * Lets the user pick local files of the type named by the "fileType" extra and queue them for
 * upload into a chosen folder. onCreate reads the target folder from the intent and the user's
 * credentials from SharedPreferences, wires the buttons and starts DownloadStatesTask. That task
 * searches external storage off the main thread, sorts the hits, caps them at 500 and hands them
 * to refreshStates, which binds the list. Checked rows are tracked in selMap by list position and
 * mirrored in each row's "check" value; the upload button stores them through UpFileDao and starts
 * the upload service if needed.
 */
package com.zalvozo.ent7cbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.biz.TransportDao;
import com.zalvozo.ent7cbox.biz.UpFileDao;
import com.zalvozo.ent7cbox.utils.UpImageLoader;
import com.zalvozo.ent7cbox.utils.androidutil.AbstractRestTasktwo;
import com.zalvozo.ent7cbox.utils.androidutil.AllProgressbar;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;
import com.zalvozo.ent7cbox.utils.androidutil.SearchFile;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;
import com.zalvozo.ent7cbox.utils.androidutil.Tools;
import com.zalvozo.ent7cbox.utils.javautil.ContentComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class UpSelecActivity extends BaseActivity{
	protected static final String TAG = UpSelecActivity.class.getSimpleName();
	protected Handler mHandler = new Handler();
	ListView selFileListView;
	private RelativeLayout relativeLayout;
	public static Drawable image = null;
	ListViewAdapter selFileAdapter;
	/**
	 * selFileList receives every search hit; selFileListtwo is the list shown on screen, and every
	 * row position used elsewhere indexes into it.
	 */
	List<Map<String, Object>> upFileList = new ArrayList<Map<String,Object>>();
	List<Map<String, Object>> selFileList = new ArrayList<Map<String,Object>>();
	List<Map<String, Object>> selFileListtwo = new ArrayList<Map<String,Object>>();
	List<Map<String, Object>> pageList = new ArrayList<Map<String,Object>>();
	File currentParent;
	int page = 0;
	private UpFileDao upFileDao;
	/**
	 * The target folder id stamped on each queued file; it starts as the passed fpid and is
	 * replaced when a folder is picked.
	 */
	private String uploadId = "1";
	SharedPreferences preferences;
	Button upload;
	TextView selpath;
	public String token;
	public String utype;
	private String path;
	private String uid;
	int totalHeight = 0;
	ScrollView svResult;
	private ImageView reback;
	private String homeSpace;
	private String fpid;
	private String fpids;
	private String fpnames;
	/**
	 * Upper bound on files per upload, checked by the upload button and shown in message 4.
	 */
	int filenumber = 500;
	int pageSize = 100;
	Button checkAll;
	Button unCheck;
	private TextView checkcount;
	/**
	 * Toggle state for checkAll: 0 means the next press selects every row, 1 means it clears them.
	 */
	private int allcheckto = 0;
	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	static UpSelecActivity sel;
	/**
	 * Keys are row positions in selFileListtwo, and values are the same row maps, so edits through
	 * selMap also change the rows.
	 */
	Map<Integer, Map> selMap = new HashMap<Integer, Map>();
	private Context context;
	private TransportDao transportDao;
	private static final String PIC_DEL="com.upfile.picdel";
	MyApplication myApp;
	/**
	 * Message codes: 1 shows the round progress dialog, 2 dismisses it, 3 asks for an SD card, 4
	 * reports the per-upload file limit.
	 */
	Handler updateDate = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AllProgressbar.showRoundProcessDialog(
						UpSelecActivity.this, R.layout.proressbar);
				break;
			case 2:
				AllProgressbar.cutRoundProcessDialog();
				break;
			case 3:
				ShowDialog.showMessageInToast(UpSelecActivity.this, "请插入SD卡",
						true);
				break;
			case 4:
				ShowDialog.showMessageInToast(UpSelecActivity.this,
						"单次上传文件数量不能大于" + filenumber, true);
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_selec);
		sel=this;
		context=this;
		upFileDao=new UpFileDao(context);
		reback = (ImageView) findViewById(R.id.reback);
		reback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.gc();
				finish();
			}
		});
		//获取上传文件时所需要的参数
		homeSpace = getIntent().getStringExtra("space_id");
		fpid = getIntent().getStringExtra("fpid");
		fpids = getIntent().getStringExtra("fpids");
		fpnames = getIntent().getStringExtra("fpnames");
		uploadId = fpid;
		//加载保存个人信息的相关数据
		preferences = getSharedPreferences("entuserInfo", Activity.MODE_PRIVATE);
		uid = preferences.getString("ent_uid", "");
		token = preferences.getString("ent_utoken", "");
		// User type defaults to "1" when none is stored.
		utype = preferences.getString("ent_utype", "1");
		transportDao = new TransportDao(context,uid);
		// Per-user temp directory on external storage, passed to the image loader when thumbnails
		// are shown.
		path = Environment.getExternalStorageDirectory()
				+ "/e7cbox/temp/" + uid + "/";
		selFileListView = (ListView) findViewById(R.id.selfile_listView);
		relativeLayout = (RelativeLayout) findViewById(R.id.loading);
		checkcount=(TextView) findViewById(R.id.checkupcout);
		checkcount.setText("已选择"+0+"个");
		checkAll =(Button)findViewById(R.id.sel_all_check);
		unCheck =(Button)findViewById(R.id.sel_canl);
		upload =(Button)findViewById(R.id.sel_up);
		selpath=(TextView)findViewById(R.id.sel_path);
		selpath.setText(fpnames);
		myApp=(MyApplication)getApplicationContext();
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Map<String, Object>> selList = new ArrayList<Map<String, Object>>();
				List<String> idlist=new ArrayList();
				// With nothing selected, only a toast is shown and nothing is queued.
				if(selMap.size()>0){
					Set<Integer> keySet = selMap.keySet();
					Iterator<Integer> iterator = keySet.iterator();
					while(iterator.hasNext()){
						// Positions are kept as strings in idlist so the rows can be unchecked
						// after the queue is written.
						String key=iterator.next()+"";
						idlist.add(key);
						Map<String, Object> map=selMap.get(Integer.valueOf(key));
						// Writing into the shared row map also tags the row itself with the folder
						// and space ids.
						map.put("uploadId", uploadId);
						map.put("spaceid", homeSpace);
						selList.add(map);
					}
					// The limit is inclusive: 500 selected files pass, 501 show the toast instead.
					if(selList.size()<=filenumber){
						upFileDao.addUpFiles(selList,uid);
						// Selection state is reset and the rows unchecked before the screen
						// closes.
						selMap.clear();
						allcheckto=0;
						for(int i=0;i<idlist.size();i++){
							String key=idlist.get(i);
							selFileListtwo.get(Integer.valueOf(key)).put("check", "false");
						}
						if (selFileListView != null) {
							initAdapter();
						}
						//告诉开启上传
						if(!myApp.isUpFile()){
							myApp.setUpFile(true);
							transportDao.startUpservice();
						}
						finish();
						// Also closes the screen this one was opened from, through its static
						// reference.
						UpActivity.upactivity.finish();
					}else{
						ShowDialog.showMessageInToast(UpSelecActivity.this,
								"单次上传文件数量不能大于"+filenumber, true);
					}
				}else{
					Toast.makeText(UpSelecActivity.this, "请选中要上传的文件",Toast.LENGTH_SHORT).show();
				}
			}
		});
		selpath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the folder picker with the current folder ids and names; its reply is read
				// in onActivityResult.
				IntentUtil.start_activityforresulet(UpSelecActivity.this,
						UpCatalogueActivity.class, 
						new BasicNameValuePair("space_id", homeSpace+""),
						new BasicNameValuePair("fpid", fpid+""),
						new BasicNameValuePair("fpids", fpids+""),
						new BasicNameValuePair("fpnames", fpnames+""));
			}
		});
		checkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selFileListView != null) {
					if (allcheckto == 0) {
						checkAll.setText("反选");
						for (int i = 0; i < selFileListtwo.size(); i++) {
							LinearLayout itemLayout = (LinearLayout) selFileListView
									.getChildAt(i);
							selFileListtwo.get(i).put("check", "true");
							// Every row goes into selMap, so the count shown equals the number of
							// listed files.
							selMap.put(i, selFileListtwo.get(i));
						}
						checkcount.setVisibility(View.VISIBLE);
						checkcount.setText("已选择"+String.valueOf(selMap.size()+"个"));
						allcheckto = 1;
					} else {
						checkAll.setText("全选");
						for (int i = 0; i < selFileListtwo.size(); i++) {
							selFileListtwo.get(i).put("check", "false");
							selMap.clear();
						}
						checkcount.setText("已选择"+String.valueOf(selMap.size()+"个"));
						allcheckto = 0;
					}
					initAdapter();
				}
			}
		});
		// With no selection this acts as cancel and closes the screen; otherwise it clears every
		// check and resets the checkAll toggle.
		unCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (selFileListView != null) {
					for (int i = 0; i < selFileListtwo.size(); i++) {
						selFileListtwo.get(i).put("check", "false");
					}
					if(selMap.size()<1){
						finish();
					}else{
						selMap.clear();
						checkcount.setText("已选择"+String.valueOf(selMap.size()+"个"));
						checkAll.setText("全选");
						allcheckto = 0;
						initAdapter();
					}
				}
			}
		});
		// The search runs in the background; the list stays hidden behind the loading view until
		// it finishes.
		new DownloadStatesTask(this).execute();
	}
	/**
	 * Binds the search result and installs the row click handler; clicks index selFileListtwo,
	 * which is the same list the task returned.
	 */
	private void refreshStates(List<Map<String,Object>> states){
		selFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Object ischeck="false";
				// Each row map must hold a "check" value; it is compared as the string "false", so
				// a row whose value is "true" gets unchecked.
				if(selFileListtwo.get(position).get("check").toString().equals("false")){
					selMap.put(position, selFileListtwo.get(position));
					ischeck = "true";
				}else{
					ischeck = "false";
					selMap.remove(Integer.valueOf(position));
				}
				checkcount.setText("已选择"+String.valueOf(selMap.size()+"个"));
				selFileListtwo.get(position).put("check", ischeck);
				initAdapter();
			}
		});
		selFileAdapter = new ListViewAdapter(this,states);
		if(selFileAdapter!=null){
			selFileListView.setAdapter(selFileAdapter);
		}
	}
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply with request code 1 and result code 1 changes the target folder.
		if ((requestCode == 1) && (resultCode == 1)) {
			String selFid = data.getStringExtra("selFid");
			uploadId = selFid;
			fpid = selFid;
			String strpath = data.getStringExtra("selPath");
			fpnames = data.getStringExtra("fpnames");
			fpids = data.getStringExtra("f_pids");
			if (strpath!=null) {
				selpath.setText(strpath.toString());
			}else{
				// With no path in the reply, the target falls back to folder id "1" and the home
				// path label.
				uploadId = "1";
				selpath.setText(R.string.homepath);
			}
		}
	}
	/**
	 * Builds the adapter on first use; later calls only redraw from the current "check" values.
	 */
	public void initAdapter() {
		if (selFileAdapter == null) {
			selFileAdapter = new ListViewAdapter(this,selFileListtwo);
			selFileListView.setAdapter(selFileAdapter);
		} else {
			selFileAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.gc();
		finish();
	}
	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView ico;
		TextView fileNameText;
		TextView dateText;
		CheckBox checkbox;
	}
	/**
	 * Reads these row keys: "ioc" as a drawable resource id, "f_modify", "view_size", "f_mime",
	 * "f_name", "check" and the optional "bitmap".
	 */
	class ListViewAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<Map<String, Object>> selFileInfo;
		public UpImageLoader imageLoader;
		public ListViewAdapter(Context context,
				List<Map<String, Object>> fileList) {
			inflater = LayoutInflater.from(context);
			selFileInfo = fileList;
			imageLoader=UpImageLoader.getInstance(context);
		}
		@Override
		public int getCount() {
			return selFileInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return selFileInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// New rows are inflated once and tagged with their holder; recycled rows reuse the
			// tag.
			if (convertView == null) {
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				convertView = inflater.inflate(R.layout.sel_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.fileNameText = (TextView) convertView.findViewById(R.id.sel_name);
				viewHolder.dateText = (TextView) convertView.findViewById(R.id.sel_date);
				viewHolder.ico = (ImageView) convertView.findViewById(R.id.sel_icon);
				viewHolder.checkbox =(CheckBox) convertView.findViewById(R.id.sel_up_cb);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// "ioc" holds the icon's resource id as text, so it is parsed back to an int before
			// lookup.
			image = getResources().getDrawable(
					Integer.valueOf(selFileInfo.get(position).get("ioc").toString()));
			String date = String.valueOf(selFileInfo.get(position).get(
					"f_modify"));
			String size = String.valueOf(selFileInfo.get(position).get(
					"view_size"));
			String mime = String.valueOf(selFileInfo.get(position).get(
					"f_mime"));
			viewHolder.fileNameText.setText(selFileInfo.get(position).get("f_name")
					.toString());
			viewHolder.dateText.setText(date + " " + size);
			viewHolder.ico.setImageDrawable(image);
			// Boolean.valueOf yields true only for "true" (case ignored); any other text leaves
			// the box unchecked.
			boolean check=Boolean.valueOf(selFileInfo.get(position).get("check").toString());
			viewHolder.checkbox.setChecked(check);
			int level = Tools.getLevel(mime);
			// A row with a "bitmap" entry has its default icon replaced by the image loader, which
			// gets the mime level and the temp path.
			if(selFileInfo.get(position).get("bitmap")!=null){
				imageLoader.DisplayImage(String.valueOf(selFileInfo.get(position).get("bitmap")), viewHolder.ico, path,level);
			}
			return convertView;
		}
	}
	/**
	 * refresh hands the finished list to refreshStates and then swaps the loading view for the
	 * list.
	 */
	private class DownloadStatesTask extends
			AbstractRestTasktwo<String, Void, List<Map<String,Object>>> {
		/**
		 * The extra parameter is ignored; both constructors behave the same.
		 */
		public DownloadStatesTask(Activity activity, String otherParam) {
			super(activity);
		}
		public DownloadStatesTask(Activity activity) {
			super(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			relativeLayout.setVisibility(View.VISIBLE);
			selFileListView.setVisibility(View.INVISIBLE);
		}

		@Override
		protected List<Map<String,Object>> doInBackground(String... params) {
			try {
				// Searching starts at the external storage root, and only when a non-empty
				// "fileType" extra was passed. Otherwise the empty initial list is returned.
				File parent = Environment.getExternalStorageDirectory();
				String fileType = getIntent().getStringExtra("fileType");
				if (parent.exists() && fileType != null && !"".equals(fileType)) {
					currentParent = parent;
					SearchFile.SearchFiles(currentParent, selFileList,fileType,UpSelecActivity.this);
					// Sort order comes from ContentComparator and is applied before the cap, so
					// the cap keeps the first 500 in that order.
					Collections.sort(selFileList, new ContentComparator());
					// For example, 730 hits leave the first 500 on screen; 300 hits are all shown.
					if(selFileList.size()>500){
						selFileListtwo = selFileList.subList(0, 500);
					}else{
						selFileListtwo = selFileList;
					}
				}
			} catch (Exception e) {
				// On any error the message is logged and whatever selFileListtwo holds at that
				// moment is returned.
				Log.e(TAG, e.getMessage(), e);
			}
			return selFileListtwo;
		}

		@Override
		protected void refresh(List<Map<String,Object>> result) {
			refreshStates(result);
			relativeLayout
					.setVisibility(View.INVISIBLE);
			selFileListView.setVisibility(View.VISIBLE);
		}
	}
}
