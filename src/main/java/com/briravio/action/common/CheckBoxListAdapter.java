package com.briravio.action.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.CheckBoxListInfo;
import java.util.List;

/**
 * 多选列表，checked 为 "yes" 的行打勾
 */
public class CheckBoxListAdapter extends BaseAdapter {
	private Activity activity;
	private List<CheckBoxListInfo> itemlist;

	public CheckBoxListAdapter(Activity activity, List<CheckBoxListInfo> itemlist) {
		this.activity = activity;
		this.itemlist = itemlist;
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.checkbox_item, null);
		}
		CheckBoxListInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getText());
		convertView.findViewById(R.id.iv_select_flag).setVisibility("yes".equals(info.getChecked()) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
