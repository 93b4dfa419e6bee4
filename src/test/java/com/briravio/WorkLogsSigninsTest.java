/*
 * Covers work logs and sign-ins against CrmServer. It lists logs by tab and type, submits a new
 * log to a colleague, and annotates, edits and deletes a log submitted to the user. It also lists
 * sign-ins with their map and customer links, and saves visit and common sign-ins with a location
 * fix. pickIn runs a picker the form started and returns its result, and detail opens a log and
 * waits until it shows, finishes or fails. The sign-in tests clear AMapLocation.location and feed
 * positions through giveFix before any location is read.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briravio.action.common.RadioListActivity;
import com.briravio.action.location.AMapLocation;
import com.briravio.action.signin.NewSigninActivity;
import com.briravio.action.signin.SigninActivity;
import com.briravio.action.worklog.EditWorkLogActivity;
import com.briravio.action.worklog.NewWorkLogActivity;
import com.briravio.action.worklog.WorkLogActivity;
import com.briravio.action.worklog.WorkLogDetailActivity;
import com.briravio.activity.module.SelectUser;
import com.briravio.WebActivity;
import com.briravio.stubserver.CrmServer;
import com.briravio.view.listview.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class WorkLogsSigninsTest extends AppTestCase {

	static ListView rows(Activity activity) {
		// Rows are read from the ListView inside the pull-to-refresh wrapper.
		return ((PullToRefreshListView) activity.findViewById(R.id.lv_content)).getRefreshableView();
	}

	/** Opens a picker the screen started, taps a row once loaded, and hands its answer back. */
	static void pickIn(Activity form, Class<? extends Activity> picker, int position, int okButton) {
		// The picker must be the activity the form started most recently. Its intent is used both
		// to launch it and to return the result.
		Intent opened = shadowOf(form).getNextStartedActivity();
		Activity list = launch(picker, opened);
		ListView rows = (ListView) list.findViewById(R.id.lv_content);
		// Waits until there are more than position rows, so the tap always hits a loaded row;
		// position 0 needs at least one.
		waitFor("the picker", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > position);
		clickRow(rows, position);
		// An id of 0 means the picker answers on the row tap alone. Any other id is a confirm
		// button pressed after the tap.
		if (okButton != 0)
			click(list, okButton);
		// The picker's result code and intent are delivered to the form as if the picker had
		// returned on its own.
		shadowOf(form).receiveResult(opened, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	static WorkLogDetailActivity detail(int logid) {
		WorkLogDetailActivity detail = launch(WorkLogDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WorkLogDetailActivity.class).putExtra("logid", logid));
		// Stops on any of three outcomes (a title, a finished screen, or a visible error view), so
		// a deleted log can be opened too.
		waitFor("the log", () -> text(detail, R.id.tv_log_title).length() > 0 || detail.isFinishing()
				|| detail.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void workLogsAreListedByTabAndTypeAndOpen() {
		LoginLogoutTest.logInAsDemo();
		// the screen turns with its time menu open, and is built anew
		WorkLogActivity logs = turned(WorkLogActivity.class, R.id.pbtn_time);
		// the menu is not rebuilt without the screen's listener; it opens anew when tapped
		assertEquals(0, ((android.view.ViewGroup) logs.findViewById(R.id.ll_menu_container)).getChildCount());
		// Two logs are the user's before filtering, and the second row is marked private.
		waitFor("my logs", () -> text(logs, R.id.rbtn_my_log).equals("我的工作日志(2)"));
		assertEquals("[私有]", ((android.widget.TextView) rows(logs).getAdapter().getView(1, null, rows(logs))
				.findViewById(R.id.tv_commit_state)).getText().toString());

		click(logs, R.id.pbtn_type);
		// The type menu is built inside the menu container, and four entries must load before one
		// is tapped.
		waitFor("the types", () -> {
			ListView menu = (ListView) logs.findViewById(R.id.ll_menu_container).findViewById(R.id.lv_content);
			return menu != null && menu.getAdapter() != null && menu.getAdapter().getCount() == 4;
		});
		// Entry 2 filters to weekly logs, leaving one.
		shadowOf((ListView) logs.findViewById(R.id.ll_menu_container).findViewById(R.id.lv_content)).performItemClick(2);
		waitFor("the weekly logs", () -> text(logs, R.id.rbtn_my_log).equals("我的工作日志(1)"));
		assertEquals("周报", text(logs, R.id.pbtn_type));

		// The submitted-to-me tab shows the member filter and one log, whose id is 3.
		logs.findViewById(R.id.rbtn_other_log).performClick();
		waitFor("the logs submitted to me", () -> text(logs, R.id.rbtn_other_log).equals("提交给我的(1)"));
		assertEquals(View.VISIBLE, logs.findViewById(R.id.pbtn_member).getVisibility());
		waitFor("the rows", () -> TasksTest.count(rows(logs)) > 0);
		clickRow(rows(logs), 0);
		assertEquals(3, shadowOf(logs).getNextStartedActivity().getIntExtra("logid", 0));
	}

	@Test
	public void aNewWorkLogIsSubmittedToAColleague() {
		LoginLogoutTest.logInAsDemo();
		NewWorkLogActivity add = launch(NewWorkLogActivity.class);
		click(add, R.id.btn_right);
		// Each missing field adds its own line to the toast, in form order.
		assertEquals("请选择 日志类型 \n请输入 日志标题 \n请输入 日志内容 ", latestToast());

		click(add, R.id.btn_log_type);
		// Row 0 of the type picker needs no OK button and sets the type text.
		pickIn(add, RadioListActivity.class, 0, 0);
		assertEquals("日报", text(add, R.id.tv_log_type));
		// Turning on submission shows the colleague chooser, and save is then refused until a
		// colleague is picked.
		click(add, R.id.sb_is_commit);
		assertEquals(View.VISIBLE, add.findViewById(R.id.rl_select_user).getVisibility());
		((EditText) add.findViewById(R.id.et_log_title)).setText("12月16日日报");
		((EditText) add.findViewById(R.id.et_log_content)).setText("完成了报价。");
		click(add, R.id.btn_right);
		assertEquals("请选择 团队成员 ", latestToast());

		click(add, R.id.btn_select_user);
		// SelectUser needs its right button pressed after the row tap.
		pickIn(add, SelectUser.class, 0, R.id.btn_right);
		assertEquals("李四", text(add, R.id.tv_select_user));
		click(add, R.id.btn_right);
		waitFor("the save", () -> add.isFinishing());
		WorkLogDetailActivity detail = follow(add, WorkLogDetailActivity.class);
		waitFor("the new log", () -> text(detail, R.id.tv_log_title).equals("12月16日日报"));
		assertEquals("提交给：李四", text(detail, R.id.tv_target_name));
		// your own submitted log can be neither edited nor deleted
		assertEquals(View.GONE, detail.findViewById(R.id.btn_del).getVisibility());
		// The new log gets id 4, the next id after the seeded ones. Its target range holds the
		// picked user's id as text, and it is not private.
		JsonObject log = CrmServer.find("worklogs", "logid", 4);
		assertEquals("102", log.get("targetrange").getAsString());
		assertEquals(0, log.get("isprivate").getAsInt());
	}

	@Test
	public void aLogSubmittedToMeIsAnnotatedEditedAndDeleted() {
		LoginLogoutTest.logInAsDemo();
		// Log 3 is submitted to the demo user, who may delete it and already sees one annotation.
		WorkLogDetailActivity detail = detail(3);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_del).getVisibility());
		ListView comments = (ListView) detail.findViewById(R.id.commentListView);
		assertEquals(1, comments.getAdapter().getCount());
		assertEquals("批注：1", text(detail, R.id.tv_comment_count));

		click(detail, R.id.comment_button_add);
		// An empty annotation is refused with a toast.
		assertEquals("还没有输入内容！", latestToast());
		// Replying to the first annotation raises the list to two.
		click(comments.getAdapter().getView(0, null, comments), R.id.btn_replay);
		FollowsTest.post(detail, "已发送。");
		waitFor("the reply", () -> "回复成功！".equals(latestToast()));
		ListView updated = (ListView) detail.findViewById(R.id.commentListView);
		assertEquals(2, updated.getAdapter().getCount());
		// The reply at index 1 is deleted after the dialog is confirmed. This brings the list back
		// to one, while the count label stays at one.
		click(updated.getAdapter().getView(1, null, updated), R.id.btn_del);
		click(latestDialog(), R.id.btn_right);
		waitFor("the annotation deleted", () -> "删除成功！".equals(latestToast()));
		assertEquals(1, updated.getAdapter().getCount());
		assertEquals("批注：1", text(detail, R.id.tv_comment_count));
		// after a reply, the next annotation is a new one, not another reply
		FollowsTest.post(detail, "下周继续跟进。");
		waitFor("the new annotation", () -> "发布成功！".equals(latestToast()));

		// Editing a log submitted to the user hides the submit switch and shows the log's author
		// as the selected user.
		click(detail, R.id.btn_edit);
		EditWorkLogActivity edit = follow(detail, EditWorkLogActivity.class);
		assertEquals(View.GONE, edit.findViewById(R.id.rl_is_commit).getVisibility());
		assertEquals("张三", text(edit, R.id.tv_select_user));
		((EditText) edit.findViewById(R.id.et_log_title)).setText("李四的工作日报（已批）");
		click(edit, R.id.btn_right);
		waitFor("the edit", () -> edit.isFinishing());
		// Saving the edit also finishes the old detail screen, and a fresh detail is followed from
		// the edit screen.
		assertTrue(detail.isFinishing());
		assertEquals(0, CrmServer.find("worklogs", "logid", 3).get("isprivate").getAsInt());
		WorkLogDetailActivity edited = follow(edit, WorkLogDetailActivity.class);
		waitFor("the edited log", () -> text(edited, R.id.tv_log_title).equals("李四的工作日报（已批）"));

		// Deleting from the fresh detail removes log 3 from CrmServer.
		click(edited, R.id.btn_del);
		click(latestDialog(), R.id.btn_right);
		waitFor("the log deleted", () -> edited.isFinishing());
		assertNull(CrmServer.find("worklogs", "logid", 3));
		// Reopening the deleted log shows the error view and a dialog with the not-found message.
		WorkLogDetailActivity gone = detail(3);
		assertEquals(View.VISIBLE, gone.findViewById(R.id.ll_error).getVisibility());
		assertEquals("记录不存在或已被它人删除，点击确定后请下拉刷新列表！", dialogText(R.id.tv_content));
	}

	@Test
	public void signInsAreListedAndOpenThePlaceAndTheCustomer() {
		LoginLogoutTest.logInAsDemo();
		// the screen turns with its type menu open, and is built anew
		SigninActivity list = turned(SigninActivity.class, R.id.pbtn_type);
		waitFor("the sign-ins", () -> TasksTest.count(rows(list)) == 2);
		// Row 1's reason joins the visit, contact and customer. Tapping its address opens
		// WebActivity with a dest coordinate, and tapping the reason opens customer 1.
		View row = rows(list).getAdapter().getView(1, null, rows(list));
		assertEquals("拜访客户：陈经理 [示例科技有限公司]", ((android.widget.TextView) row.findViewById(R.id.tv_reason)).getText().toString());
		click(row, R.id.tv_address);
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), map.getComponent().getClassName());
		assertTrue(map.getStringExtra("url").contains("dest=116.316,39.983"));
		click(row, R.id.tv_reason);
		assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("cusid", 0));

		// This user sees only one sign-in and no member filter.
		LoginLogoutTest.logIn("lisi", "lisi123");
		SigninActivity own = launch(SigninActivity.class);
		waitFor("lisi's sign-ins", () -> TasksTest.count(rows(own)) == 1);
		assertEquals(View.GONE, own.findViewById(R.id.pbtn_member).getVisibility());
	}

	@Test
	public void aVisitSignInNeedsTheCustomerContactAndPlace() throws Exception {
		// Cleared so the location comes only from the fix given in this test.
		AMapLocation.location = null;
		LoginLogoutTest.logInAsDemo();
		SigninActivity list = launch(SigninActivity.class);
		waitFor("the sign-ins", () -> TasksTest.count(rows(list)) == 2);
		click(list, R.id.btn_right);
		// The list's started intent is kept so the add screen's result can be returned to it at
		// the end, which reloads the list to three rows.
		Intent opened = shadowOf(list).getNextStartedActivity();
		NewSigninActivity add = launch(NewSigninActivity.class, opened);
		waitFor("the pages", () -> add.findViewById(R.id.btn_cus) != null);
		// Fragment 0 is the visit page, and it holds the customer, contact, camera and address
		// buttons.
		View visit = add.getSupportFragmentManager().getFragments().get(0).getView();
		click(add, R.id.btn_save_visit);
		// Both the missing customer and the missing location are numbered in one toast.
		assertEquals("1、请选择客户！\n2、位置暂未获取到！", latestToast());

		// The address button's text then shows the latitude of the given fix.
		giveFix(LocationManager.GPS_PROVIDER, 39.98, 116.31);
		click(visit, R.id.btn_get_address);
		waitFor("the location", () -> ((android.widget.TextView) visit.findViewById(R.id.btn_get_address)).getText().toString().contains("39.98"));

		click(visit, R.id.btn_cus);
		// The customer picker's answer uses request code 20, and choosing a customer reveals the
		// contact row.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 20,
				new Intent().putExtra("cusid", 1).putExtra("custype", 1).putExtra("cusname", "示例科技有限公司"));
		assertEquals(View.VISIBLE, visit.findViewById(R.id.rl_contact).getVisibility());
		click(add, R.id.btn_save_visit);
		assertEquals("1、请选择联系人！", latestToast());
		click(visit, R.id.btn_contact);
		Intent contact = shadowOf(add).getNextStartedActivity();
		assertEquals(1, contact.getIntExtra("cusid", 0));
		// The contact picker's answer uses request code 30 and must be asked for with customer 1's
		// id.
		shadowOf(add).receiveResult(contact, 30, new Intent().putExtra("linkmanid", 1).putExtra("linkmanname", "陈经理"));

		click(visit, R.id.btn_camera);
		Intent camera = shadowOf(add).getNextStartedActivity();
		// A 40x30 JPEG is written to the path in the camera intent before RESULT_OK is delivered.
		FileOutputStream out = new FileOutputStream(new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// The grid holds two items once the photo has been added.
		waitFor("the photo", () -> ((android.widget.GridView) visit.findViewById(R.id.gv_img)).getAdapter().getCount() == 2);
		((EditText) visit.findViewById(R.id.et_des)).setText("送样品。");
		click(add, R.id.btn_save_visit);
		waitFor("the save", () -> add.isFinishing());
		// Sign-in 3 is the next id after the two seeded ones. Its longitude comes from the fix,
		// and its image list holds an uploaded path.
		JsonObject saved = CrmServer.find("signins", "signinid", 3);
		assertEquals("陈经理", saved.get("linkmanname").getAsString());
		assertEquals("116.31", saved.get("location_longitude").getAsString());
		assertTrue(saved.get("imagelist").getAsString().contains("/UploadFile/small/"));

		shadowOf(list).receiveResult(opened, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor("the list reloaded", () -> TasksTest.count(rows(list)) == 3);
	}

	@Test
	public void aCommonSignInLocatesWhenItsPageOpens() {
		AMapLocation.location = null;
		LoginLogoutTest.logInAsDemo();
		// The network fix is given before the screen opens, but the common page's address stays
		// empty until that page is shown.
		giveFix(LocationManager.NETWORK_PROVIDER, 31.23, 121.47);
		NewSigninActivity add = launch(NewSigninActivity.class);
		waitFor("the pages", () -> add.getSupportFragmentManager().getFragments().size() == 2
				&& add.getSupportFragmentManager().getFragments().get(1).getView() != null);
		// Fragment 1 is the common page, and its view exists only once both fragments are
		// attached.
		View common = add.getSupportFragmentManager().getFragments().get(1).getView();
		assertEquals("", ((android.widget.TextView) common.findViewById(R.id.btn_get_address)).getText().toString());
		((ViewPager) add.findViewById(R.id.vp_container)).setCurrentItem(1);
		waitFor("the location", () -> ((android.widget.TextView) common.findViewById(R.id.btn_get_address)).getText().toString().contains("31.23"));
		((EditText) common.findViewById(R.id.et_des)).setText("到达客户公司。");
		click(add, R.id.btn_save_common);
		waitFor("the save", () -> add.isFinishing());
		// A common sign-in is saved with cusid 0.
		assertEquals(0, CrmServer.find("signins", "signinid", 3).get("cusid").getAsInt());
	}
}
