/*
 * Lets the user pick recipients from a list and hands the picks back to the caller as an activity
 * result. onCreate reads the saved login values, takes an optional preselected list from the
 * starting Intent and starts a background fetch. DownloadStatesTask passes its result through
 * refreshStates to listviewload, which chooses the list to show. Item taps and the select-all
 * button flip each bean's "1"/"0" check flag in listlib and push the list to the adapter again.
 * Confirming collects the flagged beans into ids and a comma-joined name string; listlib,
 * checkcount and allcheckto are the state these handlers share.
 */
package com.zalvozo.ent7cbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.adapter.RecerListAdapter;
import com.zalvozo.ent7cbox.biz.RecerDao;
import com.zalvozo.ent7cbox.entity.RecerBean;
import com.zalvozo.ent7cbox.utils.androidutil.AbstractRestTasktwo;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;

import java.util.ArrayList;
import java.util.List;

public class RecerSelActivity extends BaseActivity {

	private Context context;
	private SharedPreferences preferences;
	/**
	 * Ids of confirmed picks; cleared in listviewload and filled only when the confirm button is
	 * pressed.
	 */
	private List<String> selid=new ArrayList<String>();
	private List<String> selname=new ArrayList<String>();
	private List<RecerBean> listlib=new ArrayList<RecerBean>();
	private ArrayList<RecerBean> recListlib = new ArrayList<RecerBean>();
	private TextView top_text;
	private Button sur;
	private Button canl;
	private Button checkAll;
	// 登录参数
	public String uid;
	public String token;
	public String utype;
	private ListView recList;
	private RecerListAdapter recAdapter;
	RelativeLayout layout;
	private ImageView reback;
	String username="";
	private int selunm=0;
	/**
	 * 0 means the next select-all press checks every row, 1 means it unchecks every row;
	 * unchecking a single row by tap sets it back to 0.
	 */
	private int allcheckto=0;
	/**
	 * Number of checked rows shown in the title; set to the list size or 0 by select-all and moved
	 * by one on each row tap.
	 */
	private int checkcount=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recer);
		preferences = this.getSharedPreferences("entuserInfo",
				Context.MODE_PRIVATE);
		uid = preferences.getString("ent_uid", "");
		token = preferences.getString("ent_utoken", "");
		utype=preferences.getString("ent_utype", "1");
		this.context = this;
		username=getIntent().getStringExtra("username");
		// The caller must supply this extra, since its size is read for the title right below.
		recListlib=getIntent().getParcelableArrayListExtra("recList");
		layout=(RelativeLayout)findViewById(R.id.loading);
		top_text=(TextView)findViewById(R.id.top_title);
		top_text.setText("已选择"+recListlib.size()+"个");
		reback = (ImageView) findViewById(R.id.reback);
		reback.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reback();
			}

		});
		sur=(Button)findViewById(R.id.sel_sur);
		sur.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				Intent aintent=new Intent(RecerSelActivity.this,MailSendActivity.class);
				// Example: beans A, B, C flagged 1, 0, 1 with username "" give selid [A's id, C's
				// id] and username "A,C" built from their true names. Names are appended to
				// whatever username holds, which listviewload resets to "" once a non-empty list
				// is loaded.
				for(int i=0;i<listlib.size();i++){
					if("1".equals(listlib.get(i).getIscheck())){
						selid.add(listlib.get(i).getUsrid());
						if("".equals(username)){
							username=listlib.get(i).getUsrturename();
						}else{
							username=username+","+listlib.get(i).getUsrturename();
						}
					}
				}
				String[] userid = selid.toArray(new String[selid
						.size()]);
				aintent.putExtra("username", username);
				// The whole list goes back with its flags, so the caller can pass it in again as
				// recList and keep the earlier picks.
				aintent.putParcelableArrayListExtra("recList", (ArrayList<? extends Parcelable>) listlib);
				Bundle b=new Bundle();
				b.putStringArray("userid", userid);				
				aintent.putExtras(b);
				RecerSelActivity.this.setResult(Activity.RESULT_OK, aintent);
				// Ends the screen after the result is set, so the caller receives the Intent in
				// its result callback.
				RecerSelActivity.super.finish();
			}
		});
		canl=(Button)findViewById(R.id.sel_canl);
		canl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				reback();
			}
		});
		checkAll=(Button)findViewById(R.id.check_all);
		checkAll.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				// Example: with 5 rows, the first press flags all five "1", shows 5 and switches
				// the button to its cancel text; the next press flags all "0" and shows 0.
				if(allcheckto==0){
					checkAll.setText(getResources().getString(R.string.canl));
					for(int index=0; index<listlib.size();index++)  { 
						listlib.get(index).setIscheck("1");	
					}					
						checkcount=listlib.size();
						top_text.setText("已选择"+ checkcount+"个");
	
						allcheckto=1;
				}else{
					checkAll.setText(getResources().getString(R.string.checkall));
					for(int index=0; index<listlib.size();index++){
						listlib.get(index).setIscheck("0");
					}
						checkcount=0;
						top_text.setText("已选择"+ checkcount+"个");
						allcheckto=0;
				}
				// The adapter is handed the same list again so the rows redraw with their new
				// flags.
				recAdapter.appendToList(listlib);
				
			}
		});
		recList=(ListView)findViewById(R.id.selrec_listView);
		recList.setOnItemClickListener(new OnItemClick());
		recAdapter = new RecerListAdapter<RecerBean>(context);
		recList.setAdapter(recAdapter);
		loadHome();
	}

	
	private void reback() {
		this.finish();
	}
	
	public void loadHome() {
		try {
			// The loading overlay is hidden before the fetch starts, whether or not a network is
			// found.
			layout.setVisibility(View.GONE);
			if (NetConnection.isNetworkAvailable(context)) {
				// Runs even when a preselected list was passed in, but listviewload then ignores
				// the fetched list.
				new DownloadStatesTask(this).execute();
			} else {
				ShowDialog.showMessageInToast(context, getResources()
						.getString(R.string.nonetcon), true);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	private void refreshStates(List<RecerBean> states) {
		listviewload(states);
		
	}

	private class DownloadStatesTask extends
			AbstractRestTasktwo<String, Void, List<RecerBean>> {

		public DownloadStatesTask(final Activity fragment) {
			super(fragment);
		}

		@Override
		protected List<RecerBean> doInBackground(String... params) {
			List<RecerBean> open = null;
			try {
				RecerDao rec = new RecerDao();
				// Any exception is logged and open stays null, which listviewload treats as a
				// failed fetch.
				open = rec.getRecerList(uid, token, utype);	
			} catch (final Exception e) {
				Log.e("UpListACtivity", e.getMessage(), e);
			}
			return open;
		}

		@Override
		protected void onPostExecute(final List<RecerBean> result) {
			
			refresh(result);
		}

		@Override
		protected void refresh(List<RecerBean> result) {
			refreshStates(result);
		}

	}
	public void listviewload(List<RecerBean> open) {
		try {
			
			// A non-empty passed-in list wins over the server result. A failed fetch (null) keeps
			// the empty list and says so.
			if(recListlib.size()>0){
				listlib=recListlib;
			}else if(open!=null){
				listlib=open;
			}else{
				ShowDialog.showMessageInToast(context, getResources().getString(R.string.nonetcon), true);
			}
			// Only a non-empty list resets the name string and id list and is shown; an empty one
			// leaves the view unchanged.
			if (listlib.size() > 0) {
				username="";
				selid.clear();
				recAdapter.appendToList(listlib);
			}
		} catch (Exception e) {
			
		}
	}

	class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any flag other than "0", null included, falls to the uncheck branch and lowers the
			// count.
			if("0".equals(listlib.get(position).getIscheck())){
				listlib.get(position).setIscheck("1");
				checkcount++;
				top_text.setText("已选择"+ checkcount+"个");
			}else{
				listlib.get(position).setIscheck("0");
				// Unchecking any row puts select-all back into its check-everything state for its
				// next press.
				allcheckto=0;
				checkcount--;
				top_text.setText("已选择"+ checkcount+"个");
			}
			recAdapter.appendToList(listlib);
		}

	}
}
