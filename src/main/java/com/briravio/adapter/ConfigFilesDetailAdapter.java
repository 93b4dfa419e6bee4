package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.ConfigFieldInfo;
import java.util.List;

/**
 * 单选列表，当前值的一行打勾
 */
public class ConfigFilesDetailAdapter extends BaseAdapter {
	private List<ConfigFieldInfo> itemlist;
	private Activity activity;
	private int selectedValue;

	public ConfigFilesDetailAdapter(List<ConfigFieldInfo> itemlist, Activity activity, int selectedValue) {
		this.itemlist = itemlist;
		this.activity = activity;
		this.selectedValue = selectedValue;
	}

	@Override
	public int getCount() {
		return itemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return itemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.edit_list_item, null);
		}
		ConfigFieldInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(info.getText());
		convertView.findViewById(R.id.iv_select_flag).setVisibility(info.getValue() == selectedValue ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
