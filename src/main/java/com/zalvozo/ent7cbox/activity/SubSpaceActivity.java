/*
 * Lists the spaces the user can pick as a destination for the file ids passed in the "fids" extra,
 * then opens SubFileActivity for the chosen one. onCreate reads uid, token, type, space and role
 * from the "entuserInfo" preferences, hides the move-only widgets and calls loadHome, which starts
 * DownloadStatesTask only when the network is up. The task fetches spaces through SpaceListDao off
 * the UI thread and filters them by role. onPostExecute passes the result through refresh and
 * refreshStates to listviewload, which hides the loading view and fills the adapter. listlib keeps
 * the shown list so a clicked position can be mapped to its space id.
 */
package com.zalvozo.ent7cbox.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.adapter.SpaceAdapter;
import com.zalvozo.ent7cbox.biz.SpaceListDao;
import com.zalvozo.ent7cbox.entity.Space;
import com.zalvozo.ent7cbox.utils.androidutil.AbstractRestTasktwo;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择目标空间
 */
@SuppressLint("NewApi")
public class SubSpaceActivity extends BaseActivity {
    private ImageView reback;
    private Button moreMenu;
    private LinearLayout layout;
    private View view;
    private ListView spaceList;
    private SpaceAdapter spaceAdapter;
    Context contexts;
    private List<Space> listlib=null;
    private String uid;
    private String token;
    private String space;
    private RelativeLayout rel;
    private LinearLayout sublayout;
    private String utype;
    private TextView title;
    private String role;
    /**
     * Static handle set to the most recently created instance in onCreate, so other screens can
     * reach this one.
     */
    public static SubSpaceActivity subactivity;
    private String fids;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_file_move);
            SharedPreferences preferences = getSharedPreferences("entuserInfo",
                    MODE_PRIVATE);
            contexts = this;
            subactivity=this;
            // Id list from the caller; it is forwarded unchanged, with a comma appended, when a
            // space is clicked.
            fids= getIntent().getStringExtra("fids");
            uid = preferences.getString("ent_uid", "");
            token = preferences.getString("ent_utoken", "");
            // Falls back to "1" when no user type was stored.
            utype = preferences.getString("ent_utype", "1");
            reback = (ImageView) findViewById(R.id.reback);
            reback.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SubSpaceActivity.this.finish();
                }
            });
            space = preferences.getString("space", "0");
            // "9999" is the default when no role is stored; it picks both the title text and the
            // filtering rule in the task.
            role=preferences.getString("role", "9999");
            title = (TextView) findViewById(R.id.movefile_in);
            if (role.equals("9999")) {
                title.setText(getResources().getString(R.string.sendsub));
            } else {
                title.setText(getResources().getString(R.string.copyto));
            }
            // The make-dir button, top bar, divider and sub layout are hidden with INVISIBLE,
            // which still keeps their space in the layout, unlike GONE.
            moreMenu = (Button) findViewById(R.id.mk_dir);
            moreMenu.setVisibility(View.INVISIBLE);
            layout = (LinearLayout) findViewById(R.id.movefile_top);
            layout.setVisibility(View.INVISIBLE);
            view = findViewById(R.id.view);
            view.setVisibility(View.INVISIBLE);
            sublayout = (LinearLayout) findViewById(R.id.sub);
            sublayout.setVisibility(View.INVISIBLE);
            rel = (RelativeLayout) findViewById(R.id.loading);
            spaceList = (ListView) findViewById(R.id.movefile);
            spaceList.setOnItemClickListener(new OnItemClick());
            spaceAdapter = new SpaceAdapter(contexts);
            spaceList.setAdapter(spaceAdapter);
            loadHome();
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

    public void loadHome() {
        try {
            // When offline only a toast is shown; the loading view stays visible, because it is
            // hidden only in listviewload.
            if (NetConnection.isNetworkAvailable(contexts)) {
                new DownloadStatesTask(SubSpaceActivity.this).execute();
            } else {
                ShowDialog.showMessageInToast(contexts,
                        getResources().getString(R.string.nonetcon), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DownloadStatesTask extends
            AbstractRestTasktwo<String, Void, List<Space>> {
        public DownloadStatesTask(Activity activity) {
            super(activity);
        }

        @Override
        protected List<Space> doInBackground(String... params) {
            List<Space> spaceList = null;
            try {
                SpaceListDao spaceDao = new SpaceListDao(contexts);
                List<Space> spaceresult=new ArrayList<Space>();
                spaceList = spaceDao.getSpaceList(uid, token, utype);
                // Drops every space whose roletype is "2". Decrementing i after remove revisits
                // the same index, which now holds the next element. For example, removing at 1
                // shifts the old index 2 into 1, and i-- followed by i++ checks it.
                for(int i=0;i<spaceList.size();i++){
                    if("2".equals(spaceList.get(i).getRoletype())){
                        spaceList.remove(i);
                        i--;
                    }
                }
                // After filtering, role "9999" drops the first space and keeps the rest, while
                // other roles keep only the first. For example, [A, B, C] becomes [B, C] for
                // "9999" and [A] otherwise.
                if(role.equals("9999")){
                    spaceList.remove(0);
                }else{
                    spaceresult.add(spaceList.get(0));
                    spaceList=spaceresult;
                }
            } catch (Exception e) {
                Log.e("UpListACtivity", e.getMessage(), e);
                spaceList = null;
            }
            return spaceList;
        }

        @Override
        protected void onPostExecute(List<Space> states) {
            // Runs on the UI thread, so the adapter and views can be touched through refresh.
            refresh(states);
        }

        @Override
        protected void refresh(List<Space> states) {
            refreshStates(states);
        }
    }

    /**
     * 刷新数据
     *
     * @param states
     */
    private void refreshStates(List<Space> states) {
        listviewload(states);
    }

    /**
     * list加载数据
     */
    public void listviewload(List<Space> open) {
        try {
            // The loading view is hidden before the size check, so it disappears even when a null
            // list then throws and is swallowed by the empty catch.
            rel.setVisibility(View.GONE);
            // Item clicks index into listlib by position to find the space id.
            listlib = open;
            if (listlib.size() > 0) {
                spaceAdapter.appendToList(listlib);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts SubFileActivity for the tapped space with the current level "0", the caller's ids,
     * the space id and an order of -1.
     */
    class OnItemClick implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            List<Map<String, Object>> selFileList = new ArrayList<Map<String, Object>>();
            Intent intent = new Intent();
            intent.putExtra("current", "0");
            intent.putExtra("fileId",fids+",");
            intent.putExtra("spid",listlib.get(position).getSpid());
            intent.putExtra("orders",-1);
            intent.setClass(SubSpaceActivity.this, SubFileActivity.class);
            contexts.startActivity(intent);
            // Applies the enter and exit animations to the transition just started.
            SubSpaceActivity.this.overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
        }
    }


    /**
     * Created while the activity is constructed, so it handles messages on the main thread's
     * looper; only cases 3 and 4 show toasts.
     */
    Handler updateDate = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 3:
                    ShowDialog.showMessageInToast(contexts, "操作成功", true);
                    break;


                case 4:
                    ShowDialog.showMessageInToast(contexts, "系统错误", true);
                    break;
            }
        }
    };
}
