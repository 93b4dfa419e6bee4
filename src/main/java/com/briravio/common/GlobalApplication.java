/*
 * Application subclass that stores itself in a static field on creation so other code can reach it
 * through getInstance. On creation it also builds the shared LockPatternUtils, sets up the image
 * loader with default settings and listens for screen-on broadcasts. It keeps a list of live
 * activities that callers add to and remove from, so exit can finish them all at once.
 */
package com.briravio.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.briravio.action.unlock.LockPatternUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 全局 Application：提供全局 Context、记录打开的界面、初始化图片加载器、注册亮屏时的手势解锁
 */
public class GlobalApplication extends Application {
	private static GlobalApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	private LockPatternUtils mLockPatternUtils;

	public static GlobalApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs.
		instance = this;
		mLockPatternUtils = new LockPatternUtils(this);
		// Setting up the image loader here means it is ready before the app's screens load images
		// through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 亮屏广播只能在代码中注册
		registerReceiver(new LockScreenReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}

	/**
	 * 添加 Activity 到容器中
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 从容器中移除已销毁的 Activity
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有 Activity
	 */
	public void exit() {
		// The list is cleared after the loop instead of removing entries inside it, because
		// removing from the list during the for-each loop would throw.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
