/*
 * Adapter listing products by name in checkbox_item rows. It shows the iv_select_flag mark only
 * for products whose own isSelected() is true. The checked state lives on each Product object, so
 * callers change it there and then refresh the adapter to redraw.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.Product;
import java.util.List;

/**
 * 可选产品列表，已选的行打勾
 */
public class ProductAdapter extends ItemListAdapter<Product> {
	private Activity activity;
	private List<String> selectedIds;

	public ProductAdapter(Activity activity, List<Product> itemlist, List<String> selectedIds) {
		super(itemlist);
		this.activity = activity;
		this.selectedIds = selectedIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.checkbox_item, null);
		}
		Product info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getProductname());
		// INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether a row
		// is checked or not.
		convertView.findViewById(R.id.iv_select_flag).setVisibility(info.isSelected() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
