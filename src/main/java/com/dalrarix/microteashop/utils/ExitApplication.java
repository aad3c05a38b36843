/*
 * Keeps one shared list of activities. exit finishes each recorded activity in order and empties
 * the list, so activities added afterwards start a fresh list.
 */
package com.dalrarix.microteashop.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity，退出程序时全部关闭。
 */
public class ExitApplication {

	private static ExitApplication instance;

	private final List<Activity> activityList = new ArrayList<Activity>();

	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	// 添加 Activity 到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭容器中所有的 Activity
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

}
