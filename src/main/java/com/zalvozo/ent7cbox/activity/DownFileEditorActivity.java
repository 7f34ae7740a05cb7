/*
 * Lets the user select and delete download records. Pending downloads are loaded from DownFileDao
 * first, then finished ones, for the user id stored in preferences. Tapping a row flips that
 * record's check flag between "0" and "1" in the DAO. The shared runnable reloads both lists and
 * refreshes the adapter. It runs after every change and whenever the DownFileWatcher, started in
 * onResume and stopped in onPause, reports a transport event. Going back clears every check flag.
 * Deleting calls deletedownedfiles, restarts the download service if one is running, broadcasts
 * "UpFileWatch" and closes the screen.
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
import com.zalvozo.ent7cbox.adapter.MyDwonFileEitorAdapter;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.biz.DownFileDao;
import com.zalvozo.ent7cbox.biz.TransportDao;
import com.zalvozo.ent7cbox.entity.DownFileEntity;
import com.zalvozo.ent7cbox.interfaces.EntTransPortFace;
import com.zalvozo.ent7cbox.utils.androidutil.BaseWatcher;
import com.zalvozo.ent7cbox.utils.androidutil.DownFileWatcher;

import java.util.ArrayList;

public class DownFileEditorActivity extends BaseActivity implements EntTransPortFace.onTransPortListen {
    private Context context;
    private ListView listView;
    private DownFileDao downFileDao;
    private MyDwonFileEitorAdapter downfFileAdapter;
    private ArrayList<DownFileEntity> arrayList;
    private SharedPreferences preferencest;
    private String userid;
    private TextView top_text;
    private Button checkAll;
    /**
     * allcheckto is the check-all toggle: 0 means the button next selects all, 1 means it next
     * clears all. checkcount only feeds the "selected" title and is kept in step by hand, not
     * recomputed from the DAO.
     */
    private int allcheckto = 0;
    private int checkcount = 0;
    Animation animation = null;
    private LinearLayout linearlayout;
    private TransportDao transportDao;
    ImageView delete;
    private MyApplication myApplication;
    private BaseWatcher downFileWatcher;
    private ImageView reback;
    /**
     * The sizes of the pending and finished parts of arrayList from the last reload. They are
     * handed to the adapter on each refresh.
     */
    private int upingCount, upedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trants_editor);
        context = this;
        downFileDao = new DownFileDao(context);
        preferencest = context.getSharedPreferences("entuserInfo", Context.MODE_PRIVATE);
        userid = preferencest.getString("ent_uid", "");
        myApplication = (MyApplication) context.getApplicationContext();
        arrayList = new ArrayList<DownFileEntity>();
        listView = (ListView) findViewById(R.id.lv_apps);
        listView.setOnItemClickListener(new OnItemClicks());
        downfFileAdapter = new MyDwonFileEitorAdapter(context);
        listView.setAdapter(downfFileAdapter);
        reback = (ImageView) findViewById(R.id.reback);
        reback.setOnClickListener(this);
        linearlayout = (LinearLayout) findViewById(R.id.editor_bottom);
        top_text = (TextView) findViewById(R.id.top_title);
        checkAll = (Button) findViewById(R.id.check_all);
        checkAll.setOnClickListener(this);
        animation = AnimationUtils.loadAnimation(context, R.anim.alpha_tranle);
        linearlayout.startAnimation(animation);
        delete = (ImageView) findViewById(R.id.hometo_delete);
        delete.setOnClickListener(this);

        // Called on the UI thread, runOnUiThread runs the runnable at once, so the list is loaded
        // before onCreate continues.
        runOnUiThread(runnable);
        applyScrollListener();
        transportDao = new TransportDao(context, userid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new watcher is made on every resume. onPause stops whichever one was made last, so
        // onPause relies on onResume having run first.
        downFileWatcher = new DownFileWatcher(context);
        downFileWatcher.setonTransPortListen(this);
        downFileWatcher.startWatch();
    }

    @Override
    public void onPause() {
        super.onPause();
        downFileWatcher.stopWatch();
    }


    // Reloads pending downloads followed by finished ones and refreshes the list
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Clearing first keeps repeated reloads from piling up duplicate rows.
                arrayList.clear();
                ArrayList<DownFileEntity> pendingList = downFileDao.getDownFileEntities(userid);
                upingCount = pendingList.size();
                arrayList.addAll(pendingList);
                ArrayList<DownFileEntity> finishedList = downFileDao.getDownFileAlready(userid);
                upedCount = finishedList.size();
                arrayList.addAll(finishedList);
                // The check flags come back from the DAO here, but checkcount is not touched by a
                // reload.
                refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public void refresh() {
        Log.i("正在刷新", "正在刷新");
        // finish() only schedules the close, so the adapter is still updated below even when the
        // list is empty.
        if (arrayList.size() == 0) {
            finish();
        }
        downfFileAdapter.appendToList(arrayList);
        downfFileAdapter.setupingandedCount(upingCount, upedCount);
        downfFileAdapter.notifyDataSetChanged();
    }

    public void applyScrollListener() {
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Pause image loading while the list is moving
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        MyApplication.imageLoader.lock();
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        MyApplication.imageLoader.unlock();
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        MyApplication.imageLoader.lock();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    class OnItemClicks implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int posistion, long arg3) {
            try {
                // The click position is used directly as an index into arrayList, the list last
                // passed to the adapter.
                DownFileEntity downFileEntity = arrayList.get(posistion);
                // Only "0" counts as unchecked; any other value is treated as checked and set back
                // to "0". For example, with three rows selected, tapping a checked row stores "0"
                // and the title drops from 3 to 2.
                if (downFileEntity.getCheck().equals("0")) {
                    downFileEntity.setCheck("1");
                    checkcount++;
                    downFileDao.updatedownfileschecked(downFileEntity);
                } else {
                    downFileEntity.setCheck("0");
                    checkcount--;
                    downFileDao.updatedownfileschecked(downFileEntity);
                }
                top_text.setText("已选择" + checkcount + "个");
                // Reloading from the DAO makes the row show the flag just stored.
                runOnUiThread(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.reback:
                // All flags are reset before leaving, so the next visit starts with nothing
                // selected. onBackPressed does the same.
                downFileDao.updatedownfilescheckedall(userid, "0");
                finish();
                break;
            case R.id.check_all:
                if (allcheckto == 0) {
                    checkAll.setText(getResources().getString(R.string.canl));
                    downFileDao.updatedownfilescheckedall(userid, "1");
                    allcheckto = 1;
                    // The count is taken from the rows loaded before this reload. For example, 4
                    // pending plus 2 finished rows gives "已选择6个".
                    checkcount = arrayList.size();
                    runOnUiThread(runnable);
                } else {
                    checkAll.setText(getResources().getString(R.string.checkall));
                    downFileDao.updatedownfilescheckedall(userid, "0");
                    allcheckto = 0;
                    checkcount = 0;
                    runOnUiThread(runnable);
                }
                top_text.setText("已选择" + checkcount + "个");
                break;
            case R.id.hometo_delete:
                downFileDao.deletedownedfiles(userid);
                // The download service is stopped and started again only when the application
                // reports a download in progress.
                if (myApplication.isDownFile()) {
                    transportDao.stopDownservice();
                    transportDao.startDownservice();
                }
                // Broadcasts the "UpFileWatch" action after deleting, so receivers registered for
                // it can react, then closes.
                Intent intent = new Intent("UpFileWatch");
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
        downFileDao.updatedownfilescheckedall(userid, "0");
    }

    @Override
    public void onTransPortListen() {
        // The watcher's callback is routed through runOnUiThread, so the reload and adapter update
        // run on the UI thread whichever thread calls in.
        runOnUiThread(runnable);
    }
}
