package com.zalvozo.ent7cbox.utils.androidutil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the sub-folders of a local folder, for choosing where downloads go.
 */
public class FileScan {
	/**
	 * Hidden entries are skipped both when listing and when counting a folder's children.
	 */
	private FileFilter ff = new FileFilter() {
		public boolean accept(File pathname) {
			return !pathname.isHidden();
		}
	};

	public FileScan() {

	}

	/**
	 * The direct non-hidden sub-folders of the path, sorted by name ignoring case, each with its
	 * number of children as "(n)". currentDirectory is the path exactly as given.
	 */
	public DirectoryInfo getFileDirectory(String filePathString) {
		DirectoryInfo info = new DirectoryInfo();
		File current = new File(filePathString);
		info.currentDirectory = filePathString;
		info.fatherDirectory = current.getParent();
		info.directoryName = new ArrayList<String>();
		info.childDirectoryContain = new ArrayList<String>();
		File[] children = current.listFiles(ff);
		if (children == null) {
			return info;
		}
		Arrays.sort(children, new Comparator<File>() {
			public int compare(File a, File b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		for (File child : children) {
			if (child.isDirectory()) {
				File[] childChildfiles = child.listFiles(ff);
				info.directoryName.add(child.getName());
				info.childDirectoryContain.add("("
						+ (childChildfiles != null ? childChildfiles.length : 0) + ")");
			}
		}
		return info;
	}
}
