/*
 * Fills the UpFile rows of an upload list for the editor base adapter. Rows are grouped by isup,
 * with a header carrying upingCount or upedCount only where the group changes. Each flag code maps
 * to a status text or to a progress bar. Every row also gets a checkbox from its check field, a
 * type icon from its mime level, and a thumbnail drawn through the UpImageLoader passed in, using
 * a temp directory on external storage.
 */
package com.zalvozo.ent7cbox.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.zalvozo.ent7cbox.adapter.base.MyTransportEditorAdapter;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.entity.UpFile;
import com.zalvozo.ent7cbox.utils.UpImageLoader;
import com.zalvozo.ent7cbox.utils.androidutil.Tools;

public class MyTransAdapter extends MyTransportEditorAdapter {

	/**
	 * Supplied by the caller and used for each row's thumbnail.
	 */
	private UpImageLoader imageLoader;

	/**
	 * uid is still empty when the constructor builds path, so path ends in "/nds/temp//"; setting
	 * uid later does not change path.
	 */
	String uid="";
	private String path;

	public MyTransAdapter(Context context, UpImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;

		path = Environment.getExternalStorageDirectory() + "/nds/temp/" + uid + "/";
	}

	/**
	 * 类型名称
	 */

	public String getGroupName(String isup) {
		// "0" gives the uploading label with upingCount; any other value gives the finished label
		// with upedCount; null throws NullPointerException.
		String name = "";
		if (isup.equals("0")) {
			name = "正在上传" + "(" + upingCount + ")";
		} else {
			name = "上传完成" + "(" + upedCount + ")";
		}
		return name;
	}

	@Override
	public void inintView(ViewHolder viewHolder, int position) {
		UpFile upFileEntity = null;
		try {
			upFileEntity = (UpFile) arrayList.get(position);
			String isup = upFileEntity.getIsup();
			String stringnow = getGroupName(isup);
			String stringbefore = "";
			// With the same counts on both sides, a header appears only at position 0 or where
			// isup changes between "0" and non-"0".
			if ((position - 1) >= 0) {
				UpFile previousEntity = (UpFile) arrayList.get(position - 1);
				stringbefore = getGroupName(previousEntity.getIsup());
			}

			if (stringbefore.equals(stringnow)) {
				viewHolder.groupName.setVisibility(View.GONE);
			} else {

				viewHolder.groupName.setVisibility(View.VISIBLE);
				viewHolder.groupName.setText(stringnow);
			}
			viewHolder.contactName.setText(upFileEntity.getFilename());
			if (upFileEntity.getIsup().equals("0")) {// 是否上传完成
				// Flags 7 and 9 show the same waiting-for-network text; values not listed leave
				// the recycled row's status views as they were.
				if (upFileEntity.getFlag().equals("0")) {
					// 等待上传

					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.VISIBLE);
					viewHolder.flag.setText("等待上传");
				} else if (upFileEntity.getFlag().equals("1")) {
					// 正在上传状态

					viewHolder.flag.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					// For example, 3000 of 12000 bytes gives 3000 * 100 / 12000 = 25. A zero length shows 0.
					long i = upFileEntity.getFilelength() > 0 ? upFileEntity.getFileallreadup() * 100 / upFileEntity
							.getFilelength() : 0;

					// The long percent becomes an int through its decimal text; a value outside
					// the int range would make parseInt throw into the catch.
					int precent = Integer.parseInt(String.valueOf(i));
					viewHolder.progressBar.setProgress(precent);
				} else if (upFileEntity.getFlag().equals("2")) {

					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.VISIBLE);
					viewHolder.flag.setText("文件名过长");

				}else if (upFileEntity.getFlag().equals("5")) {

					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.VISIBLE);
					viewHolder.flag.setText("空间不足");

				}else if (upFileEntity.getFlag().equals("6")) {

					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.VISIBLE);
					viewHolder.flag.setText("文件名存在特殊字符");

				}else if (upFileEntity.getFlag().equals("9")) {

					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.VISIBLE);
					viewHolder.flag.setText("等待网络");

				}
				else if(upFileEntity.getFlag().equals("7")){
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.VISIBLE);
					viewHolder.flag.setText("等待网络");
				}

			} else {
				// 上传完成
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.flag.setVisibility(View.VISIBLE);
				viewHolder.flag.setText("上传完成");

			}

			int level = Tools.getLevel(upFileEntity.getFilemime());
			selimage = MyApplication.bgArrayList.get(level);
			viewHolder.image.setImageDrawable(selimage);

			// Check "0" leaves the box unchecked; any other value checks it, and null throws.
			if (upFileEntity.getCheck().equals("0")) {
				// 是否选中
				viewHolder.checkbox.setChecked(false);
			} else {
				viewHolder.checkbox.setChecked(true);
			}

			// The loader receives the thumb as text, the target view, the temp path and the icon
			// level.
			imageLoader.DisplayImage(
					String.valueOf(upFileEntity.getFthumb()), viewHolder.image,
					path, level);
		} catch (Exception e) {
			// Errors are only logged; the row stays partly bound.
			e.printStackTrace();
		}
	}

}
