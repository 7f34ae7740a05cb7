/*
 * Stand-in for the real server, which can't be had here: a small local HTTP server that answers
 * the app's calls (https/NdsSDK) from its own state. This file: the endpoints. Every reply is
 * computed from the Store, in the JSON shape the app's Gson entities read (all values strings,
 * folders with an explicit "fmime": null), or as bytes for downloads, pictures and the APK.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import stubserver.Store.Mail;
import stubserver.Store.Node;
import stubserver.Store.Space;
import stubserver.Store.Upload;
import stubserver.Store.User;
import stubserver.Wire.Part;
import stubserver.Wire.Req;

final class Api implements HttpHandler {
	private final JsonObject seed;
	private volatile Store store;

	Api(JsonObject seed) throws IOException {
		this.seed = seed;
		this.store = Store.seed(seed);
	}

	void reset() throws IOException {
		Store fresh = Store.seed(seed);
		Store old = store;
		store = fresh;
		synchronized (old) {
			old.delete();
		}
	}

	void close() {
		Store s = store;
		synchronized (s) {
			s.delete();
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String what = ex.getRequestMethod() + " " + ex.getRequestURI();
		try {
			Req r = new Req(ex);
			try {
				route(r);
			} catch (Refused e) {
				Wire.json(ex, r.path.equals("/file/preview/pic") ? 403 : 200, e.reply);
			}
		} catch (Throwable t) {
			System.err.println("stubserver: " + what + " failed: " + t);
			t.printStackTrace();
			try {
				Wire.json(ex, 500, Wire.code("500", String.valueOf(t)));
			} catch (Throwable ignored) {
				ex.close();
			}
		} finally {
			if (Boolean.getBoolean("stubserver.log"))
				System.err.println("stubserver: " + what + " -> " + ex.getResponseCode());
		}
	}

	private void route(Req r) throws IOException {
		Store s = store;
		String p = r.path;
		HttpExchange ex = r.ex;
		if (p.startsWith("/__stub/")) {
			admin(r, s);
			return;
		}
		switch (p) {
		case "/file/download":
			download(r, s);
			return;
		case "/file/preview/pic":
			preview(r, s);
			return;
		case "/file/upload":
			if ("PUT".equals(r.method)) {
				String line;
				synchronized (s) {
					line = Wire.jsonText(chunk(r, s));
				}
				Wire.text(ex, 200, line + "\n");
			} else {
				String reply;
				synchronized (s) {
					reply = upload(r, s);
				}
				Wire.text(ex, 200, reply);
			}
			return;
		default:
		}
		if (p.startsWith("/thumb/")) {
			thumb(r, s);
			return;
		}
		if (p.startsWith("/version/apk/")) {
			File apk;
			synchronized (s) {
				apk = p.equals("/version/apk/" + s.apk.getName()) ? s.apk : null;
			}
			if (apk == null)
				Wire.json(ex, 404, Wire.code("404", "no such package"));
			else
				Wire.file(ex, apk, "application/vnd.android.package-archive");
			return;
		}
		JsonElement reply;
		synchronized (s) {
			reply = json(r, s);
		}
		if (reply == null)
			Wire.json(ex, 404, Wire.code("404", "no such call: " + r.method + " " + p));
		else
			Wire.json(ex, reply);
	}

	private JsonElement json(Req r, Store s) throws IOException {
		switch (r.path) {
		case "/user/login":
			return login(r, s);
		case "/version/check":
			return version(r, s);
		case "/author/menus":
			return menus(r, s);
		case "/user/lists":
			return users(r, s);
		case "/file/list":
			return list(r, s);
		case "/file/mkdir":
			return mkdir(r, s);
		case "/file/rename":
			return rename(r, s);
		case "/file/rm":
			return rm(r, s);
		case "/file/cut":
			return cut(r, s);
		case "/file/resave":
			return resave(r, s);
		case "/file/commit":
			return commit(r, s);
		case "/file/info":
			return info(r, s);
		case "/file/upload/new/verify":
			return verify(r, s);
		case "/file/upload/verify":
			return splitVerify(r, s);
		case "/file/upload/commit":
			return splitCommit(r, s);
		case "/email/list":
			return mailList(r, s);
		case "/email/detail":
			return mailDetail(r, s);
		case "/email/fids":
			return mailFiles(r, s);
		case "/email/send/interior":
			return sendInterior(r, s);
		case "/email/send/external":
			return sendExternal(r, s);
		case "/email/delall":
			return mailDelete(r, s);
		default:
			return null;
		}
	}

	// ---- identity ------------------------------------------------------------------------------

	/** The caller from headers ent_uid/ent_utoken; a bad token is refused with its reply. */
	private static User who(Req r, Store s) {
		String uid = r.header("ent_uid"), tok = r.header("ent_utoken");
		User u = uid == null ? null : s.users.get(uid.trim());
		if (u == null || tok == null || tok.isEmpty() || !s.active(u))
			throw new Refused(Wire.code("1", "用户token失效或未登陆"));
		if (!tok.equals(u.token))
			throw new Refused(u.oldTokens.contains(tok) ? Wire.code("2", "用户已在其他地点登陆")
					: Wire.code("1", "用户token失效或未登陆"));
		return u;
	}

	/** A call refused before it ran: its reply goes out as it is (403 for a picture). */
	static final class Refused extends RuntimeException {
		final JsonObject reply;

		Refused(JsonObject reply) {
			super(null, null, false, false);
			this.reply = reply;
		}
	}

	private static JsonObject ok(String msg) {
		return Wire.code("0", msg);
	}

	private static String base(Req r) {
		String host = r.header("Host");
		return "http://" + (host == null || host.isEmpty() ? BoxServer.HOST + ":" + BoxServer.PORT : host);
	}

	private static int num(String v, int dflt) {
		try {
			return v == null ? dflt : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	// ---- start ---------------------------------------------------------------------------------

	/**
	 * Codes, as the app's strings logincode1..6 name them: 1 wrong account or password (or one
	 * missing), 2 no such account, 3 account disabled, 4 account expired, 5 the company is
	 * suspended, 6 the account may not log in from a phone (the app sends ent_uclient 2).
	 */
	private JsonObject login(Req r, Store s) {
		String account = r.p("usr_account"), pwd64 = r.p("usr_pwd");
		if (account == null || account.trim().isEmpty() || pwd64 == null || pwd64.isEmpty())
			return Wire.code("1", "账号或密码错误");
		User u = s.userByAccount(account);
		if (u == null)
			return Wire.code("2", "账号不存在");
		String pwd;
		try {
			pwd = new String(Base64.getMimeDecoder().decode(pwd64.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			pwd = null;
		}
		if (!u.password.equals(pwd))
			return Wire.code("1", "账号或密码错误");
		if ("disabled".equals(u.status))
			return Wire.code("3", "账号已被禁用");
		if ("expired".equals(u.status))
			return Wire.code("4", "账号已过期");
		if ("suspended".equals(u.status))
			return Wire.code("5", "所属企业已停用");
		if (!s.active(u))
			return Wire.code("3", "账号已被禁用");
		if (!u.mobile && "2".equals(r.header("ent_uclient")))
			return Wire.code("6", "该账号不允许在手机上登录");
		JsonObject o = ok("登录成功");
		o.addProperty("ent_uid", u.uid);
		o.addProperty("ent_utoken", u.token);
		o.addProperty("ent_utype", u.utype);
		o.addProperty("entjpush", "ent_" + u.uid);
		return o;
	}

	/** code "0": a newer version exists (the app forces it when its versionCode < isupdate). */
	private JsonObject version(Req r, Store s) {
		int v = num(r.p("version"), -1);
		String type = r.p("type", "2");
		JsonObject o;
		if (!"2".equals(type.trim()))
			o = Wire.code("1", "没有该客户端类型的版本");
		else if (v >= 0 && s.latestVersion > v) {
			o = ok("发现新版本");
			o.addProperty("isupdate", String.valueOf(s.minVersion));
			o.addProperty("size", String.valueOf(s.apk.length()));
			o.addProperty("MD5", s.apkMd5);
			o.addProperty("vaddress", base(r) + "/version/apk/" + s.apk.getName());
		} else
			o = Wire.code("1", "已是最新版本");
		return o;
	}

	private JsonElement menus(Req r, Store s) {
		User u = who(r, s);
		JsonArray a = new JsonArray();
		for (Space sp : s.spacesOf(u.uid)) {
			JsonObject o = new JsonObject();
			long used = s.used(sp.spid);
			o.addProperty("spid", sp.spid);
			o.addProperty("spname", sp.name);
			o.addProperty("roletype", sp.roles.get(u.uid));
			o.addProperty("usedspacestr", Media.sizeText(used));
			o.addProperty("totalspacestr", Media.sizeText(sp.quota));
			a.add(o);
		}
		return a;
	}

	/** Colleagues for internal mail: every active user but the caller, by department then name. */
	private JsonObject users(Req r, Store s) {
		User me = who(r, s);
		List<String> deptOrder = new ArrayList<>(s.depts.keySet());
		List<User> list = new ArrayList<>();
		for (User u : s.users.values())
			if (s.active(u) && !u.uid.equals(me.uid))
				list.add(u);
		list.sort(Comparator.comparingInt((User u) -> {
			int i = deptOrder.indexOf(u.deptid);
			return i < 0 ? Integer.MAX_VALUE : i;
		}).thenComparing(u -> u.name, String.CASE_INSENSITIVE_ORDER));
		JsonArray a = new JsonArray();
		for (User u : list) {
			JsonObject o = new JsonObject();
			o.addProperty("usrid", u.uid);
			o.addProperty("usrturename", u.name);
			o.addProperty("ischeck", "0");
			a.add(o);
		}
		JsonObject o = ok("");
		o.add("userList", a);
		return o;
	}

	// ---- files ---------------------------------------------------------------------------------

	static JsonObject fileJson(Store s, Node n) {
		JsonObject o = new JsonObject();
		User owner = n.owner == null ? null : s.users.get(n.owner);
		boolean img = !n.dir && Media.isImage(n.mime);
		o.addProperty("fid", n.fid);
		o.addProperty("fname", n.name);
		o.addProperty("fpid", n.eid != null ? "0" : n.pid);
		o.addProperty("fpnames", n.eid != null ? "/" : s.parentPath(n));
		o.addProperty("spid", n.spid == null ? "" : n.spid);
		o.addProperty("usrid", n.owner == null ? "" : n.owner);
		o.addProperty("usrname", owner == null ? "" : owner.name);
		o.addProperty("fisdir", n.dir ? "1" : "0");
		o.addProperty("fmime", n.dir ? null : n.mime); // folders: an explicit null
		o.addProperty("fsize", n.dir ? "0" : String.valueOf(n.size));
		o.addProperty("filesize", n.dir ? "0B" : Media.sizeText(n.size));
		o.addProperty("fthumb", img ? "/thumb/" + n.fid + "/" + n.version + ".png" : "");
		o.addProperty("fpreview", img ? "/file/preview/pic/?fid=" + n.fid + "&pic=1" : "");
		o.addProperty("fstate", "0");
		o.addProperty("fstoreid", n.dir ? "" : n.md5);
		o.addProperty("fcreate", Media.time(n.created));
		o.addProperty("fmodify", Media.time(n.modified));
		return o;
	}

	private static <T> List<T> page(List<T> all, Req r) {
		int cursor = Math.max(0, num(r.p("cursor"), 0)), offset = num(r.p("offset"), 0);
		if (cursor >= all.size())
			return cursor == 0 ? all : new ArrayList<>();
		int end = offset > 0 ? Math.min(all.size(), cursor + offset) : all.size();
		return all.subList(cursor, end);
	}

	private JsonObject list(Req r, Store s) {
		User u = who(r, s);
		String spid = r.p("spid", "");
		if (s.role(u.uid, spid) == null)
			return Wire.code("7", "空间不存在或没有权限");
		Node folder;
		try {
			folder = s.folder(spid, r.p("fpid"));
		} catch (Store.NoSuchFolder e) {
			return Wire.code("5", "文件夹不存在");
		}
		List<Node> kids = s.children(spid, folder == null ? "0" : folder.fid);
		Store.sort(kids, r.p("order", "time"), r.p("desc", "desc"));
		JsonArray a = new JsonArray();
		for (Node n : page(kids, r))
			a.add(fileJson(s, n));
		JsonObject o = ok("");
		o.add("files", a);
		return o;
	}

	/** Codes: 0 made, 1 no right, 3 the name is taken there, 4 bad name, 5 no such parent. */
	private JsonObject mkdir(Req r, Store s) {
		User u = who(r, s);
		String spid = r.p("spid", "");
		if (!s.canWrite(u.uid, spid))
			return Wire.code("1", "没有权限");
		Node parent;
		try {
			parent = s.folder(spid, r.p("fpid"));
		} catch (Store.NoSuchFolder e) {
			return Wire.code("5", "上级文件夹不存在");
		}
		String name = r.p("fname", "").trim();
		if (!Store.validName(name))
			return Wire.code("4", "名称不合法");
		String pid = parent == null ? "0" : parent.fid;
		if (s.child(spid, pid, name) != null)
			return Wire.code("3", "已存在同名文件或文件夹");
		s.mkdir(spid, pid, name, u.uid, System.currentTimeMillis());
		return ok("创建成功");
	}

	/** Codes: 0 renamed, 1 failed (no such item, no right, bad name), 3 the name is taken. */
	private JsonObject rename(Req r, Store s) {
		User u = who(r, s);
		String spid = r.p("spid", "");
		Node n = s.nodes.get(r.p("fid", ""));
		if (n == null || n.eid != null || !n.spid.equals(spid) || !s.canWrite(u.uid, spid))
			return Wire.code("1", "文件不存在或没有权限");
		String name = r.p("fname", "").trim();
		if (!Store.validName(name))
			return Wire.code("1", "名称不合法");
		Node other = s.child(spid, n.pid, name);
		if (other != null && other != n)
			return Wire.code("3", "已存在同名文件或文件夹");
		n.name = name;
		if (!n.dir)
			n.mime = Media.mimeOf(name, n.mime);
		return ok("重命名成功");
	}

	private JsonObject rm(Req r, Store s) {
		User u = who(r, s);
		List<Node> list = new ArrayList<>();
		for (String fid : new LinkedHashSet<>(r.all("fids[]"))) {
			Node n = s.nodes.get(fid);
			if (n == null || n.eid != null || !s.canWrite(u.uid, n.spid))
				return Wire.code("1", "文件不存在或没有权限");
			list.add(n);
		}
		if (list.isEmpty())
			return Wire.code("1", "没有要删除的文件");
		for (Node n : list)
			if (s.nodes.containsKey(n.fid))
				s.remove(n);
		return ok("删除成功");
	}

	private JsonObject cut(Req r, Store s) {
		User u = who(r, s);
		String spid = r.p("spid", "");
		if (!s.canWrite(u.uid, spid))
			return Wire.code("1", "没有权限");
		Node dest;
		try {
			dest = s.folder(spid, r.p("fpid"));
		} catch (Store.NoSuchFolder e) {
			return Wire.code("1", "目标文件夹不存在");
		}
		List<Node> list = new ArrayList<>();
		for (String fid : new LinkedHashSet<>(r.all("fids[]"))) {
			Node n = s.nodes.get(fid);
			if (n == null || n.eid != null || !n.spid.equals(spid))
				return Wire.code("1", "文件不存在");
			if (dest != null && s.isWithin(dest, n))
				return Wire.code("1", "不能移动到自身或其子文件夹");
			list.add(n);
		}
		if (list.isEmpty())
			return Wire.code("1", "没有要移动的文件");
		String pid = dest == null ? "0" : dest.fid;
		for (Node n : list)
			if (!n.pid.equals(pid)) {
				n.name = s.freeName(spid, pid, n.name);
				n.pid = pid;
			}
		return ok("移动成功");
	}

	/** Copies readable items into a folder; code 2 when the target space lacks room. */
	private JsonObject copyInto(Store s, User u, String spid, Node dest, List<String> fids) {
		List<Node> list = new ArrayList<>();
		long need = 0;
		for (String fid : new LinkedHashSet<>(fids)) {
			Node n = s.nodes.get(fid);
			if (!s.readable(u.uid, n))
				return Wire.code("1", "文件不存在或没有权限");
			list.add(n);
			need += s.treeSize(n);
		}
		if (list.isEmpty())
			return Wire.code("1", "没有要复制的文件");
		if (need > s.free(spid))
			return Wire.code("2", "空间不足");
		String pid = dest == null ? "0" : dest.fid;
		for (Node n : list)
			s.copy(n, spid, pid, u.uid);
		return ok("操作成功");
	}

	/** Save to my space: fpid is "0" (my space's root) or a folder of a space I own. */
	private JsonObject resave(Req r, Store s) {
		User u = who(r, s);
		String fpid = r.p("fpid", "0");
		Node dest = null;
		String spid;
		if (fpid.isEmpty() || fpid.equals("0")) {
			Space own = s.ownSpace(u.uid);
			if (own == null)
				return Wire.code("1", "没有个人空间");
			spid = own.spid;
		} else {
			dest = s.nodes.get(fpid);
			if (dest == null || !dest.dir || dest.eid != null || !u.uid.equals(s.spaces.get(dest.spid).owner))
				return Wire.code("1", "目标文件夹不存在");
			spid = dest.spid;
		}
		return copyInto(s, u, spid, dest, r.all("fids[]"));
	}

	/** Submit to a space: any role but "2" may receive. */
	private JsonObject commit(Req r, Store s) {
		User u = who(r, s);
		String spid = r.p("spid", "");
		if (!s.canSubmit(u.uid, spid))
			return Wire.code("1", "没有权限");
		Node dest;
		try {
			dest = s.folder(spid, r.p("fpid"));
		} catch (Store.NoSuchFolder e) {
			return Wire.code("1", "目标文件夹不存在");
		}
		return copyInto(s, u, spid, dest, r.all("fids[]"));
	}

	private JsonObject info(Req r, Store s) {
		Node n = s.nodes.get(r.p("fid", ""));
		if (n == null)
			return Wire.code("1", "文件不存在");
		return fileJson(s, n);
	}

	// ---- upload --------------------------------------------------------------------------------

	/** Checks before the multipart upload. Codes (UpFileService.ischeck): 0 go, 1 not logged in,
	 * 2 logged in elsewhere, 3 not enough room, 4 no right or bad name, 5 no such folder, 7 no
	 * such space. */
	private JsonObject verify(Req r, Store s) {
		User u = who(r, s);
		String spid = r.p("space_id", "");
		Node folder = uploadFolder(s, u, spid, r.p("f_pid"));
		String name = r.p("f_name", "").trim();
		if (!Store.validName(name))
			return Wire.code("4", "文件名不合法");
		long size;
		try {
			size = Long.parseLong(r.p("f_size", "").trim());
		} catch (NumberFormatException e) {
			return Wire.code("4", "文件大小不合法");
		}
		if (s.growth(spid, folder == null ? "0" : folder.fid, name, size) > s.free(spid))
			return Wire.code("3", "空间不足");
		return ok("可以上传");
	}

	/** The folder fpid of space spid that u may upload to; else refused with 7 no such space, 4 no
	 * right, 5 no such folder. */
	private static Node uploadFolder(Store s, User u, String spid, String fpid) {
		if (s.role(u.uid, spid) == null)
			throw new Refused(Wire.code("7", "查找上传文件夹的目标id失败"));
		if (!s.canWrite(u.uid, spid))
			throw new Refused(Wire.code("4", "没有上传权限"));
		try {
			return s.folder(spid, fpid);
		} catch (Store.NoSuchFolder e) {
			throw new Refused(Wire.code("5", "目标文件夹不存在"));
		}
	}

	/** The multipart upload: parts file, uid, target, FileType, spid, filename. Plain-text reply. */
	private String upload(Req r, Store s) throws IOException {
		User u = s.users.get(r.p("uid", "").trim());
		if (!s.active(u))
			return "1|用户不存在！";
		Part file = null;
		for (Part x : r.parts)
			if (x.filename != null && (file == null || "file".equals(x.name)))
				file = x;
		if (file == null)
			return "2|没有上传文件！";
		String spid = r.p("spid", "").trim();
		Node folder;
		try {
			if (s.role(u.uid, spid) == null)
				throw new Store.NoSuchFolder();
			folder = s.folder(spid, r.p("target", "0").trim());
		} catch (Store.NoSuchFolder e) {
			return "7|无法找到目标文件夹！";
		}
		if (!s.canWrite(u.uid, spid))
			return "4|没有上传权限！";
		String name = r.p("filename");
		if (name == null || name.trim().isEmpty())
			name = file.filename;
		name = name.replace('\\', '/');
		name = name.substring(name.lastIndexOf('/') + 1).trim();
		if (!Store.validName(name))
			return "5|文件名不合法！";
		String pid = folder == null ? "0" : folder.fid;
		if (s.growth(spid, pid, name, file.data.length) > s.free(spid))
			return "3|空间不足！";
		s.store(spid, pid, name, u.uid, s.blob(file.data), r.p("FileType"));
		return "0|上传文件成功！";
	}

	/** Split upload, step 1: reserve a server name (s_name) for a file of f_size in space_id. */
	private JsonObject splitVerify(Req r, Store s) throws IOException {
		User u = who(r, s);
		String spid = r.p("space_id", "");
		if (s.role(u.uid, spid) == null)
			return Wire.code("7", "空间不存在");
		if (!s.canWrite(u.uid, spid))
			return Wire.code("4", "没有上传权限");
		long size;
		try {
			size = Long.parseLong(r.p("f_size", "").trim());
		} catch (NumberFormatException e) {
			return Wire.code("4", "文件大小不合法");
		}
		if (size > s.free(spid))
			return Wire.code("3", "空间不足");
		Upload up = new Upload();
		up.sname = s.newUploadName();
		up.uid = u.uid;
		up.spid = spid;
		up.temp = new File(s.dir, "uploads/" + up.sname);
		up.temp.createNewFile();
		s.uploads.put(up.sname, up);
		JsonObject o = ok("可以上传");
		o.addProperty("s_name", up.sname);
		return o;
	}

	/** Split upload, step 2 (PUT): the body is written at the Range start of the s_name file. */
	private JsonObject chunk(Req r, Store s) throws IOException {
		User u = who(r, s);
		Upload up = s.uploads.get(r.header("s_name") == null ? "" : r.header("s_name").trim());
		if (up == null || !up.uid.equals(u.uid))
			return Wire.code("9", "没有该上传");
		long start = 0;
		String range = r.header("Range");
		if (range != null) {
			String spec = range.trim().replaceFirst("(?i)^bytes=", "");
			int dash = spec.indexOf('-');
			try {
				start = Long.parseLong((dash < 0 ? spec : spec.substring(0, dash)).trim());
			} catch (NumberFormatException e) {
				return Wire.code("4", "Range不合法");
			}
		}
		if (start > up.temp.length())
			return Wire.code("4", "Range不连续");
		try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(up.temp, "rw")) {
			f.seek(start);
			f.write(r.body);
		}
		return ok("");
	}

	/** Split upload, step 3: the s_name bytes become file fname in folder fpid of space spaceid. */
	private JsonObject splitCommit(Req r, Store s) throws IOException {
		User u = who(r, s);
		Upload up = s.uploads.get(r.p("sname", ""));
		if (up == null || !up.uid.equals(u.uid))
			return Wire.code("9", "没有该上传");
		String spid = r.p("spaceid", up.spid);
		Node folder = uploadFolder(s, u, spid, r.p("fpid"));
		String name = r.p("fname", "").trim();
		if (!Store.validName(name))
			return Wire.code("4", "文件名不合法");
		String pid = folder == null ? "0" : folder.fid;
		if (s.growth(spid, pid, name, up.temp.length()) > s.free(spid))
			return Wire.code("3", "空间不足");
		s.uploads.remove(up.sname);
		s.store(spid, pid, name, u.uid, s.adoptBlob(up.temp), null);
		return ok("上传文件成功");
	}

	// ---- bytes ---------------------------------------------------------------------------------

	/** GET /file/download?fids[]=id with header userid: the file's bytes. */
	private void download(Req r, Store s) throws IOException {
		User u;
		synchronized (s) {
			String uid = r.header("userid");
			u = uid == null ? null : s.users.get(uid.trim());
			if (!s.active(u)) {
				Wire.json(r.ex, 403, Wire.code("1", "用户不存在"));
				return;
			}
		}
		send(r, s, u, r.p("fids[]", ""), false, "文件不存在或没有权限");
	}

	/** GET /file/preview/pic/?fid=id&pic=1 with ent_* headers: the picture's own bytes. */
	private void preview(Req r, Store s) throws IOException {
		User u;
		synchronized (s) {
			u = who(r, s);
		}
		send(r, s, u, r.p("fid", ""), true, "图片不存在");
	}

	/** The bytes of a file that u may read (a picture when pic), else code 5 with missing. */
	private static void send(Req r, Store s, User u, String fid, boolean pic, String missing) throws IOException {
		File f;
		String mime;
		synchronized (s) {
			Node n = s.nodes.get(fid);
			if (n == null || n.dir || !s.readable(u.uid, n) || pic && !Media.isImage(n.mime)) {
				Wire.json(r.ex, 404, Wire.code("5", missing));
				return;
			}
			f = n.blob;
			mime = n.mime;
		}
		Wire.file(r.ex, f, mime);
	}

	/** GET {picurl}/thumb/{fid}/{version}.png: a PNG thumbnail (at most 120 px) of a picture. */
	private void thumb(Req r, Store s) throws IOException {
		String[] seg = r.path.substring("/thumb/".length()).split("/");
		String fid = seg[0].replaceFirst("\\.png$", "");
		byte[] png;
		synchronized (s) {
			Node n = s.nodes.get(fid);
			png = n == null || n.dir || !Media.isImage(n.mime) ? null : s.thumbs.get(fid);
			if (png == null && n != null && !n.dir && Media.isImage(n.mime)) {
				png = Media.thumbnail(n.blob, 120);
				if (png != null)
					s.thumbs.put(fid, png);
			}
		}
		if (png == null)
			Wire.json(r.ex, 404, Wire.code("5", "没有缩略图"));
		else
			Wire.send(r.ex, 200, "image/png", png);
	}

	// ---- mail ----------------------------------------------------------------------------------

	private static String names(Store s, Mail m) {
		List<String> out = new ArrayList<>();
		for (String uid : m.to) {
			User u = s.users.get(uid);
			out.add(u == null ? uid : u.name);
		}
		out.addAll(m.external);
		return String.join(",", out);
	}

	private static JsonObject mailJson(Store s, Mail m, String etype, String uid) {
		JsonObject o = new JsonObject();
		User from = s.users.get(m.from);
		o.addProperty("eid", m.eid);
		o.addProperty("etype", etype);
		o.addProperty("etitle", m.title);
		o.addProperty("sender", from == null ? m.from : from.name);
		o.addProperty("receivelist", names(s, m));
		o.addProperty("readstate", "1".equals(etype) || m.readBy.contains(uid) ? "1" : "0");
		o.addProperty("sendtime", Media.time(m.time));
		o.addProperty("econtent", m.content);
		return o;
	}

	private static boolean inInbox(Mail m, String uid) {
		return m.to.contains(uid) && !m.inboxDeleted.contains(uid);
	}

	private static boolean inSent(Mail m, String uid) {
		return m.from.equals(uid) && !m.sentDeleted;
	}

	/** type "0": received, type "1": sent; newest first. */
	private JsonObject mailList(Req r, Store s) {
		User u = who(r, s);
		boolean sent = "1".equals(r.p("type", "0").trim());
		List<Mail> list = new ArrayList<>();
		for (Mail m : s.mails.values())
			if (sent ? inSent(m, u.uid) : inInbox(m, u.uid))
				list.add(m);
		list.sort(Comparator.comparingLong((Mail m) -> m.time).thenComparingLong(m -> Long.parseLong(m.eid)).reversed());
		JsonArray a = new JsonArray();
		for (Mail m : page(list, r))
			a.add(mailJson(s, m, sent ? "1" : "0", u.uid));
		JsonObject o = ok("");
		o.add("emails", a);
		return o;
	}

	/** Reading a received mail marks it read. */
	private JsonObject mailDetail(Req r, Store s) {
		User u = who(r, s);
		Mail m = s.mails.get(r.p("eid", ""));
		boolean wantSent = "1".equals(r.p("type", "0").trim());
		String etype;
		if (m != null && wantSent && inSent(m, u.uid) || m != null && !wantSent && !inInbox(m, u.uid) && inSent(m, u.uid))
			etype = "1";
		else if (m != null && inInbox(m, u.uid))
			etype = "0";
		else
			return Wire.code("1", "邮件不存在");
		if (etype.equals("0"))
			m.readBy.add(u.uid);
		JsonObject o = ok("");
		o.add("email", mailJson(s, m, etype, u.uid));
		return o;
	}

	/** The mail's attachments as a bare array of files (the app sends no identity here). */
	private JsonElement mailFiles(Req r, Store s) {
		JsonArray a = new JsonArray();
		Mail m = s.mails.get(r.p("eid", ""));
		if (m != null)
			for (String fid : m.fids) {
				Node n = s.nodes.get(fid);
				if (n != null)
					a.add(fileJson(s, n));
			}
		return a;
	}

	/** The files to attach (a folder gives the files inside it), or null if one is not readable. */
	private static List<Node> attachments(Store s, User u, List<String> fids) {
		List<Node> out = new ArrayList<>();
		for (String fid : new LinkedHashSet<>(fids)) {
			Node n = s.nodes.get(fid);
			if (!s.readable(u.uid, n))
				return null;
			for (Node x : s.subtree(n))
				if (!x.dir)
					out.add(x);
		}
		return out;
	}

	private JsonObject send(Store s, User u, Req r, List<String> to, List<String> external) {
		List<Node> files = attachments(s, u, r.all("fids[]"));
		if (files == null)
			return Wire.code("1", "附件不存在或没有权限");
		Mail m = new Mail();
		m.eid = s.nextEid();
		m.from = u.uid;
		m.title = r.p("title", "");
		m.content = r.p("content", "");
		m.time = System.currentTimeMillis();
		m.to.addAll(to);
		m.external.addAll(external);
		s.mails.put(m.eid, m);
		for (Node n : files)
			m.fids.add(s.attach(n, m).fid);
		return ok("发送成功");
	}

	private JsonObject sendInterior(Req r, Store s) {
		User u = who(r, s);
		Set<String> to = new LinkedHashSet<>();
		for (String id : r.all("usrids[]"))
			if (s.active(s.users.get(id.trim())))
				to.add(id.trim());
		if (to.isEmpty())
			return Wire.code("1", "没有有效的收件人");
		return send(s, u, r, new ArrayList<>(to), new ArrayList<>());
	}

	private JsonObject sendExternal(Req r, Store s) {
		User u = who(r, s);
		List<String> to = Store.recipients(r.p("recevers"));
		if (to.isEmpty())
			return Wire.code("1", "没有有效的收件地址");
		return send(s, u, r, new ArrayList<>(), to);
	}

	/** type "0" deletes from my received list, "1" from my sent list; all eids or none. */
	private JsonObject mailDelete(Req r, Store s) {
		User u = who(r, s);
		boolean sent = "1".equals(r.p("type", "0").trim());
		List<Mail> list = new ArrayList<>();
		for (String eid : new LinkedHashSet<>(r.all("eids[]"))) {
			Mail m = s.mails.get(eid);
			if (m == null || !(sent ? inSent(m, u.uid) : inInbox(m, u.uid)))
				return Wire.code("1", "邮件不存在");
			list.add(m);
		}
		if (list.isEmpty())
			return Wire.code("1", "没有要删除的邮件");
		for (Mail m : list)
			if (sent)
				m.sentDeleted = true;
			else
				m.inboxDeleted.add(u.uid);
		return ok("删除成功");
	}

	// ---- test control (BoxServer calls these over loopback; the app never does) ---------------

	private void admin(Req r, Store s) throws IOException {
		HttpExchange ex = r.ex;
		switch (r.path) {
		case "/__stub/ping":
			Wire.text(ex, 200, BoxServer.PING);
			return;
		case "/__stub/reset":
			reset();
			Wire.text(ex, 200, "ok");
			return;
		default:
		}
		synchronized (s) {
			switch (r.path) {
			case "/__stub/version":
				s.setVersion(num(r.p("latest"), s.latestVersion), num(r.p("isupdate"), s.minVersion), null);
				Wire.text(ex, 200, "ok");
				return;
			case "/__stub/quota": {
				Space sp = s.spaces.get(r.p("spid", ""));
				if (sp == null)
					break;
				sp.quota = Long.parseLong(r.p("bytes"));
				Wire.text(ex, 200, "ok");
				return;
			}
			case "/__stub/user": {
				User u = s.userByAccount(r.p("account", ""));
				if (u == null)
					break;
				if ("1".equals(r.p("kick"))) {
					u.oldTokens.add(u.token);
					u.token = java.util.UUID.randomUUID().toString().replace("-", "");
				}
				Wire.text(ex, 200, u.token);
				return;
			}
			case "/__stub/fid": {
				Node n = s.byPath(r.p("spid", ""), r.p("path", ""));
				if (n == null)
					break;
				Wire.text(ex, 200, n.fid);
				return;
			}
			case "/__stub/file": {
				Node n = s.byPath(r.p("spid", ""), r.p("path", ""));
				if (n == null || n.dir)
					break;
				Wire.send(ex, 200, "application/octet-stream", java.nio.file.Files.readAllBytes(n.blob.toPath()));
				return;
			}
			case "/__stub/state":
				Wire.json(ex, state(s));
				return;
			default:
			}
		}
		Wire.text(ex, 404, "not found");
	}

	/** The mail as the tests read it (the app never calls this). */
	private static JsonObject state(Store s) {
		JsonArray mail = new JsonArray();
		for (Mail m : s.mails.values()) {
			JsonObject x = new JsonObject();
			x.addProperty("title", m.title);
			x.add("to", strings(m.to));
			x.add("external", strings(m.external));
			x.add("fids", strings(m.fids));
			x.add("inboxDeleted", strings(m.inboxDeleted));
			x.addProperty("sentDeleted", m.sentDeleted);
			mail.add(x);
		}
		JsonObject o = new JsonObject();
		o.add("mail", mail);
		return o;
	}

	private static JsonArray strings(java.util.Collection<String> c) {
		JsonArray a = new JsonArray();
		for (String x : c)
			a.add(x);
		return a;
	}
}
