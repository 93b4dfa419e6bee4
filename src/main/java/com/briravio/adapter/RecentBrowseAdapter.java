/*
 * Adapter that shows each recently browsed customer as one recentbrowse_item row holding only the
 * customer name. It keeps no selection state, so a row's look depends on its item alone.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.RecentBrowseItemInfo;
import java.util.List;

/**
 * 最近浏览的客户
 */
public class RecentBrowseAdapter extends ItemListAdapter<RecentBrowseItemInfo> {
	private Activity activity;

	public RecentBrowseAdapter(List<RecentBrowseItemInfo> itemlist, Activity activity) {
		super(itemlist);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, because the name text is overwritten below for
		// every position.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.recentbrowse_item, null);
		}
		RecentBrowseItemInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getCusname());
		return convertView;
	}
}
