/*
 * Wires click handlers for the popup menus shown over HomeActivity's file list. These are a
 * per-item menu (share, move, rename, delete, more, download, copy), a role-limited item menu, a
 * transfer-list title menu and a home title menu (sort, edit, new folder). Each menu method
 * records the chosen item's position, list and ids in this instance and in static DonwFile fields.
 * The handlers read those values only when clicked, and then hand the actual work to HomeActivity
 * methods, dialogs or other activities. Each of the three constructors fills a different set of
 * fields, so the constructor used decides which values the later menu calls find set.
 */
package com.zalvozo.ent7cbox.biz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.activity.DirectoryListViewActivity;
import com.zalvozo.ent7cbox.activity.DownFileEditorActivity;
import com.zalvozo.ent7cbox.activity.FileMoveActivity;
import com.zalvozo.ent7cbox.activity.HomeActivity;
import com.zalvozo.ent7cbox.activity.HomeEditerActivity;
import com.zalvozo.ent7cbox.activity.SubSpaceActivity;
import com.zalvozo.ent7cbox.activity.TrantsEditorActivity;
import com.zalvozo.ent7cbox.adapter.HomeListAdapter;
import com.zalvozo.ent7cbox.app.MyApplication;
import com.zalvozo.ent7cbox.entity.DonwFile;
import com.zalvozo.ent7cbox.entity.FileBean;
import com.zalvozo.ent7cbox.entity.base.BaseBean;
import com.zalvozo.ent7cbox.https.NdsSDK;
import com.zalvozo.ent7cbox.utils.androidutil.IntentUtil;
import com.zalvozo.ent7cbox.utils.androidutil.NetConnection;
import com.zalvozo.ent7cbox.utils.androidutil.ShowDialog;
import com.zalvozo.ent7cbox.widget.MoreMenuDialog;
import com.zalvozo.ent7cbox.widget.MoreMenuDialog1;
import com.zalvozo.ent7cbox.widget.ShowDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * One instance can serve several menu calls in turn; each call overwrites the item fields below,
 * and the static dialog and button fields are shared by every instance.
 */
public class MenuCtrDao {
	private HomeActivity activity;
	PopupWindow mPopupWindows;
	FrameLayout copy, down, f_remove, f_rename, f_share, fa_more;

	private TransportDao transportDao;
	/**
	 * Read by the transfer title menu: 0 starts the chosen service, any other value stops it.
	 */
	private int isstart;
	/**
	 * Selects the service pair in transtitileCtrl: 1 uses the up service and TrantsEditorActivity,
	 * any other value uses the down service and DownFileEditorActivity.
	 */
	private int current;
	private FileBean bean;
	private String fileid;
	private String fname;
	private String fsize;
	/**
	 * Parent id (getFpid) of the item last bound; passed to FileMoveActivity and the more-menu
	 * dialogs.
	 */
	private String currents;
	private String role;
	private String uid;
	private String token;
	private String utype;
	private String fpid;
	private String fpids;
	private String fpnames;
	/**
	 * Grows by one entry on every download click in this instance, and the whole list is sent as
	 * the "downFileList" extra.
	 */
	public ArrayList<FileBean> dwonList = new ArrayList<FileBean>();

	/**
	 * Set at the end of each item-menu call from the item's mime; menuCtrl and menuCtrlRole map a
	 * null mime to opposite values (1 and 0).
	 */
	int isfile = 1;
	/**
	 * Position in listlib of the item the item-menu handlers act on, read at click time.
	 */
	int orders = 0;

	ImageView more, download, rename, renameto, deleteto, share, copyto, movefileto;

	ArrayList<FileBean> listlib;
	private Context context;
	/**
	 * Static, so each dialog opened by any instance reassigns them before wiring their listeners.
	 */
	static Button sureButton, cancelButton;
	HomeListAdapter adpter;
	/**
	 * Static so dialogCancel can close the latest rename dialog without a reference to this
	 * instance.
	 */
	public static Dialog renameDlg;
	EditText foldername;
	EditText filename;
	String spid;
	private ImageView editor;
	private ImageView order;
	private ImageView newfold;

	private FrameLayout frameLayout_newfold;

	private ImageView submit;
	private ArrayList<String> tile_names = new ArrayList<String>();
	private List<String> f_pids = new ArrayList<String>();

	private ImageView message;
	private ImageView cageEditor;
	View view;
	View more_popunwindwows = null;
	PopupWindow more_mPopupWindows = null;
	ListView lview;

	/**
	 * Stores the list view, adapter, space id, credentials and the item bean used by the download
	 * handlers; context and activity stay unset until a menu method assigns them.
	 */
	public MenuCtrDao(View v, HomeListAdapter adpter, ListView listview,
			String spid, String uid, String token, String utype, FileBean bean) {
		this.view = v;

		this.adpter = adpter;
		this.lview = listview;

		this.spid = spid;
		this.uid = uid;
		this.token = token;
		this.utype = utype;
		this.bean = bean;
	}

	/**
	 * Stores only credentials and folder ids; no views, context or TransportDao are set here.
	 */
	public MenuCtrDao(String uid, String token, String utype, String pid,
			String spid, String fpnames, String fpids) {

		this.uid = uid;
		this.token = token;
		this.utype = utype;
		this.fpid = pid;
		this.spid = spid;
		this.fpids = fpids;
		this.fpnames = fpnames;
	}

	/**
	 * The only constructor that builds a TransportDao and sets isstart and current, both of which
	 * transtitileCtrl needs.
	 */
	public MenuCtrDao(Context context, HomeActivity activity, int isstart,
			int current, String uid) {
		this.context = context;
		this.activity = activity;
		this.isstart = isstart;
		this.current = current;
		transportDao = new TransportDao(context, uid);

	}

	/**
	 * Binds the item popup to entry position of files. The handlers read orders, listlib and the static
	 * DonwFile fields when clicked, not when bound. A later call to menuCtrl or menuCtrlRole on
	 * this instance, or anywhere for DonwFile, changes which item they act on.
	 */
	public void menuCtrl(final Context context, final List files,
			View popunwindwow, final PopupWindow mPopupWindow,
			final HomeActivity homeActivity, int position) {

		// The activity is reassigned on every call, so the handlers always act on the latest
		// HomeActivity passed in.
		this.activity = homeActivity;
		orders = position;
		// files must be an ArrayList of FileBean, or this cast throws ClassCastException.
		listlib = (ArrayList<FileBean>) files;

		// position must be a valid index into files, otherwise get throws before any state is
		// changed.
		final FileBean fileBean = (FileBean) files.get(orders);
		fileid = fileBean.getFid();
		fname = fileBean.getFname();
		fsize = fileBean.getFsize();
		this.context = context;
		DonwFile.mimes = fileBean.getFmime();
		DonwFile.fileId = fileBean.getFid();
		currents = fileBean.getFpid();
		DonwFile.name = fileBean.getFname();
		// fsize must be a decimal integer. Otherwise Long.valueOf throws NumberFormatException
		// before any button is wired.
		DonwFile.size = Long.valueOf(fileBean.getFsize());
		DonwFile.ownerName = fileBean.getUsrname();
		DonwFile.fthumb = fileBean.getFthumb();
		// Final copy used by the delete and more handlers; it refers to the same object as the
		// context parameter.
		final Context contexts = context;
		this.mPopupWindows = mPopupWindow;

		f_share = (FrameLayout) popunwindwow.findViewById(R.id.f_share);
		share = (ImageView) popunwindwow.findViewById(R.id.home_shar);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindows.dismiss();
				// Shares a one-element list holding whatever item sits at orders when the button
				// is clicked.
				ArrayList<FileBean> fileList = new ArrayList<FileBean>();
				fileList.add(listlib.get(orders));
				activity.dialog(fileList);
			}
		});

		f_remove = (FrameLayout) popunwindwow.findViewById(R.id.fram_move);
		movefileto = (ImageView) popunwindwow.findViewById(R.id.move);
		movefileto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Network is checked before dismissing; with no network only a toast is shown and
				// nothing is started.
				boolean netflagt = NetConnection
						.isNetworkAvailable(context);
				mPopupWindows.dismiss();
				if (!netflagt) {
					ShowDialog.showMessageInToast(context, context
							.getResources().getString(R.string.nonetcon), true);
				} else {
					Intent intent = new Intent();
					intent.putExtra("current", currents);
					// A trailing comma is appended to the id, e.g. id "f12" is sent as "f12,".
					intent.putExtra("fileId", DonwFile.fileId + ",");
					intent.putExtra("mimes", DonwFile.mimes);
					intent.putExtra("spid", spid);
					// The full list and the position travel together so the move screen can locate
					// the item in it.
					intent.putExtra("orders", orders);
					intent.putParcelableArrayListExtra("fileList", listlib);
					intent.setClass(activity, FileMoveActivity.class);
					context.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_in,
							R.anim.activity_out);
				}
			}
		});

		f_rename = (FrameLayout) popunwindwow.findViewById(R.id.f_rename);
		rename = (ImageView) popunwindwow.findViewById(R.id.rename);
		rename.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean netflag = NetConnection
						.isNetworkAvailable(context);
				mPopupWindows.dismiss();
				if (netflag) {
					renameDlg = ShowDialogs.creatEditDialog(context, context
							.getResources().getString(R.string.rename));
					renameDlg.show();
					filename = (EditText) renameDlg
							.findViewById(R.id.edit_dialog_input);
					filename.setText(DonwFile.name);
					filename.setSingleLine();
					// The selection is picked at click time. With isfile 1 and name "report.pdf",
					// lastIndexOf(".") is 6, so only "report" is selected; with no dot, or with
					// isfile 0, the whole name is selected.
					if (isfile == 1) {
						if (DonwFile.name.lastIndexOf(".") == -1) {
							filename.selectAll();
						} else {
							filename.setSelection(0,
									DonwFile.name.lastIndexOf("."));
						}
					} else {
						filename.selectAll();
					}
					sureButton = (Button) renameDlg
							.findViewById(R.id.edit_dialog_username_ok);
					cancelButton = (Button) renameDlg
							.findViewById(R.id.edit_dialog_username_cancel);
					sureButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Network is checked again on confirm; if it is off, the click does
							// nothing and the dialog stays open.
							if (NetConnection
									.isNetworkAvailable(context)) {
								// Trimmed first, so a name of only spaces counts as empty and gets
								// the fnotnull toast.
								String nameto = filename.getText().toString()
										.trim();
								if (nameto.equals("") || nameto == null) {
									ShowDialog.showMessageInToast(
											context,
											context.getResources().getString(
													R.string.fnotnull), true);
								} else {
									// Rejects any name holding one of ten characters; e.g. "a:b"
									// fails on ":" and shows the nospecial toast.
									if (nameto.indexOf("/") == -1
											&& nameto.indexOf("?") == -1
											&& nameto.indexOf("*") == -1
											&& nameto.indexOf(",") == -1
											&& nameto.indexOf(":") == -1
											&& nameto.indexOf("\\") == -1
											&& nameto.indexOf("\"") == -1
											&& nameto.indexOf("<") == -1
											&& nameto.indexOf(">") == -1
											&& nameto.indexOf("|") == -1) {
										// Renaming is delegated with the list, adapter, position,
										// new name and the static DonwFile.fileId as it stands at
										// click time.
										activity.rename(listlib, adpter, orders,
												nameto, DonwFile.fileId);
										InputMethodManager imm = (InputMethodManager) activity
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												v.getWindowToken(), 0);
									} else {
										// The toast text is the nospecial string followed by the
										// literal "<>|".
										ShowDialog.showMessageInToast(
												context,
												context.getResources()
														.getString(
																R.string.nospecial)
														+ "<>|", true);
									}
								}
							}
						}
					});
					cancelButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							renameDlg.cancel();

						}
					});
				} else {
					ShowDialog.showMessageInToast(
							context,
							context.getResources().getString(
									R.string.nonetcon), true);
				}
			}
		});

		// Any exception inside this handler is caught and printed, so a failure never leaves the
		// click handler.
		deleteto = (ImageView) popunwindwow.findViewById(R.id.delete);
		deleteto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					boolean netflag = NetConnection
							.isNetworkAvailable(contexts);
					mPopupWindows.dismiss();
					if (netflag) {
						final Dialog dlgs = ShowDialogs.createDubDialog(
								contexts, contexts.getResources().getString(
										R.string.delfile));
						dlgs.show();
						sureButton = (Button) dlgs
								.findViewById(R.id.edit_dialog_username_ok);
						cancelButton = (Button) dlgs
								.findViewById(R.id.edit_dialog_username_cancel);
						sureButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dlgs.cancel();
								// The item's modify text is swapped for the deling string and the
								// list redrawn before deleting; the old text modf is handed to
								// delFile along with the position.
								FileBean fileBean = listlib.get(orders);
								String modf = fileBean.getFmodify();
								fileBean.setFmodify(contexts.getResources()
										.getString(R.string.deling));
								adpter.appendToList(listlib);
								// Deletion takes an array of ids; here it holds only the current
								// DonwFile.fileId.
								String[] target = { DonwFile.fileId };
								activity.delFile(target, listlib, adpter,
										orders, modf);
							}
						});
						cancelButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dlgs.cancel();

							}
						});
					} else {
						ShowDialog.showMessageInToast(
								contexts,
								contexts.getResources().getString(
										R.string.nonetcon), true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		more = (ImageView) popunwindwow.findViewById(R.id.home_more);
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mPopupWindows.dismiss();
					// activity.role "9999" selects MoreMenuDialog1, any other role MoreMenuDialog;
					// both get the same arguments, and a null role throws, which the catch below
					// prints.
					if(activity.role.equals("9999")){
						new MoreMenuDialog1(contexts, activity,
						currents, DonwFile.fileId, spid, orders,
						listlib, isfile,adpter,DonwFile.mimes,bean);
					}else{
						new MoreMenuDialog(contexts, activity,
						currents, DonwFile.fileId, spid, orders,
						listlib, isfile,adpter,DonwFile.mimes,bean);
				
					}
	
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		download = (ImageView) popunwindwow.findViewById(R.id.download);
		download.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				mPopupWindows.dismiss();
				// Only runs when external storage is mounted; otherwise the click only dismisses
				// the popup.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStorageDirectory();
					StatFs sf = new StatFs(path.getPath());
					long blockSize = sf.getBlockSize();
					long availableBlocks = sf.getAvailableBlocks();
					// Free bytes are block size times available blocks, e.g. 4096 × 1000 =
					// 4,096,000.
					long sdsize = blockSize * availableBlocks;
					if (DonwFile.size >= sdsize) {
					}

					try {
						Intent bintent = new Intent(contexts,
								DirectoryListViewActivity.class);
						// Adds this instance's bean field, which only the first constructor sets,
						// rather than the item at orders.
						dwonList.add(bean);
						bintent.putParcelableArrayListExtra(
								"downFileList", dwonList);
						contexts.startActivity(bintent);

					} catch (Exception e) {
					}
				}
			}
		});

		copyto = (ImageView) popunwindwow.findViewById(R.id.copy);
		copyto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindows.dismiss();
				// Opens SubSpaceActivity with the fileid field as the "fids" extra; a later
				// menuCtrl call on this instance changes that value.
				IntentUtil
						.start_activity(activity, SubSpaceActivity.class,
								new BasicNameValuePair("fids", fileid));

			}
		});

		fa_more = (FrameLayout) popunwindwow.findViewById(R.id.fa_more);
		copy = (FrameLayout) popunwindwow.findViewById(R.id.copy_down);
		// An item with no mime shows the move and rename rows and hides share, more and copy; any
		// other item shows copy, download, more and share and hides move and rename.
		if (DonwFile.mimes == null) {
			isfile = 1;
			f_share.setVisibility(View.GONE);
			fa_more.setVisibility(View.GONE);
			copyto.setVisibility(View.GONE);
			copy.setVisibility(View.GONE);
			f_remove.setVisibility(View.VISIBLE);
			f_rename.setVisibility(View.VISIBLE);
		} else {
			isfile = 0;
			copy.setVisibility(View.VISIBLE);
			copyto.setVisibility(View.GONE);
			download.setVisibility(View.VISIBLE);
			fa_more.setVisibility(View.VISIBLE);
			f_share.setVisibility(View.VISIBLE);

			f_remove.setVisibility(View.GONE);
			f_rename.setVisibility(View.GONE);
		}
	}
	public void menuCtrlRole(final Context context, final List files,
			View popunwindwow, final PopupWindow mPopupWindow,
			final HomeActivity homeActivity, int position) {

		// Same capture as menuCtrl, including the global DonwFile fields and the same cast and
		// parse requirements.
		this.activity = homeActivity;
		orders = position;
		listlib = (ArrayList<FileBean>) files;

		final FileBean fileBean = (FileBean) files.get(orders);
		fileid = fileBean.getFid();
		fname = fileBean.getFname();
		fsize = fileBean.getFsize();
		this.context = context;
		DonwFile.mimes = fileBean.getFmime();
		DonwFile.fileId = fileBean.getFid();
		currents = fileBean.getFpid();
		DonwFile.name = fileBean.getFname();
		DonwFile.size = Long.valueOf(fileBean.getFsize());
		DonwFile.ownerName = fileBean.getUsrname();
		DonwFile.fthumb = fileBean.getFthumb();
		final Context contexts = context;
		this.mPopupWindows = mPopupWindow;

		// Reverse of menuCtrl's mapping: no mime gives 0, any mime gives 1.
		if (DonwFile.mimes == null) {
			isfile = 0;
		} else {
			isfile = 1;
		}

		f_share = (FrameLayout) popunwindwow.findViewById(R.id.f_share);
		share = (ImageView) popunwindwow.findViewById(R.id.home_shar);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindows.dismiss();
				ArrayList<FileBean> fileList = new ArrayList<FileBean>();
				fileList.add(listlib.get(orders));
				activity.dialog(fileList);
			}
		});

		down = (FrameLayout) popunwindwow.findViewById(R.id.down);
		download = (ImageView) popunwindwow.findViewById(R.id.download);
		download.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				mPopupWindows.dismiss();
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStorageDirectory();
					StatFs sf = new StatFs(path.getPath());
					long blockSize = sf.getBlockSize();
					long availableBlocks = sf.getAvailableBlocks();
					long sdsize = blockSize * availableBlocks;
					if (DonwFile.size >= sdsize) {
					}

					try {
						Intent bintent = new Intent(contexts,
								DirectoryListViewActivity.class);
						dwonList.add(bean);
						bintent.putParcelableArrayListExtra(
								"downFileList", dwonList);
						contexts.startActivity(bintent);

					} catch (Exception e) {
					}
				}
			}
		});

		// Uses the copyto view id, not the copy id used by menuCtrl, with the same
		// SubSpaceActivity launch.
		copyto = (ImageView) popunwindwow.findViewById(R.id.copyto);
		copyto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindows.dismiss();
				IntentUtil
						.start_activity(activity, SubSpaceActivity.class,
								new BasicNameValuePair("fids", fileid));

			}
		});

		// With no mime, the download and share rows are hidden; otherwise both are shown.
		if (isfile == 0) {
			down.setVisibility(View.GONE);
			
			f_share.setVisibility(View.GONE);
			
		} else {
			down.setVisibility(View.VISIBLE);
			
			f_share.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Relies on activity, current, isstart and transportDao, which only the third constructor and
	 * a prior activity assignment provide.
	 */
	public void transtitileCtrl(PopupWindow mPopupWindow, View view) {
		this.mPopupWindows = mPopupWindow;
		ImageView edtior = (ImageView) view.findViewById(R.id.menu_edit);
		edtior.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (current == 1) {
					IntentUtil.start_activity(activity,
							TrantsEditorActivity.class);
				} else {
					IntentUtil.start_activity(activity,
							DownFileEditorActivity.class);
				}

				mPopupWindows.dismiss();
			}
		});

		ImageView start = (ImageView) view.findViewById(R.id.menu_order);
		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choice is fixed by construction values, e.g. current 2 and isstart 1 calls
				// stopDownservice; clicking again repeats the same call.
				if (current == 1) {
					if (isstart == 0) {
						transportDao.startUpservice();
					} else {
						transportDao.stopUpservice();
					}
				} else {
					if (isstart == 0) {
						transportDao.startDownservice();
					} else {
						transportDao.stopDownservice();
					}

				}
				mPopupWindows.dismiss();
			}
		});
	}

	public void titleMenuCtrl(List<FileBean> files, View popunwindwow,
			PopupWindow mPopupWindow, final HomeActivity homeActivity,
			final Context contexts, String currents) {
		// files must be an ArrayList, or this cast throws ClassCastException.
		listlib = (ArrayList<FileBean>) files;
		activity = homeActivity;
		this.context = contexts;
		// The folder id passed in is kept as the parent for the sort dialog and for folder
		// creation.
		final String fpid = currents;
		this.mPopupWindows = mPopupWindow;
		// The order, edit and new-folder handlers each give their own button background
		// bgArrayList.get(10) and the _nor icon and reset the other two; editor and newfold are
		// assigned further down, which works because they are read only when clicked.
		order = (ImageView) popunwindwow.findViewById(R.id.menu_order);
		order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				order.setBackgroundDrawable(MyApplication.bgArrayList.get(10));
				order.setImageDrawable(contexts.getResources().getDrawable(
						R.drawable.title_bt_sort_nor));
				editor.setBackgroundDrawable(null);
				editor.setImageDrawable(contexts.getResources().getDrawable(
						R.drawable.title_bt_edit_se));
				newfold.setBackgroundDrawable(null);
				newfold.setImageDrawable(contexts.getResources().getDrawable(
						R.drawable.title_bt_new_se));
				// Constructing the dialog is enough; the reference is not used afterwards.
				MoreMenuDialog dg = new MoreMenuDialog(contexts, activity,
						fpid, spid);
				mPopupWindows.dismiss();
			}
		});

		editor = (ImageView) popunwindwow.findViewById(R.id.menu_edit);
		editor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty list the click does nothing, and the popup stays open.
				if (listlib.size() > 0) {
					order.setBackgroundDrawable(null);
					order.setImageDrawable(contexts.getResources().getDrawable(
							R.drawable.title_bt_sort_se));
					editor.setBackgroundDrawable(MyApplication.bgArrayList
							.get(10));
					editor.setImageDrawable(contexts.getResources()
							.getDrawable(R.drawable.title_bt_edit_nor));
					newfold.setBackgroundDrawable(null);
					newfold.setImageDrawable(contexts.getResources()
							.getDrawable(R.drawable.title_bt_new_se));
					Intent intent = new Intent();
					intent.setClass(activity, HomeEditerActivity.class);
					intent.putParcelableArrayListExtra("fileList", listlib);
					// Credentials come from the activity's fields, not this instance's uid, token
					// and utype.
					intent.putExtra("uid", activity.uid);
					intent.putExtra("token", activity.token);
					intent.putExtra("utype", activity.utype);
					intent.putExtra("spid", spid);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_in,
							R.anim.activity_out);
					mPopupWindows.dismiss();
				}
			}
		});

		frameLayout_newfold = (FrameLayout) popunwindwow
				.findViewById(R.id.frameLayout_menu_mkdir);

		newfold = (ImageView) popunwindwow.findViewById(R.id.menu_mkdir);
		newfold.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				order.setBackgroundDrawable(null);
				order.setImageDrawable(contexts.getResources().getDrawable(
						R.drawable.title_bt_sort_se));
				editor.setBackgroundDrawable(null);
				editor.setImageDrawable(contexts.getResources().getDrawable(
						R.drawable.title_bt_edit_se));
				newfold.setBackgroundDrawable(MyApplication.bgArrayList.get(10));
				newfold.setImageDrawable(contexts.getResources().getDrawable(
						R.drawable.title_bt_new_nor));

				final Dialog dlg = ShowDialogs.creatEditDialog(contexts,
						contexts.getResources().getString(R.string.mkdir));
				dlg.show();
				filename = (EditText) dlg.findViewById(R.id.edit_dialog_input);
				// this.context was set to contexts at the start of this method, so both name the
				// same object.
				filename.setHint(MenuCtrDao.this.context.getResources()
						.getString(R.string.hitmkdir));
				sureButton = (Button) dlg
						.findViewById(R.id.edit_dialog_username_ok);
				cancelButton = (Button) dlg
						.findViewById(R.id.edit_dialog_username_cancel);
				sureButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetConnection
								.isNetworkAvailable(contexts)) {
							String name = filename.getText().toString().trim();
							// An empty name (after trimming) shows a fixed literal toast instead
							// of a string resource.
							if (name.equals("") || name == null) {
								ShowDialog.showMessageInToast(contexts, "文件名不能为空",
										true);
							} else {
								if (name.indexOf("/") == -1
										&& name.indexOf("?") == -1
										&& name.indexOf("*") == -1
										&& name.indexOf(",") == -1
										&& name.indexOf(":") == -1
										&& name.indexOf("\\") == -1
										&& name.indexOf("\"") == -1
										&& name.indexOf("<") == -1
										&& name.indexOf(">") == -1
										&& name.indexOf("|") == -1) {
									NdsSDK ndsSDK = new NdsSDK();
									FileListDao fileDao = new FileListDao(
											contexts);
									// Uses this instance's uid, token and utype from its
									// constructor together with spid, the kept parent id and the
									// typed name; code "0" means success and refreshes
									// HomeActivity.
									BaseBean bean = fileDao.mkdir(uid, token,
											utype, spid, fpid, name, listlib);
									String code = bean.getCode();
									if ("0".equals(code)) {
										HomeActivity.refreshNew();
										ShowDialog.showMessageInToast(
												contexts,
												contexts.getResources()
														.getString(
																R.string.succ),
												true);
									} else {
										ShowDialog
												.showMessageInToast(
														contexts,
														contexts.getResources()
																.getString(
																		R.string.fail),
														true);
									}
									// Closed after both success and failure; an empty or rejected
									// name leaves the dialog open for another try.
									dlg.cancel();
								} else {
									ShowDialog.showMessageInToast(
											contexts,
											contexts.getResources().getString(
													R.string.nospecial)
													+ "<>|", true);
								}
							}
						} else {
							ShowDialog
									.showMessageInToast(
											contexts,
											contexts.getResources().getString(
													R.string.nonetcon), true);
						}
					}
				});
				cancelButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				// The popup closes as soon as the dialog is shown; the dialog stays until
				// confirmed or cancelled.
				mPopupWindows.dismiss();
			}
		});
		
		// Roles "1" and "2" hide the new-folder entry; a null role throws here.
		if (activity.role.equals("2")||activity.role.equals("1")) {
			frameLayout_newfold.setVisibility(View.GONE);
		}else{
			frameLayout_newfold.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Closes the last rename dialog opened by any instance; does nothing if none has been opened
	 * yet.
	 */
	public static void dialogCancel() {
		if (renameDlg != null) {
			renameDlg.cancel();
		}
	}
}
