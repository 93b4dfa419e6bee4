/*
 * Renders a new-deal form as one list that mixes two row kinds: items with level 1 become field
 * rows with a label, a value and a required marker, and all other items become product rows with
 * name, cost, price, count, quoted price and remark. getView stores the item at the position in
 * the shared item field and hands off to the matching builder. Each builder reuses a recycled
 * view's tagged holder when it is of the right kind and inflates a fresh layout otherwise. The two
 * int flags, set through the setters, decide whether product rows show unit cost and unit price.
 */
package com.briravio.action.deal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.R;

import java.util.List;

/**
 * 新建交易数据填充适配器
 */
public class NewDealAdapter extends BaseAdapter {

	/**
	 * Backing list is held by reference and read directly by getCount and getItem, so whoever
	 * changes it must call notifyDataSetChanged.
	 */
	private List<NewDealShowItem> itemlist;

	/**
	 * Both flags start at 0, which hides the matching product-row column; only the value 1 shows
	 * it, so 2 or -1 also hide it.
	 */
	private int isShowUnitCost;// 是否显示单位成本
	private int isShowUnitPrice;// 是否显示单位售价

	/**
	 * Current row's item, written by getView before dispatch and read by both builders, so it only
	 * means something during a single getView call.
	 */
	private NewDealShowItem item;
	private FirstViewHolder firstHolder;
	private SecondViewHolder secondHolder;

	public NewDealAdapter(List<NewDealShowItem> itemlist) {
		this.itemlist = itemlist;
	}

	public void setIsShowUnitCost(int isShowUnitCost) {
		this.isShowUnitCost = isShowUnitCost;
	}

	public void setIsShowUnitPrice(int isShowUnitPrice) {
		this.isShowUnitPrice = isShowUnitPrice;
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
		item = itemlist.get(position);
		// Level 1 selects the field-row layout; any other level, such as 0 or 2, falls through to
		// the product-row layout.
		if (item.getLevel() == 1) {
			return firstGetView(position, convertView, parent);
		} else {
			return secondGetView(position, convertView, parent);
		}
	}

	/**
	 * Builds a field row. A recycled view whose tag is a SecondViewHolder fails the cast, so that
	 * branch inflates a new field-row layout and binds a new holder instead of reusing the
	 * product-row view.
	 */
	private View firstGetView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			firstHolder = new FirstViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.new_deal_item, null);
			firstHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			firstHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			firstHolder.tvRequired = (TextView) convertView
					.findViewById(R.id.tv_required);
			firstHolder.lvPro = (ListView) convertView
					.findViewById(R.id.lv_pro);
			convertView.setTag(firstHolder);
		} else {
			try {
				firstHolder = (FirstViewHolder) convertView.getTag();
			} catch (ClassCastException e) {
				firstHolder = new FirstViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.new_deal_item, null);
				firstHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				firstHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				firstHolder.tvRequired = (TextView) convertView
						.findViewById(R.id.tv_required);
				firstHolder.lvPro = (ListView) convertView
						.findViewById(R.id.lv_pro);
				convertView.setTag(firstHolder);
			}
		}
		firstHolder.tvTitle.setText(item.getFieldtext());
		// datatype is dereferenced here, so level-1 items need a non-null datatype; an orderno
		// field shows fixed auto-generate text instead of its showtext.
		if (item.getDatatype().equals("orderno")) {
			firstHolder.tvContent.setText("自动生成 (无需操作)");
		} else {
			firstHolder.tvContent.setText(item.getShowtext());
		}
		if (item.getIsmust() == 1) {
			firstHolder.tvRequired.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the marker's space in the layout.
			firstHolder.tvRequired.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Builds a product row, with the same tag-cast fallback as firstGetView but inflating the
	 * product layout.
	 */
	private View secondGetView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			secondHolder = new SecondViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.deal_pro_item, null);
			secondHolder.llUnitCost = (LinearLayout) convertView
					.findViewById(R.id.ll_unit_cost);
			secondHolder.llUnitPrice = (LinearLayout) convertView
					.findViewById(R.id.ll_unit_price);
			secondHolder.tvProName = (TextView) convertView
					.findViewById(R.id.tv_pro_name);
			secondHolder.tvUnitCost = (TextView) convertView
					.findViewById(R.id.tv_unit_cost);
			secondHolder.tvUnitPrice = (TextView) convertView
					.findViewById(R.id.tv_unit_price);
			secondHolder.tvDealCount = (TextView) convertView
					.findViewById(R.id.tv_deal_count);
			secondHolder.tvDealPrice = (TextView) convertView
					.findViewById(R.id.tv_deal_price);
			secondHolder.tvRemark = (TextView) convertView
					.findViewById(R.id.tv_remark);
			secondHolder.ivEditableFlag = (ImageView) convertView
					.findViewById(R.id.iv_editable_flag);
			convertView.setTag(secondHolder);
		} else {
			try {
				secondHolder = (SecondViewHolder) convertView.getTag();
			} catch (ClassCastException e) {
				secondHolder = new SecondViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.deal_pro_item, null);
				secondHolder.llUnitCost = (LinearLayout) convertView
						.findViewById(R.id.ll_unit_cost);
				secondHolder.llUnitPrice = (LinearLayout) convertView
						.findViewById(R.id.ll_unit_price);
				secondHolder.tvProName = (TextView) convertView
						.findViewById(R.id.tv_pro_name);
				secondHolder.tvUnitCost = (TextView) convertView
						.findViewById(R.id.tv_unit_cost);
				secondHolder.tvUnitPrice = (TextView) convertView
						.findViewById(R.id.tv_unit_price);
				secondHolder.tvDealCount = (TextView) convertView
						.findViewById(R.id.tv_deal_count);
				secondHolder.tvDealPrice = (TextView) convertView
						.findViewById(R.id.tv_deal_price);
				secondHolder.tvRemark = (TextView) convertView
						.findViewById(R.id.tv_remark);
				secondHolder.ivEditableFlag = (ImageView) convertView
						.findViewById(R.id.iv_editable_flag);
				convertView.setTag(secondHolder);
			}
		}
		item = itemlist.get(position);
		secondHolder.tvProName.setText(item.getProductname());
		// Visibility comes from the adapter-wide flags, not from the item, so every product row
		// shows or hides cost and price together.
		if (isShowUnitCost == 1) {
			secondHolder.llUnitCost.setVisibility(View.VISIBLE);
		} else {
			secondHolder.llUnitCost.setVisibility(View.GONE);
		}
		if (isShowUnitPrice == 1) {
			secondHolder.llUnitPrice.setVisibility(View.VISIBLE);
		} else {
			secondHolder.llUnitPrice.setVisibility(View.GONE);
		}
		// Remarks that are null, empty or exactly one space are hidden; two spaces or any other
		// text is shown as is, for example " x".
		if (item.getRemark() == null || item.getRemark().length() == 0
				|| item.getRemark().equals(" ")) {
			secondHolder.tvRemark.setVisibility(View.GONE);
		} else {
			secondHolder.tvRemark.setVisibility(View.VISIBLE);
			secondHolder.tvRemark.setText(item.getRemark());
		}
		// Floats become text by concatenation, so 3 shows as "3.0" and 12.5 as "12.5", with no
		// rounding and no unit text.
		secondHolder.tvUnitCost.setText(item.getUnitcost() + "");
		secondHolder.tvUnitPrice.setText(item.getUnitprice() + "");
		secondHolder.tvDealCount.setText(item.getDealcount() + "");
		secondHolder.tvDealPrice.setText(item.getDealprice() + "");
		// The editable marker is shown on every product row, whatever the item holds.
		secondHolder.ivEditableFlag.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * 预置字段
	 */
	private class FirstViewHolder {
		TextView tvTitle;
		TextView tvContent;
		TextView tvRequired;
		ListView lvPro;
	}

	/**
	 * 产品列表
	 */
	private class SecondViewHolder {
		LinearLayout llUnitCost;
		LinearLayout llUnitPrice;
		TextView tvProName;
		TextView tvUnitCost;
		TextView tvUnitPrice;
		TextView tvDealCount;
		TextView tvDealPrice;
		TextView tvRemark;
		ImageView ivEditableFlag;// 是否可编辑标志
	}
}
