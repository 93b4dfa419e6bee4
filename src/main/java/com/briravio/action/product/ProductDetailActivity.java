/*
 * Shows one product's details: it reads the product id and title from the launching Intent,
 * fetches the detail JSON on a background thread, and fills a ListView through
 * ProductDetailAdapter. Worker threads never touch views; they post to the shared handler, where
 * what 1 means the detail was parsed, 2 carries the delete reply, and any value at or below -10000
 * is an error that offers a reload. The fields model and itemlist are written by the load thread
 * and read only after message 1 arrives, so item clicks and the adapter depend on that load having
 * finished. A confirmed delete calls the server and, on the reply "success", returns result code 1
 * to the caller and closes.
 */
package com.briravio.action.product;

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
import com.briravio.action.album.PhotoPreviewActivity;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.MessageDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.btn_back)
	private Button mBtnBack;
	@ViewInject(R.id.btn_edit)
	private Button mBtnEdit;
	@ViewInject(R.id.btn_del)
	private Button mBtnDel;
	@ViewInject(R.id.lv_content)
	private ListView mLvContent;
	private ProductDetailAdapter mAdapter;
	private ProductDetailModel model;
	private ProductDetailInfo item;
	private List<ProductDetailInfo> itemlist;
	private MessageDialog delDialog;
	private String productid;
	private CommonLoading delLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_activity);
		ViewUtils.inject(this);
		// Must run after ViewUtils.inject, because iniView writes to mTvTitle, which is null until
		// injection.
		iniView();
	}

	public void iniView() {
		// If the caller set no extra this is null, and it is passed unchanged into both the detail
		// and the delete URL.
		productid = getIntent().getStringExtra("productid");//产品ID
		delLoading = new CommonLoading(this, "正在删除..."); 
		mTvTitle.setText(getIntent().getStringExtra("title"));
		loadData();
	}

	private void loadData() {
		// The handler hides this loading view on any message; if HttpManage.Get returns null, this
		// thread posts nothing itself.
		PublicViewManage.showLoadingView(this);
		Thread thread = new Thread() {
			public void run() {
				String url = ServerURL.Product.getDetail(productid);
				String resultStr = HttpManage.Get(ProductDetailActivity.this, url, handler);
				if (resultStr != null) {
					try {
						model = new Gson().fromJson(resultStr, ProductDetailModel.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// -10008 falls in the <= -10000 branch of handleMessage, which reports the
						// error and offers a reload that calls loadData again.
						handler.sendEmptyMessage(-10008);
						return;
					}
					itemlist = model.getItemlist();
					// Sent only after both model and itemlist are assigned, so case 1 of the
					// handler finds them set.
					handler.sendEmptyMessage(1);
				}
			}
		};

		thread.start();
	}
	
	/**
	 * ListView的list点击事件
	 */
	@OnItemClick(R.id.lv_content)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Rows exist only after case 1 set the adapter, by which time itemlist is filled.
		item = itemlist.get(position);
		// A preview opens only for upload rows whose content is non-empty and not "0"; for
		// example, content "0" does nothing here, although the adapter still tries to load an
		// image for that row.
		if (item.getDatatype().equals("upload") && item.getContent().length() > 0 && !item.getContent().equals("0")) {
			// 查看图片
			Intent intent = new Intent(this, PhotoPreviewActivity.class);
			// The preview takes a list of paths plus a start index; here it gets a one-element
			// list and index 0.
			ArrayList<String> photoPathList = new ArrayList<String>();
			photoPathList.add(ServerURL.Attachment.downloadAttachment(item.getContent()));
			intent.putExtra("PhotoPathList", photoPathList);
			intent.putExtra("selectId", 0);
			startActivity(intent);
		}
	}
	
	@OnClick({ R.id.btn_back, R.id.btn_edit, R.id.btn_del })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			// The listener runs for both buttons: it always dismisses the dialog, and only
			// btn_right starts the delete.
			delDialog = new MessageDialog(this, "提示", "确定删除该产品吗？", false, "",getString(R.string.cancel), getString(R.string.ok), new MessageDialogListener() {
				
				@Override
				public void onClick(View v) {
					delDialog.dismiss();
					if (v.getId()==R.id.btn_right) {
    					delLoading.Show();
    					
    					Thread thread = new Thread() {
    						public void run() {
    							String url = ServerURL.Product.del(productid);
    							String resultStr = HttpManage.Get(ProductDetailActivity.this, url, handler);
    							if (resultStr != null) {
    								// The raw response string travels in msg.obj; case 2 compares
    								// it with "success".
    								Message msg = new Message();
    								msg.what = 2;
    								msg.obj = resultStr;
    								handler.sendMessage(msg);
    							}
    						}
    					};
    					thread.start();
					}
				}
			});
			delDialog.showDialog(this);
			break;

		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created in the field initializer, so it exists before onCreate starts any thread that posts
	 * to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// One handler serves both the load and the delete, so both indicators are hidden on
			// every message, clearing whichever was shown.
			delLoading.Hide();
			PublicViewManage.hideLoading();
			// 报错
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, ProductDetailActivity.this);
				PublicViewManage.showReloading(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadData();
					}
				});
			} else {
				switch (msg.what) {
				case 1:
					// The delete button stays hidden unless the server sets show_delete to exactly
					// 1; show_edit is not read here.
					if (model.getShow_delete()==1) {
						mBtnDel.setVisibility(View.VISIBLE);
					}
					// 加载listview
					mAdapter = new ProductDetailAdapter(ProductDetailActivity.this, itemlist);
					mLvContent.setAdapter(mAdapter);
					break;
				
				case 2://删除结果
					String resultStr=msg.obj.toString();
					if ("success".equals(resultStr)) {
						MessageBox.shortToast(getResources().getString(R.string.success_delete));
						//返回结果给上一级
						setResult(1);
						finish();
					} else {
						// Any reply other than "success" is shown to the user as it is.
						MessageBox.shortToast(resultStr);
					}
					break;
					
				default:
					break;
				}
			}

		};
	};
	
}
