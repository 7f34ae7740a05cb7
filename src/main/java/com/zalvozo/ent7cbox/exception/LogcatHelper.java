/*
 * Copies this app's logcat output into a timestamped file in a log folder. getInstance keeps one
 * helper bound to the application context. start launches a daemon thread that runs logcat and
 * streams its output into a new file until the process ends or an error stops it.
 */
package com.zalvozo.ent7cbox.exception;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试模式下把本应用的 logcat 输出保存到 外部存储/Android/data/包名/files/log/ 下
 */
public class LogcatHelper {

	private static LogcatHelper instance;
	private final File logDir;
	private Thread dumper;

	private LogcatHelper(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			// Falls back to internal storage when external storage is unavailable, so logDir
			// always has a base.
			base = context.getFilesDir();
		}
		logDir = new File(base, "log");
	}

	public static synchronized LogcatHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LogcatHelper(context.getApplicationContext() != null ? context
					.getApplicationContext() : context);
		}
		return instance;
	}

	public synchronized void start() {
		// Calling start again while a dump is running does nothing, so only one file is written at
		// a time.
		if (dumper != null && dumper.isAlive()) {
			return;
		}
		dumper = new Thread(new Runnable() {
			@Override
			public void run() {
				Process process = null;
				OutputStream out = null;
				try {
					logDir.mkdirs();
					String name = "logcat-"
							+ new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date())
							+ ".log";
					out = new FileOutputStream(new File(logDir, name));
					// 应用只能读到本应用的日志
					process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time" });
					InputStream in = process.getInputStream();
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						// Flushed after every chunk, so the file holds everything read so far if
						// the app dies.
						out.flush();
					}
				} catch (Exception e) {
					Log.e("LogcatHelper", "logcat dump failed", e);
				} finally {
					if (process != null) {
						process.destroy();
					}
					if (out != null) {
						try {
							out.close();
						} catch (Exception e) {
						}
					}
				}
			}
		}, "LogcatHelper");
		// A daemon thread, so this long-running reader never keeps the process alive.
		dumper.setDaemon(true);
		dumper.start();
	}
}
