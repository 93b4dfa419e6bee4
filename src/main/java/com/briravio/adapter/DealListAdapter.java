/*
 * Renders deal records as two HTML text blocks per row. The title is the deal time, with the
 * writer's name in 【】 in front when the record belongs to someone other than the logged-in user.
 * The subtitle lists the customer, then amount, cost and profit as allowed by the record's show
 * flags. The deal count, products and time title follow. getTimeTips is a separate helper that
 * turns an end date into due or overdue text.
 */
package com.briravio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.common.utils.TimeUtil;
import com.briravio.entity.DealListItemInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.manager.CustomersManager;
import com.briravio.manager.UserManage;

import java.util.ArrayList;
import java.util.Date;

public class DealListAdapter extends BaseAdapter
{
	private ArrayList<DealListItemInfo> list = null;
	private Context context = null;

	/**
	 * Its user id is compared with each record's to decide whether the writer's name is shown.
	 */
	private UserLoginInfo userModel;
	
	public DealListAdapter(ArrayList<DealListItemInfo> list, Context context, UserLoginInfo userModel)
	{
		this.list = list;
		this.context = context;
		this.userModel = userModel;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2)
	{
		// Inflated fresh on every call, ignoring the recycled view.
		View rowView = LayoutInflater.from(this.context).inflate(R.layout.deal_activity_item, null);
		DealListItemInfo m = (DealListItemInfo) getItem(position);

		TextView titleView = (TextView) rowView.findViewById(R.id.title);
		String title = TimeUtil.getTimeStr2(m.getDealtime(), true);
		if (m.getUserid() != userModel.getUserid())
		{
			title = "【"+UserManage.getWriteUserName(m.getUsername(), m.getRealname())+"】"+title;
		}
		titleView.setText(Html.fromHtml(title));

		TextView futitleView = (TextView) rowView.findViewById(R.id.futitle);
		//客户
		String futitle = "<font color=#999999>客户：</font>"+CustomersManager.getWriteCusName(m.getCusid(), m.getCusname(), m.getLinkmanid(), m.getLinkmanname())+"<br>";
			// A flag counts as on only when it equals 1. The seven branches cover every
			// combination with at least one flag on; with all three off, no amount line is added.
			// For example, amount 1, cost 0, profit 1 gives "成交金额：X  (利润：Y)". When the amount is
			// hidden, cost and profit each get their own grey label.
			if (m.getShow_dealamount() == 1 && m.getShow_cost() == 1 && m.getShow_profit() == 1)
			{//成交金额 成本 利润
				futitle += "<font color=#999999>成交金额："+"</font>"+m.getDealamount()+"  (成本："+m.getCost()+"   利润："+m.getProfit()+")<br>";
			}
			else if (m.getShow_dealamount() == 1 && m.getShow_cost() == 1 && m.getShow_profit() != 1)
			{//成交金额 成本
				futitle += "<font color=#999999>成交金额："+"</font>"+m.getDealamount()+"  (成本："+m.getCost()+")<br>";
			}
			else if (m.getShow_dealamount() == 1 && m.getShow_cost() != 1 && m.getShow_profit() == 1)
			{//成交金额  利润
				futitle += "<font color=#999999>成交金额："+"</font>"+m.getDealamount()+"  (利润："+m.getProfit()+")<br>";
			}
			else if (m.getShow_dealamount() == 1 && m.getShow_cost() != 1 && m.getShow_profit() != 1)
			{//成交金额
				futitle += "<font color=#999999>成交金额："+"</font>"+m.getDealamount()+"<br>";
			}
			else if (m.getShow_dealamount() != 1 && m.getShow_cost() == 1 && m.getShow_profit() == 1)
			{//成本 利润
				futitle += "<font color=#999999>成本："+"</font>"+m.getCost()+"    "+"<font color=#999999>利润："+"</font>"+m.getProfit()+"<br>";
			}
			else if (m.getShow_dealamount() != 1 && m.getShow_cost() == 1 && m.getShow_profit() != 1)
			{//成本
				futitle += "<font color=#999999>成本："+"</font>"+m.getCost()+"<br>";
			}
			else if (m.getShow_dealamount() != 1 && m.getShow_cost() != 1 && m.getShow_profit() == 1)
			{//利润
				futitle += "<font color=#999999>利润："+"</font>"+m.getProfit()+"<br>";
			}
		// The count line depends only on its own flag, independent of the amount branches.
		if (m.getShow_dealcount() == 1)
		{
			futitle += "<font color=#999999>成交数量："+"</font>"+m.getDealcount()+"<br>";
		}
		
		// The product text must be non-null here; an empty string skips the product line.
		if( !m.getProducttext().equals("") )
			futitle +="<font color=#999999>成交产品："+"</font>"+m.getProducttext()+"<br>";
		
		// Appended last with no label or break, so it ends the block.
		futitle += m.getTimetitle();
		futitleView.setText(Html.fromHtml(futitle));

		return rowView;
	}

	/**
	 * Date.getYear counts from 1900, so adding 1900 gives the calendar year. A year of 1900 means
	 * no date and yields an empty string. Otherwise the day difference from now picks the text: 0
	 * gives the due-today tag in red, a negative value such as -3 gives "[已过期3天]" in blue, and a
	 * positive value such as 5 gives a red 5 followed by the days-until-due text.
	 */
	public String getTimeTips(String endTime){
		String text = "";
		if(TimeUtil.ConvertToDate(endTime).getYear() + 1900 == 1900){
			text = "";
		}else{
			int day = TimeUtil.getDateDiff_Day(new Date(), TimeUtil.ConvertToDate(endTime));
			if(day==0){
				text = "<font color=red>[今日到期]</font>";
			}else if(day < 0){
				text = "<font color=blue>[已过期"+Math.abs(day)+"天]</font>";
			}else{
				text = "[<font color=red>"+day+"</font><font color=#999999>天后到期]</font>";
			}
		}

		return text;
	}
}
