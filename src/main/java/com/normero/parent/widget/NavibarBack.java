/*
 * Binds an activity's navigation bar views by id and wires their behaviour: the back layout, back
 * icon and back text each hide the soft keyboard and then finish the activity, while the more
 * layout and text take a caller-supplied listener. The constructor looks up every view at once, so
 * the activity's content view must already contain them; a missing id makes findViewById return
 * null and the listener setup throws. Setters change visibility, text and listeners afterwards.
 */
package com.normero.parent.widget;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.parent.R;

/**
 * 重构导航栏
 */
public class NavibarBack {

	private Activity mActivity;
	public ImageView btnBack;
	protected TextView title;
	private View btnBackLayout;
	private View btnMoreLayout;
	private TextView btnMore;
	protected View navibar;
	public TextView tvback;

	public NavibarBack(Activity context) {
		mActivity = context;
		init();
	}

	private void init() {
		btnBackLayout = mActivity.findViewById(R.id.btn_back_layout);
		btnMoreLayout = mActivity.findViewById(R.id.btn_more_layout);

		navibar = mActivity.findViewById(R.id.navibar_back);
		btnBack = (ImageView) mActivity.findViewById(R.id.btn_back);
		tvback = (TextView) mActivity.findViewById(R.id.tv_back);
		title = (TextView) mActivity.findViewById(R.id.tv_navibar_title);
		btnMore = (TextView) mActivity.findViewById(R.id.btn_more);

		/** 返回-按钮监听事件 */
		btnBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detectionKeyBoard(v);
				mActivity.finish();
			}
		});
		// 返回按钮
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detectionKeyBoard(v);
				mActivity.finish();
			}
		});
		// 返回
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detectionKeyBoard(v);
				mActivity.finish();
			}
		});
	}

	/**
	 * 检测键盘 输入法处于活动状态时隐藏键盘
	 */
	private void detectionKeyBoard(View v) {
		// When an input method is active the keyboard is hidden using the clicked view's window
		// token, then the calling thread sleeps 100 ms before the caller's finish runs.
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			SystemClock.sleep(100);
		}
	}

	/**
	 * 设置返回按钮隐藏
	 * 
	 */
	public void setBackGone() {
		btnBackLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置更多按钮显示
	 */
	public void setMoreVisible() {
		btnMoreLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置更多按钮隐藏
	 * 
	 */
	public void setMoreGone() {
		btnMoreLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置更多按钮监听事件
	 * 
	 */
	public void setListenerOnMore(View.OnClickListener mListenter) {
		// Set on both the layout and the text so a tap on either reaches the listener.
		btnMoreLayout.setOnClickListener(mListenter);
		btnMore.setOnClickListener(mListenter);
	}

	/**
	 * 设置返回按钮监听事件
	 * 
	 */
	public void setListenerOnBack(View.OnClickListener mListenter) {
		// Replaces the default hide-keyboard-and-finish listeners installed by init on all three
		// back views.
		btnBackLayout.setOnClickListener(mListenter);
		btnBack.setOnClickListener(mListenter);
		tvback.setOnClickListener(mListenter);
	}

	/**
	 * 设置更多按钮文本
	 * 
	 */
	public void setMoreText(String more) {
		btnMore.setText(more);
	}

	/**
	 * 设置标题
	 * 
	 */
	public void setTitle(String titleName) {
		title.setText(titleName);
	}

	/**
	 * 设置标题
	 * 
	 */
	public void setTitle(int titleName) {
		// An int is taken as a string resource id by TextView.setText(int), not as a number to
		// display.
		title.setText(titleName);
	}
}
