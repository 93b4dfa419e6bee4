// Stand-in server: the customer lists with their filter menus, quick search and recent customers.
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class Customers {
	static final int PAGE_SIZE = 10;

	static void register() {
		CrmServer.api("/Customers/CusList2.4.6.aspx", Customers::list);
		CrmServer.api("/CustomDataView/CustomDataView.aspx", call -> call.get("action").equals("deal") ? dealViews()
				: call.get("action").equals("product") ? productViews() : views());
		CrmServer.api("/Module/ShowField/GetShowFieldListField.aspx", call -> fields(call.get("tablename")));
		CrmServer.api("/Module/ShowField/GetDateFieldList.aspx", call -> dateFields(call.get("tablename")));
		CrmServer.api("/Config/SingleSelect.aspx", Customers::singleSelect);
		CrmServer.api("/Users/Team.aspx", call -> call.get("action").matches("selectuserrange|selectuser_multi") ? shareRange(call)
				: call.get("action").equals("userlist") ? members(call.user, false) : members(call.user, true));
		CrmServer.api("/Users/TeamAllUser.aspx", call -> members(call.user, false));
		CrmServer.api("/Module/Sort.aspx", Customers::sort);
		CrmServer.api("/Customers/CusSearch.aspx", Customers::search);
		CrmServer.api("/Module/RecentBrowse.aspx", Customers::recent);
	}

	static JsonObject view(int showid, String text) {
		JsonObject v = new JsonObject();
		v.addProperty("showid", showid);
		v.addProperty("text", text);
		return v;
	}

	static JsonArray productViews() {
		JsonArray list = new JsonArray();
		list.add(view(1, "全部产品"));
		list.add(view(2, "库存不足"));
		return list;
	}

	static JsonArray dealViews() {
		JsonArray list = new JsonArray();
		list.add(view(1, "全部订单"));
		list.add(view(2, "大额订单"));
		return list;
	}

	static JsonArray views() {
		JsonArray list = new JsonArray();
		list.add(view(1, "全部分类"));
		list.add(view(2, "重点客户"));
		list.add(view(3, "有跟进记录"));
		return list;
	}

	static JsonObject field(String fieldname, String fieldtext, String datatype) {
		JsonObject f = new JsonObject();
		f.addProperty("fieldname", fieldname);
		f.addProperty("fieldtext", fieldtext);
		f.addProperty("datatype", datatype);
		return f;
	}

	/** The option fields of a table, those with options in the state. */
	static JsonArray fields(String table) {
		JsonArray list = new JsonArray();
		String[][] known = table.equals("deal") ? new String[][] { { "customize1", "合同类型" } }
				: table.equals("product") ? new String[][] { { "classid", "产品类别" } }
				: new String[][] { { "classid", "客户类别" }, { "sourceid", "客户来源" }, { "stateid", "客户状态" },
						{ "linkmodeid", "联系方式" } };
		for (String[] f : known)
			if (CrmServer.state.getAsJsonObject("options").has(table + "." + f[0]))
				list.add(field(f[0], f[1], "list"));
		return list;
	}

	/** The date fields of a table (a deal's, or a customer's). */
	static JsonArray dateFields(String table) {
		JsonArray list = new JsonArray();
		if (table.equals("deal")) {
			list.add(field("dealtime", "成交日期", "datetime"));
			list.add(field("dealstartdate", "开始日期", "date"));
			list.add(field("dealenddate", "结束日期", "date"));
			return list;
		}
		list.add(field("createtime", "创建时间", "datetime"));
		list.add(field("lastfollowtime", "最后跟进时间", "date"));
		return list;
	}

	static JsonArray options(String table, String fieldname) {
		JsonArray options = CrmServer.state.getAsJsonObject("options").getAsJsonArray(table + "." + fieldname);
		return options == null ? new JsonArray() : options;
	}

	static String optionText(String table, String fieldname, int value) {
		for (JsonElement e : options(table, fieldname))
			if (e.getAsJsonObject().get("value").getAsInt() == value)
				return e.getAsJsonObject().get("text").getAsString();
		return "";
	}

	static JsonObject singleSelect(CrmServer.Call call) {
		String table = call.get("tablename").isEmpty() ? "customers" : call.get("tablename");
		JsonArray items = options(table, call.get("fieldname"));
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", items.size());
		reply.addProperty("showeditbutton", call.user.get("roleid").getAsInt() == 1 ? 1 : 0);
		reply.add("itemlist", items);
		return reply;
	}

	static JsonObject member(int selectuserid, String text) {
		JsonObject m = new JsonObject();
		m.addProperty("selectuserid", selectuserid);
		m.addProperty("text", text);
		return m;
	}

	/**
	 * The member menu: 1 me, 2 my department, 3 everyone, then each department (0, a header)
	 * followed by its members.
	 */
	static JsonArray members(JsonObject me, boolean withMine) {
		JsonArray list = new JsonArray();
		if (withMine) {
			list.add(member(1, "我自己"));
			list.add(member(2, "本部门"));
		}
		list.add(member(3, "全部"));
		for (JsonElement g : CrmServer.table("groups")) {
			int groupid = g.getAsJsonObject().get("groupid").getAsInt();
			list.add(member(0, g.getAsJsonObject().get("groupname").getAsString()));
			for (JsonElement e : CrmServer.table("users")) {
				JsonObject u = e.getAsJsonObject();
				if (u.get("groupid").getAsInt() == groupid && u.get("teamid").equals(me.get("teamid")))
					list.add(member(u.get("userid").getAsInt(), u.get("realname").getAsString()));
			}
		}
		return list;
	}

	/** The team's other users, checked where a customer is shared with them or they are in idlist. */
	static JsonArray shareRange(CrmServer.Call call) {
		JsonObject c = CrmServer.find("customers", "cusid", call.getInt("indexid"));
		JsonArray list = new JsonArray();
		for (JsonElement e : CrmServer.table("users")) {
			JsonObject u = e.getAsJsonObject();
			if (!u.get("teamid").equals(call.user.get("teamid")) || u.get("userid").equals(call.user.get("userid")))
				continue;
			JsonObject o = new JsonObject();
			o.add("userid", u.get("userid"));
			o.add("showname", u.get("realname"));
			o.addProperty("checked", c != null && c.getAsJsonArray("shareuserids").contains(u.get("userid"))
					|| ("," + call.get("idlist") + ",").contains("," + u.get("userid").getAsString() + ","));
			list.add(o);
		}
		return list;
	}

	static JsonArray sort(CrmServer.Call call) {
		String mode = call.get("defaultmode").isEmpty() ? "desc" : call.get("defaultmode");
		String name = !call.get("defaultfieldname").isEmpty() ? call.get("defaultfieldname")
				: call.get("tablename").equals("deal") ? "dealtime" : "createtime";
		String[][] rows = call.get("tablename").equals("product")
				? new String[][] { { "1", "升序", "" }, { "2", "降序", "" }, { "3", "排序字段", "" },
						{ "4", "创建时间", "createtime" }, { "5", "产品名称", "productname" }, { "6", "销售单价", "unitprice" } }
				: call.get("tablename").equals("deal")
				? new String[][] { { "1", "升序", "" }, { "2", "降序", "" }, { "3", "排序字段", "" },
						{ "4", "成交时间", "dealtime" }, { "5", "成交金额", "dealamount" } }
				: new String[][] { { "1", "升序", "" }, { "2", "降序", "" }, { "3", "排序字段", "" },
						{ "4", "创建时间", "createtime" }, { "5", "最后跟进时间", "lastfollowtime" }, { "6", "客户名称", "cusname" } };
		JsonArray list = new JsonArray();
		for (String[] r : rows) {
			JsonObject o = new JsonObject();
			int sortid = Integer.parseInt(r[0]);
			o.addProperty("sortid", sortid);
			o.addProperty("text", r[1]);
			o.addProperty("fieldname", r[2]);
			o.addProperty("checked", sortid == 1 ? mode.equals("asc") : sortid == 2 ? mode.equals("desc")
					: sortid >= 4 && r[2].equals(name));
			list.add(o);
		}
		return list;
	}

	/** The user's department and the departments under it. */
	static List<Integer> myGroups(JsonObject me) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String id : Team.withSubgroups(me.get("groupid").getAsInt()).split(","))
			ids.add(Integer.parseInt(id));
		return ids;
	}

	/** Who sees a customer in a view. */
	static Predicate<JsonObject> inView(String viewname, JsonObject me) {
		int myid = me.get("userid").getAsInt();
		switch (viewname) {
		case "publiccus":
			return c -> c.get("userid").getAsInt() == -10;
		case "sharecus":
			return c -> c.getAsJsonArray("shareuserids").toString().matches(".*\\b" + myid + "\\b.*");
		case "nextcus":
			return c -> {
				JsonObject owner = CrmServer.find("users", "userid", c.get("userid").getAsInt());
				return owner != null && c.get("userid").getAsInt() != myid
						&& myGroups(me).contains(owner.get("groupid").getAsInt());
			};
		case "allcus":
			return c -> {
				JsonObject owner = CrmServer.find("users", "userid", c.get("userid").getAsInt());
				return owner != null && owner.get("teamid").equals(me.get("teamid"));
			};
		default:
			return c -> c.get("userid").getAsInt() == myid;
		}
	}

	static Predicate<JsonObject> byMember(int selectuserid, JsonObject me, String viewname) {
		if (selectuserid == 0 || selectuserid == 3)
			return c -> true;
		if (selectuserid == 1)
			return c -> c.get("userid").equals(me.get("userid"));
		if (selectuserid == 2)
			return c -> {
				JsonObject owner = CrmServer.find("users", "userid", c.get("userid").getAsInt());
				return owner != null && myGroups(me).contains(owner.get("groupid").getAsInt());
			};
		return c -> c.get("userid").getAsInt() == selectuserid;
	}

	static JsonObject item(JsonObject c) {
		JsonObject i = c.deepCopy();
		i.remove("shareuserids");
		int shares = c.getAsJsonArray("shareuserids").size();
		i.addProperty("shareid", shares > 0 ? 1 : 0);
		i.addProperty("statetext", optionText("customers", "stateid", c.get("stateid").getAsInt()));
		i.addProperty("lastfollowmodetext", optionText("follow", "linkmodeid", c.get("lastfollowmodeid").getAsInt()));
		JsonObject owner = CrmServer.find("users", "userid", c.get("userid").getAsInt());
		String ownerName = owner == null ? "" : owner.get("realname").getAsString();
		i.addProperty("lastfollowshowname", ownerName);
		i.addProperty("realname", ownerName);
		i.addProperty("username", owner == null ? "" : owner.get("username").getAsString());
		i.addProperty("show_mobilephone", c.get("mobilephone").getAsString().isEmpty() ? 0 : 1);
		i.addProperty("show_workphone", c.get("workphone").getAsString().isEmpty() ? 0 : 1);
		i.addProperty("show_email", c.get("email").getAsString().isEmpty() ? 0 : 1);
		return i;
	}

	static JsonObject list(CrmServer.Call call) {
		JsonObject me = call.user;
		String viewname = call.get("viewname");
		int showid = call.getInt("showid") == 0 ? 1 : call.getInt("showid");
		Predicate<JsonObject> filter = inView(viewname, me).and(byMember(call.getInt("selectuserid"), me, viewname));
		if (showid == 2)
			filter = filter.and(c -> c.get("classid").getAsInt() == 1);
		if (showid == 3)
			filter = filter.and(c -> !c.get("lastfollow").getAsString().isEmpty());
		String fieldname = call.get("fieldname");
		int contentid = call.getInt("contentid");
		if (!fieldname.isEmpty() && contentid != 0)
			filter = filter.and(c -> c.has(fieldname) && c.get(fieldname).getAsInt() == contentid);
		filter = filter.and(inDates(call));
		String sortname = call.get("sortname").isEmpty() ? "createtime" : call.get("sortname");
		String sortmode = call.get("sortmode").isEmpty() ? "desc" : call.get("sortmode");
		List<JsonObject> found = CrmServer.select("customers", filter, sortname, sortmode);
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.addProperty("currentshowid", showid);
		reply.addProperty("currentshowtext", views().get(showid - 1).getAsJsonObject().get("text").getAsString());
		reply.addProperty("sortname", sortname);
		reply.addProperty("sortmode", sortmode);
		int admin = me.get("roleid").getAsInt() == 1 ? 1 : 0;
		reply.addProperty("show_changeuser", admin);
		reply.addProperty("show_receive", 1);
		reply.addProperty("show_changeuser_publiccus", admin);
		reply.add("itemlist", page(found, call.getInt("pageindex")));
		return reply;
	}

	/**
	 * The date menu's filter: rows whose fieldname_date lies in content_date ("from,to", either
	 * may be empty; a day "to" takes the whole day); every row when no range is given.
	 */
	static Predicate<JsonObject> inDates(CrmServer.Call call) {
		String dateField = call.get("fieldname_date");
		if (dateField.isEmpty() || !call.get("content_date").contains(","))
			return row -> true;
		String[] range = (call.get("content_date") + ",x").split(",");
		String from = range[0].trim(), to = range[1].equals("x") ? "" : range[1].trim();
		return row -> {
			String v = row.get(dateField).getAsString();
			return (from.isEmpty() || v.compareTo(from) >= 0)
					&& (to.isEmpty() || v.compareTo(to.length() == 10 ? to + " 23:59:59" : to) <= 0);
		};
	}

	static JsonArray page(List<JsonObject> rows, int pageindex) {
		JsonArray items = new JsonArray();
		for (JsonObject c : CrmServer.page(rows, pageindex, PAGE_SIZE))
			items.add(item(c));
		return items;
	}

	static boolean matches(JsonObject c, String fieldname, String key) {
		switch (fieldname) {
		case "mobilephone0":
			return c.get("mobilephone").getAsString().contains(key);
		case "qq0":
			return c.get("qq").getAsString().contains(key);
		case "email0":
			return c.get("email").getAsString().contains(key);
		case "workaddress":
			return c.get("workaddress").getAsString().contains(key);
		case "linkman_realname":
			return c.get("linkmanname").getAsString().contains(key);
		default:
			String name = c.get("cusname").getAsString();
			StringBuilder pinyin = new StringBuilder();
			for (char ch : name.toCharArray()) {
				String[] p = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch);
				pinyin.append(p != null && p.length > 0 ? p[0].replaceAll("[0-9]", "") : String.valueOf(ch));
			}
			return name.contains(key) || pinyin.toString().startsWith(key.toLowerCase());
		}
	}

	static JsonObject search(CrmServer.Call call) {
		String key = call.get("key").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		Predicate<JsonObject> visible = inView(call.get("viewname").isEmpty() ? "allcus" : call.get("viewname"), call.user);
		for (JsonElement e : CrmServer.table("customers")) {
			JsonObject c = e.getAsJsonObject();
			if (visible.test(c) && matches(c, call.get("fieldname"), key))
				found.add(c);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.add("itemlist", page(found, call.getInt("pageindex")));
		return reply;
	}

	/** Records that the user opened a customer, newest first. */
	static void opened(JsonObject me, JsonObject customer) {
		JsonArray recent = CrmServer.table("recent");
		for (int i = recent.size() - 1; i >= 0; i--) {
			JsonObject r = recent.get(i).getAsJsonObject();
			if (r.get("userid").equals(me.get("userid")) && r.get("cusid").equals(customer.get("cusid")))
				recent.remove(i);
		}
		JsonObject r = new JsonObject();
		r.add("userid", me.get("userid"));
		r.add("cusid", customer.get("cusid"));
		r.add("custype", customer.get("custype"));
		r.add("cusname", customer.get("cusname"));
		r.addProperty("viewname", customer.get("userid").equals(me.get("userid")) ? "mycus" : "allcus");
		recent.add(r);
	}

	static Object recent(CrmServer.Call call) {
		JsonArray list = new JsonArray();
		JsonArray recent = CrmServer.table("recent");
		for (int i = recent.size() - 1; i >= 0; i--) {
			JsonObject r = recent.get(i).getAsJsonObject().deepCopy();
			if (r.remove("userid").equals(call.user.get("userid")))
				list.add(r);
		}
		return list.size() == 0 ? "no-content" : list;
	}
}
