/*
 * Fragment base that returns the tag and title given to its constructor from getTagText and
 * getCustomTitle, and that inflates the subclass layout before running the init hooks.
 */
package com.normero.android.devlib.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normero.android.devlib.ui.IBase;

/***
 * 
 * Description:碎片基类：加载getFragmentLayoutResId()的布局，然后依次调用initComponents、initEvents、initLogic
 */
public abstract class AbstractBaseFragment extends Fragment implements IBase {

	private String tagText;
	private String tabTitle;

	/**
	 * onCreateView加载的布局，init方法中用它查找控件
	 */
	protected View mRootView;

	/**
	 * Leaves the tag and the title null; the framework uses this constructor when it recreates a
	 * fragment.
	 */
	public AbstractBaseFragment() {
	}

	public AbstractBaseFragment(String tagText, String tabTitle) {
		this.tagText = tagText;
		this.tabTitle = tabTitle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(getFragmentLayoutResId(), container, false);
		initComponents();
		initEvents();
		initLogic();
		return mRootView;
	}

	@Override
	public String getTagText() {
		return tagText;
	}

	@Override
	public String getCustomTitle() {
		return tabTitle;
	}
}
