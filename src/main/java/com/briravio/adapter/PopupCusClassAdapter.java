/*
 * Adapter that draws customer-category items into a layout chosen by the caller; that layout must
 * hold a TextView with id tv_name. It marks as selected each row whose showid matches the current
 * showid. setShowid stores a new id and asks the list to redraw, so getView reads the new id again
 * for each visible row.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.CustomDataViewItemInfo;
import java.util.List;

/**
 * 客户分类筛选菜单，当前分类高亮
 */
public class PopupCusClassAdapter extends ItemListAdapter<CustomDataViewItemInfo> {
	private Activity activity;
	private int layout;
	private int showid;

	public PopupCusClassAdapter(Activity activity, int layout, List<CustomDataViewItemInfo> itemlist, int showid) {
		super(itemlist);
		this.activity = activity;
		this.layout = layout;
		this.showid = showid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(layout, null);
		}
		CustomDataViewItemInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getText());
		// Selection goes by item id, not by position. With showid 5, only items whose getShowid()
		// is 5 are selected, which may be none of them or several.
		convertView.setSelected(info.getShowid() == showid);
		return convertView;
	}

	/**
	 * Without the notifyDataSetChanged call, rows already drawn would keep the old highlight until
	 * they scroll out and back.
	 */
	public void setShowid(int showid) {
		this.showid = showid;
		notifyDataSetChanged();
	}
}
