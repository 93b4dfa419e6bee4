/*
 * Shows the category list for EditCustomClassActivity with one row per item: its name, its sort
 * number and, for the customers table only, a colored style label with a bold marker. The adapter
 * keeps the caller's own list reference, so the delete button on a row removes the item from that
 * shared list before redrawing. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.briravio.action.common;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briravio.R;

import java.util.List;

public class EditCustomClassAdapter extends BaseAdapter {
	private Context context;
	private List<CustomClassInfo> itemlist;
	private ViewHolder holder;
	private CustomClassInfo info;
	private EditCustomClassAdapter adapter;
	private String tablename;

	public EditCustomClassAdapter(Context context,
			List<CustomClassInfo> itemlist, String tablename) {
		this.context = context;
		this.itemlist = itemlist;
		this.tablename = tablename;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.custom_class_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvStyle = (TextView) convertView.findViewById(R.id.tv_style);
			holder.tvSortNum = (TextView) convertView
					.findViewById(R.id.tv_sort_num);
			holder.ibtnDel = (ImageButton) convertView
					.findViewById(R.id.ibtn_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		info = itemlist.get(position);
		holder.tvName.setText(info.getText());
		if("customers".equals(tablename)){
			holder.tvStyle.setVisibility(View.VISIBLE);
			// For color #ff0000, color name Red and bold 1, the result is "<font
			// color=#ff0000>Red</font>，加粗". With an empty color name, the bold label is added
			// without the comma.
			String styleString = "<font color="
					+ info.getColor() + ">" + info.getColorname() + "</font>";
			String boldString = "";
			if(info.getBold() == 0){
				boldString = "";
			}else {
				boldString = "加粗";
			}
			styleString = info.getColorname().length() > 0 && info.getBold() == 1 ? styleString
					+ "，" + boldString
					: styleString + boldString;
			holder.tvStyle.setText(Html.fromHtml(styleString));
		}else {
			holder.tvStyle.setVisibility(View.GONE);
		}
		
		holder.tvSortNum.setText(info.getSort() + "");
		// A new listener on each bind captures the current position, so a recycled row deletes the
		// item it now shows.
		holder.ibtnDel.setOnClickListener(new ButtonListener(position));

		return convertView;
	}

	class ButtonListener implements View.OnClickListener {
		int index;

		public ButtonListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Removing an item shifts later indices down, and notifyDataSetChanged rebinds every
			// row so the listeners get fresh positions.
			itemlist.remove(index);
			EditCustomClassAdapter.this.notifyDataSetChanged();
		}

	}

	class ViewHolder {
		TextView tvName;
		TextView tvStyle;
		TextView tvSortNum;
		ImageButton ibtnDel;
	}
}
