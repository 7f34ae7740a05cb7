package com.zalvozo.ent7cbox.utils.javautil;

import java.io.File;

public class FileUtil {

	/**
	 * 文件或文件夹（递归）的大小，不存在时为0
	 */
	public static long getFileSize(File f) throws Exception {
		if (!f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long size = 0;
		File[] files = f.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getFileSize(file);
			}
		}
		return size;
	}

	/**
	 * 删除文件夹下的全部文件和子文件夹，保留文件夹本身
	 */
	public static void deleteAllFile(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteAllFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}
}
