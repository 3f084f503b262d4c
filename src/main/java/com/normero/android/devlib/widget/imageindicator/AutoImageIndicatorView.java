package com.normero.android.devlib.widget.imageindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

/**
 * 自动轮播的图片轮播：show()后等delay毫秒翻第一页，之后每period毫秒翻一页，最后一页之后回到第一页
 */
public class AutoImageIndicatorView extends ImageIndicatorView {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mBroadcastEnable;
	private long mDelay = 3000;
	private long mPeriod = 3000;
	private boolean mShown;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			int count = mViewPager.getAdapter().getCount();
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
			mHandler.postDelayed(this, mPeriod);
		}
	};

	public AutoImageIndicatorView(Context context) {
		super(context);
	}

	public AutoImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBroadcastEnable(boolean enable) {
		mBroadcastEnable = enable;
	}

	public void setBroadcastTimeIntevel(long delay, long period) {
		mDelay = delay;
		mPeriod = period;
	}

	@Override
	public void show() {
		super.show();
		mShown = true;
		startBroadcast();
	}

	private void startBroadcast() {
		mHandler.removeCallbacks(mTurn);
		if (mShown && mBroadcastEnable && mViewPager.getAdapter().getCount() > 1) {
			mHandler.postDelayed(mTurn, mDelay);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startBroadcast();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}
}
