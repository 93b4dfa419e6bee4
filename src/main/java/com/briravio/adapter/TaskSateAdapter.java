/*
 * Adapter for a task-state filter list. Each task_state_item row shows the state's icon and name,
 * and the row whose task id equals the current default value is selected. setDefaultValue swaps in
 * a new id and redraws, which is how the highlight moves after the user picks another state.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.TaskStateInfo;
import java.util.List;

/**
 * 任务状态筛选列表，当前状态高亮
 */
public class TaskSateAdapter extends ItemListAdapter<TaskStateInfo> {
	private Activity activity;
	private int defaultValue;

	public TaskSateAdapter(Activity activity, List<TaskStateInfo> itemlist, int defaultValue) {
		super(itemlist);
		this.activity = activity;
		this.defaultValue = defaultValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.task_state_item, null);
		}
		TaskStateInfo info = itemlist.get(position);
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(info.getIcon());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getTaskName());
		// Matching goes by task id rather than position, so reordering the list keeps the
		// highlight on the same state. An id that no item has leaves every row unselected.
		convertView.setSelected(info.getTaskId() == defaultValue);
		return convertView;
	}

	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
		notifyDataSetChanged();
	}
}
