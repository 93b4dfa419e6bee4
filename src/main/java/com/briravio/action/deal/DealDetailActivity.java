/*
 * Loads one closed deal on a background thread, using the "dealid" intent extra, and shows its
 * fields in a ListView. iniDate fetches the JSON and parses it into info. It then flattens every
 * item into showinfo: each item gets a level-1 row, and each product under a product field also
 * gets a level-2 row. The finished DealDetailAdapter is handed to the UI thread through handler.
 * handler either reports an error code and shows the reload view, or attaches the adapter and
 * hides loading. Tapping a level-1 row with one of four titles opens a related screen, using ids
 * from info.
 */
package com.briravio.action.deal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.contact.ContactsDetailActivity;
import com.briravio.action.customers.AttachmentActivity;
import com.briravio.action.customers.CusDetailTabActivity;
import com.briravio.common.ServerURL;
import com.briravio.entity.DealDetailInfo;
import com.briravio.entity.DealDetailItemInfo;
import com.briravio.entity.DealDetailShowInfo;
import com.briravio.entity.DealProductContentInfo;
import com.briravio.entity.DealProductDetailInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 成交订单详情
 */
public class DealDetailActivity extends BaseActivity  implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**  名称    */
	private final String mPageName = "DealDetailActivity";
	
	/**
	 * Shows the rows built in iniDate; taps are handled by onItemClick, which indexes the same
	 * showinfo list.
	 */
	private ListView mLvDealDetail;

	/** 原型详细信息 */
	private DealDetailInfo info;
	
	/** itemlist */
	private ArrayList<DealDetailItemInfo> iteminfo;
	
	/** item */
	private DealDetailItemInfo iteminfodetail;
	
	/** 自定义数据模型 */
	private ArrayList<DealDetailShowInfo> showinfo;
	
	/** adapter*/
	private DealDetailAdapter mAdapter;
	
	/** 查看详情的info */
	private DealDetailShowInfo currinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_detail);
    	// iniView ends by starting the load, so the layout must already be set here for
    	// findViewById to succeed.
    	iniView();
	}
	
	@Override
	public void iniView() {
		ActivityManagers.regBackButton(this);
	    
	    Button btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setText(getString(R.string.modify));
		btnRight.setVisibility(View.GONE);
		btnRight.setOnClickListener(this);
	    
	    TextView tvTitle = (TextView) findViewById(R.id.tv_title);
	    tvTitle.setText("成交订单详情");
	    
		mLvDealDetail = (ListView) findViewById(R.id.lv_deal_detail);
		mLvDealDetail.setOnItemClickListener(this);
		
		iniDate();
	}

	private void iniDate(){
		// hideLoading is called by handler only for non-error messages; error codes switch to the
		// reload view instead.
		PublicViewManage.showLoadingView(DealDetailActivity.this);
		new Thread(){
			public void run() {
				super.run();
				// Runs off the UI thread; a missing dealid extra falls back to 0.
				String url = ServerURL.Customers.Deal.DealDetail(DealDetailActivity.this.getIntent().getIntExtra("dealid", 0));
				String jsonStr = HttpManage.Get(DealDetailActivity.this, url, handler);
				if(jsonStr != null){
					
					try {
						info = new Gson().fromJson(jsonStr, DealDetailInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// -10008 falls in handler's error range (<= -10000), so a parse failure
						// shows the reload view.
						handler.sendEmptyMessage(-10008);
					}
					// info and showinfo are written here on the worker thread and read by
					// onItemClick on the UI thread after message 1 attaches the adapter.
					if(info != null){
						showinfo = new ArrayList<DealDetailShowInfo>();
						iteminfo = info.getItemlist();
						ArrayList<DealProductDetailInfo> prodetail = null;
						for (int i = 0; i < iteminfo.size(); i++) {
							iteminfodetail = iteminfo.get(i);
							// Items named "productidlist" or "productid" get a level-1 header row
							// and then one level-2 row per product, each carrying that group's
							// showunitcost and showunitprice flags. Every other item becomes a
							// single level-1 row with zeros and empty strings for the product
							// fields.
							if (iteminfodetail.getFieldname().equals("productidlist") ||iteminfodetail.getFieldname().equals("productid")) {
								showinfo.add(new DealDetailShowInfo(1, iteminfodetail.getFieldtext(), iteminfodetail.getContent(), 0, 0, "", (float) 0.0, (float) 0.0, (float) 0.0, "", (float) 0.0, ""));
								DealProductContentInfo pro = iteminfodetail.getProductlist();
								prodetail = pro.getItemlist();
								for (int j = 0; j < prodetail.size(); j++) {
										showinfo.add(new DealDetailShowInfo(2, "", "", pro.getShowunitcost(), pro.getShowunitprice(), prodetail.get(j).getProductname(), prodetail.get(j).getUnitcost(), prodetail.get(j).getUnitprice(), prodetail.get(j).getDealcount(), prodetail.get(j).getUnittext(), prodetail.get(j).getDealprice(), prodetail.get(j).getRemark()));
									
								}
							} else {
								showinfo.add(new DealDetailShowInfo(1, iteminfodetail.getFieldtext(), iteminfodetail.getContent(), 0, 0, "", (float) 0.0, (float) 0.0, (float) 0.0, "", (float) 0.0, ""));
							}
						}
						mAdapter = new DealDetailAdapter(DealDetailActivity.this, showinfo);
						// prodetail holds the last product group seen, so the count is that
						// group's size, or 0 when no item was a product field; the adapter uses it
						// only for the product header summary.
						mAdapter.setProductCount(prodetail == null ? 0 : prodetail.size());
						// The adapter is built on this thread but attached to the ListView only in
						// handler, on the UI thread.
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	};
			
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Codes of -10000 and below are errors: HttpManage writes the error, and the reload
			// view is shown; its iv_reloading click reaches onClick, which runs iniDate again.
			if(msg.what<=-10000){
				HttpManage.WriteCommonErrorInfo(msg.what,DealDetailActivity.this);
				PublicViewManage.showReloading(DealDetailActivity.this, DealDetailActivity.this);
			}else{
				switch (msg.what) {
				case 1:
					mLvDealDetail.setAdapter(mAdapter);
					break;

				default:
					break;
				}
				PublicViewManage.hideLoading();
			}
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_reloading:
			iniDate();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position maps straight onto showinfo because the adapter wraps that same list.
		currinfo  = showinfo.get(position);
		Intent i;
		switch (currinfo.getLevel()) {
		case 1:
			// Titles are matched by exact text and must agree with the four titles
			// DealDetailAdapter marks with ivSelected. 所有者 and 录入人 open ContactsDetailActivity
			// with info's cususerid and userid. 相关文档 passes its raw comma-separated content. 成交客户
			// passes the customer id, type and name.
			switch (currinfo.getTitle()) {
				case "所有者":
					i = new Intent(DealDetailActivity.this, ContactsDetailActivity.class);
					i.putExtra("userid", info.getCususerid());
					startActivity(i);
					break;
				case "录入人":
					i = new Intent(DealDetailActivity.this,ContactsDetailActivity.class);
					i.putExtra("userid", info.getUserid());
					startActivity(i);
					break;
				case "相关文档":
					i = new Intent(DealDetailActivity.this,AttachmentActivity.class);
					i.putExtra("content", showinfo.get(position).getContent());
					startActivity(i);
					break;
				case "成交客户":
					i = new Intent(DealDetailActivity.this, CusDetailTabActivity.class);
					i.putExtra("cusid", info.getCusid());
					i.putExtra("custype", info.getCustype());
					i.putExtra("cusname", info.getCusname());
					i.putExtra("cusdetail", "autoLoading");
					startActivity(i); 
					break;

				default:
					break;
				}
			break;
		// Level-2 product rows do nothing when tapped.
		case 2:
			break;

		default:
			break;
		}
	}
}
