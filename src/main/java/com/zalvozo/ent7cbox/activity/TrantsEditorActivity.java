/*
 * An editing screen over the user's upload records: it lists pending uploads followed by finished
 * ones, lets the user tick items singly or all at once, and deletes them. A single Runnable
 * reloads both lists from UpFileDao into arrayList and pushes them to MyTransAdapter. It runs at
 * creation, after every check change, and whenever the UpFileWatcher started in onResume reports a
 * transport event. Check state is stored per record through UpFileDao, and leaving by the back key
 * or reback resets every check to "0".
 */
package com.zalvozo.ent7cbox.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.adapter.MyTransAdapter;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.biz.TransportDao;
import com.zalvozo.ent7cbox.biz.UpFileDao;
import com.zalvozo.ent7cbox.entity.UpFile;
import com.zalvozo.ent7cbox.interfaces.EntTransPortFace;
import com.zalvozo.ent7cbox.utils.UpImageLoader;
import com.zalvozo.ent7cbox.utils.androidutil.BaseWatcher;
import com.zalvozo.ent7cbox.utils.androidutil.UpFileWatcher;

import java.util.ArrayList;

/**
 * 传输大厅的编辑器界面
 * 
 * 
 */
public class TrantsEditorActivity extends BaseActivity implements EntTransPortFace.onTransPortListen {
	private ImageView reback;
	private Button checkAll;
	private SharedPreferences preferencest;
	private UpFileDao upFileDao;
	private TransportDao transportDao;
	private MyApplication myApplication;
	private MyTransAdapter upFileAdapter;
	private String userid;
	/**
	 * Finished and pending counts from the last reload, passed to the adapter with
	 * setupingandedCount.
	 */
	private int upedCount;
    private int upingCount;
	private Context context;// 上下环境
	private ArrayList<UpFile> arrayList;// 本地数据集合
	/**
	 * State of the check-all button: 0 means the next press checks everything, 1 means it clears
	 * everything.
	 */
	private int allcheckto=0;
	/**
	 * Number of ticked records shown in the title; the check-all branch sets it, and each row tap
	 * adds or subtracts one.
	 */
	private int checkcount=0;
	private LinearLayout linearlayout;
	private TextView top_text;
	Animation animation=null;
	public UpImageLoader imageLoader;//图片加载器
	private ListView listView;
	ImageView delete;
	private BaseWatcher upFileWatcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trants_editor);
		context=this;
		upFileDao=new UpFileDao(context);
		//初始化自己的user信息
        preferencest = context.getSharedPreferences("entuserInfo", Context.MODE_PRIVATE);
        userid = preferencest.getString("ent_uid", "");
		myApplication=(MyApplication)context.getApplicationContext();
		//初始化图片加载器
		imageLoader=UpImageLoader.getInstance(context);
		arrayList=new ArrayList<UpFile>();
		listView= (ListView) findViewById(R.id.lv_apps);
		listView.setOnItemClickListener(new OnItemClicks());
		upFileAdapter=new MyTransAdapter(context,imageLoader);
		listView.setAdapter(upFileAdapter);
		reback = (ImageView) findViewById(R.id.reback);
		// reback, checkAll and delete all go to this activity's onClick.
		reback.setOnClickListener(this);

		linearlayout= (LinearLayout) findViewById(R.id.editor_bottom);
		top_text= (TextView) findViewById(R.id.top_title);
		checkAll = (Button) findViewById(R.id.check_all);
		checkAll.setOnClickListener(this);
		animation = AnimationUtils.loadAnimation(context, R.anim.alpha_tranle);
		linearlayout.startAnimation(animation);
		delete=(ImageView) findViewById(R.id.hometo_delete);
		delete.setOnClickListener(this);
		// Called on the UI thread, runOnUiThread runs the reload at once, so the list is filled
		// before onCreate returns.
		this.runOnUiThread(runnable);
		applyScrollListener();
		transportDao=new TransportDao(context,userid);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new watcher is made on every resume and reports to this activity, whose
		// onTransPortListen reloads the list.
		upFileWatcher = new UpFileWatcher(context);
		upFileWatcher.setonTransPortListen(this);
		this.upFileWatcher.startWatch();
		
	}

	@Override
	public void onPause() {
		super.onPause();
        // Stops the watcher so no reloads are triggered while the screen is paused.
        this.upFileWatcher.stopWatch();
	}

	//runnable定义，接受来来的数据，然后来给adapter更新数据
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				try {
					// Clearing first makes each reload replace the list instead of adding to it.
					// Pending records come first, so with 2 pending and 3 finished, positions 0–1
					// are pending and 2–4 are finished.
					arrayList.clear();
					ArrayList<UpFile> pendingList = upFileDao.getUpFileEntities(userid);
					upingCount=pendingList.size();
					arrayList.addAll(pendingList);
					ArrayList<UpFile> finishedList = upFileDao.getUpFileAlready(userid);
					arrayList.addAll(finishedList);
					upedCount=finishedList.size();
					refresh();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		public void refresh() {
			Log.i("正在刷新","正在刷新");
			// An empty list closes the screen, although the adapter is still given the empty list
			// below.
			if (arrayList.size()==0) {
				finish();
			}
			upFileAdapter.appendToList(arrayList);
			upFileAdapter.setupingandedCount(upingCount, upedCount);
			upFileAdapter.notifyDataSetChanged();
		}

	public void applyScrollListener() {
		if (listView != null) {
			// 列表的滚动状态的切换
			listView
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {

							// The image loader is locked during touch scrolling and flinging, and
							// unlocked only when the list comes to rest.
							if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
								imageLoader.lock();
							} else if (scrollState == SCROLL_STATE_IDLE) {
								imageLoader.unlock();
							} else if (scrollState == SCROLL_STATE_FLING) {
								imageLoader.lock();
							}

						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reback:
			// Clears every stored check before leaving, so the next visit starts unticked.
			upFileDao.updateupfilescheckedall(userid, "0");
			finish();
			break;
		case R.id.check_all:
			// Writes "1" or "0" to every record's check flag, sets the count to all rows or zero,
			// and reloads so the rows show it. For example, with 5 records the title reads
			// "已选择5个".
			if(allcheckto==0){
				 checkAll.setText(getResources().getString(R.string.canl));
				 upFileDao.updateupfilescheckedall(userid, "1");
				 allcheckto=1;
				 checkcount=arrayList.size();
				 this.runOnUiThread(runnable);
			}else{
				 checkAll.setText(getResources().getString(R.string.checkall));
				 upFileDao.updateupfilescheckedall(userid, "0");
				 allcheckto=0;
				 checkcount=0;
				 this.runOnUiThread(runnable);
			}
			top_text.setText("已选择"+checkcount+"个");
			break;
		case R.id.hometo_delete:
			// Asks UpFileDao to delete for this user and stops the upload service if the
			// application reports one running. It then broadcasts "UpFileWatch" so listeners can
			// refresh before this screen closes.
			upFileDao.deleteupedfiles(userid);
			if (myApplication.isUpFile()) {
				transportDao.stopUpservice();
				transportDao.stopUpservice();
			}
			Intent intent=new Intent("UpFileWatch");
			context.sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The back key also resets every check, as reback does.
		upFileDao.updateupfilescheckedall(userid, "0");
	}

	class OnItemClicks implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			try {
				UpFile upFile=arrayList.get(position);
				// Flips the tapped record between "0" and "1", changes the count by one, and
				// stores the new flag. The reload then rebuilds arrayList from the DAO, so the row
				// shows the stored state.
				if(upFile.getCheck().equals("0")){
					upFile.setCheck("1");
					checkcount=checkcount+1;
					upFileDao.updateupfileschecked(upFile);
				}else{
					upFile.setCheck("0");
					checkcount=checkcount-1;
					upFileDao.updateupfileschecked(upFile);
				}
				top_text.setText("已选择"+checkcount+"个");
				TrantsEditorActivity.this.runOnUiThread(runnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTransPortListen() {
		// Watcher callback, which may come from another thread, so the reload is posted to the UI
		// thread.
		TrantsEditorActivity.this.runOnUiThread(runnable);
	}

}
