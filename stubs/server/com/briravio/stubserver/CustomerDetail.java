// Stand-in server: one customer's detail, field edits, claim and transfer, delete and sharing.
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class CustomerDetail {
	/** The fields the detail shows: name, text, datatype; list fields take their text from options. */
	static final String[][] FIELDS = { { "cusname", "客户名称", "text" }, { "classid", "客户类别", "list" },
			{ "sourceid", "客户来源", "list" }, { "stateid", "客户状态", "list" }, { "customize1", "所属行业", "checkbox" },
			{ "mobilephone", "手机", "text" }, { "workphone", "公司座机", "text" }, { "email", "电子邮箱", "text" },
			{ "qq", "QQ", "text_qq" }, { "website", "公司网址", "text_url" }, { "workaddress", "公司地址", "text" },
			{ "birthday", "生日", "birthday" }, { "nextdate", "下次联系日期", "date" }, { "shareid", "共享", "share" }, { "files", "相关文档", "files" },
			{ "remark", "备注", "textarea" }, { "createtime", "创建时间", "datetime" } };

	static void register() {
		CrmServer.api("/Customers/CusDetail2.0.aspx", CustomerDetail::detail);
		CrmServer.api("/Customers/CustomersEdit.aspx", CustomerDetail::edit);
		CrmServer.api("/Customers/EditBirthday.aspx", CustomerDetail::birthday);
		CrmServer.api("/Config/MultiSelect.aspx", CustomerDetail::multiSelect);
		CrmServer.api("/Config/ConfigFiels.aspx", call -> multiSelect(call).get("itemlist"));
		CrmServer.api("/Customers/ChangeUser.aspx", CustomerDetail::changeUser);
		CrmServer.api("/Customers/Del.aspx", CustomerDetail::delete);
		CrmServer.api("/Config/ShareConfig.aspx", CustomerDetail::share);
		// the common multi-select edits customer fields (table 39)
		CrmServer.api("/Module/CommonMultiSelect/GetList.aspx", call -> choices("customers", call.get("fieldname"), call.get("idlist")));
		CrmServer.api("/Module/CommonMultiSelect/Save.aspx", CustomerDetail::saveChoices);
	}

	static JsonObject customer(CrmServer.Call call, String key) {
		return CrmServer.find("customers", "cusid", call.getInt(key));
	}

	static int count(String table, int cusid) {
		int n = 0;
		for (JsonElement e : CrmServer.table(table))
			if (e.getAsJsonObject().has("cusid") && e.getAsJsonObject().get("cusid").getAsInt() == cusid)
				n++;
		return n;
	}

	static String shareText(JsonObject c) {
		JsonArray ids = c.getAsJsonArray("shareuserids");
		if (ids.size() == 0)
			return "未共享";
		if (c.has("shareall") && c.get("shareall").getAsBoolean())
			return "共享给所有人";
		StringBuilder names = new StringBuilder();
		for (JsonElement id : ids)
			names.append(names.length() == 0 ? "" : ",").append(Team.name("users", "userid", id.getAsInt(), "realname"));
		return "共享给：" + names;
	}

	static Object detail(CrmServer.Call call) {
		JsonObject c = customer(call, "cusid");
		if (c == null)
			return "error-customers-null";
		Customers.opened(call.user, c);
		boolean admin = call.user.get("roleid").getAsInt() == 1;
		boolean mine = c.get("userid").equals(call.user.get("userid"));
		JsonObject reply = new JsonObject();
		reply.addProperty("allowdelete", admin || mine ? 1 : 0);
		reply.addProperty("allowupdate", admin || mine ? 1 : 0);
		reply.addProperty("linkmancount", count("linkmen", c.get("cusid").getAsInt()));
		reply.addProperty("followcount", count("follows", c.get("cusid").getAsInt()));
		reply.addProperty("dealcount", count("deals", c.get("cusid").getAsInt()));
		for (String key : new String[] { "complaintscount", "oddscount", "feescount" })
			reply.addProperty(key, 0);
		for (String key : new String[] { "mobilephone", "email", "workphone", "linkmanname", "userid", "dealamount" })
			reply.add(key, c.get(key));
		reply.addProperty("show_changeuser", admin || mine ? 1 : 0);
		reply.addProperty("show_receive", 1);
		reply.addProperty("show_changeuser_publiccus", admin ? 1 : 0);
		JsonArray items = new JsonArray();
		for (String[] f : FIELDS) {
			JsonObject item = new JsonObject();
			item.addProperty("fieldname", f[0]);
			item.addProperty("fieldtext", f[1]);
			item.addProperty("datatype", f[2]);
			item.addProperty("contentid", 0);
			item.addProperty("contentidlist", "");
			String value = c.has(f[0]) ? c.get(f[0]).getAsString() : "";
			if (f[2].equals("list")) {
				item.addProperty("contentid", c.get(f[0]).getAsInt());
				value = Customers.optionText("customers", f[0], c.get(f[0]).getAsInt());
			} else if (f[2].equals("checkbox")) {
				item.addProperty("contentidlist", value);
				StringBuilder names = new StringBuilder();
				for (String id : value.split(","))
					if (!id.isEmpty())
						names.append(names.length() == 0 ? "" : ",").append(Customers.optionText("customers", f[0], Integer.parseInt(id)));
				value = names.toString();
			} else if (f[2].equals("share")) {
				int shareid = c.getAsJsonArray("shareuserids").size() == 0 ? 0
						: c.has("shareall") && c.get("shareall").getAsBoolean() ? 1 : 2;
				item.addProperty("contentid", shareid);
				value = shareText(c);
			}
			item.addProperty("content", value);
			items.add(item);
		}
		reply.add("itemlist", items);
		return reply;
	}

	/** A text field (fieldtype=string) or an option (fieldtype=int, contentid). */
	static Object edit(CrmServer.Call call) {
		JsonObject c = customer(call, "cusid");
		if (c == null)
			return "error-customers-null";
		String field = call.get("fieldname");
		if (call.get("fieldtype").equals("int")) {
			c.addProperty(field, call.getInt("contentid"));
			return "success";
		}
		String value = call.get("contenttext");
		if (field.equals("cusname")) {
			if (value.trim().isEmpty())
				return "error_notnull";
			for (JsonElement e : CrmServer.table("customers"))
				if (e != c && e.getAsJsonObject().get("cusname").getAsString().equals(value))
					return "error_exists";
		}
		c.addProperty(field, value);
		return "success";
	}

	static Object birthday(CrmServer.Call call) {
		String table = call.get("tablename").equals("linkman") ? "linkmen" : "customers";
		JsonObject row = CrmServer.find(table, table.equals("linkmen") ? "linkid" : "cusid", call.getInt("indexid"));
		if (row == null)
			return "error-null";
		row.addProperty("birthday", birthdayText(call.get("birthday")));
		return "success";
	}

	/** "2,1990-05-20" → "农历 1990-05-20" */
	static String birthdayText(String birthday) {
		String[] parts = birthday.split(",");
		return (parts[0].equals("2") ? "农历 " : "公历 ") + parts[parts.length - 1];
	}

	/** The options of a table's field, those whose ids are in idlist ("1,3") ticked. */
	static JsonArray choices(String table, String fieldname, String idlist) {
		List<String> ticked = Arrays.asList(idlist.split(","));
		JsonArray items = new JsonArray();
		for (JsonElement e : Customers.options(table, fieldname)) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.add("id", o.get("value"));
			o.addProperty("checked", ticked.contains(o.get("value").getAsString()));
			items.add(o);
		}
		return items;
	}

	static JsonObject multiSelect(CrmServer.Call call) {
		JsonArray items = choices(call.get("tablename"), call.get("fieldname"), "");
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", items.size());
		reply.addProperty("showeditbutton", call.user.get("roleid").getAsInt() == 1 ? 1 : 0);
		reply.add("itemlist", items);
		return reply;
	}

	/** Saves the ticked ids of a customer's multi-select field. */
	static Object saveChoices(CrmServer.Call call) {
		JsonObject c = customer(call, "indexid");
		if (c == null)
			return "error-customers-null";
		c.addProperty(call.get("fieldname"), call.get("idlist"));
		return "success";
	}

	/** Claim (isreceive=1) from the public pool, transfer to a colleague, or back to the pool (-10). */
	static Object changeUser(CrmServer.Call call) {
		int to = call.getInt("touserid");
		for (String id : call.get("idlist").split(",")) {
			JsonObject c = CrmServer.find("customers", "cusid", Integer.parseInt(id.trim()));
			if (c == null)
				return "客户不存在！";
			if (call.getInt("isreceive") == 1 && c.get("userid").getAsInt() != -10)
				return "该客户不是公共客户！";
			if (to != -10 && CrmServer.find("users", "userid", to) == null)
				return "接收人不存在！";
			c.addProperty("userid", to);
		}
		return "success";
	}

	static Object delete(CrmServer.Call call) {
		if (!call.user.get("password").getAsString().equals(call.get("password")))
			return "登录密码不正确，无法删除！";
		JsonObject c = customer(call, "cusid");
		if (c == null)
			return "error-customers-null";
		CrmServer.table("customers").remove(c);
		return "success";
	}

	static Object share(CrmServer.Call call) {
		JsonObject c = CrmServer.find("customers", "cusid", call.getInt("indexid"));
		if (c == null)
			return "error-customers-null";
		JsonArray ids = new JsonArray();
		int shareid = call.getInt("shareid");
		if (shareid == 1) {
			for (JsonElement e : CrmServer.table("users"))
				if (e.getAsJsonObject().get("teamid").equals(call.user.get("teamid")))
					ids.add(e.getAsJsonObject().get("userid"));
		} else if (shareid == 2) {
			for (String id : call.get("sharerange").split(","))
				if (!id.trim().isEmpty())
					ids.add(Integer.parseInt(id.trim()));
		}
		c.add("shareuserids", ids);
		c.addProperty("shareall", shareid == 1);
		return "success";
	}
}
