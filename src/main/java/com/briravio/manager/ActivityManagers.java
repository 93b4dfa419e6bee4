/*
 * Shared activity helpers: a login gate that prompts before sending the user to the login screen,
 * static wiring of title-bar back and home buttons, a foreground check, and an app update check.
 * checkUpdate stores the activity and hint flag in fields, fetches the upgrade JSON on a worker
 * thread, and posts a result code to handler. The handler runs on the looper of the thread that
 * built this object and shows toasts or the update dialog. A skipped version id is kept through
 * DBManager, so automatic checks stay silent until a newer id appears.
 */
package com.briravio.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.LoginActivity;
import com.briravio.R;
import com.briravio.UpdateActivity;
import com.briravio.action.home.ParentFrame;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.Utils;
import com.briravio.entity.UpgradeInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.view.MessageOkDialog;
import com.briravio.view.MessageUpdateDialog;

/**
 * @Description TODO(Activity管理类)
 */
public class ActivityManagers {

	/**
	 * Set by checkUpdate before its worker thread starts; the handler reads activity, loading and
	 * isHint when a result arrives.
	 */
	private Activity activity;
	private CommonLoading loading;
	private boolean isHint;
	/**
	 * Update level of the pending dialog; reset to 0 for every handled message and set from arg1
	 * only for code 2, so the dialog listener sees the level of the latest offer.
	 */
	int levelid;

	private MessageUpdateDialog updateDialog;
	/**
	 * Parsed upgrade info, written by the worker thread before it posts code 2 and read afterwards
	 * by the handler and the dialog listener.
	 */
	private UpgradeInfo model;
	private MessageOkDialog dialog;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this instance, so
	 * build ActivityManagers on the UI thread for the dialogs and toasts. Codes: at most -10000
	 * goes to HttpManage's common error writer, 1 means no update (toast only on manual checks), 2
	 * shows the update dialog, and 3 means the response could not be parsed.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			levelid = 0;
			loading.Hide();
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, activity);
			} else if (msg.what == 1 && isHint) {
				MessageBox.ShowToast("您当前的版本已是最新！");
			} else if (msg.what == 2) {
				ConnectivityManager connectMgr = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
				String s = (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "您当前所处WIFI网络下，可放心下载"
						: "您当前所处手机网络下，请注意流量");
				String tips = "新版本：" + model.getVersionno()
						+ "\n"
						+ Utils.FormatContent(model.getContent()
								+ "\n----------------------------\n" + s);
				levelid = msg.arg1;
				updateDialog = new MessageUpdateDialog(activity, "发现新版本",
						tips, false, "", "", "立即下载", new MessageDialogListener() {

							@Override
							public void onClick(View view) {
								updateDialog.dismiss();
								switch (view.getId()) {
								case R.id.btn_left:
									// Declining with the skip box ticked stores this version id;
									// automatic checks then stay silent until the server offers a
									// higher id.
									if (updateDialog.mSbSkip.isChecked()) {
										DBManager.save(DBManager.FLAG_UPDATE,
												"VersionCode",
												model.getVersionid() + "");
									}
									// Level 3 cannot be declined: refusing ends the process.
									if (levelid == 3) {
										MessageBox.longToast("此更新版本需要更新后才能使用...");
										android.os.Process.killProcess(android.os.Process.myPid());
										System.exit(0);
									}
									break;
								case R.id.btn_right:
									try {
										activity.startActivity(new Intent(activity, UpdateActivity.class).putExtra("url", model.getUrl()));
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								}
							}
						});
				// A finishing activity can no longer host a dialog window.
				if (!activity.isFinishing()) {
					updateDialog.show();
				}
				// The skip option only appears for automatic checks; a manual check offers
				// download or dismiss only.
				if (!isHint) {
					updateDialog.mLlSkip.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 3) {
				MessageBox.shortToast("当前网络不稳定，稍后请再次尝试更新操作！");
			}
		}
	};

	/**
	 * 检测是否登录，如果没有登录，提示后进入登录界面
	 */
	public boolean CheckLogin(final Activity ac) {
		// Returns false after showing the prompt, so callers stop their action; the dialog's
		// button later finishes ac and opens the login screen.
		if (!UserManage.IsLogin()) {
			// Kept in a field so the anonymous listener can dismiss it.
			dialog = new MessageOkDialog(ac, "温馨提示", "您还未登录，请登录后继续！",
					"", new MessageDialogListener() {

						@Override
						public void onClick(View view) {
							dialog.dismiss();
							ToLoginActivity(ac);
						}
					});
			if (!ac.isFinishing()) {
				dialog.show();
			}

			return false;
		}
		return true;
	}

	/**
	 * 返回到登录 页
	 * 
	 * @param activity
	 */
	public static void ToLoginActivity(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// CLEAR_TOP reuses a login activity already in the task and finishes those above it; the
		// caller is finished as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void RegBackButton(final Activity activity) {
		activity.findViewById(R.id.button_title_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.finish();
					}
				});
	}

	public static void RegBackHomeButton(final Activity activity) {
		Button backhomeButton = (Button) activity
				.findViewById(R.id.button_title_backhome);
		backhomeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.finish();
				Intent i = new Intent(activity,
						ParentFrame.class);
				activity.startActivity(i);
			}
		});
	}

	/**
	 * Same as RegBackButton, but for layouts whose back control has id btn_left.
	 */
	public static void regBackButton(final Activity activity) {
		activity.findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.finish();
					}
				});
	}

	public void checkUpdate(final Activity activity, final boolean isHint) {
		this.activity = activity;
		this.isHint = isHint;
		loading = new CommonLoading(activity, "正在检查，请稍候...");
		// Automatic checks (isHint false) run without a spinner, though the handler still calls
		// Hide.
		if (isHint && !activity.isFinishing()) {
			loading.Show();
		}
		new Thread() {
			public void run() {
				super.run();
				String json = HttpManage.Get(activity, ServerURL.Upgrade(),
						handler);
				// An empty or missing response ends the thread without posting a code.
				if (json == null || json.equals("")) {
					return;
				}
				if ("false".equals(json)) {
					handler.sendEmptyMessage(1);
				} else {
					try {
						model = new Gson().fromJson(json, UpgradeInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
						return;
					}
					// Level 1 offers are dropped on automatic checks and only surface when the
					// user asks.
					if (model.getLevelid() == 1 && !isHint) {
						return;
					}
					String versionCode = DBManager.get(DBManager.FLAG_UPDATE,
							"VersionCode");
					if (versionCode == null) {
						// With nothing stored, the app's own version is the default, so any newer
						// version prompts.
						versionCode = 65 + "";
					}
					// the saved code is the version the user chose to skip
					boolean isNew = model.getVersionid() > Integer
							.valueOf(versionCode);
					// Example: stored skip id 70, server id 71, automatic check: 71 > 70, so the
					// dialog shows; server id 70 stays silent. A manual check shows the dialog
					// whatever the ids.
					if (isHint || isNew) {
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = model.getLevelid();
						handler.sendMessage(msg);
					}
				}
			};
		}.start();
	}

	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the top activity of the most recent running task and compares its package with the
		// literal app package.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals("com.briravio")) {
			return true;
		}

		return false;
	}

}
