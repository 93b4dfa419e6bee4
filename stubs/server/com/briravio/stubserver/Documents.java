// Stand-in server: the net disk's folders and files (my, public and shared documents).
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Documents {

	static void register() {
		CrmServer.api("/NetDisk/NetDiskList.aspx", Documents::list);
	}

	/**
	 * viewtype 1 lists the user's own documents, 2 the public and 3 the shared ones, in a folder
	 * (0 the top), folders first; fname searches the folder by name.
	 */
	static JsonObject list(CrmServer.Call call) {
		int viewtype = call.getInt("viewtype") == 0 ? 1 : call.getInt("viewtype");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : CrmServer.table("files")) {
			JsonObject f = e.getAsJsonObject();
			if (f.has("folderid") && f.get("viewtype").getAsInt() == viewtype
					&& (viewtype != 1 || f.get("userid").getAsInt() == call.userid())
					&& f.get("folderid").getAsInt() == call.getInt("FolderID")
					&& f.get("filename").getAsString().contains(call.get("fname")))
				found.add(f);
		}
		found.sort(Comparator.comparing((JsonObject f) -> !f.get("filetype").getAsString().isEmpty())
				.thenComparing(f -> f.get("filename").getAsString()));
		JsonArray items = new JsonArray();
		for (JsonObject f : CrmServer.page(found, call.getInt("pageIndex"))) {
			JsonObject item = new JsonObject();
			item.add("fid", f.get("fid"));
			item.add("fname", f.get("filename"));
			item.add("filetype", f.get("filetype"));
			item.addProperty("filesize", f.get("size").getAsInt() + "KB");
			item.add("createtime", f.get("createtime"));
			items.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.add("itemlist", items);
		return reply;
	}
}
