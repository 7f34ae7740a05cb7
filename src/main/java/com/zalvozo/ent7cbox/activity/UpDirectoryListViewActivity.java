/*
 * Lets the user browse device storage, tick local files and choose a cloud folder, then queues the
 * ticked files for upload. onCreate reads the target folder from the intent and the user from
 * preferences, then DownloadStatesTask scans fileItem in the background and its refresh builds the
 * list through creatListView. Tapping a folder rescans into it; tapping a file toggles its check
 * flag and adds or removes its upload map in selMap, keyed by list position. Back runs reback,
 * which uses DownloadStatesTasks to scan fatherDirectory. The upload button hands selMap's maps to
 * UpFileDao and starts the upload service. The tasks, handlers and adapter share the static
 * directoryInfos, fileItem, fatherDirectory and selMap.
 */
package com.zalvozo.ent7cbox.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.biz.TransportDao;
import com.zalvozo.ent7cbox.biz.UpFileDao;
import com.zalvozo.ent7cbox.entity.DirectoryInfos;
import com.zalvozo.ent7cbox.utils.FileScan;
import com.zalvozo.ent7cbox.utils.UpImageLoader;
import com.zalvozo.ent7cbox.utils.androidutil.AbstractRestTasktwo;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;
import com.zalvozo.ent7cbox.utils.androidutil.MediaUtil;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;
import com.zalvozo.ent7cbox.utils.androidutil.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用于选择上传文件条目
 * 
 */
public class UpDirectoryListViewActivity extends BaseActivity {
	private ListView directoryListView;// 显示文件条目列表
	private TextView currentDirectory;// 显示当前路径
	/**
	 * Parent of the listed directory: reback sets it from fileItem before DownloadStatesTasks
	 * scans it, and that task's refresh resets it from the scanned entries.
	 */
	private String fatherDirectory;// 文件的父目录
	/**
	 * Browsing root: the external storage path, or "/storage/" on devices whose storage is
	 * /storage/sdcard0; reback compares against it to decide whether back goes up or closes the
	 * screen.
	 */
	private static String defaultPath;// 默认路径
	private FileScan fileScaner;// 获取文件列表
	private Context context;// 上下文对象
	private String targetFile = null;

	/**
	 * Entries of the listed directory, replaced as a whole by each scan; list positions index into
	 * it and are also the keys of selMap.
	 */
	public static ArrayList<DirectoryInfos> directoryInfos = new ArrayList<DirectoryInfos>();
	private DirectoryListAdapter directoryListAdapter;// 文件列表适配器
	private ImageView reback;// 返回按钮
	private Button sel_all_check;// 全选或反选.
	private RelativeLayout relativeLayout;
	TextView selpath;
	/**
	 * Target cloud folder from the intent; passed to UpCatalogueActivity and replaced by its
	 * result in onActivityResult.
	 */
	private String fpid, fpids;
	private String fpnames;

	private UpFileDao upFileDao;
	private TransportDao transportDao;
	private String uid;
	public String utype;
	private String path;
	SharedPreferences preferences;
	private String homeSpace;
	MyApplication myApp;
	private static final String PIC_DEL = "com.upfile.picdel";
	/**
	 * Target folder id written into every queued upload map; onCreate replaces the initial "1"
	 * with fpid, and it goes back to "1" when the picker returns no path.
	 */
	private String space, uploadId = "1";
	/**
	 * 0 means the next press of the select-all button ticks every file; 1 means it clears all
	 * ticks.
	 */
	private int allcheckto = 0;
	Button upload, unCheck;
	/**
	 * Directory currently listed; the item click handler also holds the tapped item's path here
	 * for a moment.
	 */
	String fileItem = "/mnt/sdcard";
	public String token;
	List<Map<String, Object>> upFileList = new ArrayList<Map<String, Object>>();

	@SuppressLint("SdCardPath")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.up_listview);
		context = this;
		upFileDao = new UpFileDao(context);
		reback = (ImageView) findViewById(R.id.reback);
		reback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reback();
			}
		});
		sel_all_check = (Button) findViewById(R.id.sel_all_check);
		directoryListView = (ListView) findViewById(R.id.dialog_save_listview);
		relativeLayout = (RelativeLayout) findViewById(R.id.loading);
		currentDirectory = (TextView) findViewById(R.id.dialog_save_path);
		homeSpace = getIntent().getStringExtra("space_id");
		fpid = getIntent().getStringExtra("fpid");
		fpids = getIntent().getStringExtra("fpids");
		fpnames = getIntent().getStringExtra("fpnames");
		uploadId = fpid;
		preferences = getSharedPreferences("entuserInfo", Context.MODE_PRIVATE);
		uid = preferences.getString("ent_uid", "");
		token = preferences.getString("ent_utoken", "");
		utype = preferences.getString("ent_utype", "1");
		// Per-user cache directory under external storage, passed to the image loader when
		// thumbnails are drawn.
		path = Environment.getExternalStorageDirectory() + "/e7cbox/temp/"
				+ uid + "/";
		transportDao = new TransportDao(context, uid);
		fileScaner = new FileScan();
		myApp = (MyApplication) getApplicationContext();
		defaultPath = Environment.getExternalStorageDirectory() + "";
		fatherDirectory = Environment.getExternalStorageDirectory() + "";
		fileItem = Environment.getExternalStorageDirectory() + "";
		// When storage is /storage/sdcard0, browsing starts at /storage, and defaultPath
		// "/storage/" lets reback climb up to /storage instead of closing at the sdcard folder.
		if (fileItem.equalsIgnoreCase("/storage/sdcard0")) {
			defaultPath = "/storage/";
			fileItem = "/storage";
		}
		// The first listing appears only when this scan's refresh calls creatListView; until then
		// directoryListAdapter is null.
		new DownloadStatesTask(this).execute();
		sel_all_check.setOnClickListener(directoryReturnListener);
		selpath = (TextView) findViewById(R.id.sel_path);
		selpath.setText(fpnames);
		// 选择上传目录
		selpath.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the folder picker with the current target; the chosen folder comes back
				// through onActivityResult.
				IntentUtil.start_activityforresulet(
						UpDirectoryListViewActivity.this, UpCatalogueActivity.class,
						new BasicNameValuePair("space_id", String
										.valueOf(homeSpace)),
						new BasicNameValuePair("fpid", String.valueOf(fpid)),
						new BasicNameValuePair("fpids", String.valueOf(fpids)),
						new BasicNameValuePair("fpnames", String
								.valueOf(fpnames)));
			}
		});
		unCheck = (Button) findViewById(R.id.sel_canl);
		upload = (Button) findViewById(R.id.sel_up);
		upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Map<String, Object>> selList = new ArrayList<Map<String, Object>>();
				List<String> idlist = new ArrayList<String>();
				Map<String, Object> uPMap;
				// Each selMap value is the upload map built when the file was ticked; keys are
				// list positions.
				if (selMap.size() > 0) {
					Set<Integer> keySet = selMap.keySet();
					for (Iterator<Integer> it = keySet.iterator(); it.hasNext();) {
						String key = String.valueOf(it.next());
						idlist.add(key);
						uPMap = selMap.get(Integer.valueOf(key));
						// uploadId and spaceid are written at upload time, so a folder picked
						// after the files were ticked still applies to all of them.
						uPMap.put("uploadId", uploadId);
						uPMap.put("spaceid", homeSpace);
						selList.add(uPMap);
					}
					// Batches above 500 are refused with a toast and the selection is kept, so 501
					// ticked files queue nothing until one is unticked.
					if (selList.size() <= 500) {
						upFileDao.addUpFiles(selList, uid);
						selMap.clear();
						// The application flag is set before the service starts, so a later upload
						// while it runs only adds rows through UpFileDao and does not start it
						// again.
						if (!myApp.isUpFile()) {// 判断上传Service是否在运行,

							myApp.setUpFile(true);
							transportDao.startUpservice();
						}
						finish();
						// Also closes UpActivity through its static reference, so the user returns
						// past both screens.
						UpActivity.upactivity.finish();
					} else {
						ShowDialog.showMessageInToast(
								UpDirectoryListViewActivity.this,
								"单次上传文件数量不能大于500", true);
					}
				} else {
					Toast.makeText(UpDirectoryListViewActivity.this, "请选中要上传的文件", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		unCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel clears every check flag; with nothing selected it closes the screen,
				// otherwise it only empties the selection and redraws.
				if (directoryListView != null) {
					for (int i = 0; i < directoryInfos.size(); i++) {
						directoryInfos.get(i).check = "false";
					}
					if (selMap.size() < 1) {
						finish();
					} else {
						selMap.clear();
						initAdapter();
					}
				}
			}
		});
	}

	/**
	 * The back key is consumed and handled as back; other keys take their usual course.
	 */
	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		/**
		 * 当用户按下返回键时，返回到上一级目录，如果上一级目录是内置SD卡时，直接关闭该Activity
		 */
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		reback();
		return true;

	}

	/**
	 * Steps up one level. With defaultPath "/storage/" it rescans until fileItem is "/storage";
	 * otherwise it rescans until fileItem is the external storage path, and at that root it
	 * finishes. For example, fileItem "/storage/sdcard0/DCIM" sets fatherDirectory
	 * "/storage/sdcard0", and that parent is listed. The selection is cleared because its position
	 * keys refer to the old list.
	 */
	private void reback() {
		try {
			File file = new File(fileItem);
			fatherDirectory = file.getParent();
			if (defaultPath.equalsIgnoreCase("/storage/")
					&& !fileItem.equalsIgnoreCase("/storage")) {
				// 获取父目录中的文件和文件夹，并显示在ListView中
				new DownloadStatesTasks(UpDirectoryListViewActivity.this)
						.execute();
				selMap.clear();
				sel_all_check.setText("全选");
			} else if (!fileItem.equals(Environment
					.getExternalStorageDirectory() + "")
					&& !defaultPath.equalsIgnoreCase("/storage/")) {
				// 获取父目录中的文件和文件夹，并显示在ListView中
				new DownloadStatesTasks(UpDirectoryListViewActivity.this)
						.execute();
				selMap.clear();
				sel_all_check.setText("全选");
			} else {
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取文件和文件夹列表并显示在ListView内
	 * 
	 * @param directoryInfos
	 *            :由文件和文件夹对象组成的数组
	 */
	public void creatListView(final ArrayList<DirectoryInfos> directoryInfos) {

		// A new adapter wraps the list from each scan; initAdapter later only notifies this
		// adapter, so flag changes must be made on this same list.
		directoryListAdapter = new DirectoryListAdapter(this, directoryInfos);
		directoryListView.setAdapter(directoryListAdapter);

		/**
		 * 当用户点击其中某个文件条目时，切换该文件的选中状态；点击文件夹条目时，进入下一级目录
		 */
		directoryListView
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// For a folder, fileItem keeps the tapped path, so DownloadStatesTask
						// scans into it; for a file it is set back to the parent below.
						fileItem = directoryInfos.get(position).currentDirectory;
						File file = new File(fileItem);
						if (file.isFile()) {
							String check;
							if (directoryInfos.get(position).check.toString()
									.equals("false")) {
								check = "true";
								File picFile = new File(fileItem);
								String mediaId = directoryInfos.get(position).meidId
										.toString();
								Map<String, Object> uPMap = MediaUtil
										.getFileMap(context, picFile, mediaId,
												uploadId,
												String.valueOf("0"), homeSpace);
								// The map captures uploadId as it is now; the upload button
								// overwrites uploadId and spaceid anyway.
								selMap.put(position, uPMap);
							} else {
								check = "false";
								selMap.remove(Integer.valueOf(position));
							}
							directoryInfos.get(position).check = check;
							initAdapter();
							// 勾选文件不进入它：当前目录仍是文件所在目录
							fileItem = file.getParent();

						} else if (file.isDirectory()) {
							new DownloadStatesTask(
									UpDirectoryListViewActivity.this).execute();
							// Entering a folder drops the selection, since its position keys would
							// point at entries of the new list.
							selMap.clear();
							sel_all_check.setText("全选");
						}
					}
				});
		// Runs when the list is built, before any tap, so the header shows the directory that was
		// just scanned.
		currentDirectory.setText(fileItem);
	}

	/**
	 * 接返回选择的目录
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 1 is applied. A null selPath means the home folder:
		// uploadId goes back to "1" and the label shows the homepath string, while fpid keeps the
		// returned id.
		if (requestCode == 1 && resultCode == 1) {

			String pid = data.getStringExtra("selFid");
			uploadId = pid;
			fpid = pid;
			fpids = data.getStringExtra("f_pids");

			String strpath = data.getStringExtra("selPath");
			fpnames = strpath;
			if (strpath != null) {
				selpath.setText(strpath.toString());
			} else {
				uploadId = "1";
				selpath.setText(R.string.homepath);
			}
		}
	}

	/**
	 * 文件列表适配器，用于填充上传的文件列表
	 */
	class DirectoryListAdapter extends BaseAdapter {
		/**
		 * Same list object the activity passes in, so check flags changed there show after
		 * notifyDataSetChanged.
		 */
		private ArrayList<DirectoryInfos> directoryInfos;// 整个列表的数据
		private LayoutInflater mInflater;// LayoutInflater对象
		public UpImageLoader imageLoader;
		

		public DirectoryListAdapter(Context context,
				ArrayList<DirectoryInfos> adapterListItem) {
			mInflater = LayoutInflater.from(context);
			this.directoryInfos = adapterListItem;
			imageLoader = UpImageLoader.getInstance(context);
			
		}

		/**
		 * 获得列表中条目的数量
		 */
		@Override
		public int getCount() {
			return directoryInfos.size();
		}

		/**
		 * Rows are looked up by position in directoryInfos, so the activity does not rely on
		 * getItem or getItemId.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			/**
			 * 复写getView方法，使ListView里可以含有额外的其它View，如ImageView，Button等
			 */
			ViewHolder vh = new ViewHolder();
			// A new row stores its child views as tags under their own view ids; a recycled row
			// reads the image, name and checkbox back from those tags.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.up_list_items, null);
				vh.directoryImage = (ImageView) convertView
						.findViewById(R.id.directory_item_image);
				vh.directoryName = (TextView) convertView
						.findViewById(R.id.directory_item_name);
				vh.directoryChildAmount = (TextView) convertView
						.findViewById(R.id.directory_item_childamount);
				vh.checkBox = (CheckBox) convertView
						.findViewById(R.id.sel_up_cb);
				convertView.setTag(Integer.valueOf(position));
				convertView
						.setTag(R.id.directory_item_image, vh.directoryImage);
				convertView.setTag(R.id.directory_item_name, vh.directoryName);
				convertView.setTag(R.id.directory_item_childamount,
						vh.directoryChildAmount);
				convertView.setTag(R.id.sel_up_cb, vh.checkBox);
			} else {
				convertView.setTag(Integer.valueOf(position));
				vh = new ViewHolder();
				vh.directoryImage = (ImageView) convertView
						.getTag(R.id.directory_item_image);
				vh.directoryName = (TextView) convertView
						.getTag(R.id.directory_item_name);
				vh.directoryChildAmount = (TextView) convertView
						.findViewById(R.id.directory_item_childamount);
				vh.checkBox = (CheckBox) convertView
						.getTag(R.id.sel_up_cb);
			}
			// Folders hide the checkbox and show the folder icon; files show a checkbox that
			// follows the entry's "true"/"false" check string.
			if (directoryInfos.get(position).isDirect.equals("yes")) {
				vh.checkBox.setVisibility(View.GONE);
				vh.directoryImage.setImageResource(R.drawable.dir);
			} else {
				vh.checkBox.setVisibility(View.VISIBLE);
				if (directoryInfos.get(position).check.equals("false")) {
					vh.checkBox.setChecked(false);
				} else {
					vh.checkBox.setChecked(true);
				}
				// The text after the last dot is passed to Tools.getLevel, so "a.jpg" gives "jpg";
				// with no dot, lastIndexOf returns -1 and the whole name is used.
				int index = directoryInfos.get(position).directoryName
						.lastIndexOf(".");
				String mime = directoryInfos.get(position).directoryName
						.substring(index + 1);
				int level = Tools.getLevel(mime);
				//设置未加载前显示的图片
				vh.directoryImage.setImageDrawable(MyApplication.bgArrayList.get(level));
				String mediaId = directoryInfos.get(position).meidId;
				if(level == 2||level ==6){
					imageLoader.DisplayImage(mediaId,
							vh.directoryImage, path, level);
				}
				

			}
			vh.directoryName.setText(directoryInfos.get(position).directoryName);
			vh.directoryChildAmount
					.setText(directoryInfos.get(position).childDirectoryContain);

			return convertView;
		}

		public final class ViewHolder {
			public ImageView directoryImage;
			public TextView directoryName;
			public TextView directoryChildAmount;
			public CheckBox checkBox;
		}
	}

	/**
	 * 使用异步任务获取父目录下的文件信息，并在ListView内显示
	 */
	private class DownloadStatesTasks extends
			AbstractRestTasktwo<String, Void, List<Map<String, Object>>> {
		public DownloadStatesTasks(Activity activity) {
			super(activity);
		}

		public DownloadStatesTasks(Activity activity, String otherParam) {
			super(activity);
		}

		private Map<String, String> message;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			relativeLayout.setVisibility(View.VISIBLE);
			directoryListView.setVisibility(View.INVISIBLE);
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			// Lists the parent directory off the main thread; the result goes into the shared
			// static list, not into the return value.
			directoryInfos = fileScaner.getFileDirectory(fatherDirectory,
					context);
			return null;
		}

		@Override
		protected void refresh(List<Map<String, Object>> tList) {
			// The new current and parent directories come from the first entry's fatherDirectory
			// field, so get(0) needs the scan to return at least one entry.
			fileItem = directoryInfos.get(0).fatherDirectory;
			fatherDirectory = directoryInfos.get(0).fatherDirectory;
			creatListView(directoryInfos);
			relativeLayout.setVisibility(View.INVISIBLE);
			directoryListView.setVisibility(View.VISIBLE);

		}
	}
	/**
	 * Selected files by list position; filled by item taps and select-all, emptied on navigation,
	 * cancel and upload.
	 */
	Map<Integer, Map> selMap = new HashMap<Integer, Map>();

	/**
	 * 使用异步任务获取当前目录下的文件信息，并在ListView内显示
	 */
	private class DownloadStatesTask extends
			AbstractRestTasktwo<String, Void, List<Map<String, Object>>> {
		public DownloadStatesTask(Activity activity) {
			super(activity);
		}

		@SuppressWarnings("unused")
		public DownloadStatesTask(Activity activity, String otherParam) {
			super(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			relativeLayout.setVisibility(View.VISIBLE);
			directoryListView.setVisibility(View.INVISIBLE);
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			// Lists fileItem itself; unlike DownloadStatesTasks, its refresh leaves fileItem and
			// fatherDirectory unchanged.
			directoryInfos = fileScaner.getFileDirectory(fileItem, context);
			return null;
		}

		@Override
		protected void refresh(List<Map<String, Object>> tList) {
			creatListView(directoryInfos);
			relativeLayout.setVisibility(View.INVISIBLE);
			directoryListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 用于设置全选效果
	 */
	private OnClickListener directoryReturnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Select-all ticks only entries whose isDirect is "no", keyed by index; a list of 2
			// folders and 3 files leaves 3 entries in selMap.
			if (allcheckto == 0) {
				sel_all_check.setText("反选");
				for (int i = 0; i < directoryInfos.size(); i++) {

					String fileItem = directoryInfos.get(i).currentDirectory;
					LinearLayout linearLayout = (LinearLayout) directoryListView
							.getChildAt(i);
					if (directoryInfos.get(i).isDirect.equals("no")) {
						File picFile = new File(fileItem);
						String mediaId = directoryInfos.get(i).meidId
								.toString();
						Map<String, Object> uPMap = MediaUtil.getFileMap(
								context, picFile, mediaId,
								uploadId, String.valueOf("0"),
								homeSpace);
						selMap.put(i, uPMap);
						directoryInfos.get(i).check = "true";
					}
				}
				allcheckto = 1;
			} else {
				sel_all_check.setText("全选");
				// Clears every check flag and empties the whole selection, folders or not.
				for (int i = 0; i < directoryInfos.size(); i++) {
					directoryInfos.get(i).check = "false";
					selMap.clear();
				}
				allcheckto = 0;
			}
			initAdapter();
		}
	};

	/**
	 * 通知适配器数据发生改变，从而达到适配器重加载效果
	 */
	public void initAdapter() {
		// Redraws rows from the current list; it depends on creatListView having created the
		// adapter first.
		directoryListAdapter.notifyDataSetChanged();

	}

}
