/*
 * Opens configured GET connections for callers that read the status and body themselves.
 */
package com.zalvozo.ent7cbox.https;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
	/** 连接超时 */
	private static final int REQUEST_TIMEOUT = 30000;

	private static final int SO_TIMEOUT = 120000;

	/**
	 * 打开一个 GET 连接，由调用者读取返回码和内容
	 */
	public static HttpURLConnection getHttpUrlConn(String url)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(REQUEST_TIMEOUT);
		conn.setReadTimeout(SO_TIMEOUT);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Nothing is sent yet; the request goes out when the caller first asks for the response
		// code or the input stream.
		return conn;
	}
}
