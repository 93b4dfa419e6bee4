/*
 * Lists the executors of a pending task, each row showing a name, a state text from WaitTaskManage
 * and a state icon with an optional arrow. A new row is inflated on every getView call, so the
 * icon and arrow start from the layout defaults each time.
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
import com.briravio.entity.WaitTaskExcuteUserListItemInfo;
import com.briravio.manager.WaitTaskManage;

import java.util.List;

public class WaitTaskExecuteUserListAdapter extends BaseAdapter {

	private List<WaitTaskExcuteUserListItemInfo> list = null;
	private Context context = null;
	private int defaultValue;

	public WaitTaskExecuteUserListAdapter(
			List<WaitTaskExcuteUserListItemInfo> list, Context context) {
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
		View rowView = LayoutInflater.from(this.context).inflate(
				R.layout.waittask_executeuserlist_item, null);
		WaitTaskExcuteUserListItemInfo model = (WaitTaskExcuteUserListItemInfo) getItem(position);
		TextView text = ((TextView) rowView
				.findViewById(R.id.textview_text));
		text.setText(model.getText());

		TextView stateText = ((TextView) rowView
				.findViewById(R.id.textview_statetext));
		// The state text is obtained for the row's state id and parsed as HTML before display.
		stateText.setText(Html.fromHtml(WaitTaskManage.getStateText(
				model.getStateid(), true)));

		ImageView stateIco = (ImageView) rowView
				.findViewById(R.id.item_left_stateico);
		ImageView jiantouIco = (ImageView) rowView
				.findViewById(R.id.item_right_jiantou);
		// States 1, 2 and 3 keep the arrow from the layout, while state 0 and any unknown state
		// hide it. An unknown state also keeps the layout's default icon, since no background is
		// set for it.
		switch (model.getStateid()) {
		case 0:
			// 未处理
			stateIco.setBackgroundResource(R.drawable.ic_ongoing);
			jiantouIco.setVisibility(View.GONE);
			break;
		case 1:
			// 删除
			stateIco.setBackgroundResource(R.drawable.ic_delete_normal);
			break;
		case 2:
			// 已处理未完成
			stateIco.setBackgroundResource(R.drawable.ic_unfinished);
			break;
		case 3:
			// 已完成
			stateIco.setBackgroundResource(R.drawable.checkbox_checked);
			break;

		default:
			jiantouIco.setVisibility(View.GONE);
			break;
		}
		return rowView;
	}

}
