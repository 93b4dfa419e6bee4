/*
 * Covers notices and messages: reading and deleting a notice, publishing one with a photo and a
 * limited audience, acting on personal and system messages, and replying in a conversation seen
 * from both sides. rows and count read the pull-to-refresh lists, and count lets a wait tell a
 * list that has not loaded from one that is empty. Several tests log in through
 * HomeTabsTest.logInWithCounts and compare NewMessageManage's stored counts with what the screens
 * show. Results from picker screens are fed straight back through receiveResult instead of running
 * those screens.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.briravio.action.follow.FollowDetailActivity;
import com.briravio.action.message.MessageActivity;
import com.briravio.action.message.MessageDetailActivity;
import com.briravio.action.notice.NewNoticeActivity;
import com.briravio.action.notice.NoticeActivity;
import com.briravio.action.notice.NoticeDetailActivity;
import com.briravio.manager.NewMessageManage;
import com.briravio.stubserver.CrmServer;
import com.briravio.view.listview.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class NoticesMessagesTest extends AppTestCase {

	static ListView rows(android.app.Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.lv_content)).getRefreshableView();
	}

	/**
	 * Returns -1 while no adapter is set, so a wait for 0 cannot pass before loading; otherwise it
	 * subtracts footer views so that only real rows count.
	 */
	static int count(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void aNoticeIsReadAndDeleted() {
		HomeTabsTest.logInWithCounts();
		assertEquals(1, NewMessageManage.getNewMessageInfo().getNoticecount());
		NoticeActivity notices = launch(NoticeActivity.class);
		// The title carries the notice count, so waiting on it also waits for the list to load.
		waitFor("the notices", () -> text(notices, R.id.tv_title).equals("公告(1)"));
		clickRow(rows(notices), 0);
		// Opening a notice lowers the stored unread count at once, before the detail screen loads,
		// and the server then lists 101 among the notice's readers.
		assertEquals(0, NewMessageManage.getNewMessageInfo().getNoticecount());
		NoticeDetailActivity detail = follow(notices, NoticeDetailActivity.class);
		waitFor("the notice", () -> text(detail, R.id.noticedetail_title).equals("年终总结安排"));
		assertTrue(CrmServer.find("notices", "nid", 1).getAsJsonArray("readers").toString().contains("101"));
		// Deleting takes the right header button plus a confirming dialog; the detail screen
		// finishes and the server no longer has the record.
		click(detail, R.id.btn_right);
		click(latestDialog(), R.id.btn_right);
		waitFor("the delete", () -> detail.isFinishing());
		assertEquals(null, CrmServer.find("notices", "nid", 1));
	}

	@Test
	public void aNewNoticeWithAPhotoIsPublished() throws Exception {
		HomeTabsTest.logInWithCounts();
		NewNoticeActivity add = launch(NewNoticeActivity.class);
		click(add, R.id.btn_right);
		// With nothing filled in, the validation toast lists the problems numbered from 1、,
		// starting with the missing title.
		assertTrue(latestToast().startsWith("1、请输入标题！"));

		click(add, R.id.btn_title);
		// Each started intent gets its result directly: result code 1 with the value in the
		// BackReslut extra for the title, and result code 4 for the end date.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1, new Intent().putExtra("BackReslut", "放假通知"));
		click(add, R.id.btn_end_time);
		Intent endPicker = shadowOf(add).getNextStartedActivity();
		shadowOf(add).receiveResult(endPicker, 4, new Intent().putExtra("BackReslut", "2020-01-01"));
		((EditText) add.findViewById(R.id.et_content)).setText("元旦放假一天。");
		click(add, R.id.btn_right);
		// An end date before the start is refused; sending the same picker a later date clears the
		// problem for the final save.
		assertEquals("1、结束日期不能大于开始日期！", latestToast());
		shadowOf(add).receiveResult(endPicker, 4, new Intent().putExtra("BackReslut", "2099-01-01"));

		click(add, R.id.btn_camera);
		Intent camera = shadowOf(add).getNextStartedActivity();
		// The camera intent names its output file in EXTRA_OUTPUT, so the test writes a real 40 by
		// 30 JPEG there before returning RESULT_OK, giving the screen an image to read.
		File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(add).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		// The image grid reaches 2 items once the photo has been added.
		waitFor("the photo", () -> ((android.widget.GridView) add.findViewById(R.id.gv_img)).getAdapter().getCount() == 2);

		// published to 李四 and 赵六: the publisher still lists it
		click(add, R.id.btn_scope);
		// The scope popup's btn_2 picks recipients, whose result gives ids and names as matching
		// comma-separated lists.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_2);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1,
				new Intent().putExtra("idlist", "102,104").putExtra("namelist", "李四,赵六"));

		click(add, R.id.btn_right);
		waitFor("the save", () -> add.isFinishing());
		NoticeDetailActivity detail = follow(add, NoticeDetailActivity.class);
		waitFor("the new notice", () -> text(detail, R.id.noticedetail_title).equals("放假通知"));
		JsonObject notice = CrmServer.find("notices", "nid", 2);
		// The saved notice gets nid 2; its image list points at an uploaded small copy, and its
		// range holds the picked ids.
		assertTrue(notice.get("imagelist").getAsString().contains("/UploadFile/small/"));
		assertEquals("102,104", notice.get("range").getAsString());
		NoticeActivity notices = launch(NoticeActivity.class);
		waitFor("the notices", () -> text(notices, R.id.tv_title).equals("公告(2)"));

		// wangwu may not publish: no + button
		LoginActivity login = LoginLogoutTest.logIn("wangwu", "wangwu123");
		waitFor("login", () -> login.isFinishing());
		NoticeActivity staff = launch(NoticeActivity.class);
		waitFor("the notices", () -> text(staff, R.id.tv_title).equals("公告(1)"));
		assertEquals(android.view.View.GONE, staff.findViewById(R.id.btn_add).getVisibility());
	}

	@Test
	public void messagesAreReadDeletedAndOpenTheirRecords() {
		HomeTabsTest.logInWithCounts();
		MessageActivity personal = launch(MessageActivity.class);
		// Without a type extra the personal messages load; row 0 starts a follow-up record screen
		// and row 1 a conversation screen.
		waitFor("the personal messages", () -> count(rows(personal)) == 2);
		clickRow(rows(personal), 0);
		assertEquals(FollowDetailActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
		clickRow(rows(personal), 1);
		Intent chat = shadowOf(personal).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());

		MessageActivity system = launch(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageActivity.class).putExtra("type", 1));
		waitFor("the system messages", () -> count(rows(system)) == 1);
		assertEquals(1, NewMessageManage.getNewMessageInfo().getSysmsgcount());
		clickRow(rows(system), 0);
		// The popup's btn_1 marks the message read, which sets the server record's read flag to 1;
		// btn_2 with confirmation then deletes it, emptying the list.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_1);
		waitFor("set read", () -> "操作成功！".equals(latestToast()));
		// the saved count is lowered after the reply is posted
		waitFor("the lowered count", () -> NewMessageManage.getNewMessageInfo().getSysmsgcount() == 0);
		assertEquals(1, CrmServer.find("messages", "messageid", 2).get("read").getAsInt());
		clickRow(rows(system), 0);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_2);
		click(latestDialog(), R.id.btn_right);
		waitFor("the delete", () -> count(rows(system)) == 0);
	}

	@Test
	public void aReplyJoinsTheConversationOfBoth() {
		LoginLogoutTest.logInAsDemo();
		// messageid and fromuserid pick the conversation, and the title shows the name of user
		// 102.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
				.putExtra("messageid", 1).putExtra("fromuserid", 102);
		MessageDetailActivity chat = launch(MessageDetailActivity.class, open);
		ListView messages = (ListView) chat.findViewById(R.id.lv_msg);
		waitFor("the conversation", () -> text(chat, R.id.tv_title).equals("李四"));
		// An empty reply is refused locally with a toast.
		click(chat, R.id.btn_send);
		assertEquals("回复内容不能为空！", latestToast());
		((EditText) chat.findViewById(R.id.et_send_msg)).setText("收到，十点见");
		click(chat, R.id.btn_send);
		waitFor("the reply", () -> "回复成功！".equals(latestToast()));
		ListView list = messages;
		// The new reply appears as the last row of the conversation.
		assertTrue(find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "收到，十点见") != null);

		// The other user then opens the same exchange from their side, messageid 4 with fromuserid
		// 101, and finds the reply as its last row.
		LoginActivity lisi = LoginLogoutTest.logIn("lisi", "lisi123");
		waitFor("login", () -> lisi.isFinishing());
		MessageDetailActivity other = launch(MessageDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageDetailActivity.class).putExtra("messageid", 4).putExtra("fromuserid", 101));
		ListView theirs = (ListView) other.findViewById(R.id.lv_msg);
		waitFor("their conversation", () -> theirs.getAdapter() != null && theirs.getAdapter().getCount() > 2);
		assertTrue(find(theirs.getAdapter().getView(theirs.getAdapter().getCount() - 1, null, theirs), "收到，十点见") != null);

		// a first reply starts a conversation that has no records yet
		MessageDetailActivity empty = launch(MessageDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageDetailActivity.class).putExtra("messageid", 0).putExtra("fromuserid", 103));
		// An empty result is reported by a toast, and no dialog is left showing before the first
		// reply is typed.
		waitFor("the empty conversation", () -> "没有内容，向下拉动可再次刷新！".equals(latestToast()));
		assertTrue(!latestDialog().isShowing());
		((EditText) empty.findViewById(R.id.et_send_msg)).setText("周会改到周五");
		click(empty, R.id.btn_send);
		waitFor("the first reply", () -> "回复成功！".equals(latestToast()));
		ListView first = (ListView) empty.findViewById(R.id.lv_msg);
		assertTrue(find(first.getAdapter().getView(first.getAdapter().getCount() - 1, null, first), "周会改到周五") != null);
	}
}
