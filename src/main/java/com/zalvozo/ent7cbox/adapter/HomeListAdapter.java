/*
 * Binds FileBean items to the main home file list. Each row shows the name, size and modify time,
 * a frame when a cached copy exists in the per-user temp folder, a type icon from
 * MyApplication.bgArrayList, and a thumbnail requested through MyApplication.DisplayImage. When
 * the network is available, tapping a row's selector icon builds a popup through EditorMenu and
 * ShowPopMenu and hands the tapped FileBean to MenuCtrDao. HomeActivity.role decides which popup
 * layout and which MenuCtrDao method are used. Dismissing the popup restores the selector icon and
 * passes the list back to appendToList.
 */
package com.zalvozo.ent7cbox.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.HomeActivity;
import com.zalvozo.ent7cbox.adapter.base.ListviewAdapterBase;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.biz.MenuCtrDao;
import com.zalvozo.ent7cbox.config.Constant;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;
import com.zalvozo.ent7cbox.utils.androidutil.Tools;
import com.zalvozo.ent7cbox.widget.EditorMenu;
import com.zalvozo.ent7cbox.widget.RecyclingImageView;
import com.zalvozo.ent7cbox.widget.ShowPopMenu;

import java.io.File;

/**
 * 首页列表适配器
 * 
 * 
 */
public class HomeListAdapter<T> extends ListviewAdapterBase<T> {

	static class ViewHolder {
		TextView tv_name; // 文件名称
		TextView tv_detail; // 大小和修改时间
		RecyclingImageView iv; // 文件图标
		TextView tv_package;
		ImageView sel; // 点击事件
		ImageView lv_frame;// 图标边框
	}
	/*********************************************************/
	
	static final String url = Constant.ENT_PICURL;// 缩略图路径
	/**
	 * The list view that is handed to ShowPopMenu and MenuCtrDao when a row's menu opens.
	 */
	private ListView mListView; 
	private static Drawable selimage = null; // 背景图片
	private HomeActivity homeActivity;
    private  String uid;
    /**
     * Passed unchanged to each MenuCtrDao that a row menu creates.
     */
    private  String spid;
	/*********************************************************/

	public HomeListAdapter(Context context, ListView listView,String uid, HomeActivity homeActivity,String spid) { // 构造函数
		super(context);
		mListView = listView;
		this.homeActivity = homeActivity;
		this.uid=uid;
		this.spid=spid;
		// The static field holds the most recently built instance, and every row's menu passes
		// that instance on, so with two adapters alive the menus act on the later one.
		homeListAdapter=this;
	}
	private static HomeListAdapter homeListAdapter;
	
	/**
	 * 获取视图
	 */
	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.lv_file_name);
				holder.tv_detail = (TextView) convertView.findViewById(R.id.lv_file_modify);
				holder.iv = (RecyclingImageView) convertView.findViewById(R.id.lv_icon);
				holder.tv_package = (TextView) convertView.findViewById(R.id.lv_parketname);
				holder.sel = (ImageView) convertView.findViewById(R.id.lv_sel);
				holder.lv_frame = (ImageView) convertView.findViewById(R.id.list_imageitemshow);
				// The plain tag holds the position, and the holder is rebuilt from the keyed tags
				// whenever a row is recycled.
				convertView.setTag(position);
				convertView.setTag(R.id.lv_file_name, holder.tv_name);
				convertView.setTag(R.id.lv_file_modify, holder.tv_detail);
				convertView.setTag(R.id.lv_parketname, holder.tv_package);
				convertView.setTag(R.id.lv_icon, holder.iv);
				convertView.setTag(R.id.lv_sel, holder.sel);
				convertView.setTag(R.id.list_imageitemshow, holder.lv_frame);

			} else {
				convertView.setTag(position);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.getTag(R.id.lv_file_name);
				holder.tv_detail = (TextView) convertView.getTag(R.id.lv_file_modify);
				holder.tv_package = (TextView) convertView.findViewById(R.id.lv_parketname);
				holder.iv = (RecyclingImageView) convertView.getTag(R.id.lv_icon);
				holder.sel = (ImageView) convertView.getTag(R.id.lv_sel);
				holder.lv_frame = (ImageView) convertView.getTag(R.id.list_imageitemshow);
			}
			FileBean fileBean = (FileBean) arrayList.get(position);
			holder.tv_name.setText(fileBean.getFname());
			String mime = fileBean.getFmime();// 获取文件mime类型
			// A missing size is shown as "0".
			String size = String.valueOf(fileBean.getFilesize() == null ? "0" : fileBean.getFilesize());

			int imageid=Tools.getLevel(mime);
			if(imageid==2){
				selimage = MyApplication.bgArrayList.get(2);
			}
			String key = fileBean.getFid();
			String oldname = fileBean.getFname();
			String new_path = "";
			if (mime != null) {
				// Builds the same cache path as the edit list. For example, fid "abc" and name
				// "a.png" give <storage>/e7cbox/temp/<uid>/96354.png, and a mime that contains
				// "bad" uses the full-name form instead.
				if ((oldname.toLowerCase().endsWith(".bmp")
						|| oldname.toLowerCase().endsWith(".png") || oldname
						.toLowerCase().endsWith(".jpg")
						|| oldname.toLowerCase().endsWith(".gif") || oldname
						.toLowerCase().endsWith(".jpeg"))
						&& fileBean.getFmime().indexOf("bad") < 0) {
					new_path = Environment.getExternalStorageDirectory()
							+ "/e7cbox/temp/"+uid+"/" + key.hashCode() + oldname.substring(oldname.lastIndexOf("."));
				} else {
					new_path = Environment.getExternalStorageDirectory()
							+ "/e7cbox/temp/"+uid+"/" + key.hashCode() + oldname;
				}
			}
			// 本地已有缓存文件时显示边框
			File itemdown = new File(new_path);
			if (itemdown.isFile()) {
				holder.lv_frame.setVisibility(View.VISIBLE);

			} else {
				holder.lv_frame.setVisibility(View.INVISIBLE);
			}
			
			// Level 1 maps to the first entry of bgArrayList; other levels index the list
			// directly.
			if(imageid==1){
				selimage = MyApplication.bgArrayList.get(0);
				holder.iv.setImageDrawable(selimage);
			}else{
				selimage = MyApplication.bgArrayList.get(imageid);
				holder.iv.setImageDrawable(selimage);
			}
			
			// The position is stored as a string on the selector and refreshed on every bind, so a
			// recycled row's click reads the row it shows now.
			holder.sel.setTag("" + position);
			// A new listener is attached on each bind and replaces the one from the row's earlier
			// position.
			holder.sel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					boolean netflagt = NetConnection.isNetworkAvailable(mContext);// 判断网络是否通畅
					// Without a network connection only a toast appears, and the selector keeps
					// its normal image.
					if (!netflagt) {
						ShowDialog.showMessageInToast(mContext,mContext.getResources().getString(R.string.nonetcon), true);
						return;
					}
					
					((ImageView) v).setImageResource(R.drawable.sel_se);// 首页点击详情触发点击事件
					final ImageView iview = (ImageView) v;
					// Parses back the index stored in the tag above; it selects the FileBean
					// handed to MenuCtrDao.
					int index = Integer.parseInt(v.getTag().toString());
					ShowPopMenu showPopMenu = new ShowPopMenu(homeListAdapter, homeActivity, mContext, mListView);
					EditorMenu editorm = new EditorMenu(mContext, homeActivity);
					// Roles "1" and "2" get getpopunwindwows and menuCtrlRole; any other role gets
					// getpopunwindwow and menuCtrl.
					if (!(homeActivity.role.equals("2")||homeActivity.role.equals("1"))) {
						View popunwindwow = editorm.getpopunwindwow();
						final PopupWindow mPopupWindow = editorm.getmPopupWindow(popunwindwow);
						mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								iview.setImageResource(R.drawable.sel_nor);
								// Passes the same list back to appendToList to redraw rows after
								// the menu closes.
								appendToList(arrayList);
							}
						});
						// The popup is shown anchored to the tapped selector before MenuCtrDao is
						// built and wired to it.
						showPopMenu.showEditMenu(popunwindwow, mPopupWindow, v);
						FileBean flBean = (FileBean) arrayList.get(index);
						MenuCtrDao ctrl = new MenuCtrDao(v, homeListAdapter, mListView, spid,
								homeActivity.uid, homeActivity.token,
								homeActivity.utype, flBean);
						ctrl.menuCtrl(mContext, arrayList, popunwindwow, mPopupWindow,homeActivity,index);
					} else {
						View popunwindwow = editorm.getpopunwindwows();
						final PopupWindow mPopupWindow = editorm.getmPopupWindow(popunwindwow);
						mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								iview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sel_nor));
								appendToList(arrayList);
							}
						});
						showPopMenu.showEditMenu(popunwindwow, mPopupWindow, v);
						FileBean flBean = (FileBean) arrayList.get(index);
						MenuCtrDao ctrl = new MenuCtrDao(v, homeListAdapter, mListView, spid,
								homeActivity.uid, homeActivity.token,
								homeActivity.utype, flBean);
						ctrl.menuCtrlRole(mContext, arrayList, popunwindwow, mPopupWindow,homeActivity,index);
					}
					
				}
			});
			// Rows with no mime show only the modify time; others show the size, three spaces,
			// then the time.
			if (mime == null) {
				holder.tv_detail.setText(fileBean.getFmodify());
			} else {
				holder.tv_detail.setText(size + "   "+ fileBean.getFmodify());
			}
			// String.valueOf turns a null thumbnail into the text "null" before it is appended to
			// the url.
			String picname = String.valueOf(fileBean.getFthumb());
			MyApplication.DisplayImage(url + picname, holder.iv);

		} catch (Exception e) {
			e.printStackTrace();
			ShowDialog.showMessageInToast(mContext, "系统错误", false);
		}
		return convertView;
	}
	String  currents;

	/**
	 * Reaching the bottom of the list loads nothing more.
	 */
	@Override
	protected void onReachBottom() {

	}

}
