/*
 * Robolectric tests for follow-up records: the list, the detail screen with its comments and
 * delete, comment paging, and the new-follow-up form with a photo, a GPS fix and an optional task.
 * The tests seed or alter data directly in CrmServer tables. They force failures by swapping a
 * single API route with CrmServer.api and then put the routes back with CrmServerAccess.routes.
 * The static post and commentsPageOn helpers take any Activity that has the shared comment views,
 * plus an object type and id.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.briravio.action.album.PhotoWallActivity;
import com.briravio.action.follow.FollowActivity;
import com.briravio.action.follow.FollowDetailActivity;
import com.briravio.action.follow.NewFollowActivity;
import com.briravio.entity.FollowListItemInfo;
import com.briravio.manager.CommentManager;
import com.briravio.stubserver.CrmServer;
import com.briravio.stubserver.CrmServerAccess;
import com.briravio.view.listview.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class FollowsTest extends AppTestCase {

	/**
	 * The list is a PullToRefreshListView, so the rows are read from its inner refreshable
	 * ListView. That adapter can include footer views, which the delete test subtracts from its
	 * count.
	 */
	static ListView rows(FollowActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.lv_content)).getRefreshableView();
	}

	static FollowActivity openFollows(int count) {
		FollowActivity list = launch(FollowActivity.class);
		// The title carries the record count in parentheses, so waiting for the exact title waits
		// until count records have loaded.
		waitFor("the follow-ups", () -> text(list, R.id.tv_title).equals("最近跟进(" + count + ")"));
		return list;
	}

	@Test
	public void followUpsAreListedCommentedAndDeleted() {
		LoginLogoutTest.logInAsDemo();
		// Every seeded follow-up gets a result text with a bare web address, and the row view must
		// turn it into exactly one link.
		for (JsonElement f : CrmServer.table("follows"))
			f.getAsJsonObject().addProperty("followresults", "报价单见 www.example.com");
		FollowActivity list = openFollows(2);
		// the web address in a row's result is a link
		android.widget.TextView result = (android.widget.TextView) rows(list).getAdapter()
				.getView(0, null, rows(list)).findViewById(R.id.tv_detail);
		assertEquals(1, result.getUrls().length);
		clickRow(rows(list), 0);
		// The intent is only peeked, so follow can still open the detail. It is kept so the
		// detail's result can be delivered back to the list at the end.
		Intent opened = shadowOf(list).peekNextStartedActivityForResult().intent;
		FollowDetailActivity detail = follow(list, FollowDetailActivity.class);
		waitFor("the follow-up", () -> text(detail, R.id.followdetail_content).length() > 0);

		// The first post creates a plain comment, and the comment adapter then holds one row.
		post(detail, "请尽快报价");
		waitFor("the comment", () -> "发布成功！".equals(latestToast()));
		ListView comments = (ListView) detail.findViewById(R.id.commentListView);
		assertEquals(1, comments.getAdapter().getCount());
		// after a reply, the next annotation is a new one, not another reply
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.btn_replay).performClick();
		post(detail, "收到");
		waitFor("the reply", () -> "回复成功！".equals(latestToast()));
		post(detail, "已报价");
		waitFor("the second annotation", () -> "发布成功！".equals(latestToast()));

		// Deleting the follow-up is refused while it still has comments. All three comments, the
		// first, the reply and the second, are therefore removed first.
		click(detail, R.id.btn_more);
		popupItem("  删       除");
		click(latestDialog(), R.id.btn_right);
		waitFor("the refusal", () -> "包含有批注，不能删除！".equals(latestToast()));

		// Each pass deletes whatever row is now on top and waits for the count to fall by one, 3 →
		// 2 → 1 → 0. remaining is a fresh local on each pass so the lambda can capture it.
		for (int left = 3; left > 0; left--) {
			int remaining = left - 1;
			comments.getAdapter().getView(0, null, comments).findViewById(R.id.btn_del).performClick();
			click(latestDialog(), R.id.btn_right);
			waitFor("the comment delete", () -> comments.getAdapter().getCount() == remaining);
		}
		// The last comment delete leaves the success toast.
		assertEquals("删除成功！", latestToast());

		// a delete that fails closes its progress
		CrmServer.api("/Customers/Follow.aspx", call -> "error-null");
		click(detail, R.id.btn_more);
		popupItem("  删       除");
		click(latestDialog(), R.id.btn_right);
		waitFor("the failure", () -> "记录不存在或已被删除，请返回！".equals(latestToast()));
		assertTrue(!latestDialog().isShowing());
		// With the routes restored, the same delete succeeds and finishes the detail screen.
		CrmServerAccess.routes();
		click(detail, R.id.btn_more);
		popupItem("  删       除");
		click(latestDialog(), R.id.btn_right);
		waitFor("the delete", () -> detail.isFinishing());
		// The detail's result code and intent are fed to the list under the original request, and
		// the list must then show one follow-up. Footer rows are left out of the count.
		shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(1, rows(list).getAdapter().getCount() - rows(list).getFooterViewsCount());
	}

	/** Posts a comment on a record's detail screen. */
	static void post(android.app.Activity detail, String content) {
		((EditText) detail.findViewById(R.id.comment_content)).setText(content);
		click(detail, R.id.comment_button_add);
	}

	/**
	 * On a detail screen that shows no comments yet: one made elsewhere and one posted here show
	 * together, and the comments page on after a post and after a page that failed to load.
	 */
	static void commentsPageOn(android.app.Activity detail, int objtype, int objid) {
		// The caller must pass a screen whose comment list is still empty, because the counts
		// below are exact.
		ListView comments = (ListView) detail.findViewById(R.id.commentListView);
		// CommentManager.Add creates a comment outside this screen. The screen shows it only once
		// its own post reloads the comments, giving two.
		new CommentManager().Add(objtype, objid, 0, "别处的批注", null, new Handler());
		post(detail, "第一条");
		waitFor("both comments", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
		// Five more outside comments plus the next post make eight in total, and the first page
		// shows five of them.
		for (int i = 0; i < 5; i++)
			new CommentManager().Add(objtype, objid, 0, "别处的批注", null, new Handler());
		post(detail, "第二条");
		waitFor("the first page", () -> comments.getAdapter().getCount() == 5);
		// A reply of null makes load-more fail. The button stays visible so it can be pressed
		// again.
		CrmServer.api("/Tools/Comment/CommentList.aspx", call -> "null");
		click(detail, R.id.comment_loadmore);
		waitFor("the failure", () -> "载入失败，请重试！".equals(latestToast()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_loadmore).getVisibility());
		CrmServerAccess.routes();
		click(detail, R.id.comment_loadmore);
		// With the route restored, load-more appends the remaining three: 5 + 3 = 8.
		waitFor("the second page", () -> comments.getAdapter().getCount() == 8);
		// A new post makes nine comments and reloads from the first page of five. Load-more then
		// brings the count to 5 + 4 = 9, so nothing is skipped or shown twice.
		post(detail, "第三条");
		waitFor("the first page again", () -> comments.getAdapter().getCount() == 5);
		click(detail, R.id.comment_loadmore);
		waitFor("the second page again", () -> comments.getAdapter().getCount() == 9);
	}

	@Test
	public void aFollowUpsCommentsPageOnAfterAChangeAndAFailure() {
		LoginLogoutTest.logInAsDemo();
		FollowDetailActivity detail = launch(FollowDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				FollowDetailActivity.class).putExtra("followid", 1));
		waitFor("the follow-up", () -> text(detail, R.id.followdetail_content).length() > 0);
		// The same objtype and objid go to CommentManager, so the outside comments land on this
		// follow-up.
		commentsPageOn(detail, 400, 1);
	}

	@Test
	public void aNewFollowUpWithAPhotoAndATaskIsSaved() throws Exception {
		HomeTabsTest.logInWithCounts();
		// A 40 by 30 JPEG written into DCIM on external storage gives the photo wall a real image.
		// The wall lists two cells, and the test picks the one at index 1.
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dcim, "visit.jpg"));
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The GPS fix at 31.23, 121.47 lets the address button fill in a location that contains
		// the latitude.
		giveFix(LocationManager.GPS_PROVIDER, 31.23, 121.47);

		NewFollowActivity add = launch(NewFollowActivity.class);
		// Saving before a customer is chosen is refused with a toast.
		click(add, R.id.btn_right);
		assertEquals("还没有选择客户！", latestToast());
		click(add, R.id.followadd_cus_button);
		// The pickers are not run. Their results are injected directly: result code 20 carries the
		// customer, and 10 carries the contact mode.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 20,
				new Intent().putExtra("cusid", 2).putExtra("custype", 2).putExtra("cusname", "华夏贸易公司"));
		click(add, R.id.followadd_linkmode_button);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 10,
				new Intent().putExtra("contentid", 2).putExtra("content", "拜访"));
		((EditText) add.findViewById(R.id.followadd_followResult)).setText("演示了专业版");

		click(add, R.id.btn_album);
		Intent wallIntent = shadowOf(add).getNextStartedActivity();
		PhotoWallActivity wall = launch(PhotoWallActivity.class, wallIntent);
		GridView photos = (GridView) wall.findViewById(R.id.photo_wall_grid);
		assertEquals(2, photos.getAdapter().getCount());
		// performItemClick needs a view, so the item view for position 1 is built through the
		// adapter.
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		click(wall, R.id.btn_ok);
		// The picked paths come back in the PhotoPathList extra of the wall's result intent. That
		// intent is then handed to the form with result code 2.
		ArrayList<String> picked = wall.getIntent() == null ? null : shadowOf(wall).getResultIntent().getStringArrayListExtra("PhotoPathList");
		assertEquals(1, picked.size());
		shadowOf(add).receiveResult(wallIntent, 2, shadowOf(wall).getResultIntent());

		click(add, R.id.btn_get_address);
		waitFor("the location", () -> text(add, R.id.btn_get_address).contains("31.23"));

		// This switch makes the save also create a task whose content is the follow-up result,
		// which is checked at the end of the test.
		click(add, R.id.sb_is_craete_gtasks);
		click(add, R.id.btn_right);
		waitFor("the save", () -> add.isFinishing());
		Intent shown = shadowOf(add).getNextStartedActivity();
		assertEquals(FollowDetailActivity.class.getName(), shown.getComponent().getClassName());
		// The saved record is found by the followid the app passes to the detail screen. Its
		// followtime must be a full date and time in yyyy-MM-dd HH:mm:ss form.
		JsonObject saved = CrmServer.find("follows", "followid", shown.getIntExtra("followid", 0));
		assertTrue(saved.get("followtime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(saved.get("location_address").getAsString().contains("31.23"));

		// the detail shows the photo, the place and the time
		FollowDetailActivity detail = launch(FollowDetailActivity.class, shown);
		waitFor("the follow-up", () -> text(detail, R.id.followdetail_content).length() > 0);
		GridView images = (GridView) detail.findViewById(R.id.gv_img);
		assertEquals(View.VISIBLE, images.getVisibility());
		assertEquals(1, images.getAdapter().getCount());
		assertTrue(text(detail, R.id.btn_location).contains("31.23"));
		assertTrue(text(detail, R.id.followdetail_followtime).length() > 0);

		// The list now holds three follow-ups with the new one first, carrying a thumbnail path
		// under small/. The customer's lastfollow field must also take the result text.
		FollowActivity list = openFollows(3);
		FollowListItemInfo first = (FollowListItemInfo) rows(list).getAdapter().getItem(0);
		assertEquals("演示了专业版", first.getFollowresults());
		assertTrue(first.getImagelist().contains("small/"));
		assertTrue(first.getLocation_address().contains("31.23"));
		assertEquals("演示了专业版", CrmServer.find("customers", "cusid", 2).get("lastfollow").getAsString());
		boolean task = false;
		for (JsonElement t : CrmServer.table("tasks"))
			task |= t.getAsJsonObject().get("taskcontent").getAsString().equals("演示了专业版");
		assertTrue(task);
	}
}
