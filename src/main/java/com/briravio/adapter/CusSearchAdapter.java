/*
 * Shows the customer name of each search result through Html.fromHtml and wraps matches of the
 * search key in a red font tag.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.CusSearchItemInfo;
import com.briravio.entity.UserLoginInfo;
import java.util.List;

/**
 * 客户搜索结果，关键字标红
 */
public class CusSearchAdapter extends ItemListAdapter<CusSearchItemInfo> {
	private Activity activity;
	private UserLoginInfo user;
	private String key;

	public CusSearchAdapter(List<CusSearchItemInfo> itemlist, Activity activity, UserLoginInfo user, String key) {
		super(itemlist);
		this.activity = activity;
		this.user = user;
		this.key = key;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.cussearch_item, null);
		}
		// String.replace is literal and case-sensitive and replaces every occurrence, so key "ab"
		// in "abcab" marks both copies. A null or empty key shows the plain name.
		CusSearchItemInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(Html.fromHtml(key == null || key.length() == 0 ? info.getCusname()
				: info.getCusname().replace(key, "<font color='#ff0000'>" + key + "</font>")));
		return convertView;
	}
}
