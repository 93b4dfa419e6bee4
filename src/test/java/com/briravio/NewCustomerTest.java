/*
 * Covers creating a customer through NewCusActivity, dismissing an upcoming birthday, and several
 * picker screens launched directly with the extras they read. The new-customer form is the list on
 * the pager's first child view. row finds a field there by name, and enter taps it and follows the
 * InputCusInfo editor, which checks the value before finishing. Results are checked in CrmServer,
 * whose customer-add route is overridden once before routes() is called.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.briravio.action.customers.CusBirthdayActivity;
import com.briravio.action.customers.CusDetailTabActivity;
import com.briravio.action.customers.NewCusActivity;
import com.briravio.activity.customers.CustomDataViewList;
import com.briravio.activity.customers.InputCusInfo;
import com.briravio.activity.customers.SelectTeamUser;
import com.briravio.activity.module.CusClassSelect;
import com.briravio.activity.module.Sort;
import com.briravio.activity.module.TeamUserList;
import com.briravio.action.customers.CusActivity;
import com.briravio.entity.FormatCusJson;
import com.briravio.manager.NewMessageManage;
import com.briravio.manager.UpdateNewMessage;
import com.briravio.stubserver.CrmServer;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

public class NewCustomerTest extends AppTestCase {

	static ListView form(NewCusActivity screen) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_container);
		return (ListView) pager.getChildAt(0).findViewById(R.id.lv_info);
	}

	/**
	 * Returns the position of the FormatCusJson row with the given field name, and fails the test
	 * if the form has no such row.
	 */
	static int row(ListView form, String fieldname) {
		for (int i = 0; i < form.getAdapter().getCount(); i++)
			if (((FormatCusJson) form.getAdapter().getItem(i)).getFieldName().equals(fieldname))
				return i;
		throw new AssertionError("no row " + fieldname);
	}

	/** Taps a row, runs its editor with the given step and hands its result back. */
	static InputCusInfo enter(NewCusActivity screen, String fieldname) {
		clickRow(form(screen), row(form(screen), fieldname));
		return follow(screen, InputCusInfo.class);
	}

	@Test
	public void aNewCompanyIsCheckedSavedAndOpened() {
		LoginLogoutTest.logInAsDemo();
		NewCusActivity screen = launch(NewCusActivity.class);
		waitFor("the company form", () -> form(screen).getAdapter() != null);
		// Saving with nothing entered is refused with a toast about the empty customer name field.
		click(screen, R.id.btn_corp_save);
		assertEquals("客户名称 不能为空", latestToast());

		InputCusInfo name = enter(screen, "cusname");
		((EditText) name.findViewById(R.id.et_content)).setText("华夏贸易公司");
		click(name, R.id.btn_ok);
		// The duplicate-name check runs inside the editor: a name the server already holds keeps
		// the editor open with an alert, and only a new name lets it finish.
		waitFor("the repeat alert", () -> find(name.getWindow().getDecorView(), "客户名称“华夏贸易公司”已经存在，不能重复！") != null);
		((EditText) name.findViewById(R.id.et_content)).setText("远景咨询");
		click(name, R.id.btn_ok);
		waitFor("the repeat check", () -> name.isFinishing());
		back(screen, name);

		InputCusInfo email = enter(screen, "email");
		((EditText) email.findViewById(R.id.et_content)).setText("not-an-email");
		click(email, R.id.btn_ok);
		assertEquals("E-mail 格式不正确", latestToast());
		((EditText) email.findViewById(R.id.et_content)).setText("info@vision.example");
		click(email, R.id.btn_ok);
		back(screen, email);

		// The classid editor loads its options after opening; picking the second one (index 1)
		// ends up as classid 2 on the saved customer.
		InputCusInfo kind = enter(screen, "classid");
		ListView options = (ListView) kind.findViewById(R.id.lv_content);
		waitFor("the options", () -> options.getAdapter() != null && options.getAdapter().getCount() > 1);
		shadowOf(options).performItemClick(1);
		back(screen, kind);

		InputCusInfo linkman = enter(screen, "linkman_realname");
		((EditText) linkman.findViewById(R.id.et_content)).setText("周九");
		click(linkman, R.id.btn_ok);
		back(screen, linkman);
		InputCusInfo phone = enter(screen, "linkman_mobilephone");
		((EditText) phone.findViewById(R.id.et_content)).setText("13700000000");
		click(phone, R.id.btn_ok);
		back(screen, phone);

		// a reply that is not the saved record is shown, and the form stays
		CrmServer.api("/Customers/CusAdd.aspx", call -> "客户数量已达上限");
		click(screen, R.id.btn_corp_save);
		waitFor("the refusal", () -> "客户数量已达上限".equals(latestToast()));
		assertTrue(!screen.isFinishing());
		// Called between the two saves; the second save is expected to create a real record, which
		// the overridden reply above would not do.
		com.briravio.stubserver.CrmServerAccess.routes();

		click(screen, R.id.btn_corp_save);
		// On success the form finishes, shows a toast asking for more details and starts
		// CusDetailTabActivity with the new cusid, which is then looked up among the server's
		// customers.
		waitFor("the save", () -> screen.isFinishing());
		assertEquals("创建成功，请继续添加更多资料！", latestToast());
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CusDetailTabActivity.class.getName(), detail.getComponent().getClassName());
		int cusid = detail.getIntExtra("cusid", 0);
		assertEquals("远景咨询", CrmServer.find("customers", "cusid", cusid).get("cusname").getAsString());
		assertEquals(2, CrmServer.find("customers", "cusid", cusid).get("classid").getAsInt());
		// The mycus list title counts the new customer, 13 in all.
		assertEquals("我的客户 (13)", text(CustomerListTest.openList("mycus"), R.id.tv_title));
	}

	@Test
	public void upcomingBirthdaysCanBeDismissed() {
		// LocalDate.toString() gives yyyy-MM-dd, so substring(5) keeps MM-dd; customer 1 gets a
		// birthday in a fixed year whose month and day fall two days from today, which makes it
		// upcoming.
		LocalDate soon = LocalDate.now().plusDays(2);
		CrmServer.find("customers", "cusid", 1).addProperty("birthday", "公历 1980-" + soon.toString().substring(5));
		HomeTabsTest.logInWithCounts();
		// The stored counts see exactly one upcoming birthday, the one just set.
		assertEquals(1, NewMessageManage.getNewMessageInfo().getBirthdaycount());
		CusBirthdayActivity birthdays = launch(CusBirthdayActivity.class);
		ListView list = (ListView) birthdays.findViewById(R.id.lv_content);
		waitFor("the birthdays", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		shadowOf(list).performItemClick(0);
		// The row popup's btn_2 starts the customer detail for cusid 1; btn_1, once confirmed,
		// dismisses the reminder, which empties the list and lowers the stored birthday count to
		// 0.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_2);
		Intent detail = shadowOf(birthdays).getNextStartedActivity();
		assertEquals(1, detail.getIntExtra("cusid", 0));

		shadowOf(list).performItemClick(0);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_1);
		click(latestDialog(), R.id.btn_right);
		waitFor("the dismissal", () -> list.getAdapter().getCount() == 0);
		assertEquals("操作成功！", latestToast());
		assertEquals(0, NewMessageManage.getNewMessageInfo().getBirthdaycount());
	}

	@Test
	public void pickersThatNothingOpensStillWork() {
		LoginLogoutTest.logInAsDemo();
		CustomDataViewList views = launch(CustomDataViewList.class, new Intent(RuntimeEnvironment.getApplication(),
				CustomDataViewList.class).putExtra("viewname", "mycus"));
		ListView viewList = (ListView) views.findViewById(R.id.xListView);
		waitFor("the views", () -> viewList.getAdapter() != null && viewList.getAdapter().getCount() > 1);
		shadowOf(viewList).performItemClick(1);
		// Picking the second view (index 1) returns it to the caller as showid 2.
		assertEquals(2, shadowOf(views).getResultIntent().getIntExtra("showid", 0));

		TeamUserList team = launch(TeamUserList.class);
		ListView members = (ListView) team.findViewById(R.id.xListView1);
		waitFor("the members", () -> members.getAdapter() != null && members.getAdapter().getCount() > 2);
		shadowOf(members).performItemClick(2);
		// Picking the team member at index 2 starts CusActivity with fieldname userid instead of
		// returning a result.
		Intent list = shadowOf(team).getNextStartedActivity();
		assertEquals(CusActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("userid", list.getStringExtra("fieldname"));

		CusClassSelect classes = launch(CusClassSelect.class, new Intent(RuntimeEnvironment.getApplication(),
				CusClassSelect.class).putExtra("fieldname", "classid").putExtra("action", "search"));
		ListView classList = (ListView) classes.findViewById(R.id.lv_content);
		waitFor("the classes", () -> classList.getAdapter() != null && classList.getAdapter().getCount() > 0);
		shadowOf(classList).performItemClick(0);
		// In search mode, picking the first class starts a new screen with contentid 1 instead of
		// returning a result.
		assertEquals(1, shadowOf(classes).getNextStartedActivity().getIntExtra("contentid", 0));

		SelectTeamUser select = launch(SelectTeamUser.class, new Intent(RuntimeEnvironment.getApplication(),
				SelectTeamUser.class).putExtra("CusSelectionType", "allcus").putExtra("viewname", "allcus"));
		ListView users = (ListView) select.findViewById(R.id.xListView1);
		waitFor("the users", () -> users.getAdapter() != null && users.getAdapter().getCount() > 0);
		shadowOf(users).performItemClick(0);
		// Picking a user sets result code 1.
		assertEquals(1, shadowOf(select).getResultCode());

		Sort sort = launch(Sort.class, new Intent(RuntimeEnvironment.getApplication(), Sort.class)
				.putExtra("tablename", "customers"));
		ListView sorts = (ListView) sort.findViewById(R.id.xListView1);
		waitFor("the sort fields", () -> sorts.getAdapter() != null && sorts.getAdapter().getCount() > 5);
		// Tapping row 0 and then row 5 before saving yields sortmode asc and sortname cusname in
		// the result intent.
		shadowOf(sorts).performItemClick(0);
		shadowOf(sorts).performItemClick(5);
		click(sort, R.id.sort_button_sava);
		assertEquals("asc", shadowOf(sort).getResultIntent().getStringExtra("sortmode"));
		assertEquals("cusname", shadowOf(sort).getResultIntent().getStringExtra("sortname"));
		assertNotNull(sort);
	}
}
