// Stand-in server: log in, the reminder counts and the upgrade check.
package com.briravio.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Account {

	static void register() {
		CrmServer.center("/API/Android/userlogin.aspx", Account::login);
		CrmServer.center("/api/android/Upgrade.aspx", Account::upgrade);
		CrmServer.center("/users/MoblieAppRegister.aspx", Account::register);
		CrmServer.center("/API/Android/GetIP.aspx", call -> call.remoteAddress);
		CrmServer.center("/download/app.apk", Account::apk);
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
			CrmServer.lastLogin.put(call.remoteAddress, u.get("userid").getAsInt());
			return reply;
		}
		return "用户名或密码错误！";
	}

	/** A new account: a personal edition (userlimit 1) or a team of its own. */
	static Object register(CrmServer.Call call) {
		String username = call.get("username");
		for (JsonElement e : CrmServer.table("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u.get("username").getAsString().equalsIgnoreCase(username))
				return "用户名已存在，请换一个用户名！";
			if (u.get("email").getAsString().equalsIgnoreCase(call.get("email")))
				return "该邮箱已注册过，请换一个邮箱！";
		}
		if (username.isEmpty() || call.get("password").isEmpty())
			return "用户名和密码不能为空！";
		if (!call.get("password").equals(call.get("password2")))
			return "两次输入的密码不一致！";
		int userlimit = call.getInt("userlimit");
		JsonObject u = new JsonObject();
		int userid = CrmServer.nextId("users", "userid");
		u.addProperty("userid", userid);
		u.addProperty("username", username);
		u.addProperty("password", call.get("password"));
		u.addProperty("realname", call.get("LinkMan"));
		u.addProperty("email", call.get("email"));
		u.addProperty("mobilephone", call.get("Phone"));
		u.addProperty("teamid", userlimit > 1 ? 1000 + userid : -1);
		u.addProperty("roleid", 1);
		u.addProperty("groupid", 0);
		u.addProperty("usertype", userlimit > 1 ? 4 : 1);
		u.addProperty("shownextcusmenu", userlimit > 1);
		u.addProperty("showproduct", 1);
		u.addProperty("userlimit", userlimit);
		u.addProperty("createip", call.get("createip"));
		CrmServer.table("users").add(u);
		return "success";
	}

	/** The installer file of the newest version: bytes the server makes. */
	static Object apk(CrmServer.Call call) {
		byte[] apk = new byte[64 * 1024];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) i;
		apk[0] = 'P';
		apk[1] = 'K';
		return apk;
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
		m.addProperty("waittaskcount", count("tasks", userid, "executeuserid", "stateid", 0));
		m.addProperty("birthdaycount", NewCustomer.birthdays(userid).size());
		m.addProperty("dealcount", Deals.expiring(userid).size());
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
			if (!read(e.getAsJsonObject(), userid))
				notice++;
		}
		m.addProperty("noticecount", notice);
		m.addProperty("checktime", CrmServer.now());
		return m;
	}

	/** Whether the user has read the notice. */
	static boolean read(JsonObject notice, int userid) {
		for (JsonElement reader : notice.getAsJsonArray("readers"))
			if (reader.getAsInt() == userid)
				return true;
		return false;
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
