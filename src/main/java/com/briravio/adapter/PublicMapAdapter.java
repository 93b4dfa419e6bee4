/*
 * Adapter for a sign-in type filter list that shows each PublicMapModel's text in popup_first_item
 * rows. It highlights rows whose string value equals the current default value. setDefaultValue
 * replaces that value and triggers a redraw.
 */
package com.briravio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.PublicMapModel;
import java.util.List;

/**
 * 签到类型筛选列表，当前值高亮
 */
public class PublicMapAdapter extends ItemListAdapter<PublicMapModel> {
	private Context context;
	private String defaultValue;

	public PublicMapAdapter(Context context, List<PublicMapModel> itemlist, String defaultValue) {
		super(itemlist);
		this.context = context;
		this.defaultValue = defaultValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_first_item, null);
		}
		PublicMapModel info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getText());
		// equals is called on the item's value, so each item needs a non-null value; a null
		// defaultValue simply matches nothing. The comparison is exact and case-sensitive.
		convertView.setSelected(info.getValue().equals(defaultValue));
		return convertView;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
		notifyDataSetChanged();
	}
}
