/*
 * Fills rows of the download list for the editor base adapter, grouped by isdown with a header
 * only where the group changes. Status text or a progress bar comes from the flag codes, and a
 * checkbox reflects each item's check field. Each row gets an icon from its mime level and a
 * thumbnail request.
 */
package com.zalvozo.ent7cbox.adapter;

import android.content.Context;
import android.view.View;

import com.zalvozo.ent7cbox.adapter.base.MyTransportEditorAdapter;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.config.Constant;
import com.zalvozo.ent7cbox.entity.DownFileEntity;
import com.zalvozo.ent7cbox.utils.androidutil.Tools;

public class MyDwonFileEitorAdapter extends MyTransportEditorAdapter {
	public MyDwonFileEitorAdapter(Context context) {
		super(context);
	}

	/**
	 * 类型名称
	 */
	public String getGroupName(String isdown) {
		// "0" gives the in-progress label with upingCount; any other value gives the finished
		// label with upedCount; null throws.
		String name = "";
		if (isdown.equals("0")) {
			name = "正在下载" + "(" + upingCount + ")";
		} else {
			name = "下载完成" + "(" + upedCount + ")";
		}
		return name;
	}

	@Override
	public void inintView(ViewHolder viewHolder, int position) {
		DownFileEntity downFileEntity = null;
		try {
			downFileEntity = (DownFileEntity) arrayList.get(position);
			String isdown = downFileEntity.getIsdown();
			String stringnow = getGroupName(isdown);
			String stringbefore = "";
			// Both labels use the same counts, so a header appears only at position 0 or where
			// isdown changes between "0" and non-"0"; equal rows must be adjacent.
			if ((position - 1) >= 0) {
				DownFileEntity previousEntity = (DownFileEntity) arrayList.get(position - 1);
				stringbefore = getGroupName(previousEntity.getIsdown());
			}
			if (stringbefore.equals(stringnow)) {
				viewHolder.groupName.setVisibility(View.GONE);
			} else {
				viewHolder.groupName.setVisibility(View.VISIBLE);
				viewHolder.groupName.setText(stringnow);
			}
			viewHolder.contactName.setText(downFileEntity.getFilename());
			// Flag values other than 0, 1, 2 and 7 leave the status views unchanged.
			if (downFileEntity.getIsdown().equals("0")) {// 是否下载完成
				// 是否正在下载
				if (downFileEntity.getFlag().equals("0")) {// 等待下载
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.VISIBLE);
					viewHolder.flag.setText("等待下载");
				} else if (downFileEntity.getFlag().equals("1")) {// 正在下载状态
					viewHolder.flag.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					// 5000 of 20000 bytes gives 5000 * 100 / 20000 = 25 percent. A zero length shows 0.
					int percent = downFileEntity.getFilelength() > 0 ? (int) (downFileEntity.getFileallreaddown() * 100L / downFileEntity.getFilelength()) : 0;
					viewHolder.progressBar.setProgress(percent);
				} else if (downFileEntity.getFlag().equals("2")) {// 下载失败
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.VISIBLE);
					viewHolder.flag.setText("下载失败");
				} else if (downFileEntity.getFlag().equals("7")) {// 等待网络
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.VISIBLE);
					viewHolder.flag.setText("等待网络");
				}
			} else {// 下载完成
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.flag.setVisibility(View.VISIBLE);
				viewHolder.flag.setText("下载完成");
			}
			int level = Tools.getLevel(downFileEntity.getFilemime());
			selimage = MyApplication.bgArrayList.get(level);
			viewHolder.image.setImageDrawable(selimage);
			// Check "0" leaves the box unchecked; any other value checks it, and a null check
			// throws into the catch.
			if (downFileEntity.getCheck().equals("0")) {// 是否选中
				viewHolder.checkbox.setChecked(false);
			} else {
				viewHolder.checkbox.setChecked(true);
			}

			// The thumbnail is requested for every row, with no check on fthumb.
			MyApplication.DisplayImage(Constant.ENT_PICURL + downFileEntity.getFthumb(), viewHolder.image);

		} catch (Exception e) {
			// Errors are only logged, leaving the row partly bound.
			e.printStackTrace();
		}

	}

}
