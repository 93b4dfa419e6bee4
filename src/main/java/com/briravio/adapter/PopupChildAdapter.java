/*
 * Adapter for a list that shows each ConfigFieldInfo's text in a popup_second_item row. It marks
 * as selected the row whose value equals the value given at construction. That value stays fixed
 * for the adapter's life, since there is no setter for it.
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
 * 指定分类筛选菜单的第二级，当前值高亮
 */
public class PopupChildAdapter extends ItemListAdapter<ConfigFieldInfo> {
	private Context context;
	private int selectedValue;

	public PopupChildAdapter(Context context, List<ConfigFieldInfo> itemlist, int selectedValue) {
		super(itemlist);
		this.context = context;
		this.selectedValue = selectedValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list has no recycled row to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_second_item, null);
		}
		ConfigFieldInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getText());
		// This is set on every call, so a reused row does not keep the selected state of the item
		// it showed before.
		convertView.setSelected(info.getValue() == selectedValue);
		return convertView;
	}
}
