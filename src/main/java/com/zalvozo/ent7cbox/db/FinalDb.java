package com.zalvozo.ent7cbox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：整个进程共用一个打开的可写连接，从不关闭。
 * 表结构与 CheckUpdateTable、FileInfo 及 biz 中各 Dao 读写的列一致，升级版本时重建全部表。
 */
public class FinalDb {

	private static final String DB_NAME = "ent7cbox.db";
	private static final int DB_VERSION = 1;

	private static final String[] TABLES = {
			// 上传队列：UpFileDao、insertUpFiles 使用的列，以及旧版静态方法使用的列
			"e_upFile(id INTEGER PRIMARY KEY AUTOINCREMENT, checked TEXT DEFAULT '0', userid TEXT,"
					+ " fileid TEXT, fileallreadup INTEGER, filelength INTEGER, Md5 TEXT, isup TEXT,"
					+ " flag TEXT, filename TEXT, uptime TEXT, savedir TEXT, filemime TEXT,"
					+ " fthumb INTEGER, fpid TEXT, spaceid TEXT,"
					+ " file_id INTEGER, user_id TEXT, file_name TEXT, file_modify TEXT, file_mime TEXT,"
					+ " mediaid INTEGER, upload_id INTEGER, file_size INTEGER, file_path TEXT,"
					+ " up_size INTEGER, progress INTEGER, up_state TEXT, ispic TEXT, isshare INTEGER,"
					+ " space_id INTEGER, type TEXT)",
			// 下载队列
			"e_downFile(id INTEGER PRIMARY KEY AUTOINCREMENT, checked TEXT DEFAULT '0', userid TEXT,"
					+ " fileid TEXT, fileallreaddown INTEGER, filelength INTEGER, Md5 TEXT, isdown TEXT,"
					+ " flag TEXT, filename TEXT, downtime TEXT, savedir TEXT, filemime TEXT, fthumb TEXT)",
			// 登录用户设置
			"e_user(ent_uid TEXT, ent_utoken TEXT, username TEXT,"
					+ " password TEXT, onlywifi TEXT, msgring TEXT)",
			// 引导页记录的版本号
			"e_version(version INTEGER)",
			// 空间列表缓存
			"e_space(userid TEXT, spacejson TEXT)",
			// 文件列表缓存
			"e_filelist(userid TEXT, fileid TEXT, f_pid TEXT, spid TEXT, f_time TEXT, filejson TEXT)",
			// 自动上传
			"t_pm_userlogin(user_id TEXT, wifi TEXT, picup TEXT)",
			"t_fm_autopic(path TEXT)",
			"f_auto_picdir(id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, picdir TEXT, pnames TEXT,"
					+ " upload_id TEXT, state TEXT, isshare TEXT, space_id INTEGER)",
			"f_auto_file(userid TEXT, file_path TEXT)",
			// FileInfo 的缓存表
			"image_info(fileid TEXT, f_time TEXT, filejson TEXT, userid TEXT)",
			"catege_filelist(fileid TEXT, c_gate TEXT, f_time TEXT, filejson TEXT, userid TEXT)",
			"f_filelist(fileid TEXT, f_fid TEXT, f_time TEXT, filejson TEXT, userid TEXT)",
			"family_filelist(fileid TEXT, f_fid TEXT, f_time TEXT, filejson TEXT, userid TEXT, space_id TEXT)",
			"family_Photolist(fileid TEXT, f_fid TEXT, f_time TEXT, filejson TEXT, userid TEXT, space_id TEXT)",
			"creatshare_info(fileid TEXT, f_fid TEXT, f_time TEXT, filejson TEXT, userid TEXT)",
			"reciveshare_info(fileid TEXT, f_fid TEXT, f_time TEXT, filejson TEXT, userid TEXT)" };

	private static FinalDb finalDb;

	SQLiteDatabase db;

	private FinalDb(Context context) {
		db = new DbHelper(context).getWritableDatabase();
	}

	public static synchronized FinalDb create(Context context) {
		if (finalDb == null) {
			Context app = context.getApplicationContext();
			finalDb = new FinalDb(app != null ? app : context);
		}
		return finalDb;
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String table : TABLES) {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			for (String table : TABLES) {
				db.execSQL("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf('(')));
			}
			onCreate(db);
		}
	}
}
