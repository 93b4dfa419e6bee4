/*
 * Lists tasks the user created, each row showing creation time, execution time, executor and
 * content. Every getView call inflates a new row without using convertView. The three labelled
 * fields are built as HTML so that each label prefix is drawn in gray (#999999) ahead of its
 * value.
 */
package com.briravio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.common.utils.TimeUtil;
import com.briravio.entity.MyCreateTaskItemInfo;

import java.util.List;

public class MyCreateTaskAdapter extends BaseAdapter {
	private List<MyCreateTaskItemInfo> list = null;
	private Context context = null;
	public MyCreateTaskAdapter( List<MyCreateTaskItemInfo> list,Context context ){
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
		// Every row reports id 0, so only the position tells rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = LayoutInflater.from(this.context).inflate(R.layout.mycreate_gtasks_item, null);
		MyCreateTaskItemInfo  m = (MyCreateTaskItemInfo)getItem(position);
		TextView  createtimeView = ((TextView)rowView.findViewById(R.id.mycreateitem_createtime));
		// The label and the TimeUtil text are joined first and then parsed as HTML together, so
		// any markup in the value renders as well.
		createtimeView.setText(Html.fromHtml("<font color=#999999>创建时间：</font>"+TimeUtil.getTimeStr(m.getCreatetime(),true)));
		
		TextView  executedateView = ((TextView)rowView.findViewById(R.id.mycreateitem_executedatetitle));
		executedateView.setText(Html.fromHtml("<font color=#999999>执行时间：</font>"+m.getExecutedatetitle()));

		TextView  executemanView = ((TextView)rowView.findViewById(R.id.mycreateitem_executemantitle));
		executemanView.setText(Html.fromHtml("<font color=#999999>执行人：</font>"+m.getExecutemantitle()));
		
		TextView  contentView = ((TextView)rowView.findViewById(R.id.mycreateitem_content));
		// Content is set as plain text, unlike the three labelled fields above.
		contentView.setText(m.getContent());
		return rowView;
		
	}

}
