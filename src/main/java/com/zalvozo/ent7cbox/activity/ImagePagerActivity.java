/*
 * Shows a swipeable full-screen preview of the pictures passed in the intent, starting at the one
 * that was tapped. onCreate reads the screen size, the stored login values and the extras, then
 * picks the start page. It then attaches a ViewPager whose adapter inflates one zoomable page per
 * position and asks BigImageLoader to fill it from its cache or from the preview URL. The title is
 * rewritten on every page change as the name and position. The loader and the login fields are set
 * before the adapter is attached, because the pager may build its first pages as soon as it has an
 * adapter.
 */
package com.zalvozo.ent7cbox.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.config.Constant;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.utils.androidutil.BigImageLoader;
import com.zalvozo.ent7cbox.utils.androidutil.HandlerUtil;
import com.zalvozo.ent7cbox.widget.PhotoView;

import java.util.ArrayList;

/**
 * 图片预览：在"piclist"的图片之间翻页，从"fid"那张开始。每页由BigImageLoader从缓存或
 * /file/preview/pic 加载到可缩放的PhotoView。
 */
public class ImagePagerActivity extends BaseActivity {
	/**
	 * Screen size in pixels; BigImageLoader divides by it to pick the decode sample size, so it is
	 * set before any page loads.
	 */
	public static int screenWidth, screenHeight;
	private ViewPager pager;
	private TextView imageTitle;
	private ArrayList<FileBean> piclist;
	private BigImageLoader bigImageLoader;
	/**
	 * Login values from the "entuserInfo" preferences are sent with every preview request; a
	 * missing uid or token goes as an empty string and a missing type as "1".
	 */
	private String uid, token, utype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		SharedPreferences preferences = getSharedPreferences("entuserInfo", MODE_PRIVATE);
		uid = preferences.getString("ent_uid", "");
		token = preferences.getString("ent_utoken", "");
		utype = preferences.getString("ent_utype", "1");

		Bundle extras = getIntent().getExtras();
		String fid = null;
		String fname = null;
		if (extras != null) {
			piclist = extras.getParcelableArrayList("piclist");
			fid = extras.getString("fid");
			fname = extras.getString("fname");
		}
		// A missing extra leaves an empty list, so the adapter reports zero pages instead of
		// failing on null.
		if (piclist == null) {
			piclist = new ArrayList<FileBean>();
		}
		// The page of the tapped picture, found by its id; otherwise the index the list recorded.
		int start = HandlerUtil.position;
		for (int i = 0; i < piclist.size(); i++) {
			// Ids are compared as text, so this matches whatever type getFid returns; for example,
			// fid "42" matches a bean whose id prints as 42.
			if (String.valueOf(piclist.get(i).getFid()).equals(fid)) {
				start = i;
				break;
			}
		}
		// An unknown id falls back to the recorded index. If that is out of range, for example 7
		// with three pictures, the pager opens on page 0.
		if (start < 0 || start >= piclist.size()) {
			start = 0;
		}

		// Created before setAdapter because instantiateItem uses it for the first pages.
		bigImageLoader = new BigImageLoader(this);
		imageTitle = (TextView) findViewById(R.id.image_title);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// The title is set by hand for the start page because onPageSelected does not fire when
		// the pager is already on that page, as with start 0.
		if (piclist.size() > 0) {
			pager.setCurrentItem(start);
			showTitle(start);
		} else {
			imageTitle.setText(fname);
		}
	}

	// 标题：文件名 (第几张/共几张)
	private void showTitle(int position) {
		// Position 0 of five pictures, the first named "a.jpg", shows "a.jpg (1/5)".
		imageTitle.setText(piclist.get(position).getFname() + " (" + (position + 1) + "/"
				+ piclist.size() + ")");
	}

	/**
	 * Cache key "<fid><.ext>", so the downloaded picture is stored as the file the file list
	 * marks as already cached.
	 */
	private String cacheKey(FileBean bean) {
		String name = String.valueOf(bean.getFname());
		int dot = name.lastIndexOf(".");
		// For fid 42 and name "trip.2.jpg" the key is "42.jpg", since only the text from the last
		// dot is kept; a name with no dot gives just "42".
		return bean.getFid() + (dot < 0 ? "" : name.substring(dot));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return piclist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Every page inflates its own layout, so a page the pager destroyed is rebuilt and its
			// load started again when it is swiped back into range.
			View view = getLayoutInflater().inflate(R.layout.mygallery, container, false);
			PhotoView image = (PhotoView) view.findViewById(R.id.image);
			ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBar02);
			FileBean bean = piclist.get(position);
			String previewUrl = Constant.ENT_URL + "/file/preview/pic/?fid=" + bean.getFid()
					+ "&pic=1";
			bigImageLoader.DisplayImage(uid, token, utype, bean.getFid(), cacheKey(bean), image,
					progress, previewUrl, ImagePagerActivity.this);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
