/*
 * Binds WorkLogInfo items to worklog_item rows, reusing recycled rows through a ViewHolder stored
 * as the row's tag. The action string given at construction decides the row style: "my" shows the
 * creation time and a private or submitted badge, while any other value, including null, shows who
 * submitted the log and when.
 */
package com.briravio.action.worklog;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.common.utils.TimeUtil;

import java.util.List;

public class WorkLogAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * info and holder are scratch fields overwritten on every getView call; they carry nothing
	 * between rows.
	 */
	private WorkLogInfo info;
	private ViewHolder holder;
	private String action;

	private List<WorkLogInfo> itemlist;

	public WorkLogAdapter(Activity activity, List<WorkLogInfo> itemlist,
			String action) {
		super();
		this.activity = activity;
		this.itemlist = itemlist;
		this.action = action;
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

		// A new row is inflated and its views looked up only when no recycled row is passed in; a
		// recycled row already carries its holder as tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.worklog_item, null);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);

			holder.tvCommentCount = (TextView) convertView
					.findViewById(R.id.tv_comment_count);
			holder.tvCreateTime = (TextView) convertView
					.findViewById(R.id.tv_create_time);
			holder.tvCommitState = (TextView) convertView
					.findViewById(R.id.tv_commit_state);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		info = itemlist.get(position);

		holder.tvTitle.setText(info.getTitle());
		holder.tvContent.setText(info.getLogcontent());

		// The comment count appears only for positive counts, e.g. 2 gives "批注：2"; a recycled row
		// is hidden again when the count is 0, so no stale count shows.
		if (info.getCommentcount() > 0) {
			holder.tvCommentCount.setVisibility(View.VISIBLE);
			holder.tvCommentCount.setText("批注：" + info.getCommentcount());
		} else {
			holder.tvCommentCount.setVisibility(View.GONE);
		}

		if (action != null && action.equals("my")) {// 我的日志
			holder.tvCreateTime.setText(Html.fromHtml(TimeUtil.getTimeStr(
					info.getCreatetime(), true)));

			holder.tvCommitState.setVisibility(View.VISIBLE);
			// An isprivate of 1 shows the red private badge; any other value shows the green
			// submitted badge.
			holder.tvCommitState
					.setText(Html
							.fromHtml(info.getIsprivate() == 1 ? "<font color=red>[私有]</font>"
									: "<font color=#16960E>[已提交]</font>"));
		} else {// 提交人的日志
			String s = "<font color=#0070d9>" + info.getShowname() + "</font>"
					+ " 于 " + TimeUtil.getTimeStr(info.getCommittime(), true)
					+ " 提交";

			holder.tvCreateTime.setText(Html.fromHtml(s));

			holder.tvCommitState.setVisibility(View.GONE);
		}

		holder.tvType.setText(info.getTypetext());

		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvContent;

		TextView tvCommentCount;
		TextView tvCreateTime;
		TextView tvType;
		TextView tvCommitState;
	}
}
