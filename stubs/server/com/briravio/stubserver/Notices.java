// Stand-in server: notices with their readers and photos, and the messages between users.
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Notices {

	static void register() {
		CrmServer.api("/Team/Notice/NoticeList.aspx", Notices::list);
		CrmServer.api("/Team/Notice/NoticeDetail.aspx", Notices::detail);
		CrmServer.api("/Team/Notice/NoticeDelete.aspx", call -> {
			JsonObject n = CrmServer.find("notices", "nid", call.getInt("nid"));
			if (n == null)
				return "error-null";
			if (!mayDelete(call.user, n))
				return "error-notpower";
			CrmServer.table("notices").remove(n);
			return "success";
		});
		CrmServer.api("/Team/Notice/NoticeAdd.aspx", Notices::add);
		CrmServer.api("/Tools/Message.aspx", Notices::messages);
		CrmServer.api("/Tools/Message/MessageDetailList.aspx", Notices::conversation);
		CrmServer.api("/Tools/Message/SendMessage.aspx", Notices::send);
	}

	static boolean mayDelete(JsonObject user, JsonObject notice) {
		return user.get("roleid").getAsInt() == 1 || notice.get("createuserid").equals(user.get("userid"));
	}

	/** Notices published to everyone ("1"), to a list the user is on, or by the user. */
	static boolean visible(JsonObject n, int userid) {
		String range = n.has("range") ? n.get("range").getAsString() : "1";
		return range.equals("1") || ("," + range + ",").contains("," + userid + ",")
				|| n.get("createuserid").getAsInt() == userid;
	}

	static JsonObject list(CrmServer.Call call) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : CrmServer.table("notices"))
			if (visible(e.getAsJsonObject(), call.userid()))
				found.add(e.getAsJsonObject());
		found.sort(Comparator.comparing((JsonObject n) -> n.get("top").getAsInt())
				.thenComparing(n -> n.get("createtime").getAsString()).reversed());
		JsonArray items = new JsonArray();
		for (JsonObject n : CrmServer.page(found, call.getInt("pageindex"))) {
			JsonObject item = new JsonObject();
			item.add("nid", n.get("nid"));
			item.addProperty("read", Account.read(n, call.userid()));
			item.add("title", n.get("title"));
			item.add("ncontent", n.get("content"));
			item.add("createtime", n.get("createtime"));
			items.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.addProperty("show_add", call.user.get("roleid").getAsInt() == 1 ? 1 : 0);
		reply.add("itemlist", items);
		return reply;
	}

	static Object detail(CrmServer.Call call) {
		JsonObject n = CrmServer.find("notices", "nid", call.getInt("nid"));
		if (n == null)
			return "error-null";
		if (!Account.read(n, call.userid()))
			n.getAsJsonArray("readers").add(call.userid());
		JsonObject d = new JsonObject();
		d.add("title", n.get("title"));
		d.add("createtime", n.get("createtime"));
		d.add("content", n.get("content"));
		d.addProperty("createman", Follows.userName(n.get("createuserid").getAsInt()));
		d.addProperty("timelimit", n.get("startdate").getAsString() + " 至 "
				+ (n.get("enddate").getAsString().isEmpty() ? "长期" : n.get("enddate").getAsString()));
		d.addProperty("show_del", mayDelete(call.user, n) ? 1 : 0);
		d.addProperty("imagelist", n.has("imagelist") ? n.get("imagelist").getAsString() : "");
		return d;
	}

	static Object add(CrmServer.Call call) {
		if (call.get("Title").trim().isEmpty() || call.get("NContent").trim().isEmpty())
			return "标题和内容不能为空！";
		if (!call.get("EndDate").isEmpty() && call.get("EndDate").compareTo(call.get("StartDate")) < 0)
			return "结束日期不能早于开始日期！";
		JsonObject n = new JsonObject();
		int nid = CrmServer.nextId("notices", "nid");
		n.addProperty("nid", nid);
		n.addProperty("title", call.get("Title"));
		n.addProperty("content", call.get("NContent"));
		n.add("createuserid", call.user.get("userid"));
		n.addProperty("createtime", CrmServer.now());
		n.addProperty("top", call.getInt("IsTop"));
		n.addProperty("startdate", call.get("StartDate"));
		n.addProperty("enddate", call.get("EndDate"));
		n.addProperty("range", call.get("PublishRange").isEmpty() ? "1" : call.get("PublishRange"));
		JsonArray readers = new JsonArray();
		readers.add(call.userid());
		n.add("readers", readers);
		n.addProperty("imagelist", storeImages(call));
		CrmServer.table("notices").add(n);
		return String.valueOf(nid);
	}

	/** Keeps the posted photos (parallel comma lists) and gives their small-image addresses. */
	static String storeImages(CrmServer.Call call) {
		StringBuilder images = new StringBuilder();
		if (!call.get("image_base64string").isEmpty()) {
			String[] data = call.get("image_base64string").split(","), names = call.get("image_name").split(",");
			for (int i = 0; i < data.length; i++) {
				String extension = names[i].contains(".") ? names[i].substring(names[i].lastIndexOf('.') + 1) : "jpg";
				images.append(images.length() == 0 ? "" : ",").append(Follows.imageUrl(Products.store(names[i], extension, data[i]), extension));
			}
		}
		return images.toString();
	}

	static Object messages(CrmServer.Call call) {
		JsonObject m = CrmServer.find("messages", "messageid", call.getInt("messageid"));
		switch (call.get("action")) {
		case "setread":
			if (m == null || m.get("touserid").getAsInt() != call.userid())
				return "error-null";
			m.addProperty("read", 1);
			return "success";
		case "delete":
			if (m == null || m.get("touserid").getAsInt() != call.userid())
				return "error-null";
			CrmServer.table("messages").remove(m);
			return "success";
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : CrmServer.table("messages")) {
			JsonObject msg = e.getAsJsonObject();
			if (msg.get("touserid").getAsInt() == call.userid() && msg.get("type").getAsInt() == call.getInt("type"))
				found.add(0, msg);
		}
		JsonArray items = new JsonArray();
		for (JsonObject msg : CrmServer.page(found, call.getInt("pageindex"))) {
			JsonObject item = msg.deepCopy();
			item.remove("touserid");
			item.remove("type");
			items.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.add("itemlist", items);
		return reply;
	}

	/** The private messages between the user and the other one, newest first, 10 a page. */
	static JsonObject conversation(CrmServer.Call call) {
		int other = call.getInt("fromuserid"), me = call.userid();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : CrmServer.table("messages")) {
			JsonObject msg = e.getAsJsonObject();
			int from = msg.get("fromuserid").getAsInt(), to = msg.get("touserid").getAsInt();
			if (msg.get("messagetype").getAsInt() == 600 && (from == other && to == me || from == me && to == other))
				found.add(0, msg);
		}
		JsonArray items = new JsonArray();
		for (JsonObject msg : CrmServer.page(found, call.getInt("pageindex"))) {
			JsonObject sender = CrmServer.find("users", "userid", msg.get("fromuserid").getAsInt());
			JsonObject item = new JsonObject();
			item.add("messageid", msg.get("messageid"));
			item.add("fromuserid", msg.get("fromuserid"));
			item.add("fromusername", sender.get("username"));
			item.add("fromrealname", sender.get("realname"));
			item.add("createtime", msg.get("createtime"));
			item.add("messagecontent", msg.get("content"));
			items.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.addProperty("fromshowname", Follows.userName(other));
		reply.add("itemlist", items);
		return reply;
	}

	static Object send(CrmServer.Call call) {
		if (call.get("content").trim().isEmpty())
			return "内容不能为空！";
		for (String id : call.get("sendrange").split(",")) {
			if (CrmServer.find("users", "userid", Integer.parseInt(id.trim())) == null)
				return "接收人不存在！";
			JsonObject m = new JsonObject();
			m.addProperty("messageid", CrmServer.nextId("messages", "messageid"));
			m.addProperty("touserid", Integer.parseInt(id.trim()));
			m.add("fromuserid", call.user.get("userid"));
			m.addProperty("messagetype", 600);
			m.addProperty("type", 0);
			m.add("title", call.user.get("realname"));
			m.addProperty("content", call.get("content"));
			m.addProperty("createtime", CrmServer.now());
			m.addProperty("read", 0);
			m.addProperty("indexid", 0);
			m.addProperty("indexid2", 0);
			CrmServer.table("messages").add(m);
		}
		return "success";
	}
}
