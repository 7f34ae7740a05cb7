/*
 * Lists the non-hidden direct children of one folder and sorts them with ComparatorAsc. Each child
 * becomes a DirectoryInfos holding its name, its own and parent paths, and a check value of
 * "false". Folders also get a count of their visible children. Image and video files get a
 * media-library id. getFileDirectory drives the scan, and getFileList builds a new list on each
 * call.
 */
package com.zalvozo.ent7cbox.utils;

import android.content.Context;
import android.util.Log;

import com.zalvozo.ent7cbox.entity.DirectoryInfos;
import com.zalvozo.ent7cbox.utils.androidutil.MediaUtil;
import com.zalvozo.ent7cbox.utils.androidutil.Tools;
import com.zalvozo.ent7cbox.utils.javautil.ComparatorAsc;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 获取文件夹下的直接子文件和子文件夹 选定的时候使用
 */
public class FileScan {
	private ArrayList<DirectoryInfos> directoryInfo;
	/**
	 * One filter is shared by the listing and by the folder child counts, so hidden entries are
	 * left out of both.
	 */
	FileFilter ff; 
	{
		ff = new FileFilter() {
			public boolean accept(File pathname) {
				return !pathname.isHidden();
			}
		};
	}

	public FileScan() {

	}

	public ArrayList<DirectoryInfos> getFileDirectory(String filePathString,
			Context context) {
		getFileList(new File(filePathString), context);
		Collections.sort(directoryInfo, new ComparatorAsc());
		return directoryInfo;
	}

	// 获取所有的文件夹
	private void getFileList(File currentFile, Context context) {
		try {
			// Created before the checks, so a path that is not a folder, or cannot be listed,
			// gives an empty list.
			directoryInfo = new ArrayList<DirectoryInfos>();
			if (currentFile.isDirectory()) {
				File[] childFileGroup = currentFile.listFiles(ff);
				if (childFileGroup != null) {
					for (int i = 0; i < childFileGroup.length; i++) {
						DirectoryInfos directoryInfos = getDirectoryInfos(
								childFileGroup[i], context);
						directoryInfo.add(directoryInfos);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public DirectoryInfos getDirectoryInfos(File childFile, Context context) {
		DirectoryInfos directoryInfos = new DirectoryInfos();
		directoryInfos.directoryName = childFile.getName();
		directoryInfos.check = "false";
		directoryInfos.currentDirectory = childFile.getAbsolutePath();
		directoryInfos.fatherDirectory = childFile.getParent();
		// Stays 0 for folders and for files whose level is neither 2 nor 6.
		int meidId = 0;

		if (childFile.isDirectory()) {
			directoryInfos.isDirect = "yes";
			directoryInfos.meidId = String.valueOf(meidId);
			File[] childChildfiles = childFile.listFiles(ff);

			// A folder that cannot be listed shows "(0)". One with three visible entries shows
			// "(3)".
			directoryInfos.childDirectoryContain = "(" + (childChildfiles != null ? childChildfiles.length : 0)
					+ ")";
		} else {

			directoryInfos.isDirect = "no";

			// With no dot, index is -1 and substring(0) takes the whole name. For "a.tar.gz" the
			// extension taken is "gz".
			int index = childFile.getName().lastIndexOf(".");

			String mime = childFile.getName().substring(index + 1);
			int level = Tools.getLevel(mime);
			if (level == 2) {
				meidId = MediaUtil.getImageId(context,
						childFile.getAbsolutePath());
			} else if (level == 6) {
				meidId = MediaUtil.getVideoId(context,
						childFile.getAbsolutePath());
			}

			Log.e("meidId", "meidId=  " + meidId);
			directoryInfos.meidId = String.valueOf(meidId);
		}

		return directoryInfos;
	}

}
