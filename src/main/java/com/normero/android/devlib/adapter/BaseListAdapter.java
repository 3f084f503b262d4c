/*
 * Base for list adapters backed by a list the activity supplies; count, item lookup and ids come
 * from the held list, and subclasses supply the views.
 */
package com.normero.android.devlib.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * <p>
 * 列表Adapter基类
 * </p>
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	protected List<T> mList;

	public BaseListAdapter(Activity context) {
		mContext = context;
	}

	/**
	 * 保存调用者的列表本身(不复制)并刷新
	 */
	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids are not stable when the list changes.
		return position;
	}
}
