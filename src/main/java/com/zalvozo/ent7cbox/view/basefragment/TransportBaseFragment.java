/*
 * Base for transfer-list fragments: it restores the user id, asks the subclass to build its data
 * objects, inflates a shared list layout and switches between the list and an empty-state label.
 * The lifecycle fixes the order. onCreate reads userid and then calls setImageLoad, onCreateView
 * binds middle_show and listView and then calls iniview, and onResume and onPause start and stop
 * baseWatcher. Each watcher event calls onTransPortListen, which hands off to the subclass's
 * addDate. Subclasses finish by calling refresh() after filling arrayList, upingCount and
 * upedCount.
 */
package com.zalvozo.ent7cbox.view.basefragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.adapter.base.TransportAdapter;
import com.zalvozo.ent7cbox.interfaces.EntTransPortFace;
import com.zalvozo.ent7cbox.utils.androidutil.BaseWatcher;

import java.util.ArrayList;

public abstract class TransportBaseFragment extends Fragment implements EntTransPortFace.onTransPortListen {
    protected BaseWatcher baseWatcher;
    protected Context context;
    protected TextView middle_show;
    protected TransportAdapter transportAdapter;
    protected ListView listView;
    protected Handler handler;
    protected ArrayList arrayList;

    protected SharedPreferences preferencest;
    protected String userid;
    protected int upingCount;
    protected int upedCount;

    /**
     * Stores the context and handler for subclasses; onCreate reads the user preferences through
     * this context.
     */
    public TransportBaseFragment(Context context, Handler handler) {
        super();

        this.context = context;
        this.handler = handler;
    }

    public TransportBaseFragment() {
        super();
    }

    /* 使用onSaveInstanceState保存用户数据到状态Bundle*/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves userid so a recreated fragment restores it from the Bundle instead of rereading
        // preferences.
        outState.putString("userid", userid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {//创建fragment时，fragment不是单一创建，是伴随activity创建
        // On a fresh start the id comes from the "entuserInfo" preferences, and it is an empty
        // string when no "ent_uid" is stored; on recreation it comes from the saved Bundle.
        if (savedInstanceState == null) { //判断状态Bundle是否为空 ，如果为空，首先应该调super.oncreate来保存状态
            super.onCreate(savedInstanceState);
            preferencest = context.getSharedPreferences("entuserInfo",
                    Context.MODE_PRIVATE);
            userid = preferencest.getString("ent_uid", "");
        } else {
            super.onCreate(savedInstanceState);
            userid = savedInstanceState.getString("userid");//还原用户数据
        }
        // Runs after userid is known and before onCreateView, so subclasses can create their list,
        // loader and watcher here.
        setImageLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.downfile, container, false);
        middle_show = (TextView) v.findViewById(R.id.middle_show);
        // Starts hidden; refresh() later decides whether the label or the list is visible.
        middle_show.setVisibility(View.INVISIBLE);
        listView = (ListView) v.findViewById(R.id.lv_apps);
        // Subclass hook that runs after listView and middle_show are bound and before the view is
        // returned.
        iniview();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher runs only while the fragment is resumed and is stopped again in onPause.
        startWatcher();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopWatcher();
    }

    public void refresh() {
        Log.i("正在刷新", "正在刷新");
        // An empty list shows the label, hides the list and leaves the adapter untouched.
        // Otherwise the adapter receives the full list and the pending and finished counts before
        // it is told to redraw.
        if (arrayList.size() == 0) {
            middle_show.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else {
            middle_show.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            transportAdapter.appendToList(arrayList);
            transportAdapter.setupandedCount(upingCount, upedCount);
            transportAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 开始观察
     */
    public void startWatcher() {
        //给观察者实体设置上监听
        baseWatcher.setonTransPortListen(this);
        // Starts only after this fragment is registered as the listener, so every event reaches
        // onTransPortListen.
        baseWatcher.startWatch();
    }

    /**
     * 停止观察
     */
    public void stopWatcher() {
        baseWatcher.stopWatch();
    }

    //观察者返回数据
    @Override
    public void onTransPortListen() {
        // Forwards each watcher event to the subclass, which reloads its list.
        addDate();
    }

    /**
     * 该方法必须执行
     */
    public abstract void setImageLoad();

    //View的初始化，包括给listView加适配器，给filepath设文字，listView加点击事件等
    public abstract void iniview();

    //任务添加
    public abstract void addDate();
}
