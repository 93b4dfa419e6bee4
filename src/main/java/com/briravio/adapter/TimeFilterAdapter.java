/*
 * Adapter for a list of time-filter fields. Rows show each field's text, and the row whose field
 * name equals the current default value is selected. setDefaultValue stores a new field name and
 * redraws the list.
 */
package com.briravio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.TimeFilterInfo;
import java.util.List;

/**
 * 时间筛选字段列表，当前字段高亮
 */
public class TimeFilterAdapter extends ItemListAdapter<TimeFilterInfo> {
	private Context context;
	private String defaultValue;

	public TimeFilterAdapter(Context context, List<TimeFilterInfo> itemlist, String defaultValue) {
		super(itemlist);
		this.context = context;
		this.defaultValue = defaultValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_first_item, null);
		}
		TimeFilterInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getFieldtext());
		// Matching uses the field name while the row shows the field text, so the stored value
		// must be a field name, not the label. Each item also needs a non-null field name for
		// equals to be called.
		convertView.setSelected(info.getFieldname().equals(defaultValue));
		return convertView;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
		notifyDataSetChanged();
	}
}
