// Stand-in server: the editable option lists (custom classes) of the configurable fields.
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CustomClasses {

	static void register() {
		CrmServer.api("/Config/ConfigFilesData.aspx", CustomClasses::list);
		CrmServer.api("/Config/SaveConfigFiles.aspx", CustomClasses::save);
		CrmServer.api("/Config/RestoreDefault.aspx", call -> {
			if (!mayEdit(call))
				return "您没有此操作权限！";
			JsonArray seeded = CrmServer.seed().getAsJsonObject("options").getAsJsonArray(key(call));
			CrmServer.state.getAsJsonObject("options").add(key(call), seeded == null ? new JsonArray() : seeded);
			return "success";
		});
	}

	static String key(CrmServer.Call call) {
		return (call.get("tablename").isEmpty() ? "customers" : call.get("tablename")) + "."
				+ (call.get("fieldname").isEmpty() ? "classid" : call.get("fieldname"));
	}

	static JsonObject allowNextEdit() {
		if (!CrmServer.state.has("allownextedit"))
			CrmServer.state.add("allownextedit", new JsonObject());
		return CrmServer.state.getAsJsonObject("allownextedit");
	}

	/** Admins edit every list; the others only those the admin left open to them. */
	static boolean mayEdit(CrmServer.Call call) {
		return call.user.get("roleid").getAsInt() == 1
				|| allowNextEdit().has(key(call)) && allowNextEdit().get(key(call)).getAsInt() == 1;
	}

	static Object list(CrmServer.Call call) {
		if (!mayEdit(call))
			return "nopower";
		String[] name = key(call).split("\\.");
		JsonArray items = new JsonArray();
		int sort = 0;
		for (JsonElement e : Customers.options(name[0], name[1])) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			sort++;
			if (!o.has("sort"))
				o.addProperty("sort", sort);
			String color = o.has("color") ? o.get("color").getAsString() : "";
			o.addProperty("color", color);
			o.addProperty("colorname", color.isEmpty() ? "" : "#" + color.substring(3));
			if (!o.has("bold"))
				o.addProperty("bold", 0);
			items.add(o);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", items.size());
		reply.addProperty("allownextedit", allowNextEdit().has(key(call)) ? allowNextEdit().get(key(call)).getAsInt() : 0);
		reply.add("itemlist", items);
		return reply;
	}

	/** Replaces the list from the posted comma lists; colours come as #RRGGBB and are kept as #AARRGGBB. */
	static Object save(CrmServer.Call call) {
		if (!mayEdit(call))
			return "您没有此操作权限！";
		String[] values = call.get("value").split(","), texts = call.get("text").split(",", -1),
				sorts = call.get("sort").split(",", -1), colors = call.get("color").split(",", -1),
				bolds = call.get("bold").split(",", -1);
		JsonArray options = new JsonArray();
		for (int i = 0; i < values.length; i++) {
			if (texts[i].trim().isEmpty())
				return "分类名称不能为空！";
			JsonObject o = new JsonObject();
			o.addProperty("value", Integer.parseInt(values[i]));
			o.addProperty("text", texts[i]);
			o.addProperty("sort", Integer.parseInt(sorts[i]));
			o.addProperty("color", colors[i].isEmpty() ? "" : "#FF" + colors[i].substring(1).toUpperCase());
			o.addProperty("bold", Integer.parseInt(bolds[i]));
			options.add(o);
		}
		CrmServer.state.getAsJsonObject("options").add(key(call), options);
		if (call.user.get("roleid").getAsInt() == 1)
			allowNextEdit().addProperty(key(call), call.getInt("allownextedit"));
		return "success";
	}
}
