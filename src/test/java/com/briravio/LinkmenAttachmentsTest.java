/*
 * Drives the linkman and attachment screens of a signed-in demo session end to end, checking the
 * intents they start, the toasts they show and the records CrmServer holds. Small static helpers
 * reach into each screen's views: linkmen and fields unwrap the lists, field finds a row by field
 * name, and edit taps that row and follows the editor it opens. The linkman tests read and change
 * records the server already holds, such as linkid 1 under cusid 1. The attachment test changes
 * and removes file records partway through to see how downloads react.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.briravio.action.customers.AttachmentActivity;
import com.briravio.action.customers.AttachmentDetailActivity;
import com.briravio.action.linkman.LinkmanActivity;
import com.briravio.action.linkman.LinkmanDetailActivity;
import com.briravio.action.linkman.NewLinkmanActivity;
import com.briravio.activity.customers.BirthdayDateTimePicker;
import com.briravio.activity.customers.EditInput;
import com.briravio.activity.customers.EditList;
import com.briravio.entity.DetailItemInfo;
import com.briravio.stubserver.CrmServer;
import com.briravio.view.listview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LinkmenAttachmentsTest extends AppTestCase {

	/**
	 * The id names a PullToRefreshListView, so the rows live in the ListView it wraps, not in the
	 * view found by id.
	 */
	static ListView linkmen(LinkmanActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.lv_content)).getRefreshableView();
	}

	static LinkmanActivity openLinkmen(int action) {
		LinkmanActivity screen = launch(LinkmanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				LinkmanActivity.class).putExtra("cusid", 1).putExtra("cusname", "示例科技有限公司").putExtra("action", action));
		waitFor("the linkmen", () -> linkmen(screen).getAdapter() != null && linkmen(screen).getAdapter().getCount() > 2);
		return screen;
	}

	@Test
	public void linkmenListOffersTheirActionsAndPicks() {
		LoginLogoutTest.logInAsDemo();
		LinkmanActivity screen = openLinkmen(0);
		assertTrue(find(screen.getWindow().getDecorView(), "陈经理 (采购经理) [主要]") != null);
		// The popup is read from the application shadow's latest popup window after each row tap;
		// btn_1 starts a dial intent with the linkman's mobile number, and btn_5 starts a screen
		// given linkid 1.
		clickRow(linkmen(screen), 0);
		android.view.View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(popup, R.id.btn_1);
		assertEquals("tel:13911110001", shadowOf(screen).getNextStartedActivity().getDataString());
		clickRow(linkmen(screen), 0);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_5);
		assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("linkid", 0));

		// In picking mode the result code echoes the action, so opening with 30 yields result code
		// 30, and the second row (index 1) puts that linkman's name into the linkmanname extra.
		LinkmanActivity picker = openLinkmen(30);
		clickRow(linkmen(picker), 1);
		assertEquals(30, shadowOf(picker).getResultCode());
		assertEquals("林助理", shadowOf(picker).getResultIntent().getStringExtra("linkmanname"));
	}

	static ListView fields(LinkmanDetailActivity detail) {
		return (ListView) detail.findViewById(R.id.xListView);
	}

	/**
	 * Scans the detail list for the DetailItemInfo whose field name matches and returns its
	 * position; an unknown name fails the test with an AssertionError carrying the name, rather
	 * than returning a sentinel index.
	 */
	static int field(LinkmanDetailActivity detail, String fieldname) {
		for (int i = 0; i < fields(detail).getAdapter().getCount(); i++)
			if (((DetailItemInfo) fields(detail).getAdapter().getItem(i)).getFieldname().equals(fieldname))
				return i;
		throw new AssertionError(fieldname);
	}

	static String content(LinkmanDetailActivity detail, String fieldname) {
		return ((DetailItemInfo) fields(detail).getAdapter().getItem(field(detail, fieldname))).getContent();
	}

	/**
	 * Tapping a field row starts the editor that field uses and returns it; the test later passes
	 * it to back together with the detail screen, after which the detail row shows the edited
	 * value.
	 */
	static <T extends Activity> T edit(LinkmanDetailActivity detail, String fieldname, Class<T> editor) {
		clickRow(fields(detail), field(detail, fieldname));
		return follow(detail, editor);
	}

	@Test
	public void linkmanFieldsAreEdited() {
		LoginLogoutTest.logInAsDemo();
		LinkmanDetailActivity detail = launch(LinkmanDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				LinkmanDetailActivity.class).putExtra("cusid", 1).putExtra("linkid", 1));
		waitFor("the fields", () -> fields(detail).getAdapter() != null && fields(detail).getAdapter().getCount() > 0);
		assertEquals("采购经理", content(detail, "jobs"));

		// Text fields, list choices and dates each open a different editor class, and each edit
		// ends with back before the detail row is read again.
		EditInput jobs = edit(detail, "jobs", EditInput.class);
		((EditText) jobs.findViewById(R.id.edittext_content)).setText("采购总监");
		click(jobs, R.id.button_save);
		back(detail, jobs);
		assertEquals("采购总监", content(detail, "jobs"));

		// The sex editor offers exactly two options; the second one shows as 女 on the detail
		// screen and is stored as "2" in the server's linkmen record.
		EditList sex = edit(detail, "sex", EditList.class);
		ListView options = (ListView) sex.findViewById(R.id.lv_content);
		waitFor("the options", () -> options.getAdapter() != null && options.getAdapter().getCount() == 2);
		clickRow(options, 1);
		back(detail, sex);
		assertEquals("女", content(detail, "sex"));
		assertEquals("2", CrmServer.find("linkmen", "linkid", 1).get("sex").getAsString());

		// Confirming the picker without changing anything still saves a value; the shown text
		// starts with the 公历 prefix and is stored on the server exactly as displayed.
		BirthdayDateTimePicker birthday = edit(detail, "birthday", BirthdayDateTimePicker.class);
		click(birthday, R.id.btn_ok);
		back(detail, birthday);
		assertTrue(content(detail, "birthday").startsWith("公历 "));
		assertEquals(content(detail, "birthday"), CrmServer.find("linkmen", "linkid", 1).get("birthday").getAsString());
	}

	@Test
	public void aNewLinkmanIsCheckedAndSaved() {
		LoginLogoutTest.logInAsDemo();
		NewLinkmanActivity add = launch(NewLinkmanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				NewLinkmanActivity.class).putExtra("cusid", 1).putExtra("cusname", "示例科技有限公司"));
		// Saving checks the form in order: the name first, then the mobile number, and only then
		// asks the server, which refuses 13911110001, the number the first linkman's dial action
		// used above.
		click(add, R.id.linkmanadd_save);
		assertEquals("请输入联系人姓名！", latestToast());
		((EditText) add.findViewById(R.id.linkmanadd_realname)).setText("许工");
		click(add, R.id.linkmanadd_save);
		assertEquals("请输入手机号！", latestToast());
		((EditText) add.findViewById(R.id.linkmanadd_mobilephone)).setText("13911110001");
		click(add, R.id.linkmanadd_save);
		// The duplicate check needs a server reply, so this waits for the toast instead of
		// asserting at once like the two local checks.
		waitFor("the refusal", () -> "手机号已存在！".equals(latestToast()));
		((EditText) add.findViewById(R.id.linkmanadd_mobilephone)).setText("13911110009");
		click(add, R.id.linkmanadd_save);
		// A successful save finishes the form and starts the new linkman's detail screen; the new
		// record gets linkid 3, and the reopened list holds 3 rows once footers are excluded.
		waitFor("the save", () -> add.isFinishing());
		Intent detail = shadowOf(add).getNextStartedActivity();
		assertEquals(LinkmanDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("linkid", 0));
		ListView list = linkmen(openLinkmen(0));
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void attachmentsDownloadOnceAndOpen() {
		LoginLogoutTest.logInAsDemo();
		// The content extra is a comma-separated list of file ids, so "1,2" yields exactly two
		// rows.
		AttachmentActivity files = launch(AttachmentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				AttachmentActivity.class).putExtra("content", "1,2"));
		ListView list = (ListView) files.findViewById(R.id.lv_content);
		waitFor("the files", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		clickRow(list, 0);
		Intent open = shadowOf(files).getNextStartedActivity();
		AttachmentDetailActivity detail = launch(AttachmentDetailActivity.class, open);
		waitFor("the file", () -> text(detail, R.id.tv_file_name).equals("报价单.xls"));
		assertEquals("24KB", text(detail, R.id.tv_file_size));
		// Drains every intent started so far, so the peek after the download can only see the
		// viewer intent that the download itself starts.
		while (shadowOf(detail).getNextStartedActivity() != null)
			;
		click(detail, R.id.btn_download);
		// A confirmation dialog may or may not appear before the download, so its right button is
		// pressed only when one is showing; the two later downloads repeat this.
		if (latestDialog() != null && latestDialog().isShowing())
			click(latestDialog(), R.id.btn_right);
		waitFor("the download", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The stored file is 24 * 1024 = 24576 bytes, matching the 24KB the screen shows, and the
		// viewer receives its local path as the intent data.
		assertEquals(24 * 1024, new java.io.File(view.getData().getPath()).length());
		assertEquals("下载完成", text(detail, R.id.tv_download_percentage));

		// Relaunching with the same intent finds the downloaded copy, so the button reads 打开
		// instead of offering a new download.
		AttachmentDetailActivity again = launch(AttachmentDetailActivity.class, open);
		waitFor("the cached file", () -> text(again, R.id.btn_download).equals("打开"));
		// a file changed on the server is downloaded whole, not after the old copy
		CrmServer.find("files", "fid", 1).addProperty("size", 20);
		AttachmentDetailActivity changed = launch(AttachmentDetailActivity.class, open);
		// The detail screen shows the size from the server record, so the edited record appears as
		// 20KB, and the download that follows is 20 * 1024 = 20480 bytes.
		waitFor("the changed file", () -> text(changed, R.id.tv_file_size).equals("20KB"));
		click(changed, R.id.btn_download);
		if (latestDialog() != null && latestDialog().isShowing())
			click(latestDialog(), R.id.btn_right);
		waitFor("the new download", () -> shadowOf(changed).peekNextStartedActivity() != null);
		assertEquals(20 * 1024, new java.io.File(shadowOf(changed).getNextStartedActivity().getData().getPath()).length());

		// Opening by the fid extra alone, without going through the list, is enough to load the
		// second file's details.
		AttachmentDetailActivity gone = launch(AttachmentDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AttachmentDetailActivity.class).putExtra("fid", "2"));
		waitFor("the second file", () -> text(gone, R.id.tv_file_name).equals("合同.pdf"));
		// Removing the record after its details have loaded makes the download request fail, which
		// is reported by a toast starting with 下载失败：.
		CrmServer.table("files").remove(CrmServer.find("files", "fid", 2));
		click(gone, R.id.btn_download);
		if (latestDialog() != null && latestDialog().isShowing())
			click(latestDialog(), R.id.btn_right);
		waitFor("the failure", () -> latestToast() != null && latestToast().startsWith("下载失败："));
		// and can be tried again
		assertTrue(gone.findViewById(R.id.btn_download).isEnabled());
		assertEquals("下载", text(gone, R.id.btn_download));
	}
}
