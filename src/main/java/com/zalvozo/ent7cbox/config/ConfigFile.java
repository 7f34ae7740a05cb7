/*
 * Loads config.properties from the class path once, on first use, and answers every lookup from
 * that cached Properties.
 */
package com.zalvozo.ent7cbox.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取类路径下的 config.properties
 */
public class ConfigFile {

	private static final String FILE_NAME = "config.properties";

	private static Properties properties;

	/**
	 * Synchronized so two threads cannot load the file twice. A missing or unreadable file still
	 * stores an empty Properties, so loading is never retried and every key reads null.
	 */
	private static synchronized Properties getProperties() {
		if (properties == null) {
			Properties p = new Properties();
			InputStream in = null;
			try {
				in = ConfigFile.class.getClassLoader().getResourceAsStream(FILE_NAME);
				if (in != null) {
					p.load(in);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
			properties = p;
		}
		return properties;
	}

	/**
	 * 取配置项，没有时返回null
	 */
	public static String getValue(String key) {
		return getProperties().getProperty(key);
	}
}
