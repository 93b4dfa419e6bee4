/*
 * Renders CommonMultiSelectInfo rows, each showing its text and a check mark whose visibility
 * follows isChecked, and reuses recycled row views.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.action.common.CommonMultiSelectInfo;
import java.util.List;

/**
 * 多选列表，选中的行打勾
 */
public class CheckBoxAdapter extends ItemListAdapter<CommonMultiSelectInfo> {
	private Activity activity;

	public CheckBoxAdapter(Activity activity, List<CommonMultiSelectInfo> itemlist) {
		super(itemlist);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.checkbox_item, null);
		}
		CommonMultiSelectInfo info = itemlist.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getText());
		// INVISIBLE rather than GONE keeps the space of the mark, so text stays aligned whether or
		// not a row is checked.
		convertView.findViewById(R.id.iv_select_flag).setVisibility(info.isChecked() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
