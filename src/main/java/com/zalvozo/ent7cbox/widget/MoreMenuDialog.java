/*
 * Shows a dialog list of actions for the home file list: the four-argument constructor offers sort
 * options, and the full constructor offers share, move and rename for one item. Each constructor
 * builds the dialog, fills lv from a string array through a SimpleAdapter, attaches a click
 * listener and shows the dialog at once. A sort choice writes the column and direction into
 * MyApplication and reloads the list in MenuTask, whose result goes to HomeActivity.refresh. The
 * item actions start SubSpaceActivity or FileMoveActivity, or open a rename dialog that checks the
 * name and calls mactivity.rename. The rename dialog and its buttons are static, so only one is
 * referenced at a time.
 */
package com.zalvozo.ent7cbox.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.FileMoveActivity;
import com.zalvozo.ent7cbox.activity.HomeActivity;
import com.zalvozo.ent7cbox.activity.SubSpaceActivity;
import com.zalvozo.ent7cbox.adapter.HomeListAdapter;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.biz.FileListDao;
import com.zalvozo.ent7cbox.config.Constant;
import com.zalvozo.ent7cbox.entity.DonwFile;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.utils.androidutil.AbstractRestTasktwo;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/*弹出分享重命名菜单对话框*/
public class MoreMenuDialog {
    String msharelink;
    int size;
    String fids;
    /**
     * Built and shown by whichever constructor runs; every menu click cancels it first.
     */
    final Dialog dlg;
    String currents;
    int isfile;
    String uid;
    ListView lv;
    HomeActivity mactivity;
    HomeListAdapter adpter;
    ArrayList<FileBean> listlib;
    private String mime;
    private String order;
    private String desc;
    private FileBean bean;
    String token;
    /**
     * Static so dialogCancel can close the rename dialog without an instance; each new rename
     * replaces the previous reference.
     */
    static Dialog renameDlg;
    static Button sureButton;
    static Button cancelButton;
    EditText filename;
    int orders = 0;
    String uname;
    String spid;
    String name;
    Context context;
    public ArrayList<FileBean> dwonList = new ArrayList<FileBean>();

    /**
     * Index of the last clicked row, which selects the action.
     */
    int check = 0;//记录点击的位置

    /* 构造函数 */
    public MoreMenuDialog(Context context, HomeActivity activity,
                          String currents, String spid) {
        this.mactivity = activity;
        this.currents = currents;
        this.context = context;
        this.spid = spid;
        dlg = new Dialog(context, R.style.edit_fenx_style);
        dlg.setContentView(R.layout.more_menu_window);
        lv = (ListView) dlg.findViewById(R.id.share_lv);
        // Only the sort listener is attached on this path; fids, listlib and adpter stay unset
        // here.
        showOrderList();
        dlg.show();

    }

    /* 构造函数 */
    public MoreMenuDialog(Context context, HomeActivity activity,
                          String currents, String fid, String spid, int orders,
                          ArrayList<FileBean> listlib, int isfile, HomeListAdapter adpter, String mime, FileBean bean) {
        this.context = context;
        this.mactivity = activity;
        this.currents = currents;
        this.fids = fid;
        this.spid = spid;
        this.orders = orders;
        this.listlib = listlib;
        this.isfile = isfile;
        this.adpter = adpter;
        this.mime = mime;
        this.bean = bean;

        dlg = new Dialog(context, R.style.edit_fenx_style);
        dlg.setContentView(R.layout.more_menu_window);
        lv = (ListView) dlg.findViewById(R.id.share_lv);
        showLists(mime);
        dlg.show();

    }

    // 显示一个list菜单
    private void showOrderList() {
        List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
        String[] info = context.getResources().getStringArray(
                R.array.top_more_menu);
        // Each row is a one-entry map under "INFO", which the SimpleAdapter binds to the
        // share_info text; a row's position equals its index in the array.
        for (int i = 0; i < info.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("INFO", info[i]);
            contents.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, contents,
                R.layout.menu_item, new String[]{"INFO"},
                new int[]{R.id.share_info});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new TopOnClick());

    }

    // 显示一个list菜单
    private void showLists(String mime) {

        List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
        String[] info = context.getResources().getStringArray(R.array.more_menu);

        for (int i = 0; i < info.length; i++) {

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("INFO", info[i]);
            contents.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(context, contents,
                R.layout.menu_item, new String[]{"INFO"},
                new int[]{R.id.share_info});
        lv.setAdapter(adapter);
        // Rows map by position: 0 shares, 1 moves and every later position renames, so the order
        // of R.array.more_menu decides which action each row triggers.
        lv.setOnItemClickListener(new OnClick());
    }

    /**
     * Codes other than 6 and 7 fall through with no effect; messages are handled on the thread
     * whose looper was current when the dialog was built.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    // 无sdcard
                    ShowDialog.showMessageInToast(context,
                            "请插入SD卡", true);
                    break;
                case 7:
                    // sdcard空间不足
                    ShowDialog.showMessageInToast(context,
                            "SD卡空间不足", true);
                    break;

            }
        }

    };
    String info = "";


    /**
     * Fetches the file list off the UI thread with the activity's uid, token and user type, plus
     * spid, the current folder, and the sort column and direction that TopOnClick has just stored
     * in MyApplication.
     */
    private class MenuTask extends AbstractRestTasktwo<String, Void, List<FileBean>> {

        private Map<String, String> message;


        public MenuTask(Activity activity) {
            super(activity);
        }

        @Override
        protected List<FileBean> doInBackground(String... params) {
            FileListDao fileDao = new FileListDao(context);
            return fileDao.getFileList(mactivity.uid, mactivity.token, mactivity.utype, spid, currents, MyApplication.order, MyApplication.desc);
        }

        @Override
        protected void refresh(List<FileBean> result) {
            // Casts to ArrayList, so it depends on getFileList returning an ArrayList instance.
            refreshFileList((ArrayList<FileBean>) result);
        }
    }


    public void refreshFileList(ArrayList<FileBean> fileBeanList) {
        // Refreshes through a static method on HomeActivity rather than through the mactivity
        // instance.
        HomeActivity.refresh(fileBeanList);
    }


    // 关闭重命名对话框
    public static void dialogCancel() {
        // Null-checked because no rename dialog exists until the rename action first runs.
        if (renameDlg != null) {
            renameDlg.cancel();
        }

    }

    // list列表菜单中的单击事件监听类
    public class TopOnClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Closes the menu before acting so it is not left on screen during the reload.
            dlg.cancel();
            check = position;
            // Row 0 sorts by ORDERCOLUMN[0] with ORDERTYPE[1], and row 1 by ORDERCOLUMN[1] with
            // ORDERTYPE[0]. Any later row uses ORDERCOLUMN[2] with ORDERTYPE[0], so tapping the
            // third row sets column index 2 and type index 0.
            if (check == 0) {
                MyApplication.order = Constant.ORDERCOLUMN[0];
                MyApplication.desc = Constant.ORDERTYPE[1];
            } else if (check == 1) {
                MyApplication.order = Constant.ORDERCOLUMN[1];
                MyApplication.desc = Constant.ORDERTYPE[0];
            } else {
                MyApplication.order = Constant.ORDERCOLUMN[2];
                MyApplication.desc = Constant.ORDERTYPE[0];
            }
            // The choice is stored globally in MyApplication, so it also applies to later fetches,
            // not just this one.
            new MenuTask(mactivity).execute();
        }
    }

    // list列表菜单中的单击事件监听类
    public class OnClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            dlg.cancel();
            check = position;
            if (check == 0) {// 分享
                // The share screen receives the selected ids under the "fids" extra.
                IntentUtil.start_activity(mactivity, SubSpaceActivity.class, new BasicNameValuePair("fids", fids));
            } else if (check == 1) {// 移动至

                // Moving needs the network; without it a toast appears and no screen opens.
                if (!NetConnection.isNetworkAvailable(context)) {
                    ShowDialog.showMessageInToast(context,
                            context.getResources().getString(R.string.nonetcon),
                            true);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("current", currents);
                    // A trailing comma is appended, so a single id "42" is sent as "42,".
                    intent.putExtra("fileId", fids + ",");
                    // The mime extra comes from the static DonwFile.mimes, not from the mime
                    // passed to the constructor.
                    intent.putExtra("mimes", DonwFile.mimes);

                    intent.putExtra("spid", spid);
                    intent.putExtra("orders", orders);
                    intent.putParcelableArrayListExtra("fileList", listlib);
                    intent.setClass(mactivity, FileMoveActivity.class);
                    context.startActivity(intent);
                    // Plays the activity_in/activity_out transition for the move screen.
                    mactivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            } else {// 重命名
                // Without a network connection the rename row closes the menu and does nothing
                // else.
                if (NetConnection.isNetworkAvailable(context)) {
                    renameDlg = ShowDialogs.creatEditDialog(context, context.getResources().getString(R.string.rename));
                    renameDlg.show();
                    filename = (EditText) renameDlg
                            .findViewById(R.id.edit_dialog_input);
                    // The prefilled name is the static DonwFile.name, so it must already describe
                    // the chosen item when this menu is used.
                    filename.setText(DonwFile.name);

                    filename.setSingleLine();
                    // For a file (isfile 1), only the part before the last dot is selected, so
                    // typing keeps the extension: "report.pdf" selects "report". A file name with
                    // no dot, or a folder, is selected whole.
                    if (isfile == 1)
                        if (DonwFile.name.lastIndexOf(".") == -1) {
                            filename.selectAll();
                        } else {
                            filename.setSelection(0,
                                    DonwFile.name.lastIndexOf("."));
                        }
                    else {
                        filename.selectAll();
                    }

                    sureButton = (Button) renameDlg
                            .findViewById(R.id.edit_dialog_username_ok);
                    cancelButton = (Button) renameDlg
                            .findViewById(R.id.edit_dialog_username_cancel);
                    sureButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The network is checked again on confirm; if it is gone, the tap does
                            // nothing and the dialog stays open.
                            if (NetConnection.isNetworkAvailable(context)) {
                                String nameto = filename.getText().toString().trim();
                                // The trimmed name must not be empty; a blank entry shows the
                                // fnotnull message and keeps the dialog open.
                                if (nameto.equals("") || nameto == null)
                                    ShowDialog.showMessageInToast(context,
                                            context.getResources().getString(R.string.fnotnull), true);
                                else {
                                    // Rejects names that contain / ? * , : \ " < > |, so "a/b"
                                    // fails here while "a-b" passes.
                                    if (nameto.indexOf("/") != -1 || nameto.indexOf("?") != -1
                                            || nameto.indexOf("*") != -1 || nameto.indexOf(",") != -1
                                            || nameto.indexOf(":") != -1 || nameto.indexOf("\\") != -1
                                            || nameto.indexOf("\"") != -1 || nameto.indexOf("<") != -1
                                            || nameto.indexOf(">") != -1 || nameto.indexOf("|") != -1) {
                                        ShowDialog.showMessageInToast(context,
                                                context.getResources().getString(R.string.nospecial) + "<>|", true);

                                    } else {
                                        // Renames the item identified by DonwFile.fileId and
                                        // passes the list, adapter and orders to the activity.
                                        // Only the keyboard is hidden here; the rename dialog is
                                        // not cancelled in this branch.
                                        mactivity.rename(listlib, adpter, orders, nameto, DonwFile.fileId);
                                        InputMethodManager imm = (InputMethodManager) mactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    }
                                }
                            }

                        }


                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Hides the keyboard through the button's window token before
                            // cancelling the dialog.
                            InputMethodManager imm = (InputMethodManager) mactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            renameDlg.cancel();
                        }

                    });
                }
            }

        }
    }
}
