/*
 * A list adapter shows contact departments as rows, each with an icon and a group name. It places
 * a letter header above the first row of each initial-letter group. The section methods map a row
 * to the character code of its oneabc value and back again, and getView uses that pair to decide
 * where headers go. The list is expected to arrive already ordered by initial, because headers
 * appear only where a group begins.
 */
package com.briravio.action.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.briravio.R;

import java.util.List;

/**
 * 客户联系人部门适配器
 */
public class ContactsDepartmentsAdapter extends BaseAdapter implements
		SectionIndexer {
	private List<ContactsDepartmentsInfo> itemlist;// 客户联系人部门数据
	private Context mContext;// 上下文

	/**
	 * One holder field is reused for every getView call. It always points at the row currently
	 * being bound.
	 */
	private ViewHolder holder;
	private ContactsDepartmentsInfo info;

	/**
	 * 初始化
	 * 
	 * @param mContext
	 *            上下文
	 * @param itemlist
	 *            客户联系人部门数据
	 */
	public ContactsDepartmentsAdapter(Context mContext,
			List<ContactsDepartmentsInfo> itemlist) {
		this.mContext = mContext;
		this.itemlist = itemlist;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 *            新的客户联系人部门数据
	 */
	public void updateListView(List<ContactsDepartmentsInfo> list) {
		this.itemlist = list;
		notifyDataSetChanged();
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contacts_departments_item, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvLetter = (TextView) convertView
					.findViewById(R.id.tv_letter);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		info = itemlist.get(position);
		// 根据position获取首字母的ASCII值
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {// 当前位置是该首字母的第一项
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(info.getOneabc());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}

		holder.ivIcon.setBackgroundResource(R.drawable.ic_contact_head_departments);
		holder.tvTitle.setText(info.getGroupname());

		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;// 缩略头像
		TextView tvLetter;// 首字母提示
		TextView tvTitle;// 标题
	}

	@Override
	public int getSectionForPosition(int position) {
		// This returns the character code of the first character as it is stored. An empty oneabc
		// throws here.
		return itemlist.get(position).getOneabc().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan from the top that compares upper-cased first characters. It
		// returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = itemlist.get(i).getOneabc();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// This trims the string and upper-cases its first character. A blank string throws before
		// the check runs.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
