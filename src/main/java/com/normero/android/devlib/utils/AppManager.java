/*
 * Process-wide registry of live activities. Activities add themselves, and finishActivity removes
 * and finishes either one instance or every instance of an exact class.
 */
package com.normero.android.devlib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity堆栈管理
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈，已在堆栈中的不重复添加
	 */
	public void addActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 从堆栈移除并结束指定的Activity(已在结束或已销毁的不再finish)
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		// Because finish is skipped for an activity that is already finishing or destroyed, this
		// can be called from onDestroy.
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			activity.finish();
		}
	}

	/**
	 * 结束堆栈中该类的所有Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes from the stack; subclasses of cls
		// are not matched.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}
}
