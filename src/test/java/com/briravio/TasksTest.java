/*
 * Exercises the task screens against CrmServer. It covers listing and filtering the user's tasks,
 * the created tab, validating and creating a common task, completing, cancelling and deleting
 * tasks, replies in comments, and comment paging. Tasks are seeded with CrmServerAccess.addTask,
 * and their node ids are found with CrmServerAccess.node, before detail opens them and waits for
 * their content. TODAY puts execute times on the current date, and rows and count are also used by
 * other test classes.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.briravio.action.follow.NewFollowActivity;
import com.briravio.action.gtasks.GtasksActivity;
import com.briravio.action.gtasks.GtasksCancel;
import com.briravio.action.gtasks.GtasksCompleteDetail;
import com.briravio.action.gtasks.GtasksDetailActivity;
import com.briravio.action.gtasks.GtasksExcuteUserList;
import com.briravio.action.gtasks.NewGtasksActivity;
import com.briravio.action.message.CompleteTaskEdit;
import com.briravio.stubserver.CrmServer;
import com.briravio.view.listview.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

public class TasksTest extends AppTestCase {
	/**
	 * Fixed when the class loads as the ISO date (yyyy-MM-dd) plus a fixed time. With ":00" added,
	 * it is also returned as the date picker's answer.
	 */
	static final String TODAY = LocalDate.now() + " 10:00";

	static ListView rows(GtasksActivity tasks) {
		return ((PullToRefreshListView) tasks.findViewById(R.id.lv_content)).getRefreshableView();
	}

	static int count(ListView list) {
		// Counts rows without footer views, e.g. an adapter of 3 with 1 footer gives 2. It gives
		// -1 while no adapter is set, so a wait for 0 rows is not met before loading.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static GtasksDetailActivity detail(int taskid, int nodeid) {
		GtasksDetailActivity detail = launch(GtasksDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GtasksDetailActivity.class).putExtra("taskid", taskid).putExtra("nodeid", nodeid));
		waitFor("the task", () -> text(detail, R.id.waittaskdetail_content).length() > 0);
		return detail;
	}

	@Test
	public void myTasksAreListedFilteredAndTheCreatedTabListsMine() {
		// Task 1 is moved to today before login, so it shows in the default list of today's tasks.
		CrmServer.find("tasks", "taskid", 1).addProperty("executetime", TODAY);
		HomeTabsTest.logInWithCounts();
		GtasksActivity tasks = launch(GtasksActivity.class);
		waitFor("today's tasks", () -> count(rows(tasks)) == 1);
		assertEquals("进行中(1)", text(tasks, R.id.pbtn_task_sate));
		// Picks the second entry of the state menu, where no task is expected.
		CustomerListTest.pick(tasks, R.id.pbtn_task_sate, R.id.lv_content, 1);
		waitFor("the done tasks", () -> count(rows(tasks)) == 0);

		// A task by user 101 with executor "102" should raise the created tab's count to one.
		com.briravio.stubserver.CrmServerAccess.addTask(CrmServer.find("users", "userid", 101), 0, "写周报", TODAY, "102");
		tasks.findViewById(R.id.rbtn_created).performClick();
		waitFor("the created tasks", () -> text(tasks, R.id.rbtn_created).equals("我创建的(1)"));
	}

	@Test
	public void aNewCommonTaskIsCheckedAndCreated() {
		HomeTabsTest.logInWithCounts();
		// the form is built anew when the screen turns
		NewGtasksActivity add = turned(NewGtasksActivity.class);
		// Saving the first page with nothing filled is refused for lack of a customer.
		click(add, R.id.btn_follow_task_save);
		assertEquals("请选择客户！", latestToast());

		ViewPager pager = (ViewPager) add.findViewById(R.id.vp_container);
		// Page 1 is the common task page, and its save button is used only after it becomes
		// visible.
		pager.setCurrentItem(1);
		waitFor("the common page", () -> add.findViewById(R.id.btn_common_task_save).getVisibility() == android.view.View.VISIBLE);
		// The second pager child holds the common page's fields.
		android.view.View page = pager.getChildAt(1);
		click(add, R.id.btn_common_task_save);
		assertEquals("请选择执行时间！", latestToast());
		click(page, R.id.tipsadd_time_button);
		Intent picker = shadowOf(add).getNextStartedActivity();
		// The picker's answer comes back with request code 4, the extras BackReslut and datatype,
		// and TODAY with seconds added.
		shadowOf(add).receiveResult(picker, 4, new Intent().putExtra("BackReslut", TODAY + ":00").putExtra("datatype", "date"));
		click(add, R.id.btn_common_task_save);
		assertEquals("还没有任务内容啦！", latestToast());
		((EditText) page.findViewById(R.id.tipsadd_content)).setText("整理本周报价");
		click(add, R.id.btn_common_task_save);
		waitFor("the task", () -> add.isFinishing());
		assertEquals("创建成功！", latestToast());
		JsonObject task = null;
		for (JsonElement e : CrmServer.table("tasks"))
			if (e.getAsJsonObject().get("taskcontent").getAsString().equals("整理本周报价"))
				task = e.getAsJsonObject();
		// With no executor chosen, the task is assigned to user 101.
		assertEquals(101, task.get("executeuserid").getAsInt());
	}

	@Test
	public void aTaskIsCompletedCancelledAndDeletedFromItsDetail() {
		HomeTabsTest.logInWithCounts();
		JsonObject me = CrmServer.find("users", "userid", 101);
		// Type 0 with no other executors makes a common task for user 101 alone, and node finds
		// that user's node on it.
		int common = com.briravio.stubserver.CrmServerAccess.addTask(me, 0, "准备周会材料", TODAY, "");
		int nodeid = com.briravio.stubserver.CrmServerAccess.node(common, 101);
		GtasksDetailActivity detail = detail(common, nodeid);
		click(detail, R.id.btn_tasks_completed);
		CompleteTaskEdit edit = follow(detail, CompleteTaskEdit.class);
		((EditText) edit.findViewById(R.id.completetaskedit_content)).setText("材料已发群里");
		click(edit, R.id.completetaskedit_button_save);
		waitFor("the completion", () -> edit.isFinishing());
		assertEquals("保存成功！", latestToast());
		// The detail is reopened, so the state shown comes from a fresh load.
		GtasksDetailActivity done = detail(common, nodeid);
		assertTrue(text(done, R.id.waittaskdetail_state).contains("已完成"));
		click(done, R.id.waittaskdetail_state_button);
		GtasksCompleteDetail completion = follow(done, GtasksCompleteDetail.class);
		waitFor("the completion text", () -> text(completion, R.id.noticedetail_content).contains("材料已发群里"));

		// a follow task completes through a new follow-up
		int call = com.briravio.stubserver.CrmServerAccess.addTask(me, 1, "回访示例客户", TODAY, "");
		int callNode = com.briravio.stubserver.CrmServerAccess.node(call, 101);
		GtasksDetailActivity callTask = detail(call, callNode);
		click(callTask, R.id.btn_tasks_completed);
		NewFollowActivity followUp = follow(callTask, NewFollowActivity.class);
		click(followUp, R.id.followadd_linkmode_button);
		// The link mode picker's answer comes back with request code 10 and content id 1.
		shadowOf(followUp).receiveResult(shadowOf(followUp).getNextStartedActivity(), 10,
				new Intent().putExtra("contentid", 1).putExtra("content", "电话"));
		((EditText) followUp.findViewById(R.id.followadd_followResult)).setText("已回访");
		click(followUp, R.id.btn_right);
		waitFor("the follow-up", () -> followUp.isFinishing());
		JsonObject node = CrmServer.find("tasks", "nodeid", callNode);
		// The node's stateid is checked, and its completeid must lead to the follow record holding
		// the typed result.
		assertEquals(3, node.get("stateid").getAsInt());
		assertEquals("已回访", CrmServer.find("follows", "followid", node.get("completeid").getAsInt()).get("followresults").getAsString());

		// Seeded task 1, node 1, is a follow task on customer 1, so completing it only starts
		// NewFollowActivity with that cusid.
		GtasksDetailActivity followTask = detail(1, 1);
		click(followTask, R.id.btn_tasks_completed);
		Intent newFollow = shadowOf(followTask).getNextStartedActivity();
		assertEquals(NewFollowActivity.class.getName(), newFollow.getComponent().getClassName());
		assertEquals(1, newFollow.getIntExtra("cusid", 0));
		// Cancelling with the form untouched must set node 1's stateid to 1.
		click(followTask, R.id.btn_tasks_cancel);
		GtasksCancel cancel = follow(followTask, GtasksCancel.class);
		click(cancel, R.id.button_save);
		waitFor("the cancel", () -> cancel.isFinishing());
		assertEquals(1, CrmServer.find("tasks", "nodeid", 1).get("stateid").getAsInt());

		// With two other executors the detail is opened with node 0, and the executor list must
		// show both.
		int shared = com.briravio.stubserver.CrmServerAccess.addTask(me, 0, "全员更新通讯录", TODAY, "102,103");
		GtasksDetailActivity multi = detail(shared, 0);
		click(multi, R.id.waittaskdetail_state_button);
		GtasksExcuteUserList executors = follow(multi, GtasksExcuteUserList.class);
		ListView list = (ListView) executors.findViewById(R.id.xListView);
		waitFor("the executors", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		FollowsTest.post(multi, "请今天完成");
		waitFor("the comment", () -> "评论成功！".equals(latestToast()));
		// after a reply, the next comment is a new one, not another reply
		ListView comments = (ListView) multi.findViewById(R.id.commentListView);
		// Tapping the first comment's reply button makes the next post a reply.
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.btn_replay).performClick();
		FollowsTest.post(multi, "好的");
		waitFor("the reply", () -> "回复成功！".equals(latestToast()));
		FollowsTest.post(multi, "已完成一半");
		waitFor("the second comment", () -> "评论成功！".equals(latestToast()));
		// a delete that fails closes its progress
		CrmServer.api("/Tools/WaitTask/WaitTaskDelete.aspx", reply -> "error-null");
		click(multi, R.id.btn_tasks_cancel);
		click(latestDialog(), R.id.btn_right);
		waitFor("the failure", () -> "记录不存在或已被删除，请返回！".equals(latestToast()));
		// After the failure toast, the progress dialog must be closed.
		assertTrue(!latestDialog().isShowing());
		// The normal routes are back, so the second delete succeeds and removes the task.
		com.briravio.stubserver.CrmServerAccess.routes();
		click(multi, R.id.btn_tasks_cancel);
		click(latestDialog(), R.id.btn_right);
		waitFor("the delete", () -> multi.isFinishing());
		assertEquals("任务删除成功！", latestToast());
		assertEquals(null, CrmServer.find("tasks", "taskid", shared));
	}

	@Test
	public void aTasksCommentsPageOnAfterAChangeAndAFailure() {
		HomeTabsTest.logInWithCounts();
		int task = com.briravio.stubserver.CrmServerAccess.addTask(CrmServer.find("users", "userid", 101), 0, "整理客户资料", TODAY, "");
		// Paging is checked on a fresh common task, opened through user 101's node.
		FollowsTest.commentsPageOn(detail(task, com.briravio.stubserver.CrmServerAccess.node(task, 101)), 501, task);
	}
}
