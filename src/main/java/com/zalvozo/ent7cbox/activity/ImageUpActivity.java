/*
 * Lists the phone's picture albums and opens one for picking pictures to upload. onCreate keeps
 * the target space and folder extras, empties the shared album list, binds it to the grid and
 * starts ScanTask. ScanTask queries the media library and groups the pictures by parent folder;
 * refresh copies the result into that same list and redraws. Tapping an album stores it in
 * UpImageListActivity.directoryInfo and starts that screen with the same four extras.
 */
package com.zalvozo.ent7cbox.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.base.BaseActivity;
import com.zalvozo.ent7cbox.utils.UpImageLoader;
import com.zalvozo.ent7cbox.utils.androidutil.AbstractRestTasktwo;
import com.zalvozo.ent7cbox.utils.androidutil.Constant;
import com.zalvozo.ent7cbox.utils.androidutil.ImageUpAdapte;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 手机相册列表：媒体库里的图片按所在文件夹分组，点一个文件夹进入UpImageListActivity选图上传
 */
public class ImageUpActivity extends BaseActivity {
	/**
	 * Set in onCreate; UpImageListActivity closes it after queueing an upload.
	 */
	public static ImageUpActivity imageUpActivity;
	/**
	 * The albums shown, newest picture first in each; rebuilt by every scan.
	 */
	public static List<Constant.ImageFolderInfo> imageFolders = new ArrayList<Constant.ImageFolderInfo>();
	private GridView gridview;
	private ImageView reback;
	private ImageUpAdapte adapter;
	private String homeSpace; // 传递进来的space_id
	/**
	 * Target folder values from the intent, forwarded unchanged to the picture list screen.
	 */
	private String fpid, fpids, fpnames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_up);
		imageUpActivity = this;
		homeSpace = getIntent().getStringExtra("space_id");
		fpid = getIntent().getStringExtra("fpid");
		fpids = getIntent().getStringExtra("fpids");
		fpnames = getIntent().getStringExtra("fpnames");

		reback = (ImageView) findViewById(R.id.reback);
		reback.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.imagefload_gridview);
		// Cleared before binding so albums from an earlier visit do not show while the new scan
		// runs.
		imageFolders.clear();
		adapter = new ImageUpAdapte(this, imageFolders, gridview,
				UpImageLoader.getInstance(this));
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen album is handed over through UpImageListActivity's static field.
				UpImageListActivity.directoryInfo = imageFolders.get(position);
				// A missing extra is forwarded as the text "null", because String.valueOf turns a
				// null reference into that string.
				IntentUtil.start_activity(ImageUpActivity.this, UpImageListActivity.class,
						new BasicNameValuePair("space_id", String.valueOf(homeSpace)),
						new BasicNameValuePair("fpid", String.valueOf(fpid)),
						new BasicNameValuePair("fpids", String.valueOf(fpids)),
						new BasicNameValuePair("fpnames", String.valueOf(fpnames)));
			}
		});
		new ScanTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.reback) {
			finish();
		}
	}

	/**
	 * Reads every picture of the media library, newest first, and groups the ones still on disk
	 * by their folder, each with its media ids and cleared ticks.
	 */
	private class ScanTask extends AbstractRestTasktwo<Void, Void, List<Constant.ImageFolderInfo>> {

		public ScanTask(Activity activity) {
			super(activity);
		}

		@Override
		protected List<Constant.ImageFolderInfo> doInBackground(Void... params) {
			// Keyed by folder path. The LinkedHashMap keeps folders in the order they first appear
			// in the newest-first cursor, so the album holding the most recent picture comes
			// first.
			Map<String, Constant.ImageFolderInfo> folders = new LinkedHashMap<String, Constant.ImageFolderInfo>();
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID,
								MediaStore.Images.Media.DATA }, null, null,
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				while (cursor != null && cursor.moveToNext()) {
					int mediaId = cursor.getInt(0);
					String path = cursor.getString(1);
					if (path == null) {
						continue;
					}
					File file = new File(path);
					File parent = file.getParentFile();
					// Rows whose file no longer exists, or that have no parent folder, are
					// skipped, so stale media entries never reach the grid.
					if (!file.isFile() || parent == null) {
						continue;
					}
					Constant.ImageFolderInfo folder = folders.get(parent.getAbsolutePath());
					if (folder == null) {
						folder = new Constant.ImageFolderInfo();
						folder.name = parent.getName();
						folder.path = parent.getAbsolutePath();
						folders.put(folder.path, folder);
					}
					// filePathes, meidIds and checked grow together, so one index names the same
					// picture in all three, and each picture starts unticked as 0; pisNum always
					// equals their length.
					folder.filePathes.add(path);
					folder.meidIds.add(mediaId);
					folder.checked.add(0);
					folder.pisNum++;
				}
			} catch (Exception e) {
				// A failed query is only logged and the folders gathered so far are still
				// returned, so an error yields a partial or empty grid.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return new ArrayList<Constant.ImageFolderInfo>(folders.values());
		}

		@Override
		protected void refresh(List<Constant.ImageFolderInfo> result) {
			// The list is refilled in place rather than replaced, because the adapter and the item
			// click handler both hold this same list object.
			imageFolders.clear();
			imageFolders.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}
}
