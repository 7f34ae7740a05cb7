/*
 * Lets the user pick mails from a list passed in the launching intent and delete them on the
 * server. onCreate reads the session values from the entuserInfo preferences, then shows the
 * mails. Item clicks and the check-all button flip each MailBean's check flag, keep selectedList
 * and the title count in step, and hand mailList back to the adapter through initAdapter. The
 * delete button sends the selected eids with mailType to MailDao.delMail and passes the returned
 * code to addrefresh, which on success drops those mails, closes the page and calls
 * HomeActivity.refreshSend.
 */
package com.zalvozo.ent7cbox.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.adapter.MailListAdapter;
import com.zalvozo.ent7cbox.biz.MailDao;
import com.zalvozo.ent7cbox.entity.MailBean;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;
import com.zalvozo.ent7cbox.utils.androidutil.UpFileWatcher;

import java.util.ArrayList;

/**
 * 邮件编辑页面
 * 
 *
 */
public class MailEditorActivity  extends BaseActivity  {

	private LinearLayout linearlayout;
	private MailListAdapter mailAdapter;
	private ListView listView;
	private TextView top_text;
	private Button checkAll;
	/**
	 * 0 means the next check-all press selects every mail and 1 means it clears the selection;
	 * item clicks also set it.
	 */
	private int allcheckto = 0;
	/**
	 * Count shown in the title. Item clicks and check-all keep it in step with selectedList.
	 */
	private int checkcount = 0;
	private ImageView reback;
	Animation animation = null;
	private Context context;
	private ArrayList<MailBean> selectedList;
	ArrayList<MailBean> mailList = new ArrayList<MailBean>();
	private MailDao mailDao;
	public String token;
	public String uid;
	private UpFileWatcher upFileWatcher;
	 public String utype;
	 private String mailType;
	 private SharedPreferences preferencest;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_trants_editor);
	
		
		context =this;
		mailDao = new MailDao(context);
		preferencest = context.getSharedPreferences("entuserInfo", 0);
		
		uid = preferencest.getString("ent_uid", "");
		token = preferencest.getString("ent_utoken", "");
		utype = preferencest.getString("ent_utype", "1");
		// The mail list and type come from the launching intent, and mailType is later passed
		// unchanged to delMail.
		mailList = getIntent().getParcelableArrayListExtra("mailList");
		mailType = getIntent().getStringExtra("type");
		selectedList = new ArrayList<MailBean>();
		listView = (ListView) this.findViewById(R.id.lv_apps);
		listView.setOnItemClickListener(new OnItemClicks());
		
		mailAdapter = new MailListAdapter(context, false);
		listView.setAdapter(mailAdapter);
		reback = (ImageView)findViewById(R.id.reback);
		// The activity itself handles back, check-all and delete clicks; onClick below dispatches
		// them by view id.
		reback.setOnClickListener(this);
	    linearlayout = (LinearLayout)findViewById(R.id.editor_bottom);
	    top_text = (TextView)findViewById(R.id.top_title);
	    checkAll  = (Button)findViewById(R.id.check_all);
	    checkAll.setOnClickListener(this);
	    animation = AnimationUtils.loadAnimation(context, R.anim.alpha_tranle);
	    linearlayout.startAnimation(animation);
	    delete = (ImageView)findViewById(R.id.hometo_delete);
	    delete.setOnClickListener(this);
		mailAdapter.appendToList(mailList);
		
	}

	ImageView delete;
	private String userid;
	/**
	 * Only a message with what equal to 1 triggers refresh; other codes are ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				refresh();
				break;

			default:
				break;
			}
		}
		};
		  
		
        
		public void refresh() {
			Log.i("正在刷新", "正在刷新");
			HomeActivity.refreshSend();
		}

	
		/**
		 * A code of "0" counts as success and removes the selected beans from mailList before the
		 * page closes; any other value, null included, shows the failure toast and leaves the list
		 * and selection as they are.
		 */
		public void addrefresh(String code) {
			try{
				if("0".equals(code)){
				mailList.removeAll(selectedList);
			    finish();
			    refresh();
			    }else{
				ShowDialog.showMessageInToast(context, "删除失败", false);
			    }
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	
    
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reback:
			// Clears the check flag on each selected bean before the selection is dropped and the
			// page closes.
			for(int i =0;i<selectedList.size();i++){
				selectedList.get(i).setIscheck(false);
			}
			selectedList = null;
			finish();
			break;
			
	    case R.id.check_all:
	    	
	    	// Selecting all empties selectedList, copies every mail into it and sets the count to the
	    	// list size. Clearing empties selectedList and sets the count back to 0.
	    	if (allcheckto == 0) {
				checkAll.setText(getResources().getString(R.string.canl));
				selectedList.clear();
				for (int index = 0; index < mailList.size(); index++) {
					selectedList.add(mailList.get(index));
					mailList.get(index).setIscheck(true);
				}
				checkcount = mailList.size();
				top_text.setText("已选择" + checkcount + "个");
				allcheckto = 1;
				
			} else {
				checkAll.setText(getResources().getString(R.string.checkall));
				for (int index = 0; index < mailList.size(); index++) {
					mailList.get(index).setIscheck(false);
				}
				checkcount = 0;
				top_text.setText("已选择" + checkcount + "个");
				allcheckto = 0;
				selectedList.clear();
			}
	    	initAdapter();
	    
	    	break;
	    case R.id.hometo_delete:
			if (selectedList.size() > 0) {
				// Ids are collected in selection order; picking the third mail and then the first
				// gives the eids of mail three, then mail one.
				String[] eids = new String[selectedList.size()];
				for (int i = 0; i < selectedList.size(); i++) {
					eids[i] = selectedList.get(i).getEid();
				}
				
				
				   // delMail runs directly in this click handler, and its result code goes
				   // straight to addrefresh.
				   addrefresh(mailDao.delMail(uid, token, utype, eids,mailType));
				
				
				
			} else {
				ShowDialog.showMessageInToast(context, getResources().getString(R.string.nomailsel), false);
			}
			break;
	    default:
	    	break; 
		}
	}

	/**
	 * Hands the whole mailList to the adapter again after check flags change.
	 */
	public void initAdapter() {
		mailAdapter.appendToList(mailList);
	}

	class OnItemClicks implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position is used directly as an index into mailList, so the adapter rows must stay
			// in mailList order.
			MailBean mailBean = mailList.get(position);
			boolean checked = mailBean.isIscheck();
			if (!checked) {
				selectedList.add(mailBean);
				checkcount++;
				checked = true;
				top_text.setText("已选择" + checkcount + "个");
				// With 3 mails and 2 already selected, checking the third makes the selectedList
				// size 3 equal to the list size, so the button switches to cancel and allcheckto
				// becomes 1.
				if(selectedList.size() == mailList.size()){
					checkAll.setText(getResources().getString(R.string.canl));
					allcheckto =1;
				}else{
					checkAll.setText(getResources().getString(R.string.checkall));
					allcheckto =0;
				}
			} else {
				selectedList.remove(mailBean);
				checked = false;
				checkcount--;
				top_text.setText("已选择" + checkcount + "个");
				// Once any mail is unchecked, not all are selected, so check-all always returns to
				// its select-all state.
				checkAll.setText(getResources().getString(R.string.checkall));
				allcheckto =0;
			}
			// checked is a local copy, so the new check state is written back to the bean here.
			mailList.get(position).setIscheck(checked);
			initAdapter();

		}

		
	}
	
	
}
