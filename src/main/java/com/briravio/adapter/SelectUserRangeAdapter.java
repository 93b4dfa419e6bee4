package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.SelectUserRangeItemInfo;
import java.util.List;

/**
 * 共享范围的成员多选列表
 */
public class SelectUserRangeAdapter extends BaseAdapter {
	private List<SelectUserRangeItemInfo> itemlist;
	private Activity activity;

	public SelectUserRangeAdapter(List<SelectUserRangeItemInfo> itemlist, Activity activity) {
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.shareconfig_item, null);
		}
		SelectUserRangeItemInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getShowname());
		convertView.findViewById(R.id.iv_select_flag).setVisibility(info.isChecked() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
