/*
 * Robolectric tests of the contacts screen against the stub CRM server. Logged in as the demo
 * user, they check the staff list's order, letter side bar, filter, cache and refresh. They also
 * check the colleague card's call and mail intents, the department and position lists, and that a
 * personal-edition login shows only three tabs. openContacts logs in and waits for the list
 * adapter, and names reads the real names from the adapter in order.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.briravio.action.contact.ContactsDepartmentsDetailActivity;
import com.briravio.action.contact.ContactsDepartmentsInfo;
import com.briravio.action.contact.ContactsDetailActivity;
import com.briravio.action.contact.ContactsPositionDetailActivity;
import com.briravio.action.contact.ContactsPositionInfo;
import com.briravio.action.contact.ContactsStaffInfo;
import com.briravio.action.home.ContactsActivity;
import com.briravio.action.home.ParentFrame;
import com.briravio.stubserver.CrmServer;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ContactsTest extends AppTestCase {

	/**
	 * Returns once the list has an adapter, which the tests take to mean the staff have loaded.
	 */
	static ContactsActivity openContacts() {
		LoginLogoutTest.logInAsDemo();
		ContactsActivity contacts = launch(ContactsActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.lv_content);
		waitFor("the staff", () -> list.getAdapter() != null);
		return contacts;
	}

	/**
	 * Reads the adapter rather than child views, so rows that are not laid out still count.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((ContactsStaffInfo) list.getAdapter().getItem(i)).getRealname());
		return names;
	}

	@Test
	public void staffAreSortedFilteredCachedAndRefreshed() {
		ContactsActivity contacts = openContacts();
		ListView list = (ListView) contacts.findViewById(R.id.lv_content);
		// The expected order is lisi, wangwu, zhangsan, zhaoliu, that is, pinyin order, which the
		// "zh" filter below also relies on.
		assertEquals("[李四, 王五, 张三, 赵六]", names(list).toString());

		View sideBar = contacts.findViewById(R.id.sb_char);
		// Touches the centre of slot 23 of 28 equal side-bar slots, the slot the side bar maps to
		// W.
		float y = sideBar.getHeight() * (23 + 0.5f) / 28; // "W"
		long t = SystemClock.uptimeMillis();
		// A single press at x 5 is enough for the side bar to show the letter in tv_toast.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("W", text(contacts, R.id.tv_toast));
		// The first staff member under W, 王五, is at position 1.
		assertEquals(1, ((com.briravio.action.contact.ContactsStaffAdapter) list.getAdapter()).getPositionForSection('W'));

		EditText filter = (EditText) contacts.findViewById(R.id.filter_edit);
		// The assertion right after relies on the filter having run by the time setText returns.
		filter.setText("王");
		assertEquals("[王五]", names(list).toString());
		// A pinyin prefix matches as well: zh picks zhang and zhao.
		filter.setText("zh");
		assertEquals("[张三, 赵六]", names(list).toString());
		// Clearing the filter restores the full list before the cache check.
		filter.setText("");

		// Adds a fifth user on the server, copied from user 102 under a new id, username and name,
		// without the app being told.
		JsonObject user = CrmServer.find("users", "userid", 102).deepCopy();
		user.addProperty("userid", 109);
		user.addProperty("username", "chen");
		user.addProperty("realname", "陈八");
		CrmServer.table("users").add(user);
		ContactsActivity again = launch(ContactsActivity.class);
		ListView cached = (ListView) again.findViewById(R.id.lv_content);
		waitFor("the cached staff", () -> cached.getAdapter() != null);
		// The second launch still shows four staff, so the list comes from the cache and is not
		// fetched again on open.
		assertEquals(4, cached.getAdapter().getCount());
		// The left title button forces a fetch, which brings in the fifth user.
		click(again, R.id.btn_left);
		waitFor("the refreshed staff", () -> cached.getAdapter().getCount() == 5);
		// chen sorts ahead of lisi, so 陈八 comes first.
		assertEquals("陈八", names(cached).get(0));

		// The department and position tabs reuse the same ListView, so each wait checks the item
		// type to tell new data from old.
		again.findViewById(R.id.rbtn_department).performClick();
		waitFor("the departments", () -> cached.getAdapter().getCount() > 0 && cached.getAdapter().getItem(0) instanceof ContactsDepartmentsInfo);
		again.findViewById(R.id.rbtn_position).performClick();
		waitFor("the positions", () -> cached.getAdapter().getCount() > 0 && cached.getAdapter().getItem(0) instanceof ContactsPositionInfo);
		// The demo data has two positions.
		assertEquals(2, cached.getAdapter().getCount());
	}

	@Test
	public void aStaffRowOpensTheColleagueCard() {
		ContactsActivity contacts = openContacts();
		ListView list = (ListView) contacts.findViewById(R.id.lv_content);
		// Row 0 is 李四, whose card should show group 客服部 and role 销售员.
		shadowOf(list).performItemClick(0);
		ContactsDetailActivity card = follow(contacts, ContactsDetailActivity.class);
		assertEquals("李四", text(card, R.id.tv_name));
		assertEquals("部门：客服部", text(card, R.id.tv_group_name));
		assertEquals("职位：销售员", text(card, R.id.tv_role_name));
		click(card, R.id.btn_call_phone);
		// The phone and mail buttons start intents whose data is the tel: and mailto: URI of the
		// colleague's number and address.
		assertEquals("tel:13800000002", shadowOf(card).getNextStartedActivity().getDataString());
		click(card, R.id.btn_send_email);
		assertEquals("mailto:lisi@crm-service.example", shadowOf(card).getNextStartedActivity().getDataString());

		// 王五 has no mobile: a row recycled from 李四's shows no phone or SMS button
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(View.GONE, recycled.findViewById(R.id.ibtn_phone).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.ibtn_sms).getVisibility());

		shadowOf(list).performItemClick(1);
		ContactsDetailActivity noPhone = follow(contacts, ContactsDetailActivity.class);
		click(noPhone, R.id.btn_send_sms);
		// With no mobile number, the card's SMS button shows the empty-number toast.
		assertEquals("手机号码为空！", latestToast());
	}

	@Test
	public void departmentAndPositionRowsListTheirStaff() {
		ContactsActivity contacts = openContacts();
		ListView list = (ListView) contacts.findViewById(R.id.lv_content);
		contacts.findViewById(R.id.rbtn_department).performClick();
		waitFor("the departments", () -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof ContactsDepartmentsInfo);
		// The order of 销售部 between index 1 and 2 is not fixed, so the test picks whichever one
		// holds it.
		int sales = ((ContactsDepartmentsInfo) list.getAdapter().getItem(1)).getGroupname().equals("销售部") ? 1 : 2;
		shadowOf(list).performItemClick(sales);
		Intent intent = shadowOf(contacts).getNextStartedActivity();
		// For 销售部 the extra lists group ids 1 and 3.
		assertEquals("1,3", intent.getStringExtra("nextgroupidlist"));
		// Launched with the captured intent directly, because getNextStartedActivity has already
		// taken it off the queue and follow would find nothing.
		ContactsDepartmentsDetailActivity department = launch(ContactsDepartmentsDetailActivity.class, intent);
		// The title shows the department name with its staff count, 2 here.
		waitFor("the department staff", () -> text(department, R.id.tv_title).equals("销售部(2)"));

		contacts.findViewById(R.id.rbtn_position).performClick();
		waitFor("the positions", () -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof ContactsPositionInfo);
		// Finds role id 2 among the two positions instead of relying on their order.
		for (int i = 0; i < 2; i++)
			if (((ContactsPositionInfo) list.getAdapter().getItem(i)).getRoleid() == 2)
				shadowOf(list).performItemClick(i);
		ContactsPositionDetailActivity position = follow(contacts, ContactsPositionDetailActivity.class);
		// Role 2 is 销售员, and three staff hold it.
		waitFor("the position staff", () -> text(position, R.id.tv_title).equals("销售员(3)"));
	}

	@Test
	public void aPersonalEditionHasNoContactsTab() {
		// The solo account is the personal-edition login, and logging in is done once
		// LoginActivity finishes.
		LoginActivity login = LoginLogoutTest.logIn("solo", "solo123");
		waitFor("login", () -> login.isFinishing());
		ParentFrame frame = launch(ParentFrame.class);
		GridView tabs = (GridView) frame.findViewById(R.id.gv_tab);
		// Only three tabs are built.
		assertEquals(3, tabs.getAdapter().getCount());
		// The third tab's view still carries a name label.
		assertTrue(tabs.getAdapter().getView(2, null, tabs).findViewById(R.id.tv_tab_name) != null);
	}
}
