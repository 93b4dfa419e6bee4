/*
 * Adapter listing members for a multi-select of sharing scope. Each row shows the member's display
 * name and shows the iv_select_flag mark when the item's isChecked() is true. The checked state is
 * held on the items, so several rows can be marked at once, and callers refresh after changing
 * them.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.SelectUserRangeItemInfo;
import java.util.List;

/**
 * 共享范围的成员多选列表
 */
public class SelectUserRangeAdapter extends ItemListAdapter<SelectUserRangeItemInfo> {
	private Activity activity;

	public SelectUserRangeAdapter(List<SelectUserRangeItemInfo> itemlist, Activity activity) {
		super(itemlist);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.shareconfig_item, null);
		}
		SelectUserRangeItemInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getShowname());
		// INVISIBLE keeps the row layout the same whether or not the mark shows.
		convertView.findViewById(R.id.iv_select_flag).setVisibility(info.isChecked() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
