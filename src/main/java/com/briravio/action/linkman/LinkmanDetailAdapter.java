/*
 * Shows each detail entry as a pair of field name and content, recycling row views.
 */
package com.briravio.action.linkman;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.adapter.ItemListAdapter;
import com.briravio.entity.DetailItemInfo;
import java.util.List;

/**
 * 联系人详情：字段名和内容
 */
public class LinkmanDetailAdapter extends ItemListAdapter<DetailItemInfo> {
	private Activity activity;

	/**
	 * Takes the list first and the activity second, the reverse of the other adapters here; the
	 * activity is used only to inflate rows.
	 */
	public LinkmanDetailAdapter(List<DetailItemInfo> itemlist, Activity activity) {
		super(itemlist);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.customers_detail_item, null);
		}
		DetailItemInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_field_name)).setText(info.getFieldtext());
		((TextView) convertView.findViewById(R.id.tv_field_content)).setText(info.getContent());
		return convertView;
	}
}
