// Test helper: what tests set up through the stand-in server's own rules.
package com.briravio.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CrmServerAccess {

	/** A task created by the user, as the GtasksAdd call makes it. */
	public static int addTask(JsonObject creator, int cusid, String content, String executetime, String executors) {
		return Tasks.add(creator, cusid, 0, content, executetime, executors, 3);
	}

	/** The node of the task that the user executes. */
	public static int node(int taskid, int userid) {
		for (JsonElement e : CrmServer.table("tasks"))
			if (e.getAsJsonObject().get("taskid").getAsInt() == taskid && e.getAsJsonObject().get("executeuserid").getAsInt() == userid)
				return e.getAsJsonObject().get("nodeid").getAsInt();
		return 0;
	}

	/** The option list of a field ("table.field"). */
	public static com.google.gson.JsonArray options(String key) {
		return CrmServer.state.getAsJsonObject("options").getAsJsonArray(key);
	}

	/** Puts back the stand-in's own routes in place of any that the test replaced. */
	public static void routes() {
		CrmServer.routes();
	}

	/** Closes every option list to staff again. */
	public static void closeOptionLists() {
		CrmServer.state.remove("allownextedit");
	}
}
