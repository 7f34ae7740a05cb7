/*
 * Static helpers that inflate the shared options menu and handle its items. Only the exit item is
 * handled: it shows a two-button dialog built from the exit and see strings.
 */
package com.zalvozo.ent7cbox.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zalvozo.ent7cbox.R;
import com.zalvozo.ent7cbox.view.DoubleButtonFragment;

public class Com_Menu {
	public static void createMenu(Context context,Menu menu){
		MenuInflater inflater=new MenuInflater(context);
		inflater.inflate(R.layout.menu, menu);
	}
	 
	public static void optionsItemSelected(final FragmentActivity activity,
			final Context context, MenuItem item) {
		// Any other item id falls through without doing anything.
		switch(item.getItemId()){
		case R.id.menu_exit:
			String Tip=context.getResources().getString(R.string.exit);
			String SetTxt=context.getResources().getString(R.string.see);
			new DoubleButtonFragment(context,Tip,
					SetTxt, 3).show(activity.getSupportFragmentManager(), null);
			break;
		}
	}

}
