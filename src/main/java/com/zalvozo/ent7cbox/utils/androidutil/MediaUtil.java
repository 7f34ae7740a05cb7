package com.zalvozo.ent7cbox.utils.androidutil;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Media-library ids for local files, and the row map an upload is queued from.
 */
public class MediaUtil {

	/**
	 * Row map read by UpFileDao.addUpFiles: f_mime is the extension (the whole name when there is
	 * no dot) and bitmap the media id used for the thumbnail.
	 */
	public static Map<String, Object> getFileMap(Context context, File file,
			String mediaId, String uploadId, String state, String spaceid) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String name = file.getName();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("path", file.getAbsolutePath());
		map.put("f_name", name);
		map.put("f_mime", name.substring(name.lastIndexOf(".") + 1));
		map.put("f_modify", formatter.format(new Date(file.lastModified())));
		map.put("sel_size", file.length());
		map.put("bitmap", mediaId);
		map.put("uploadId", uploadId);
		map.put("isshare", state);
		map.put("spaceid", spaceid);
		return map;
	}

	/**
	 * MediaStore image id of the file at the path, 0 if the library does not know it.
	 */
	public static int getImageId(Context context, String path) {
		return getMediaId(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, path);
	}

	/**
	 * MediaStore video id of the file at the path, 0 if the library does not know it.
	 */
	public static int getVideoId(Context context, String path) {
		return getMediaId(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, path);
	}

	private static int getMediaId(Context context, Uri uri, String idColumn,
			String dataColumn, String path) {
		int id = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { idColumn },
					dataColumn + "=?", new String[] { path }, null);
			if (cursor != null && cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}
}
