/*
 * Binds each notice in the given list to a newly inflated row that shows the title, the content
 * cut to 50 by Utils.CutString, the formatted creation time and a read or unread icon.
 */
package com.briravio.action.notice;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.common.utils.TimeUtil;
import com.briravio.common.utils.Utils;
import com.briravio.entity.NoticeListItemInfo;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list reference, so items that NoticeActivity appends appear after
	 * notifyDataSetChanged.
	 */
	private List<NoticeListItemInfo> list = null;
	private Context context = null;

	public NoticeAdapter(List<NoticeListItemInfo> list,
			Context context)
	{
		this.list = list;
		this.context = context;
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0; the activity looks items up by position instead.
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View rowView = LayoutInflater.from(context).inflate(
				R.layout.team_noticelist_item, null);
		NoticeListItemInfo m = (NoticeListItemInfo) getItem(arg0);
		TextView title = (TextView) rowView.findViewById(R.id.noticelist_item_title);
		TextView content = (TextView) rowView.findViewById(R.id.noticelist_item_content);
		TextView time = (TextView) rowView.findViewById(R.id.noticelist_item_time);
		ImageView img = (ImageView) rowView.findViewById(R.id.img);
		title.setText(m.getTitle());
		content.setText(Utils.CutString(m.getNcontent(), 50));
		time.setText(Html.fromHtml(TimeUtil.getTimeStr(m.getCreatetime(), true)));
		// The icon follows isRead, so NoticeActivity.setRead followed by notifyDataSetChanged
		// switches it to the read image.
		img.setImageResource(m.isRead()?R.drawable.smsread:R.drawable.smsunread);		
		return rowView;
	}

}
