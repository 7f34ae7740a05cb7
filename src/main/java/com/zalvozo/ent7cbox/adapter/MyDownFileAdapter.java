/*
 * Fills rows of a download list through the inintView hook of TransportAdapter. Rows are grouped
 * by their isdown value, and a header with a count from upingCount or upedCount appears only where
 * the group changes from the previous row. The flag codes choose between a status text and a
 * progress bar. The delete button removes the entity through DownFileDao on a background thread
 * and then sends a "DownFileWatch" broadcast. Each row also gets a type icon from its mime level
 * and a thumbnail request.
 */
package com.zalvozo.ent7cbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalvozo.ent7cbox.adapter.base.TransportAdapter;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.biz.DownFileDao;
import com.zalvozo.ent7cbox.config.Constant;
import com.zalvozo.ent7cbox.entity.DownFileEntity;
import com.zalvozo.ent7cbox.utils.androidutil.Tools;

public class MyDownFileAdapter extends TransportAdapter {

	/**
	 * Field initializers run after super(context) returns, so the DAO gets the mContext the base
	 * constructor set.
	 */
	private DownFileDao downFileDao = new DownFileDao(mContext);

	public MyDownFileAdapter(Context context) {
		super(context);
	}

	/**
	 * 类型名称
	 */
	public String getGroupName(String isdown) {
		// A value of "0" gives the in-progress label with upingCount, for example "正在下载(3)"; any
		// other value gives the finished label with upedCount. A null isdown throws
		// NullPointerException.
		String name = "";
		if (isdown.equals("0")) {
			name = "正在下载" + "(" + upingCount + ")";
		} else {
			name = "下载完成" + "(" + upedCount + ")";
		}
		return name;
	}

	@Override
	public void inintView(ViewHolder viewHolder, final int position) {
		DownFileEntity downFileEntity = null;
		try {
			downFileEntity = (DownFileEntity) arrayList.get(position);
			String isdown = downFileEntity.getIsdown();
			String stringnow = getGroupName(isdown);
			String stringbefore = "";
			// Both rows use the same counts, so the labels match only when both isdown values are
			// "0" or both are not. A header therefore appears at position 0, which compares
			// against "", and wherever the group changes; equal rows must be adjacent for one
			// header per group.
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
			// The position is stored on the button and read back at click time, so the listener
			// works on whatever item is at that index when clicked.
			viewHolder.delete.setTag(position);
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					final DownFileEntity downFileEntity = (DownFileEntity) arrayList.get(position);
					// The work runs off the UI thread. An item with flag "1" and isdown "0" first
					// sets the application's isdownfirst flag, then the entity is deleted, and a
					// "DownFileWatch" broadcast is sent.
					new Thread(new Runnable() {
						public void run() {
							// 删除的是正在下载的文件
							if (downFileEntity.getFlag().equals("1") && downFileEntity.getIsdown().equals("0")) {
								myApplication.setIsdownfirst(true);
							}
							downFileDao.deleteDownFileEntity(downFileEntity);
							Intent broadcastintent = new Intent("DownFileWatch");
							mContext.sendBroadcast(broadcastintent);
						}
					}).start();
				}
			});
			viewHolder.contactName.setText(downFileEntity.getFilename());
			// Flag values other than 0, 1, 2 and 7 leave the status views as the recycled row had
			// them.
			if (downFileEntity.getIsdown().equals("0")) {// 是否下载完成
				// 是否正在下载
				if (downFileEntity.getFlag().equals("0")) {// 等待下载
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.VISIBLE);
					viewHolder.flag.setText("等待下载");
				} else if (downFileEntity.getFlag().equals("1")) {// 正在下载状态
					viewHolder.flag.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					// Integer percent: 5000 of 20000 bytes gives 5000 * 100 / 20000 = 25. A zero length shows 0.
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
			// The thumbnail is requested for every row from ENT_PICURL plus fthumb, with no check
			// that fthumb is set.
			int level = Tools.getLevel(downFileEntity.getFilemime());
			selimage = MyApplication.bgArrayList.get(level);//设置图标
			viewHolder.image.setImageDrawable(selimage);
			MyApplication.DisplayImage(Constant.ENT_PICURL + downFileEntity.getFthumb(), viewHolder.image);

		} catch (Exception e) {
			// Errors are only logged; the row stays partly bound.
			e.printStackTrace();
		}
	}
}
