package com.normero.android.devlib.ui.fragment;

/**
 * <p>
 * Fragment相关事件接口
 * </p>
 */
public interface IFragments {

	/**
	 * 加载Fragments
	 */
	void loadFragments();

	/**
	 * 释放Fragments;
	 */
	void releaseFragments();

}
