/*
 * Adapter for sort options drawn in module_sort_item rows, each with a text label and a check
 * mark. The mark comes only from each item's isChecked(). Callers therefore mark the active order
 * and field on the items themselves before the list is refreshed.
 */
package com.briravio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.SortItemInfo;
import java.util.List;

/**
 * 排序选项：升序、降序和排序字段，选中的行打勾
 */
public class SortAdapter extends ItemListAdapter<SortItemInfo> {
	private Context context;
	private String defaultFieldname;
	private String defaultMode;

	public SortAdapter(List<SortItemInfo> itemlist, Context context, String defaultFieldname, String defaultMode) {
		super(itemlist);
		this.context = context;
		this.defaultFieldname = defaultFieldname;
		this.defaultMode = defaultMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.module_sort_item, null);
		}
		SortItemInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getText());
		// Both states are written on each call, which keeps recycled rows from carrying a stale
		// mark.
		convertView.findViewById(R.id.iv_select_flag).setVisibility(info.isChecked() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
