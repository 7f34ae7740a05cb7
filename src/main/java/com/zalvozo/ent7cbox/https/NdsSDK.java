/*
 * Wraps an enterprise file-and-mail server's HTTP API (login, spaces, file listing and management,
 * internal and external mail, version checks and uploads) as methods that each build one request
 * against Constant.ENT_URL. Most methods return the response body as a string, and the two
 * download methods return an executed GetMethod whose body is still unread. Authenticated calls
 * carry the same four headers: ent_uclient from Constant plus the caller's ent_uid, ent_utoken and
 * ent_utype, passed in on every call, because the class keeps no state of its own. Forms whose
 * keys appear once go through CustomerHttpClient.post as BasicNameValuePair pairs. Forms with
 * repeated keys such as fids[] are built as commons-httpclient NameValuePair arrays and sent
 * through SDKHttpClient.result. Uploads first ask a verify endpoint, then either PUT a byte range
 * (uploadNew) or post a multipart file (uploadNewto), and uploadCommit posts the final commit
 * form.
 */
package com.zalvozo.ent7cbox.https;

import com.zalvozo.ent7cbox.config.Constant;
import com.zalvozo.ent7cbox.entity.UpFile;
import com.zalvozo.ent7cbox.utils.javautil.Base64Encode;
import com.zalvozo.ent7cbox.utils.javautil.MyMultipartEntity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NdsSDK implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 获取空间列表
	 * 
	 * @param ent_uid
	 * @param ent_utoken
	 * @param tpye
	 * @return
	 */
	public String getSpaceList(String ent_uid, String ent_utoken, String tpye) {
		// The request body is empty: the space list is chosen only by the four identity headers,
		// with the argument tpye sent as ent_utype.
		String url = Constant.ENT_URL + "/author/menus";
		Header[] headers = {
				new BasicHeader("ent_uclient", Constant.ENT_UCLIENT),
				new BasicHeader("ent_uid", ent_uid),
				new BasicHeader("ent_utoken", ent_utoken),
				new BasicHeader("ent_utype", tpye),
		};
		return CustomerHttpClient.post(url, headers);
	}

	/**
	 * 登录
	 * 
	 * @param userName
	 * @param userPwd
	 * @return
	 */
	public String login(String userName, String userPwd) {
		// The password is sent as Base64 of userPwd.getBytes(), which uses the platform default
		// charset, so non-ASCII passwords depend on that default; only ent_uclient is sent as a
		// header because no user identity exists yet.
		String uspwd = Base64Encode.encode(userPwd.getBytes());
		String url = Constant.ENT_URL + "/user/login";
		BasicNameValuePair username = new BasicNameValuePair("usr_account",
				userName);
		BasicNameValuePair userpwd = new BasicNameValuePair("usr_pwd", uspwd);
		Header[] headers = { new BasicHeader("ent_uclient", Constant.ENT_UCLIENT), };

		return CustomerHttpClient.post(url, headers, username, userpwd);
	}

	/**
	 * 获取文件列表
	 * 
	 * @param ent_uid
	 * @param tpye
	 * @param fpid
	 *            卷id
	 * @param order
	 *            排序，按名称或时间
	 * @param desc
	 *            升序或降序
	 * @param cursor
	 *            游标
	 * @param offset
	 *            位移
	 * @return
	 */
	public String getFileList(String ent_uid, String ent_utoken, String tpye,
			String spid, String fpid, String order, String desc, String cursor,
			String offset) {
		// spid selects the space and fpid the parent folder, while cursor and offset page through
		// the listing and order and desc choose the sorting; all six go as form fields next to the
		// identity headers.
		String url = Constant.ENT_URL + "/file/list";
		BasicNameValuePair spids = new BasicNameValuePair("spid", spid);
		BasicNameValuePair cursors = new BasicNameValuePair("cursor", cursor);
		BasicNameValuePair offsets = new BasicNameValuePair("offset", offset);
		BasicNameValuePair orders = new BasicNameValuePair("order", order);
		BasicNameValuePair descs = new BasicNameValuePair("desc", desc);
		BasicNameValuePair fpids = new BasicNameValuePair("fpid", fpid);
		Header[] headers = {
				new BasicHeader("ent_uclient", Constant.ENT_UCLIENT),
				new BasicHeader("ent_uid", ent_uid),
				new BasicHeader("ent_utoken", ent_utoken),
				new BasicHeader("ent_utype", tpye),
		};
		return CustomerHttpClient.post(url, headers, spids, cursors, offsets,
				orders, descs, fpids);
	}

	/**
	 * 获取邮件列表
	 * 
	 * @param ent_uid
	 * @param type
	 *            邮箱类型
	 * @param cursor
	 *            最后一封或第一封邮件的index
	 * @param offset
	 *            位移
	 * @return
	 */
	public String getMailList(String ent_uid, String ent_utoken, String tpye,
			String type, String cursor, String offset) {
		// The parameter type is the mailbox kind and goes in the form field type, while tpye goes
		// in the ent_utype header, so swapping the two arguments changes both what is listed and
		// how the caller is identified.
		String url = Constant.ENT_URL + "/email/list";
		BasicNameValuePair types = new BasicNameValuePair("type", type);
		BasicNameValuePair cursors = new BasicNameValuePair("cursor", cursor);
		BasicNameValuePair offsets = new BasicNameValuePair("offset", offset);
		Header[] headers = {
				new BasicHeader("ent_uclient", Constant.ENT_UCLIENT),
				new BasicHeader("ent_uid", ent_uid),
				new BasicHeader("ent_utoken", ent_utoken),
				new BasicHeader("ent_utype", tpye),
		};
		return CustomerHttpClient
				.post(url, headers, types, cursors, offsets);
	}

	/**
	 * 获取邮件详情
	 * 
	 * @param ent_uid
	 * @param emailid
	 *            邮件ID
	 * @return
	 */
	public String getMailDetail(String ent_uid, String ent_utoken,
			String tpye, String emailid, String etype) {
		// As in getMailList, etype becomes the form field type and tpye the ent_utype header; eid
		// names the mail whose detail is fetched.
		String url = Constant.ENT_URL + "/email/detail";
		BasicNameValuePair types = new BasicNameValuePair("type", etype);
		BasicNameValuePair eid = new BasicNameValuePair("eid", emailid);
		Header[] headers = {
				new BasicHeader("ent_uclient", Constant.ENT_UCLIENT),
				new BasicHeader("ent_uid", ent_uid),
				new BasicHeader("ent_utoken", ent_utoken),
				new BasicHeader("ent_utype", tpye),
		};
		return CustomerHttpClient.post(url, headers 
				, eid, types);
	}

	/**
	 * 获取邮件的文件
	 * 
	 * @param emailid
	 *            邮件ID
	 * @return
	 */
	public String getMailFile(String emailid) {
		String url = Constant.ENT_URL + "/email/fids";
		BasicNameValuePair eid = new BasicNameValuePair("eid", emailid);
		// Passing null for headers means this method adds none of the identity headers; only the
		// eid form field is posted.
		return CustomerHttpClient.post(url, null, eid);
	}

	/**
	 * 版本检测
	 * 
	 * @param Version
	 *            版本号
	 * @param ptype
	 * @return
	 */
	public String checkUpdate(String Version, String ptype) {
		String url = Constant.ENT_URL + "/version/check";
		BasicNameValuePair version = new BasicNameValuePair("version", Version);
		BasicNameValuePair type = new BasicNameValuePair("type", ptype);
		// Like getMailFile, this sends no identity headers and posts only the version string and
		// the product type.
		return CustomerHttpClient.post(url, null, version, type);
	}

	/**
	 * 获取收件人列表
	 * 
	 * @param ent_uid
	 * @return
	 */
	public String getRecer(String ent_uid, String ent_utoken,
			String tpye) {
		String url = Constant.ENT_URL + "/user/lists";
		Header[] headers = {
				new BasicHeader("ent_uclient", Constant.ENT_UCLIENT),
				new BasicHeader("ent_uid", ent_uid),
				new BasicHeader("ent_utoken", ent_utoken),
				new BasicHeader("ent_utype", tpye),
		};
		
		// Like getSpaceList, the recipient list is chosen only by the identity headers, with an
		// empty body.
		return CustomerHttpClient.post(url, headers);
	}

	/**
	 * 发送内部邮件
	 * 
	 * @param ent_uid
	 * @param f_ids
	 *            文件id
	 * @param uid
	 *            接收人id
	 * @param title
	 * @param content
	 * @return
	 */
	public String sendMail(String ent_uid, String ent_utoken,
			String tpye, String[] f_ids, String[] uid, String title,
			String content) {
		HttpClient client = SDKHttpClient.getHttpClient();
		String url = Constant.ENT_URL + "/email/send/interior";
		PostMethod post = SDKHttpClient.postMethod(url);

		// The array holds content and title, then one slot per file id, then one per recipient id;
		// with 2 file ids and 3 recipients it has 7 slots, where 2..3 are fids[] and 4..6 are
		// usrids[]. A null f_ids or uid throws NullPointerException here.
		NameValuePair[] data = new NameValuePair[2 + f_ids.length + uid.length];
		data[0] = new NameValuePair("content", content);
		data[1] = new NameValuePair("title", title);
		// The break stops the first loop once every file id is placed, leaving the remaining slots
		// for recipients; with an empty f_ids it breaks at once.
		for (int i = 2; i < data.length; i++) {
			if (i - 2 >= f_ids.length)
				break;
			data[i] = new NameValuePair("fids[]", f_ids[i - 2]);
		}
		// Recipients start right after the last file id, and the index is shifted back by 2 +
		// f_ids.length to read uid from 0.
		for (int i = 2 + f_ids.length; i < data.length; i++)
			data[i] = new NameValuePair("usrids[]", uid[i - 2 - f_ids.length]);
		// commons-httpclient sends the array as a URL-encoded form in array order, and repeating
		// the fids[] and usrids[] keys is how several values of one field are sent.
		post.setRequestBody(data);
		post.setRequestHeader("ent_uid", ent_uid);
		post.setRequestHeader("ent_utoken", ent_utoken);
		post.setRequestHeader("ent_uclient", Constant.ENT_UCLIENT);
		post.setRequestHeader("ent_utype", tpye);
		
		return SDKHttpClient.result(client, post);
	}

	/**
	 * 发送外部邮件
	 * 
	 * @param ent_uid
	 * @param f_ids
	 *            文件id
	 * @param mail
	 *            接收邮箱地址列表,逗号格式
	 * @param title
	 * @param content
	 * @return
	 */
	public String sendOutMail(String ent_uid, String ent_utoken,
			String ent_utype, String[] f_ids, String mail, String title,
			String content) {
		HttpClient client = SDKHttpClient.getHttpClient();
		String url = Constant.ENT_URL + "/email/send/external";
		PostMethod post = SDKHttpClient.postMethod(url);

		// Unlike sendMail, the recipients are one comma-separated string placed as a single
		// recevers field, and file ids begin at slot 3.
		NameValuePair[] data = new NameValuePair[3 + f_ids.length];
		data[0] = new NameValuePair("content", content);
		data[1] = new NameValuePair("title", title);
		data[2] = new NameValuePair("recevers", mail);
		for (int i = 3; i < data.length; i++)
			data[i] = new NameValuePair("fids[]", f_ids[i - 3]);
		post.setRequestBody(data);
		post.setRequestHeader("ent_uid", ent_uid);
		post.setRequestHeader("ent_utoken", ent_utoken);
		post.setRequestHeader("ent_uclient", Constant.ENT_UCLIENT);
		post.setRequestHeader("ent_utype", ent_utype);
		return SDKHttpClient.result(client, post);
	}

	/**
	 * 文件删除
	 * 
	 * @param ent_uid
	 * @param f_ids
	 *            要删除文件id组
	 * @return
	 */
	public String delFile(String ent_uid, String ent_utoken,
			String ent_utype, String[] f_ids) {
		HttpClient client = SDKHttpClient.getHttpClient();
		String url = Constant.ENT_URL + "/file/rm";
		PostMethod post = SDKHttpClient.postMethod(url);

		// Every slot is a fids[] entry, so an empty f_ids sends a form with no fields.
		NameValuePair[] data = new NameValuePair[f_ids.length];
		for (int i = 0; i < data.length; i++)
			data[i] = new NameValuePair("fids[]", f_ids[i]);
		post.setRequestBody(data);
		post.setRequestHeader("ent_uid", ent_uid);
		post.setRequestHeader("ent_utoken", ent_utoken);
		post.setRequestHeader("ent_uclient", Constant.ENT_UCLIENT);
		post.setRequestHeader("ent_utype", ent_utype);
		return SDKHttpClient.result(client, post);
	}

	/**
	 * 文件重命名
	 * 
	 * @param ent_uid
	 * @param fid
	 */
	public String rename(String ent_uid, String ent_utoken,
			String ent_utype, String spid, String fid, String fname) {
		// The ids are single values here, so the plain CustomerHttpClient path is used instead of
		// a NameValuePair array.
		String url = Constant.ENT_URL + "//file/rename";
		BasicNameValuePair spids = new BasicNameValuePair("spid", spid);
		BasicNameValuePair fids = new BasicNameValuePair("fid", fid);
		BasicNameValuePair fnames = new BasicNameValuePair("fname", fname);
		Header[] headers = {
				new BasicHeader("ent_uclient", Constant.ENT_UCLIENT),
				new BasicHeader("ent_uid", ent_uid),
				new BasicHeader("ent_utoken", ent_utoken),
				new BasicHeader("ent_utype", ent_utype), 
		};
		return CustomerHttpClient.post(url,headers, spids, fids, fnames);
	}

	/**
	 * 文件下载
	 * 
	 * @param uid
	 * @param f_id
	 *            文件id
	 * @return
	 */
	public GetMethod downloadTo(String uid, String f_id) throws Exception {
		String[] f_ids = new String[1];
		f_ids[0] = f_id;
		HttpClient httpClient = SDKHttpClient.getHttpClient();
		// The brackets are percent-encoded, giving the query fids%5B%5D=<id>, but f_id itself is
		// appended without encoding, so it must already be URL-safe.
		String url = Constant.ENT_URL + "/file/download?fids"
				+ URLEncoder.encode("[", "utf-8")
				+ URLEncoder.encode("]", "utf-8") + "=" + f_id;
		GetMethod get = SDKHttpClient.getMethod(url);
		// Only a userid header is set; none of the ent_* identity headers that the other methods
		// send are added here.
		get.setRequestHeader("userid", uid);
		try {
			// On 200 the method is returned with its connection still open so the caller can read
			// the body. The caller must then call releaseConnection(). On any other status the
			// connection is released and null is returned; a request that fails returns null too.
			if (httpClient.executeMethod(get) == 200) {
			} else {
				get.releaseConnection();
				get = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			get = null;
		}
		return get;
	}

	/**
	 * 文件新建文件夹
	 * 
	 * @param ent_uid
	 * @param fpid
	 *            父文件夹id
	 * @param fname
	 *            文件夹名称
	 * @return
	 */
	public String mkdir(String ent_uid, String ent_utoken,
			String ent_utype, String spid, String fpid, String fname) {
		// spid and fpid place the new folder inside a space and parent folder, and fname is its
		// name.
		String url = Constant.ENT_URL + "/file/mkdir";
		BasicNameValuePair spids = new BasicNameValuePair("spid", spid);
		BasicNameValuePair fpids = new BasicNameValuePair("fpid", fpid);
		BasicNameValuePair fnames = new BasicNameValuePair("fname", fname);
		Header[] headers = {
				new BasicHeader("ent_uclient", Constant.ENT_UCLIENT),
				new BasicHeader("ent_uid", ent_uid),
				new BasicHeader("ent_utoken", ent_utoken),
				new BasicHeader("ent_utype", ent_utype), 
		};
		return CustomerHttpClient.post(url, headers, spids, fpids, fnames);
	}

	/**
	 * 文件剪切
	 * 
	 * @param ent_uid
	 * @param fids
	 *            要剪切文件id组
	 * @return
	 */
	public String fileCut(String ent_uid, String ent_utoken,
			String ent_utype, String spid, String fpid, String[] fids) {
		HttpClient client = SDKHttpClient.getHttpClient();
		String url = Constant.ENT_URL + "/file/cut";
		PostMethod post = SDKHttpClient.postMethod(url);

		// The destination spid and fpid fill slots 0 and 1, and the ids to move follow from slot 2
		// as repeated fids[] entries.
		NameValuePair[] data = new NameValuePair[2 + fids.length];
		data[0] = new NameValuePair("spid", spid);
		data[1] = new NameValuePair("fpid", fpid);

		for (int i = 2; i < data.length; i++)
			data[i] = new NameValuePair("fids[]", fids[i - 2]);
		post.setRequestBody(data);
		post.setRequestHeader("ent_uid", ent_uid);
		post.setRequestHeader("ent_utoken", ent_utoken);
		post.setRequestHeader("ent_uclient", Constant.ENT_UCLIENT);
		post.setRequestHeader("ent_utype", ent_utype);
		return SDKHttpClient.result(client, post);
	}

	/**
	 * 获取文件详情
	 * 
	 * @param fid
	 *            文件ID
	 * @return
	 */
	public String getFileInfo(String fid) {
		String url = Constant.ENT_URL + "/file/info";
		BasicNameValuePair fids = new BasicNameValuePair("fid", fid);
		return CustomerHttpClient.post(url, null, fids);
	}

	public GetMethod downloadToImage(String ent_uid, String ent_utoken,
			String ent_utype, String f_id, String fsize) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpClient httpClient = SDKHttpClient.getHttpClient();
		// The fid is appended to the query unencoded and pic=1 is fixed, and unlike downloadTo
		// this request sends the four ent_* identity headers.
		String url = Constant.ENT_URL + "/file/preview/pic/?" + "fid=" + f_id
				+ "&pic=1";
		GetMethod get = SDKHttpClient.getMethod(url);
		get.setRequestHeader("ent_uid", ent_uid);
		get.setRequestHeader("ent_utoken", ent_utoken);
		get.setRequestHeader("ent_uclient", Constant.ENT_UCLIENT);
		get.setRequestHeader("ent_utype", ent_utype);
		try {
			// Same contract as downloadTo: an open method on 200, otherwise null after releasing
			// the connection; a request that fails returns null too.
			if (httpClient.executeMethod(get) == 200) {
			} else {
				get.releaseConnection();
				get = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			get = null;
		}
		return get;
	}

	/**
	 * 文件复制
	 * 
	 * @param ent_uid
	 * @param fids
	 *            要复制文件id组
	 * @return
	 */
	public String copy(String ent_uid, String ent_utoken, String ent_utype,
			String fpid, String[] fids) {
		HttpClient client = SDKHttpClient.getHttpClient();
		String url = Constant.ENT_URL + "/file/resave";
		PostMethod post = SDKHttpClient.postMethod(url);

		// Only the target folder fpid precedes the ids; unlike fileCut and commit, no spid is
		// sent.
		NameValuePair[] data = new NameValuePair[1 + fids.length];
		data[0] = new NameValuePair("fpid", fpid);

		for (int i = 1; i < data.length; i++)
			data[i] = new NameValuePair("fids[]", fids[i - 1]);
		post.setRequestBody(data);
		post.setRequestHeader("ent_uid", ent_uid);
		post.setRequestHeader("ent_utoken", ent_utoken);
		post.setRequestHeader("ent_uclient", Constant.ENT_UCLIENT);
		post.setRequestHeader("ent_utype", ent_utype);
		return SDKHttpClient.result(client, post);
	}

	/**
	 * 文件提交
	 * 
	 * @param ent_uid
	 * @param fids
	 *            要提交文件id组
	 * @return
	 */
	public String commit(String ent_uid, String ent_utoken, String ent_utype,
			String spid, String fpid, String[] fids) {
		HttpClient client = SDKHttpClient.getHttpClient();
		String url = Constant.ENT_URL + "/file/commit";
		PostMethod post = SDKHttpClient.postMethod(url);

		// The layout matches fileCut (spid, fpid, then fids[] entries) but the request goes to the
		// commit endpoint.
		NameValuePair[] data = new NameValuePair[2 + fids.length];
		data[0] = new NameValuePair("spid", spid);
		data[1] = new NameValuePair("fpid", fpid);

		for (int i = 2; i < data.length; i++)
			data[i] = new NameValuePair("fids[]", fids[i - 2]);
		post.setRequestBody(data);
		post.setRequestHeader("ent_uid", ent_uid);
		post.setRequestHeader("ent_utoken", ent_utoken);
		post.setRequestHeader("ent_uclient", Constant.ENT_UCLIENT);
		post.setRequestHeader("ent_utype", ent_utype);
		return SDKHttpClient.result(client, post);
	}

	/**
	 * 上传验证,服务器返回可以上传才调uploadNew()方法
	 * @param token
	 * @param uid
	 * @param upFileEntity
	 * @param utype
	 * @return verify json string
	 */
	public  String uploadCheckNew(String token, String uid,
			UpFile upFileEntity, String utype) {
		NameValuePair[] data;
		// On failure the result depends on where it happens: an exception before the request line
		// leaves "" (for example a null upFileEntity), while one thrown by SDKHttpClient.result
		// leaves null.
		String res = "";
		try {
			HttpClient client = SDKHttpClient.getHttpClient();
			String url = Constant.ENT_URL + "/file/upload/new/verify";
			PostMethod post = SDKHttpClient.postMethod(url);
			data = new NameValuePair[] {
					new NameValuePair("f_pid", upFileEntity.getFpid()),
					new NameValuePair("f_name", upFileEntity.getFilename()),
					new NameValuePair("f_size", String.valueOf(upFileEntity.getFilelength())),
					new NameValuePair("space_id", upFileEntity.getSpaceid())
				};
			post.setRequestBody(data);
			post.setRequestHeader("ent_uid",uid);
			post.setRequestHeader("ent_utoken",token);
			post.setRequestHeader("ent_utype",utype);
			post.setRequestHeader("ent_uclient", Constant.ENT_UCLIENT);
			//发起请求
			res = null;
			res = SDKHttpClient.result(client, post);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return res;
		
	}


	/***
	 * 上传到服务器新版，先验证是否可上传
	 * @param uid
	 * @param token
	 * @param in
	 * @param start
	 * @param end
	 * @param s_name
	 * @return
	 */
	public static String uploadNew(String uid, String token, InputStream in,
			long start, long end, String s_name, String utype) {
		// The method is static and opens a raw HttpURLConnection for each call, unlike the
		// instance methods, which go through the shared helper clients.
		String url = Constant.ENT_URL + "/file/upload";
		HttpURLConnection conn = null;
		DataOutputStream dataOut = null;
		String res = null;
		URL sendurl;
		int buff = 1024;
		try {
			sendurl = new URL(url);
			conn = (HttpURLConnection) sendurl.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("PUT");
			conn.setRequestProperty("ent_utype", utype);  
			conn.setRequestProperty("ent_uid", uid);  
			conn.setRequestProperty("ent_utoken", token); 
			conn.setRequestProperty("ent_uclient", Constant.ENT_UCLIENT); 
			// The Range value is inclusive at both ends, so start=0 and end=1499 announces 1500
			// bytes, and the loop below sends exactly that many when the stream has them.
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end); 
			conn.setRequestProperty("s_name", s_name);
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			dataOut = new DataOutputStream(conn.getOutputStream());
			int totalbytes = 0;
			byte[] buffer = new byte[buff];
			// Skipping start bytes makes the first byte written the one at offset start of the
			// given stream, matching the Range header.
			in.skip(start);
			int bytes = 0;
			// Stops once the running total passes the inclusive range's end - start + 1 bytes; of
			// the buffer that crosses the limit only the part inside the range is written. For
			// example, with start=0, end=1499 and 1024-byte reads, 1024 and then 476 bytes go out.
			while ((bytes = in.read(buffer)) != -1) {
				totalbytes += bytes;
				if (totalbytes > (end - start + 1)) {
					bytes = (int) (end - start + 1 - (totalbytes - bytes));
					dataOut.write(buffer, 0, bytes);
					break;
				}
				dataOut.write(buffer, 0, bytes);
			}
			// Only the first line of the reply is kept as the result. For a 4xx or 5xx status
			// getInputStream throws, so the catch leaves res null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			res = reader.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the caller's stream in every case, so the caller must not
			// reuse it; dataOut is flushed and closed only if the output stream was opened.
			try {
				in.close();
				if (dataOut != null) {
					dataOut.flush();
					dataOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * 分割文件上传验证
	 * 
	 * @param token
	 * @param uid
	 * @param f_size
	 * @param space
	 * @param utype
	 * @return
	 */
	public  String uploadCheckNewto(String token, String uid,
			String f_size,String space,String utype) {
		HttpClient httpClient = SDKHttpClient.getHttpClient();
		String url = Constant.ENT_URL + "/file/upload/verify";
		PostMethod post = SDKHttpClient.postMethod(url);
		// This verify step sends only the size and the space id, not the parent folder or file
		// name that uploadCheckNew sends.
		NameValuePair[] data = { new NameValuePair("f_size", f_size),
				new NameValuePair("space_id", space),
				};
		post.setRequestBody(data);
		post.setRequestHeader("ent_uid", uid);
		post.setRequestHeader("ent_utoken", token);
		post.setRequestHeader("ent_utype", utype);
		post.setRequestHeader("ent_uclient", Constant.ENT_UCLIENT);
		return SDKHttpClient.result(httpClient, post);
	}

	/**
	 * The returned request is not executed here. uploadNewto attaches the multipart entity to it
	 * and runs it, so the caller keeps a reference to the request that is sent.
	 */
	public HttpPost getHttppost() {
		String url = Constant.ENT_URL + "/file/upload";
		HttpPost httppost = new HttpPost(url);
		httppost.getParams().setParameter("http.protocol.content-charset",
				"utf-8");
		return httppost;
	}

	public String uploadNewto(String uid, String token, UpFile upFileEntity,
			File f, String utype,
			MyMultipartEntity.ProgressListener progressListener,
			HttpPost httppost) {
		HttpResponse response;
		String json = "";
		try {
			// A new DefaultHttpClient is built on every call, so no connection or cookie state
			// carries over between uploads.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The part's file name is the local f.getName(), while the separate filename part
			// carries upFileEntity.getFilename(), so the two can differ.
			FileBody file = new FileBody(f, f.getName(),
					upFileEntity.getFilemime(), "utf-8");
			// 创建请求Entity
			MyMultipartEntity myMultipartEntity = new MyMultipartEntity(
					null, null,
					Charset.forName("UTF-8"), progressListener);
			myMultipartEntity.setPropressListener(progressListener);
			// Each form value is a UTF-8 StringBody, so non-ASCII folder ids, mime types and file
			// names are sent in UTF-8.
			myMultipartEntity.addPart("file", file);
			myMultipartEntity.addPart("uid", new StringBody(uid, Charset
					.forName("UTF-8")));
			myMultipartEntity.addPart("target", new StringBody(upFileEntity
					.getFpid(), Charset.forName("UTF-8")));
			myMultipartEntity.addPart("FileType", new StringBody(upFileEntity
					.getFilemime(), Charset.forName("UTF-8")));
			myMultipartEntity.addPart("spid", new StringBody(upFileEntity
					.getSpaceid(), Charset.forName("UTF-8")));
			myMultipartEntity.addPart("filename", new StringBody(upFileEntity
					.getFilename(), Charset.forName("UTF-8")));
			httppost.setEntity(myMultipartEntity);
			// 发起请求 并返回请求的响应
			response = httpclient.execute(httppost);
			// The body is read before the status is checked, so a non-200 reply's body is returned
			// as well; any exception leaves the initial "".
			json = EntityUtils.toString(response.getEntity());
			// 获取响应实体
			if (200 == response.getStatusLine().getStatusCode()) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 分割上传提交
	 * @param uid
	 */
	public String uploadCommit(String uid, String token, String fpid,
			String fname, String sname, String spaceid, String utype ) {
		HttpClient httpClient = SDKHttpClient.getHttpClient();
		String url = Constant.ENT_URL + "/file/upload/commit";
		PostMethod post = SDKHttpClient.postMethod(url);
		NameValuePair[] data = { new NameValuePair("fname", fname),
				new NameValuePair("fpid", fpid),
				new NameValuePair("sname", sname),
				new NameValuePair("spaceid", spaceid)
				};
		// Setting the content charset makes the form body encoded as UTF-8, so a non-ASCII fname
		// or sname reaches the server intact.
		post.getParams().setContentCharset("UTF-8");
		post.setRequestBody(data);
		post.setRequestHeader("ent_uid", uid);
		post.setRequestHeader("ent_utoken", token);
		post.setRequestHeader("ent_utype", utype);
		post.setRequestHeader("ent_uclient", Constant.ENT_UCLIENT);
		String res = null;
		try {
			// Unlike the methods that use SDKHttpClient.result, this one returns the body only for
			// status 200, and null for any other status or an IOException.
			if (httpClient.executeMethod(post) == 200)
				res = post.getResponseBodyAsString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 删除邮件（多封）
	 * 
	 * @param ent_uid
	 * @return
	 */
	public String delMail(String ent_uid, String ent_utoken,
			String ent_utype,  String[] eids, String type) {
		HttpClient client = SDKHttpClient.getHttpClient();
		String url = Constant.ENT_URL + "/email/delall";
		PostMethod post = SDKHttpClient.postMethod(url);
		// The mailbox type fills slot 0 and each mail id follows as a repeated eids[] entry, so n
		// ids give n + 1 fields.
		NameValuePair[] data = new NameValuePair[1 + eids.length];
		data[0] = new NameValuePair("type", type);	
		for (int i = 1; i < data.length; i++)
			data[i] = new NameValuePair("eids[]", eids[i - 1]);
		post.setRequestBody(data);
		post.setRequestHeader("ent_uid", ent_uid);
		post.setRequestHeader("ent_utoken", ent_utoken);
		post.setRequestHeader("ent_uclient", Constant.ENT_UCLIENT);
		post.setRequestHeader("ent_utype", ent_utype);
		return SDKHttpClient.result(client, post);
	}
}
