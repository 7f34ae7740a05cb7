/*
 * Shows the contents of one space (spid) as a pull-to-refresh list, lets the user walk into
 * subfolders and back up, and opens items by type. Root listings are requested from the host
 * activity through fileListOnLoad, and listviewloadHome is the public entry that takes a supplied
 * list. Subfolders are first read from local storage by loadFileInint, then fetched again by
 * DownloadStatesTask, which ends in listviewload. The shared navigation state is current, the
 * f_pids id stack and the tile_names title stack, and opening a folder copies it into the host
 * HomeActivity. The host must be a HomeActivity that also implements fileListOnLoad.
 */
package com.zalvozo.ent7cbox.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.HomeActivity;
import com.zalvozo.ent7cbox.activity.HomeEditerActivity;
import com.zalvozo.ent7cbox.activity.ImagePagerActivity;
import com.zalvozo.ent7cbox.adapter.HomeListAdapter;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.biz.FileListDao;
import com.zalvozo.ent7cbox.biz.MenuCtrDao;
import com.zalvozo.ent7cbox.entity.DonwFile;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.utils.androidutil.AbstractRestTaskFragment;
import com.zalvozo.ent7cbox.utils.androidutil.HandlerUtil;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.OpenFileAsync;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;
import com.zalvozo.ent7cbox.utils.androidutil.Tools;
import com.zalvozo.ent7cbox.widget.EditorMenu;
import com.zalvozo.ent7cbox.widget.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileListFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	/**
	 * The list behind the rows. Item clicks index into it by row position, so it must hold what
	 * the adapter shows.
	 */
	private List<FileBean> listlib = new ArrayList<FileBean>();
	private ListView fileList;
	
	/**
	 * 文件列表Adapter
	 */
	private HomeListAdapter listAdapter;
	/**
	 * 父id
	 */
	public String current = "0";

	/**
	 * 注册Context,里面包含全局信息
	 */
	private Context context;
	/**
	 * 加载中提示布局
	 */
	private RelativeLayout layout;
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * ACTIVITY
	 */
	private HomeActivity activity;


	/**
	 * 路径名称
	 */
	private String fpnames = "/我的文件";
	private String openfpnames = "/我的文件";
	/**
	 * 路径(fid)
	 */
	private String fpids = "0";
	private String openfpids = "0";
	/**
	 * 前一个文件id
	 */
	private String prentfid = "";
	/**
	 * 当前文件id
	 */
	private String currentid = "";
	/**
	 * 当前打开的文件夹id
	 */
	private String f_fid = "0";
	/**
	 * 标题名称
	 */
	private ArrayList<String> tile_names = new ArrayList<String>();
	/*存放每一层的id*/
	public List<String> f_pids = new ArrayList<String>();

	/**
	 * Text inside the loading overlay. It switches between the loading text and the "nofile" text.
	 */
	private TextView loadingTextView;

	private ImageView reback;

	/**
	 * Space id passed to the adapter, the DAO queries, the editor and the menu. The no-argument
	 * constructor leaves it null.
	 */
	private String spid;

	private ImageView upfile;

	private ImageView select_more;
	/**
	 * Title shown at the root level and prefix used to build fpnames.
	 */
	private String pname;
	/**
	 * The host activity seen through the callback interface. Set in onAttach.
	 */
	private fileListOnLoad  fileListOnLoad;

	/*当前点击文件的信息*/
	private String fileId;
	/**
	 * Details of the last clicked file. They are set in OnItemClick and read later by Picview and
	 * start.
	 */
	String fname;
	private String fthumb;
	private String mime;
	public String name;
	long size;
	public String upfid;
	/*图片在图片列表中的位置*/
	private int position = 0;
	
	/**
	 * Leaves pname and spid null, so the root title is empty.
	 */
	public FileListFragment() {
		
	}
	/**
	 * pname becomes both the root title and the starting path name.
	 */
	public FileListFragment(String pname,String spid){
		this.spid=spid;
		this.pname=pname;
		fpnames=pname;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts throw ClassCastException unless the host is a HomeActivity that also
		// implements fileListOnLoad.
		this.activity = (HomeActivity) activity;
		this.fileListOnLoad = (fileListOnLoad) activity;
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_pulllistview, container, false);
		
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		// 设置下拉刷新监听
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		upfile = (ImageView) view.findViewById(R.id.up_file);
		// The upload icon is hidden for roles "1" and "2" and shown otherwise. activity.role must
		// be non-null here.
		if(activity.role.equals("2") || activity.role.equals("1")){
			upfile.setVisibility(View.GONE);
		}else{
			upfile.setVisibility(View.VISIBLE);
		}
		layout = (RelativeLayout) view.findViewById(R.id.loading);
		title = (TextView) view.findViewById(R.id.top_title);
		title.setText(pname);
		loadingTextView= (TextView) view.findViewById(R.id.loading_text);
		
		reback = (ImageView) view.findViewById(R.id.reback);
		reback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reback();
			}
		});
		
		
		select_more=(ImageView) view.findViewById(R.id.select_more);
		select_more.setOnClickListener(new MoreClick());
		
		fileList = (ListView) view.findViewById(R.id.lv_apps);
		fileList.setOnItemClickListener(new OnItemClick());
		fileList.setOnItemLongClickListener(new OnItemLongClick());
		// Stays hidden until a load with at least one entry makes it visible.
		fileList.setVisibility(android.view.View.INVISIBLE);
		
		// Created before the load request, so a list delivered back through listviewloadHome has
		// an adapter to fill.
		listAdapter = new HomeListAdapter<FileBean>(context, fileList,activity.uid, activity,spid);
		fileList.setAdapter(listAdapter);
		
		// Asks the host for the listing of current, which is "0" on a fresh fragment.
		fileListOnLoad.fileListOnLoad(current);
		
		// Seeds the id stack with the root id "0", so reback can pop down to it.
		f_pids.add("0");
		return view;
	}
	
	/**
	 * Replaces listlib with the given list. An empty list keeps the overlay showing "nofile".
	 */
	public void listviewloadHome(final List<FileBean> open) {
		try {
			listlib=open;
			listAdapter.appendToList(listlib);
			applyScrollListener();
			// An empty list shows "nofile" in the visible overlay. Otherwise the overlay is
			// hidden, its text is reset to loading for next time, and the list is shown.
			// Exceptions, such as a call before onCreateView, are swallowed.
			if (listlib.size() < 1) {
				loadingTextView.setText(context.getResources().getString(
						R.string.nofile));
				layout.setVisibility(View.VISIBLE);
			} else {
				fileList.setBackgroundDrawable(null);
				layout.setVisibility(View.GONE);
				loadingTextView.setText(context.getResources().getString(
						R.string.text_loading));
				fileList.setVisibility(android.view.View.VISIBLE);
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Refreshes the adapter from listlib as left by DownloadStatesTask.refresh. When the list is
	 * empty, only the overlay text changes, so the overlay stays as the navigation step left it.
	 * Exceptions are swallowed.
	 */
	public void listviewload(final List<FileBean> open) {
		try {
			listAdapter.appendToList(listlib);
			applyScrollListener();
			if (listlib.size() < 1) {
				loadingTextView.setText(context.getResources().getString(
						R.string.nofile));
			} else {
				fileList.setBackgroundDrawable(null);
				layout.setVisibility(View.GONE);
				loadingTextView.setText(context.getResources().getString(
						R.string.text_loading));
				fileList.setVisibility(android.view.View.VISIBLE);
			}
		} catch (Exception ex) {
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		try {
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onHeaderRefreshComplete(new Date().toLocaleString());
					mPullToRefreshView.onHeaderRefreshComplete();
					boolean flag=NetConnection.isNetworkAvailable(getActivity());
					if(!flag){
						ShowDialog.showMessageInToast(context,getResources().getString(R.string.nonetcon) ,true);
					}else{
						if(current.equals("0")){
							fileListOnLoad.fileListOnLoad(current);
						}else{
							new DownloadStatesTask(FileListFragment.this).execute();
						}
					}
				}
			}, 500);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Fills listlib from the local store for folder fid on the calling thread. The adapter is not
	 * touched; DownloadStatesTask updates it later.
	 */
	private void loadFileInint(String fid) {
		FileListDao fil = new FileListDao(context);
		listlib = fil.openLocalFile(fid,activity.uid,spid);
	}
	
	/**
	 * Chooses an action by mime. A null mime or the literal "null" means a folder and is entered.
	 * Level 2 opens the image pager. Any other file opens from the local cache or is downloaded
	 * first.
	 */
	class OnItemClick implements AdapterView.OnItemClickListener {
		private int index;
		boolean flag = false;
		private long FileLength;
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
			try {
				boolean netflagt = NetConnection.isNetworkAvailable(getActivity());
				FileBean file = listlib.get(position);
				fileId = file.getFid();
				name = file.getFname();
				// The size is parsed as a long. A non-numeric size throws and falls into the catch
				// below.
				size =Long.valueOf( file.getFsize());
				long filesize=Long.valueOf(size);
				mime = file.getFmime();
				index = position;
				if (null != mime && !mime.equalsIgnoreCase("null")) {
					int level = Tools.getLevel(mime);
					if (level == 2) {
						fname=name;
						fthumb=file.getFthumb();
						new Picview(FileListFragment.this).execute();
					} else if (Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						// One cache directory per user, for example uid "5" gives <external
						// storage>/e7cbox/temp/5/. mkdirs creates the missing parents.
						String dir = Environment.getExternalStorageDirectory() + "/e7cbox/"
								+ "temp/" + activity.uid + "/";
						File dirFile = new File(dir);
						if (!dirFile.exists()) {
							dirFile.mkdirs();
						}
						// The cached file name is fid.hashCode() followed by the file name. A fid
						// whose hash is 123 and name "a.pdf" give "123a.pdf", so equal names in
						// different folders don't collide.
						String savePathString = dir + fileId.hashCode()+name;
						File localfile = new File(savePathString);
						if (localfile.exists()) {
							int dotIndex = name.lastIndexOf(".");
							if (dotIndex < 0) {
								ShowDialog.showMessageInToast(context, "无法判断文件类型",true);
							} else {
								// The extension runs from the last dot and is lowercased, so
								// "Report.PDF" gives ".pdf". It is matched against the first
								// column of Tools.MIME_MapTable. The last matching row wins, and
								// no match leaves type empty.
								String end=name.substring(dotIndex, name.length()).toLowerCase();
								String type="";
								String[][] mimes = Tools.MIME_MapTable;
								for (int i = 0; i < mimes.length; i++) {
									if(end.equals(mimes[i][0]))
										type=mimes[i][1];
								}
								try {
									Intent intent = new Intent();
									intent.setAction(android.content.Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.fromFile(localfile),type);
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									ShowDialog.showMessageInToast(context, "系统没有可以运行该文件的程序",true);
								}
							}
						} else {
							File path = Environment.getExternalStorageDirectory();
							StatFs sf = new StatFs(path.getPath());
							long blockSize = sf.getBlockSize();							
							// Free space is available blocks times block size, multiplied as long.
							// For example 1,000,000 blocks × 4096 bytes = 4,096,000,000, which is
							// larger than Integer.MAX_VALUE.
							long sdsize = (long)sf.getAvailableBlocks() * blockSize;
							// A download starts only when the file is smaller than the free space
							// and a network is available.
							if(filesize>=sdsize){
								Message msg = new Message();
								msg.what = 7;
							}else{
								boolean netflag=NetConnection.isNetworkAvailable(context);
								if(netflag){
									// Reads the clicked bean again by the stored index and
									// downloads it with the session's uid and token.
									FileBean filebean = listlib.get(index);
									String fid = filebean.getFid();
									String fname = filebean.getFname();
									FileLength=Long.valueOf(filebean.getFsize());
									new OpenFileAsync(fname,activity.uid,activity.token,fid,FileLength,context,getActivity(),mime).execute();
								}else{
									ShowDialog.showMessageInToast(context,getResources().getString(R.string.nonetcon), true);
								}
							}
						}
					} else {
						Message msg = new Message();
						msg.what = 6;
					}

				} else {
					// Shows the overlay and hides the list, then records the folder as current. It
					// pushes the name and id onto the stacks and loads the local copy. Last, it
					// publishes the path to the host and starts a network fetch.
					loadingTextView.setText(context.getResources().getString(
							R.string.text_loading));
					layout.setVisibility(View.VISIBLE);
					fileList.setVisibility(android.view.View.INVISIBLE);
					f_fid = file.getFid();
					current = fileId;
					// Joined with no separator added here: pname, then the entry's fpnames, then
					// its name.
					fpnames = pname + file.getFpnames() + file.getFname();
					title.setText(name);
					tile_names.add(name);
					f_pids.add(fileId);
					loadFileInint(f_fid);
					activity.spid=spid;
					activity.fpid=current;
					// The host gets the f_pids list itself, not a copy, so later pushes and pops
					// also show there.
					activity.fpids=f_pids;
					activity.fpnames=fpnames;
					new DownloadStatesTask(FileListFragment.this).execute();
					// The fetch has already started. Offline, only this toast is added.
					if(!netflagt){
						ShowDialog.showMessageInToast(context,getResources().getString(R.string.nonetcon) ,true);
					}
				}
			}catch (Exception e) {
				// Any failure here, for example a bad size, only prints a stack trace.
				e.printStackTrace();
				Message msgs = new Message();
				msgs.what = 2;
				Message msg = new Message();
				msg.what = 4;
			}
		}
	}

	class OnItemLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
			// Sends the whole list, not only the pressed row. The cast needs listlib to be an
			// ArrayList at runtime.
			ArrayList<FileBean> fileList = (ArrayList<FileBean>) listlib;
			Intent intent = new Intent();
			intent.setClass(activity, HomeEditerActivity.class);
			intent.putParcelableArrayListExtra("fileList", fileList);
			intent.putExtra("uid", activity.uid);
			intent.putExtra("token",activity.token);
			intent.putExtra("utype", activity.utype);
			intent.putExtra("spid", spid);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
			return true;
		}
	}

	/**
	 * Goes up one level, or hands control to the host at the root. A non-numeric current throws,
	 * the exception is swallowed, and the overlay stays visible.
	 */
	public void reback() {
		try {
			loadingTextView.setText(context.getResources().getString(
					R.string.text_loading));
			layout.setVisibility(View.VISIBLE);
			// Ids "0" and "1" count as the root. Deeper ids pop the stack: with f_pids [0,12,34],
			// current becomes "12" and the stack becomes [0,12].
			if (Integer.parseInt(current) > 1) {
				fileList.setVisibility(android.view.View.INVISIBLE);
				if(f_pids.size()>=2){
					current = f_pids.get(f_pids.size() - 2);
					f_pids.remove(f_pids.size() - 1);
				}
				// tile_names has no root entry, so one remaining name means the parent is the root:
				// the name goes and the title falls back to pname.
				if(tile_names.size()>=2){
					title.setText(tile_names.get(tile_names.size()-2));
					tile_names.remove(tile_names.size() - 1);
				}else{
					title.setText(pname);
					tile_names.clear();
				}
				// The local copy of the parent shows first, then the network fetch replaces it.
				loadFileInint(current);						
				new DownloadStatesTask(FileListFragment.this).execute();	
				boolean netflagt = NetConnection.isNetworkAvailable(getActivity());
				if(!netflagt){
					ShowDialog.showMessageInToast(context,getResources().getString(R.string.nonetcon) ,true);
				}
			} else {
				// Both stacks empty and the host takes over. The root "0" entry is pushed again
				// only when onCreateView runs again.
				tile_names.clear();
				f_pids.clear();
				fileListOnLoad.reback();
			}
		} catch (Exception ex) {

		}
	}
	
	/**
	 * 刷新列表数据
	 * @param fileBeanList
	 */
	public void refresh(ArrayList<FileBean> fileBeanList) {
		// Replaces the data and the adapter contents without touching the overlay or list
		// visibility.
		listlib = fileBeanList;
		listAdapter.appendToList(listlib);
	}

	/**
	 * 刷新列表
	 */
	public void refreshnew() {
		// Asks the host to reload whatever folder is current, not only the root.
		fileListOnLoad.fileListOnLoad(current);
	}
	/**
	 * Pauses the shared image loader during touch scrolling and flinging, and resumes it when
	 * idle, so thumbnails load only once the list stops. Each call replaces the previous listener.
	 */
	public void applyScrollListener() {
		if (fileList != null) {
			fileList.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						MyApplication.imageLoader.lock();
					} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						MyApplication.imageLoader.unlock();
					} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						MyApplication.imageLoader.lock();
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		}
	}
	
	/**
	 * In the background, keeps only the level-2 (image) entries of listlib. It also records where
	 * the clicked fileId sits in that list, so the pager opens on it. The refresh hook hands the
	 * result to start.
	 */
	private class Picview extends AbstractRestTaskFragment<String, Void, ArrayList<FileBean>> {
		public Picview(Fragment fragment) {
			super(fragment);
		}
		@Override
		protected ArrayList<FileBean> doInBackground(String... params) {
			ArrayList<FileBean> result = new ArrayList<FileBean>();
			try {
				for (int i = 0; i < listlib.size(); i++) {
					String mime = listlib.get(i).getFmime();
					if (Tools.getLevel(mime) == 2)
						result.add(listlib.get(i));
				}
			} catch (Exception ex) {
			}
				try {
					for (int i = 0; i < result.size(); i++) {
						if (String.valueOf(result.get(i).getFid()).equals(fileId)) {
							// If the clicked id is not found, position keeps its previous value, 0
							// at first.
							position = i;
							return result;
						}
					}
				} catch (Exception ex) {

				}
			
			return result;
		}
		@Override
		protected void refresh(ArrayList<FileBean> result) {
			start(result);
		}
	}

	/**
	 * Opens the image pager with request code 30. The bundle carries the id, the name (under both
	 * "fname" and "pname") and the image list. The clicked file's details are also copied into
	 * static fields of DonwFile and HandlerUtil.
	 */
	private void start(ArrayList<FileBean> result) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		Bundle date = new Bundle();
		date.putString("fid", fileId);
		date.putString("fname", name);
		date.putString("pname", name);
		date.putParcelableArrayList("piclist", result);
		DonwFile.fileId = String.valueOf(fileId);
		DonwFile.fthumb = fthumb;
		DonwFile.mimes = mime;
		DonwFile.size = size;
		DonwFile.name =  fname;
		HandlerUtil.fid = String.valueOf(fileId);
		HandlerUtil.position = position;
		HandlerUtil.filename = String.valueOf(fname);
		HandlerUtil.size = String.valueOf(size);
		intent.putExtras(date);
		startActivityForResult(intent, 30);
	}
	
	/**
	 * Opens the title popup below select_more. MenuCtrDao then wires its items using the current
	 * folder, the path names, listlib and the id path.
	 */
	class MoreClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			EditorMenu moreview = new EditorMenu(context, activity, current);
			View view = moreview.getmyspacemoreOprate();
			PopupWindow popupWindow = moreview.getHomeSpaceWindows(view);
			String pids = "";
			/*封装路径id*/
			for (int i = 0; i < f_pids.size(); i++) {
				if("".equals(pids))
					pids = f_pids.get(i);
				else
					pids = pids + "," + f_pids.get(i);
			}
			popupWindow.showAsDropDown(select_more, 0, 0);
			MenuCtrDao ctrl = new MenuCtrDao(activity.uid, activity.token,
					activity.utype, current,spid,fpnames,pids);
			ctrl.titleMenuCtrl(listlib, view, popupWindow,
					activity, context,current);
		}

	}
	
	/**
	 * Fetches the current folder from the server in the background. The result only replaces
	 * listlib when a network is available; otherwise the list already loaded stays.
	 */
	private class DownloadStatesTask extends
	AbstractRestTaskFragment<String, Void, List<FileBean>> {

		public DownloadStatesTask(Fragment fragment) {
			super(fragment);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the overlay text is set here. Its visibility is left to the caller.
			if(loadingTextView!=null&& layout!=null){
				loadingTextView.setText(context.getResources().getString(R.string.text_loading));
			}

		}
		
		@Override
		protected List<FileBean> doInBackground(String... params) {
			List<FileBean> space=new ArrayList<FileBean>();
			try {
					FileListDao fileDao=new FileListDao(context);
					// Fetches the current folder using the global sort settings. On an exception
					// the list shown (listlib) is returned.
					space =fileDao.getFileList(activity.uid, activity.token, activity.utype, spid, current,MyApplication.order,MyApplication.desc);
					if(null!=space)
						space.size();
			} catch (Exception ex) {
				Log.e("UpListACtivity", ex.getMessage(), ex);
				space = listlib;
			}
			return space;
		}

		@Override
		protected void onPostExecute(List<FileBean> result) {
			// Both completion paths end in refresh, then listviewload.
			refresh(result);
		}
		
		@Override
		protected void refresh(List<FileBean> result) {
			// Checked on the UI thread after the fetch. Offline, the local list from loadFileInint
			// is redisplayed.
			boolean flag = NetConnection.isNetworkAvailable(context);
			if (flag) {
				listlib = result;
			}
			listviewload(listlib);
		}
	}
	
	/**
	 * Implemented by the host. fileListOnLoad is asked to load folder fid. reback is called when
	 * going back from the root level.
	 */
	public interface fileListOnLoad{
		void fileListOnLoad(String fid);
		void reback();
	}

	
}
