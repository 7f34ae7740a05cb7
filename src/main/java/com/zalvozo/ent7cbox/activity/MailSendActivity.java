/*
 * Composes and sends a mail that carries the files passed in the fileList intent extra. The
 * session values and the send type come from the launching intent. With type "1" the user types an
 * address; otherwise recipients are picked in RecerSelActivity and returned through
 * onActivityResult as user ids. The send button checks the receiver, title and content, then
 * sendMail closes this page and runs DownloadStatesTask, which builds the file id array, calls
 * MailDao.sendMail in the background and passes the returned code to refreshStates for the toast
 * and the HomeActivity refresh.
 */
package com.zalvozo.ent7cbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.adapter.MailFileAdapter;
import com.zalvozo.ent7cbox.biz.MailDao;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.entity.RecerBean;
import com.zalvozo.ent7cbox.utils.androidutil.AbstractRestTasktwo;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>发送文件助手页面</p>
 *
 *
 */
public class MailSendActivity extends Activity {

    /** 邮件接收框*/
    private EditText receiver;
    /** 邮件标题 */
    private EditText mailTitle;
    /** 邮件内容 */
    private EditText mailContent;
    /** 返回按钮 */
    private ImageView reback;
    /** 添加接受者按钮*/
    private ImageView addRec;
    /** 标题栏标题 */
    private TextView title;
    /** 发送文件Adapter */
    private MailFileAdapter fileAdapter;
    /** 更多 */
    private ImageView more;
    /** UID,utype,token */
    public String uid, utype, token;
    /** 发送类型 */
    private String type;
    /** 上下文 */
    private Context contexts;
    /** 发件列表 */
    private List<FileBean> listlib = new ArrayList<FileBean>();
    /** 收件人列表 */
    private ArrayList<RecerBean> recListlib = new ArrayList<RecerBean>();
    /** 发送文件列表 */
    private AbsListView mailList;
    
    private int num = 0; 
    /** 发送按钮 */
    private ImageView send;
    /** 收件人ID*/
    private 
    String[] userid;
    /** 收件人名 */
    private String username;
    /** 收件人MAIL */
    private String mails = "";
    
    /** 手动输入的收件人地址 */
    private String mail;
    boolean isfull = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_mail);

        Intent intent = this.getIntent();
        contexts = this;

        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");
        utype = intent.getStringExtra("utype");
        type = intent.getStringExtra("type");
        listlib = intent.getParcelableArrayListExtra("fileList");

        mailList = (ListView) findViewById(R.id.mail_file);
        receiver = (EditText) findViewById(R.id.receiver);
        // Tapping the receiver box opens the recipient picker, the same as the add button.
        receiver.setOnClickListener(new OnClick());
        more = (ImageView) findViewById(R.id.select_more);
        more.setVisibility(View.INVISIBLE);
        send = (ImageView) findViewById(R.id.mail_send);
        send.setVisibility(View.VISIBLE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order receiver, title, content, and only the first
                // empty one is reported.
                if (("").equals(String.valueOf(receiver.getText()))) {
                    ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.noreceiver), true);
                } else if (("").equals(String.valueOf(mailTitle.getText()))) {
                    ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.notitle), true);
                } else if (("").equals(String.valueOf(mailContent.getText()))) {
                    ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.nocontent), true);
                } else {
                    sendMail();
                    // HomeEditerActivity.editActivity is a static reference; any failure to finish
                    // it, such as when it is null, is only logged.
                    try{
                        HomeEditerActivity.editActivity.finish();
                    }
                    catch (Exception e){
                        Log.e("warr","HomeEditerActivity is null");
                    }
                }

            }
        });
        addRec = (ImageView) findViewById(R.id.addrec);
        addRec.setOnClickListener(new OnClick());
        mailTitle = (EditText) findViewById(R.id.send_title);
        mailContent = (EditText) findViewById(R.id.content);
        fileAdapter = new MailFileAdapter<FileBean>(contexts, false);
        mailList.setAdapter(fileAdapter);
        reback = (ImageView) findViewById(R.id.reback);
        reback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Type "1" means manual address entry, so the receiver box is editable and the
        // add-recipient button is hidden.
        if (type.equals("1")) {
            receiver.setEnabled(true);
            addRec.setVisibility(View.GONE);
        } 
        title = (TextView) findViewById(R.id.top_title);
        title.setText(getResources().getString(R.string.sendmail));
        fileAdapter.appendToList(listlib);
    }

    /** 发送网盘文件 */
    public void sendMail() {
        try {
            // Without a network connection the page stays open and only a toast is shown.
            if (NetConnection.isNetworkAvailable(contexts)) {
                finish();
                new DownloadStatesTask(MailSendActivity.this). execute();

            } else {
                ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.nonetcon), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求后刷新
     * @param result
     */
    public void loadhome(List<FileBean> result) {
        // The result replaces listlib, but the adapter only receives it when it holds at least one
        // file.
        listlib = result;
        if (listlib.size() > 0) {
            fileAdapter.appendToList(listlib);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 matches the picker launched in OnClick; a cancelled pick keeps the
        // previous recipients.
        if (resultCode == RESULT_OK && requestCode == 20) {

            userid = data.getExtras().getStringArray("userid");

            username = data.getStringExtra("username");
            // recListlib is kept so that the next picker launch receives the current selection.
            recListlib = data.getParcelableArrayListExtra("recList");
            receiver.setText(username);
        }
    }

    /**
     * 通过发送状态返回信息
     * 
     * @param states 返回状态
     */
    private void refreshStates(String states) {
        // Only "0" counts as success; any other code, or null from a failed request, shows the
        // failure toast.
        if ("0".equals(states)) {
            HomeActivity.refreshSend();// 刷新发件箱
            ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.sendsuc), true);
        } else {
            ShowDialog.showMessageInToast(contexts, getResources().getString(R.string.sendbad), true);
        }
    }

    /**
     * The task takes no parameters in use; everything it sends is read from the activity's fields.
     */
    private class DownloadStatesTask extends AbstractRestTasktwo<String, Void, String> {

        public DownloadStatesTask(Activity fragment) {
            super(fragment);
        }

        @Override
        protected String doInBackground(String... params) {
            String code = null;
            try {
                // File ids follow listlib order, one per attached file.
                String[] fids = new String[listlib.size()];
                for (int i = 0; i < listlib.size(); i++) {
                    fids[i] = listlib.get(i).getFid();
                }
                MailDao mailDao = new MailDao(contexts);
                // For type "1" the typed text is sent as mail. For other types mail keeps its
                // previous value, null unless set, and the recipients come from userid, which
                // stays null until a pick returns.
                if (type.equals("1")) {//手动输入接收者
                	mail = String.valueOf(receiver.getText());
                }

                code = mailDao.sendMail(uid, token, utype, fids, userid,
                String.valueOf(mailTitle.getText()),
                String.valueOf(mailContent.getText()), type,mail);
            } catch (Exception e) {
                // Any failure leaves code null, and refreshStates reports that as a failed send.
                Log.e("UpListACtivity", e.getMessage(), e);
            }
            return code;
        }

        @Override
        protected void onPostExecute(final String result) {
            // The result is routed through refresh to refreshStates.
            refresh(result);
        }

        @Override
        protected void refresh(final String result) {
            refreshStates(result);
        }
    }

    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens RecerSelActivity with the current recipient list and request code 20, which
            // onActivityResult checks for.
            Intent data = new Intent(MailSendActivity.this, RecerSelActivity.class);
            data.putParcelableArrayListExtra("recList", recListlib);
            startActivityForResult(data, 20);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

}
