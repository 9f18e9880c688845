/*
 * Keeps the application instance in a static field and records every activity that registers, so
 * exit can finish them all together. onCreate also reads the installed versionCode into
 * localVersion, which stays 0 if the lookup fails.
 */
package com.zc.linkwenwen.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用对象：记住打开过的 Activity，以便退出时全部关闭；启动时读取本地版本号，用来和服务器上的版本比较。
 */
public class MyApplication extends Application {
	/** 本地版本号（versionCode） */
	public static int localVersion = 0;
	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this runs, and exit would then fail on the null instance.
		instance = this;
		try {
			// versionCode is deprecated on newer Android versions, which the annotation above
			// acknowledges.
			localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** 添加 Activity 到容器中 */
	public void addActivity(Activity activity) {
		// No duplicate check, and nothing here removes an entry except exit's clear.
		activityList.add(activity);
	}

	/** 关闭所有记住的 Activity */
	public static void exit() {
		for (Activity activity : instance.activityList) {
			activity.finish();
		}
		// Clearing after finishing lets activities registered later be tracked afresh.
		instance.activityList.clear();
	}
}
