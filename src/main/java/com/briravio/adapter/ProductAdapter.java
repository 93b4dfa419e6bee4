package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.Product;
import java.util.List;

/**
 * 可选产品列表，已选的行打勾
 */
public class ProductAdapter extends BaseAdapter {
	private Activity activity;
	private List<Product> itemlist;
	private List<String> selectedIds;

	public ProductAdapter(Activity activity, List<Product> itemlist, List<String> selectedIds) {
		this.activity = activity;
		this.itemlist = itemlist;
		this.selectedIds = selectedIds;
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.checkbox_item, null);
		}
		Product info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getProductname());
		convertView.findViewById(R.id.iv_select_flag).setVisibility(info.isSelected() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
