/*
 * Binds FileBean items to the home picture list, inflating imagelist_item only for new rows and
 * looking up the image and name views on every bind. The icon comes from MyApplication.bgArrayList
 * by the level that Tools.getLevel gives for the mime type. A thumbnail is requested only for
 * names with an image extension whose mime does not contain "bad". The row's tag is set to its
 * position.
 */
package com.zalvozo.ent7cbox.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.adapter.base.ListviewAdapterBase;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.config.Constant;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.utils.androidutil.Tools;

/*首页图片展示的列表适配器*/
public class ImageAdapte<T> extends ListviewAdapterBase<T>
{
	static final String url = Constant.ENT_PICURL; //缩略图路径
	private static Drawable selimage = null;    //列表图标
	public ImageAdapte(Context context) {
		super(context);
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {//显示图片列表的动态视图显示
		// No holder is kept, so both child views are searched with findViewById on every bind.
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.imagelist_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.fload_imageitem);
		TextView filename = (TextView) convertView.findViewById(R.id.file_name);
		FileBean fileBean = (FileBean) arrayList.get(position);
		String name = fileBean.getFname();
		String mime=fileBean.getFmime();
		int imageid=Tools.getLevel(mime);
		if(imageid==2){//根据文件mime类型，匹配不同的列表图标
			selimage = MyApplication.bgArrayList.get(2);
		}
		// Level 1 maps to the first entry of bgArrayList; other levels index the list directly.
		if(imageid==1){
			selimage = MyApplication.bgArrayList.get(0);
			iv.setImageDrawable(selimage);
		}else{
			selimage = MyApplication.bgArrayList.get(imageid);
    		iv.setImageDrawable(selimage);
		}
		// The mime is used here without a null check and this method has no catch, so a row with a
		// null mime throws here; for other names the type icon is left in place.
		if ((name.toLowerCase().endsWith(".bmp") || name.toLowerCase().endsWith(".png") ||
				name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".gif")  || name.toLowerCase().endsWith(".jpeg")) &&(mime.indexOf("bad")<0))
		{
			MyApplication.DisplayImage(url + fileBean.getFthumb(), iv);
		} 
		
		filename.setText(name);					
		// The position is stored as an Integer tag, unlike the adapters that store it as a String.
		convertView.setTag(Integer.valueOf(position));
		return convertView;
	}
	/**
	 * Reaching the bottom of the list loads nothing more.
	 */
	@Override
	protected void onReachBottom() {
		
	}
}
