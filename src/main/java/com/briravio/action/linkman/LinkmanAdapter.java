/*
 * Binds contact entries to linkmanlist_item rows, showing name, job, main-contact tag and the
 * contact fields that are present as HTML text. Each row is inflated once per position and kept in
 * rowViews for the adapter's lifetime; convertView is never reused.
 */
package com.briravio.action.linkman;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.common.utils.Utils;
import com.briravio.entity.LinkManListItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class LinkmanAdapter extends BaseAdapter {

	/**
	 * Held by reference; LinkmanActivity appends pages to this same list and then calls
	 * notifyDataSetChanged.
	 */
	private List<LinkManListItemInfo> list = null;
	
	private Context context = null;
	
	/**
	 * Row cache keyed by position; it grows to one view for each position shown.
	 */
	private Map<Integer,View> rowViews = new HashMap<Integer,View>();
	
	public LinkmanAdapter(List<LinkManListItemInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the contact's linkid, not the position.
		return list.get(position).getLinkid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cached row is returned unchanged, so each position's content is built only once.
		View rowView = rowViews.get(position);
		if(rowView == null){
			rowView = LayoutInflater.from(context).inflate(
					R.layout.linkmanlist_item, null);

			LinkManListItemInfo model = (LinkManListItemInfo) getItem(position);

			String realname = model.getRealname();

			// Example: realname "Name", jobs "Manager", isfirst "true" gives "Name (Manager)
			// [主要]", with the job in grey and the tag in red.
			if (!model.getJobs().equals(""))
				realname += " <font color='#999999'>(" + model.getJobs()
						+ ")</font>";
			if (model.getIsfirst().equals("true")) {
				realname += " <font color='red'>[主要]</font>";
			}

			// 联系人名称
			TextView realnameView = (TextView) rowView
					.findViewById(R.id.linkmain_realname);

			realnameView.setText(Html.fromHtml(realname));

			// Each non-empty field adds one labelled line ending in "<br>".
			String fititle = "";
			if (!model.getCallname().equals(""))
				fititle += "称呼：" + model.getCallname() + "<br>";
			if (!model.getMobilephone().equals(""))
				fititle += "手机：" + model.getMobilephone() + "<br>";
			if (!model.getWorkphone().equals(""))
				fititle += "座机：" + model.getWorkphone() + "<br>";
			if (!model.getEmail().equals(""))
				fititle += "Email：" + model.getEmail() + "<br>";
			if (!model.getQq().equals(""))
				fititle += "QQ：" + model.getQq() + "<br>";
			TextView futitleView = (TextView) rowView
					.findViewById(R.id.linkmain_futitle);
			// This compares references; it is true only when nothing was appended, since fititle
			// is then still the "" literal.
			if (fititle == "") {
				futitleView.setVisibility(View.GONE);
			} else {
				// 去掉尾字符串
				fititle = Utils.ClearLastStr(fititle, "<br>");

				// ClearLastStr is called on the trailing "<br>" before the whole block is wrapped
				// in grey.
				fititle = " <font color='#999999'>" + fititle + "</font>";

				futitleView.setText(Html.fromHtml(fititle));
			}
			
			rowViews.put(position, rowView);
		}
		

		return rowView;

	}

}
