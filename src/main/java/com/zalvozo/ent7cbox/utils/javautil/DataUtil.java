package com.zalvozo.ent7cbox.utils.javautil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtil {

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss（按文本比较即按时间先后）
	 */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date());
	}
}
