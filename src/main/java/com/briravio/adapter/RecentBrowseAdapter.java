package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.RecentBrowseItemInfo;
import java.util.List;

/**
 * 最近浏览的客户
 */
public class RecentBrowseAdapter extends BaseAdapter {
	private List<RecentBrowseItemInfo> itemlist;
	private Activity activity;

	public RecentBrowseAdapter(List<RecentBrowseItemInfo> itemlist, Activity activity) {
		this.itemlist = itemlist;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return itemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return itemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.recentbrowse_item, null);
		}
		RecentBrowseItemInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getCusname());
		return convertView;
	}
}
