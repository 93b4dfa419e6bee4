/*
 * Binds role rows to list items that show a fixed position icon, the role name and, on the first
 * row of each letter group, a letter header taken from the row's oneabc value. getView gets the
 * row's first character code from getSectionForPosition and compares the row with the first row
 * carrying that character, so the header appears once per group, and the list must be sorted by
 * oneabc to keep each group together.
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

public class ContactsPositionAdapter extends BaseAdapter implements
		SectionIndexer {

	private Context mContext;
	private List<ContactsPositionInfo> itemlist;
	private ViewHolder holder;
	private ContactsPositionInfo info;

	public ContactsPositionAdapter(Context mContext,
			List<ContactsPositionInfo> itemlist) {
		this.mContext = mContext;
		this.itemlist = itemlist;
	}

	/**
	 * Swaps in the new list reference and redraws; later changes to that list show after the next
	 * notify.
	 */
	public void updateListView(List<ContactsPositionInfo> itemlist) {
		this.itemlist = itemlist;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contacts_departments_item, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvLetter = (TextView) convertView
					.findViewById(R.id.tv_letter);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		info = itemlist.get(position);
		int section = getSectionForPosition(position);
		// Example: oneabc values A, A, B give headers on rows 0 and 2 only, because row 1's
		// section maps back to row 0.
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(info.getOneabc());
		} else
			holder.tvLetter.setVisibility(View.GONE);
		holder.ivIcon.setBackgroundResource(R.drawable.ic_contact_head_position);
		holder.tvTitle.setText(info.getRolename());
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvLetter, tvTitle;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code itself, e.g. 'B' gives 66; an empty oneabc makes charAt
		// throw.
		return itemlist.get(position).getOneabc().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan on every call, so each getView costs a pass over the list; -1 means no row
		// starts with that character.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = itemlist.get(i).getOneabc();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section)
				return i;
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private String getAlpha(String str) {
		// Trims, then upper-cases the first character, e.g. " li" gives "L" and "9x" gives "#"; a
		// blank string makes substring throw.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]"))
			return sortStr;
		else
			return "#";
	}

}
