/*
 * Renders a list of comments, one inflated row each. A comment with parentuserid 0 is shown as
 * top-level, followed by the caller's showText. Any other comment is shown as a reply to the
 * parent user's name. The body passes through Utils.FormatContent. Every row's reply and delete
 * buttons share the two listeners supplied by the owner, and each button carries its row position
 * as a tag.
 */
package com.briravio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.common.utils.TimeUtil;
import com.briravio.common.utils.Utils;
import com.briravio.entity.CommentInfo;

import java.util.List;

public class CommentAdapter extends BaseAdapter
{
	private List<CommentInfo> list = null;
	private Context context = null;
	private String showText = "";
	private View.OnClickListener relayListener;
	private View.OnClickListener delListener;
	
	/**
	 * The list is kept by reference, so the owner's changes appear after notifyDataSetChanged.
	 */
	public CommentAdapter(List<CommentInfo> list,Context context, String showText, View.OnClickListener relayListener, View.OnClickListener delListener)
	{
		this.list = list;
		this.context = context;
		this.relayListener = relayListener;
		this.delListener = delListener;
		this.showText = showText;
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
		// Every row reports id 0; buttons find their item through the position tag instead.
		return 0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2)
	{
		// A new row is inflated on each call and the recycled view is ignored, so no state carries
		// over between rows.
		View rowView = LayoutInflater.from(this.context).inflate(R.layout.comment_item, null);
		CommentInfo m = (CommentInfo) getItem(position);
		
		TextView titleView = (TextView) rowView.findViewById(R.id.tv_title);
		TextView contentView = (TextView) rowView.findViewById(R.id.tv_content);
		
		if(m.getParentuserid() == 0)
		{
			titleView.setText(Html.fromHtml(m.getCommentusername() + " 于 " + TimeUtil.getTimeStr2(m.getCreatetime(), true) + " "+this.showText+"："));
		}else{
			titleView.setText(Html.fromHtml(m.getCommentusername() + " 于 " + TimeUtil.getTimeStr2(m.getCreatetime(), true) + " 回复 " + m.getParentusername() + "："));
		}
		contentView.setText(Utils.FormatContent(m.getCommentcontent()));
		
		Button replayButton = (Button) rowView.findViewById(R.id.btn_replay);
		// The tag is the boxed position, which the shared listeners read back to find the comment
		// in the list.
		replayButton.setTag(position);
		replayButton.setOnClickListener(relayListener);
		Button delButton = (Button) rowView.findViewById(R.id.btn_del);
		delButton.setTag(position);
		delButton.setOnClickListener(delListener);
		return rowView;
	}

}
