/*
 * Binds a list of follow-up records to list rows, inflating follow_item only when no recycled row
 * is given and keeping its views in a ViewHolder stored as the row's tag. getView fills the title,
 * customer name and linkified detail text, plus an image grid and an address that are each hidden
 * when empty. Tapping a grid cell opens PhotoPreviewActivity with that row's image paths. The
 * holder and info fields are overwritten on each getView call, so they only describe the row bound
 * last.
 */
package com.briravio.action.follow;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.action.album.PhotoPreviewActivity;
import com.briravio.adapter.LvGvAdapter;
import com.briravio.common.utils.Utils;
import com.briravio.entity.FollowListItemInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.manager.CustomersManager;
import com.briravio.manager.FollowManage;
import com.briravio.view.DisableScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends BaseAdapter {

	private List<FollowListItemInfo> itemlist;
	private Activity activity;
	private ViewHolder holder;
	private FollowListItemInfo info;
	private UserLoginInfo userModel;

	public FollowAdapter(List<FollowListItemInfo> itemlist, Activity activity,
			UserLoginInfo userModel) {
		this.itemlist = itemlist;
		this.activity = activity;
		this.userModel = userModel;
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
		// The id is just the position, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled row already carries its holder in the tag, so the findViewById lookups run
		// once per inflated row.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(activity).inflate(R.layout.follow_item,
					null);
			holder.ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) v.findViewById(R.id.tv_title);
			holder.tvAddress = (TextView) v.findViewById(R.id.tv_address);
			holder.tvDetail = (TextView) v.findViewById(R.id.tv_detail);
			holder.tvCusName = (TextView) v.findViewById(R.id.tv_cus_name);
			holder.gvImg = (DisableScrollGridView) v.findViewById(R.id.gv_img);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		info = itemlist.get(position);
		// FollowManage builds an HTML string from the follow time, the poster's user fields and
		// the logged-in user, and Html.fromHtml turns it into styled text.
		holder.tvTitle.setText(Html.fromHtml(FollowManage.getShowTitle(
				info.getFollowtime(), info.getUserid(), info.getUsername(),
				info.getRealname(), userModel)));
		holder.tvCusName.setText(CustomersManager.getWriteCusName(
				info.getCusid(), info.getCusname(), info.getLinkmanid(),
				info.getLinkmanname()));
		holder.tvDetail.setText(Utils.FormatContent(info.getFollowresults()));
		// This runs after setText, so the links found are those in this row's formatted text.
		Linkify.addLinks(holder.tvDetail, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		// A null or empty list hides the grid; otherwise, for example,
		// "p/small/1.jpg,p/small/2.jpg" splits into two cells. A new adapter and listener are set
		// on each bind, so a recycled grid never shows or opens the previous row's images.
		if (info.getImagelist()!=null&&info.getImagelist().length() > 0) {
			holder.gvImg.setVisibility(View.VISIBLE);
			String[] imgPathArray = info.getImagelist().split(",");
			holder.gvImg.setAdapter(new LvGvAdapter(activity, imgPathArray));
			holder.gvImg.setOnItemClickListener(new ItemListener(imgPathArray));
		} else {
			holder.gvImg.setVisibility(View.GONE);
		}
		// An empty address hides the view, so recycled rows do not keep an earlier address.
		if (info.getLocation_address().length() > 0) {
			holder.tvAddress.setVisibility(View.VISIBLE);
			holder.tvAddress.setText("  " + info.getLocation_address());
		} else {
			holder.tvAddress.setVisibility(View.GONE);
		}
		return v;
	}

	class ItemListener implements AdapterView.OnItemClickListener {
		String[] imgPathArray;

		public ItemListener(String[] imgPathArray) {
			this.imgPathArray = imgPathArray;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent mIntent = new Intent(activity, PhotoPreviewActivity.class);
			ArrayList<String> photoPathList = new ArrayList<String>();
			// preview shows the full-size images instead of the thumbnails
			for (String path : imgPathArray) {
				// Every "small/" in the path is removed, for example "p/small/1.jpg" becomes
				// "p/1.jpg".
				photoPathList.add(path.replace("small/", ""));
			}
			mIntent.putExtra("PhotoPathList", photoPathList);
			// The grid position doubles as the index into photoPathList, because both come from
			// the same array.
			mIntent.putExtra("selectId", position);
			activity.startActivity(mIntent);
		}
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvCusName;
		TextView tvDetail;
		DisableScrollGridView gvImg;
		TextView tvAddress;
	}

}
