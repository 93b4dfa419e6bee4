/*
 * Shows the same rows as CheckBoxAdapter; only the constructor differs, taking the list before the
 * activity.
 */
package com.briravio.adapter;

import android.app.Activity;
import com.briravio.action.common.CommonMultiSelectInfo;
import java.util.List;

/**
 * 通用多选列表，选中的行打勾（与 CheckBoxAdapter 相同）
 */
public class CommonMultiSelectAdapter extends CheckBoxAdapter {

	public CommonMultiSelectAdapter(List<CommonMultiSelectInfo> itemlist, Activity activity) {
		super(activity, itemlist);
	}
}
