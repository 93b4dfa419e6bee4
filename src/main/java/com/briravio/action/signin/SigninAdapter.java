/*
 * Binds each sign-in record to a signin_item row: a title with signer and time, a tappable
 * address, an optional customer line, optional text and an optional image grid. The adapter keeps
 * the caller's list object, so rows appended to it appear after notifyDataSetChanged. Taps on the
 * address or customer line go through TextViewListener, which opens a map page in WebActivity or
 * the customer in CusDetailTabActivity. Taps on an image go through ItemListener to
 * PhotoPreviewActivity.
 */
package com.briravio.action.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.WebActivity;
import com.briravio.action.album.PhotoPreviewActivity;
import com.briravio.action.customers.CusDetailTabActivity;
import com.briravio.adapter.LvGvAdapter;
import com.briravio.manager.CustomersManager;
import com.briravio.manager.FollowManage;
import com.briravio.manager.UserManage;
import com.briravio.view.DisableScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤adapter
 */
public class SigninAdapter extends BaseAdapter {
	/**
	 * The same list object the activity holds and appends to; the constructor stores the
	 * reference.
	 */
	private List<SigninInfo> itemlist;
	/**
	 * Scratch fields overwritten by every getView call and click; they carry no state from one
	 * call to the next.
	 */
	private SigninInfo info;
	private ViewHolder holder;
	private Activity activity;
	public SigninAdapter(Activity activity,List<SigninInfo> itemlist) {
		super();
		this.activity = activity;
		this.itemlist = itemlist;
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
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows cache their child views in a ViewHolder tag; recycled rows take them from the
		// tag instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.signin_item, null);
			holder.tvTitle=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tvAddress=(TextView) convertView.findViewById(R.id.tv_address);
			holder.tvContent=(TextView) convertView.findViewById(R.id.tv_content);
			holder.tvReason=(TextView) convertView.findViewById(R.id.tv_reason);
			holder.gvImg=(DisableScrollGridView) convertView.findViewById(R.id.gv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		info=itemlist.get(position);
		// The title goes through Html.fromHtml, so markup in the text from
		// FollowManage.getSignShowTitle is rendered.
		holder.tvTitle.setText(Html.fromHtml(FollowManage.getSignShowTitle(info.getCreatetime(), info.getUserid(), info.getShowname(), "", UserManage.getUserLoginInfo())+" 签到"));
		holder.tvAddress.setText(info.getLocation_address());
		holder.tvAddress.setOnClickListener(new TextViewListener(position));
		// The customer line shows only for a nonzero cusid, and is hidden otherwise because a
		// recycled row may still show an earlier customer.
		if(info.getCusid()!=0){
			holder.tvReason.setVisibility(View.VISIBLE);
			holder.tvReason.setText("拜访客户："+CustomersManager.getWriteCusName(info.getCusid(),
							info.getCusname(),info.getLinkmanid(), info.getLinkmanname()));
			holder.tvReason.setOnClickListener(new TextViewListener(position));
		}else{
			holder.tvReason.setVisibility(View.GONE);
		}
		
		// An empty text hides the content line, for the same reason of recycled rows.
		if(info.getContenttext().length()!=0){
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(info.getContenttext());
		}else{
			holder.tvContent.setVisibility(View.GONE);
		}
		
		if(info.getImagelist() != null&&info.getImagelist().length()>0){
			holder.gvImg.setVisibility(View.VISIBLE);
			// Comma-separated paths: "a.jpg,b.jpg" gives two grid cells.
			String[] imgPathArray=info.getImagelist().split(",");
			holder.gvImg.setAdapter(new LvGvAdapter(activity, imgPathArray));
			holder.gvImg.setOnItemClickListener(new ItemListener(imgPathArray));
		}else{
			holder.gvImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView tvTitle,tvAddress,tvReason,tvContent;
		DisableScrollGridView gvImg;
	}
	class TextViewListener implements View.OnClickListener{
		private int position;
		private Intent intent;
			public TextViewListener(int position){
				this.position=position;
		}
		@Override
		public void onClick(View v) {
			// Re-reads the item at the position captured when the row was bound.
			info=itemlist.get(position);
			switch (v.getId()){
			case R.id.tv_reason:
				intent=new Intent(activity,CusDetailTabActivity.class);
				intent.putExtra("cusid", info.getCusid());
				// custype is 2 when linkmanid is 0, otherwise 1.
				intent.putExtra("custype", info.getLinkmanid()==0?2:1);
				intent.putExtra("cusname", info.getCusname());
				intent.putExtra("cusdetail", "autoLoading");
				activity.startActivity(intent);
				break;
			case R.id.tv_address:
				intent=new Intent(activity,WebActivity.class);
				intent.putExtra("title", "位置");
				// Coordinates go in as longitude then latitude, and the address is URL-encoded so
				// spaces and non-ASCII text survive.
				intent.putExtra("url", "http://m.amap.com/navi/?dest="+info.getLocation_longitude()+","+
						info.getLocation_latitude()+"&destName="+Uri.encode(info.getLocation_address())+"&hideRouteIcon=1&key=YOUR_AMAP_KEY");
				activity.startActivity(intent);
				break;
			}
		}
	}
	
	class ItemListener implements AdapterView.OnItemClickListener{
		String[] imgPathArray;
		public ItemListener(String[] imgPathArray){
			this.imgPathArray=imgPathArray;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(activity,PhotoPreviewActivity.class);
			ArrayList<String> photoPathList = new ArrayList<String>();
			for (String path : imgPathArray) {
				// Each path loses its "small/" part, e.g. "p/small/a.jpg" becomes "p/a.jpg".
				// selectId is the index of the tapped cell.
				photoPathList.add(path.replace("small/", ""));
			}
			intent.putExtra("PhotoPathList", photoPathList);
			intent.putExtra("selectId", position);
			activity.startActivity(intent);
		}
	}
}
