/*
 * Robolectric tests that drive the document browser, the deal form's owner and multi-select
 * pickers, and the customer-class editor against the stub CRM server. Each test logs in through
 * LoginLogoutTest, opens screens with the AppTestCase helpers and then checks both what the
 * screens show and what the stub server stores, reading option lists back through CrmServerAccess.
 * The assertions therefore rest on the data the stub server is seeded with, and on route swaps
 * made with CrmServer.api. The small static helpers at the top are shared by the tests: files and
 * firstFile read the document rows, and list returns a screen's lv_content ListView once it has
 * rows.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briravio.action.common.CheckBoxListActivity;
import com.briravio.action.common.EditCustomClassActivity;
import com.briravio.action.common.NewCustomClassActivity;
import com.briravio.action.common.SelectColorActivity;
import com.briravio.action.common.SelectTeamMembersActivity;
import com.briravio.action.customers.AttachmentDetailActivity;
import com.briravio.action.deal.NewDealActivity;
import com.briravio.action.deal.NewDealShowItem;
import com.briravio.action.document.DocumentActivity;
import com.briravio.action.document.DocumentInfo;
import com.briravio.entity.CheckBoxListInfo;
import com.briravio.stubserver.CrmServer;
import com.briravio.stubserver.CrmServerAccess;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DocumentsPickersTest extends AppTestCase {

	/**
	 * Delegates to WorkLogsSigninsTest.rows, so the document screen's rows are found the same way
	 * as the rows in those tests.
	 */
	static ListView files(DocumentActivity documents) {
		return WorkLogsSigninsTest.rows(documents);
	}

	/**
	 * Reads item 0 only when the count is above zero and otherwise returns an empty string.
	 * Conditions that compare the first name therefore stay false while the list is still empty.
	 * files is looked up twice: once to count the rows and once to read the first one.
	 */
	static String firstFile(DocumentActivity documents) {
		return TasksTest.count(files(documents)) > 0 ? ((DocumentInfo) files(documents).getAdapter().getItem(0)).getFname() : "";
	}

	static ListView list(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_content);
		// The wait needs at least one row, so list only suits screens that are expected to show
		// rows. A caller that expects an empty list cannot use it to get the view.
		waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void documentFoldersAreBrowsedSearchedAndOpened() {
		LoginLogoutTest.logInAsDemo();
		DocumentActivity documents = launch(DocumentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				DocumentActivity.class).putExtra("Title", "我的文档"));
		// The demo account's top level must hold exactly two entries, and the first must be the
		// folder named on the next line.
		waitFor("my documents", () -> TasksTest.count(files(documents)) == 2);
		assertEquals("销售资料", firstFile(documents));

		// Opening row 0 descends into that folder. One level down, the path RecyclerView holds two
		// entries, and it drops back to one after Back.
		clickRow(files(documents), 0);
		waitFor("the folder", () -> firstFile(documents).equals("报价单.xls"));
		RecyclerView path = (RecyclerView) documents.findViewById(R.id.rv_access_location);
		assertEquals(2, path.getAdapter().getItemCount());
		// The first row inside the folder is a file. Clicking it starts AttachmentDetailActivity
		// with the file id in the fid extra instead of descending further.
		clickRow(files(documents), 0);
		Intent file = shadowOf(documents).getNextStartedActivity();
		assertEquals(AttachmentDetailActivity.class.getName(), file.getComponent().getClassName());
		assertEquals("1", file.getStringExtra("fid"));

		// Back while inside a folder steps up to the parent rather than closing the screen, which
		// the path shrinking to one entry confirms.
		documents.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the top folder", () -> firstFile(documents).equals("销售资料"));
		assertEquals(1, path.getAdapter().getItemCount());

		// btn_search only shows the search bar. The query in et_search runs when btn_begin_search
		// is pressed, and it must narrow the list to exactly one match.
		click(documents, R.id.btn_search);
		assertEquals(View.VISIBLE, documents.findViewById(R.id.ll_search_layout).getVisibility());
		((EditText) documents.findViewById(R.id.et_search)).setText("合同");
		click(documents, R.id.btn_begin_search);
		waitFor("the search", () -> firstFile(documents).equals("合同.pdf") && TasksTest.count(files(documents)) == 1);

		// A single Back after the search finishes the screen. Leaving the search results does not
		// first go up a folder level.
		documents.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(documents.isFinishing());

		// The same activity with ViewType 2 and a different title lists the public documents,
		// whose first entry differs from the personal list.
		DocumentActivity shared = launch(DocumentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				DocumentActivity.class).putExtra("Title", "公共文档").putExtra("ViewType", 2));
		waitFor("the public documents", () -> firstFile(shared).equals("公司制度"));
	}

	@Test
	public void dealFormPicksAnOwnerAndEditsItsOptionList() {
		LoginLogoutTest.logInAsDemo();
		NewDealActivity screen = launch(NewDealActivity.class);
		// The form counts as loaded only once its adapter has more than five rows. This keeps the
		// DealsTest.row lookups by field name from running before the rows exist.
		waitFor("the form", () -> DealsTest.form(screen).getAdapter() != null && DealsTest.form(screen).getAdapter().getCount() > 5);

		SelectTeamMembersActivity members = DealsTest.open(screen, "owneruserid", SelectTeamMembersActivity.class);
		ListView people = list(members);
		// The member's position is found by matching text in the activity's static itemlist, which
		// must be in the same order as the adapter rows. lisi stays -1 if the name is not found.
		int lisi = -1;
		for (int i = 0; i < people.getAdapter().getCount(); i++)
			if (SelectTeamMembersActivity.itemlist.get(i).getText().equals("李四"))
				lisi = i;
		// After the pick, the owner row keeps the member id in contenttext and the name in
		// showtext.
		clickRow(people, lisi);
		back(screen, members);
		NewDealShowItem owner = (NewDealShowItem) DealsTest.form(screen).getAdapter().getItem(DealsTest.row(screen, "owneruserid"));
		assertEquals("102", owner.getContenttext());
		assertEquals("李四", owner.getShowtext());

		// The multi-select for customize1 opens with two options. Its edit button leads to
		// EditCustomClassActivity, and adding an item goes on to NewCustomClassActivity.
		CheckBoxListActivity types = DealsTest.open(screen, "customize1", CheckBoxListActivity.class);
		assertEquals(2, list(types).getAdapter().getCount());
		click(types, R.id.btn_edit);
		EditCustomClassActivity edit = follow(types, EditCustomClassActivity.class);
		assertEquals(2, list(edit).getAdapter().getCount());
		click(edit, R.id.btn_new);
		NewCustomClassActivity item = follow(edit, NewCustomClassActivity.class);
		// The colour row is hidden for this option list, while the customer-class list in the last
		// test has a colour picker.
		assertEquals(View.GONE, item.findViewById(R.id.rl_color).getVisibility());
		// The save is refused with a toast until the name is filled, and then again until the sort
		// number is filled, checked in that order.
		click(item, R.id.btn_right);
		assertEquals("请输入 分类名称！", latestToast());
		((EditText) item.findViewById(R.id.et_name)).setText("框架协议");
		click(item, R.id.btn_right);
		assertEquals("请输入 排序号！", latestToast());
		((EditText) item.findViewById(R.id.et_sort_num)).setText("0");
		click(item, R.id.btn_right);
		back(edit, item);
		assertEquals(3, list(edit).getAdapter().getCount());
		// Saving the list writes it to the stub server. The new item, saved with sort number 0,
		// comes first in the server list with value 3.
		click(edit, R.id.btn_save);
		waitFor("the save", () -> edit.isFinishing());
		assertEquals("框架协议", CrmServerAccess.options("deal.customize1").get(0).getAsJsonObject().get("text").getAsString());
		assertEquals(3, CrmServerAccess.options("deal.customize1").get(0).getAsJsonObject().get("value").getAsInt());

		// Returning to the checkbox screen reloads the options from the server, now three of them.
		back(types, edit);
		waitFor("the reloaded options", () -> list(types).getAdapter().getCount() == 3);
		// Rows 0 and 2 are checked. Their values come back in row order, 3 then 2, joined by
		// commas, and their texts are joined the same way.
		clickRow(list(types), 0);
		clickRow(list(types), 2);
		click(types, R.id.btn_ok);
		back(screen, types);
		NewDealShowItem kind = (NewDealShowItem) DealsTest.form(screen).getAdapter().getItem(DealsTest.row(screen, "customize1"));
		assertEquals("3,2", kind.getContenttext());
		assertEquals("框架协议,续签", kind.getShowtext());

		// a value holding another's digits checks only its own item
		JsonObject twelve = new JsonObject();
		twelve.addProperty("value", 12);
		twelve.addProperty("text", "补充协议");
		CrmServerAccess.options("deal.customize1").add(twelve);
		// The field value is set straight on the row item so that the picker opens with 12
		// preselected.
		kind.setContenttext("12");
		CheckBoxListActivity again = DealsTest.open(screen, "customize1", CheckBoxListActivity.class);
		waitFor("the options", () -> list(again).getAdapter() != null && list(again).getAdapter().getCount() == 4);
		for (int i = 0; i < 4; i++) {
			CheckBoxListInfo option = (CheckBoxListInfo) list(again).getAdapter().getItem(i);
			// With contenttext "12", a substring test would also check the option valued 2. The
			// loop requires that an option is checked exactly when its value equals "12", so
			// options 3 and 2 must stay unchecked.
			assertEquals(option.getValue().equals("12"), "yes".equals(option.getChecked()));
		}
		// OK before the options load picks nothing
		CrmServer.api("/Config/MultiSelect.aspx", call -> "<html>busy</html>");
		CheckBoxListActivity failed = DealsTest.open(screen, "customize1", CheckBoxListActivity.class);
		waitFor("the failure", () -> "服务器错误，请联系客服！".equals(latestToast()));
		click(failed, R.id.btn_ok);
		// With no options loaded, OK keeps the picker open instead of returning an empty
		// selection.
		assertFalse(failed.isFinishing());
	}

	@Test
	public void customerClassesTakeColoursOpenToStaffAndReset() {
		LoginLogoutTest.logInAsDemo();
		// The same intent is reused for three launches below. tablename and fieldname select the
		// customers.classid option list.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EditCustomClassActivity.class)
				.putExtra("tablename", "customers").putExtra("fieldname", "classid").putExtra("title", "客户类别");
		EditCustomClassActivity edit = launch(EditCustomClassActivity.class, open);
		// The screen title is the passed title with an edit suffix.
		assertEquals("客户类别-编辑", text(edit, R.id.tv_title));
		clickRow(list(edit), 0);
		NewCustomClassActivity item = follow(edit, NewCustomClassActivity.class);
		assertEquals("重点客户", ((EditText) item.findViewById(R.id.et_name)).getText().toString());
		click(item, R.id.btn_color);
		SelectColorActivity colours = follow(item, SelectColorActivity.class);
		// Row 9 of the colour list must yield the colour stored as #FFFF0000, and sb_bold must be
		// stored as bold = 1.
		clickRow(list(colours), 9);
		back(item, colours);
		click(item, R.id.sb_bold);
		click(item, R.id.btn_right);
		back(edit, item);
		click(edit, R.id.sb_editable);
		click(edit, R.id.btn_save);
		waitFor("the save", () -> edit.isFinishing());
		JsonObject first = CrmServerAccess.options("customers.classid").get(0).getAsJsonObject();
		assertEquals("#FFFF0000", first.get("color").getAsString());
		assertEquals(1, first.get("bold").getAsInt());

		// The account logged in next sees the same three classes but no rl_editable row, yet it
		// can still reset the list after confirming the dialog.
		LoginLogoutTest.logIn("lisi", "lisi123");
		EditCustomClassActivity staff = launch(EditCustomClassActivity.class, open);
		assertEquals(3, list(staff).getAdapter().getCount());
		assertEquals(View.GONE, staff.findViewById(R.id.rl_editable).getVisibility());
		click(staff, R.id.btn_reset);
		click(latestDialog(), R.id.btn_right);
		waitFor("the reset", () -> staff.isFinishing());
		// After the reset no item keeps a colour: the first item loses the key, and no #FF value
		// remains anywhere in the serialized list.
		assertFalse(CrmServerAccess.options("customers.classid").get(0).getAsJsonObject().has("color"));
		assertFalse(CrmServerAccess.options("customers.classid").toString().contains("#FF"));

		// Once the stub server closes the option lists, opening the editor shows a
		// permission-refusal dialog instead of the list.
		CrmServerAccess.closeOptionLists();
		launch(EditCustomClassActivity.class, open);
		waitFor("the refusal", () -> "您没有此操作权限！".equals(dialogText(R.id.tv_content)));
	}
}
