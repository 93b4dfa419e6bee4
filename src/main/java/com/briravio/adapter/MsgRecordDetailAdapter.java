/*
 * Shows a chat message history, drawing messages sent by the logged-in user with the right-hand
 * layout and all others with the left-hand one. getView picks the message in reverse list order
 * and stores it in the shared info field. It then hands off to LeftView or RightView, which read
 * that field, so the field must be set before either is called. Both row types come from one
 * recycled pool, so each builder recovers when it is handed a row of the other type.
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
import com.briravio.entity.MsgRecordDetailInfo;
import com.briravio.manager.UserManage;

import java.util.LinkedList;

public class MsgRecordDetailAdapter extends BaseAdapter {
	private LinkedList<MsgRecordDetailInfo> list;
	/**
	 * Message being bound. getView writes it, and LeftView or RightView reads it during the same
	 * call.
	 */
	private MsgRecordDetailInfo info;
	private LayoutInflater mInflater;
	private LeftViewHolder leftHolder;
	private RightViewHolder rightHolder;

	public MsgRecordDetailAdapter(Context context,
			LinkedList<MsgRecordDetailInfo> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		// Positions count from the end of the list. With 5 messages, position 0 shows index 4 and
		// position 4 shows index 0.
		info = list.get(list.size() - 1 - position);
		boolean isComMsg = true;
		// A message goes to the right only when its sender id equals the logged-in user's id;
		// every other sender goes to the left.
		if (info.getFromuserid() == UserManage.getUserLoginInfo().getUserid()) {
			isComMsg = false;
		}
		return isComMsg ? LeftView(position, convertView, parent) : RightView(
				position, convertView, parent);
	}

	private View LeftView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.chatting_item_msg_text_left, null);
			leftHolder = new LeftViewHolder();
			leftHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			leftHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			leftHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			convertView.setTag(leftHolder);
		} else {
			// A recycled row may have been built by RightView, with a RightViewHolder tag. The
			// cast then throws ClassCastException, and a fresh left row is inflated and tagged
			// instead.
			try {
				leftHolder = (LeftViewHolder) convertView.getTag();
			} catch (ClassCastException e) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
				leftHolder = new LeftViewHolder();
				leftHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				leftHolder.tvUserName = (TextView) convertView
						.findViewById(R.id.tv_username);
				leftHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				convertView.setTag(leftHolder);
			}

		}
		
		leftHolder.tvSendTime.setText(Html.fromHtml(TimeUtil.getTimeStr(info.getCreatetime(),true)));
		String tempName="";
		// The real name is shown when it is non-empty, otherwise the user name. Calling length on
		// a null real name would throw.
		if(info.getFromrealname().length()!=0){
			tempName=info.getFromrealname();
		}else {
			tempName=info.getFromusername();
		}
		
		leftHolder.tvUserName.setText(tempName);
		leftHolder.tvContent.setText(info.getMessagecontent());
		return convertView;
	}

	private View RightView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.chatting_item_msg_text_right, null);
			rightHolder = new RightViewHolder();
			rightHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			rightHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			rightHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			convertView.setTag(rightHolder);
		} else {
			// This mirrors the recovery in LeftView: a recycled left row fails the cast and is
			// replaced by a newly inflated right row.
			try {
				rightHolder = (RightViewHolder) convertView.getTag();
			} catch (ClassCastException e) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
				rightHolder = new RightViewHolder();
				rightHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				rightHolder.tvUserName = (TextView) convertView
						.findViewById(R.id.tv_username);
				rightHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				convertView.setTag(rightHolder);
			}

		}
		rightHolder.tvSendTime.setText(Html.fromHtml(TimeUtil.getTimeStr(info.getCreatetime(),true)));
		String tempName="";
		if(info.getFromrealname().length()!=0){
			tempName=info.getFromrealname();
		}else {
			tempName=info.getFromusername();
		}
		rightHolder.tvUserName.setText(tempName);
		rightHolder.tvContent.setText(info.getMessagecontent());
		return convertView;
	}

	static class LeftViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
	}

	static class RightViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
	}
}
