/*
 * Base activity for subclasses to extend. onCreate drops the window background, removes the title
 * bar and registers the activity with AppManager, then hands over to the onAfterOnCreate hook for
 * subclass setup. Helpers start activities with slide animations, show toasts and a progress HUD,
 * and submit Volley requests with a fixed retry policy. onDestroy undoes the setup by finishing
 * the activity in AppManager and calling RequestManager.cancelAll with this activity.
 */
package com.normero.android.devlib.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.normero.android.GlobalApplication;
import com.normero.android.R;
import com.normero.android.devlib.utils.AppManager;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.RequestManager;
import com.normero.android.devlib.widget.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

/***
 * 
 * Description:Activity基类
 */
@SuppressLint("NewApi")
public abstract class BaseActivity extends Activity {

	/**
	 * Set to this in onCreate; helpers use it as their Context, so they must not run before
	 * onCreate.
	 */
	protected Activity me;
	protected SQLiteDatabase db;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One HUD per activity, replaced by showProgress and only read or changed inside UI-thread
	 * runnables.
	 */
	public ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		getWindow().setBackgroundDrawable(null);
		// A window feature must be requested before any content view is set, so this precedes the
		// onAfterOnCreate hook where subclasses lay out their screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		onAfterOnCreate(savedInstanceState);
	}

	/**
	 * oncreate类似
	 * 
	 * @param savedInstanceState
	 */
	protected void onAfterOnCreate(Bundle savedInstanceState) {
	}

	protected void onAfterSetContentView() {
	}

	public GlobalApplication getGlobalApplication() {
		return (GlobalApplication) getApplication();
	}

	/**
	 * With a null bundle the intent carries no extras; otherwise every entry of the bundle is
	 * copied in.
	 */
	public Intent getLocalIntent(Class<? extends Context> cls, Bundle bd) {
		Intent intent = new Intent(me, cls);
		if (null != bd) {
			intent.putExtras(bd);
		}
		return intent;
	}

	public void startActivity(Class<? extends Activity> activityClass) {
		me.startActivity(getLocalIntent(activityClass, null));
		// 动画效果
		me.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void startActivity(Class<? extends Activity> activityClass, Bundle bd) {
		me.startActivity(getLocalIntent(activityClass, bd));
		// 动画效果
		me.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void showMessage(Object msg) {
		// Concatenating with an empty string lets any object be shown, and a null message appears
		// as the text null.
		Toast.makeText(me, msg + "", Toast.LENGTH_SHORT).show();
	}

	public void showLongMessage(String msg) {
		ToastUtil.showLongMessage(me, msg);
	}

	public void showToast(String msg) {
		ToastUtil.showShortMessage(me, msg);
	}

	/**
	 * 收起键盘
	 * 
	 * @param view
	 */
	protected void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		// 结束Activity从堆栈中移除
		AppManager.getAppManager().finishActivity(this);
		// Runs before super.onDestroy so requests started for this activity do not deliver results
		// to a destroyed screen.
		RequestManager.cancelAll(this);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void finish() {
		super.finish();
		// Plays the right-slide exit animation; defaultFinish below skips it by calling only the
		// superclass finish.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void defaultFinish() {
		super.finish();
	}

	// 显示加载进度
	protected void showProgress(final String msg) {
		// Posted to the UI thread so it can be called from any thread; a new dialog is shown only
		// when none is showing.
		me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mProgressHUD == null || !mProgressHUD.isShowing()) {
					mProgressHUD = ProgressHUD.show(me, msg, true, true, null);
				}
			}
		});
	}

	// 取消加载进度
	protected void disProgress() {
		me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The dismissed HUD is kept, so the next showProgress sees it not showing and
				// creates a new one.
				if (mProgressHUD != null) {
					mProgressHUD.dismiss();
				}
			}
		});
	}

	public void executeRequest(Request<?> request, Context mContext) {

		setRetryPolicy(request);// 设置20秒超时
		RequestManager.addRequest(request, mContext);
	}

	private <T> void setRetryPolicy(Request<T> request) {
		// Volley grows the timeout by timeout times multiplier on each retry, so the single retry
		// waits 40000 ms after a first 20000 ms attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(
				20 * 1000,// 默认超时时间，应设置一个稍微大点儿的
				1,// 默认最大重试次数
				1));
	}

	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any failure gets the same fixed message, whatever the error, and then the
				// progress HUD is dismissed.
				showMessage("加载失败");
				disProgress();
			}
		};
	}
}
