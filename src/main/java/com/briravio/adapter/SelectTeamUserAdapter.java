/*
 * Lists choices for picking a team member and marks any row whose id equals the current selection
 * with a state icon. Rows are reused through a ViewHolder tag, and the ids 0 to 3 change how a row
 * looks. setCurrnetSelectUserId only stores the new id; the mark moves when the list redraws its
 * rows, for example after notifyDataSetChanged.
 */
package com.briravio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.entity.UserItemInfo;

import java.util.List;

/** 选择团队成员列表适配器 */
public class SelectTeamUserAdapter extends BaseAdapter {
	private List<UserItemInfo> list = null;
	private Context context = null;
	/**
	 * Compared with each item's selectuserid to decide which rows show the state icon.
	 */
	private int currnetSelectUserId;
	private UserItemInfo info;
	private ViewHolder holder;

	public void setCurrnetSelectUserId(int currnetSelectUserId) {
		this.currnetSelectUserId = currnetSelectUserId;
	}

	public SelectTeamUserAdapter(List<UserItemInfo> list, Context context,
			int currnetSelectUserId) {
		this.list = list;
		this.context = context;
		this.currnetSelectUserId = currnetSelectUserId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_team_user_item, null);
			holder.rlParent = (RelativeLayout) convertView
					.findViewById(R.id.rl_parent);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivState = (ImageView) convertView
					.findViewById(R.id.iv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		info = list.get(position);

		// Ids 0, 1, 2 and 3 hide the head image and any other id shows it. Both cases are set
		// because recycled rows keep their old visibility.
		if (info.getSelectuserid() == 0 || info.getSelectuserid() == 1
				|| info.getSelectuserid() == 2 || info.getSelectuserid() == 3) {
			holder.ivHead.setVisibility(View.GONE);
		} else {
			holder.ivHead.setVisibility(View.VISIBLE);
		}
		// Id 0 gets no background and gray text, while other ids get the list item selector and
		// black text. Both branches set size 14, so a recycled row is restored either way.
		if (info.getSelectuserid() == 0) {
			holder.rlParent.setBackgroundDrawable(null);
			holder.tvName.setTextSize(14);
			holder.tvName.setTextColor(Color.parseColor("#999999"));
		} else {
			holder.rlParent.setBackgroundResource(R.drawable.list_item_selector);
			holder.tvName.setTextSize(14);
			holder.tvName.setTextColor(Color.parseColor("#000000"));
		}

		// Every row whose id equals the current id shows the icon, the special ids included. For
		// example, a current id of 0 marks the id-0 row.
		if (info.getSelectuserid() == currnetSelectUserId) {
			holder.ivState.setVisibility(View.VISIBLE);
		} else {
			holder.ivState.setVisibility(View.GONE);
		}
		holder.tvName.setText(info.getText());
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout rlParent;
		ImageView ivHead;
		TextView tvName;
		ImageView ivState;
	}
}
