// Stand-in server: log in, the reminder counts and the upgrade check.
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Account {

	static void register() {
		CrmServer.center("/API/Android/userlogin.aspx", Account::login);
		CrmServer.center("/api/android/Upgrade.aspx", Account::upgrade);
		CrmServer.api("/Users/Users.aspx", Account::users);
	}

	static Object login(CrmServer.Call call) {
		for (JsonElement e : CrmServer.table("users")) {
			JsonObject u = e.getAsJsonObject();
			if (!u.get("username").getAsString().equalsIgnoreCase(call.get("name")))
				continue;
			if (!u.get("password").getAsString().equals(call.get("password")))
				break;
			if (u.has("locked") && u.get("locked").getAsBoolean())
				return "islook";
			JsonObject reply = new JsonObject();
			for (String key : new String[] { "userid", "teamid", "roleid", "usertype", "username",
					"email", "realname", "shownextcusmenu", "showproduct", "mobilephone" })
				reply.add(key, u.get(key));
			reply.addProperty("serverid", 1);
			reply.addProperty("userkey", CrmServer.newUserkey(u.get("userid").getAsInt()));
			return reply;
		}
		return "用户名或密码错误！";
	}

	static Object upgrade(CrmServer.Call call) {
		JsonObject newest = null;
		for (JsonElement e : CrmServer.table("versions")) {
			JsonObject v = e.getAsJsonObject();
			if (v.get("versionid").getAsInt() > call.getInt("versionid")
					&& (newest == null || v.get("versionid").getAsInt() > newest.get("versionid").getAsInt()))
				newest = v;
		}
		return newest == null ? "false" : newest;
	}

	static Object users(CrmServer.Call call) {
		if ("tips".equals(call.get("action")))
			return tips(call.userid());
		return "error-null";
	}

	/** The counts on the reminders tab, computed from the state. */
	static JsonObject tips(int userid) {
		JsonObject m = new JsonObject();
		m.addProperty("waittaskcount", count("tasks", userid, "executeuserid", "stateid", 1));
		m.addProperty("birthdaycount", count("birthdays", userid, "userid", "closed", 0));
		m.addProperty("dealcount", count("deals", userid, "userid", "tips", 1));
		int permsg = 0, sysmsg = 0;
		for (JsonElement e : CrmServer.table("messages")) {
			JsonObject msg = e.getAsJsonObject();
			if (msg.get("touserid").getAsInt() == userid && msg.get("read").getAsInt() == 0) {
				if (msg.get("type").getAsInt() == 0)
					permsg++;
				else
					sysmsg++;
			}
		}
		m.addProperty("permsgcount", permsg);
		m.addProperty("sysmsgcount", sysmsg);
		int notice = 0;
		for (JsonElement e : CrmServer.table("notices")) {
			JsonArray readers = e.getAsJsonObject().getAsJsonArray("readers");
			if (!readers.toString().matches(".*\\b" + userid + "\\b.*"))
				notice++;
		}
		m.addProperty("noticecount", notice);
		m.addProperty("checktime", CrmServer.now());
		return m;
	}

	private static int count(String table, int userid, String userKey, String flag, int flagValue) {
		int n = 0;
		for (JsonElement e : CrmServer.table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (row.get(userKey).getAsInt() == userid && row.has(flag)
					&& row.get(flag).getAsInt() == flagValue)
				n++;
		}
		return n;
	}
}
