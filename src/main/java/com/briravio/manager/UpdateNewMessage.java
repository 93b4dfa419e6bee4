/*
 * Fetches a summary of message counts from the server on a background thread, parses it with Gson
 * into the shared model field, and hands control back through a Handler. The handler compares the
 * model with stored data through NewMessageManage and broadcasts the check time and the result.
 * When the data differs and there are new tips, it builds one notification whose text lists each
 * non-zero count. If isloading is set, a progress dialog is shown before the thread starts and
 * dismissed when the handler runs. The model is written on the worker thread and read on the
 * handler's thread.
 */
package com.briravio.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.briravio.action.home.ParentFrame;
import com.briravio.common.CustomProgressDialog;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.Utils;
import com.briravio.entity.NewMessageInfo;

/**
 * 获取最新系统消息
 */
public class UpdateNewMessage {
	private Context context;
	/**
	 * Stays null until a parse succeeds; a failed parse throws before assignment, so the previous
	 * value is kept.
	 */
	private NewMessageInfo model;
	private boolean isloading;

	/**
	 * Created on the first SendNotification call and reused by later calls.
	 */
	NotificationManager notificationManager = null;
	Notification notification = null;
	Intent intent = null;
	PendingIntent contentIntent = null;
	CustomProgressDialog progressDialog = null;

	public UpdateNewMessage(Context context, boolean isloading) {
		this.context = context;
		this.isloading = isloading;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * instances must be created on a thread that has one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The worker sends 1 after a successful parse, which passes this check, and -10000
			// after a failed parse, which does not.
			if (msg.what > -10000)
			{
				if (model != null) {
					System.out.println("model有内容");
					boolean isSame = NewMessageManage.CheckIsSame(model);
					Intent intent = new Intent();
					intent.putExtra("updatetime", model.getChecktime());
					// Sent as the string "true" or "false", not as a boolean extra.
					intent.putExtra("issame", isSame + "");
					intent.setAction("com.briravio.updatemessagecount");
					context.sendBroadcast(intent);

					if (!isSame) {
						System.out.println("比较结果两个不一样");
						// Only a positive count leads to a notification; zero or less ends here
						// silently.
						int tipsCount = NewMessageManage.getTipsCount(model, false);

						if (tipsCount > 0)// 如果有新提醒，则发送Notification消息
						{
							String title = "您有" + tipsCount + "条新的提醒：";
							String titleText = tipsCount + "条新的提醒";
							StringBuilder content = new StringBuilder();

							if (model.getWaittaskcount() != 0)
								content.append(model.getWaittaskcount()
										+ "个待办任务，");
							if (model.getDealcount() != 0)
								content.append(model.getDealcount() + "个到期订单，");
							if (model.getPermsgcount() != 0)
								content.append(model.getPermsgcount() + "条个人消息，");
							if (model.getSysmsgcount() != 0)
								content.append(model.getSysmsgcount() + "条系统消息，");
							if (model.getNoticecount() != 0)
								content.append(model.getNoticecount() + "个未读公告，");

							String contentText = Utils.ClearLastStr(content + "",
									",");
							// Drops the final character, which for the built text is the trailing
							// full-width comma: wait-task count 2 and notice count 1 give
							// "2个待办任务，1个未读公告，" and then "2个待办任务，1个未读公告".
							contentText = contentText.substring(0,
									contentText.length() - 1);
							// Passed below as the ticker, while titleText becomes the notification
							// title and contentText its body.
							title += contentText;
							// 发送通知提醒
							SendNotification(title, titleText, contentText);
						}
					}
				}
			}
			// Runs for every message, including the failure case, so the dialog never stays open
			// after a handled response.
			if (isloading)
				stopProgressDialog();
		}
	};

	public void LoadData() {
		if (isloading)
			startProgressDialog();
		new Thread() {
			@Override
			public void run() {
				super.run();
				String url = ServerURL.GetNewMessageUrl(null);
				// HttpManage receives the same handler; a null result sends nothing from this
				// method, so handleMessage runs only if HttpManage posts to it.
				String jsonStr = HttpManage.Get(context, url, handler);
				if (jsonStr != null) {
					// If parsing fails, a message with what -10000 is sent, so handleMessage skips
					// the comparison and only closes the dialog.
					try {
						Gson gson = new Gson();
						model = gson.fromJson(jsonStr, NewMessageInfo.class);
					} catch (Exception e) {
						handler.sendEmptyMessage(-10000);
						return;
					}

					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * 发送Notification消息
	 * 
	 * @param tickerText
	 * @param title
	 * @param content
	 */
	private void SendNotification(String tickerText, String title,
			String content) {
		// The notification objects are built once and reused; every call sets the ticker, title
		// and content.
		if (notificationManager == null || notification == null
				|| intent == null || contentIntent == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification();
			notification.icon = context.getResources().getIdentifier(
					"ic_launcher_72x72", "drawable",
					context.getApplicationInfo().packageName);
			notification.sound = Uri.parse("android.resource://"
					+ context.getPackageName()
					+ "/"
					+ context.getResources().getIdentifier("msg", "raw",
							context.getApplicationInfo().packageName));
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			intent = new Intent(context, ParentFrame.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("action", "newmessage");
			// Request code 0 and flags 0 for the PendingIntent that reopens ParentFrame with the
			// "newmessage" action.
			contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		}
		notification.tickerText = tickerText;
		notification.setLatestEventInfo(context, title, content, contentIntent);
		// A fixed id of 0 means each new notification replaces the previous one rather than
		// stacking.
		notificationManager.notify(0, notification);
	}

	/**
	 * 开始加载数据时，开启等待窗口
	 */
	private void startProgressDialog() {
		// The dialog is reused while it exists; stopProgressDialog nulls it, so the next start
		// builds a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this.context);
			progressDialog.setMessage("正在更新...");
		}

		progressDialog.show();
	}

	/**
	 * 数据加载完成时，关闭对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
