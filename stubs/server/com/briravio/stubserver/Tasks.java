// Stand-in server: to-do tasks (a node per executor; stateid 0 in progress, 1 cancelled,
// 2 unfinished, 3 done), their completion records and comments (objtype 501).
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Tasks {
	static final String[] STATES = { "进行中", "已取消", "未完成", "已完成" };

	static void register() {
		CrmServer.api("/Tools/WaitTask/WaitTaskList.aspx", Tasks::list);
		CrmServer.api("/Tools/WaitTask/MyCreateWaitTaskList.aspx", Tasks::created);
		CrmServer.api("/Tools/WaitTask/WaitTaskDetail.aspx", Tasks::detail);
		CrmServer.api("/Tools/WaitTask/WaitTaskCancel.aspx", Tasks::cancel);
		CrmServer.api("/Tools/WaitTask/WaitTaskDelete.aspx", call -> {
			List<JsonObject> nodes = nodes(call.getInt("taskid"));
			if (nodes.isEmpty())
				return "error-null";
			if (nodes.get(0).get("createuserid").getAsInt() != call.userid())
				return "只有任务的创建人可以删除任务！";
			for (JsonObject n : nodes)
				CrmServer.table("tasks").remove(n);
			return "success";
		});
		CrmServer.api("/Tools/WaitTask/ExcuteUserList.aspx", Tasks::executors);
		CrmServer.api("/Tools/WaitTask/WaitTaskCompleteDetail.aspx", call -> {
			JsonObject c = CrmServer.find("completes", "completeid", call.getInt("completeid"));
			return c == null ? "error-null" : c;
		});
		CrmServer.api("/Tools/CompleteTaskEdit.aspx", Tasks::complete);
		CrmServer.open("/API/GtasksAdd/", Tasks::addCall);
	}

	static List<JsonObject> nodes(int taskid) {
		List<JsonObject> nodes = new ArrayList<JsonObject>();
		for (JsonElement e : CrmServer.table("tasks"))
			if (e.getAsJsonObject().get("taskid").getAsInt() == taskid)
				nodes.add(e.getAsJsonObject());
		return nodes;
	}

	static String day(JsonObject node) {
		return node.get("executetime").getAsString().length() >= 10 ? node.get("executetime").getAsString().substring(0, 10) : "";
	}

	static JsonObject item(JsonObject n) {
		JsonObject i = new JsonObject();
		for (String key : new String[] { "taskid", "nodeid", "stateid", "completeid", "createtime" })
			i.add(key, n.get(key));
		i.addProperty("executedate", n.get("executetime").getAsString());
		i.addProperty("timetitle", "<font color=\"#2b8ae6\">" + n.get("executetime").getAsString() + "</font>");
		int cusid = n.get("cusid").getAsInt();
		i.addProperty("tasktype", cusid > 0 ? 1 : 2);
		i.addProperty("objid", cusid);
		JsonObject c = CrmServer.find("customers", "cusid", cusid);
		i.addProperty("objname", c == null ? "" : c.get("cusname").getAsString());
		i.add("objid2", n.get("linkmanid"));
		JsonObject l = CrmServer.find("linkmen", "linkid", n.get("linkmanid").getAsInt());
		i.addProperty("objname2", l == null ? "" : l.get("realname").getAsString());
		i.add("tasktitle", n.get("taskcontent"));
		JsonObject creator = CrmServer.find("users", "userid", n.get("createuserid").getAsInt());
		i.add("userid", creator.get("userid"));
		i.add("username", creator.get("username"));
		i.add("realname", creator.get("realname"));
		i.addProperty("commentcount", Follows.comments(501, n.get("taskid").getAsInt(), 1).get("recordcount").getAsInt());
		return i;
	}

	/** timetype 1 today, 2 tomorrow, 3 the day after, 4 within a week, 5 the given date, 10 any. */
	static boolean inTime(JsonObject n, int timetype, String date) {
		LocalDate today = LocalDate.now();
		String day = day(n);
		switch (timetype) {
		case 1:
			return day.equals(today.toString());
		case 2:
			return day.equals(today.plusDays(1).toString());
		case 3:
			return day.equals(today.plusDays(2).toString());
		case 4:
			return day.compareTo(today.toString()) >= 0 && day.compareTo(today.plusDays(7).toString()) <= 0;
		case 5:
			return day.equals(date);
		default:
			return true;
		}
	}

	static boolean inState(JsonObject n, int stateid) {
		int state = n.get("stateid").getAsInt();
		if (stateid == 100)
			return true;
		if (stateid == 4)
			return state == 0 && n.get("executetime").getAsString().compareTo(
					LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))) < 0;
		return state == stateid;
	}

	static JsonObject list(CrmServer.Call call) {
		int executor = call.getInt("selectuserid") <= 0 ? call.userid() : call.getInt("selectuserid");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : CrmServer.table("tasks")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("executeuserid").getAsInt() == executor && inState(n, call.getInt("stateid"))
					&& inTime(n, call.getInt("timetype"), call.get("specificdate")))
				found.add(n);
		}
		found.sort(Comparator.comparing(n -> n.get("executetime").getAsString()));
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.addProperty("show_specificuser", call.user.get("roleid").getAsInt() == 1 ? 1 : 0);
		JsonArray items = new JsonArray();
		for (JsonObject n : CrmServer.page(found, call.getInt("pageindex")))
			items.add(item(n));
		reply.add("itemlist", items);
		return reply;
	}

	static String names(List<JsonObject> nodes) {
		StringBuilder names = new StringBuilder();
		for (JsonObject n : nodes)
			names.append(names.length() == 0 ? "" : ",").append(Follows.userName(n.get("executeuserid").getAsInt()));
		return names.toString();
	}

	static JsonObject created(CrmServer.Call call) {
		Map<Integer, List<JsonObject>> tasks = new LinkedHashMap<Integer, List<JsonObject>>();
		for (JsonElement e : CrmServer.table("tasks")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("createuserid").getAsInt() == call.userid())
				tasks.computeIfAbsent(n.get("taskid").getAsInt(), k -> new ArrayList<JsonObject>()).add(n);
		}
		List<Integer> ids = new ArrayList<Integer>(tasks.keySet());
		ids.sort(Comparator.reverseOrder());
		JsonArray items = new JsonArray();
		for (int taskid : CrmServer.page(ids, call.getInt("pageindex"))) {
			List<JsonObject> nodes = tasks.get(taskid);
			JsonObject t = new JsonObject();
			t.addProperty("taskid", taskid);
			t.add("createtime", nodes.get(0).get("createtime"));
			t.add("executedatetitle", nodes.get(0).get("executetime"));
			t.addProperty("executemantitle", names(nodes));
			t.add("content", nodes.get(0).get("taskcontent"));
			items.add(t);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", ids.size());
		reply.add("itemlist", items);
		return reply;
	}

	static Object detail(CrmServer.Call call) {
		JsonObject node = call.getInt("nodeid") == 0 ? null : CrmServer.find("tasks", "nodeid", call.getInt("nodeid"));
		int taskid = node != null ? node.get("taskid").getAsInt() : call.getInt("taskid");
		List<JsonObject> nodes = nodes(taskid);
		if (nodes.isEmpty())
			return "error-null";
		if (node == null)
			for (JsonObject n : nodes)
				if (n.get("executeuserid").getAsInt() == call.userid())
					node = n;
		JsonObject first = node == null ? nodes.get(0) : node;
		JsonObject d = item(first);
		d.addProperty("nodeid", node == null ? 0 : node.get("nodeid").getAsInt());
		d.addProperty("ismyexecute", node != null);
		d.addProperty("multiuserexecute", nodes.size() > 1);
		d.addProperty("files", "");
		d.addProperty("executedatetext", first.get("executetime").getAsString());
		d.addProperty("tipstime", first.get("executetime").getAsString());
		d.addProperty("tasktypetext", first.get("cusid").getAsInt() > 0 ? "跟进任务" : "普通任务");
		d.addProperty("createman", Follows.userName(first.get("createuserid").getAsInt()));
		d.addProperty("taskmode", nodes.size() > 1 ? "多人执行" : "单人执行");
		d.addProperty("executeman", names(nodes));
		d.add("taskcontent", first.get("taskcontent"));
		d.add("commentlist", Follows.comments(501, taskid, 1).get("itemlist"));
		return d;
	}

	static Object cancel(CrmServer.Call call) {
		JsonObject n = CrmServer.find("tasks", "nodeid", call.getInt("nodeid"));
		if (n == null)
			return "error-null";
		if (call.getInt("type") == 2)
			n.addProperty("stateid", 1);
		else if (call.getInt("type") == 3)
			CrmServer.table("tasks").remove(n);
		return "success";
	}

	static JsonArray executors(CrmServer.Call call) {
		JsonArray list = new JsonArray();
		for (JsonObject n : nodes(call.getInt("taskid"))) {
			JsonObject e = new JsonObject();
			e.addProperty("tasktype", n.get("cusid").getAsInt() > 0 ? 1 : 2);
			e.addProperty("text", Follows.userName(n.get("executeuserid").getAsInt()));
			e.add("stateid", n.get("stateid"));
			e.add("completeid", n.get("completeid"));
			list.add(e);
		}
		return list;
	}

	/** Done (stateid 3) or unfinished (2), with what the executor wrote. */
	static Object complete(CrmServer.Call call) {
		JsonObject n = CrmServer.find("tasks", "nodeid", call.getInt("nodeid"));
		if (n == null || n.get("executeuserid").getAsInt() != call.userid())
			return "error-null";
		JsonObject c = new JsonObject();
		int completeid = CrmServer.nextId("completes", "completeid");
		c.addProperty("completeid", completeid);
		c.addProperty("stateid", call.getInt("stateid"));
		c.addProperty("createtime", CrmServer.now());
		c.addProperty("content", call.get("content"));
		c.add("username", call.user.get("username"));
		c.add("realname", call.user.get("realname"));
		CrmServer.table("completes").add(c);
		n.addProperty("stateid", call.getInt("stateid"));
		n.addProperty("completeid", completeid);
		return "success";
	}

	static JsonObject addCall(CrmServer.Call call) {
		String executors = call.get("execute_mode").equals("3") ? call.get("execute_userids") : "";
		JsonObject r = new JsonObject();
		if (call.get("content").trim().isEmpty() || call.get("timestr").isEmpty()) {
			r.addProperty("result", 0);
			return r;
		}
		r.addProperty("result", add(call.user, call.getInt("cusid"), call.getInt("linkmanid"), call.get("content"),
				call.get("timestr"), executors, call.getInt("priority")));
		return r;
	}

	/** A new task for each executor (csv of user ids; none means the creator); returns its taskid. */
	static int add(JsonObject creator, int cusid, int linkmanid, String content, String executetime,
			String executeUserIDList, int priority) {
		int taskid = CrmServer.nextId("tasks", "taskid");
		String executors = executeUserIDList == null || executeUserIDList.trim().isEmpty()
				? creator.get("userid").getAsString() : executeUserIDList;
		for (String id : executors.split(",")) {
			if (id.trim().isEmpty())
				continue;
			JsonObject t = new JsonObject();
			t.addProperty("taskid", taskid);
			t.addProperty("nodeid", CrmServer.nextId("tasks", "nodeid"));
			t.add("createuserid", creator.get("userid"));
			t.addProperty("executeuserid", Integer.parseInt(id.trim()));
			t.addProperty("cusid", cusid);
			t.addProperty("linkmanid", linkmanid);
			t.addProperty("taskcontent", content);
			t.addProperty("executetime", executetime);
			t.addProperty("priority", priority);
			t.addProperty("stateid", 0);
			t.addProperty("completeid", 0);
			t.addProperty("createtime", CrmServer.now());
			CrmServer.table("tasks").add(t);
		}
		return taskid;
	}
}
