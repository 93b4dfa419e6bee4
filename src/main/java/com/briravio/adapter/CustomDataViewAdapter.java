/*
 * Lists CustomDataViewItemInfo entries by their text and ticks every row whose showid equals the
 * one given at construction.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.CustomDataViewItemInfo;
import java.util.List;

/**
 * 自定义视图列表，当前视图打勾
 */
public class CustomDataViewAdapter extends ItemListAdapter<CustomDataViewItemInfo> {
	private Activity activity;
	/**
	 * Id of the current view, matched against getShowid of each item; there is no setter to change
	 * it later.
	 */
	private int showid;

	public CustomDataViewAdapter(List<CustomDataViewItemInfo> itemlist, Activity activity, int showid) {
		super(itemlist);
		this.activity = activity;
		this.showid = showid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.customdataviewlist_item, null);
		}
		CustomDataViewItemInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getText());
		// INVISIBLE keeps the space of the mark, so unmatched rows stay aligned.
		convertView.findViewById(R.id.iv_selected).setVisibility(info.getShowid() == showid ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
