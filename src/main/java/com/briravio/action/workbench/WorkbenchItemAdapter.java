/*
 * Binds each WorkbenchInfo to a grid cell showing its icon, its label and a message-count badge.
 * Cells are recycled through a ViewHolder kept in the view's tag, so id lookups happen only when a
 * cell is first inflated. A null list makes getCount start ParentFrame with CLEAR_TOP and report
 * zero cells.
 */
package com.briravio.action.workbench;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.action.home.ParentFrame;
import com.briravio.entity.WorkbenchInfo;

import java.util.List;

public class WorkbenchItemAdapter extends BaseAdapter
{
	
	private List<WorkbenchInfo> itemlist;
	/**
	 * Scratch fields rewritten on every getView call. They hold only the most recently bound entry
	 * and holder.
	 */
	private WorkbenchInfo i;
	private ViewHolder mHolder;
	
	private Activity mActivity;
	
	public WorkbenchItemAdapter(Activity mActivity,
								List<WorkbenchInfo> itemlist)
	{
		this.mActivity = mActivity;
		this.itemlist = itemlist;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (itemlist == null){
			Intent i = new Intent(mActivity, ParentFrame.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(i);
		}else{
			count = itemlist.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return itemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//填满item
	@Override
	public View getView(int position, View convertView, ViewGroup arg2)
	{
		// A new cell is inflated and its four child views cached in a fresh holder. A recycled
		// cell takes its holder back from the tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.workbench_item,
					null);
			mHolder.rlParent = (RelativeLayout) convertView
					.findViewById(R.id.rl_parent);
			mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tvMsgNum = (TextView) convertView
					.findViewById(R.id.tv_msg_num);
			convertView.setTag(mHolder);// 通过此方法标识这个view
		} else {
			mHolder = (ViewHolder) convertView.getTag();// 获取指定的View
		}
		//背景色填充
		i = itemlist.get(position);
		// A label of exactly one space marks a filler cell. It gets a plain white background
		// instead of the list_item_selector drawable.
		if (i.getText().equals(" ")) {
			mHolder.rlParent.setBackgroundColor(0xFFFFFFFF);
		} else {
			mHolder.rlParent.setBackgroundResource(R.drawable.list_item_selector);
		}
		//提醒内容填充
		mHolder.ivIcon.setImageResource(i.getImg());
		mHolder.tvName.setText(i.getText());
		// The badge shows only a non-zero count; for example, 3 displays "3". Zero hides it with
		// GONE, so it takes no space.
		if (i.getMsg() != 0)
		{
			mHolder.tvMsgNum.setText(i.getMsg() + "");
			mHolder.tvMsgNum.setVisibility(View.VISIBLE);
		}
		else
		{
			mHolder.tvMsgNum.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder
	{
		RelativeLayout rlParent;
		ImageView ivIcon;
		TextView tvName;
		TextView tvMsgNum;
	}
	

}
