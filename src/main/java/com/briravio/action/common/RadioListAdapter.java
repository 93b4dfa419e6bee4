/*
 * Binds each RadioListModel to an edit_list_item row, showing its text and a selected flag only on
 * the row whose value equals the defaultValue given at construction. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.briravio.action.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.R;

import java.util.List;

public class RadioListAdapter extends BaseAdapter {
	private Context mContext;
	private List<RadioListModel> mItemList;
	private RadioListModel model;
	/**
	 * Scratch holder reassigned on every getView call and not kept between rows.
	 */
	private ViewHolder mHolder;
	private String defaultValue;

	public RadioListAdapter(Context context, List<RadioListModel> itemList, String defaultValue) {
		mContext = context;
		mItemList = itemList;
		this.defaultValue = defaultValue;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) { 
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.edit_list_item, null);
			mHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			mHolder.ivSelectedFlag = (ImageView) convertView.findViewById(R.id.iv_select_flag);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		model = mItemList.get(position);
		mHolder.tvContent.setText(model.getText());
		// equals against a null defaultValue is false, so with no default every flag is GONE;
		// setting GONE explicitly also clears a flag left visible on a recycled row.
		if(model.getValue().equals(defaultValue)){
			mHolder.ivSelectedFlag.setVisibility(View.VISIBLE);
		}else{
			mHolder.ivSelectedFlag.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		TextView tvContent;
		ImageView ivSelectedFlag;
	}
}
