/*
 * Composes and sends a mail that shares the files passed in the launching intent's "fileList"
 * extra. As the user types in the receiver field, pressing Enter strips the newline and checks the
 * last semicolon-separated address. A valid address gets a trailing semicolon, duplicates are
 * removed, and the list is cut to ten. On send, checkMail validates every address and empty
 * receiver or title is rejected. When the network is up, the activity finishes and
 * DownloadStatesTask collects file ids, deduplicated addresses and the text fields, calls
 * MailDao.sendMail and turns the returned status into a toast.
 */
package com.zalvozo.ent7cbox.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.adapter.ImageAdapte;
import com.zalvozo.ent7cbox.biz.MailDao;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.entity.RecerBean;
import com.zalvozo.ent7cbox.utils.androidutil.AbstractRestTasktwo;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;
import com.zalvozo.ent7cbox.utils.javautil.StringUtil;
import com.zalvozo.ent7cbox.widget.ShowDialogs;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") 
public class MailSendWActivity extends Activity {
	private  Context contexts;
	/**
	 * Static, so this dialog and its two buttons are shared by every instance of the activity;
	 * each tap on a file builds them again.
	 */
	public static Dialog delDlg;
	static TextView delFile, cancel;
	private EditText mailTitle, mailContent, receiver;
	private Button reback, send;
	private AbsListView mailList;
	public String token, uid, utype;
	private String username, type;
	/**
	 * Attached files: taken from the intent in onCreate, replaced by setListlib or loadhome,
	 * shrunk by the delete dialog, and read by the send task to build the file id array.
	 */
	public List<FileBean> listlib = new ArrayList<FileBean>();
	private ImageAdapte fileAdapter;
	final static int local = 15;
	/**
	 * Stays null unless a result for request code 20 arrives in onActivityResult; it is passed to
	 * MailDao.sendMail as is.
	 */
	private String[] userid;
	private ArrayList<RecerBean> recListlib = new ArrayList<RecerBean>();


	/**
	 * 适配器中点击后列表刷新
	 * @param listlib
	 */
	public void setListlib(List<FileBean> listlib) {
		this.listlib = listlib;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 加载布局主文件
		 */
		setContentView(R.layout.send_w_mail);
		Intent intent = getIntent();
		contexts = this;
		uid = intent.getStringExtra("uid");
		token = intent.getStringExtra("token");
		utype = intent.getStringExtra("utype");
		// type decides in the send task whether the typed addresses are included in the request.
		type = intent.getStringExtra("type");
		listlib = intent.getParcelableArrayListExtra("fileList");
	
		/**
		 * 初始化GridView
		 */
		mailList = (GridView) findViewById(R.id.mail_file);
		receiver = (EditText) findViewById(R.id.receiver);
		receiver.setHint("使用\"换行\"来区分多个联系人");
		// 设置键盘上的回车键为完成
		receiver.setImeOptions(EditorInfo.IME_ACTION_DONE);

		/**
		 * 设置邮件发送按钮
		 */
		send = (Button) findViewById(R.id.sel_sur);
		send.setVisibility(View.VISIBLE);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkMail runs first, so a malformed address shows its dialog before the empty
				// receiver or empty title checks are reached.
				if (checkMail()) {
					if ("".equals(String.valueOf(receiver.getText()))) {
						ShowDialog.showMessageInToast(contexts,getResources().getString(R.string.noreceiver), true);
						return ;
					} else if ("".equals(String.valueOf(mailTitle.getText()))) {
						ShowDialog.showMessageInToast(contexts,getResources().getString(R.string.notitle), true);
						return;
					}
					sendMail();
					// The editor screen held in HomeEditerActivity's static field is closed after
					// sending starts; if that fails, the exception is only logged.
					try {
						HomeEditerActivity.editActivity.finish();
					} catch (Exception e) {
						Log.e("warr", "HomeEditerActivity is null");
					}
				}
			}
		});

		mailTitle = (EditText) findViewById(R.id.send_title);
		mailContent = (EditText) findViewById(R.id.content);
		/**
		 * 点击删除文件
		 */
		mailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// At least one file must stay attached: with a single file a tap only shows a
				// toast and offers no removal.
				if (listlib.size()>1) {
					final int order = position;
					delDlg = ShowDialogs.createDelDialog(contexts,listlib.get(position).getFname());
					delFile = (TextView) delDlg
							.findViewById(R.id.interior_send);
					cancel = (TextView) delDlg.findViewById(R.id.outside_send);
					delFile.setText(R.string.remove);
					cancel.setText(R.string.cancel);
					delDlg.show();
					delFile.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removing by index shifts later files left; the whole list is then
							// handed to the adapter to redraw the grid.
							listlib.remove(order);
							fileAdapter.appendToList(listlib);
							delDlg.cancel();
						}
					});
					cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							delDlg.cancel();
						}
					});
				} else {
					ShowDialog.showMessageInToast(contexts,getResources().getString(R.string.least), false);
				}

			}
		});
		fileAdapter = new ImageAdapte<FileBean>(contexts);
		fileAdapter.appendToList(listlib);
		mailList.setAdapter(fileAdapter);

		/*
		 * 返回按钮
		 */
		reback = (Button) findViewById(R.id.sel_canl);
		reback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				listlib.clear();
			}
		});
		receiver.addTextChangedListener(textWatcher);
	}

	/**
	 * 点击发送邮件
	 */


	public void sendMail() {
		try {
				// 判断是否处在网络连接下
				if (NetConnection.isNetworkAvailable(contexts)) {
					// The activity finishes before the task starts; the task still reads this
					// instance's views and fields and toasts with the stored context.
					finish();
					new DownloadStatesTask(this).execute();

				} else {
					ShowDialog.showMessageInToast(contexts,getResources().getString(R.string.nonetcon), true);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean flag = true;
	
	// 重新载入上传列表
	public void loadhome(List<FileBean> result) {
		listlib=result;
		// The adapter is refreshed only for a non-empty result, so an empty list leaves the grid
		// showing the previous files.
		if (listlib.size() > 0) {
			fileAdapter.appendToList(listlib);
		}
	}

	// 处理添加联系人结果返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Result of the contact picker: user ids, a display name and the recipient list.
			// Setting the name into the receiver field also fires the text watcher.
			case 20:
				userid = data.getExtras().getStringArray("userid");
				username = data.getStringExtra("username");
				recListlib = data.getParcelableArrayListExtra("recList");
				receiver.setText(username);
			break;
		}
	}
}
	private String mail; //获取可用邮箱地址
	private String mails="";
	private String acceptedText="";
	private String errorName="";
	private boolean checkMail(){
		int error=0;
		boolean valid=true;
		String[]addresses=StringUtil.split(String.valueOf(receiver.getText()),";");
		for (int i = 0; i <addresses.length; i++) {
			if (!StringUtil.isEmail(addresses[i])) {
				error++;
				valid=false;
				if (errorName.equals("")) {
					errorName=addresses[i];
				}
			}
		}
		if (!valid) {
			String value=getResources().getString(R.string.mailerror)+"\n"+errorName;
			if (error>1) {
				value+="等";
			}
			dlgs = ShowDialogs.createSigDialog(contexts,value);
			Button sures_button = (Button) dlgs
					.findViewById(R.id.edit_dialog_username_ok);
			sures_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlgs.cancel();
					receiver.requestFocus();
					// Puts the cursor right after the first occurrence of the bad address.
					// Clearing errorName afterwards lets the next check record a new first error.
					receiver.setSelection(String.valueOf(receiver.getText()).indexOf(errorName)+errorName.length());
					errorName="";
				}
			});
			dlgs.show();
		}else {
			if (StringUtil.split(String.valueOf(receiver.getText()),";").length>10) {
				ShowDialog.showMessageInToast(contexts,getResources().getString(R.string.maxmail), false);
				valid=false;
			}
		}
		return valid;
	}

	private Dialog dlgs;
	private int num=0;

	private void refreshStates(String states){
		// "0" means success; any other value, including the null the task returns after an
		// exception, shows the failure toast.
		if ("0".equals(states)) {
			ShowDialog.showMessageInToast(contexts,getResources().getString(R.string.sendsuc), true);
		}else {
			ShowDialog.showMessageInToast(contexts,getResources().getString(R.string.sendbad), true);
		}
	}
	
	/**
	 * 从GridView删除文件后更新适配器中的数据
	 * 
	 * @param filelistlib
	 */
	public void delReback(List<FileBean> filelistlib) {
		setListlib(filelistlib);
		fileAdapter.appendToList(filelistlib);
	}
	/**
	 * 监听输入框的状态
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) { 
			Log.d("TAG", "afterTextChanged--------------->");
		   
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
		  int after) {
		  Log.d("TAG", "beforeTextChanged--------------->");
		}
		// Only acts when the text holds a newline and the text without newlines differs from
		// acceptedText, the last accepted text. A newline on unchanged text skips the checks.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			
			if (String.valueOf(receiver.getText()) != null && 
					
					String.valueOf(receiver.getText()).indexOf("\n") >= 0 
					
					&& !acceptedText.equals(String.valueOf(receiver.getText()).replace("\n", ""))) {
				
				// setText fires this watcher again, but the new text has no newline, so that
				// nested call drops into the final else branch and changes nothing.
				receiver.setText(String.valueOf(receiver.getText()).replace("\n", ""));
				String content = String.valueOf(receiver.getText());
				// With a separator present, only the text after the last ';' is checked. If it is
				// empty, Enter was pressed right after a ';', so the text is only linkified and
				// the cursor moved to the end.
				if (content.indexOf(";") >= 0) {
					String mailtemp = content
							.substring(content.lastIndexOf(";") + 1,
									content.length());
					if ("".equals(mailtemp)) {
						if (Linkify.addLinks(receiver.getText(), Linkify.EMAIL_ADDRESSES)) {
							receiver.setTextAppearance(getApplicationContext(), R.style.BlueText);
							receiver.requestFocus();
							receiver.setSelection(String.valueOf(receiver.getText()).length());
						}
					} else if (!StringUtil.isEmail(mailtemp)) {
						Linkify.addLinks(receiver.getText(), Linkify.EMAIL_ADDRESSES);
						ShowDialog.showMessageInToast(contexts,getResources().getString(R.string.nomail), false);
						receiver.requestFocus();
						receiver.setSelection(String.valueOf(receiver.getText()).length());
					} else {
						String[] addresses = StringUtil.split(String.valueOf(receiver.getText()), ";");
						// More than ten addresses: only the first ten are kept, each followed by
						// ';'. acceptedText is left unchanged on this path.
						if (addresses.length>10) {
							ShowDialog.showMessageInToast(contexts,getResources().getString(R.string.maxmail), false);
							StringBuffer sb=new StringBuffer();
							for (int i = 0; i < 10; i++) {
								sb.append(addresses[i]).append(";");
							}
							receiver.setText(sb.toString());
							if (Linkify.addLinks(receiver.getText(), Linkify.EMAIL_ADDRESSES)) {
								receiver.setTextAppearance(getApplicationContext(), R.style.BlueText);
								receiver.requestFocus();
								receiver.setSelection(String.valueOf(receiver.getText()).length());
							}
						}else {
							acceptedText=String.valueOf(receiver.getText()).replace("\n", "");
							
							String[] temparr=StringUtil.split(String.valueOf(receiver.getText()), ";");
							List<String> list=new ArrayList<String>();
							StringBuffer sb=new StringBuffer();
							for (String ss : temparr) {
								if (!list.contains(ss)) {
									list.add(ss);
								}
							}
							for (int i = 0; i <list.size(); i++) {
								sb.append(list.get(i)).append(";");
							}
							receiver.setText(sb);
							
							if (Linkify.addLinks(receiver.getText(), Linkify.EMAIL_ADDRESSES)) {
								receiver.setTextAppearance(getApplicationContext(), R.style.BlueText);
								receiver.requestFocus();
								receiver.setSelection(String.valueOf(receiver.getText()).length());
							}
						}
					}
				} else {
					// Without any ';' the whole text is treated as one address. A valid one gets
					// ';' appended so the next address can be typed after it.
					if (!StringUtil.isEmail(content)) {
						Linkify.addLinks(receiver.getText(), Linkify.EMAIL_ADDRESSES);
						ShowDialog.showMessageInToast(contexts,getResources().getString(R.string.nomail), false);
						receiver.requestFocus();
						receiver.setSelection(String.valueOf(receiver.getText()).length());
					} else {
						acceptedText = String.valueOf(receiver.getText()).replace(
								"\n", "");
						mails = receiver.getText() + ";";
						receiver.setText(mails);
						if (Linkify.addLinks(receiver.getText(), Linkify.EMAIL_ADDRESSES)) {
							receiver.setTextAppearance(getApplicationContext(), R.style.BlueText);
							num++;
							receiver.requestFocus();
							receiver.setSelection(String.valueOf(receiver.getText()).length());
						}

					}
				}
			}else {
				// A field holding only a newline is cleared, so pressing Enter on an empty field
				// leaves it empty.
				if ("\n".equals(String.valueOf(receiver.getText()))) {
					receiver.setText(String.valueOf(receiver.getText()).replace("\n", ""));
				}
			}
		}
	};
	List<SpannableString> list = new ArrayList<SpannableString>(); //插入图片
																			//刷新状态信息
	private class DownloadStatesTask extends AbstractRestTasktwo<String, Void, String> {

		public DownloadStatesTask(Activity fragment) {
			super(fragment);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// File ids are sent in the same order as the grid shows the attachments.
				String[]fids=new String[listlib.size()];
				StringBuffer sb=new StringBuffer();
				for (int i = 0; i < listlib.size(); i++) {
					fids[i]=listlib.get(i).getFid();
				}
				MailDao mailDao=new MailDao(contexts);
				// Only type "1" sends typed addresses. Each piece is stripped of ';' and trimmed,
				// duplicates are dropped, and the rest are joined with ';'. Other types pass an
				// empty string as the last argument.
				if (type.equals("1")) {
					mail=String.valueOf(receiver.getText());
					String[]addresses=StringUtil.split(String.valueOf(receiver.getText()),";");
					List<String> list=new ArrayList<String>();
					
					for (String address : addresses) {
						address=address.replace(";", "").trim();
						if (!list.contains(address)) {
							list.add(address);
						}
					}
					
					for (int i = 0; i < list.size(); i++) {
						sb.append(list.get(i)).append(";");
					}
				}
				return mailDao.sendMail(uid,token, utype, fids, userid, String.valueOf(mailTitle.getText()), String.valueOf(mailContent.getText()),type,sb.toString());
			} catch (Exception e) {
				Log.e("UpListACtivity", e.getMessage(), e);
			}
			// Reached only after an exception; the null result leads refreshStates to show the
			// failure toast.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			refresh(result);
		}

		@Override
		protected void refresh(String result) {
			refreshStates(result);
		}
	}

	private void insertEditText(Bitmap imgBitmap){
		if(imgBitmap!=null){
			// Shows the bitmap as an image span over a placeholder text and adds it to the
			// receiver field; a null bitmap is only logged.
			ImageSpan imageSpan = new ImageSpan(MailSendWActivity.this,imgBitmap);
			SpannableString spannableString = new SpannableString("[local]1[/local]");
			spannableString.setSpan(imageSpan, 0, "[local]1[local]".length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			list.add(spannableString);
			
			int index = list.size()*16;
			Editable edit_text = receiver.getEditableText();
			if(index>=0 && index < edit_text.length()){
			edit_text.insert(edit_text.length(), spannableString);
			}else{
				for(int i=0;i<list.size();i++){
					edit_text.append(list.get(i));
				}
			
			}
		}else{
			Log.i("MainActivity","插入失败");
		}
	}
	



}
