/*
 * Adapter for rows with an icon, a label and an optional count badge, filled from
 * MessageUIItemInfo. For each row it shows or hides a group divider, sets the icon and text, and
 * shows the count only when it is positive.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.entity.MessageUIItemInfo;

import java.util.List;

/**
 * 提醒、更多、设置列表：图标、名称和数量；flag 为 true 的行上方留出分组间隔
 */
public class RemindAdapter extends ItemListAdapter<MessageUIItemInfo> {
	private Activity activity;

	public RemindAdapter(List<MessageUIItemInfo> itemlist, Activity activity) {
		super(itemlist);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.remind_item, null);
		}
		MessageUIItemInfo info = itemlist.get(position);
		// GONE removes the divider's space entirely, so rows without the flag sit flush against
		// the row above.
		convertView.findViewById(R.id.iv_group_list_bg_divider).setVisibility(
				info.isFlag() ? View.VISIBLE : View.GONE);
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(info.getIcon());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getContent());
		TextView num = (TextView) convertView.findViewById(R.id.tv_msg_num);
		// A count of 3 shows "3", while a count of 0 or below hides the badge. Both branches set
		// the visibility, so a recycled row cannot keep a badge left over from another item.
		if (info.getCount() > 0) {
			num.setText(info.getCount() + "");
			num.setVisibility(View.VISIBLE);
		} else {
			num.setVisibility(View.GONE);
		}
		return convertView;
	}
}
