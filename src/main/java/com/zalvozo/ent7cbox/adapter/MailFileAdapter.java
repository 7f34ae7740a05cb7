/*
 * Binds FileBean items from the inherited arrayList into rows of the detail_item layout: file
 * name, formatted size, an optional checkbox and a type icon. For image files that have a thumb
 * path, it also asks MyApplication to load a thumbnail from ENT_PICURL plus that path. The adapter
 * depends on the inherited mInflater, mContext and arrayList and implements the getExView and
 * onReachBottom hooks. Any exception while binding a row is caught and shown to the user as a
 * toast.
 */
package com.zalvozo.ent7cbox.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.zalvozo.ent7cbox.utils.javautil.StringUtil;

public class MailFileAdapter<T> extends ListviewAdapterBase<T> {
	/**
	 * Prefix joined with each FileBean's thumb path to build the thumbnail address; static, so
	 * every instance shares it.
	 */
	static final String url = Constant.ENT_PICURL;// 中间地址;

	/**
	 * The flag decides whether row checkboxes may be shown; false hides them on every row.
	 */
	public MailFileAdapter(Context c, boolean flag) {
		super(c);
		showCheck = flag;
	}

	/**
	 * Static and shared by all instances, it only holds the last drawable picked; each bind
	 * overwrites it before use.
	 */
	private static Drawable selimage = null;

	private boolean showCheck;

	/**
	 * The cast assumes every arrayList item is a FileBean; any other type throws
	 * ClassCastException, which the catch below turns into a toast.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		try {
			ViewHolder viewHolder = null;
			// A new row is inflated once and its child views are looked up and stored, so a
			// recycled row can get them back.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.detail_item, null);
				viewHolder = new ViewHolder();

				viewHolder.iv = (ImageView) convertView
						.findViewById(R.id.lv_icon);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.lv_file_name);
				viewHolder.tv_size = (TextView) convertView
						.findViewById(R.id.lv_parketname);
				viewHolder.check = (CheckBox) convertView
						.findViewById(R.id.sel_cb);
				// 给converView设置tag
				convertView.setTag(position);
				// The plain tag holds the position and the keyed tags hold the views; Android
				// requires these keys to be resource ids, so view ids are used.
				convertView.setTag(R.id.lv_file_name, viewHolder.tv_name);
				convertView.setTag(R.id.lv_parketname, viewHolder.tv_size);
				convertView.setTag(R.id.sel_cb, viewHolder.check);
				convertView.setTag(R.id.lv_icon, viewHolder.iv);

			} else {

				// On a recycled row the position tag is refreshed, the name view comes from its
				// keyed tag and the other views are found again by id.
				convertView.setTag(position);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView
						.getTag(R.id.lv_file_name);
				viewHolder.tv_size = (TextView) convertView
						.findViewById(R.id.lv_parketname);
				viewHolder.check = (CheckBox) convertView
						.findViewById(R.id.sel_cb);
				viewHolder.iv = (ImageView) convertView
						.findViewById(R.id.lv_icon);

			}
			FileBean fileBean = (FileBean) arrayList.get(position);

			viewHolder.tv_name.setText(fileBean.getFname());

			// The size is parsed as a long, so a null or non-numeric fsize throws after the name
			// is set, and the rest of the row stays unbound.
			String size = StringUtil.FormetFileSize(Long.parseLong(fileBean
					.getFsize()));
			String fname = fileBean.getFname();
			viewHolder.tv_size.setText(size);
			// A size that formats to "0.00B" hides the label with INVISIBLE, so the space it takes
			// up is kept.
			if ("0.00B".equals(size)) {
				viewHolder.tv_size.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.tv_size.setVisibility(View.VISIBLE);
			}
			viewHolder.check.setChecked(fileBean.isCheck());

			// GONE also removes the checkbox's space from the row layout.
			if (!showCheck) {
				viewHolder.check.setVisibility(View.GONE);
			}

			// A size of "0" picks level 1 without reading the name; otherwise the text after the
			// last dot is passed, and a name with no dot passes whole, since lastIndexOf gives -1
			// and substring(0) is the full string.
			int level = 0;
			if (fileBean.getFsize().equals("0")) {
				level = 1;
			} else {
				level = Tools.getLevel(fileBean.getFname().substring(
						fileBean.getFname().lastIndexOf(".") + 1));

			}
			// Level 1 draws entry 0 of bgArrayList; any other level draws the entry at its own
			// index, so level 3 gives entry 3.
			if (level == 1) {
				selimage = MyApplication.bgArrayList.get(0);
				viewHolder.iv.setImageDrawable(selimage);

			} else {
				selimage = MyApplication.bgArrayList.get(level);
				viewHolder.iv.setImageDrawable(selimage);

				// The extension check ignores case and needs a mime without "bad" and a non-empty
				// thumb; the type icon is set first, so a row that fails any test keeps it.
				if ((fname.toLowerCase().endsWith(".bmp")
						|| fname.toLowerCase().endsWith(".png")
						|| fname.toLowerCase().endsWith(".jpg")
						|| fname.toLowerCase().endsWith(".gif") || fname
						.toLowerCase().endsWith(".jpeg"))
						&& fileBean.getFmime().indexOf("bad") < 0) {

					if (fileBean.getFthumb() != null
							&& !"".equals(fileBean.getFthumb())) {
						MyApplication.DisplayImage(url + fileBean.getFthumb(), viewHolder.iv);
					}

				}

			}
		} catch (Exception e) {
			// After a failure the method still returns convertView with whatever was bound so far.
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
	 * Holds the four child views of one row; a fresh holder is built on every call and is not
	 * stored in the plain tag.
	 */
	static class ViewHolder {
		ImageView iv;
		TextView tv_name;
		TextView tv_size;
		CheckBox check;

	}

}
