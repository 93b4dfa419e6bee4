package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.briravio.R;
import java.util.List;

/**
 * 已选产品的名称
 */
public class SelectItemAdapter extends BaseAdapter {
	private Activity activity;
	private List<String> itemlist;

	public SelectItemAdapter(Activity activity, List<String> itemlist) {
		this.activity = activity;
		this.itemlist = itemlist;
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.tv_text_del_item, null);
		}
		String info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(info);
		return convertView;
	}
}
