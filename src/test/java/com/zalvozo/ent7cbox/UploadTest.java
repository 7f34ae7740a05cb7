/*
 * Robolectric tests that drive the app's upload screens and upload queue against the BoxServer
 * stub, then check what the server stored and the isup|flag pair in the app's e_upFile table.
 * Before each test, mountCard gives a new empty external storage folder; ejectCard deletes it and
 * clears the fake media store rows, so files and media rows never carry over between tests. A test
 * logs in through AppHost and either taps through the pickers or queues files directly with
 * queue(). It then starts the upload service, and waitQueue polls until MyApplication.isUpFile
 * turns false. The last test skips the UI and calls NdsSDK's split upload in order: check for an
 * s_name, PUT the chunks, commit.
 */
package com.zalvozo.ent7cbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zalvozo.ent7cbox.activity.HomeActivity;
import com.zalvozo.ent7cbox.activity.ImageUpActivity;
import com.zalvozo.ent7cbox.activity.UpImageListActivity;
import com.zalvozo.ent7cbox.activity.UpSelecActivity;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.biz.TransportDao;
import com.zalvozo.ent7cbox.biz.UpFileDao;
import com.zalvozo.ent7cbox.utils.androidutil.MediaUtil;
import com.zalvozo.ent7cbox.activity.UpActivity;
import com.zalvozo.ent7cbox.activity.UpCatalogueActivity;
import com.zalvozo.ent7cbox.activity.UpDirectoryListViewActivity;
import com.zalvozo.ent7cbox.db.FinalDb;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.https.NdsSDK;

import stubserver.BoxServer;

/** Uploads (J22): the chooser, the pickers, the target folder and the queue; the SDK's chunked upload (J28). */
public class UploadTest extends AppTest {
	/**
	 * The external storage folder of the running test, set anew by mountCard; the SDK test writes
	 * into it directly rather than through Environment.
	 */
	File sdcard;

	/**
	 * A mounted card in the home folder: the media search skips paths holding "tmp" or "cache",
	 * as Robolectric's own storage does, and a checkout may lie under /tmp.
	 */
	@Before
	public void mountCard() throws Exception {
		// createTempDirectory adds a random suffix to the "sdcard" prefix, so each test gets its
		// own empty folder even if an earlier one was left behind.
		sdcard = Files.createTempDirectory(Paths.get(System.getProperty("user.home")), "sdcard").toFile();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		// Both calls are needed: the directory makes Environment.getExternalStorageDirectory
		// return this folder, and the state lets the app treat the card as present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void ejectCard() throws Exception {
		// Clearing rows also makes the next test's first Media.add register the provider again,
		// because add registers it only while rows is empty.
		Media.rows.clear();
		try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(sdcard.toPath())) {
			// Reverse path order puts every file before the folder that holds it, because
			// File.delete leaves a non-empty folder in place.
			all.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}

	@Test
	public void localFileGoesToNewFolderFromFileList() throws Exception {
		// 2500 bytes of the non-repeating-per-256 pattern from bytes(), so a dropped, doubled or
		// reordered block fails assertArrayEquals.
		byte[] data = bytes(2500);
		write(new File(Environment.getExternalStorageDirectory(), "docs/report.bin"), data);
		HomeActivity home = (HomeActivity) AppHost.login("alice@example.com", "alice123");
		openSpace(home, 0);
		HomeActivity.fileFragment.getView().findViewById(R.id.up_file).performClick();
		assertTrue(AppHost.follow() instanceof UpActivity);
		// up_upfile opens the local file browser, which starts at the card's root and lists docs.
		assertTrue(AppHost.click(R.id.up_upfile) instanceof UpDirectoryListViewActivity);
		tapRow(R.id.dialog_save_listview, "docs");
		AppHost.top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
		AppHost.follow(); // a volume key is no Back: docs stays shown
		tapRow(R.id.dialog_save_listview, "report.bin");
		AppHost.back(); // with a file ticked, Back goes up to the root at once
		tapRow(R.id.dialog_save_listview, "docs");
		tapRow(R.id.dialog_save_listview, "report.bin");
		// sel_path opens the folder chooser for the space's folders, where Projects is tapped and
		// Inbox is created inside it.
		assertTrue(AppHost.click(R.id.sel_path) instanceof UpCatalogueActivity);
		tapRow(R.id.movefile, "Projects");
		AppHost.click(R.id.mk_dir);
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.edit_dialog_input)).setText("Inbox");
		dlg.findViewById(R.id.edit_dialog_username_ok).performClick();
		AppHost.follow();
		tapRow(R.id.movefile, "Inbox");
		AppHost.back(); // up to Projects: the list, the label and the answer follow
		assertTrue(AppHost.click(R.id.move_button) instanceof UpDirectoryListViewActivity);
		// After going back up from Inbox, move_button answers with Projects, and the browser's
		// label shows that path.
		assertEquals("/My Files/Projects", ((android.widget.TextView) AppHost.top().findViewById(R.id.sel_path)).getText().toString());
		AppHost.click(R.id.sel_up);
		waitQueue();
		assertTrue(AppHost.top() instanceof HomeActivity);
		// The file lands in Projects of space 1, not in the newly made Inbox, which proves the
		// answer followed the Back step.
		assertArrayEquals(data, BoxServer.fileBytes("1", "/Projects/report.bin"));
		// The first character of row's "isup|flag" is isup; it reads 1 once the row has been sent.
		assertEquals("1", row("report.bin").substring(0, 1));
	}

	@Test
	public void photosAndVideoFromTransferTab() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		byte[] photo = bytes(900), clip = bytes(1700);
		// write returns its file, so the file is created and entered in the media store in one
		// step; the first add also registers the provider.
		Media.add(Media.IMAGES, write(new File(ext, "DCIM/Camera/beach.jpg"), photo));
		Media.add(Media.VIDEO, write(new File(ext, "Movies/clip.mp4"), clip));
		for (int n = 0; n < 32; n++) { // 32 more videos, of two times in turn: the sort by time holds
			File v = write(new File(ext, "Movies/v" + n + ".mp4"), photo);
			// n % 2 alternates the dates: n=0 gets 1700000000000, n=1 gets 86400000 ms (one day)
			// later, so the 32 files form two groups of 16 with equal times.
			v.setLastModified(1700000000000L + n % 2 * 86400000L);
			Media.add(Media.VIDEO, v);
		}
		AppHost.login("alice@example.com", "alice123");
		AppHost.click(R.id.filetran);
		// photos: the album grid, then the album's pictures
		assertTrue(AppHost.click(R.id.transport_up_file) instanceof UpActivity);
		assertTrue(AppHost.click(R.id.up_uppic) instanceof ImageUpActivity);
		GridView albums = (GridView) AppHost.top().findViewById(R.id.imagefload_gridview);
		// The album cell shows the picture's folder name with its count; beach.jpg is the only
		// image, hence "(1)".
		assertEquals("Camera(1)", AppHost.texts(albums.getAdapter().getView(0, null, albums)).trim());
		albums.performItemClick(null, 0, 0);
		assertTrue(AppHost.follow() instanceof UpImageListActivity);
		GridView pictures = (GridView) AppHost.top().findViewById(R.id.imagelist_gridview);
		// Position 0 is beach.jpg, the album's only picture.
		pictures.performItemClick(null, 0, 0);
		AppHost.click(R.id.sel_up);
		waitQueue();
		assertTrue(AppHost.top() instanceof HomeActivity);
		// Nothing chose a folder in this flow, so the picture goes to the root of space 1.
		assertArrayEquals(photo, BoxServer.fileBytes("1", "/beach.jpg"));
		// video, from the media store
		AppHost.click(R.id.transport_up_file);
		assertTrue(AppHost.click(R.id.up_upmed) instanceof UpSelecActivity);
		// clip.mp4 has to be found among 33 video rows by its text, not by its position.
		tapRow(R.id.selfile_listView, "clip.mp4");
		AppHost.click(R.id.sel_up);
		waitQueue();
		assertArrayEquals(clip, BoxServer.fileBytes("1", "/clip.mp4"));
		// row gives "isup|flag", so substring(0, 2) of the first row is "1|"; adding the second
		// row's isup gives "1|1" when both were sent.
		assertEquals("1|1", row("beach.jpg").substring(0, 2) + row("clip.mp4").substring(0, 1));
	}

	@Test
	public void verifyRefusalsShowTheirLabels() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		File quota = write(new File(ext, "quota.bin"), bytes(5000));
		File lost = write(new File(ext, "lost.txt"), bytes(10));
		byte[] okData = bytes(20);
		File ok = write(new File(ext, "ok.txt"), okData);
		AppHost.login("alice@example.com", "alice123");
		AppHost.click(R.id.filetran);
		// Space 1's quota drops to 1, so the 5000-byte file cannot fit, and the server's check
		// refuses it.
		BoxServer.setSpaceQuota("1", 1);
		queue("1", "0", quota); // code 3: no room
		queue("1", "999", lost); // code 5: no such folder
		queue("11", "0", ok); // code 0: sent
		startQueue();
		// The transfer tab lists the in-progress group (two rows that failed) before the completed
		// group (one row); each failed row shows the label the app gives to its refusal code.
		assertEquals("正在上传(2) quota.bin 文件大小超过1G|lost.txt 空间不足|上传完成(1) ok.txt 上传完成", shown());
		assertArrayEquals(okData, BoxServer.fileBytes("11", "/ok.txt"));
		assertEquals(null, BoxServer.fileBytes("1", "/quota.bin"));
		// code 7 (a space she is not in): every pending row gets 11 and the queue stops
		queue("2", "0", write(new File(ext, "far.txt"), bytes(30)));
		// Failed rows stay pending, so restarting the queue checks quota.bin and lost.txt again
		// along with far.txt, and all three end with the same label.
		startQueue();
		assertEquals("正在上传(3) quota.bin 目标文件夹不存在|lost.txt 目标文件夹不存在|far.txt 目标文件夹不存在|"
				+ "上传完成(1) ok.txt 上传完成", shown());
		// code 2 (logged in elsewhere), for each row in turn when the queue is started again
		BoxServer.kickSession("alice@example.com");
		startQueue();
		assertEquals("正在上传(3) quota.bin 文件名过长|lost.txt 文件名过长|far.txt 文件名过长|上传完成(1) ok.txt 上传完成",
				shown());
		// far.txt was never stored, neither on the refusal nor on the retry after the kick.
		assertEquals(null, BoxServer.fileBytes("2", "/far.txt"));
	}

	@Test
	public void queueStatesAndNothingSelected() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		File empty = write(new File(ext, "empty.txt"), new byte[0]);
		byte[] one = bytes(40), two = bytes(50);
		write(new File(ext, "one.txt"), one);
		write(new File(ext, "two.txt"), two);
		AppHost.login("alice@example.com", "alice123");
		// nothing selected: upload asks for a choice, cancel leaves
		AppHost.click(R.id.filetran);
		AppHost.click(R.id.transport_up_file);
		AppHost.click(R.id.up_upfile);
		// With nothing ticked, upload shows a toast and the browser stays open.
		AppHost.click(R.id.sel_up);
		assertEquals("请选中要上传的文件", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.top() instanceof UpDirectoryListViewActivity);
		// cancel with a selection clears it, without one it leaves
		tapRow(R.id.dialog_save_listview, "one.txt");
		// Cancel with a row ticked clears the tick but keeps the browser; the upload attempt that
		// follows proves the selection is gone.
		assertTrue(AppHost.click(R.id.sel_canl) instanceof UpDirectoryListViewActivity);
		AppHost.click(R.id.sel_up);
		assertEquals("请选中要上传的文件", ShadowToast.getTextOfLatestToast());
		// A second cancel, with nothing ticked, leaves for the chooser.
		assertTrue(AppHost.click(R.id.sel_canl) instanceof UpActivity);
		AppHost.click(R.id.up_upmed);
		AppHost.click(R.id.sel_up);
		assertEquals("请选中要上传的文件", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.click(R.id.sel_canl) instanceof UpActivity);
		assertTrue(AppHost.back() instanceof HomeActivity);
		// queued rows wait, then go oldest first; an empty file is never sent
		queue("1", "0", empty, new File(ext, "one.txt"), new File(ext, "two.txt"));
		// Queueing alone sends nothing: every row starts at isup 0 and flag 0.
		assertEquals("0|0 0|0 0|0", row("empty.txt") + " " + row("one.txt") + " " + row("two.txt"));
		startQueue();
		// Completed rows are listed newest first, so two.txt sits above one.txt; the fid
		// comparison below checks the order in which they were sent.
		assertEquals("正在上传(1) empty.txt 无法上传空文件|上传完成(2) two.txt 上传完成|one.txt 上传完成", shown());
		assertEquals(null, BoxServer.fileBytes("1", "/empty.txt"));
		assertArrayEquals(one, BoxServer.fileBytes("1", "/one.txt"));
		assertArrayEquals(two, BoxServer.fileBytes("1", "/two.txt"));
		assertTrue(Long.parseLong(BoxServer.fid("1", "/one.txt")) < Long.parseLong(BoxServer.fid("1", "/two.txt")));
		// The refused empty file keeps isup 0, while its flag moves from 0 to 10.
		assertEquals("0|10", row("empty.txt"));
	}

	/** J28: the SDK's chunked upload (check, 1 KB chunks, commit), then getFileInfo of the file it made. */
	@Test
	public void chunkedUploadThroughTheSdk() throws Exception {
		String uid = "10001", token = BoxServer.token("alice@example.com");
		byte[] data = bytes(2500);
		File f = write(new File(sdcard, "big.bin"), data);
		NdsSDK sdk = new NdsSDK();
		// The check reply's s_name names the server-side upload that the chunks and the commit
		// must quote.
		String sname = JsonParser.parseString(sdk.uploadCheckNewto(token, uid, "2500", "1", "1")).getAsJsonObject()
				.get("s_name").getAsString();
		for (long start = 0; start < data.length; start += 1250) // two chunks, inclusive ranges
			NdsSDK.uploadNew(uid, token, new FileInputStream(f), start, start + 1249, sname, "1");
		// The commit turns the s_name bytes into big.bin at the root of space 1, which the
		// following fileBytes and fid calls look up.
		sdk.uploadCommit(uid, token, "0", "big.bin", sname, "1", "1");
		assertArrayEquals(data, BoxServer.fileBytes("1", "/big.bin"));
		String fid = BoxServer.fid("1", "/big.bin");
		FileBean info = new Gson().fromJson(sdk.getFileInfo(fid), FileBean.class);
		// fpid 0 confirms that the committed file sits at the space's root, and fsize matches the
		// 2500 bytes sent.
		assertEquals(fid + " big.bin 2500 1 0", info.getFid() + " " + info.getFname() + " " + info.getFsize() + " "
				+ info.getSpid() + " " + info.getFpid());
	}

	// ---- helpers -------------------------------------------------------------------------------

	static byte[] bytes(int n) {
		// Byte i is (i * 7 + 3) mod 256: i=0 gives 3, i=1 gives 10, i=37 gives 262, stored as 6.
		// Since 7 is odd, the pattern repeats only every 256 bytes.
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (i * 7 + 3);
		return b;
	}

	static File write(File f, byte[] data) throws Exception {
		// Parent folders are made first so that nested paths such as DCIM/Camera can be written on
		// an empty card.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	/** The device's media store: rows of _id and _data per kind, answered to any projection. */
	public static class Media extends ContentProvider {
		/**
		 * These two content URIs are the keys of rows, so the app's image and video queries each
		 * reach their own list.
		 */
		static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		static final Uri VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		/**
		 * Static, because Robolectric builds the provider instance itself; every instance answers
		 * from this one map.
		 */
		static final Map<Uri, List<File>> rows = new HashMap<>();

		static void add(Uri kind, File f) {
			// Registers under the "media" authority, which the MediaStore URIs use, so the app's
			// resolver queries land on this provider.
			if (rows.isEmpty())
				Robolectric.setupContentProvider(Media.class, "media");
			rows.computeIfAbsent(kind, k -> new ArrayList<>()).add(f);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes exactly the columns the caller asked for, in its order; the
			// selection text and the sort order are ignored.
			MatrixCursor c = new MatrixCursor(projection);
			List<File> files = rows.getOrDefault(uri, new ArrayList<>());
			for (int i = 0; i < files.size(); i++) {
				File f = files.get(i);
				// When selection args are given, only args[0] is compared, and only with the
				// absolute path, so a lookup by path returns at most the matching file.
				if (args != null && !args[0].equals(f.getAbsolutePath()))
					continue;
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					String col = projection[k];
					// _id is the 1-based list position, _data the absolute path and _size the
					// length; any other requested column gets the file name.
					row[k] = "_id".equals(col) ? (Object) (i + 1) : "_data".equals(col) ? f.getAbsolutePath()
							: "_size".equals(col) ? (Object) f.length() : f.getName();
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void openSpace(HomeActivity home, int position) {
		ListView spaces = (ListView) home.findViewById(R.id.lv_apps);
		// The position is passed as the item id as well.
		spaces.performItemClick(null, position, position);
		AppHost.follow();
	}

	/** Taps the row of the top screen's list whose texts hold this name. */
	static void tapRow(int listId, String name) {
		ListView list = (ListView) AppHost.top().findViewById(listId);
		for (int n = 0; n < list.getAdapter().getCount(); n++) {
			// Each row view is built fresh with no convertView so its texts can be read; that
			// fresh view is the one passed to performItemClick.
			android.view.View v = list.getAdapter().getView(n, null, list);
			if (AppHost.texts(v).contains(name)) {
				list.performItemClick(v, n, n);
				AppHost.follow();
				return;
			}
		}
		// The message gives the row count, which tells an empty list apart from a name that is
		// missing.
		throw new AssertionError(name + " not in " + list.getAdapter().getCount() + " rows");
	}

	/** Queues local files for a folder of a space, as the pickers do. */
	static void queue(String spid, String fpid, File... files) {
		Activity a = AppHost.top();
		List<Map<String, Object>> list = new ArrayList<>();
		for (File f : files)
			list.add(MediaUtil.getFileMap(a, f, "0", fpid, "0", spid));
		// Rows are stored under the logged-in uid; if no one is logged in, uid() gives the empty
		// string.
		new UpFileDao(a).addUpFiles(list, uid());
	}

	static String uid() {
		// Reads the uid that login saved in the "entuserInfo" preferences, or the empty string if
		// no uid is stored.
		return AppHost.top().getSharedPreferences("entuserInfo", 0).getString("ent_uid", "");
	}

	/** Starts the queue as the pickers do, and waits until it stops. */
	static void startQueue() {
		((MyApplication) RuntimeEnvironment.getApplication()).setUpFile(true);
		// The flag is raised before the service starts so that waitQueue, which loops only while
		// isUpFile is true, cannot return before the service has begun.
		new TransportDao(AppHost.top(), uid()).startUpservice();
		waitQueue();
	}

	/** Name and state of each row of the transfer tab's upload list. */
	static String shown() {
		HomeActivity home = (HomeActivity) AppHost.top();
		ListView list = (ListView) home.upFileFragment.getView().findViewById(R.id.lv_apps);
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < list.getAdapter().getCount(); n++) {
			// Each row's texts are flattened onto one line and the rows are joined with "|", as
			// the expected strings in the tests show.
			String t = AppHost.texts(list.getAdapter().getView(n, null, list)).trim().replace('\n', ' ');
			sb.append(sb.length() > 0 ? "|" : "").append(t);
		}
		return sb.toString();
	}

	/** Lets the upload service work until it stops. */
	static void waitQueue() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// At most 60 rounds of later(2000) and follow; if the queue is still running after that,
		// this returns anyway and the caller's assertions fail.
		for (int n = 0; n < 60 && app.isUpFile(); n++) {
			AppHost.later(2000);
			AppHost.follow();
		}
	}

	/** isup|flag of the queued row with this name. */
	static String row(String name) {
		android.database.sqlite.SQLiteDatabase db = org.robolectric.util.ReflectionHelpers
				.getField(FinalDb.create(AppHost.top()), "db");
		Cursor c = db.rawQuery(
				"select isup, flag from e_upFile where filename=?", new String[] { name });
		try {
			// Returns null when no row has this file name; with several rows of the same name,
			// only the first one counts.
			return c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) : null;
		} finally {
			c.close();
		}
	}
}
