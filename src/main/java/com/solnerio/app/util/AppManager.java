/*
 * Process-wide singleton holding a stack of live activities, so other code can close every
 * instance of a class. All access goes through synchronized methods, and an activity already in
 * the stack is not added twice.
 */
package com.solnerio.app.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 记录打开的 Activity，便于从别的页面关闭它们
 */
public class AppManager {

	/** 是否进入过店铺（商家）界面 */
	public static boolean isSHOP = false;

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
	 * 加入栈中（同一个 Activity 只记一次）
	 */
	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 关闭栈中所有该类的 Activity，已结束的也一并移出
	 */
	public synchronized void finishActivity(Class<?> cls) {
		// A single pass removes each matching activity, finishing any that is not already
		// finishing. It also drops unrelated activities that are finishing, so finished pages do
		// not linger in the stack.
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.getClass().equals(cls)) {
				it.remove();
				if (!activity.isFinishing()) {
					activity.finish();
				}
			} else if (activity.isFinishing()) {
				it.remove();
			}
		}
	}
}
