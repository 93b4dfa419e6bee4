/*
 * Lists documents and folders with an icon and a name, recycling row views and inflating them with
 * the parent's context.
 */
package com.briravio.action.document;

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
 * 文档列表：文件夹（文件类型为空）或文件的图标和名称
 */
public class DocumentAdapter extends ItemListAdapter<DocumentInfo> {

	public DocumentAdapter(List<DocumentInfo> itemlist) {
		super(itemlist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_item, null);
		}
		// An empty file type marks a folder and gets the folder icon, while "pdf", for example,
		// goes to getFileTypeIcon. The type must not be null, because length() is called on it.
		DocumentInfo info = itemlist.get(position);
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(info.getFiletype().length() == 0
				? R.drawable.ic_ft_folder : AttachmentUtils.getFileTypeIcon(info.getFiletype()));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getFname());
		return convertView;
	}
}
