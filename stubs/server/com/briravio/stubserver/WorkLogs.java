// Stand-in server: work logs, submitted to colleagues, with their annotations.
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class WorkLogs {

	static void register() {
		CrmServer.api("/Team/WorkLog/WorkLogList.aspx", WorkLogs::list);
		CrmServer.api("/Team/WorkLog/WorkLogDetail.aspx", WorkLogs::detail);
		CrmServer.api("/Team/WorkLog/Add.aspx", WorkLogs::save);
		CrmServer.api("/Team/WorkLog/WorkLogDelete.aspx", call -> {
			JsonObject log = CrmServer.find("worklogs", "logid", call.getInt("logid"));
			if (log == null || !mayChange(call.userid(), log))
				return "日志不存在或没有权限！";
			CrmServer.table("worklogs").remove(log);
			return "success";
		});
		CrmServer.api("/Team/WorkLog/WorkLogCommentAdd.aspx", WorkLogs::addComment);
		CrmServer.api("/Team/WorkLog/WorkLogCommentDelete.aspx", call -> {
			for (JsonElement e : CrmServer.table("worklogs"))
				for (JsonElement c : e.getAsJsonObject().getAsJsonArray("comments"))
					if (c.getAsJsonObject().get("commentid").getAsInt() == call.getInt("commentid")) {
						if (c.getAsJsonObject().get("commentuserid").getAsInt() != call.userid())
							return "只能删除自己的批注！";
						e.getAsJsonObject().getAsJsonArray("comments").remove(c);
						return "success";
					}
			return "批注不存在！";
		});
		CrmServer.api("/config/ConfigFilesParaneterName.aspx",
				call -> Customers.options(call.get("tablename"), call.get("parameterName")));
	}

	static boolean submittedTo(JsonObject log, int userid) {
		return log.get("isprivate").getAsInt() == 0
				&& Arrays.asList(log.get("targetrange").getAsString().split(",")).contains(String.valueOf(userid));
	}

	/** The writer and those the log was submitted to may edit or delete it. */
	static boolean mayChange(int userid, JsonObject log) {
		return log.get("userid").getAsInt() == userid || submittedTo(log, userid);
	}

	static JsonObject list(CrmServer.Call call) {
		boolean mine = call.get("action").equals("my");
		String start = call.get("startDate"), end = call.get("endDate");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : CrmServer.table("worklogs")) {
			JsonObject log = e.getAsJsonObject();
			String day = log.get("createtime").getAsString().substring(0, 10);
			if ((mine ? log.get("userid").getAsInt() == call.userid()
					: submittedTo(log, call.userid()) && Customers.byMember(call.getInt("commitUserID"), call.user, "").test(log))
					&& (call.getInt("typeId") == 0 || log.get("typeid").getAsInt() == call.getInt("typeId"))
					&& (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0))
				found.add(log);
		}
		found.sort(Comparator.comparing((JsonObject log) -> log.get("createtime").getAsString()).reversed());
		JsonArray items = new JsonArray();
		for (JsonObject log : CrmServer.page(found, call.getInt("pageindex"))) {
			JsonObject item = log.deepCopy();
			item.remove("comments");
			item.remove("targetrange");
			item.remove("files");
			item.addProperty("commentcount", log.getAsJsonArray("comments").size());
			item.addProperty("typetext", Customers.optionText("worklog", "typeid", log.get("typeid").getAsInt()));
			item.addProperty("showname", Follows.userName(log.get("userid").getAsInt()));
			items.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.add("itemlist", items);
		return reply;
	}

	static Object detail(CrmServer.Call call) {
		JsonObject log = CrmServer.find("worklogs", "logid", call.getInt("logid"));
		if (log == null || log.get("userid").getAsInt() != call.userid() && !submittedTo(log, call.userid()))
			return "日志不存在或已被删除！";
		JsonObject m = CrmServer.find("messages", "messageid", call.getInt("messageid"));
		if (m != null && m.get("touserid").getAsInt() == call.userid())
			m.addProperty("read", 1);
		JsonObject writer = CrmServer.find("users", "userid", log.get("userid").getAsInt());
		JsonObject d = log.deepCopy();
		d.add("username", writer.get("username"));
		d.add("realname", writer.get("realname"));
		d.addProperty("typetext", Customers.optionText("worklog", "typeid", log.get("typeid").getAsInt()));
		d.addProperty("commentcount", log.getAsJsonArray("comments").size());
		StringBuilder names = new StringBuilder();
		for (String id : log.get("targetrange").getAsString().split(","))
			if (!id.isEmpty())
				names.append(names.length() == 0 ? "" : ",").append(Follows.userName(Integer.parseInt(id)));
		d.addProperty("targetrangename", names.toString());
		d.remove("comments");
		d.add("commentlist", comments(log));
		return d;
	}

	static JsonArray comments(JsonObject log) {
		JsonArray list = new JsonArray();
		for (JsonElement e : log.getAsJsonArray("comments")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			c.addProperty("commentshowname", Follows.userName(c.get("commentuserid").getAsInt()));
			list.add(c);
		}
		return list;
	}

	/** Adds a log, or with logid changes one; the reply is the log's id. */
	static Object save(CrmServer.Call call) {
		if (call.get("title").trim().isEmpty() || call.get("logcontent").trim().isEmpty() || call.getInt("typeid") == 0)
			return "类型、标题和内容不能为空！";
		boolean submitted = call.get("IsPrivate").equals("0");
		if (submitted && call.get("useridlist").isEmpty())
			return "请选择提交对象！";
		JsonObject log;
		if (call.getInt("logid") != 0) {
			log = CrmServer.find("worklogs", "logid", call.getInt("logid"));
			if (log == null || !mayChange(call.userid(), log))
				return "日志不存在或没有权限！";
		} else {
			log = new JsonObject();
			log.addProperty("logid", CrmServer.nextId("worklogs", "logid"));
			log.add("userid", call.user.get("userid"));
			log.addProperty("createtime", CrmServer.now());
			log.addProperty("files", "");
			log.add("comments", new JsonArray());
			CrmServer.table("worklogs").add(log);
		}
		log.addProperty("typeid", call.getInt("typeid"));
		log.addProperty("isprivate", submitted ? 0 : 1);
		log.addProperty("targetrange", submitted ? call.get("useridlist") : "");
		log.addProperty("committime", submitted ? CrmServer.now() : "");
		log.addProperty("title", call.get("title"));
		log.addProperty("logcontent", call.get("logcontent"));
		return log.get("logid").getAsString();
	}

	/** Adds an annotation (or a reply to one) and answers with all of the log's annotations. */
	static Object addComment(CrmServer.Call call) {
		JsonObject log = CrmServer.find("worklogs", "logid", call.getInt("logid"));
		if (log == null || call.get("content").isEmpty())
			return new JsonArray();
		JsonObject c = new JsonObject();
		int id = 0;
		for (JsonElement e : CrmServer.table("worklogs"))
			for (JsonElement old : e.getAsJsonObject().getAsJsonArray("comments"))
				id = Math.max(id, old.getAsJsonObject().get("commentid").getAsInt());
		c.addProperty("commentid", id + 1);
		c.addProperty("parentid", call.getInt("parentid"));
		c.addProperty("commentcontent", call.get("content"));
		c.addProperty("createtime", CrmServer.now());
		c.add("commentuserid", call.user.get("userid"));
		log.getAsJsonArray("comments").add(c);
		return comments(log);
	}
}
