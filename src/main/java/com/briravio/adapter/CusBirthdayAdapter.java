/*
 * Shows one row per CusBirthdayItemInfo, with a name line and the birthday text as stored, and
 * reuses recycled row views.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.entity.CusBirthdayItemInfo;
import java.util.List;

/**
 * 7 天内过生日的客户
 */
public class CusBirthdayAdapter extends ItemListAdapter<CusBirthdayItemInfo> {
	private Activity activity;

	public CusBirthdayAdapter(List<CusBirthdayItemInfo> itemlist, Activity activity) {
		super(itemlist);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.cus_birthday_item, null);
		}
		// A linkmanid of 0 shows the customer name alone. Any other id appends the contact, giving
		// "cusname - linkmanname".
		CusBirthdayItemInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_cus_name)).setText(info.getLinkmanid() == 0 ? info.getCusname() : info.getCusname() + " - " + info.getLinkmanname());
		((TextView) convertView.findViewById(R.id.tv_cus_birthday)).setText(info.getBirthday());
		return convertView;
	}
}
