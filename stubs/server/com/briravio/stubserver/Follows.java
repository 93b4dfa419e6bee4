// Stand-in server: follow-ups with their photos, the comments of any record, and the save call of
// a new follow-up (posted twice: the record, then its confirmation).
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Follows {
	static final int COMMENT_PAGE = 5;

	static void register() {
		CrmServer.api("/Customers/Follow/FollowList.aspx", Follows::list);
		CrmServer.api("/Customers/follow/FollowDetail.aspx", Follows::detail);
		CrmServer.api("/Customers/Follow.aspx", Follows::delete);
		CrmServer.api("/Tools/Comment/CommentList.aspx", call -> comments(call.getInt("objtype"), call.getInt("objid"), call.getInt("pageindex")));
		CrmServer.api("/Tools/Comment/CommentAdd.aspx", Follows::addComment);
		CrmServer.api("/Tools/Comment/CommentDelete.aspx", call -> {
			JsonObject c = CrmServer.find("comments", "commentid", call.getInt("commentid"));
			if (c == null)
				return "error-null";
			CrmServer.table("comments").remove(c);
			return "success";
		});
		CrmServer.open("/API/follow/1052.act", Follows::save);
	}

	static String userName(int userid) {
		JsonObject u = CrmServer.find("users", "userid", userid);
		return u == null ? "" : u.get("realname").getAsString();
	}

	static JsonObject item(JsonObject f) {
		JsonObject i = f.deepCopy();
		i.remove("pending");
		JsonObject u = CrmServer.find("users", "userid", f.get("userid").getAsInt());
		i.add("username", u.get("username"));
		i.add("realname", u.get("realname"));
		JsonObject c = CrmServer.find("customers", "cusid", f.get("cusid").getAsInt());
		i.addProperty("cusname", c == null ? "" : c.get("cusname").getAsString());
		JsonObject l = CrmServer.find("linkmen", "linkid", f.get("linkmanid").getAsInt());
		i.addProperty("linkmanname", l == null ? "" : l.get("realname").getAsString());
		i.addProperty("linkmodetext", Customers.optionText("linkman", "linkmodeid", f.get("linkmodeid").getAsInt()));
		i.addProperty("followstagetext", Customers.optionText("follow", "followstageid", f.get("followstageid").getAsInt()));
		i.addProperty("commentcount", comments(400, f.get("followid").getAsInt(), 1).get("recordcount").getAsInt());
		return i;
	}

	static JsonObject list(CrmServer.Call call) {
		int cusid = call.getInt("cusid");
		int member = call.getInt("selectuserid") == 0 ? 3 : call.getInt("selectuserid");
		java.util.function.Predicate<JsonObject> byMember = Customers.byMember(member, call.user, "follow");
		String from = call.get("startdate"), to = call.get("enddate");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : CrmServer.table("follows")) {
			JsonObject f = e.getAsJsonObject();
			String day = f.get("followtime").getAsString().substring(0, 10);
			if (!f.get("pending").getAsBoolean() && (cusid == 0 || f.get("cusid").getAsInt() == cusid)
					&& (cusid != 0 || byMember.test(f)) && (from.isEmpty() || day.compareTo(from) >= 0)
					&& (to.isEmpty() || day.compareTo(to) <= 0))
				found.add(f);
		}
		found.sort(Comparator.comparing((JsonObject f) -> f.get("followtime").getAsString()).reversed());
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.addProperty("rangeid", call.user.get("roleid").getAsInt() == 1 ? 2 : 1);
		JsonArray items = new JsonArray();
		for (JsonObject f : CrmServer.page(found, call.getInt("pageindex")))
			items.add(item(f));
		reply.add("iteamlist", items);
		return reply;
	}

	static Object detail(CrmServer.Call call) {
		JsonObject f = CrmServer.find("follows", "followid", call.getInt("followid"));
		if (f == null || f.get("pending").getAsBoolean())
			return "error-null";
		JsonObject d = item(f);
		d.remove("followid");
		d.addProperty("followfees", 0);
		d.addProperty("tasknodetext", "");
		boolean mine = f.get("userid").equals(call.user.get("userid"));
		d.addProperty("allowedit", mine);
		d.addProperty("allowdel", mine || call.user.get("roleid").getAsInt() == 1);
		d.add("commentlist", comments(400, f.get("followid").getAsInt(), 1).get("itemlist"));
		return d;
	}

	static Object delete(CrmServer.Call call) {
		JsonObject f = CrmServer.find("follows", "followid", call.getInt("followid"));
		if (f == null)
			return "error-null";
		if (comments(400, f.get("followid").getAsInt(), 1).get("recordcount").getAsInt() > 0)
			return "include-comments";
		CrmServer.table("follows").remove(f);
		return "success";
	}

	/** The comments of a record, newest first, a page of 5. */
	static JsonObject comments(int objtype, int objid, int pageindex) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : CrmServer.table("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("objtype").getAsInt() == objtype && c.get("objid").getAsInt() == objid)
				found.add(0, c);
		}
		JsonArray items = new JsonArray();
		for (JsonObject comment : CrmServer.page(found, pageindex, COMMENT_PAGE)) {
			JsonObject c = comment.deepCopy();
			c.remove("objtype");
			c.remove("objid");
			items.add(c);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.add("itemlist", items);
		return reply;
	}

	static JsonObject addComment(CrmServer.Call call) {
		JsonObject c = new JsonObject();
		c.addProperty("commentid", CrmServer.nextId("comments", "commentid"));
		c.addProperty("objtype", call.getInt("objtype"));
		c.addProperty("objid", call.getInt("objid"));
		c.add("commentuserid", call.user.get("userid"));
		c.addProperty("commentusername", call.user.get("realname").getAsString());
		c.addProperty("createtime", CrmServer.now());
		c.addProperty("commentcontent", call.get("content"));
		JsonObject parent = CrmServer.find("comments", "commentid", call.getInt("parentid"));
		c.addProperty("parentuserid", parent == null ? 0 : parent.get("commentuserid").getAsInt());
		c.addProperty("parentusername", parent == null ? "" : parent.get("commentusername").getAsString());
		CrmServer.table("comments").add(c);
		return comments(call.getInt("objtype"), call.getInt("objid"), 1);
	}

	/** A text member of the posted JSON; Gson leaves out the null ones. */
	static String text(JsonObject data, String key) {
		return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : "";
	}

	static JsonObject result(int value) {
		JsonObject r = new JsonObject();
		r.addProperty("result", value);
		return r;
	}

	/**
	 * opertype 1: the follow-up (and its photos) arrives and is kept pending, the reply holds its
	 * id; opertype 2: that reply comes back and confirms it.
	 */
	static Object save(CrmServer.Call call) {
		JsonObject data = JsonParser.parseString(call.get("data")).getAsJsonObject();
		if (call.getInt("opertype") == 2) {
			JsonObject f = CrmServer.find("follows", "followid", data.get("result").getAsInt());
			if (f == null)
				return result(-10005);
			f.addProperty("pending", false);
			// a follow-up made for a follow task completes the executor's node
			JsonObject node = CrmServer.find("tasks", "nodeid", f.get("tasknodeid").getAsInt());
			if (node != null) {
				node.addProperty("stateid", 3);
				node.add("completeid", f.get("followid"));
			}
			return result(f.get("followid").getAsInt());
		}
		JsonObject customer = CrmServer.find("customers", "cusid", data.get("cusid").getAsInt());
		if (customer == null)
			return result(-10006);
		JsonObject f = new JsonObject();
		int followid = CrmServer.nextId("follows", "followid");
		f.addProperty("followid", followid);
		f.add("cusid", customer.get("cusid"));
		f.add("userid", call.user.get("userid"));
		f.add("linkmanid", data.get("linkmanid"));
		// the form sends "yyyy-MM-dd HH:mm": kept in the server's full form
		String followtime = text(data, "followtime").length() == 16 ? text(data, "followtime") + ":00" : text(data, "followtime");
		f.addProperty("followtime", followtime);
		f.addProperty("createtime", CrmServer.now());
		f.addProperty("followresults", text(data, "followResult"));
		f.add("linkmodeid", data.get("linkmodeid"));
		f.add("followstageid", data.get("followstageid"));
		StringBuilder images = new StringBuilder();
		if (data.has("imagelist"))
			for (JsonElement e : data.getAsJsonArray("imagelist")) {
				JsonObject img = e.getAsJsonObject();
				int fid = Products.store(img.get("name").getAsString(), img.get("extension").getAsString(),
						img.get("base64string").getAsString());
				images.append(images.length() == 0 ? "" : ",").append(imageUrl(fid, img.get("extension").getAsString()));
			}
		f.addProperty("imagelist", images.toString());
		for (String key : new String[] { "location_address", "location_longitude", "location_latitude" })
			f.addProperty(key, text(data, key));
		f.addProperty("files", "");
		f.addProperty("tasknodeid", data.has("tasknodeid") ? data.get("tasknodeid").getAsInt() : 0);
		f.addProperty("pending", true);
		CrmServer.table("follows").add(f);
		customer.addProperty("lastfollowtime", followtime);
		customer.addProperty("lastfollow", text(data, "followResult"));
		customer.add("lastfollowmodeid", data.get("linkmodeid"));
		if (data.get("isAddGtask").getAsBoolean())
			Tasks.add(call.user, customer.get("cusid").getAsInt(), data.get("linkmanid").getAsInt(),
					text(data, "taskcontent"), text(data, "executetime"), text(data, "executeUserIDList"),
					data.get("priority").getAsInt());
		return result(followid);
	}

	/** Where a photo is shown: its thumbnail path holds "small/", which the app strips for the photo itself. */
	static String imageUrl(int fid, String extension) {
		return "http://android.api.s1." + "crm-service.example/UploadFile/small/" + fid + "." + extension;
	}
}
