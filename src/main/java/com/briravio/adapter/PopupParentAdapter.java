package com.briravio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.MyCusMenuItem;
import java.util.List;

/**
 * 指定分类筛选菜单的第一级，选中项高亮
 */
public class PopupParentAdapter extends BaseAdapter {
	private Context context;
	private List<MyCusMenuItem> itemlist;
	private int selection;

	public PopupParentAdapter(Context context, List<MyCusMenuItem> itemlist, int selection) {
		this.context = context;
		this.itemlist = itemlist;
		this.selection = selection;
	}

	@Override
	public int getCount() {
		return itemlist.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_first_item, null);
		}
		MyCusMenuItem info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getFieldtext());
		convertView.setSelected(position == selection);
		return convertView;
	}

	public void setSelection(int selection) {
		this.selection = selection;
		notifyDataSetChanged();
	}
}
