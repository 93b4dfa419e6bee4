/*
 * Shows a customer's detail fields as label and value rows, formatting each value by its datatype.
 * Datetime values go through TimeUtil, file lists become an attachment count, and textarea text
 * goes through Utils.FormatContent. Anything else is rendered as HTML. A birthday of 1900-01-01 is
 * blanked, and only file rows get an arrow icon. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.briravio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.common.utils.TimeUtil;
import com.briravio.common.utils.Utils;
import com.briravio.entity.DetailItemInfo;

import java.util.ArrayList;
import java.util.List;

public class CusDetailAdapter extends BaseAdapter {

	private List<DetailItemInfo> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Scratch fields reassigned on every getView call; they hold nothing between calls.
	 */
	private DetailItemInfo info;
	private ViewHolder holder;

	public CusDetailAdapter(List<DetailItemInfo> list,Context context) {
		super();
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if ( list==null ) {
			this.list = new ArrayList<DetailItemInfo>();
		}else
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(context);
		// New views look up their children once and store them in the tag; recycled views reuse
		// those references.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.customers_detail_item,null);
			holder.tvFieldName = (TextView) convertView.findViewById(R.id.tv_field_name);
			holder.tvFieldContent = (TextView) convertView.findViewById(R.id.tv_field_content);
			holder.ivArrows = (ImageView) convertView.findViewById(R.id.iv_arrows);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		info = list.get(position);
		holder.tvFieldName.setText(info.getFieldtext());
		if (info.getDatatype().equals("datetime"))
		{
			holder.tvFieldContent.setText(Html.fromHtml(TimeUtil.getTimeStr(info.getContent(), true)));
		}else if (info.getDatatype().equals("files")) {
			// The count is the number of comma-separated entries, so "a.jpg,b.pdf" gives 2. An
			// empty string splits to one entry, but the next line shows nothing in that case.
			int filesCount = info.getContent() != null ? info.getContent().split(",").length : 0;
			holder.tvFieldContent.setText(Html.fromHtml(info.getContent()!=null&&info.getContent().length()>0?"共有附件<font color=red>("+filesCount+")</font>个":""));
		} else if( info.getDatatype().equals("textarea") || info.getDatatype().equals("textarea_edit")){
			// The formatted text is stored back into the item, so the list holds the formatted
			// content once the row has been shown.
			info.setContent(Utils.FormatContent(info.getContent()));
			holder.tvFieldContent.setText(info.getContent());
		} else {
			holder.tvFieldContent.setText(Html.fromHtml(info.getContent()));
		}
		
		//生日为1900-01-01时不显示
		if(info.getDatatype().equals("birthday") && info.getContent().indexOf("1900-01-01")!=-1)
		{
			// Checked after the datatype branches, so it overrides whatever text they set.
			holder.tvFieldContent.setText("");
		}
		
		//添加小图标
		if( info.getDatatype().equals("files") ){
			holder.ivArrows.setImageResource(R.drawable.ic_arrows);
		}else{
			// Cleared explicitly because a recycled view may still show the arrow from a files
			// row.
			holder.ivArrows.setImageDrawable(null);
		}

		return convertView;
	}

	private class  ViewHolder
	{
		TextView tvFieldName,tvFieldContent;
		ImageView ivArrows;
	}
}
