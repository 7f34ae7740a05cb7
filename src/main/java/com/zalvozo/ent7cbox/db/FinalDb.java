/*
 * Opens the app's SQLite database once per process and builds its tables from the TABLES list.
 * create returns the single instance, made from the application context so no activity is held.
 * DbHelper creates every table on a fresh install, and drops and recreates them all when
 * DB_VERSION rises.
 */
package com.zalvozo.ent7cbox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：整个进程共用一个打开的可写连接，从不关闭。
 * 表结构与 CheckUpdateTable 及 biz 中各 Dao 读写的列一致，升级版本时重建全部表。
 */
public class FinalDb {

	private static final String DB_NAME = "ent7cbox.db";
	/**
	 * Raising this runs onUpgrade, which deletes all stored rows. A table added to TABLES reaches
	 * existing installs only through such a raise.
	 */
	private static final int DB_VERSION = 1;

	private static final String[] TABLES = {
			// 上传队列：UpFileDao、insertUpFiles 使用的列
			"e_upFile(id INTEGER PRIMARY KEY AUTOINCREMENT, checked TEXT DEFAULT '0', userid TEXT,"
					+ " fileid TEXT, fileallreadup INTEGER, filelength INTEGER, Md5 TEXT, isup TEXT,"
					+ " flag TEXT, filename TEXT, uptime TEXT, savedir TEXT, filemime TEXT,"
					+ " fthumb INTEGER, fpid TEXT, spaceid TEXT)",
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
			"e_filelist(userid TEXT, fileid TEXT, f_pid TEXT, spid TEXT, f_time TEXT, filejson TEXT)" };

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
				// IF NOT EXISTS lets onUpgrade call this after its drops and keeps a repeated call
				// from failing.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			for (String table : TABLES) {
				// The table name is the text before the first parenthesis; for example,
				// "e_version(version INTEGER)" gives "e_version".
				db.execSQL("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf('(')));
			}
			onCreate(db);
		}
	}
}
