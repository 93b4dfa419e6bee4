/*
 * Adapter for the first level of a two-level filter menu. Each row shows a MyCusMenuItem's field
 * text, and the row at the stored position index is selected. setSelection changes that index and
 * redraws the list, so the highlight follows the position the user picked rather than an item id.
 */
package com.briravio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.MyCusMenuItem;
import java.util.List;

/**
 * 指定分类筛选菜单的第一级，选中项高亮
 */
public class PopupParentAdapter extends ItemListAdapter<MyCusMenuItem> {
	private Context context;
	private int selection;

	public PopupParentAdapter(Context context, List<MyCusMenuItem> itemlist, int selection) {
		super(itemlist);
		this.context = context;
		this.selection = selection;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_first_item, null);
		}
		MyCusMenuItem info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getFieldtext());
		// Selection goes by position: an index outside the list, such as -1, leaves every row
		// unselected.
		convertView.setSelected(position == selection);
		return convertView;
	}

	public void setSelection(int selection) {
		this.selection = selection;
		notifyDataSetChanged();
	}
}
