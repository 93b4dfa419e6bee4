/*
 * Keeps the list reference it is given, so the count and items follow that list, and uses the
 * position as the item id.
 */
package com.briravio.adapter;

import android.widget.BaseAdapter;
import java.util.List;

/**
 * 列表适配器的共同部分：数据列表、行数、行对象和行号（即位置）
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
	protected List<T> itemlist;

	protected ItemListAdapter(List<T> itemlist) {
		this.itemlist = itemlist;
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
}
