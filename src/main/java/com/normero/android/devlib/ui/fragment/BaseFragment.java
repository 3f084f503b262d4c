/*
 * Abstract fragment base passing optional tag text and tab title to its superclass.
 */
package com.normero.android.devlib.ui.fragment;

public abstract class BaseFragment extends AbstractBaseFragment{

	public BaseFragment() {

	}

	public BaseFragment(String tagText, String tabTitle) {
		super(tagText, tabTitle);
	}

}
