/*
 * Shows notice rows with a title, content, creation time and a read/unread icon. A new row is
 * inflated on every getView call and convertView is never reused. Because each row starts from a
 * fresh layout, a view hidden for one item never stays hidden for another.
 */
package com.briravio.adapter;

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
import com.briravio.entity.MessageListItemInfo;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	private List<MessageListItemInfo> list = null;
	private Context context = null;
	public MessageListAdapter( List<MessageListItemInfo> list,Context context ){
		this.list = list;
		this.context = context;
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
		View rowView = LayoutInflater.from(this.context).inflate(R.layout.team_noticelist_item, null);
		MessageListItemInfo m = (MessageListItemInfo)getItem(position);
		TextView title = (TextView)rowView.findViewById(R.id.noticelist_item_title);
		TextView content = (TextView)rowView.findViewById(R.id.noticelist_item_content);
		TextView time = (TextView)rowView.findViewById(R.id.noticelist_item_time);
		ImageView img = (ImageView)rowView.findViewById(R.id.img);
		// An empty title hides the title view. The title is compared with equals, so a null title
		// would throw a NullPointerException.
		if(m.getTitle().equals("")){
			title.setVisibility(View.GONE);
		}else{
			title.setText(m.getTitle());
		}
		if(m.getContent().equals("")){
			content.setVisibility(View.GONE);
		}else{
			 content.setText(m.getContent());
		}
		 // The time string from TimeUtil is parsed as HTML, so any markup it returns renders as
		 // styled text.
		 time.setText(Html.fromHtml(TimeUtil.getTimeStr(m.getCreatetime(),true)));
		// Only a read flag of exactly 1 shows the read icon; every other value shows the unread
		// one.
		img.setImageResource(m.getRead() == 1 ? R.drawable.smsread :R.drawable.smsunread  );
		
		return rowView;
	}

}
