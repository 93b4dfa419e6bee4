/*
 * Renders the bottom tabs from GridViewTabInfo entries. It picks the pressed or normal icon, and
 * the selected state of the text, by comparing each position with ParentFrame.selectedTabIndex.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.action.home.ParentFrame;
import com.briravio.entity.GridViewTabInfo;

import java.util.ArrayList;

/**
 * 主界面底部 Tab，选中项显示按下状态的图标
 */
public class GridViewTabAdapter extends ItemListAdapter<GridViewTabInfo> {
	private Activity activity;

	public GridViewTabAdapter(Activity activity, ArrayList<GridViewTabInfo> itemlist) {
		super(itemlist);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.tabhost_tab, null);
		}
		GridViewTabInfo info = itemlist.get(position);
		// The static index is read at draw time, so after it changes the list must be redrawn, for
		// example through notifyDataSetChanged, before the icons follow.
		boolean selected = position == ParentFrame.selectedTabIndex;
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_tab_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tv_tab_name);
		icon.setImageResource(selected ? info.getPressedImgId() : info.getNormalImgId());
		name.setText(info.getTabName());
		name.setSelected(selected);
		return convertView;
	}
}
