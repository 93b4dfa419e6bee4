/*
 * Drives the customer detail screens under Robolectric against the in-process CrmServer, logging
 * in as the demo user at the start of each test. openDetail launches a detail page for a customer
 * id and waits for its field list, and row and content look rows up by field name on every call,
 * so they always read the adapter currently shown. edit taps a row, keeps the intent the tap
 * started for a result in the static editing field, and follows it to the editor screen. The tests
 * then check both the row text on screen and the record CrmServer holds.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briravio.action.common.TextMultiSelect;
import com.briravio.action.customers.ChangeCusActivity;
import com.briravio.action.customers.CusDetailActivity;
import com.briravio.action.customers.CusDetailTabActivity;
import com.briravio.activity.customers.CusSearch;
import com.briravio.entity.RecentBrowseItemInfo;
import com.briravio.activity.customers.BirthdayDateTimePicker;
import com.briravio.activity.customers.DatePicker;
import com.briravio.activity.customers.EditInput;
import com.briravio.activity.customers.EditList;
import com.briravio.activity.customers.ShareConfig;
import com.briravio.activity.module.CommonMultiSelect;
import com.briravio.entity.DetailItemInfo;
import com.briravio.stubserver.CrmServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CustomerDetailTest extends AppTestCase {

	static CusDetailActivity openDetail(int cusid) {
		// The custype and autoLoading extras are passed exactly as the app's own screens are
		// expected to receive them.
		CusDetailActivity detail = launch(CusDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CusDetailActivity.class).putExtra("cusid", cusid).putExtra("custype", 1)
				.putExtra("autoLoading", "autoLoading"));
		// The fields load asynchronously. Without this wait, row() would read a null adapter and
		// throw.
		waitFor("the fields", () -> rows(detail).getAdapter() != null);
		return detail;
	}

	static ListView rows(CusDetailActivity detail) {
		return (ListView) detail.findViewById(R.id.xListView);
	}

	/**
	 * Returns the first row whose field name matches. A missing field fails the test with the
	 * field's name rather than returning a sentinel index.
	 */
	static int row(CusDetailActivity detail, String fieldname) {
		ListView rows = rows(detail);
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (((DetailItemInfo) rows.getAdapter().getItem(i)).getFieldname().equals(fieldname))
				return i;
		// Reached only when no row matches, including when the adapter is empty.
		throw new AssertionError("no row " + fieldname);
	}

	static String content(CusDetailActivity detail, String fieldname) {
		// The position is looked up again on each call, so a reload that reorders or replaces rows
		// is still read correctly.
		return ((DetailItemInfo) rows(detail).getAdapter().getItem(row(detail, fieldname))).getContent();
	}

	/**
	 * Holds the request intent from the most recent edit call. It is shared across tests and
	 * overwritten on each edit. The tab-host case needs it because a result has to be delivered
	 * with the same intent that asked for it.
	 */
	private static Intent editing;

	/** Opens the editor of a row and returns it, started for its result. */
	static <T extends Activity> T edit(CusDetailActivity detail, String fieldname, Class<T> editor) {
		shadowOf(rows(detail)).performItemClick(row(detail, fieldname));
		// Peeking leaves the intent queued, so follow can still take it to start the editor.
		editing = shadowOf(detail).peekNextStartedActivityForResult().intent;
		return follow(detail, editor);
	}

	@Test
	public void detailOpensOnItsTabsAndJoinsTheRecentCustomers() {
		LoginLogoutTest.logInAsDemo();
		// Built with a controller rather than launch so the test can walk the tab host through
		// pause, stop and destroy.
		org.robolectric.android.controller.ActivityController<CusDetailTabActivity> shown = org.robolectric.Robolectric.buildActivity(
				CusDetailTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), CusDetailTabActivity.class)
						.putExtra("cusid", 2).putExtra("custype", 1)
						.putExtra("cusname", "华夏贸易公司").putExtra("cusdetail", "autoLoading")).setup();
		CusDetailTabActivity tabs = shown.get();
		assertEquals("华夏贸易公司", text(tabs, R.id.textview_title_center));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.rbtn_linkman).getVisibility());
		// leaving the detail ends its pages' screens, which stop waiting for their broadcasts
		shown.pause().stop().destroy();
		// Every receiver still registered with the application is checked, so one left behind by
		// either embedded page fails the test.
		for (org.robolectric.shadows.ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertTrue(!r.getIntentFilter().hasAction("com.briravio.activity.customers.FollowList")
					&& !r.getIntentFilter().hasAction("com.briravio.activity.customers.LinkManList"));

		CusSearch search = launch(CusSearch.class, new Intent(RuntimeEnvironment.getApplication(),
				CusSearch.class).putExtra("action", "search"));
		ListView recent = (ListView) search.findViewById(R.id.lv_recent_browse);
		// Exactly one recent entry is expected: the customer whose detail was just shown.
		waitFor("the recent customers", () -> recent.getAdapter() != null && recent.getAdapter().getCount() == 1);
		assertEquals("华夏贸易公司", ((RecentBrowseItemInfo) recent.getAdapter().getItem(0)).getCusname());
	}

	@Test
	public void detailShowsTheFieldsAndTheToolbarContacts() {
		LoginLogoutTest.logInAsDemo();
		CusDetailActivity detail = openDetail(2);
		assertEquals("华夏贸易公司", content(detail, "cusname"));
		assertEquals("普通客户", content(detail, "classid"));
		// The SMS intent's data is "smsto:" followed by the customer's mobile number.
		click(detail, R.id.toolbar_sendsms);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals("smsto:13900000002", sms.getDataString());

		// Blanking the mobile number on customer 3 before opening it leaves the call button with
		// no number, so it shows the toast instead of dialing.
		CrmServer.find("customers", "cusid", 3).addProperty("mobilephone", "");
		CusDetailActivity noPhone = openDetail(3);
		click(noPhone, R.id.toolbar_callphone);
		assertEquals("此客户没有任何联系电话，请先录入联系电话！", latestToast());
	}

	@Test
	public void fieldsAreEditedThroughTheirEditors() throws Exception {
		LoginLogoutTest.logInAsDemo();
		CusDetailActivity detail = openDetail(2);
		// 刷新 shows the reloaded rows, and the edits after it show on them
		CrmServer.find("customers", "cusid", 2).addProperty("qq", "123456");
		click(detail, R.id.toolbar_more);
		popupItem("刷新");
		waitFor("the refresh", () -> "123456".equals(content(detail, "qq")));

		EditInput input = edit(detail, "cusname", EditInput.class);
		// Saving unchanged text only shows a toast and leaves the editor open.
		click(input, R.id.button_save);
		assertEquals("您还没有修改内容呢！", latestToast());
		((EditText) input.findViewById(R.id.edittext_content)).setText("华夏国际贸易");
		click(input, R.id.button_save);
		// Finishing is the sign that the save round-trip has completed, so the result is ready to
		// be handed back.
		waitFor("the save", () -> input.isFinishing());
		back(detail, input);
		assertEquals("华夏国际贸易", content(detail, "cusname"));
		// The new name is checked on screen and in the server record, so a row updated only
		// locally would still fail.
		assertEquals("华夏国际贸易", CrmServer.find("customers", "cusid", 2).get("cusname").getAsString());

		EditList list = edit(detail, "classid", EditList.class);
		ListView options = (ListView) list.findViewById(R.id.lv_content);
		// Tapping waits for at least one option, because performItemClick on an empty list has no
		// row to pick.
		waitFor("the options", () -> options.getAdapter() != null && options.getAdapter().getCount() > 0);
		shadowOf(options).performItemClick(0);
		waitFor("the save", () -> list.isFinishing());
		back(detail, list);
		assertEquals("重点客户", content(detail, "classid"));

		BirthdayDateTimePicker birthday = edit(detail, "birthday", BirthdayDateTimePicker.class);
		// The first radio button picks the lunar calendar, which the row then shows with that
		// prefix.
		click(birthday, R.id.radio_button1);
		click(birthday, R.id.btn_ok);
		waitFor("the birthday save", () -> birthday.isFinishing());
		back(detail, birthday);
		assertTrue(content(detail, "birthday").startsWith("农历 "));

		TextMultiSelect multi = edit(detail, "customize1", TextMultiSelect.class);
		ListView checks = (ListView) multi.findViewById(R.id.lv_content);
		// More than two choices are required because positions 0 and 2 are ticked.
		waitFor("the choices", () -> checks.getAdapter() != null && checks.getAdapter().getCount() > 2);
		assertEquals("the administrator may edit the options", View.VISIBLE, multi.findViewById(R.id.btn_right).getVisibility());
		shadowOf(checks).performItemClick(0);
		// Ticking the first and third choices stores their ids as "1,3", and the row joins their
		// labels with a comma.
		shadowOf(checks).performItemClick(2);
		click(multi, R.id.btn_ok);
		waitFor("the multi save", () -> multi.isFinishing());
		back(detail, multi);
		assertEquals("制造业,互联网", content(detail, "customize1"));
		assertEquals("1,3", CrmServer.find("customers", "cusid", 2).get("customize1").getAsString());

		// the common multi-select, opened with the row's extras, ticks the saved choices and saves
		shadowOf(rows(detail)).performItemClick(row(detail, "customize1"));
		// Unlike peek, this call takes the intent off the queue. Its extras are then reused with
		// the class switched to CommonMultiSelect.
		Intent rowExtras = shadowOf(detail).getNextStartedActivity();
		CommonMultiSelect common = launch(CommonMultiSelect.class,
				rowExtras.setClass(RuntimeEnvironment.getApplication(), CommonMultiSelect.class));
		// The tip text counts the already ticked choices, here the two saved above.
		waitFor("the ticked choices", () -> "已选择(2)".equals(text(common, R.id.selectuser_tipstext)));
		// Ticking position 1 as well makes three choices. The stored ids come out as "1,2,3" and
		// the labels follow the same order.
		shadowOf((ListView) common.findViewById(R.id.xListView1)).performItemClick(1);
		click(common, R.id.commonmultiselect_savebutton);
		waitFor("the common save", () -> common.isFinishing());
		assertEquals("1,2,3", CrmServer.find("customers", "cusid", 2).get("customize1").getAsString());
		assertEquals("制造业,服务业,互联网", content(detail, "customize1"));

		// the detail page as the tab host shows it, which drops results meant for its pages
		CusDetailTabActivity tabs = launch(CusDetailTabActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CusDetailTabActivity.class).putExtra("cusid", 2).putExtra("custype", 1)
				.putExtra("cusname", "华夏国际贸易").putExtra("cusdetail", "autoLoading"));
		// The detail page lives inside the tab host's LocalActivityManager under the id
		// "CusDetail". It can only be reached through the private mManager field.
		java.lang.reflect.Field manager = CusDetailTabActivity.class.getDeclaredField("mManager");
		manager.setAccessible(true);
		CusDetailActivity page = (CusDetailActivity) ((android.app.LocalActivityManager) manager.get(tabs)).getActivity("CusDetail");
		waitFor("the fields", () -> rows(page).getAdapter() != null);
		DatePicker date = edit(page, "nextdate", DatePicker.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The date picker opens an AlertDialog, and its negative button is what this test presses
		// to finish the picker.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the date save", () -> date.isFinishing());
		// The picker was started from the embedded page, so its result is delivered through the
		// tab host with the request intent kept by edit.
		shadowOf(tabs).receiveResult(editing, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
		assertEquals(CrmServer.find("customers", "cusid", 2).get("nextdate").getAsString(), content(page, "nextdate"));
		// The date must be numeric year-month-day, with a one- or two-digit month and day, for
		// example 2026-2-7.
		assertTrue(content(page, "nextdate").matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
	}

	@Test
	public void transferToAColleagueAndClaimFromThePool() {
		LoginLogoutTest.logInAsDemo();
		ChangeCusActivity change = launch(ChangeCusActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ChangeCusActivity.class).putExtra("userid", 101).putExtra("cusid", 2));
		ListView staff = (ListView) change.findViewById(R.id.lv_content);
		waitFor("the colleagues", () -> staff.getAdapter() != null && staff.getAdapter().getCount() > 1);
		// Positions are found by user id instead of by list order. A user id missing from the list
		// leaves its index at -1.
		int me = -1, lisi = -1;
		for (int i = 0; i < staff.getAdapter().getCount(); i++) {
			int id = ((com.briravio.action.contact.ContactsStaffInfo) staff.getAdapter().getItem(i)).getUserid();
			if (id == 101)
				me = i;
			if (id == 102)
				lisi = i;
		}
		shadowOf(staff).performItemClick(me);
		// Choosing the current user, id 101 as passed in the intent, is refused in a dialog.
		assertEquals("客户不能自己转交给自己！", dialogText(R.id.tv_content));
		shadowOf(staff).performItemClick(lisi);
		// Confirming in the dialog's right button triggers the transfer.
		click(latestDialog(), R.id.btn_right);
		waitFor("the transfer", () -> dialogText(R.id.tv_content).equals("客户转交成功"));
		// The server record's owner changes to user 102.
		assertEquals(102, CrmServer.find("customers", "cusid", 2).get("userid").getAsInt());

		// Customer 16 is claimed from the pool through the more menu. After the claim its owner is
		// user 101, the id the transfer screen treated as the current user.
		CusDetailActivity pool = openDetail(16);
		click(pool, R.id.toolbar_more);
		popupItem("领取");
		click(latestDialog(), R.id.btn_right);
		waitFor("the claim", () -> dialogText(R.id.tv_content).equals("公客领取成功！"));
		assertEquals(101, CrmServer.find("customers", "cusid", 16).get("userid").getAsInt());
	}

	@Test
	public void deleteAsksForTheLoginPassword() {
		LoginLogoutTest.logInAsDemo();
		CusDetailActivity detail = openDetail(4);
		click(detail, R.id.toolbar_more);
		popupItem("删除");
		((EditText) latestDialog().findViewById(R.id.et_content)).setText("wrong");
		click(latestDialog(), R.id.btn_right);
		// A wrong password only shows a toast. The detail stays open, so the more menu can be used
		// again.
		waitFor("the refusal", () -> "登录密码不正确，无法删除！".equals(latestToast()));
		click(detail, R.id.toolbar_more);
		popupItem("删除");
		((EditText) latestDialog().findViewById(R.id.et_content)).setText("demo123");
		click(latestDialog(), R.id.btn_right);
		// With the right password the detail closes, and CrmServer no longer has the record.
		waitFor("the delete", () -> detail.isFinishing());
		assertEquals(null, CrmServer.find("customers", "cusid", 4));
	}

	@Test
	public void shareWithEveryoneOrChosenMembers() {
		LoginLogoutTest.logInAsDemo();
		CusDetailActivity detail = openDetail(5);
		// The state is changed first, so the test can later show that the share result did not
		// overwrite the row edited just before.
		EditList state = edit(detail, "stateid", EditList.class);
		ListView options = (ListView) state.findViewById(R.id.lv_content);
		waitFor("the options", () -> options.getAdapter() != null && options.getAdapter().getCount() > 0);
		shadowOf(options).performItemClick(0);
		waitFor("the save", () -> state.isFinishing());
		back(detail, state);
		String stateText = content(detail, "stateid");

		// 更多 → 共享 writes into the share row, not the row tapped last
		click(detail, R.id.toolbar_more);
		popupItem("共享");
		ShareConfig share = follow(detail, ShareConfig.class);
		click(share, R.id.sb_share);
		// The popup's first button is the option to share with everyone.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_1);
		click(share, R.id.btn_right);
		waitFor("the save", () -> share.isFinishing());
		assertEquals("共享给所有人", content(detail, "shareid"));
		// The state row keeps its text, so the share result went to the share row only.
		assertEquals(stateText, content(detail, "stateid"));

		ShareConfig chosen = edit(detail, "shareid", ShareConfig.class);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null ? null : chosen.getWindow().getDecorView(), R.id.btn_share_detail);
		// The popup's second button switches to sharing with chosen members, which loads the
		// member list.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_2);
		ListView members = (ListView) chosen.findViewById(R.id.xListView1);
		waitFor("the members", () -> members.getAdapter() != null && members.getAdapter().getCount() > 0);
		// Every member ticked already is unticked first, leaving none chosen, so that saving shows
		// the empty-choice toast.
		for (int i = 0; i < members.getAdapter().getCount(); i++)
			if (((com.briravio.entity.SelectUserRangeItemInfo) members.getAdapter().getItem(i)).isChecked())
				shadowOf(members).performItemClick(i);
		click(chosen, R.id.btn_right);
		assertEquals("您还未选择任何成员！", latestToast());
		// Ticking the first member then lets the save go through, and the row names that member.
		shadowOf(members).performItemClick(0);
		click(chosen, R.id.btn_right);
		waitFor("the save", () -> chosen.isFinishing());
		back(detail, chosen);
		assertEquals("共享给：李四", content(detail, "shareid"));
	}
}
