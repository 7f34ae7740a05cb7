/*
 * Binds FileBean items to rows of the move-file list by inflating movelist_item and reusing
 * recycled rows through a ViewHolder. Each row shows the file name and modify time, and the icon
 * drawable is set to level 1. Any exception while binding is printed, and the row is returned as
 * it stands.
 */
package com.zalvozo.ent7cbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.adapter.base.ListviewAdapterBase;
import com.zalvozo.ent7cbox.entity.FileBean;

/**
 * 文件移动列表适配器
 * 
 * @param <T>
 */
public class FileMoveAdapter<T> extends ListviewAdapterBase<T> {

	static class ViewHolder {
		TextView tv_name; // 文件名称
		TextView tv_modify; // 修改时间
		ImageView iv; // 图标
	}

	public FileMoveAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			// For a new row, the child views are looked up once and stored both as the holder tag
			// and under their own ids, so recycled rows can read them back without searching
			// again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.movelist_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.movelv_file_name);
				holder.tv_modify = (TextView) convertView
						.findViewById(R.id.movelv_file_modify);
				holder.iv = (ImageView) convertView.findViewById(R.id.movelv_icon);
				convertView.setTag(holder);
				convertView.setTag(R.id.movelv_file_name, holder.tv_name);
				convertView
						.setTag(R.id.movelv_file_modify, holder.tv_modify);
				convertView.setTag(R.id.movelv_icon, holder.iv);
			} else {
				// Recycled rows take the holder from the plain tag and then reload its fields from
				// the keyed tags, which point to the same child views.
				holder = (ViewHolder) convertView.getTag();
				holder.tv_name = (TextView) convertView
						.getTag(R.id.movelv_file_name);
				holder.tv_modify = (TextView) convertView
						.getTag(R.id.movelv_file_modify);
				holder.iv = (ImageView) convertView.getTag(R.id.movelv_icon);
			}
			// 设置控件显示数据
			FileBean fileBean = (FileBean) arrayList.get(position);
			holder.tv_name.setText(fileBean.getFname());
			holder.tv_modify.setText(fileBean.getFmodify());
			// Every row uses level 1 of the icon drawable, whatever the file type.
			holder.iv.getDrawable().setLevel(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Reaching the bottom of the list loads nothing more.
	 */
	@Override
	protected void onReachBottom() {

	}

}
