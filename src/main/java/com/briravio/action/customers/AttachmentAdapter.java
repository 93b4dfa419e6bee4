/*
 * Lists attachments with an icon chosen by file type, the file name and a formatted size,
 * recycling row views.
 */
package com.briravio.action.customers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.briravio.R;
import com.briravio.adapter.ItemListAdapter;
import com.briravio.common.utils.AttachmentUtils;
import java.util.List;

/**
 * 附件列表：类型图标、文件名、大小
 */
public class AttachmentAdapter extends ItemListAdapter<AttachmentModel> {
	private Activity activity;

	public AttachmentAdapter(Activity activity, List<AttachmentModel> itemlist) {
		super(itemlist);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.attachment_item, null);
		}
		// The stored size is multiplied by 1024 before formatting, so a size of 3 reaches
		// formatFileSize as 3072.
		AttachmentModel info = itemlist.get(position);
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(AttachmentUtils.getFileTypeIcon(info.getFiletype()));
		((TextView) convertView.findViewById(R.id.tv_file_name)).setText(info.getFilename());
		((TextView) convertView.findViewById(R.id.tv_file_size)).setText(AttachmentUtils.formatFileSize(info.getSize() * 1024));
		return convertView;
	}
}
