/*
 * Renders the flat row list built by DealDetailActivity in two layouts. Level-1 rows become
 * title/content pairs in deal_detail_item; rows of any other level become product cards in
 * deal_pro_item. getView stores the current row in the shared info field and then dispatches by
 * level. The two builders read info instead of taking it as a parameter, so they rely on getView
 * having set it first. productCount is set by the activity after construction and only affects the
 * product header summary. Views are recycled through view holders kept in each row view's tag.
 */
package com.briravio.action.deal;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.entity.DealDetailShowInfo;

import java.util.ArrayList;

public class DealDetailAdapter extends BaseAdapter {

	private ArrayList<DealDetailShowInfo> infolist;
	
	private Context context;
	
	private DealDetailShowInfo info;
	
	private FirstViewHolder firstHolder;
	
	private SecondViewHolder secondHolder;

	private int productCount; 
	/**
	 * A null list is replaced by an empty one, so getCount returns 0 rather than failing; a
	 * non-null list is kept by reference.
	 */
	public DealDetailAdapter(Context context,ArrayList<DealDetailShowInfo> infolist){
		this.context = context;
		if (infolist == null ) {
			this.infolist = new ArrayList<DealDetailShowInfo>();
		} else {
			this.infolist = infolist;
		}
	}
	
	/**
	 * Must be set before the list is drawn for the product header summary to appear; the default 0
	 * makes that header show its plain content instead.
	 */
	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}
	
	@Override
	public int getCount() {
		return infolist.size();
	}

	@Override
	public Object getItem(int position) {
		return infolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		info = infolist.get(position);
		return info.getLevel()==1 ? firstGetView(position, convertView, parent) : secondGetView(position,convertView,parent);
	}
	
	/**
	 * 第一级视图
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View firstGetView(int position, View convertView, ViewGroup parent){
		if (convertView == null) {
			firstHolder = new FirstViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.deal_detail_item, null);
			firstHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			firstHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			firstHolder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
			convertView.setTag(firstHolder);
		} else {
			// No view type count is declared, so ListView may pass in a recycled product view
			// here. Its tag is then a SecondViewHolder, the cast throws, and a fresh
			// deal_detail_item layout is inflated in its place.
			try {
				firstHolder = (FirstViewHolder) convertView.getTag();
			} catch (ClassCastException e) {
				firstHolder = new FirstViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.deal_detail_item, null);
				firstHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				firstHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				firstHolder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
				convertView.setTag(firstHolder);
			}
		}
		
		// These four titles show the ivSelected icon, and they are the rows onItemClick in
		// DealDetailActivity opens. Other rows use INVISIBLE, so the icon still keeps its space
		// and titles stay aligned.
		if (info.getTitle().equals("成交客户") || info.getTitle().equals("录入人") || info.getTitle().equals("所有者")
			|| info.getTitle().equals("相关文档")) {
			if (firstHolder.ivSelected != null) {
				firstHolder.ivSelected.setVisibility(View.VISIBLE);
			}

		} else {
			firstHolder.ivSelected.setVisibility(View.INVISIBLE);
		}
		
		firstHolder.tvTitle.setText(info.getTitle());
		// With productCount 3 the product header shows "已选择 3 个产品"; with 0 it falls through to the
		// plain content branch.
		if(info.getTitle().equals("成交产品") && productCount != 0){
			
			firstHolder.tvContent.setText("已选择 " +productCount+ " 个产品");
		}else if(info.getTitle().equals("相关文档")){
			// The attachment count is the number of comma-separated parts, so "x,y" gives a red
			// "(2)". Empty content displays nothing, so the 1 that split returns for "" is never
			// shown.
			int length = info.getContent() != null ? info.getContent().split(",").length : 0;
			firstHolder.tvContent.setText(Html.fromHtml(info.getContent()!= null && info.getContent().length()>0?"共有附件<font color=red>("+length+")</font>个":""));
		}else{
			// Content passes through Html.fromHtml, so markup in a field value is rendered rather
			// than shown as text.
			firstHolder.tvContent.setText(Html.fromHtml(info.getContent() != null ? info.getContent() : ""));
		}
		return convertView;
	}
	
	/**
	 * 第二级视图
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View secondGetView(int position,View convertView,ViewGroup parent){
		if (convertView == null) {
			secondHolder = new SecondViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.deal_pro_item, null);
			
			secondHolder.llUnitCost = (LinearLayout) convertView.findViewById(R.id.ll_unit_cost);
			secondHolder.llUnitPrice = (LinearLayout) convertView.findViewById(R.id.ll_unit_price);
			secondHolder.tvProName = (TextView) convertView.findViewById(R.id.tv_pro_name);
			secondHolder.tvUnitCost = (TextView) convertView.findViewById(R.id.tv_unit_cost);
			secondHolder.tvUnitPrice = (TextView) convertView.findViewById(R.id.tv_unit_price);
			secondHolder.tvDealCount = (TextView) convertView.findViewById(R.id.tv_deal_count);
			secondHolder.tvDealPrice = (TextView) convertView.findViewById(R.id.tv_deal_price);
			secondHolder.tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
			
			convertView.setTag(secondHolder);
		} else {
			try {
				// Same recovery as in firstGetView, for when the recycled view belongs to a
				// level-1 row.
				secondHolder = (SecondViewHolder) convertView.getTag();
			} catch (ClassCastException e) {
				secondHolder = new SecondViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.deal_pro_item, null);
				
				secondHolder.llUnitCost = (LinearLayout) convertView.findViewById(R.id.ll_unit_cost);
				secondHolder.llUnitPrice = (LinearLayout) convertView.findViewById(R.id.ll_unit_price);
				secondHolder.tvProName = (TextView) convertView.findViewById(R.id.tv_pro_name);
				secondHolder.tvUnitCost = (TextView) convertView.findViewById(R.id.tv_unit_cost);
				secondHolder.tvUnitPrice = (TextView) convertView.findViewById(R.id.tv_unit_price);
				secondHolder.tvDealCount = (TextView) convertView.findViewById(R.id.tv_deal_count);
				secondHolder.tvDealPrice = (TextView) convertView.findViewById(R.id.tv_deal_price);
				secondHolder.tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
				
				convertView.setTag(secondHolder);
			}
		}
		
		secondHolder.tvProName.setText(info.getProductname());
		// A flag of 1 shows the cost or price line; any other value hides it with GONE, so its
		// space collapses.
		if(info.getShowunitcost() == 1) secondHolder.llUnitCost.setVisibility(View.VISIBLE); else secondHolder.llUnitCost.setVisibility(View.GONE);
		if(info.getShowunitprice() == 1) secondHolder.llUnitPrice.setVisibility(View.VISIBLE); else secondHolder.llUnitPrice.setVisibility(View.GONE);
		// A remark of a single space counts as empty, matching the " " that EditDealActivity saves
		// for a blank remark.
		if(info.getRemark() == null || info.getRemark().length() == 0 || info.getRemark().equals(" ")){
			secondHolder.tvRemark.setVisibility(View.GONE);
		}else{
			secondHolder.tvRemark.setVisibility(View.VISIBLE);
			secondHolder.tvRemark.setText(info.getRemark());
		}
		// The float fields are shown through string concatenation, so a whole count of 2 prints as
		// "2.0".
		secondHolder.tvUnitCost.setText(info.getUnitcost()+"");
		secondHolder.tvUnitPrice.setText(info.getUnitprice()+"");
		secondHolder.tvDealCount.setText(info.getDealcount()+"");
		secondHolder.tvDealPrice.setText(info.getDealprice()+"");
		
		return convertView;
	}
	
	/**
	 * Holders cache the looked-up child views of one layout; the holder class found in a recycled
	 * view's tag shows which layout that view has.
	 */
	static class FirstViewHolder {
		TextView tvTitle;
		TextView tvContent;
		ImageView ivSelected;
	}
	
	static class SecondViewHolder {
		TextView tvProName;
		LinearLayout llUnitCost;
		TextView tvUnitCost;
		LinearLayout llUnitPrice;
		TextView tvUnitPrice;
		TextView tvDealCount;
		TextView tvDealPrice;
		TextView tvRemark;
	}
}
