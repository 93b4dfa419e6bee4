/*
 * Binds each pending-task record in the supplied list to a row of the gtasks_item layout for a
 * list view. getView reuses a recycled row through its ViewHolder tag, or inflates a new row. It
 * then fills the state icon, the HTML time and title, an optional customer or complaint line, the
 * task text, an optional creator line and the state text. The login user passed to the constructor
 * decides whether the creator line appears.
 */
package com.briravio.action.gtasks;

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
import com.briravio.entity.UserLoginInfo;
import com.briravio.entity.WaitTaskListItemInfo;
import com.briravio.manager.CustomersManager;
import com.briravio.manager.UserManage;
import com.briravio.manager.WaitTaskManage;

import java.util.List;

/**
 * 代办任务
 */
public class GtasksAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing data: getCount and getItem read it directly, so the caller's list must not be null,
	 * and changes to it appear only after a data-set change notification.
	 */
	private List<WaitTaskListItemInfo> itemlist; // 用于保存bean,也就是保存数据模型的值
	/**
	 * holder and info are shared fields reset at the start of every getView call, so they only
	 * describe the row currently being bound.
	 */
	private ViewHolder holder; // 列表项中的控件
	private WaitTaskListItemInfo info; // 当前列表项的数据
	private UserLoginInfo userModel;

	public GtasksAdapter(List<WaitTaskListItemInfo> list, Context context,
			UserLoginInfo userModel) {
		this.itemlist = list;
		this.context = context;
		this.userModel = userModel;
	}

	@Override
	public int getCount() {
		return this.itemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return itemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the list order rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paren) {
		// A row is inflated only when no view is recycled; its child views are looked up once and
		// cached in the tag so reuse skips findViewById.
		if (convertView == null) { // 如果外界传进来的converView不存在时
			this.holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gtasks_item, null);
			this.holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.waittasklist_icon);
			this.holder.tvTimeTitle = (TextView) convertView
					.findViewById(R.id.waittasklist_item_timetitle);
			this.holder.tvTaskType = (TextView) convertView
					.findViewById(R.id.waittasklist_item_tasktype);
			this.holder.tvExplain = (TextView) convertView
					.findViewById(R.id.waittasklist_item_explain);
			this.holder.tvCreateMan = (TextView) convertView
					.findViewById(R.id.waittasklist_item_createman);
			this.holder.tvStateText = (TextView) convertView
					.findViewById(R.id.waittasklist_item_statetext);
			convertView.setTag(this.holder); // 以Tag到列表项中
		} else {
			this.holder = (ViewHolder) convertView.getTag();
		}

		this.info = this.itemlist.get(position);

		// States 0 to 3 each pick an icon; any other value leaves whatever background the reused
		// row already had.
		switch (this.info.getStateid()) {
		case 0: // 执行中
			this.holder.ivIcon
					.setBackgroundResource(R.drawable.ic_ongoing);
			break;

		case 1: // 已取消
			this.holder.ivIcon
					.setBackgroundResource(R.drawable.ic_delete_normal);
			break;

		case 2: // 未完成
			this.holder.ivIcon
					.setBackgroundResource(R.drawable.ic_unfinished);
			break;
		case 3: // 已完成
			this.holder.ivIcon
					.setBackgroundResource(R.drawable.checkbox_checked);
			break;
		}

		// 时间+标题
		this.holder.tvTimeTitle.setText(Html.fromHtml(this.info.getTimetitle()));

		// 关联客户 或者 投诉处理
		if (this.info.getTasktype() == 1 || this.info.getTasktype() == 4) {
			holder.tvTaskType.setVisibility(View.VISIBLE);
			// Type 1 keeps the customer-contact prefix and type 4 swaps in the complaint prefix;
			// the customer name markup is appended and the whole string parsed as HTML.
			String str = "<font color=#999999>联系客户：</font>";
			if (this.info.getTasktype() == 4) {
				str = "<font color=#999999>投诉处理：</font>";
			}
			holder.tvTaskType.setText(Html.fromHtml(str += CustomersManager
					.getWriteCusName(this.info.getObjid(),
							this.info.getObjname(), this.info.getObjid2(),
							this.info.getObjname2())));
		} else {
			// Other task types hide the line so a recycled row does not show stale text.
			holder.tvTaskType.setVisibility(View.GONE);
		}

		// 任务类容
		this.holder.tvExplain.setText(Utils.FormatContent(this.info
				.getTasktitle()));

		// 来源信息
		if (this.info.getUserid() != userModel.getUserid()) {// 不是登录用户创建
			// Reached only when the task's user id differs from the login user's; otherwise the
			// creator line is hidden.
			holder.tvCreateMan.setVisibility(View.VISIBLE);
			holder.tvCreateMan.setText(Html.fromHtml("任务由 "
					+ UserManage.getWriteUserName(this.info.getUsername(),
							this.info.getRealname()) + " 于 "
					+ TimeUtil.getTimeStr(this.info.getCreatetime(), true)
					+ " 创建"));
		} else {
			holder.tvCreateMan.setVisibility(View.GONE);
		}

		// 完成状态
		this.holder.tvStateText.setText(Html.fromHtml(WaitTaskManage
				.getStateText(this.info.getStateid(), true)));
		return convertView;
	}

	class ViewHolder {
		public ImageView ivIcon;
		public TextView tvTimeTitle;
		public TextView tvTaskType;
		public TextView tvExplain;
		public TextView tvCreateMan;
		public TextView tvStateText;
	}
}
