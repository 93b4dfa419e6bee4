/*
 * Robolectric tests for the home area: registration and login, the workbench pages and their
 * badges, the reminders list, the new-message notification, the More menu rows, and the update
 * check with its download. Counts come from UpdateNewMessage.LoadData, which the tests call
 * directly before waiting for NewMessageManage to hold a result. logInWithCounts bundles this for
 * other test classes. Rows added to CrmServer tables between two loads, such as a second task,
 * show up in the next load's counts, reminders and notification text.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.action.customers.CusActivity;
import com.briravio.action.gtasks.GtasksActivity;
import com.briravio.action.home.MoreActivity;
import com.briravio.action.home.ParentFrame;
import com.briravio.action.home.RemindActivity;
import com.briravio.action.home.WorkbenchActivity;
import com.briravio.entity.MessageUIItemInfo;
import com.briravio.entity.WorkbenchInfo;
import com.briravio.manager.NewMessageManage;
import com.briravio.manager.UpdateNewMessage;
import com.briravio.stubserver.CrmServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class HomeTabsTest extends AppTestCase {

	/** Logs in and loads the counts the way the counts service does. */
	static void logInWithCounts() {
		LoginLogoutTest.logInAsDemo();
		new UpdateNewMessage(RuntimeEnvironment.getApplication(), false).LoadData();
		// The counts are ready once NewMessageManage holds a message-info object, so callers can
		// read counts straight after this returns.
		waitFor("the counts", () -> NewMessageManage.getNewMessageInfo() != null);
	}

	/**
	 * Fills every field except the release picker, which each test sets separately through an
	 * activity result.
	 */
	private static void fill(RegisterActivity register, String email, String password, String password2) {
		((EditText) register.findViewById(R.id.et_username)).setText("new user");
		((EditText) register.findViewById(R.id.et_safe_email)).setText(email);
		((EditText) register.findViewById(R.id.et_password)).setText(password);
		((EditText) register.findViewById(R.id.et_repassword)).setText(password2);
		((EditText) register.findViewById(R.id.et_contacts)).setText("新用户");
		((EditText) register.findViewById(R.id.et_tel)).setText("13900000000");
	}

	@Test
	public void registerANewAccountAndLogIn() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_free_reg);
		RegisterActivity register = follow(login, RegisterActivity.class);
		click(register, R.id.tv_release);
		RegisterReleaseList releases = follow(register, RegisterReleaseList.class);
		ListView list = (ListView) releases.findViewById(R.id.lv_content);
		// Picking row 1 sets result code 1 on the release list. The test then delivers that result
		// to the register screen itself under the peeked request intent.
		shadowOf(list).performItemClick(1);
		assertEquals(1, shadowOf(releases).getResultCode());
		shadowOf(register).receiveResult(shadowOf(register).peekNextStartedActivityForResult().intent, 1,
				shadowOf(releases).getResultIntent());
		// The release rows are ConfigFieldInfo items.
		assertEquals(list.getAdapter().getItem(1).getClass(), com.briravio.entity.ConfigFieldInfo.class);

		// An empty email and mismatched passwords produce a single toast that lists both errors,
		// numbered in the order they are checked.
		fill(register, "", "abc123", "abc999");
		click(register, R.id.btn_register);
		assertEquals("1、请输入邮箱！\n2、两次输入的密码不正确，请重新输入！", latestToast());

		fill(register, "new@crm-service.example", "abc123", "abc123");
		click(register, R.id.btn_register);
		waitFor("registration", () -> register.isFinishing());
		RegSuccessActivity success = follow(register, RegSuccessActivity.class);
		// The typed name contains a space, while the name shown on success has none. That shown
		// name is the one used to log in.
		assertEquals("newuser", text(success, R.id.tv_username));

		LoginActivity again = LoginLogoutTest.logIn("newuser", "abc123");
		waitFor("login", () -> again.isFinishing());

		// A second registration with the same username is rejected by the server with a failure
		// dialog whose text says the user exists. The release is injected as a result intent
		// carrying text and value extras.
		RegisterActivity twice = launch(RegisterActivity.class);
		fill(twice, "other@crm-service.example", "abc123", "abc123");
		click(twice, R.id.tv_release);
		shadowOf(twice).receiveResult(shadowOf(twice).peekNextStartedActivityForResult().intent, 1,
				new Intent().putExtra("text", "个人版").putExtra("value", 1));
		click(twice, R.id.btn_register);
		waitFor("the failure dialog", () -> dialogText(R.id.tv_title).equals("注册失败"));
		assertTrue(text(latestDialog(), R.id.tv_content).contains("用户名已存在"));
	}

	@Test
	public void workbenchShowsEveryModuleWithBadgesAndOpensThem() {
		LoginLogoutTest.logInAsDemo();
		WorkbenchActivity workbench = launch(WorkbenchActivity.class);
		// the counts service reports the counts while the workbench shows: it rebuilds its pages
		new UpdateNewMessage(RuntimeEnvironment.getApplication(), false).LoadData();
		waitFor("the counts", () -> NewMessageManage.getNewMessageInfo() != null);
		ViewPager pager = (ViewPager) workbench.findViewById(R.id.vp_container);
		List<String> names = new ArrayList<String>();
		GridView first = null;
		// Each page is made current before its fragment view is read. The grid comes from the
		// fragment the adapter returns for the current item, and module names are collected across
		// all pages.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			waitFor("page " + page, () -> pager.getChildCount() > 0);
			GridView grid = (GridView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
					.getItem(pager.getCurrentItem()).getView().findViewById(R.id.gv_container);
			if (first == null)
				first = grid;
			for (int i = 0; i < grid.getAdapter().getCount(); i++)
				names.add(((WorkbenchInfo) grid.getAdapter().getItem(i)).getText());
		}
		assertTrue(names.contains("公共文档") && names.contains("个人消息") && names.contains("系统消息")
				&& names.contains("产品管理"));
		// The first module on the first page carries a badge count of 1 from the loaded counts.
		assertEquals(1, ((WorkbenchInfo) first.getAdapter().getItem(0)).getMsg());

		pager.setCurrentItem(0);
		// Item 2 on the first page opens the customer list with viewname mycus.
		shadowOf(first).performItemClick(2);
		Intent cus = shadowOf(workbench).getNextStartedActivity();
		assertEquals(CusActivity.class.getName(), cus.getComponent().getClassName());
		assertEquals("mycus", cus.getStringExtra("viewname"));

		// The title's right button shows a popup window.
		click(workbench, R.id.btn_right);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void remindersShowTheCountsAndRefresh() {
		logInWithCounts();
		RemindActivity remind = launch(RemindActivity.class);
		ListView list = (ListView) remind.findViewById(R.id.xListView);
		assertEquals("待办任务", ((MessageUIItemInfo) list.getAdapter().getItem(0)).getContent());
		assertEquals(1, ((MessageUIItemInfo) list.getAdapter().getItem(0)).getCount());
		assertTrue(text(remind, R.id.textview_message_gettime).startsWith("消息更新时间："));

		// A deep copy of task 1 under a new id adds a second pending task without changing the
		// first, so the refreshed first row counts 2.
		JsonObject task = CrmServer.find("tasks", "taskid", 1).deepCopy();
		task.addProperty("taskid", 2);
		CrmServer.table("tasks").add(task);
		click(remind, R.id.button_title_refresh);
		ListView refreshed = (ListView) remind.findViewById(R.id.xListView);
		waitFor("the new count", () -> ((MessageUIItemInfo) refreshed.getAdapter().getItem(0)).getCount() == 2);

		// Clicking the task-count row opens the task list.
		shadowOf(refreshed).performItemClick(0);
		assertEquals(GtasksActivity.class.getName(),
				shadowOf(remind).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changedCountsPostANotificationThatOpensTheReminders() {
		LoginLogoutTest.logInAsDemo();
		UpdateNewMessage counts = new UpdateNewMessage(RuntimeEnvironment.getApplication(), false);
		counts.LoadData();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ticker sums the four counts, 1 + 1 + 1 + 1 = 4. After a second task is added it
		// reads 5, with 2 tasks.
		waitFor("the notification", () -> shadowOf(nm).size() == 1 && shadowOf(nm).getNotification(0)
				.tickerText.toString().equals("您有4条新的提醒：1个待办任务，1条个人消息，1条系统消息，1个未读公告"));
		Notification n = shadowOf(nm).getNotification(0);

		JsonObject task = CrmServer.find("tasks", "taskid", 1).deepCopy();
		task.addProperty("taskid", 2);
		CrmServer.table("tasks").add(task);
		counts.LoadData();
		waitFor("the new ticker", () -> shadowOf(nm).getNotification(0).tickerText.toString()
				.equals("您有5条新的提醒：2个待办任务，1条个人消息，1条系统消息，1个未读公告"));
		// The content intent is read from the notification captured before the second load, and it
		// opens ParentFrame with action newmessage.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ParentFrame.class.getName(), open.getComponent().getClassName());
		assertEquals("newmessage", open.getStringExtra("action"));
	}

	@Test
	public void moreRowsOpenTheirScreens() {
		LoginLogoutTest.logInAsDemo();
		MoreActivity more = launch(MoreActivity.class);
		assertEquals("会员类型：团队版会员", text(more, R.id.tv_vip_type));
		ListView rows = (ListView) more.findViewById(R.id.lv_content);
		// Rows open by position: 0 opens settings, 1 a web page titled with the URL's host, 2 a
		// dial intent with the tel: number, and 5 the about screen with the version text.
		shadowOf(rows).performItemClick(0);
		assertEquals(SettingsActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		shadowOf(rows).performItemClick(1);
		Intent web = shadowOf(more).getNextStartedActivity();
		assertEquals("http://m.app.example", web.getStringExtra("url"));
		WebActivity page = launch(WebActivity.class, web);
		assertEquals("m.app.example", text(page, R.id.tv_title));
		shadowOf(rows).performItemClick(2);
		Intent dial = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		shadowOf(rows).performItemClick(5);
		AboutActivity about = follow(more, AboutActivity.class);
		assertEquals("版本：2.6.7 beta", text(about, R.id.about_versionText));
	}

	@Test
	public void updateCheckOffersANewerVersionAndDownloadsIt() {
		LoginLogoutTest.logInAsDemo();
		MoreActivity more = launch(MoreActivity.class);
		ListView rows = (ListView) more.findViewById(R.id.lv_content);
		// Row 4 runs the update check. With no newer entry in the versions table, it reports that
		// the app is up to date.
		shadowOf(rows).performItemClick(4);
		waitFor("the up-to-date toast", () -> "您当前的版本已是最新！".equals(latestToast()));

		JsonObject version = new JsonObject();
		version.addProperty("versionid", 66);
		version.addProperty("versionno", "2.7.0");
		version.addProperty("content", "修复若干问题");
		version.addProperty("levelid", 2);
		version.addProperty("url", "http://center.crm-service.example/download/app.apk");
		// Adding a newer version row makes the next check offer it in a dialog. Confirming opens
		// UpdateActivity, which downloads the package and then starts an install intent of the
		// package-archive type.
		CrmServer.table("versions").add(version);
		shadowOf(rows).performItemClick(4);
		waitFor("the update dialog", () -> dialogText(R.id.tv_title).equals("发现新版本"));
		assertTrue(text(latestDialog(), R.id.tv_content).startsWith("新版本：2.7.0\n修复若干问题"));
		click(latestDialog(), R.id.btn_right);
		UpdateActivity update = follow(more, UpdateActivity.class);
		waitFor("the download", () -> update.isFinishing());
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must be exactly 64 * 1024 = 65536 bytes, and the progress text must
		// end at 100%.
		assertEquals(64 * 1024, new java.io.File(install.getData().getPath()).length());
		assertEquals("下载中...100%", ((TextView) update.findViewById(R.id.tvProgress)).getText().toString());
	}
}
