/*
 * Binds a list of ContactsStaffInfo records to sorted-list rows, each showing a name, a group/role
 * line and, when a mobile number exists, call and SMS buttons. getView reuses row views through
 * ViewHolder tags. It uses the SectionIndexer pair getSectionForPosition and getPositionForSection
 * to show the letter header only on the first row of each first-character group. The OnClick
 * listener reads the number again at tap time, validates it and hands it to PhoneUtils. The fields
 * holder and info are shared by getView and the listeners, and updateListView swaps the whole
 * backing list.
 */
package com.briravio.action.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.common.MessageBox;
import com.briravio.common.utils.CheckUtils;
import com.briravio.common.utils.PhoneUtils;
import com.briravio.common.utils.TxtUtils;

import java.util.List;

public class ContactsStaffAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<ContactsStaffInfo> itemlist;
	/**
	 * Row currently being bound; reassigned on every getView call, so it is only meaningful during
	 * that call.
	 */
	private ViewHolder holder;
	/**
	 * Item last read by getView or by a button click; each of them overwrites it before reading
	 * it.
	 */
	private ContactsStaffInfo info;

	public ContactsStaffAdapter(Context context,
			List<ContactsStaffInfo> itemlist) {
		this.mContext = context;
		this.itemlist = itemlist;
	}

	/**
	 * Replaces the list reference rather than its contents and redraws; later clicks look up
	 * positions in the new list.
	 */
	public void updateListView(List<ContactsStaffInfo> list) {
		this.itemlist = list;
		notifyDataSetChanged();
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
		// Ids are plain positions, so they change whenever the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and keeps its child views in a ViewHolder tag; a
		// recycled row reads them back instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_sort_listview, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvLetter = (TextView) convertView
					.findViewById(R.id.tv_letter);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
			holder.ibtnPhone = (ImageButton) convertView
					.findViewById(R.id.ibtn_phone);
			holder.ibtnSMS = (ImageButton) convertView
					.findViewById(R.id.ibtn_sms);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		info = itemlist.get(position);
		// Example: for oneabc values A, A, B, position 0 gives section 65 whose first index is 0,
		// so the header shows; position 1 also maps to 0 and hides it; position 2 gives 66 at
		// index 2 and shows B. Headers are right only when items with the same first character are
		// adjacent.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(info.getOneabc());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(TxtUtils.getName(info.getRealname(),
				info.getUsername()));// 设置名字
		// 设置组名、职位名
		if (info.getGroupname().length() == 0
				&& info.getRolename().length() == 0) {
			// Group and role names must be non-null, since length() is called unchecked. Both
			// empty clears the text, which a recycled row needs; one empty shows the other alone;
			// both present are joined, e.g. Sales and Manager give Sales | Manager.
			holder.tvInfo.setText("");
		} else if (info.getGroupname().length() == 0
				|| info.getRolename().length() == 0) {
			if (info.getGroupname().length() != 0) {
				holder.tvInfo.setText(info.getGroupname());
			} else {
				holder.tvInfo.setText(info.getRolename());
			}
		} else {
			holder.tvInfo.setText(info.getGroupname() + " | "
					+ info.getRolename());
		}
		// 设置电话按钮、短信按钮事件
		if (info.getMobilephone() != null && info.getMobilephone().length() > 0) {
			// Listeners are rebound on every bind because a recycled row may have served another
			// position; rows without a number hide both buttons.
			holder.ibtnPhone.setVisibility(View.VISIBLE);
			holder.ibtnSMS.setVisibility(View.VISIBLE);
			holder.ibtnPhone.setOnClickListener(new OnClick(position));
			holder.ibtnSMS.setOnClickListener(new OnClick(position));
		} else {
			holder.ibtnPhone.setVisibility(View.GONE);
			holder.ibtnSMS.setVisibility(View.GONE);
		}
		return convertView;
	}

	static final class ViewHolder {
		ImageView ivIcon;
		TextView tvLetter;
		TextView tvTitle;
		TextView tvInfo;
		ImageButton ibtnPhone;
		ImageButton ibtnSMS;
	}

	private class OnClick implements android.view.View.OnClickListener {
		/**
		 * Position captured at bind time; the item is looked up again in itemlist when the button
		 * is tapped.
		 */
		private int selection;

		public OnClick(int position) {
			this.selection = position;
		}

		@Override
		public void onClick(View v) {
			info = itemlist.get(selection);
			String phoneNum = info.getMobilephone();
			// Both buttons share this listener, so the view id picks the action; each path rejects
			// an empty number, then one CheckUtils.isMobilePhone refuses, before calling
			// PhoneUtils.
			switch (v.getId()) {
			// 电话按钮
			case R.id.ibtn_phone:
				if (phoneNum.length() == 0) {
					MessageBox.ShowToast("手机号码为空！");
				} else {
					if (CheckUtils.isMobilePhone(phoneNum)) {
						PhoneUtils.CallPhone(mContext, phoneNum);
					} else {
						MessageBox.ShowToast("手机号码格式不正确！");
					}
				}
				break;
			// 短信按钮
			case R.id.ibtn_sms:
				if (phoneNum.length() == 0) {
					MessageBox.ShowToast("手机号码为空！");
				} else {
					if (CheckUtils.isMobilePhone(phoneNum)) {
						PhoneUtils.SendSMS(mContext, phoneNum);
					} else {
						MessageBox.ShowToast("手机号码格式不正确！");
					}
				}
				break;
			}
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the first character of oneabc, e.g. "B" gives 66; an
		// empty oneabc throws here.
		int intSec = itemlist.get(position).getOneabc().charAt(0);
		return intSec;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first item whose upper-cased first character equals the section
		// code, returning -1 when none does; it runs on every getView call.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = itemlist.get(i).getOneabc();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private String getAlpha(String str) {
		// The trimmed string must hold at least one character; its upper-cased first letter is
		// returned when it is A to Z, e.g. "zhang" gives "Z", and anything else gives "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
}
