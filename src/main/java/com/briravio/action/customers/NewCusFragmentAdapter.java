/*
 * Renders each FormatCusJson row as a cus_attr_item view showing the group title, the field label
 * and the displayed value. The group title appears only on level "1" rows, with its full-width
 * colon removed. The adapter keeps the list it is given, so changes the fragment makes to that
 * list appear after notifyDataSetChanged.
 */
package com.briravio.action.customers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.entity.FormatCusJson;

import java.util.ArrayList;

public class NewCusFragmentAdapter extends BaseAdapter {

	private Activity activity;

	/**
	 * curJson and mHolder are scratch fields reset on every getView call.
	 */
	private FormatCusJson curJson;
	ArrayList<FormatCusJson> mCurJsonList;

	/** view hold **/
	private ViewHolder mHolder;

	public NewCusFragmentAdapter(Activity activity,
			ArrayList<FormatCusJson> curJsonList) {
		super();
		this.activity = activity;
		this.mCurJsonList = curJsonList;
	}

	@Override
	public int getCount() {
		return mCurJsonList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mCurJsonList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		curJson = mCurJsonList.get(position);
		// New rows inflate the layout and keep their TextViews in a tag; recycled rows reuse that
		// tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.cus_attr_item, null);
			mHolder.tvFirstTitle = (TextView) convertView
					.findViewById(R.id.tv_first_title);
			mHolder.tvSecondTitle = (TextView) convertView
					.findViewById(R.id.tv_second_title);
			mHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);

			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Level "1" marks a group's first field; for example, "联系人：" is shown as "联系人".
		if (curJson.getLevel().equals("1")) {
			mHolder.tvFirstTitle.setVisibility(View.VISIBLE);
			mHolder.tvFirstTitle.setText(curJson.getFirstTitle().replace("：",
					""));
		} else {
			// Recycled views must hide the title again, or a level "2" row could show an old
			// title.
			mHolder.tvFirstTitle.setVisibility(View.GONE);
		}

		mHolder.tvSecondTitle.setText(curJson.getFieldText());
		mHolder.tvContent.setText(curJson.getShowText());

		return convertView;
	}

	/**
	 * Caches the row's three TextViews so they are found only once per inflated view.
	 */
	private static class ViewHolder {
		private TextView tvFirstTitle;
		private TextView tvSecondTitle;
		private TextView tvContent;
	}

}
