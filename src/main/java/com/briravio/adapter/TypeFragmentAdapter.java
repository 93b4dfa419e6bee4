/*
 * Adapter for a type filter list whose rows show each ConfigFieldInfo's text, with the row at the
 * stored position selected. setSelection moves the highlight and redraws the list.
 */
package com.briravio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.ConfigFieldInfo;
import java.util.List;

/**
 * 类型筛选列表，选中项高亮
 */
public class TypeFragmentAdapter extends ItemListAdapter<ConfigFieldInfo> {
	private int selection;

	public TypeFragmentAdapter(int selection, List<ConfigFieldInfo> itemlist) {
		super(itemlist);
		this.selection = selection;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflater's context comes from the parent list, since this adapter holds no
			// Context of its own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_first_item, null);
		}
		ConfigFieldInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getText());
		// Selection goes by index, so a value such as -1 leaves every row plain.
		convertView.setSelected(position == selection);
		return convertView;
	}

	public void setSelection(int selection) {
		this.selection = selection;
		notifyDataSetChanged();
	}
}
