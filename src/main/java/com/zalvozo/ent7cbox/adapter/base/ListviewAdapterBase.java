/*
 * Common base for list adapters. It keeps the row list, an inflater and the MyApplication
 * instance, and answers count, item and id from the list. Each getView is routed to the subclass's
 * getExView, after calling onReachBottom when the last row is drawn.
 */
package com.zalvozo.ent7cbox.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvozo.ent7cbox.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: subclasses draw rows in getExView. The list handed to appendToList is kept
 * as it is (not copied), so callers may change it and hand it in again.
 */
public abstract class ListviewAdapterBase<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> arrayList = new ArrayList<T>();
	protected MyApplication myApplication;

	public ListviewAdapterBase(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The application object must be MyApplication; otherwise this cast throws
		// ClassCastException as soon as any adapter is built.
		myApplication = (MyApplication) context.getApplicationContext();
	}

	/**
	 * Replaces the shown rows with the given list (null shows nothing) and redraws.
	 */
	public void appendToList(List<T> list) {
		if (list == null) {
			arrayList = new ArrayList<T>();
		} else {
			arrayList = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Drawing the last row means the list has reached its bottom.
		if (position == getCount() - 1) {
			onReachBottom();
		}
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);

	protected abstract void onReachBottom();
}
