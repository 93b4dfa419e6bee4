/*
 * Shows deal product rows with name, unit cost, unit price, deal count, deal price and an optional
 * remark. Recycled rows are reused through a ViewHolder kept as the row's tag. Two integer flags
 * given at construction decide, for every row, whether the unit cost and unit price blocks appear.
 */
package com.briravio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.entity.DealProductListItemInfo;

import java.util.ArrayList;

public class DealProAdapter extends BaseAdapter {
	private DealProductListItemInfo info;
	private ArrayList<DealProductListItemInfo> itemlist;
	private Context context;
	/**
	 * Holder of the row being bound. It is reassigned on each getView call, so it only has meaning
	 * during that call.
	 */
	private ViewHolder holder;
	/**
	 * A value of 1 shows the unit cost block on every row; any other value hides it, and the same
	 * rule holds for isShowUnitPrice.
	 */
	private int isShowUnitCost;
	private int isShowUnitPrice;

	public DealProAdapter(Context context, int isShowUnitCost,
			int isShowUnitPrice, ArrayList<DealProductListItemInfo> itemlist) {
		super();
		this.context = context;
		this.isShowUnitCost = isShowUnitCost;
		this.isShowUnitPrice = isShowUnitPrice;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its child views are cached in a new holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.deal_pro_item, null);
			holder.llUnitCost = (LinearLayout) convertView
					.findViewById(R.id.ll_unit_cost);
			holder.llUnitPrice = (LinearLayout) convertView
					.findViewById(R.id.ll_unit_price);
			holder.tvProName = (TextView) convertView
					.findViewById(R.id.tv_pro_name);
			holder.tvUnitCost = (TextView) convertView
					.findViewById(R.id.tv_unit_cost);
			holder.tvUnitPrice = (TextView) convertView
					.findViewById(R.id.tv_unit_price);
			holder.tvDealCount = (TextView) convertView
					.findViewById(R.id.tv_deal_count);
			holder.tvDealPrice = (TextView) convertView
					.findViewById(R.id.tv_deal_price);
			holder.tvRemark = (TextView) convertView
					.findViewById(R.id.tv_remark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		info = itemlist.get(position);
		holder.tvProName.setText(info.getProductname());

		// Visibility is set in both branches because a recycled row still carries the state of the
		// item it showed before.
		if (isShowUnitCost == 1) {
			holder.llUnitCost.setVisibility(View.VISIBLE);
		} else {
			holder.llUnitCost.setVisibility(View.GONE);
		}

		if (isShowUnitPrice == 1) {
			holder.llUnitPrice.setVisibility(View.VISIBLE);
		} else {
			holder.llUnitPrice.setVisibility(View.GONE);
		}

		// A remark that is null, empty or exactly one space counts as missing and hides the view.
		// Null is tested first, so the later calls never run on null.
		if (info.getRemark() == null || info.getRemark().length() == 0
				|| info.getRemark().equals(" ")) {
			holder.tvRemark.setVisibility(View.GONE);
		} else {
			holder.tvRemark.setVisibility(View.VISIBLE);
			holder.tvRemark.setText(info.getRemark());
		}
		// Concatenating with an empty string turns each value into a String, so it is shown as
		// literal text whatever its numeric type.
		holder.tvUnitCost.setText("" + info.getUnitcost());
		holder.tvUnitPrice.setText("" + info.getUnitprice());
		holder.tvDealCount.setText("" + info.getDealcount());
		holder.tvDealPrice.setText("" + info.getDealprice());

		return convertView;
	}

	class ViewHolder {
		TextView tvProName;
		TextView tvUnitCost;
		TextView tvUnitPrice;
		TextView tvDealCount;
		TextView tvDealPrice;
		LinearLayout llUnitCost;
		LinearLayout llUnitPrice;
		TextView tvRemark;
	}

}
