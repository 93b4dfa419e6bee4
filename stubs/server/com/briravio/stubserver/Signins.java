// Stand-in server: mobile attendance, the sign-ins with their place, customer and photos.
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Signins {

	static void register() {
		CrmServer.api("/Team/MobileSignIn/MobileSignInList.aspx", Signins::list);
		CrmServer.api("/Team/MobileSignIn/MobileSignInAdd.aspx", Signins::add);
	}

	/** Admins see everyone's sign-ins and may pick a member; the others see their own (rangeid 1). */
	static JsonObject list(CrmServer.Call call) {
		boolean admin = call.user.get("roleid").getAsInt() == 1;
		String start = call.get("startTime"), end = call.get("endTime");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : CrmServer.table("signins")) {
			JsonObject s = e.getAsJsonObject();
			String day = s.get("createtime").getAsString().substring(0, 10);
			if ((admin ? Customers.byMember(call.getInt("selectuserid"), call.user, "").test(s) : s.get("userid").getAsInt() == call.userid())
					&& (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0))
				found.add(0, s);
		}
		JsonArray items = new JsonArray();
		for (JsonObject s : CrmServer.page(found, call.getInt("pageIndex"))) {
			JsonObject item = s.deepCopy();
			item.addProperty("showname", Follows.userName(s.get("userid").getAsInt()));
			items.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.addProperty("rangeid", admin ? 0 : 1);
		reply.add("itemlist", items);
		return reply;
	}

	static Object add(CrmServer.Call call) {
		if (call.get("location_longitude").isEmpty() || call.get("location_latitude").isEmpty())
			return "位置不能为空！";
		if (call.getInt("cusid") != 0 && CrmServer.find("customers", "cusid", call.getInt("cusid")) == null)
			return "客户不存在！";
		JsonObject s = new JsonObject();
		s.addProperty("signinid", CrmServer.nextId("signins", "signinid"));
		s.addProperty("createtime", CrmServer.now());
		s.add("userid", call.user.get("userid"));
		for (String key : new String[] { "location_address", "location_longitude", "location_latitude", "cusname",
				"linkmanname", "contenttext" })
			s.addProperty(key, call.get(key));
		s.addProperty("cusid", call.getInt("cusid"));
		s.addProperty("linkmanid", call.getInt("linkmanid"));
		s.addProperty("imagelist", Notices.storeImages(call));
		CrmServer.table("signins").add(s);
		return s.get("signinid").getAsString();
	}
}
