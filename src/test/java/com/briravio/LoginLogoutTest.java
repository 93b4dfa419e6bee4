/*
 * Covers starting the app signed out, the login form with its local and server checks, what a
 * successful login starts, and the two ways to log out. State is read through UserManage, and
 * users are stubbed in CrmServer. logIn fills in and submits the form without waiting, so tests
 * can check failures. logInAsDemo waits for the login screen to finish and is reused by other test
 * classes to sign in.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.briravio.action.home.MoreActivity;
import com.briravio.action.home.ParentFrame;
import com.briravio.action.home.WorkbenchActivity;
import com.briravio.entity.WorkbenchInfo;
import com.briravio.manager.UserManage;
import com.briravio.service.NewMessageService;
import com.briravio.stubserver.CrmServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class LoginLogoutTest extends AppTestCase {

	/** Logs in through the login screen and returns it. */
	static LoginActivity logIn(String username, String password) {
		LoginActivity login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_username)).setText(username);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		// Returns right after the tap, before any server reply, so each caller decides what to
		// wait for.
		click(login, R.id.btn_login);
		return login;
	}

	static LoginActivity logInAsDemo() {
		LoginActivity login = logIn("demo", "demo123");
		// The login screen finishes after the successful login, so waiting for that tells callers
		// the session exists.
		waitFor("login", () -> login.isFinishing());
		return login;
	}

	@Test
	public void startShowsTabsAndRemindersAskForLogin() {
		ParentFrame frame = launch(ParentFrame.class);
		GridView tabs = (GridView) frame.findViewById(R.id.gv_tab);
		// Four tabs are expected in this fixed order, and the workbench tab works while signed
		// out, with 待办任务 as its first item.
		assertEquals(4, tabs.getAdapter().getCount());
		String[] names = { "工作台", "提醒", "通讯录", "更多" };
		for (int i = 0; i < 4; i++) {
			View tab = tabs.getAdapter().getView(i, null, tabs);
			assertEquals(names[i], ((TextView) tab.findViewById(R.id.tv_tab_name)).getText());
		}
		WorkbenchActivity workbench = launch(WorkbenchActivity.class, currentTab(frame));
		GridView items = (GridView) workbench.findViewById(R.id.gv_container);
		assertEquals("待办任务", ((WorkbenchInfo) items.getAdapter().getItem(0)).getText());

		// Position 1 is the second tab, 提醒; while signed out it opens a dialog instead, and that
		// dialog's OK button starts LoginActivity.
		tabs.performItemClick(null, 1, 1);
		Dialog dialog = latestDialog();
		assertEquals("您还未登录，请登录后继续！", text(dialog, R.id.tv_content));
		click(dialog, R.id.btn_ok);
		Intent next = shadowOf(frame).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loginChecksTheFormAndTheServerReply() {
		// Empty fields are rejected locally with a toast at once, so these two checks need no
		// wait, unlike the server replies after them.
		logIn("", "x");
		assertEquals("请输入用户名！", latestToast());
		logIn("demo", "");
		assertEquals("请输入密码！", latestToast());

		logIn("demo", "wrong");
		waitFor("the failure dialog", () -> dialogText(R.id.tv_title).equals("登录失败"));
		assertEquals("用户名或密码错误！", text(latestDialog(), R.id.tv_content));
		// A failed login leaves no stored login info.
		assertNull(UserManage.getUserLoginInfo());

		logIn("locked", "locked123");
		waitFor("the locked dialog", () -> dialogText(R.id.tv_content).contains("锁定"));

		// Giving user 102 a password that holds & and then logging in with it shows that the
		// character survives the trip from the form to the server.
		CrmServer.find("users", "userid", 102).addProperty("password", "li&si2026");
		LoginActivity login = logIn("lisi", "li&si2026");
		waitFor("login with a password holding &", () -> login.isFinishing());
	}

	@Test
	public void loginOpensTheTabsWithTheServerCounts() {
		LoginActivity login = logInAsDemo();
		assertEquals("登录成功！", latestToast());
		assertEquals("demo", UserManage.getUserLoginInfo().getUsername());
		assertEquals(ParentFrame.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A successful login starts ParentFrame and also starts NewMessageService through the
		// application.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NewMessageService.class.getName(), service.getComponent().getClassName());

		ParentFrame frame = launch(ParentFrame.class);
		// Robolectric only records a started service, so the service is built and started here by
		// hand to fetch the counts the badge shows.
		ServiceController<NewMessageService> controller = Robolectric.buildService(NewMessageService.class);
		controller.create().startCommand(0, 1);
		TextView badge = (TextView) frame.findViewById(R.id.tv_msg_num);
		// one open task, one unread personal and one system message, one unread notice
		waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("4", badge.getText().toString());
	}

	@Test
	public void logoutFromMoreClearsTheLogin() {
		logInAsDemo();
		MoreActivity more = launch(MoreActivity.class);
		assertEquals("用户名：demo", text(more, R.id.tv_username));
		// Logging out needs the dialog's right button to confirm; after that, the login info is
		// cleared, ParentFrame is started and the More screen finishes.
		click(more, R.id.btn_login_out);
		click(latestDialog(), R.id.btn_right);
		assertNull(UserManage.getUserLoginInfo());
		assertEquals("已成功退出登录！", latestToast());
		assertEquals(ParentFrame.class.getName(),
				shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		assertTrue(more.isFinishing());

		MoreActivity again = launch(MoreActivity.class);
		// While signed out the same button reads 请登录 instead of offering logout.
		assertEquals("请登录", ((TextView) again.findViewById(R.id.btn_login_out)).getText().toString());
		assertFalse(UserManage.IsLogin());
		assertNotNull(again);
	}

	@Test
	public void logoutFromTheMenuClearsTheLogin() {
		logInAsDemo();
		ParentFrame frame = launch(ParentFrame.class);
		// Menu.FIRST is the frame's logout item; its dialog warns that reminders stop, and
		// confirming clears the login and finishes the frame.
		shadowOf(frame).clickMenuItem(Menu.FIRST);
		assertEquals("退出后不能再接收提醒，确定吗？", text(latestDialog(), R.id.tv_content));
		click(latestDialog(), R.id.btn_right);
		assertFalse(UserManage.IsLogin());
		assertEquals("已成功退出登录！", latestToast());
		assertTrue(frame.isFinishing());
	}
}
