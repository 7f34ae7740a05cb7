/*
 * Collects a four-digit password twice on an on-screen keypad and, when both entries match, stores
 * it for the saved user id through SettingPwdDao. count is the index of the last filled digit box
 * and inputcout marks whether the first entry or the confirmation is being typed; the single
 * keypad click handler reads and updates both, along with the two password strings.
 */
package com.zalvozo.ent7cbox.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.adapter.KeybordAdapte;
import com.zalvozo.ent7cbox.biz.SettingPwdDao;

import java.util.ArrayList;
import java.util.List;

public class SettingPassWordActivity extends BaseActivity {

	private Context context;
	private TextView editText1;
	private TextView editText2;
	private TextView editText3;
	private TextView editText4;

	private List<TextView> textlist = new ArrayList<TextView>();
	/**
	 * -1 means no box is filled; 3 means all four are filled.
	 */
	private int count = -1;
	private GridView gridview;
	private KeybordAdapte adapte;
	/**
	 * 1 while the first entry is typed, 2 during the confirmation entry.
	 */
	private int inputcout = 1;
	private List<String> list = new ArrayList<String>();
	private SharedPreferences sharedPreferences;
	private SettingPwdDao settingPwdDao;
	private String passwrodone = "";
	private String passwrodtwo = "";
	private String change = "";
	private String uid;
	private ImageView reback;
	private TextView top;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pass_word);
		context = this;
		sharedPreferences = context.getSharedPreferences("entuserInfo",
				Context.MODE_PRIVATE);
		settingPwdDao = new SettingPwdDao(context);
		uid = sharedPreferences.getString("ent_uid", "");

		inintview();

	}

	private void inintview() {
		top = (TextView) findViewById(R.id.password_title);
		editText1 = (TextView) findViewById(R.id.password1);
		editText2 = (TextView) findViewById(R.id.password2);
		editText3 = (TextView) findViewById(R.id.password3);
		editText4 = (TextView) findViewById(R.id.password4);
		reback = (ImageView) findViewById(R.id.reback);
		reback.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		textlist.add(editText1);
		textlist.add(editText2);
		textlist.add(editText3);
		textlist.add(editText4);
		gridview = (GridView) findViewById(R.id.kebord_gridview);
		// Keys map by grid position: 0–8 give "1"–"9", 9 is cancel, 10 is "0" and 11 is delete,
		// matching the checks in the click handler.
		list.add("1");
		list.add("2");
		list.add("3");
		list.add("4");
		list.add("5");
		list.add("6");
		list.add("7");
		list.add("8");
		list.add("9");
		list.add("取消");
		list.add("0");
		list.add("删除");
		adapte = new KeybordAdapte(context);
		adapte.appendToList(list);
		gridview.setAdapter(adapte);
		adapte.notifyDataSetChanged();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 9 is the cancel key and closes the screen.
				if (position == 9) {
					finish();
					return;
				}
				if (position == 11) {
					// Delete clears the last filled box; with nothing entered it does nothing.
					if (count > -1) {
						textlist.get(count).setText("");
						count--;
					}
				} else {
					// Keeps count inside the four boxes so a digit is never written past the last
					// one.
					if (count < 3) {
						count = count + 1;
						textlist.get(count).setText(list.get(position));
						// Example: taps 1, 2, 3, 4 fill boxes 0–3; the fourth tap reaches count 3,
						// so "1234" is joined into passwrodone, the boxes are cleared, count goes
						// back to -1 and the confirmation round starts.
						if (count == 3 && inputcout == 1) {
							for (int i = 0; i < textlist.size(); i++) {
								passwrodone = passwrodone
										+ textlist.get(i).getText();
							}
							top.setText("请再次输入新密码：");
							for (int i = 0; i < textlist.size(); i++) {
								textlist.get(i).setText("");
								count = -1;
							}
							inputcout = inputcout + 1;
						} else if (count == 3 && inputcout == 2) {
							for (int i = 0; i < textlist.size(); i++) {
								passwrodtwo = passwrodtwo
										+ textlist.get(i).getText();
							}
							// On a match the password is saved and the screen closes; on a
							// mismatch both strings and both counters are reset so the user starts
							// again from the first entry.
							if (passwrodone.equals(passwrodtwo)) {
								Toast.makeText(context, "设置密码成功", Toast.LENGTH_SHORT).show();
								settingPwdDao.updatePwd(uid, passwrodone);
								finish();
							} else {
								for (int i = 0; i < textlist.size(); i++) {
									textlist.get(i).setText("");
								}
								Toast.makeText(context, "两次密码不一致请重新输入", Toast.LENGTH_SHORT).show();
								top.setText("请输入新密码：");
								count = -1;
								inputcout = 1;
								passwrodone = "";
								passwrodtwo = "";
							}
						}
					}
				}

			}

		});

	}

}
