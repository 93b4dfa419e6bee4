/*
 * Service that polls for new messages every five minutes while a stored login exists, using one
 * UpdateNewMessage with no progress dialog. onStartCommand starts the loop at most once per
 * instance, and mTasks reposts itself on objHandler after each load. onDestroy starts the service
 * again and then removes the pending task from this instance's handler.
 */
package com.briravio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.briravio.common.PrintDebugMsg;
import com.briravio.entity.UserLoginInfo;
import com.briravio.manager.UpdateNewMessage;
import com.briravio.manager.UserManage;

public class NewMessageService extends Service {
	private UserLoginInfo userModel;
	private Handler objHandler = new Handler();
	/**
	 * Milliseconds: 300000 ms is five minutes between loads.
	 */
	private int intervalTime = 300000;
	private boolean autotimeIsRun = false;
	private UpdateNewMessage updateMsg = new UpdateNewMessage(this, false);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PrintDebugMsg.println("创建服务：NewMessage");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PrintDebugMsg.println("服务被销毁：onDestroy");
		Intent localIntent = new Intent();
		localIntent.setClass(this, NewMessageService.class);
		startService(localIntent);
		objHandler.removeCallbacks(mTasks);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PrintDebugMsg.println("开始服务：NewMessage:onStartCommand");
		// Guards against repeated startService calls each stacking another polling loop on the
		// same handler.
		if (!autotimeIsRun) {
			userModel = UserManage.getUserLoginInfo();
			// With no stored login nothing is scheduled, and the flag stays false so a later start
			// can try again.
			if (userModel != null) {
				autotimeIsRun = true;
				updateMsg.LoadData();
				objHandler.postDelayed(mTasks, intervalTime);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private Runnable mTasks = new Runnable() {
		public void run() {
			updateMsg.LoadData();
			// Rescheduling itself keeps the loop running until onDestroy removes the callback.
			objHandler.postDelayed(mTasks, intervalTime);
		}
	};
}
