// Stand-in server: to-do tasks, a node per executor.
package com.briravio.stubserver;

import com.google.gson.JsonObject;

class Tasks {

	static void register() {
	}

	/** A new task for each executor (csv of user ids; none means the creator); returns its taskid. */
	static int add(JsonObject creator, int cusid, int linkmanid, String content, String executetime,
			String executeUserIDList, int priority) {
		int taskid = CrmServer.nextId("tasks", "taskid");
		String executors = executeUserIDList == null || executeUserIDList.trim().isEmpty()
				? creator.get("userid").getAsString() : executeUserIDList;
		for (String id : executors.split(",")) {
			if (id.trim().isEmpty())
				continue;
			JsonObject t = new JsonObject();
			t.addProperty("taskid", taskid);
			t.addProperty("nodeid", CrmServer.nextId("tasks", "nodeid"));
			t.add("createuserid", creator.get("userid"));
			t.addProperty("executeuserid", Integer.parseInt(id.trim()));
			t.addProperty("cusid", cusid);
			t.addProperty("linkmanid", linkmanid);
			t.addProperty("taskcontent", content);
			t.addProperty("executetime", executetime);
			t.addProperty("priority", priority);
			t.addProperty("stateid", 1);
			t.addProperty("createtime", CrmServer.now());
			CrmServer.table("tasks").add(t);
		}
		return taskid;
	}
}
