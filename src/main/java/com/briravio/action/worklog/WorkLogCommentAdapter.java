/*
 * Binds WorkLogCommentInfo items to comment_item rows with a reply and a delete button each.
 * Top-level comments (parentid 0) get a title ending in the caller's showText, replies a title
 * ending in 回复. The two click listeners are shared by all rows, and each button carries its row
 * position as tag so a listener can find its item.
 */
package com.briravio.action.worklog;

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

import java.util.List;

public class WorkLogCommentAdapter extends BaseAdapter {

	private List<WorkLogCommentInfo> itemlist;
	private WorkLogCommentInfo info;

	private String showText;// 显示在标题中的操作文字
	private View.OnClickListener delListener;// 删除或反审监听
	private View.OnClickListener relayListener;// 回复或审核监听
	private Context context;

	public WorkLogCommentAdapter(List<WorkLogCommentInfo> itemlist,
			Context context, String showText, View.OnClickListener relayListener,
			View.OnClickListener delListener) {

		this.itemlist = itemlist;
		this.context = context;
		this.relayListener = relayListener;
		this.delListener = delListener;
		this.showText = showText;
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
	public View getView(int position, View arg1, ViewGroup arg2) {

		// A fresh row is inflated on every call; the recycled view argument is ignored.
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.comment_item, null);

		info = itemlist.get(position);

		TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) rootView.findViewById(R.id.tv_content);

		if (info.getParentid() == 0) {

			String s = info.getCommentshowname()
					+ " 于 "
					+ TimeUtil.getTimeStr2(info.getCreatetime(), true) + " "
					+ showText + "：";

			// 审批标题
			tvTitle.setText(Html.fromHtml(s));
		} else {
			// Any non-zero parentid is titled as a reply, ignoring showText.
			tvTitle.setText(Html.fromHtml(info.getCommentshowname() + " 于 "
					+ TimeUtil.getTimeStr2(info.getCreatetime(), true)
					+ " 回复："));
		}

		// 审批内容
		tvContent.setText(Utils.FormatContent(info.getCommentcontent()));

		// 回复按钮
		Button btnReply = (Button) rootView.findViewById(R.id.btn_replay);
		// The position tag is the only link from a click back to itemlist, so it must match the
		// list order at click time.
		btnReply.setTag(position);
		btnReply.setOnClickListener(relayListener);

		// 删除按钮
		Button btnDel = (Button) rootView.findViewById(R.id.btn_del);
		btnDel.setTag(position);
		btnDel.setOnClickListener(delListener);

		return rootView;
	}
}
