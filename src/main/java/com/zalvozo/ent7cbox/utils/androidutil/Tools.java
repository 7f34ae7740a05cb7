package com.zalvozo.ent7cbox.utils.androidutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App version lookup, file-type levels and the extension to MIME table.
 */
public class Tools {

	/**
	 * Rows of {".ext", "mime/type"}; extensions are lowercase with their dot.
	 */
	public static final String[][] MIME_MapTable = {
			{ ".3gp", "video/3gpp" },
			{ ".aac", "audio/aac" },
			{ ".amr", "audio/amr" },
			{ ".apk", "application/vnd.android.package-archive" },
			{ ".asf", "video/x-ms-asf" },
			{ ".avi", "video/x-msvideo" },
			{ ".bin", "application/octet-stream" },
			{ ".bmp", "image/bmp" },
			{ ".c", "text/plain" },
			{ ".conf", "text/plain" },
			{ ".cpp", "text/plain" },
			{ ".csv", "text/csv" },
			{ ".doc", "application/msword" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".exe", "application/octet-stream" },
			{ ".flac", "audio/flac" },
			{ ".flv", "video/x-flv" },
			{ ".gif", "image/gif" },
			{ ".gz", "application/x-gzip" },
			{ ".h", "text/plain" },
			{ ".htm", "text/html" },
			{ ".html", "text/html" },
			{ ".java", "text/plain" },
			{ ".jpeg", "image/jpeg" },
			{ ".jpg", "image/jpeg" },
			{ ".js", "application/x-javascript" },
			{ ".log", "text/plain" },
			{ ".m3u", "audio/x-mpegurl" },
			{ ".m4a", "audio/mp4a-latm" },
			{ ".m4b", "audio/mp4a-latm" },
			{ ".m4p", "audio/mp4a-latm" },
			{ ".m4u", "video/vnd.mpegurl" },
			{ ".m4v", "video/x-m4v" },
			{ ".mid", "audio/midi" },
			{ ".mkv", "video/x-matroska" },
			{ ".mov", "video/quicktime" },
			{ ".mp2", "audio/x-mpeg" },
			{ ".mp3", "audio/x-mpeg" },
			{ ".mp4", "video/mp4" },
			{ ".mpe", "video/mpeg" },
			{ ".mpeg", "video/mpeg" },
			{ ".mpg", "video/mpeg" },
			{ ".mpg4", "video/mp4" },
			{ ".mpga", "audio/mpeg" },
			{ ".msg", "application/vnd.ms-outlook" },
			{ ".ogg", "audio/ogg" },
			{ ".pdf", "application/pdf" },
			{ ".png", "image/png" },
			{ ".pps", "application/vnd.ms-powerpoint" },
			{ ".ppt", "application/vnd.ms-powerpoint" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".prop", "text/plain" },
			{ ".rar", "application/x-rar-compressed" },
			{ ".rc", "text/plain" },
			{ ".rmvb", "application/vnd.rn-realmedia-vbr" },
			{ ".rtf", "application/rtf" },
			{ ".sh", "text/plain" },
			{ ".tar", "application/x-tar" },
			{ ".tgz", "application/x-compressed" },
			{ ".txt", "text/plain" },
			{ ".wav", "audio/x-wav" },
			{ ".webp", "image/webp" },
			{ ".wma", "audio/x-ms-wma" },
			{ ".wmv", "video/x-ms-wmv" },
			{ ".wps", "application/vnd.ms-works" },
			{ ".xls", "application/vnd.ms-excel" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".xml", "text/xml" },
			{ ".z", "application/x-compress" },
			{ ".zip", "application/zip" } };

	/**
	 * versionCode of the installed app, 0 if it cannot be read.
	 */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * versionName of the installed app, "" if it cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Index into MyApplication.bgArrayList for a MIME type or a bare extension ("jpg" or ".jpg"):
	 * 1 folder (null, "null", "directory" or empty), 2 image, 3 audio, 4 document, 6 video,
	 * 5 anything else.
	 */
	public static int getLevel(String mime) {
		if (mime == null) {
			return 1;
		}
		String type = mime.trim().toLowerCase();
		if (type.length() == 0 || type.equals("null") || type.equals("directory")) {
			return 1;
		}
		// A bare extension is first turned into its MIME type through the table.
		if (type.indexOf('/') < 0) {
			String end = type.startsWith(".") ? type : "." + type;
			String found = null;
			for (int i = 0; i < MIME_MapTable.length; i++) {
				if (end.equals(MIME_MapTable[i][0])) {
					found = MIME_MapTable[i][1];
					break;
				}
			}
			if (found == null) {
				return 5;
			}
			type = found;
		}
		if (type.startsWith("image/")) {
			return 2;
		}
		if (type.startsWith("audio/")) {
			return 3;
		}
		if (type.startsWith("video/")) {
			return 6;
		}
		if (type.startsWith("text/") || type.contains("pdf") || type.contains("msword")
				|| type.contains("ms-excel") || type.contains("ms-powerpoint")
				|| type.contains("officedocument") || type.contains("rtf")
				|| type.contains("ms-works")) {
			return 4;
		}
		return 5;
	}
}
