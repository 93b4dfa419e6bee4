// Stand-in server: the team's colleagues, departments and positions.
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sourceforge.pinyin4j.PinyinHelper;

class Team {

	static void register() {
		CrmServer.api("/Team/TeamUserList.aspx", call -> staff(call.user));
		CrmServer.api("/Team/Group/GroupList.aspx", call -> groups());
		CrmServer.api("/Team/Role/RoleList.aspx", call -> roles());
	}

	/** The first letter of the name's pinyin, upper case; "#" when it starts with no letter. */
	static String oneabc(String name) {
		if (name.isEmpty())
			return "#";
		char c = name.charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		char first = Character.toUpperCase(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
		return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}

	static String name(String table, String key, int id, String field) {
		JsonObject row = CrmServer.find(table, key, id);
		return row == null ? "" : row.get(field).getAsString();
	}

	static JsonArray staff(JsonObject me) {
		JsonArray list = new JsonArray();
		for (JsonElement e : CrmServer.table("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u.get("teamid").getAsInt() != me.get("teamid").getAsInt())
				continue;
			JsonObject s = new JsonObject();
			for (String key : new String[] { "userid", "username", "realname", "groupid", "roleid",
					"mobilephone", "email" })
				s.add(key, u.get(key));
			s.addProperty("groupname", name("groups", "groupid", u.get("groupid").getAsInt(), "groupname"));
			s.addProperty("rolename", name("roles", "roleid", u.get("roleid").getAsInt(), "rolename"));
			String shown = u.get("realname").getAsString();
			s.addProperty("oneabc", oneabc(shown.isEmpty() ? u.get("username").getAsString() : shown));
			list.add(s);
		}
		return list;
	}

	/** A group's id followed by the ids of the groups under it. */
	static String withSubgroups(int groupid) {
		StringBuilder ids = new StringBuilder(String.valueOf(groupid));
		for (JsonElement e : CrmServer.table("groups")) {
			JsonObject g = e.getAsJsonObject();
			if (g.get("parentid").getAsInt() == groupid)
				ids.append(',').append(withSubgroups(g.get("groupid").getAsInt()));
		}
		return ids.toString();
	}

	static JsonArray groups() {
		JsonArray list = new JsonArray();
		for (JsonElement e : CrmServer.table("groups")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject d = new JsonObject();
			d.add("groupid", g.get("groupid"));
			d.add("groupname", g.get("groupname"));
			d.addProperty("nextgroupidlist", withSubgroups(g.get("groupid").getAsInt()));
			d.addProperty("oneabc", oneabc(g.get("groupname").getAsString()));
			list.add(d);
		}
		return list;
	}

	static JsonArray roles() {
		JsonArray list = new JsonArray();
		for (JsonElement e : CrmServer.table("roles")) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			r.addProperty("oneabc", oneabc(r.get("rolename").getAsString()));
			list.add(r);
		}
		return list;
	}
}
