/*
 * Behaves exactly like ConfigFilesAdapter and passes all three arguments straight through.
 */
package com.briravio.adapter;

import android.app.Activity;
import com.briravio.entity.ConfigFieldInfo;
import java.util.List;

/**
 * 单选列表，当前值的一行打勾（与录入客户信息时的单选列表相同）
 */
public class ConfigFilesDetailAdapter extends ConfigFilesAdapter {

	public ConfigFilesDetailAdapter(List<ConfigFieldInfo> itemlist, Activity activity, int selectedValue) {
		super(itemlist, activity, selectedValue);
	}
}
