/*
 * Base activity without a title bar. It registers itself with AppManager on create, and on destroy
 * it unregisters and cancels the Volley requests tagged with itself.
 */
package com.normero.android.devlib.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.normero.android.devlib.utils.AppManager;
import com.normero.android.devlib.volley.RequestManager;

/***
 * 
 * Description:FragmentActivity基类，无标题栏
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, so subclasses set their layout after calling
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// 结束Activity从堆栈中移除
		AppManager.getAppManager().finishActivity(this);
		RequestManager.cancelAll(this);
		super.onDestroy();
	}
}
