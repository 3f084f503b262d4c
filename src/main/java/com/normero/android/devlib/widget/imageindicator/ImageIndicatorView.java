package com.normero.android.devlib.widget.imageindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：一页一张图，底部每页一个圆点
 */
public class ImageIndicatorView extends FrameLayout {

	public interface OnItemChangeListener {
		void onPosition(int position, int total);
	}

	public interface OnItemClickListener {
		void OnItemClick(View view, int position);
	}

	protected final ViewPager mViewPager;
	private final LinearLayout mDots;
	private List<View> mPages = new ArrayList<View>();
	private OnItemChangeListener mChangeListener;
	private OnItemClickListener mClickListener;

	public ImageIndicatorView(Context context) {
		this(context, null);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context, null);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		int pad = dp(6);
		mDots.setPadding(pad, pad, pad, pad);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
				if (mChangeListener != null) {
					mChangeListener.onPosition(position, mViewPager.getAdapter().getCount());
				}
			}
		});
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mChangeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mClickListener = listener;
	}

	/** 网络图片，空地址或加载失败时显示默认图 */
	public void setupLayoutByImageUrl(List<String> urls, int defaultRes) {
		mPages = new ArrayList<View>();
		for (String url : urls) {
			addUrlPage(url, defaultRes);
		}
	}

	/** 网络图片，每页各有自己的默认图 */
	public void setupLayoutByImageUrl(List<String> urls, Integer[] defaultRes) {
		mPages = new ArrayList<View>();
		for (int i = 0; i < urls.size(); i++) {
			addUrlPage(urls.get(i), defaultRes[i]);
		}
	}

	public void setupLayoutByDrawable(Integer[] resArray) {
		mPages = new ArrayList<View>();
		for (Integer res : resArray) {
			newPage().setImageResource(res);
		}
	}

	private void addUrlPage(String url, int defaultRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, newPage(), options);
	}

	private ImageView newPage() {
		final ImageView page = new ImageView(getContext());
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		final int position = mPages.size();
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.OnItemClick(v, position);
				}
			}
		});
		mPages.add(page);
		return page;
	}

	/** 显示设置好的页面，从第一页开始 */
	public void show() {
		mDots.removeAllViews();
		for (int i = 0; i < mPages.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = lp.rightMargin = dp(3);
			mDots.addView(dot, lp);
		}
		final List<View> pages = mPages;
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		selectDot(0);
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			mDots.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density);
	}
}
