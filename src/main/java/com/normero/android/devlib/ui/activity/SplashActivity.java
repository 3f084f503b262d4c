/*
 * Base for splash screens that shows the intro images a subclass supplies, in order, on one
 * full-screen ImageView, then opens nextActivity and finishes. showIntro chains itself through a
 * main-thread Handler: each step shows one image, fades it in over its display time and schedules
 * the next index after that same time. onDestroy clears the Handler so that a pending step cannot
 * start the next activity after the splash is gone.
 */
package com.normero.android.devlib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * Description:启动页基类：全屏依次显示各引导图(从startAlpha淡入)，之后打开nextActivity()并结束
 */
public abstract class SplashActivity extends Activity {

	private final List<IntroImgResource> mIntroImgs = new ArrayList<IntroImgResource>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Public and called from onCreate, so a subclass can override it to fix the orientation.
		setmOrientation(getRequestedOrientation());
		mImageView = new ImageView(this);
		setContentView(mImageView);
		setIntroResources(mIntroImgs);
		showIntro(0);
	}

	private void showIntro(final int index) {
		// An empty list opens the next activity at once; two images of 2000 ms each open it after
		// about 4000 ms.
		if (index >= mIntroImgs.size()) {
			startActivity(new Intent(this, nextActivity()));
			finish();
			return;
		}
		IntroImgResource img = mIntroImgs.get(index);
		mImageView.setImageResource(img.drawable);
		mImageView.setScaleType(img.fillScreen ? ImageView.ScaleType.FIT_XY
				: ImageView.ScaleType.FIT_CENTER);
		// Example: a startAlpha of 0.3 fades the image from 30% to full opacity over its whole
		// display time.
		AlphaAnimation fadeIn = new AlphaAnimation(img.startAlpha, 1.0f);
		fadeIn.setDuration(img.showMillis);
		mImageView.startAnimation(fadeIn);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showIntro(index + 1);
			}
		}, img.showMillis);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 设置屏幕方向，onCreate中调用
	 */
	public void setmOrientation(int mOrientation) {
		setRequestedOrientation(mOrientation);
	}

	/**
	 * 引导图显示完后打开的Activity
	 */
	protected abstract Class<?> nextActivity();

	/**
	 * 添加要依次显示的引导图
	 */
	protected abstract void setIntroResources(List<IntroImgResource> lstIntroImgs);

	/**
	 * 引导图：图片资源、显示时间(毫秒)、淡入的起始透明度、是否拉伸铺满屏幕(否则等比居中)
	 */
	public static class IntroImgResource {
		final int drawable;
		final int showMillis;
		final float startAlpha;
		final boolean fillScreen;

		public IntroImgResource(int drawable, int showMillis, float startAlpha, boolean fillScreen) {
			this.drawable = drawable;
			this.showMillis = showMillis;
			this.startAlpha = startAlpha;
			this.fillScreen = fillScreen;
		}
	}
}
