/*
 * Shows one mail's header, body and attachments. onCreate reads uid, token, utype, eid and etype
 * from the starting intent, fills every header field with the loading text and, when the network
 * is available, starts two tasks. DownloadStatesTask fetches a MailDetailBean through
 * MailDao.getMailDetail, and refreshStates writes it to the views. DownloadListTask fetches
 * attachments through MailDao.getMailFile(eid), and loadhome binds them to the list. Tapping an
 * attachment toggles its check flag and its membership in dwonList, which both action buttons
 * read. Copy joins the selected fids and opens SubSpaceActivity, and download hands the list to
 * DirectoryListViewActivity. The zk and sq views expand and collapse the body, and scrolling to
 * the end of the list reveals the ctrl_menu bar.
 */
package com.zalvozo.ent7cbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.adapter.MailFileAdapter;
import com.zalvozo.ent7cbox.biz.MailDao;
import com.zalvozo.ent7cbox.entity.DonwFile;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.entity.MailDetailBean;
import com.zalvozo.ent7cbox.utils.androidutil.AbstractRestTasktwo;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MailDetailActivity extends BaseActivity implements OnScrollListener{
	private Context contexts;
	private ListView mailList;// 列表
	private TextView mailTitle; // 邮件标题 
	private TextView sendName; //发送人
	private TextView recName; //收件人
	private TextView sendTime; //发送时间
	private TextView content; //邮件内容
	/**
	 * The ctrl_menu bar; it is made visible once the attachment list is scrolled to its end and is
	 * never hidden again here.
	 */
	private LinearLayout  menu;
	
	private LinearLayout  mailfinfo;
	/**
	 * zk expands the body and sq collapses it; each click hides the one that was clicked and shows
	 * the other.
	 */
	private TextView zk;
	private TextView sq;
	private CheckBox check;
	private ImageView reback;// 返回上一页
	private TextView title;// 标题
	private ImageView select_more;//更多选项
	private Button down;//下载
	private Button copy;//复制到
	private Button bnt;
	public String uid;// 用户名
	public String token;// 令牌
	public String utype;//人员类型
	private String eid;
	private String etype;
	private String loading;
	
	/**
	 * Full body text from the loaded MailDetailBean; it stays null until DownloadStatesTask
	 * delivers a result.
	 */
	private String contents;
	
	private MailFileAdapter fileAdapter;//文件适配器--附件
	/**
	 * Replaced wholesale by loadhome, so list positions in OnItemClick index this list.
	 */
	private List<FileBean> listlib = new ArrayList<FileBean>();//文件
	/**
	 * Checked attachments in tap order; an ArrayList is needed for putParcelableArrayListExtra in
	 * DownLoad.
	 */
	private ArrayList<FileBean> dwonList = new ArrayList<FileBean>();//下载文件集合
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_detail);
		contexts= this;
		// A missing extra reads as null and is passed to MailDao as is.
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		token = intent.getStringExtra("token");
		utype = intent.getStringExtra("utype");
		eid = intent.getStringExtra("eid");
		etype = intent.getStringExtra("etype");
		loading=getResources().getString(R.string.loading);
		mailfinfo = (LinearLayout) findViewById(R.id.mail_info);
		mailList = (ListView) findViewById(R.id.mail_file);
		title=(TextView) this.findViewById(R.id.top_title);
		title.setText(getResources().getString(R.string.mailtitle));
		
		reback=(ImageView) findViewById(R.id.reback);
		reback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				MailDetailActivity.this.finish();
			}
		});
		select_more=(ImageView) findViewById(R.id.select_more);
		select_more.setVisibility(View.INVISIBLE);
		
		sendName = (TextView) findViewById(R.id.sender);
		sendName.setText(loading);
		recName = (TextView) findViewById(R.id.recer);
		recName.setText(loading);
		mailTitle = (TextView) findViewById(R.id.mail_title);
		mailTitle.setText(loading);
		sendTime = (TextView) findViewById(R.id.sendtime);
		sendTime.setText(loading);
		content = (TextView) findViewById(R.id.content_text);
		content.setText(loading);
		zk = (TextView) findViewById(R.id.zk);
		zk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				// A smaller weight sum (2.8 here, 4.2 when collapsed) gives the weighted children
				// of mail_info a larger share of its height.
				mailfinfo.setWeightSum(2.8f);
				content.setText(contents);
				zk.setVisibility(View.GONE);
				sq.setVisibility(View.VISIBLE);
				// Setting the line count to the current count shows every line of the full text.
				content.setLines(content.getLineCount());
				content.setEllipsize(null);  
			}			
		});
		
		sq = (TextView) findViewById(R.id.sq);
		sq.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				mailfinfo.setWeightSum(4.2f);
				sq.setVisibility(View.GONE);
				zk.setVisibility(View.VISIBLE);
				// Collapsing returns to two lines, the same threshold refreshStates uses to decide
				// whether zk is offered.
				content.setLines(2);
				content.setEllipsize(null);	
			}			
		});
		
		down = (Button) findViewById(R.id.mail_download);
		down.setOnClickListener(new DownLoad());
		copy = (Button) findViewById(R.id.copyto);
		copy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Builds a comma list of selected fids, for example fids a and b give "a,b", and
				// an empty fids string marks the first element.
				String fids = "";
				for (int i = 0; i < dwonList.size(); i++) {
					if ("".equals(fids)) {
						fids = dwonList.get(i).getFid();
					} else {
						fids += ","
								+ dwonList.get(i).getFid();
					}
				}	
				// With nothing selected, a toast is shown and no screen is opened.
				if(fids.equals(""))
				{
					
					ShowDialog.showMessageInToast(contexts,contexts.getResources().getString(R.string.sel_copy), false);
				}
				else
				{
					IntentUtil.start_activity(MailDetailActivity.this,
							SubSpaceActivity.class, new BasicNameValuePair(
									"fids", fids));
				}		
			}});
		menu = (LinearLayout) findViewById(R.id.ctrl_menu);
		
		// Without a network neither task starts, so the fields keep the loading text and the list
		// gets no adapter.
		if (NetConnection.isNetworkAvailable(contexts)) {
			new DownloadStatesTask(this).execute();
			new DownloadListTask(this).execute();
		}else
		{		
			ShowDialog.showMessageInToast(contexts,
					getResources().getString(R.string.nonetcon), true);
		}	
		
	}
	
public void refreshStates(MailDetailBean result)
{
	// A null result comes from a task whose MailDao call threw; the exception was logged and the
	// nonetcon toast is shown.
	if (null != result) {
		
		mailTitle.setText(result.getEtitle());
		sendName.setText(result.getSender());
		recName.setText(result.getReceivelist());
		sendTime.setText(result.getSendtime());
		contents = result.getEcontent();
		content.setText(contents);
		// The line count is 0 until the body has been laid out, so it is read after the layout.
		content.post(new Runnable() { public void run() {
		// Bodies longer than two lines offer the zk expand control; shorter ones are fixed to
		// their actual line count.
		if (content.getLineCount() > 2) {
			
			zk.setVisibility(View.VISIBLE);
		}
		else
		{
			
			content.setLines(content.getLineCount());
		}
		}});
		HomeActivity.refreshSend();
	}
	else
	{
		ShowDialog.showMessageInToast(contexts,
				contexts.getResources().getString(R.string.nonetcon), false);
	}
}

public void loadhome(List<FileBean> result) {
    // The old list is replaced rather than merged.
    listlib = result;
		fileAdapter = new MailFileAdapter(contexts, true);
		fileAdapter.appendToList(listlib);
		mailList.setAdapter(fileAdapter);
		mailList.setOnItemClickListener(new OnItemClick());

		// The scroll listener is attached only after the adapter is set, so the menu logic never
		// runs on an empty list view.
		mailList.setOnScrollListener(this);
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.activity_mail_detail, menu);
	return true;
}
@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {
	 switch (scrollState) {
     case OnScrollListener.SCROLL_STATE_FLING:
        break;
     case OnScrollListener.SCROLL_STATE_IDLE:
        // The menu shows when the list stops with its last row visible, for example 3 rows with
        // last visible position 2, and 2 equals 3 - 1.
        if (mailList.getLastVisiblePosition() == mailList.getCount() - 1) {

        	menu.setVisibility(View.VISIBLE);
           Log.e("判断滚动到底部", "判断滚动到底部");
        }
      
        if (mailList.getFirstVisiblePosition() == 0) { 
        }
        break;

     case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        break;
     }
}
@Override
public void onScroll(AbsListView view, int firstVisibleItem,
		int visibleItemCount, int totalItemCount) {
	// For example, first 0 plus 3 visible equals a total of 3; this also holds whenever the whole
	// list fits on screen.
	if (firstVisibleItem + visibleItemCount == totalItemCount) {
	      // 滚动到底部
		menu.setVisibility(View.VISIBLE);
	      Log.e("判断滚动到底部", "Auto-generated method stub");
	   }
}

private void startHome(String state) {
	Intent intent = new Intent();
	intent.setClass(this, HomeActivity.class);
	intent.putExtra("state", state);
	startActivity(intent);
	overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
}

/**
 * onPostExecute runs on the main thread and passes the result through refresh to refreshStates.
 */
private class DownloadStatesTask extends
		AbstractRestTasktwo<String, Void, MailDetailBean> {
	public DownloadStatesTask(Activity context) {
		super(context);
	}

	@Override
	protected MailDetailBean doInBackground(String... params) {
		// Stays null if MailDao throws, which refreshStates treats as a load failure.
		MailDetailBean mailDetail = null;
		try {
			MailDao mailDao = new MailDao(contexts);
			mailDetail = mailDao.getMailDetail(uid, token, utype, eid,
					etype);

		} catch (Exception e) {
			Log.e("UpListACtivity", e.getMessage(), e);
		}
		return mailDetail;
	}

	@Override
	protected void onPostExecute(MailDetailBean result) {
		this.refresh(result);
	}

	@Override
	protected void refresh(MailDetailBean result) {
		refreshStates(result);
	}
}

/**
 * Same pattern as DownloadStatesTask, but the attachment list goes to loadhome.
 */
private class DownloadListTask extends
		AbstractRestTasktwo<String, Void, List<FileBean>> {

	public DownloadListTask(Activity context) {
		super(context);
	}

	@Override
	protected List<FileBean> doInBackground(String... params) {
		List<FileBean> mailFileList = null;
		try {
			MailDao mailDao = new MailDao(contexts);
			mailFileList = mailDao.getMailFile(eid);

		} catch (Exception e) {
			Log.e("UpListACtivity", e.getMessage(), e);
		}
		return mailFileList;
	}

	@Override
	protected void onPostExecute(List<FileBean> result) {
		this.refresh(result);
	}

	@Override
	protected void refresh(List<FileBean> result) {
		loadhome(result);
	}
}

/**
 * 附件列表点击：切换选中状态
 */
class OnItemClick implements OnItemClickListener {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An unchecked item is added to dwonList and marked checked, and a checked one is removed
		// and cleared, so the flag and the list stay in step.
		if (!listlib.get(position).isCheck()) {
			dwonList.add(listlib.get(position));
			listlib.get(position).setCheck(true);
		} else {
			dwonList.remove(listlib.get(position));
			listlib.get(position).setCheck(false);
		}
		// The same list object goes back to the adapter after the toggle.
		fileAdapter.appendToList(listlib);
	}
}

class DownLoad implements OnClickListener{

	public void onClick(View v)
	{
		
		// An empty selection only shows the sel_down toast.
		if(dwonList.size()<1)
		{
			ShowDialog.showMessageInToast(contexts,
					contexts.getResources().getString(R.string.sel_down), false);
		}
		else
		{
			//判断SD卡上的空间
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{		
				File path = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(path.getPath());
				long blockSize = sf.getBlockSize();
				long availableBlocks = sf.getAvailableBlocks();
		    	// Free bytes are available blocks times block size, for example 1000 blocks × 4096
		    	// = 4,096,000 bytes.
		    	long sdsize=availableBlocks*blockSize;//剩余内存
		    	if(DonwFile.size>=sdsize)
		    	{
		    		
		    		
				} 
		    				try
		    				{

		    					// The selected files travel as a parcelable list under the
		    					// "downFileList" key.
		    					Intent bintent=new Intent(contexts,
		    							DirectoryListViewActivity.class); 
		    					bintent.putParcelableArrayListExtra("downFileList", dwonList);
		    					contexts.startActivity(bintent);
		    				}catch (Exception e) {
		    				}	    			
			}
		}
	}
}

}
