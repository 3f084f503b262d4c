package com.normero.android.devlib.widget.headerlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：每组（相邻且headerId相同的行）第一行上方显示组头；
 * 吸顶时第一个可见组的组头固定在顶部，被下一组的组头往上推。
 */
public class StickyListHeadersListView extends FrameLayout {

	public interface OnStickyHeaderOffsetChangedListener {
		/** offset：固定组头被往上推出的距离，0到组头高度 */
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	private final ListView mList;
	private StickyListHeadersAdapter mAdapter;
	private OnStickyHeaderOffsetChangedListener mOffsetListener;
	private boolean mSticky = true;
	private boolean mDrawUnder = true;
	// 固定在顶部的组头
	private View mHeader;
	private long mHeaderId;
	private int mHeaderOffset;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new ListView(context);
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateHeader();
			}
		});
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		removeHeader();
		mList.setAdapter(new WrapAdapter());
	}

	public void setEmptyView(View emptyView) {
		mList.setEmptyView(emptyView);
	}

	public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
		mOffsetListener = listener;
	}

	/** true：列表从顶部开始，在固定组头下面滚动；false：列表从固定组头下方开始 */
	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		mDrawUnder = drawingListUnderStickyHeader;
		updateHeader();
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		mSticky = areHeadersSticky;
		updateHeader();
	}

	private boolean isGroupStart(int position) {
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	private void removeHeader() {
		if (mHeader != null) {
			removeView(mHeader);
			mHeader = null;
		}
		mList.setPadding(0, 0, 0, 0);
	}

	private void updateHeader() {
		int first = mList.getFirstVisiblePosition();
		boolean pin = mSticky && mAdapter != null && mList.getChildCount() > 0;
		// 第一可见行自己的组头由固定组头代替
		for (int i = 0; i < mList.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) mList.getChildAt(i);
			if (row.getChildCount() > 1) {
				row.getChildAt(0).setVisibility(pin && i == 0 ? View.INVISIBLE : View.VISIBLE);
			}
		}
		if (!pin) {
			removeHeader();
			return;
		}
		long id = mAdapter.getHeaderId(first);
		if (mHeader == null || id != mHeaderId) {
			View old = mHeader;
			mHeader = mAdapter.getHeaderView(first, old, this);
			if (old != mHeader) {
				removeView(old);
				addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
			}
			mHeaderId = id;
			mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeader.layout(0, 0, getWidth(), mHeader.getMeasuredHeight());
			mHeaderOffset = -1;
		}
		int height = mHeader.getMeasuredHeight();
		int pad = mDrawUnder ? 0 : height;
		if (mList.getPaddingTop() != pad) {
			mList.setPadding(0, pad, 0, 0);
		}
		// 下一组的组头顶到固定组头时把它往上推
		int offset = 0;
		for (int i = 1; i < mList.getChildCount(); i++) {
			if (isGroupStart(first + i)) {
				offset = Math.max(0, height - mList.getChildAt(i).getTop());
				break;
			}
		}
		mHeader.setTranslationY(-offset);
		if (offset != mHeaderOffset) {
			mHeaderOffset = offset;
			if (mOffsetListener != null) {
				mOffsetListener.onStickyHeaderOffsetChanged(this, mHeader, offset);
			}
		}
	}

	/** 每行是一个竖向LinearLayout：组的第一行先放组头，再放数据行 */
	private class WrapAdapter implements ListAdapter {

		private final StickyListHeadersAdapter wrapped = mAdapter;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View header = null;
			View item = null;
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.VERTICAL);
			} else {
				header = (View) row.getTag();
				item = row.getChildAt(row.getChildCount() - 1);
				row.removeAllViews();
			}
			if (isGroupStart(position)) {
				header = wrapped.getHeaderView(position, header, row);
				header.setVisibility(View.VISIBLE);
				row.setTag(header);
				row.addView(header);
			}
			row.addView(wrapped.getView(position, item, row));
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return wrapped.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return wrapped.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			wrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			wrapped.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return wrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return wrapped.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return wrapped.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return wrapped.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return wrapped.isEmpty();
		}
	}
}
