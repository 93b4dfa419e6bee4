/*
 * Renders each option's text with a tick that shows only when its checked value is exactly "yes";
 * row views are recycled.
 */
package com.briravio.action.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.adapter.ItemListAdapter;
import com.briravio.entity.CheckBoxListInfo;
import java.util.List;

/**
 * 多选列表，checked 为 "yes" 的行打勾
 */
public class CheckBoxListAdapter extends ItemListAdapter<CheckBoxListInfo> {
	private Activity activity;

	public CheckBoxListAdapter(Activity activity, List<CheckBoxListInfo> itemlist) {
		super(itemlist);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.checkbox_item, null);
		}
		CheckBoxListInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getText());
		// Set on every call so a recycled row never keeps an earlier tick. The match is
		// case-sensitive, so "Yes" or null shows no tick.
		convertView.findViewById(R.id.iv_select_flag).setVisibility("yes".equals(info.getChecked()) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
