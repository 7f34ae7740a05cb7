/*
 * Keeps at most one modal progress dialog at a time, in a static field.
 */
package com.zalvozo.ent7cbox.utils.androidutil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * One shared round progress dialog: show puts up the given layout, cut takes it down.
 */
public class AllProgressbar {
	private static Dialog mDialog;

	public static void showRoundProcessDialog(Context context, int layoutId) {
		// Any earlier dialog is dismissed first, so repeated calls never stack dialogs.
		cutRoundProcessDialog();
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Not cancelable, so the back key cannot remove it; only cutRoundProcessDialog does.
		mDialog.setCancelable(false);
		mDialog.setContentView(layoutId);
		mDialog.show();
	}

	public static void cutRoundProcessDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}
}
