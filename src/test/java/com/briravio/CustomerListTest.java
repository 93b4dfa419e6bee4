/*
 * Drives the customer list, its filter and sort menus, quick search, picker mode and login into a
 * list, against CrmServer's data. openList waits until the list title no longer ends in a zero
 * count. The pick helpers open a menu and tap a row once that menu list has enough rows, and
 * DealsTest reuses them for its own menus. Most checks read the count the title shows in
 * parentheses after each filter.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.action.customers.CusActivity;
import com.briravio.action.customers.CusDetailTabActivity;
import com.briravio.activity.customers.CusSearch;
import com.briravio.activity.customers.DatePicker;
import com.briravio.entity.CusListItemInfo;
import com.briravio.stubserver.CrmServer;
import com.briravio.stubserver.CrmServerAccess;
import com.briravio.view.listview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CustomerListTest extends AppTestCase {

	static CusActivity openList(String viewname) {
		CusActivity list = launch(CusActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CusActivity.class).putExtra("viewname", viewname));
		// The title ends with the customer count in parentheses. Waiting until it is not "(0)"
		// means the first page has arrived.
		waitFor("the customers", () -> rows(list).getAdapter() != null && !text(list, R.id.tv_title).endsWith("(0)"));
		return list;
	}

	static ListView rows(CusActivity list) {
		// The customer list is the ListView inside the PullToRefreshListView wrapper, and its
		// adapter includes footer rows.
		return ((PullToRefreshListView) list.findViewById(R.id.lv_content)).getRefreshableView();
	}

	static String firstName(CusActivity list) {
		return ((CusListItemInfo) rows(list).getAdapter().getItem(0)).getCusname();
	}

	/** Opens a filter menu and taps a row of one of its lists once it has loaded. */
	static void pick(android.app.Activity list, int button, int listId, int position) {
		// The button opens the menu. Its lists are then filled asynchronously.
		click(list, button);
		pick(list, listId, position);
	}

	/** Taps a row of a list of the open menu once it has loaded. */
	static void pick(android.app.Activity list, int listId, int position) {
		// The menu is looked up inside ll_container on each poll, because the menu is built when
		// opened. Its lists can reuse ids such as lv_content, which the activity-wide lookup would
		// resolve to the customer list.
		waitFor("the menu", () -> {
			ListView menu = (ListView) list.findViewById(R.id.ll_container).findViewById(listId);
			// The list must hold more rows than the position, for example at least six rows to tap
			// position 5.
			return menu != null && menu.getAdapter() != null && menu.getAdapter().getCount() > position;
		});
		ListView menu = (ListView) list.findViewById(R.id.ll_container).findViewById(listId);
		shadowOf(menu).performItemClick(position);
	}

	@Test
	public void myCustomersPageAndFilter() {
		LoginLogoutTest.logInAsDemo();
		CusActivity list = openList("mycus");
		assertEquals("我的客户 (12)", text(list, R.id.tv_title));
		ListView rows = rows(list);
		// Twelve customers are paged ten at a time, so the first page shows ten rows once the
		// footer is subtracted.
		assertEquals(10, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		waitFor("the end of the list", () -> {
			// Each poll scrolls by one list height until the last position, footer included, is
			// visible.
			rows.scrollListBy(rows.getHeight());
			return rows.getLastVisiblePosition() >= rows.getCount() - 1;
		});
		((PullToRefreshListView) list.findViewById(R.id.lv_content)).onScrollStateChanged(rows,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Reporting an idle scroll state at the end is what asks for the second page, bringing the
		// rows to 12.
		waitFor("the second page", () -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 12);

		// Choosing the second class narrows the list to five customers and puts the class name on
		// the button.
		pick(list, R.id.pbtn_cus_class, R.id.lv_content, 1);
		waitFor("the key customers", () -> text(list, R.id.tv_title).equals("我的客户 (5)"));
		assertEquals("重点客户", text(list, R.id.pbtn_cus_class));

		pick(list, R.id.pbtn_sort, R.id.lv_content, 5);
		// The sort menu's position 5 is picked first and then position 0 in the same menu list. OK
		// applies both.
		pick(list, R.id.lv_content, 0);
		click(list.findViewById(R.id.ll_container), R.id.btn_ok);
		waitFor("the sorted list", () -> firstName(list).equals("东方机械厂"));
	}

	@Test
	public void theCallMenuDialsTheRowItWasOpenedFor() {
		LoginLogoutTest.logInAsDemo();
		CusActivity list = openList("mycus");
		ListView rows = rows(list);
		CusListItemInfo first = (CusListItemInfo) rows.getAdapter().getItem(0);
		// The call button on the first row opens the popup menu for that row.
		click(rows.getChildAt(0), R.id.btn_call_phone);
		// the list binds another row while the menu is open, as when it scrolls
		rows.getAdapter().getView(1, null, rows);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_1);
		// The dialed number must be the first row's, even though row 1 was bound after the menu
		// opened.
		assertEquals("tel:" + first.getMobilephone(), shadowOf(list).getNextStartedActivity().getDataString());
	}

	@Test
	public void classAndTimeMenusFilterAndCheckTheRange() {
		LoginLogoutTest.logInAsDemo();
		CusActivity list = openList("mycus");
		pick(list, R.id.pbtn_specify_class, R.id.lv_parent, 1);
		// a tap on the space under the choices picks nothing
		ListView choices = (ListView) list.findViewById(R.id.ll_container).findViewById(R.id.lv_child);
		waitFor("the choices", () -> choices.getChildCount() > 1);
		// Scrolling four heights is meant to pass the last choice, so the space below it comes
		// into view.
		choices.scrollListBy(choices.getHeight() * 4);
		waitFor("the space", () -> choices.getLastVisiblePosition() == choices.getAdapter().getCount() - 1);
		View space = choices.getChildAt(choices.getChildCount() - 1);
		String unpicked = text(list, R.id.pbtn_specify_class);
		long now = android.os.SystemClock.uptimeMillis();
		// A real down/up touch 5 pixels below the last child's top is used instead of
		// performItemClick, which would always pick an item.
		choices.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, space.getTop() + 5, 0));
		choices.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, space.getTop() + 5, 0));
		// Idling a second lets any click the touch posted run before the button text is compared.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(unpicked, text(list, R.id.pbtn_specify_class));
		pick(list, R.id.lv_child, 1);
		// The second choice of the first source narrows the list to four customers.
		waitFor("the second source", () -> text(list, R.id.tv_title).equals("我的客户 (4)"));
		assertEquals("网络推广", text(list, R.id.pbtn_specify_class));

		click(list, R.id.pbtn_time_filter);
		View menu = list.findViewById(R.id.ll_container);
		waitFor("the date fields", () -> ((ListView) menu.findViewById(R.id.lv_parent)).getAdapter() != null);
		// Position 1 of the date menu's parent list selects the date field the range applies to.
		shadowOf((ListView) menu.findViewById(R.id.lv_parent)).performItemClick(1);
		((TextView) menu.findViewById(R.id.tv_start_time)).setText("2026-12-10");
		((TextView) menu.findViewById(R.id.tv_end_time)).setText("2026-12-01");
		click(menu, R.id.btn_ok);
		// A start date after the end date is refused with a toast, and the menu stays open for a
		// corrected range.
		assertEquals("开始时间大于结束时间，请重新选择！", latestToast());
		((TextView) menu.findViewById(R.id.tv_start_time)).setText("2026-12-01");
		((TextView) menu.findViewById(R.id.tv_end_time)).setText("2026-12-04");
		click(menu, R.id.btn_ok);
		// The corrected four-day range matches one customer.
		waitFor("the range", () -> text(list, R.id.tv_title).equals("我的客户 (1)"));
	}

	@Test
	public void theListAndItsMenusShowWhatFailedOrIsEmpty() {
		LoginLogoutTest.logInAsDemo();
		// a reply without rows shows the reload view
		CrmServer.api("/Customers/CusList2.4.6.aspx", call -> "{}");
		CusActivity broken = launch(CusActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CusActivity.class).putExtra("viewname", "mycus"));
		waitFor("the reload view", () -> broken.findViewById(R.id.iv_reloading).getVisibility() == View.VISIBLE);
		CrmServerAccess.routes();

		CusActivity list = openList("mycus");
		// the menus load anew
		CusActivity.clearDate();
		// An HTML reply to the sort request makes the sort menu show its reload view.
		CrmServer.api("/Module/Sort.aspx", call -> "<html>busy</html>");
		click(list, R.id.pbtn_sort);
		View sortMenu = list.findViewById(R.id.ll_container);
		waitFor("the sort failure", () -> sortMenu.findViewById(R.id.iv_reloading).getVisibility() == View.VISIBLE);
		// OK with no fields loaded picks nothing
		click(sortMenu, R.id.btn_ok);
		// The menu is closed through the outside button on the menu's parent.
		click((View) sortMenu.getParent(), R.id.btn_outside);

		CrmServer.api("/Module/ShowField/GetShowFieldListField.aspx", call -> "{}");
		click(list, R.id.pbtn_specify_class);
		View classMenu = list.findViewById(R.id.ll_container);
		waitFor("the class failure", () -> classMenu.findViewById(R.id.iv_reloading).getVisibility() == View.VISIBLE);
		// Reloading after this reply shows the login-failure dialog, which the test dismisses.
		CrmServer.api("/Module/ShowField/GetShowFieldListField.aspx", call -> "error:userkey-error");
		click(classMenu, R.id.iv_reloading);
		waitFor("the login prompt", () -> dialogText(R.id.tv_content).equals("身份验证失败，请重新登录！"));
		latestDialog().dismiss();
		CrmServerAccess.routes();
		// a class with no choices yet ends its loading
		com.google.gson.JsonArray states = CrmServerAccess.options("customers.stateid");
		// The customer state options are emptied in place on the server's option array.
		while (states.size() > 0)
			states.remove(0);
		click(classMenu, R.id.iv_reloading);
		pick(list, R.id.lv_parent, 2);
		// The loading view for the choices has to end up gone even when there are no choices.
		waitFor("no choices", () -> classMenu.findViewById(R.id.ll_loading2).getVisibility() == View.GONE);
	}

	@Test
	public void membersMenuNarrowsAllCustomers() {
		LoginLogoutTest.logInAsDemo();
		CusActivity list = openList("allcus");
		// All customers number 15. Position 4 of the members menu narrows them to that member's
		// two customers, and the button shows the member's name.
		assertEquals("全部客户 (15)", text(list, R.id.tv_title));
		pick(list, R.id.pbtn_designate_member, R.id.lv_content, 4);
		waitFor("李四's customers", () -> text(list, R.id.tv_title).equals("全部客户 (2)"));
		assertEquals("李四", text(list, R.id.pbtn_designate_member));
	}

	@Test
	public void aDatePickerReturnsThePickedDay() {
		DatePicker picker = launch(DatePicker.class, new Intent(RuntimeEnvironment.getApplication(),
				DatePicker.class).putExtra("date", "2026-02-27"));
		click(picker, R.id.btn_ok);
		// OK without changing the date returns result code 4 and the date passed in, under the
		// "BackReslut" extra.
		assertEquals(4, shadowOf(picker).getResultCode());
		assertEquals("2026-02-27", shadowOf(picker).getResultIntent().getStringExtra("BackReslut"));
	}

	@Test
	public void quickSearchFindsAndOpensACustomer() {
		LoginLogoutTest.logInAsDemo();
		CusSearch search = launch(CusSearch.class, new Intent(RuntimeEnvironment.getApplication(),
				CusSearch.class).putExtra("action", "search"));
		// A fresh search screen with no recent customers says so in a toast.
		waitFor("the empty recent list", () -> "没有任何记录！".equals(latestToast()));
		EditText key = (EditText) search.findViewById(R.id.edittext_search_keyword);
		key.setText("hua");
		// Typing alone starts the search. The count text shows one match, and the match opens the
		// tab detail for customer 2.
		waitFor("the matches", () -> text(search, R.id.cussearch_main_text2).equals("1"));
		assertEquals("搜索到相关结果共 ", text(search, R.id.cussearch_main_text1));
		ListView results = ((PullToRefreshListView) search.findViewById(R.id.lv_content)).getRefreshableView();
		shadowOf(results).performItemClick(0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(CusDetailTabActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("cusid", 0));
		key.setText("");
		// Clearing the keyword brings back the prompt text.
		assertEquals("请输入关键词自动搜索", text(search, R.id.cussearch_main_text1));
	}

	@Test
	public void pickerModeReturnsTheCustomer() {
		LoginLogoutTest.logInAsDemo();
		CusSearch search = launch(CusSearch.class, new Intent(RuntimeEnvironment.getApplication(),
				CusSearch.class).putExtra("action", "select").putExtra("viewname", "mycus"));
		((EditText) search.findViewById(R.id.edittext_search_keyword)).setText("东方");
		ListView results = ((PullToRefreshListView) search.findViewById(R.id.lv_content)).getRefreshableView();
		// The wait asks for more than one row, since the adapter also counts footer rows.
		waitFor("the match", () -> results.getAdapter() != null && results.getAdapter().getCount() > 1);
		shadowOf(results).performItemClick(0);
		// In select mode a tap returns result code 20 with the customer's name and finishes the
		// search.
		assertEquals(20, shadowOf(search).getResultCode());
		assertEquals("东方机械厂", shadowOf(search).getResultIntent().getStringExtra("cusname"));
		assertTrue(search.isFinishing());
	}

	@Test
	public void loginForAllCustomersOpensThatList() {
		// The targetFrom extra makes a successful login continue to the list of all customers,
		// with 15 in its title.
		LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				LoginActivity.class).putExtra("targetFrom", "allcus"));
		((EditText) login.findViewById(R.id.et_username)).setText("demo");
		((EditText) login.findViewById(R.id.et_password)).setText("demo123");
		click(login, R.id.btn_login);
		waitFor("login", () -> login.isFinishing());
		CusActivity list = follow(login, CusActivity.class);
		waitFor("all customers", () -> text(list, R.id.tv_title).equals("全部客户 (15)"));
	}
}
