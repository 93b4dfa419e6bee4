/*
 * Shows colleagues as single-name rows and recycles row views; getItem returns the
 * ContactsStaffInfo at that position.
 */
package com.briravio.action.customers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.action.contact.ContactsStaffInfo;
import com.briravio.common.utils.TxtUtils;
import java.util.List;

/**
 * 转交客户时可选的同事
 */
public class ChangeCusAdapter extends BaseAdapter {
	private Activity activity;
	private List<ContactsStaffInfo> itemlist;

	public ChangeCusAdapter(Activity activity, List<ContactsStaffInfo> itemlist) {
		this.activity = activity;
		this.itemlist = itemlist;
	}

	@Override
	public int getCount() {
		// A null list shows no rows rather than failing here.
		return itemlist == null ? 0 : itemlist.size();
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.select_team_user_item, null);
		}
		// The row text comes from TxtUtils.getName, given realname first and username second.
		ContactsStaffInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(TxtUtils.getName(info.getRealname(), info.getUsername()));
		return convertView;
	}
}
