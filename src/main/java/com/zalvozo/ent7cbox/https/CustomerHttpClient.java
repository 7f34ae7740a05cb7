/*
 * Sends form-encoded UTF-8 POST requests and returns the body as text. post builds a new client
 * with a 30 s connect timeout and a 120 s read timeout, adds any headers and fields, and returns
 * the body only for status 200, using getData to read it. Any other status or any exception gives
 * null, and the client is shut down in every case.
 */
package com.zalvozo.ent7cbox.https;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 表单方式（application/x-www-form-urlencoded, UTF-8）的 POST 请求
 */
public class CustomerHttpClient {
	/** 连接超时 */
	private static final int REQUEST_TIMEOUT = 30000;

	/**
	 * Read timeout in milliseconds: 120 seconds without data on the socket ends the request.
	 */
	private static final int SO_TIMEOUT = 120000;

	private static final String CHARSET = "UTF-8";

	/**
	 * 发送 POST 请求
	 * 
	 * @param url
	 *            请求地址
	 * @param headers
	 *            请求头，可为null
	 * @param params
	 *            表单参数
	 * @return 返回码为200时返回响应内容，否则返回null
	 */
	public static String post(String url, Header[] headers,
			NameValuePair... params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		try {
			HttpPost post = new HttpPost(url);
			if (headers != null) {
				for (Header header : headers) {
					post.addHeader(header);
				}
			}
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			if (params != null) {
				for (NameValuePair param : params) {
					form.add(param);
				}
			}
			post.setEntity(new UrlEncodedFormEntity(form, CHARSET));
			HttpResponse response = httpClient.execute(post);
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != 200) {
				if (entity != null) {
					// The body of a non-200 reply is consumed so its connection is released before
					// shutdown.
					entity.consumeContent();
				}
				return null;
			}
			return entity == null ? null : getData(entity.getContent());
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are printed and turned into null, so callers cannot tell a network failure
			// from a non-200 status.
			return null;
		} finally {
			// 释放链接
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 把输入流按 UTF-8 读成字符串并关闭流，流为null时返回null
	 */
	public static String getData(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoded once, after all bytes are gathered, so a multi-byte UTF-8 character split
			// across two 4096-byte reads is not broken.
			return new String(out.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
