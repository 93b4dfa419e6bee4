// Stand-in server: a customer's linkmen, and the files of the net disk.
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

class Linkmen {
	static final String[][] FIELDS = { { "realname", "姓名", "text" }, { "sex", "性别", "sex" },
			{ "jobs", "职务", "text" }, { "callname", "称呼", "text" }, { "mobilephone", "手机", "text_mobilephone" },
			{ "workphone", "座机", "text_phone" }, { "email", "Email", "text_email" }, { "qq", "QQ", "text_qq" },
			{ "birthday", "生日", "birthday" } };

	static void register() {
		CrmServer.api("/LinkMan/LinkMan.aspx", Linkmen::linkman);
		CrmServer.api("/LinkMan/LinkManAdd.aspx", Linkmen::add);
		CrmServer.api("/NetDisk/FileList.aspx", Linkmen::fileList);
		CrmServer.api("/NetDisk/FileDetail.aspx", call -> {
			JsonObject f = CrmServer.find("files", "fid", call.getInt("fid"));
			return f == null ? "error-null" : detail(f);
		});
		CrmServer.api("/NetDisk/Download.aspx", call -> {
			JsonObject f = CrmServer.find("files", "fid", call.getInt("fid"));
			return f == null ? (Object) 404 : bytes(f);
		});
	}

	static Object linkman(CrmServer.Call call) throws Exception {
		switch (call.get("action")) {
		case "list":
			List<JsonElement> items = new ArrayList<JsonElement>();
			for (JsonElement e : CrmServer.table("linkmen"))
				if (e.getAsJsonObject().get("cusid").getAsInt() == call.getInt("cusid"))
					items.add(e);
			JsonObject list = new JsonObject();
			list.addProperty("recordcount", items.size());
			JsonArray page = new JsonArray();
			for (JsonElement e : CrmServer.page(items, call.getInt("pageindex")))
				page.add(e);
			list.add("itemlist", page);
			return list;
		case "detail":
			JsonObject l = CrmServer.find("linkmen", "linkid", call.getInt("linkid"));
			if (l == null)
				return "error-null";
			JsonObject detail = new JsonObject();
			detail.addProperty("allowupdate", true);
			detail.addProperty("allowdelete", true);
			JsonArray fields = new JsonArray();
			for (String[] f : FIELDS) {
				JsonObject item = new JsonObject();
				item.addProperty("fieldname", f[0]);
				item.addProperty("fieldtext", f[1]);
				item.addProperty("datatype", f[2]);
				String value = l.has(f[0]) ? l.get(f[0]).getAsString() : "";
				item.addProperty("contentid", f[2].equals("sex") && !value.isEmpty() ? Integer.parseInt(value) : 0);
				item.addProperty("contentidlist", "");
				item.addProperty("content", f[2].equals("sex") ? (value.equals("1") ? "男" : value.equals("2") ? "女" : "") : value);
				fields.add(item);
			}
			detail.add("itemlist", fields);
			return detail;
		case "update":
			JsonObject row = CrmServer.find("linkmen", "linkid", call.getInt("linkid"));
			if (row == null)
				return "error-null";
			row.addProperty(call.get("fieldname"), call.get("content"));
			return "success";
		}
		return "error-null";
	}

	static Object add(CrmServer.Call call) {
		JsonObject c = CrmServer.find("customers", "cusid", call.getInt("cusid"));
		if (c == null)
			return "cus-null";
		String name = call.get("realname").trim(), mobile = call.get("mobilephone").trim();
		if (name.isEmpty())
			return "realname-null";
		if (mobile.isEmpty())
			return "error_notnull";
		for (JsonElement e : CrmServer.table("linkmen")) {
			JsonObject l = e.getAsJsonObject();
			if (l.get("cusid").equals(c.get("cusid")) && l.get("realname").getAsString().equals(name))
				return "realname-exists";
			if (l.get("mobilephone").getAsString().equals(mobile))
				return "mobilephone-exists";
		}
		JsonObject l = new JsonObject();
		int linkid = CrmServer.nextId("linkmen", "linkid");
		l.addProperty("linkid", linkid);
		l.add("cusid", c.get("cusid"));
		l.addProperty("realname", name);
		l.addProperty("mobilephone", mobile);
		for (String key : new String[] { "jobs", "callname", "workphone", "email", "qq", "birthday", "sex" })
			l.addProperty(key, "");
		l.addProperty("isfirst", "false");
		CrmServer.table("linkmen").add(l);
		return String.valueOf(linkid);
	}

	/** The file's bytes, made from its name and size. */
	static byte[] bytes(JsonObject f) {
		if (f.has("data"))
			return java.util.Base64.getDecoder().decode(f.get("data").getAsString());
		byte[] line = ("文件 " + f.get("filename").getAsString() + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[f.get("size").getAsInt() * 1024];
		for (int i = 0; i < data.length; i++)
			data[i] = line[i % line.length];
		return data;
	}

	static JsonObject detail(JsonObject f) throws Exception {
		JsonObject d = f.deepCopy();
		d.remove("data");
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes(f)))
			md5.append(String.format("%02x", b));
		d.addProperty("md5", md5.toString());
		return d;
	}

	static JsonArray fileList(CrmServer.Call call) throws Exception {
		JsonArray list = new JsonArray();
		for (String id : call.get("fidlist").split(",")) {
			JsonObject f = id.trim().isEmpty() ? null : CrmServer.find("files", "fid", Integer.parseInt(id.trim()));
			if (f != null) {
				JsonObject copy = f.deepCopy();
				copy.remove("data");
				list.add(copy);
			}
		}
		return list;
	}
}
