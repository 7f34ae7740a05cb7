/*
 * Draws the password keypad grid from the key labels handed to appendToList, reusing recycled
 * cells and styling only single digits as round keys.
 */
package com.zalvozo.ent7cbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.adapter.base.ListviewAdapterBase;

/*密码键盘的适配器：12个键，3列*/
public class KeybordAdapte extends ListviewAdapterBase<String> {

	public KeybordAdapte(Context context) {
		super(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridviewitem, null);
		}
		TextView key = (TextView) convertView.findViewById(R.id.item_key);
		String text = arrayList.get(position);
		key.setText(text);
		// Digit keys get the round key background; the blank, cancel and delete cells stay plain.
		if (text.length() == 1 && Character.isDigit(text.charAt(0))) {
			key.setBackgroundResource(R.drawable.lock_bt_num);
		} else {
			// Cleared explicitly because a recycled cell may still carry a digit's background. For
			// example, "5" gets the key drawable, while "" or a longer label gets none.
			key.setBackgroundDrawable(null);
		}
		return convertView;
	}

	/**
	 * Left empty: drawing the last key triggers nothing.
	 */
	@Override
	protected void onReachBottom() {

	}
}
