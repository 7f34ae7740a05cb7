/*
 * Shows the upload list for the current user: pending uploads from upFileDao come first, then
 * finished ones, and refresh() from the base class pushes them into the list and adapter. The base
 * fragment calls setImageLoad() during onCreate to build the DAO, image loader, list and watcher.
 * It then calls iniview() once the layout is inflated. After that, onStart and each watcher
 * callback (through addDate) post the same reload runnable to the UI thread.
 */
package com.zalvozo.ent7cbox.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zalvozo.ent7cbox.activity.TrantsEditorActivity;
import com.zalvozo.ent7cbox.adapter.MyUpFileAdapter;
import com.zalvozo.ent7cbox.biz.UpFileDao;
import com.zalvozo.ent7cbox.entity.UpFile;
import com.zalvozo.ent7cbox.interfaces.EntTransPortFace;
import com.zalvozo.ent7cbox.utils.UpImageLoader;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;
import com.zalvozo.ent7cbox.utils.androidutil.UpFileWatcher;
import com.zalvozo.ent7cbox.view.basefragment.TransportBaseFragment;

import java.util.ArrayList;

public class UpFileFragment extends TransportBaseFragment implements EntTransPortFace.onTransPortListen {
    public UpImageLoader imageLoader;
    private UpFileDao upFileDao;
    /**
     * Rebuilds arrayList from scratch on each run, so repeated watcher callbacks do not duplicate
     * rows. upingCount is taken from the pending list before the finished list is appended, which
     * tells the adapter where pending rows end: 2 pending and 3 finished give upingCount 2,
     * upedCount 3 and five rows. An exception from the DAO or refresh is printed, and the list
     * keeps whatever was added before it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                arrayList.clear();
                ArrayList<UpFile> pendingList = upFileDao.getUpFileEntities(userid);
                arrayList.addAll(pendingList);
                upingCount=pendingList.size();
                ArrayList<UpFile> finishedList = upFileDao.getUpFileAlready(userid);
                upedCount=finishedList.size();
                arrayList.addAll(finishedList);
                refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public UpFileFragment(Context context, Handler handler) {
        super(context, handler);
    }

    public UpFileFragment() {
        super();
    }

    public void onStart() {
        super.onStart();
        // Posted to the UI thread because refresh() touches views; upFileDao must already exist
        // from setImageLoad in onCreate.
        getActivity().runOnUiThread(runnable);
    }

    /**
     * Pauses the image loader while the list is dragged or flung and resumes it when scrolling
     * stops; does nothing if the list view is not bound yet.
     */
    public void applyScrollListener() {
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        imageLoader.lock();
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        imageLoader.unlock();
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        imageLoader.lock();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }
            });
        }
    }

    /**
     * 该方法必须执行
     */
    @Override
    public void setImageLoad() {
        // Runs from the base onCreate before any view exists, so these objects are ready for
        // iniview and for the first reload.
        upFileDao = new UpFileDao(context);
        imageLoader = UpImageLoader.getInstance(context);
        arrayList = new ArrayList();
        baseWatcher = new UpFileWatcher(context);
    }

    //View的初始化，包括给listView加适配器，给filepath设文字，listView加点击事件等
    @Override
    public void iniview() {
        middle_show.setText("暂无上传任务");
        transportAdapter = new MyUpFileAdapter(context, imageLoader);
        listView.setAdapter(transportAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false reports the long press as not consumed by this listener.
                IntentUtil.start_activity(getActivity(), TrantsEditorActivity.class);
                return false;
            }
        });
        applyScrollListener();
    }

    //任务添加
    @Override
    public void addDate() {
        // Watcher events arrive here; posting to the UI thread lets the reload touch views
        // whatever thread the event came from.
        getActivity().runOnUiThread(runnable);
    }
}
