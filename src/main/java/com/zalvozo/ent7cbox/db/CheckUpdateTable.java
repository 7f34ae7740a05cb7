/*
 * Reads and writes rows in a set of SQLite tables: an upload queue, per-user wifi and auto-upload
 * switches, auto-upload picture paths and directory mappings, a download queue, per-user space
 * JSON, cached folder listings and a single version row. Each method gets its handle from
 * FinalDb.create(context).db, runs one query or a short batch of statements, and turns cursor rows
 * into maps, string lists or single strings. Exceptions are caught inside each method, so callers
 * get a default value instead of an exception: an empty list, an empty string, 0, or null for
 * getUpFilesByType. Batch and replace-style writes run inside one transaction, so the
 * delete-then-insert pairs leave one fresh row for their key.
 */
package com.zalvozo.ent7cbox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvozo.ent7cbox.entity.DownFileEntity;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.entity.UpFile;
import com.zalvozo.ent7cbox.utils.javautil.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app更新时需要更新的sqlite数据库
 * 
 * 
 */
public class CheckUpdateTable {
	/**
	 * SQL throughout the class is built by concatenating these names, so changing one retargets
	 * every statement that uses that table.
	 */
	private static String FileTableName = "e_upFile";
	private static String UserTableName = "t_pm_userlogin";
	private static String UpPicTableName = "t_fm_autopic";
	private static String DirTableName = "f_auto_picdir";
	private static String AutoFileTableName = "f_auto_file";
	private static String downfiletable = "e_downFile";
	private static String spaceName = "e_space";
	private static String fileTable = "e_filelist";
	private static String versionTable = "e_version";

	/**
	 * Returns the upload-queue rows for one user and type, with each row turned into a map whose
	 * keys differ from the column names: f_id, f_name, f_mime, f_modify, bitmap, id, uploadId,
	 * sel_size, path, up_size, progress, up_state, ispic, isshare and spaceid. An empty result
	 * gives an empty list. Any exception, including a null type hitting type.equals, gives null.
	 */
	public static List<Map<String, Object>> getUpFilesByType(
			Context context, String uid, String type) {
		List<Map<String, Object>> list = null;
		try {
			SQLiteDatabase db = FinalDb.create(context).db;
			list = new ArrayList<Map<String, Object>>();
			String[] whereArgs = { uid, type };
			// Worked example: type "1" gives the order clause "file_modify desc", so the newest
			// rows come first. Any other type gives "file_modify ", which SQLite sorts ascending.
			String sort = "";
			if (type.equals("1")) {
				sort = "desc";
			}
			Cursor cursor = db.query(
					FileTableName,
					new String[] { "file_id", "user_id", "file_name",
							"file_modify", "file_mime", "mediaid", "id",
							"upload_id", "file_size", "file_path", "up_size",
							"progress", "up_state", "ispic", "isshare",
							"space_id" }, "user_id=? and type=?", whereArgs,
					null, null, "file_modify " + sort);
			while (cursor.moveToNext()) {
				String file_id = cursor.getString(cursor
						.getColumnIndex("file_id"));
				cursor.getString(cursor.getColumnIndex("user_id"));
				String file_name = cursor.getString(cursor
						.getColumnIndex("file_name"));
				String file_modify = cursor.getString(cursor
						.getColumnIndex("file_modify"));
				String file_mime = cursor.getString(cursor
						.getColumnIndex("file_mime"));
				String file_path = cursor.getString(cursor
						.getColumnIndex("file_path"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int upload_id = cursor.getInt(cursor
						.getColumnIndex("upload_id"));
				int mediaid = cursor.getInt(cursor.getColumnIndex("mediaid"));
				int size = cursor.getInt(cursor.getColumnIndex("file_size"));
				int up_size = cursor.getInt(cursor.getColumnIndex("up_size"));
				int progress = cursor.getInt(cursor.getColumnIndex("progress"));
				String state = cursor.getString(cursor
						.getColumnIndex("up_state"));
				String ispic = cursor.getString(cursor.getColumnIndex("ispic"));
				int isshare = cursor.getInt(cursor.getColumnIndex("isshare"));
				int spaceid = cursor.getInt(cursor.getColumnIndex("space_id"));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("f_id", file_id);
				map.put("f_mime", file_mime);
				map.put("f_name", file_name);
				map.put("f_modify", file_modify);
				// mediaid goes out as a string under "bitmap", the same key and form that
				// insertUpData and insertUpFile parse back with Integer.parseInt.
				map.put("bitmap", String.valueOf(mediaid));
				map.put("id", id);
				map.put("uploadId", upload_id);
				// file_size is exposed as "sel_size", the key that the insert methods read sizes
				// from, so a map returned here can be fed back into them.
				map.put("sel_size", size);
				map.put("path", file_path);
				map.put("up_size", up_size);
				map.put("progress", progress);
				map.put("up_state", state);
				map.put("ispic", ispic);
				map.put("isshare", isshare);
				map.put("spaceid", spaceid);
				list.add(map);
			}
			try {
				cursor.close();
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the method returns null rather than the partly filled list, so callers
			// must test for null here, unlike the other list queries.
			list = null;
		}
		return list;
	}

	/**
	 * Counts upload-queue rows for a user and type. The selected columns and the order clause do
	 * not change the count. Any exception is swallowed and 0 is returned.
	 */
	public static int getCount(Context context, String uid, String type) {
		Cursor cursor = null;
		int count = 0;
		try {
			SQLiteDatabase db = FinalDb.create(context).db;
			String[] whereArgs = { uid, type };
			String sort = "";
			String con = "";
			if (type.equals("1")) {
				sort = "desc";
			}
			cursor = db.query(
					FileTableName,
					new String[] { "file_id", "user_id", "file_name",
							"file_modify", "file_mime", "mediaid", "id",
							"upload_id", "file_size", "file_path", "up_size",
							"progress", "up_state" }, "user_id=? and type=?",
					whereArgs, null, null, "file_modify " + sort + con);
			// The loop body runs only when at least one row matched, so an empty result keeps
			// count at 0. Otherwise count becomes the cursor's total row count.
			while (cursor.moveToNext()) {
				count = cursor.getCount();
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Inserts one upload-queue row stamped with the current DataUtil date. A non-numeric fid
	 * throws at Integer.valueOf, and a missing f_name or f_mime throws at toString. In both cases
	 * the exception is swallowed and nothing is inserted. mediaid is set only when "bitmap" is
	 * present; otherwise that column keeps its table default.
	 */
	public static void insertUpData(Context context, Map<String, Object> upFile,
			String fid, String uid, String type) {
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			ContentValues values = new ContentValues();
			String datatime = DataUtil.getDate();
			values.put("file_id", Integer.valueOf(fid));
			values.put("file_modify", datatime);
			values.put("file_name", upFile.get("f_name").toString());
			values.put("user_id", uid);
			values.put("file_mime", upFile.get("f_mime").toString());
			values.put("type", type);
			if (upFile.get("bitmap") != null) {
				values.put("mediaid",
						Integer.parseInt(String.valueOf(upFile.get("bitmap"))));
			}
			db.insert(FileTableName, null, values);
		} catch (Exception e) {
		}
	}

	// insert file
	public static void insertUpFile(Context context,
			List<Map<String, Object>> upFile, String uid, String type,
			boolean isone, String ispic) {
		// One timestamp is taken before the loop, so every row in the batch gets the same
		// file_modify value. All rows either commit together or are rolled back together.
		String datatime = DataUtil.getDate();
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			db.beginTransaction();
			String sql = null;
			// The array is reused for every row. All 15 slots are reassigned before each execSQL,
			// so no value carries over from the previous row.
			Object[] values = new Object[15];
			for (int i = 0; i < upFile.size(); i++) {
				// When isone is true, every row starts in the fixed paused state and the maps need
				// no "up_state" key. When isone is false, each map must supply one, or toString
				// throws and the batch is dropped.
				String up_state = "暂停";
				if (!isone) {
					up_state = upFile.get(i).get("up_state").toString();
				}
				int mediaid = 0;
				// A missing or empty "bitmap" gives mediaid 0. A non-numeric value throws, and the
				// exception handler drops the whole batch.
				if (upFile.get(i).get("bitmap") != null
						&& !"".equals(String.valueOf(upFile.get(i).get(
								"bitmap")))) {
					mediaid = Integer.parseInt(String.valueOf(upFile.get(i)
							.get("bitmap")));
				}
				sql = "insert into "
						+ FileTableName
						+ "(file_modify,file_name,user_id,file_mime,upload_id,file_size,file_path,progress,up_size,up_state,type,mediaid,ispic,isshare,space_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				values[0] = datatime;
				values[1] = String.valueOf(upFile.get(i).get("f_name"));
				values[2] = uid;
				values[3] = String.valueOf(upFile.get(i).get("f_mime"));
				// uploadId, sel_size, progress, up_size, isshare and spaceid must all be integer
				// strings. For example, a sel_size of "3000000000" overflows int, Integer.parseInt
				// throws, and no row of the batch is kept.
				values[4] = Integer.parseInt(String.valueOf(upFile.get(i).get(
						"uploadId")));
				values[5] = Integer.parseInt(String.valueOf(upFile.get(i).get(
						"sel_size")));
				values[6] = String.valueOf(upFile.get(i).get("path").toString());
				values[7] = Integer.parseInt(String.valueOf(upFile.get(i).get(
						"progress")));
				values[8] = Integer.parseInt(String.valueOf(upFile.get(i).get(
						"up_size")));
				values[9] = up_state;
				values[10] = type;
				values[11] = mediaid;
				values[12] = ispic;
				values[13] = Integer.parseInt(String.valueOf(upFile.get(i).get(
						"isshare")));
				values[14] = Integer.parseInt(String.valueOf(upFile.get(i).get(
						"spaceid")));
				db.execSQL(sql, values);
			}
			// Without setTransactionSuccessful before endTransaction, SQLite would roll back every
			// insert made in the loop.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			// 出错时也要结束事务，否则锁一直占着
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * Sets progress and up_state on the single row whose primary key id matches. The id is bound
	 * as a string parameter. If no row matches, nothing changes and no error is reported.
	 */
	public static void updateFile(Context context, String id, int progress,
			String state) {
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			String sql = "update " + FileTableName
					+ " set progress=?,up_state=? where id=?";
			db.execSQL(sql, new Object[] { progress, state, id });
		} catch (Exception e) {
		}
	}

	/**
	 * Changes up_state on every type-0 row for all users at once, not just one user's rows.
	 */
	public static void updateState(Context context, String state) {
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			String sql = "update " + FileTableName
					+ " set up_state=? where type=0";
			db.execSQL(sql, new Object[] { state });
		} catch (Exception e) {
		}
	}

	/**
	 * 添加当前上传用户信息
	 * 
	 * @param context
	 * @param uid
	 *            用户名
	 * @param wifi
	 *            wifi开关状态
	 * @param picup
	 *            自动上传开关状态
	 */
	public static void insertUserData(Context context, String uid,
			String wifi, String picup) {
		// Adds a settings row without checking for an existing one for uid. Later changes go
		// through upPicup, which updates by user_id.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			ContentValues values = new ContentValues();
			values.put("user_id", uid);
			values.put("wifi", wifi);
			values.put("picup", picup);
			db.insert(UserTableName, null, values);
		} catch (Exception e) {
		}
	}

	/**
	 * 存储自动上传照片信息
	 * 
	 * @param context
	 * @param path
	 *            上传时图片目录
	 */
	public static void insertUpPic(Context context, String path) {
		// Records a picture path so that getUpPic can later find it by exact string match.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			ContentValues values = new ContentValues();
			values.put("path", path);
			db.insert(UpPicTableName, null, values);
		} catch (Exception e) {
		}
	}

	/**
	 * 删除自动上传图片目录记录
	 * 
	 * @param context
	 */
	public static void deletePic(Context context) {
		// Removes every recorded auto-upload path, for all users.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			String sql = "delete from " + UpPicTableName;
			db.execSQL(sql);
		} catch (Exception e) {
		}
	}

	/**
	 * 判断是否已上传过该图片
	 * 
	 * @param path
	 * @return 未上传过返回空列表
	 */
	public static List<String> getUpPic(Context context, String path) {
		// A non-empty result means the exact path was already recorded by insertUpPic. The list
		// holds one entry per matching row, so duplicate inserts show up as repeated entries. No
		// match or an error gives an empty list.
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			String[] whereArgs = { path };
			Cursor cursor = db.query(UpPicTableName, new String[] { "path" },
					"path=?", whereArgs, null, null, null);
			while (cursor.moveToNext()) {
				String picpath = cursor.getString(cursor.getColumnIndex("path"));
				list.add(picpath);
			}
			try {
				cursor.close();
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 获取自动上传文件
	 * 
	 * @param context
	 * @param uid
	 *            用户名
	 * @param upid
	 *            上传id
	 * @return 返回数据库中路径列表
	 */
	public static List<Map<String, Object>> getUplist(Context context,
			String uid, String upid) {
		// The type argument is fixed to "0", so only rows of that type are returned. Each map
		// carries only the "file_path" key.
		SQLiteDatabase db = null;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			db = FinalDb.create(context).db;
			String[] wereArgs = { uid, upid, "0" };
			Cursor cursor = db.query(FileTableName, new String[] { "file_path" },
					"user_id=? and upload_id=? and type=?", wereArgs, null, null,
					null);
			while (cursor.moveToNext()) {
				String file_path = cursor.getString(cursor
						.getColumnIndex("file_path"));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("file_path", file_path);
				list.add(map);
			}
			try {
				cursor.close();
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 更新自动上传开关与wifi开关
	 * 
	 * @param context
	 * @param uid
	 *            用户名
	 * @param wifi
	 *            wifi开关
	 * @param picup
	 *            图片自动上传开关
	 */
	public static void upPicup(Context context, String uid, String wifi,
			String picup) {
		// A null wifi leaves the stored wifi column as it is. picup is always written, so passing
		// null stores NULL. user_id is rewritten to the same value it is matched on.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			String[] wherArgs = new String[] { uid };
			ContentValues values = new ContentValues();
			values.put("user_id", uid);
			if (wifi != null) {
				values.put("wifi", wifi);
			}
			values.put("picup", picup);
			db.update(UserTableName, values, "user_id=?", wherArgs);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取当前登入用户wifi状态与自动上传状态
	 * 
	 * @param context
	 * @param uid
	 *            用户名
	 * @return 返回wifi状态与自动上传状态
	 */
	public static List<Map<String, Object>> getLogUser(Context context,
			String uid) {
		// The user id comes back under "f_uid" and not under its column name. The list has one map
		// per matching row, and it is empty when the user has no row or an error occurs.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Cursor cursor = null;
		try {
			String[] whereArgs = { uid };
			SQLiteDatabase db = FinalDb.create(context).db;
			cursor = db.query(UserTableName, new String[] { "user_id", "picup",
					"wifi" }, "user_id=?", whereArgs, null, null, null);
			while (cursor.moveToNext()) {
				String picup = cursor
						.getString(cursor.getColumnIndex("picup"));
				String user_id = cursor.getString(cursor
						.getColumnIndex("user_id"));
				String wifi = cursor.getString(cursor.getColumnIndex("wifi"));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("picup", picup);
				map.put("wifi", wifi);
				map.put("f_uid", user_id);
				list.add(map);
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 删除文件
	 * 
	 * @param context
	 * @param fid
	 *            文件id
	 */
	public static String deleteData(Context context, String fid) {
		// Deletes by the row primary key "id", not by file_id. The return value is "0" whether or
		// not a row was removed or an error was caught.
		String res = "0";
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			String sql = "delete from " + FileTableName + " where id=?";
			db.execSQL(sql, new Object[] { fid });
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 删除所有图片信息
	 * 
	 * @param context
	 * @param uid
	 *            用户名
	 */
	public static String deletePicData(Context context, String uid) {
		// Only that user's rows with ispic 1 and type 0 are removed. Other types and non-picture
		// rows stay. The return value is "0" in every case.
		String res = "0";
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			String sql = "delete from " + FileTableName
					+ " where user_id=? and ispic =1 and type=0";
			db.execSQL(sql, new Object[] { uid });
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Removes every row of the given type, for all users.
	 */
	public static void deleteAllData(Context context, String type) {
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			String[] types = { type };
			db.delete(FileTableName, "type=?", types);
		} catch (Exception e) {
		}
	}

	/**
	 * 存储相册对应关系
	 * 
	 * @param context
	 * @param uid
	 * @param fid
	 * @param fpnames
	 * @param photoPath
	 * @param state
	 *            是否被分享
	 * @param spaceid
	 *            空间id
	 */
	public static void insertPhotoPath(Context context, String uid,
			String fid, String fpnames, List<String> photoPath, String state,
			String spaceid) {
		// Replaces the user's whole directory mapping. Existing rows for uid are deleted, then one
		// row is inserted per photoPath entry, all sharing fpnames and fid. For example, three
		// directories give three rows with the same upload_id. An empty list just clears the
		// user's rows.
		try {
			SQLiteDatabase db = FinalDb.create(context).db;
			String sql = null;
			Object[] values = new Object[7];
			db.beginTransaction();
			String delSql = "delete from " + DirTableName + " where userid=?";
			db.execSQL(delSql, new Object[] { uid });
			for (int i = 0; i < photoPath.size(); i++) {
				sql = "insert into "
						+ DirTableName
						+ "(userid,picdir,pnames,upload_id,state,isshare,space_id) values (?,?,?,?,?,?,?)";
				values[0] = uid;
				values[1] = photoPath.get(i);
				values[2] = fpnames;
				values[3] = fid;
				// The state column always gets "1". The method's state parameter goes into isshare
				// instead.
				values[4] = "1";
				values[5] = state;
				values[6] = spaceid;
				db.execSQL(sql, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新图片目录对应关系
	 * 
	 * @param context
	 * @param uid
	 * @param pnames
	 * @param file_id
	 * @param isshare
	 * @param spaceid
	 */
	public static void updatePicDir(Context context, String uid,
			String pnames, String file_id, String isshare, String spaceid) {
		// The where clause matches on userid only, so every directory row of that user gets the
		// same pnames, upload_id, isshare and space_id.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			String sql = "update " + DirTableName
					+ " set pnames=?, upload_id=?,isshare =?"
					+ ",space_id=? where userid=?";
			db.execSQL(sql, new Object[] { pnames, file_id, isshare, spaceid,
					uid });
		} catch (Exception e) {
		}
	}

	/**
	 * 修改自动上传图片目录对应文件id
	 * 
	 * @param context
	 * @param uid
	 * @param photoPath
	 * @param path
	 * @param file_id
	 */
	public static void updatePicDirById(Context context, String uid,
			String uploadId, String path, String file_id, String photoPath,
			String spaceid) {
		// Rows are picked by the old uploadId and moved to file_id. The parameter named path goes
		// into pnames, and photoPath goes into picdir.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			String sql = "update " + DirTableName
					+ " set pnames=?,upload_id=?,picdir=?"
					+ ",space_id=? where userid=? and upload_id=?";
			db.execSQL(sql, new Object[] { path, file_id, photoPath, spaceid,
					uid, uploadId });
		} catch (Exception e) {
		}
	}

	/**
	 * 删除自动上传目录对应关系
	 * 
	 * @param context
	 * @param uid
	 * @param uploadid
	 */
	public static void delPicDir(Context context, String uid, String uploadid) {
		// Removes only the mapping rows for this user and upload id.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			String sql = "delete from " + DirTableName
					+ " where userid=? and upload_id=?";
			db.execSQL(sql, new Object[] { uid, uploadid });
		} catch (Exception e) {
		}
	}

	/**
	 * 查询相册目录
	 * 
	 * @param context
	 * @param uid
	 */
	public static List<Map<String, Object>> getPicDir(Context context,
			String uid) {
		// Passing null as the column list selects all columns. upload_id and isshare are read as
		// strings, while id and space_id are read as ints. In the maps they appear under the keys
		// uploadid and spaceid.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] whereArgs = new String[] { uid };
		try {
			SQLiteDatabase db = FinalDb.create(context).db;
			Cursor cursor = db.query(DirTableName, null, "userid=? ", whereArgs,
					null, null, null);
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				String pnames = cursor.getString(cursor
						.getColumnIndex("pnames"));
				String picdir = cursor.getString(cursor
						.getColumnIndex("picdir"));
				String uploadid = cursor.getString(cursor
						.getColumnIndex("upload_id"));
				String state = cursor.getString(cursor.getColumnIndex("state"));
				String isshare = cursor.getString(cursor
						.getColumnIndex("isshare"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int spaceid = cursor.getInt(cursor.getColumnIndex("space_id"));
				map.put("pnames", pnames);
				map.put("picdir", picdir);
				map.put("uploadid", uploadid);
				map.put("state", state);
				map.put("id", id);
				map.put("isshare", isshare);
				map.put("spaceid", spaceid);
				list.add(map);
			}
			try {
				cursor.close();
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Each map must hold a non-null "path". A missing one throws at toString, and the whole batch
	 * is rolled back.
	 */
	public static void insertAutoFile(Context context,
			List<Map<String, Object>> upFile, String uid) {
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			db.beginTransaction();
			String sql = null;
			Object[] values = new Object[2];
			for (int i = 0; i < upFile.size(); i++) {
				sql = "insert into " + AutoFileTableName
						+ "(userid,file_path) values (?,?)";
				values[0] = uid;
				values[1] = upFile.get(i).get("path").toString();
				db.execSQL(sql, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			// 出错时也要结束事务，否则锁一直占着
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * 获取目录下自动上传文件
	 * 
	 * @param context
	 * @param uid
	 * @return 返回路径列表
	 */
	public static List<String> getAutoFile(Context context, String uid) {
		// Returns the file paths stored by insertAutoFile for this user, in the order the cursor
		// returns them. It is empty when there are none or on error.
		List<String> list = new ArrayList<String>();
		String[] whereArgs = new String[] { uid };
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			Cursor cursor = db.query(AutoFileTableName,
					new String[] { "file_path" }, "userid=?", whereArgs, null,
					null, null);
			while (cursor.moveToNext()) {
				String dir = cursor.getString(cursor
						.getColumnIndex("file_path"));
				list.add(dir);
			}
			try {
				cursor.close();
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	// Table_Name 表名
	public long insert(Context context, String Table_Name, ContentValues values) {
		// Returns the row id from SQLiteDatabase.insert, which Android sets to -1 when the insert
		// fails without throwing. If an exception escapes, the result stays 0.
		SQLiteDatabase db = null;
		long count = 0;
		try {
			db = FinalDb.create(context).db;
			count = db.insert(Table_Name, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	// Table_Name 表名
	public int delete(Context context, String Table_Name, String where,
			String[] whereArgs) {
		// Returns the number of rows deleted. An exception leaves the result at 0, which looks the
		// same as "nothing matched".
		SQLiteDatabase db = null;
		int count = 0;
		try {
			db = FinalDb.create(context).db;
			count = db.delete(Table_Name, where, whereArgs);
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * Runs the given SQL string as is with execSQL. The statement is not restricted to deletes,
	 * and any error is swallowed.
	 */
	public void delete(Context context, String sql) {
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			db.execSQL(sql);
		} catch (Exception e) {
		}
	}

	// Table_Name 表名
	public int update(Context context, String Table_Name, ContentValues values,
			String WhereClause, String[] whereArgs) {
		// Returns the number of rows changed, or 0 when the update throws.
		SQLiteDatabase db = null;
		int count = 0;
		try {
			db = FinalDb.create(context).db;
			count = db.update(Table_Name, values, WhereClause, whereArgs);
		} catch (Exception e) {
			Log.e("e", e.getMessage());
		}
		return count;
	}

	// 根据表名查询
	public Cursor querys(String table_Name, String[] columns, String whereStr,
			String[] whereArgs, Context context, String oderby) {
		// Hands back an open cursor that the caller owns and must close. It returns null when the
		// query throws, so callers must check for null before moving the cursor.
		Cursor cursor = null;
		try {
			SQLiteDatabase db = FinalDb.create(context).db;
			cursor = db.query(table_Name, columns, whereStr, whereArgs, null,
					null, oderby);
		} catch (Exception e) {
			Log.e("e", String.valueOf(e));
		}
		return cursor;
	}

	// 根据表名和列名和列值查询
	public String querySpace(String uid, String table_Name, Context context) {
		// Reads spacejson from the first row for uid, or an empty string when none exists.
		// insertSpace keeps one row per user, so the first row is the latest stored JSON.
		SQLiteDatabase db = null;
		String spacejson = "";
		try {
			db = FinalDb.create(context).db;
			String whereStr = "userid=?";
			String[] columns = new String[] { "spacejson" };
			String[] whereArgs = new String[] { uid };
			Cursor cursor = db.query(table_Name, columns, whereStr, whereArgs,
					null, null, null);
			if (cursor.moveToNext()) {
				spacejson = cursor.getString(cursor.getColumnIndex("spacejson"));
			}
			cursor.close();
		} catch (Exception e) {
		}
		return spacejson;
	}

	// 存储用户空间数据
	public void insertSpace(String uid, String json, Context context) {
		// The delete and the insert run in one transaction, so after a successful call exactly one
		// row holds this user's JSON.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			db.beginTransaction();
			String delsql = "delete from " + spaceName + " where userid=?";
			Object[] delvalues = { uid };
			String sql = "insert into " + spaceName
					+ "(userid,spacejson) values (?,?)";
			Object[] values = { uid, json };
			db.execSQL(delsql, delvalues);
			db.execSQL(sql, values);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("e", e.getMessage());
		}
	}

	/**
	 * 
	 * @param uid
	 * @param fid
	 * @param spid
	 * @param json
	 * @param context
	 */
	public void insertFileList(String uid, String fid, String spid,
			String json, Context context) {
		// Replace-style write keyed by fid, uid and spid. The same fid is stored in both fileid
		// and f_pid, and f_time gets the current DataUtil date.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			db.beginTransaction();
			String delsql = "delete from " + fileTable
					+ " where fileid=? and userid=? and spid=?";
			String[] whereArgs = { fid, uid, spid };
			String sql = "insert into " + fileTable
					+ "(userid,fileid,f_pid,spid,f_time,filejson) values (?,?,?,?,?,?)";
			// The bind order must follow the column list: userid, fileid, f_pid, spid, f_time,
			// filejson.
			Object[] values = { uid, fid, fid, spid, DataUtil.getDate(), json };
			db.execSQL(delsql, whereArgs);
			db.execSQL(sql, values);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("e", e.getMessage());
		}
	}

	/**
	 * 查询fid该目录下文件
	 * 
	 * @param f_fid
	 * @param uid
	 * @param spid
	 * @param table_Name
	 * @param context
	 */
	public String query(String f_fid, String uid, String spid,
			String table_Name, Context context) {
		// Uses the same three keys as insertFileList, so with that table it returns the JSON last
		// stored for the folder. With no match or an error it returns an empty string.
		SQLiteDatabase db = null;
		String filejson = "";
		try {
			db = FinalDb.create(context).db;
			String whereStr = "fileid=? and userid=? and spid=?";
			String[] columns = new String[] { "filejson" };
			String[] whereArgs = new String[] { f_fid, uid, spid };
			Cursor cursor = db.query(table_Name, columns, whereStr, whereArgs,
					null, null, null);
			if (cursor.moveToNext()) {
				filejson = cursor.getString(cursor.getColumnIndex("filejson"));
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return filejson;
	}

	/**
	 * 根据表名和列名和列值查询文件数据
	 * 
	 * @param f_fid
	 * @param uid
	 * @param table_Name
	 * @param context
	 */
	public String query(String f_fid, String uid, String table_Name,
			Context context) {
		// Ignores spid. When several spaces hold the same fileid for the user, there is no ORDER
		// BY, so SQLite decides which row's JSON is returned.
		SQLiteDatabase db = null;
		String filejson = "";
		try {
			db = FinalDb.create(context).db;
			String whereStr = "fileid=? and userid=?";
			String[] columns = new String[] { "filejson" };
			String[] whereArgs = new String[] { f_fid, uid };
			Cursor cursor = db.query(table_Name, columns, whereStr, whereArgs,
					null, null, null);
			if (cursor.moveToNext()) {
				filejson = cursor.getString(cursor.getColumnIndex("filejson"));
			}
			cursor.close();
		} catch (Exception e) {
		}
		return filejson;
	}

	/**
	 * 查询fid该目录下文件
	 * 
	 * @param f_fid
	 * @param uid
	 * @param table_Name
	 * @param context
	 * @param catege
	 */
	public String querycatege(String f_fid, String uid, String table_Name,
			Context context, String catege) {
		// Same lookup as the two-key query, narrowed by the c_gate column, which the caller names
		// with the catege argument.
		SQLiteDatabase db = null;
		String filejson = "";
		try {
			db = FinalDb.create(context).db;
			String whereStr = "fileid=? and userid=? and c_gate=?";
			String[] columns = new String[] { "filejson" };
			String[] whereArgs = new String[] { f_fid, uid, catege };
			Cursor cursor = db.query(table_Name, columns, whereStr, whereArgs,
					null, null, null);
			if (cursor.moveToNext()) {
				filejson = cursor.getString(cursor.getColumnIndex("filejson"));
			}
			cursor.close();
		} catch (Exception e) {
		}
		return filejson;
	}

	public String queryFamily(String f_fid, String uid, String table_Name,
			Context context, String spaceId) {
		// Narrows by a space_id column rather than spid, so it only works on tables that have that
		// column. Otherwise the query throws and an empty string is returned.
		SQLiteDatabase db = null;
		String filejson = "";
		try {
			db = FinalDb.create(context).db;
			String whereStr = "fileid=? and userid=? and space_id=?";
			String[] columns = new String[] { "filejson" };
			String[] whereArgs = new String[] { f_fid, uid, spaceId };
			Cursor cursor = db.query(table_Name, columns, whereStr, whereArgs,
					null, null, null);
			if (cursor.moveToNext()) {
				filejson = cursor.getString(cursor.getColumnIndex("filejson"));
			}
			cursor.close();
		} catch (Exception e) {
		}
		return filejson;
	}

	// 根据表名和列名和列值查询文件数据
	public String queryfid(String fid, String uid, String table_Name,
			Context context) {
		// Returns the f_fid column of the first row for fid and uid, or an empty string when none
		// matches or the query fails.
		SQLiteDatabase db = null;
		String fFid = "";
		try {
			db = FinalDb.create(context).db;
			String whereStr = "fileid=? and userid=?";
			String[] columns = new String[] { "f_fid" };
			String[] whereArgs = new String[] { fid, uid };
			Cursor cursor = db.query(table_Name, columns, whereStr, whereArgs,
					null, null, null);
			if (cursor.moveToNext()) {
				fFid = cursor.getString(cursor.getColumnIndex("f_fid"));
			}
			cursor.close();
		} catch (Exception e) {
		}
		return fFid;
	}

	/**
	 * Builds one row per map. The checked, fileallreadup, isup and flag columns start as "0", and
	 * uptime is taken separately for each row. Every row commits together or not at all.
	 */
	public void insertUpFiles(Context context,
			List<Map<String, Object>> upFile, String uid) {
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			db.beginTransaction();
			String sql = null;
			Object[] values = new Object[13];
			for (int i = 0; i < upFile.size(); i++) {
				int mediaid = 0;
				String datatime = DataUtil.getDate();
				if (upFile.get(i).get("bitmap") != null
						&& !"".equals(String.valueOf(upFile.get(i).get(
								"bitmap")))) {
					mediaid = Integer.parseInt(String.valueOf(upFile.get(i)
							.get("bitmap")));
				}
				sql = "insert into "
						+ FileTableName
						+ "(checked,userid,fileallreadup,filelength,filename,isup,uptime,savedir,fthumb,flag,filemime,fpid,spaceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
				values[0] = "0";
				values[1] = uid;
				values[2] = "0";
				// The size is parsed as a long here, so values beyond the int range are accepted,
				// unlike in insertUpFile.
				values[3] = Long.parseLong(String.valueOf(upFile.get(i).get(
						"sel_size")));
				values[4] = String.valueOf(upFile.get(i).get("f_name"));
				values[5] = "0";
				values[6] = datatime;
				values[7] = String.valueOf(upFile.get(i).get("path").toString());
				values[8] = mediaid;
				values[9] = "0";
				values[10] = String.valueOf(upFile.get(i).get("f_mime"));
				values[11] = Integer.parseInt(String.valueOf(upFile.get(i).get(
						"uploadId")));
				values[12] = Integer.parseInt(String.valueOf(upFile.get(i).get(
						"spaceid")));
				// uploadId is stored in fpid and spaceid in spaceid. Both must be integer strings,
				// or the batch is rolled back.
				db.execSQL(sql, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			// 出错时也要结束事务，否则锁一直占着
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			e.printStackTrace();
			Log.e("e", e.getMessage());
		}
	}

	// 批量删除数据
	public void deleteUpFiles(Context context, List<UpFile> list, String uid) {
		// Deletes each entry by its getId value, limited to this uid, with all deletes in one
		// transaction.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			db.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				String sql = "delete from " + FileTableName
						+ " where userid=? and id=?";
				db.execSQL(sql, new Object[] { uid, list.get(i).getId() });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
		}
	}

	// 插入下载数据
	public void insertDownFileInfo(Context context, List<FileBean> list,
			String uid,String savedir) {
		// Every FileBean becomes one download row with checked, isdown and flag set to "0",
		// fileallreaddown set to 0 and Md5 empty. All rows share the savedir argument, and each
		// row gets its own date.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			db.beginTransaction();
			String sql = null;
			Object[] values =new Object[13];
			for (int i = 0; i < list.size(); i++) {
				String datatime = DataUtil.getDate();
				sql = "insert into "
						+ downfiletable
						+ "(checked,userid,fileid,fileallreaddown,filelength,Md5,isdown,flag,filename,downtime,savedir,filemime,fthumb) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
				values[0]="0";
				values[1]=uid;
				values[2]=list.get(i).getFid();
				values[3]=0;
				values[4]=list.get(i).getFsize();
				values[5]="";
				values[6]="0";
				values[7]="0";
				values[8]=list.get(i).getFname();
				values[9]=datatime;
				values[10]=savedir;
				values[11]=list.get(i).getFmime();
				values[12]=list.get(i).getFthumb();
				db.execSQL(sql, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
		}
	}

	// 批量删除下载数据
	public void DeleteDownFileInfo(Context context, List<DownFileEntity> list,
			String uid) {
		// Removes one download row per entity by id, limited to this uid. All deletes run in one
		// transaction.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			db.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				String sql = "delete from "+downfiletable+" where userid=? and id=?";
				db.execSQL(sql, new Object[] { uid, list.get(i).getId() });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
		}
	}

	// 获取当前版本
	public int queryVersion(Context context) {
		// Returns the version from the first row, or 0 when the table is empty or the query fails.
		// insertVersion keeps a single row, so this is the last stored code.
		Cursor cursor = null;
		int version = 0;
		try {
			SQLiteDatabase db = FinalDb.create(context).db;
			String[] columns = new String[] { "version" };
			cursor = db
					.query(versionTable, columns, null, null, null, null, null);
			if (cursor.moveToNext()) {
				version = cursor.getInt(cursor.getColumnIndex("version"));
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return version;
	}

	// 插入版本号
	public void insertVersion(Context context, String code) {
		// Clears the table and then inserts the code inside one transaction, so after success
		// exactly one version row exists. The code is bound as a string, and queryVersion reads it
		// back with getInt.
		SQLiteDatabase db = null;
		try {
			db = FinalDb.create(context).db;
			db.beginTransaction();
			String delsql = "delete from " + versionTable;
			String sql = "insert into " + versionTable
					+ "(version) values (?)";
			Object[] values = { code };
			db.execSQL(delsql);
			db.execSQL(sql, values);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("e", e.getMessage());
		}
	}

}
