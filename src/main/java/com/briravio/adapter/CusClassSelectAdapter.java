/*
 * Lists ConfigFieldInfo entries by their text only, with no selection mark, and reuses recycled
 * row views. getItem from the base class returns the entry at a position.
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
 * 客户分类选择列表
 */
public class CusClassSelectAdapter extends ItemListAdapter<ConfigFieldInfo> {
	private Activity activity;

	public CusClassSelectAdapter(List<ConfigFieldInfo> itemlist, Activity activity) {
		super(itemlist);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means layout params from the root of the row layout are
			// not applied.
			convertView = LayoutInflater.from(activity).inflate(R.layout.cusclassselect_item, null);
		}
		ConfigFieldInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getText());
		return convertView;
	}
}
