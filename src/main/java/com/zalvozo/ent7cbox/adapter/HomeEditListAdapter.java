/*
 * Binds FileBean items to the home list shown while copying or moving files. Each row shows the
 * name, size and modify time, a type icon, a checkbox tied to the bean's check flag, and a frame
 * when a cached copy exists in the per-user temp folder on external storage. The cache path is
 * built from the hashCode of the file id plus the extension or the full name, and the icon is
 * taken from MyApplication.bgArrayList by the index that Tools.getLevel gives for the mime type. A
 * thumbnail is then requested through MyApplication.DisplayImage. Any exception while binding is
 * printed and shown as a "系统错误" toast.
 */
package com.zalvozo.ent7cbox.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.adapter.base.ListviewAdapterBase;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.config.Constant;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;
import com.zalvozo.ent7cbox.utils.androidutil.Tools;
import com.zalvozo.ent7cbox.widget.RecyclingImageView;

import java.io.File;

/**
 * 复制、移动文件时首页列表适配器
 * 
 */
public class HomeEditListAdapter<T> extends ListviewAdapterBase<T> {

	static class ViewHolder {
		TextView tv_name; // 文件名称
		TextView tv_detail; // 大小和修改时间
		RecyclingImageView iv; // 图标
		TextView tv_package;
		ImageView lv_frame; // 边框
		CheckBox check;
	}

	/**
	 * Base address that each row's getFthumb value is appended to.
	 */
	static final String url = Constant.ENT_PICURL; // 缩略图路径

	/**
	 * Static, so it is shared by every instance and only holds the icon chosen for the last row
	 * bound.
	 */
	private static Drawable selimage = null;

    /**
     * Names the per-user subfolder of the temp cache that is checked for downloaded copies.
     */
    private   String  uid;
	public HomeEditListAdapter(Context context,String uid) {
		super(context);
		this.uid=uid;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.edit_list_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.lv_file_name);
				holder.tv_detail = (TextView) convertView
						.findViewById(R.id.lv_file_modify);
				holder.iv = (RecyclingImageView) convertView
						.findViewById(R.id.lv_icon);
				holder.tv_package = (TextView) convertView
						.findViewById(R.id.lv_parketname);
				holder.lv_frame = (ImageView) convertView
						.findViewById(R.id.list_imageitemshow);
				holder.check = (CheckBox) convertView
						.findViewById(R.id.hometosel_up_cb);
				// The plain tag holds the position, not a holder, so a recycled row gets a new
				// holder filled from the keyed tags on every bind.
				convertView.setTag(position);
				convertView.setTag(R.id.lv_file_name, holder.tv_name);
				convertView.setTag(R.id.lv_file_modify, holder.tv_detail);
				convertView.setTag(R.id.lv_parketname, holder.tv_package);
				convertView.setTag(R.id.lv_icon, holder.iv);
				convertView.setTag(R.id.list_imageitemshow, holder.lv_frame);
				convertView.setTag(R.id.hometosel_up_cb, holder.check);

			} else {
				convertView.setTag(position);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.getTag(R.id.lv_file_name);
				holder.tv_detail = (TextView) convertView.getTag(R.id.lv_file_modify);
				// Uses findViewById instead of the keyed tag, but both return the same child view.
				holder.tv_package = (TextView) convertView.findViewById(R.id.lv_parketname);
			    holder.iv = (RecyclingImageView) convertView
						.getTag(R.id.lv_icon);
			    holder.lv_frame = (ImageView) convertView
						.getTag(R.id.list_imageitemshow);
			    holder.check = (CheckBox) convertView
						.getTag(R.id.hometosel_up_cb);
			}
			String mime = null;
			FileBean fileBean = (FileBean) arrayList.get(position);
			holder.tv_name.setText(fileBean.getFname());	
			mime = fileBean.getFmime();
			// A null mime hides the package label and also leaves new_path empty below, so no
			// cache frame is shown.
			if(mime==null){
				holder.tv_package.setVisibility(View.INVISIBLE);
			}
			// A missing size is shown as "0".
			String size= String.valueOf( fileBean.getFilesize()==null?"0":fileBean.getFilesize());
			fileBean.getUsrname();
			String oldname=fileBean.getFname();
			String key = fileBean.getFid();
			String new_path="";
			if(mime != null)
			{
				// The extension test is case-insensitive, but the suffix keeps its original case.
				// For example, fid "abc" and name "Photo.JPG" give
				// <storage>/e7cbox/temp/<uid>/96354.JPG, because "abc".hashCode() is 96354. A mime
				// that contains "bad" falls through to the full-name branch.
				if ((oldname.toLowerCase().endsWith(".bmp")
						|| oldname.toLowerCase().endsWith(".png")
						|| oldname.toLowerCase().endsWith(".jpg")
						|| oldname.toLowerCase().endsWith(".gif") || oldname
							.toLowerCase().endsWith(".jpeg"))
						&& fileBean.getFmime().indexOf("bad") < 0) 
				{
					 new_path = Environment
								.getExternalStorageDirectory()
								+ "/e7cbox/temp/"+uid+"/" + key.hashCode()
								+ oldname.substring(oldname.lastIndexOf("."));		 
		
				}
				else
				{
					 // Non-image files append the whole name directly to the hash with no
					 // separator, so "report.pdf" with fid "abc" gives 96354report.pdf.
					 new_path= Environment.getExternalStorageDirectory()
								+ "/e7cbox/temp/"+uid+"/" + key.hashCode()
								+ oldname;
				}				
			}
			// 本地已有缓存文件时显示边框
			File itemdown = new File(new_path);
			if(itemdown.isFile()){
				holder.lv_frame.setVisibility(View.VISIBLE);
			}
			else {
				holder.lv_frame.setVisibility(View.INVISIBLE);
			}
			 // Level 1 maps to the first entry of bgArrayList and every other level is used as an
			 // index directly, so getLevel must return a valid index into that list.
			 int imageid=Tools.getLevel(mime);
			if(imageid==2){//根据文件mime类型，匹配不同的列表图标
				selimage = MyApplication.bgArrayList.get(2);
			}
			// The parsed value is discarded, but a non-numeric fpid throws here, which skips the
			// rest of the binding and shows the error toast.
			Long.parseLong(fileBean.getFpid());
			fileBean.getFname().trim();
			if(imageid==1){
				selimage = MyApplication.bgArrayList.get(0);
                holder.iv.setImageDrawable(selimage);		
			}else{
	            selimage = MyApplication.bgArrayList.get(imageid);
			    holder.iv.setImageDrawable(selimage);
			}
			
			// The checkbox reflects the bean's stored flag on each bind, so a recycled row never
			// keeps the previous row's check state.
			holder.check.setChecked(fileBean.isCheck());
			String timedate=fileBean.getFmodify();//获取文件修改时间
			if (mime==null) {
				holder.tv_detail.setText(timedate);
			}else {
				holder.tv_detail.setText(String.valueOf(size) + "   "
						+ timedate);
			}
			// The thumbnail is requested for every row, whatever its type, after the type icon has
			// been set.
			MyApplication.DisplayImage(url + String.valueOf(fileBean.getFthumb()), holder.iv);
		} catch (Exception e) {
			e.printStackTrace();
			ShowDialog.showMessageInToast(mContext, "系统错误", false);
		}
		return convertView;
	}

	@Override
	protected void onReachBottom() {

	}
	
}
