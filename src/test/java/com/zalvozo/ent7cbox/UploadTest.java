package com.zalvozo.ent7cbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.zalvozo.ent7cbox.activity.HomeActivity;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.activity.UpActivity;
import com.zalvozo.ent7cbox.activity.UpCatalogueActivity;
import com.zalvozo.ent7cbox.activity.UpDirectoryListViewActivity;
import com.zalvozo.ent7cbox.db.FinalDb;

import stubserver.BoxServer;

/** Uploads (J22): the chooser, the pickers, the target folder and the queue. */
public class UploadTest extends AppTest {

	@Test
	public void localFileGoesToNewFolderFromFileList() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] data = bytes(2500);
		write(new File(Environment.getExternalStorageDirectory(), "docs/report.bin"), data);
		HomeActivity home = (HomeActivity) AppHost.login("alice@example.com", "alice123");
		openSpace(home, 0);
		HomeActivity.fileFragment.getView().findViewById(R.id.up_file).performClick();
		assertTrue(AppHost.follow() instanceof UpActivity);
		assertTrue(AppHost.click(R.id.up_upfile) instanceof UpDirectoryListViewActivity);
		tapRow(R.id.dialog_save_listview, "docs");
		tapRow(R.id.dialog_save_listview, "report.bin");
		assertTrue(AppHost.click(R.id.sel_path) instanceof UpCatalogueActivity);
		AppHost.click(R.id.mk_dir);
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.edit_dialog_input)).setText("Inbox");
		dlg.findViewById(R.id.edit_dialog_username_ok).performClick();
		AppHost.follow();
		tapRow(R.id.movefile, "Inbox");
		assertTrue(AppHost.click(R.id.move_button) instanceof UpDirectoryListViewActivity);
		AppHost.click(R.id.sel_up);
		waitQueue();
		assertTrue(AppHost.top() instanceof HomeActivity);
		assertArrayEquals(data, BoxServer.fileBytes("1", "/Inbox/report.bin"));
		assertEquals("1|0", row("report.bin"));
	}

	// ---- helpers -------------------------------------------------------------------------------

	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (i * 7 + 3);
		return b;
	}

	static void write(File f, byte[] data) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
	}

	static void openSpace(HomeActivity home, int position) {
		ListView spaces = (ListView) home.findViewById(R.id.lv_apps);
		spaces.performItemClick(null, position, position);
		AppHost.follow();
	}

	/** Taps the row of the top screen's list whose texts hold this name. */
	static void tapRow(int listId, String name) {
		ListView list = (ListView) AppHost.top().findViewById(listId);
		for (int n = 0; n < list.getAdapter().getCount(); n++) {
			android.view.View v = list.getAdapter().getView(n, null, list);
			if (AppHost.texts(v).contains(name)) {
				list.performItemClick(v, n, n);
				AppHost.follow();
				return;
			}
		}
		throw new AssertionError(name + " not in " + list.getAdapter().getCount() + " rows");
	}

	/** Lets the upload service work until it stops. */
	static void waitQueue() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		for (int n = 0; n < 60 && app.isUpFile(); n++) {
			AppHost.later(2000);
			AppHost.follow();
		}
	}

	static String dump() {
		android.database.sqlite.SQLiteDatabase db = org.robolectric.util.ReflectionHelpers
				.getField(FinalDb.create(AppHost.top()), "db");
		Cursor c = db.rawQuery("select * from e_upFile", null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++)
				sb.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
			sb.append('\n');
		}
		c.close();
		return sb.toString();
	}

	/** isup|flag of the queued row with this name. */
	static String row(String name) {
		android.database.sqlite.SQLiteDatabase db = org.robolectric.util.ReflectionHelpers
				.getField(FinalDb.create(AppHost.top()), "db");
		Cursor c = db.rawQuery(
				"select isup, flag from e_upFile where filename=?", new String[] { name });
		try {
			return c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) : null;
		} finally {
			c.close();
		}
	}
}
