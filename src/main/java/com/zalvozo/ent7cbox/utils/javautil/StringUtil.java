package com.zalvozo.ent7cbox.utils.javautil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * null 或只含空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	/**
	 * 转换文件大小，如 0.00B、1.50KB、2.00MB
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		} else {
			return df.format((double) size / 1073741824) + "GB";
		}
	}

	/**
	 * 按分隔符（非正则）拆分，去掉首尾空白，丢弃空段；text为null时返回空数组
	 */
	public static String[] split(String text, String separator) {
		List<String> list = new ArrayList<String>();
		if (text != null) {
			int start = 0;
			int index;
			while ((index = text.indexOf(separator, start)) >= 0) {
				addPart(list, text.substring(start, index));
				start = index + separator.length();
			}
			addPart(list, text.substring(start));
		}
		return list.toArray(new String[list.size()]);
	}

	private static void addPart(List<String> list, String part) {
		part = part.trim();
		if (part.length() > 0) {
			list.add(part);
		}
	}
}
