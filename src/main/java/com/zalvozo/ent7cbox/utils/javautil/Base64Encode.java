package com.zalvozo.ent7cbox.utils.javautil;

import android.util.Base64;

public class Base64Encode {

	/**
	 * 标准 Base64 编码，不换行
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
