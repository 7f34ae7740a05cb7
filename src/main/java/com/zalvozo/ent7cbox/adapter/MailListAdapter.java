/*
 * Binds MailBean items into rows of the mail_list_item layout: title, peer, time, content, an icon
 * and a checkbox. An etype of "0" shows the sender and shows the icon only while readstate is "0".
 * Any other etype shows the first name in the receive list and hides the icon. When flag is false
 * the rows switch to selection mode: the checkbox is shown with the item's check state and the
 * icon is removed.
 */
package com.zalvozo.ent7cbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.adapter.base.ListviewAdapterBase;
import com.zalvozo.ent7cbox.entity.MailBean;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;

public class MailListAdapter<T> extends ListviewAdapterBase<T> {

	/**
	 * When true, the checkbox keeps the visibility it has in the layout or in the recycled row;
	 * when false, every row is in selection mode.
	 */
	private boolean flag;

	public MailListAdapter(Context c, boolean flag) {
		super(c);
		this.flag = flag;
	}

	/**
	 * The cast assumes MailBean items; any other type throws and ends in the error toast.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		try {
			ViewHolder viewHolder = null;
			// A new row is inflated and its six child views are stored under keyed tags, while the
			// plain tag holds the position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mail_list_item, null);
				viewHolder = new ViewHolder();

				viewHolder.tv_peer = (TextView) convertView
						.findViewById(R.id.lv_file_name);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.lv_file_modify);
				viewHolder.iv = (ImageView) convertView
						.findViewById(R.id.lv_icon);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.lv_parketname);
				viewHolder.mailcontant = (TextView) convertView
						.findViewById(R.id.mailcontant);
				viewHolder.check=(CheckBox) convertView.findViewById(R.id.hometosel_up_cb);
				// 给converView设置tag
				convertView.setTag(position);
				convertView.setTag(R.id.lv_file_name, viewHolder.tv_peer);
				convertView.setTag(R.id.lv_file_modify,
						viewHolder.tv_title);
				convertView.setTag(R.id.lv_parketname, viewHolder.tv_time);
				convertView.setTag(R.id.lv_icon, viewHolder.iv);
				convertView.setTag(R.id.mailcontant, viewHolder.mailcontant);
				convertView.setTag(R.id.hometosel_up_cb, viewHolder.check);

			} else {

				// On a recycled row every view comes from its keyed tag except the time view,
				// which is looked up again by id.
				convertView.setTag(position);
				viewHolder = new ViewHolder();
				viewHolder.tv_peer = (TextView) convertView
						.getTag(R.id.lv_file_name);
				viewHolder.tv_title = (TextView) convertView
						.getTag(R.id.lv_file_modify);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.lv_parketname);
				viewHolder.iv = (ImageView) convertView
						.getTag(R.id.lv_icon);
				viewHolder.mailcontant = (TextView) convertView
						.getTag(R.id.mailcontant);
				viewHolder.check=(CheckBox) convertView.getTag(R.id.hometosel_up_cb);

			}
			MailBean mailBean = (MailBean) arrayList.get(position);

			viewHolder.tv_title.setText(mailBean.getEtitle());
			// Any etype other than "0", including null, falls to the sent branch.
			if ("0".equals(mailBean.getEtype())) {// 接受
				viewHolder.tv_peer.setText(mailBean.getSender());

				if ("0".equals(mailBean.getReadstate()))// 未读
				{
					viewHolder.iv.setVisibility(View.VISIBLE);

				} else {
					viewHolder.iv.setVisibility(View.INVISIBLE);

				}

			} else {// 发送

				// A receive list of "a,b,c" shows only "a"; a list with no comma is shown whole,
				// and a null list throws into the catch.
				String rec = mailBean.getReceivelist();
				if(rec.indexOf(",")>=0){
					rec = rec.substring(0, rec.indexOf(","));
				}
				viewHolder.tv_peer.setText(rec);
				viewHolder.iv.setVisibility(View.INVISIBLE);

			}
			//判断显示选择框
			if (!flag) {
				// This runs after the read-state branch, so in selection mode its GONE overrides a
				// VISIBLE icon set above.
				viewHolder.check.setVisibility(View.VISIBLE);
				viewHolder.iv.setVisibility(View.GONE);
				viewHolder.check.setChecked(mailBean.isIscheck());
			}

			// The send time and the content are shown as stored, without formatting.
			viewHolder.tv_time.setText(mailBean.getSendtime());

			viewHolder.mailcontant.setText(mailBean.getEcontent());

		} catch (Exception e) {
			// Any failure is logged and shown as a system-error toast, and the partly bound row is
			// still returned.
			e.printStackTrace();
			ShowDialog.showMessageInToast(mContext, "系统错误", false);
		}

		return convertView;
	}

	/**
	 * No paging: reaching the bottom does nothing.
	 */
	@Override
	protected void onReachBottom() {

	}

	/**
	 * Holds the six child views of one row and is rebuilt on every bind.
	 */
	static class ViewHolder {
		ImageView iv;
		TextView tv_peer;
		TextView tv_title;
		TextView tv_time;
		TextView mailcontant;
		CheckBox check;

	}

}
