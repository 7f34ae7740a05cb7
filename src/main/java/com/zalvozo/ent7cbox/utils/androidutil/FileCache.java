package com.zalvozo.ent7cbox.utils.androidutil;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Cache files for downloaded pictures, in <ext>/e7cbox/temp/<uid>/ (the app's cache folder when
 * no external storage is mounted). A key ending in an extension, such as "1234.jpg", maps to the
 * hash of the part before the dot plus the extension ("<"1234".hashCode()>.jpg"), the name the
 * file lists use for their "already cached" mark; any other key maps to its hash.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String uid = context.getSharedPreferences("entuserInfo", Context.MODE_PRIVATE)
					.getString("ent_uid", "");
			cacheDir = new File(Environment.getExternalStorageDirectory(), "/e7cbox/temp/"
					+ uid + "/");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public File getFiles(String url) {
		// The folder may have been emptied or removed by "clear cache" since construction.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		String filename;
		if (dot > 0 && name.length() - dot <= 6) {
			String key = url.substring(0, url.length() - (name.length() - dot));
			filename = String.valueOf(key.hashCode()) + name.substring(dot);
		} else {
			filename = String.valueOf(url.hashCode());
		}
		return new File(cacheDir, filename);
	}

	/**
	 * Deletes the cached files (not sub-folders).
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				f.delete();
			}
		}
	}
}
