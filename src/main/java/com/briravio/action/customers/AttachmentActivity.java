/*
 * Lists the attachments for the value passed in the "content" intent extra. A worker thread
 * fetches and parses the list, then messages the handler, which builds the adapter on the main
 * thread. Error codes from HttpManage reach the same handler, which offers a tap-to-reload that
 * calls loadData again. Tapping a row opens AttachmentDetailActivity with that row's fid in the
 * "fid" extra.
 */
package com.briravio.action.customers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

/**
 * 附件列表
 */
public class AttachmentActivity extends BaseActivity {
	// 控件
	@ViewInject(R.id.lv_content)
	private ListView mLvContent;
	// 变量
	private List<AttachmentModel> itemlist;
	/**
	 * Rebuilt on each successful load, since every parse produces a new itemlist.
	 */
	private AttachmentAdapter mAdapter;
	private String fidlist;

	/**
	 * 消息处理
	 * */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PublicViewManage.hideLoading();
			// Values at or below -10000 are treated as error codes for
			// HttpManage.WriteCommonErrorInfo; the value 1 means loadData has filled itemlist.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, AttachmentActivity.this);
				// 显示点击页面重新加载
				PublicViewManage.showReloading(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadData();
					}
				});
			} else {
				switch (msg.what) {
				case 1:
					// Runs on the main thread, so reading itemlist here comes after the worker
					// thread wrote it.
					mAdapter = new AttachmentAdapter(AttachmentActivity.this, itemlist);
					mLvContent.setAdapter(mAdapter);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_list);
		ViewUtils.inject(this);
		iniView();
	}

	@Override
	public void iniView() {
		PublicViewManage.regTitleBar(AttachmentActivity.this,getString(R.string.attachment), "", null);
		PublicViewManage.hideRightButton(AttachmentActivity.this);
		fidlist =getIntent().getStringExtra("content");
		// A null or empty extra skips the request entirely.
		if (fidlist!=null&&fidlist.length()>0) {
			loadData();
		} else {
			// Showing and then hiding the loading view leaves the page without a spinner before a
			// short toast is shown.
			PublicViewManage.showLoadingView(AttachmentActivity.this);
			PublicViewManage.hideLoading();
			MessageBox.shortToast("暂无附件");
		}
	}

	// ***************************************************************************************************************
	// 事件模块
	// ***************************************************************************************************************

	/**
	 * 点击item事件
	 */
	@OnItemClick(R.id.lv_content)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(AttachmentActivity.this, AttachmentDetailActivity.class);
		// Concatenating with an empty string turns the fid into a String, which
		// AttachmentDetailActivity reads back with getStringExtra.
		intent.putExtra("fid", itemlist.get(position).getFid() + "");
		startActivity(intent);
	}

	// ***************************************************************************************************************
	// 逻辑交互模块
	// ***************************************************************************************************************
	/**
	 * 获取附件列表
	 */
	private void loadData() {
		// Shown on the main thread before the worker starts; the handler hides it on any message
		// it receives.
		PublicViewManage.showLoadingView(AttachmentActivity.this);
		new Thread() {
			@Override
			public void run() {
				// The extra is read again here rather than from fidlist; both hold the same value.
				String url = ServerURL.Attachment.getAttachment(getIntent().getStringExtra("content"));
				String SResult = HttpManage.Get(AttachmentActivity.this, url, handler);
				// When SResult is null this thread sends no message itself; the handler is also
				// given to HttpManage.Get.
				if (SResult != null) {
					try {
						// A parse error returns without sending message 1, so the previous list
						// and adapter stay in place.
						itemlist = new Gson().fromJson(SResult, new TypeToken<List<AttachmentModel>>() {
						}.getType());
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						return;
					}
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
}
