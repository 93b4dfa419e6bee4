// Stand-in server: the new-customer form and its save, the repeat check and the birthday reminders.
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.MonthDay;

class NewCustomer {

	static void register() {
		CrmServer.api("/Customers/CusAdd.aspx", call -> call.get("action").equals("add") ? add(call) : form(call.getInt("custype")));
		CrmServer.api("/Module/CheckRepeat.aspx", NewCustomer::checkRepeat);
		CrmServer.api("/Customers/CusBirthday.aspx", call -> call.get("action").equals("close") ? close(call) : birthdays(call.userid()));
	}

	static JsonObject field(String fieldname, String fieldtext, String datatype, boolean unique) {
		JsonObject f = new JsonObject();
		f.addProperty("tag", fieldname);
		f.addProperty("isrepeat", unique ? "1" : "0");
		f.addProperty("fieldtext", fieldtext);
		f.addProperty("fieldname", fieldname);
		f.addProperty("contenttext", "");
		f.addProperty("datatype", datatype);
		f.addProperty("showtext", "");
		return f;
	}

	static JsonObject group(String title, JsonObject... fields) {
		JsonObject g = new JsonObject();
		g.addProperty("title", title);
		JsonArray list = new JsonArray();
		for (JsonObject f : fields)
			list.add(f);
		g.add("itemlist", list);
		return g;
	}

	/** A company's form has its first linkman; a person's has sex and birthday. */
	static JsonArray form(int custype) {
		JsonArray groups = new JsonArray();
		if (custype == 1) {
			groups.add(group("基本信息：", field("cusname", "客户名称", "text", true), field("classid", "客户类别", "list", false),
					field("email", "E-mail", "text_email", false)));
			groups.add(group("联系人：", field("realname", "联系人姓名", "text", false),
					field("mobilephone", "手机", "text_mobilephone", false)));
		} else {
			groups.add(group("基本信息：", field("cusname", "客户姓名", "text", true), field("sex", "性别", "sex", false),
					field("birthday", "生日", "birthday", false)));
		}
		return groups;
	}

	static JsonObject result(Object value) {
		JsonObject r = new JsonObject();
		r.addProperty("result", value.toString());
		return r;
	}

	static JsonObject add(CrmServer.Call call) {
		String name = call.get("cusname").trim();
		for (JsonElement e : CrmServer.table("customers"))
			if (e.getAsJsonObject().get("cusname").getAsString().equals(name))
				return result("客户名称“" + name + "”已经存在！");
		int custype = call.getInt("custype");
		JsonObject c = new JsonObject();
		int cusid = CrmServer.nextId("customers", "cusid");
		c.addProperty("cusid", cusid);
		c.addProperty("cusname", name);
		c.addProperty("custype", custype);
		c.add("userid", call.user.get("userid"));
		c.add("shareuserids", new JsonArray());
		c.addProperty("classid", call.getInt("classid"));
		c.addProperty("sourceid", 0);
		c.addProperty("stateid", 1);
		c.addProperty("createtime", CrmServer.now());
		c.addProperty("lastfollowtime", "");
		c.addProperty("lastfollow", "");
		c.addProperty("lastfollowmodeid", 0);
		c.addProperty("linkmanname", call.get("linkman_realname"));
		c.addProperty("mobilephone", custype == 1 ? call.get("linkman_mobilephone") : call.get("mobilephone"));
		for (String key : new String[] { "workphone", "email", "qq", "workaddress", "website", "nextdate", "remark", "customize1" })
			c.addProperty(key, call.get(key));
		c.addProperty("dealamount", 0);
		c.addProperty("profit", 0);
		c.addProperty("sex", call.get("sex"));
		c.addProperty("birthday", call.get("birthday").isEmpty() ? "" : CustomerDetail.birthdayText(call.get("birthday")));
		CrmServer.table("customers").add(c);
		if (custype == 1 && !call.get("linkman_realname").isEmpty()) {
			JsonObject l = new JsonObject();
			l.addProperty("linkid", CrmServer.nextId("linkmen", "linkid"));
			l.addProperty("cusid", cusid);
			l.addProperty("realname", call.get("linkman_realname"));
			l.addProperty("mobilephone", call.get("linkman_mobilephone"));
			for (String key : new String[] { "jobs", "callname", "workphone", "email", "qq", "birthday", "sex" })
				l.addProperty(key, "");
			l.addProperty("isfirst", "true");
			CrmServer.table("linkmen").add(l);
		}
		return result(cusid);
	}

	static Object checkRepeat(CrmServer.Call call) {
		boolean linkman = call.getInt("tablenameid") == 3;
		String field = call.get("fieldname");
		for (JsonElement e : CrmServer.table(linkman ? "linkmen" : "customers")) {
			JsonObject row = e.getAsJsonObject();
			if (row.has(field) && row.get(field).getAsString().equals(call.get("content")))
				return call.get("fieldtext") + "“" + call.get("content") + "”已经存在，不能重复！";
		}
		return "success";
	}

	/** Customers and linkmen of the user whose birthday falls within the next 7 days, not dismissed. */
	static JsonArray birthdays(int userid) {
		JsonArray list = new JsonArray();
		LocalDate today = LocalDate.now();
		for (JsonElement e : CrmServer.table("customers")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("userid").getAsInt() != userid)
				continue;
			add(list, c, null, today);
			for (JsonElement l : CrmServer.table("linkmen"))
				if (l.getAsJsonObject().get("cusid").equals(c.get("cusid")))
					add(list, c, l.getAsJsonObject(), today);
		}
		return list;
	}

	private static void add(JsonArray list, JsonObject c, JsonObject linkman, LocalDate today) {
		String birthday = (linkman == null ? c : linkman).get("birthday").getAsString();
		if (!birthday.matches(".*\\d{4}-\\d{2}-\\d{2}"))
			return;
		MonthDay day = MonthDay.parse("--" + birthday.substring(birthday.length() - 5));
		LocalDate next = day.atYear(today.getYear());
		if (next.isBefore(today))
			next = day.atYear(today.getYear() + 1);
		if (next.isAfter(today.plusDays(7)))
			return;
		int birid = linkman == null ? c.get("cusid").getAsInt() : 100000 + linkman.get("linkid").getAsInt();
		for (JsonElement closed : CrmServer.table("birthdays_closed"))
			if (closed.getAsJsonObject().get("birid").getAsInt() == birid
					&& closed.getAsJsonObject().get("enddate").getAsString().equals(next.toString()))
				return;
		JsonObject b = new JsonObject();
		b.addProperty("birid", birid);
		b.add("cusid", c.get("cusid"));
		b.add("cusname", c.get("cusname"));
		b.addProperty("linkmanid", linkman == null ? 0 : linkman.get("linkid").getAsInt());
		b.addProperty("linkmanname", linkman == null ? "" : linkman.get("realname").getAsString());
		b.addProperty("birthday", birthday);
		b.addProperty("startdate", today.toString());
		b.addProperty("enddate", next.toString());
		list.add(b);
	}

	static Object close(CrmServer.Call call) {
		JsonObject closed = new JsonObject();
		closed.addProperty("birid", call.getInt("birid"));
		closed.addProperty("enddate", call.get("enddate"));
		CrmServer.table("birthdays_closed").add(closed);
		return "success";
	}
}
