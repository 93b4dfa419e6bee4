/*
 * Lists ConfigFieldInfo rows and puts a check mark on each row whose value equals the value given
 * at construction.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.ConfigFieldInfo;
import java.util.List;

/**
 * 录入客户信息时的单选列表，当前值的一行打勾
 */
public class ConfigFilesAdapter extends ItemListAdapter<ConfigFieldInfo> {
	private Activity activity;
	/**
	 * Fixed for the life of the adapter; there is no setter, so a new selection needs a new
	 * adapter.
	 */
	private int selectedValue;

	public ConfigFilesAdapter(List<ConfigFieldInfo> itemlist, Activity activity, int selectedValue) {
		super(itemlist);
		this.activity = activity;
		this.selectedValue = selectedValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.edit_list_item, null);
		}
		ConfigFieldInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(info.getText());
		// Rows with duplicate values are all ticked, and no row is ticked when none matches.
		convertView.findViewById(R.id.iv_select_flag).setVisibility(info.getValue() == selectedValue ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
