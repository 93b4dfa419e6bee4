/*
 * Adapter that shows each string in its list, unchanged, as the text of one tv_text_del_item row.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import java.util.List;

/**
 * 已选产品的名称
 */
public class SelectItemAdapter extends ItemListAdapter<String> {
	private Activity activity;

	public SelectItemAdapter(Activity activity, List<String> itemlist) {
		super(itemlist);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.tv_text_del_item, null);
		}
		// The items are plain strings, so the list entry itself is the label; a null entry makes
		// the TextView show empty text.
		String info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(info);
		return convertView;
	}
}
