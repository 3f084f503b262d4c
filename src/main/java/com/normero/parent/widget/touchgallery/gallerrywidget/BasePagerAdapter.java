/*
 * Base for pagers whose pages come from a list of addresses. It counts pages from the list, uses
 * each page's view as its key, removes views when pages are destroyed, and tells a listener each
 * time the current page changes. Subclasses supply instantiateItem, which must return the view it
 * added.
 */
package com.normero.parent.widget.touchgallery.gallerrywidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以地址列表为数据的PagerAdapter, 当前页变化时(包括第一页)通知OnItemChangeListener
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	protected final Context mContext;
	protected final List<String> mResources;
	/**
	 * Starts at -1 so that the first page made primary, position 0 included, is reported.
	 */
	private int mCurrentPosition = -1;
	private OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		mContext = context;
		mResources = resources;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager calls this again and again for the same page, so repeats are ignored and the
		// listener hears each change once.
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public int getCount() {
		// A null list means there are no pages.
		return mResources == null ? 0 : mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}
}
