/*
 * Adapter for picking a team member: each teamuserlist_item row shows the member's text. The
 * iv_selected mark is shown on rows whose selectuserid equals the user id given at construction.
 * There is no setter, so choosing a different member needs a new adapter.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.UserItemInfo;
import java.util.List;

/**
 * 团队成员选择列表，当前成员打勾
 */
public class TeamUserListAdapter extends ItemListAdapter<UserItemInfo> {
	private Activity activity;
	private int selectedUserid;

	public TeamUserListAdapter(List<UserItemInfo> itemlist, Activity activity, int selectedUserid) {
		super(itemlist);
		this.activity = activity;
		this.selectedUserid = selectedUserid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.teamuserlist_item, null);
		}
		UserItemInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getText());
		// With selectedUserid 7, only items whose getSelectuserid() returns 7 show the mark.
		// INVISIBLE keeps the mark's width reserved, so the names line up.
		convertView.findViewById(R.id.iv_selected).setVisibility(info.getSelectuserid() == selectedUserid ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
