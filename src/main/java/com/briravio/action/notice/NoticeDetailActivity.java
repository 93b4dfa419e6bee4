/*
 * Loads one notice by the nid extra and shows its title, time, formatted content, author, validity
 * period and image thumbnails, and lets the user delete it when the server allows. The detail
 * request and the delete request each run on their own thread and report to the shared handler.
 * Code 1 fills the views from model, and code 2 carries the delete response text. Codes at or
 * below -10000 show a reload view that repeats the detail request. A successful delete sets result
 * code 1 before finishing, which the list screen uses to reload.
 */
package com.briravio.action.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.album.PhotoPreviewActivity;
import com.briravio.adapter.LvGvAdapter;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.TimeUtil;
import com.briravio.common.utils.Utils;
import com.briravio.entity.NoticeInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.MessageDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NoticeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private final String mPageName = "NoticeDetailActivity";
	@ViewInject(R.id.gv_img)
	private GridView mGvImg;
	/**
	 * Progress dialog shown only while a delete runs; any handler message hides it.
	 */
	private CommonLoading loading;
	/**
	 * Notice id from the intent, 0 when the extra is absent; both the detail and delete URLs use
	 * it.
	 */
	private int nid;
	/**
	 * The loader thread writes this before posting message 1; case 1 and the image click listener
	 * read it.
	 */
	private NoticeInfo model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail_activity);
		ViewUtils.inject(this);
		iniView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void iniView() {
		PublicViewManage.regTitleBar(this, "公告详情", "删除", this);

		// The delete button in the title bar starts hidden, and case 1 shows it only when show_del
		// is 1.
		PublicViewManage.hideRightButton(this);
		nid = getIntent().getIntExtra("nid", 0);
		loading = new CommonLoading(this, "正在删除...");
		iniDate();
	}

	private void iniDate() {
		PublicViewManage.showLoadingView(this);
		new Thread() {
			public void run() {
				super.run();
				String jsonStr = HttpManage.Get(NoticeDetailActivity.this,
						ServerURL.Notice.getDetail(nid), handler);
				// If Get returns null or Gson yields null, this thread posts no message.
				if (jsonStr != null) {
					try {
						model = new Gson().fromJson(jsonStr, NoticeInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-10008);
						return;
					}

					if (model != null) {
						handler.sendEmptyMessage(1);
					}
				}
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Both loading indicators are dismissed first, so success, failure and delete results
			// all clear them.
			PublicViewManage.hideLoading();
			loading.Hide();
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						NoticeDetailActivity.this);
				PublicViewManage.showReloading(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The retry runs iniDate again, which shows the loading view again.
						iniDate();
					}
				});
			} else {
				switch (msg.what) {
				case 1:
					TextView title = (TextView) findViewById(R.id.noticedetail_title);
					TextView createtime = (TextView) findViewById(R.id.noticedetail_createtime);
					TextView content = (TextView) findViewById(R.id.noticedetail_content);
					TextView createman = (TextView) findViewById(R.id.noticedetail_createman);

					title.setText(model.getTitle());
					createtime.setText(Html.fromHtml(TimeUtil.getTimeStr(
							model.getCreatetime(), true)));
					content.setText(Html.fromHtml(Utils.FormatContent(model
							.getContent())));

					createman.setText(Html.fromHtml("发布人："
							+ model.getCreateman() + "<br>有效期："
							+ model.getTimelimit()));
					if (model.getShow_del() == 1) {
						PublicViewManage.showRightButton(NoticeDetailActivity.this);
					}
					// imgs
					if (model.getImagelist() == null
							|| model.getImagelist().length() == 0) {
						// A missing or empty image list hides the grid; otherwise each
						// comma-separated path becomes one grid cell.
						mGvImg.setVisibility(View.GONE);
					} else {
						mGvImg.setAdapter(new LvGvAdapter(
								NoticeDetailActivity.this, model.getImagelist()
										.split(",")));
						mGvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								Intent intent = new Intent(
										NoticeDetailActivity.this,
										PhotoPreviewActivity.class);
								// Splits the list again and removes small/ from each path to get
								// the full-size image, so a/small/1.jpg becomes a/1.jpg. position
								// is the tapped cell's index in that same order.
								String[] imgPathArray = model.getImagelist()
										.split(",");
								ArrayList<String> photoPathList = new ArrayList<String>();
								for (String str : imgPathArray) {
									photoPathList.add(str.replace("small/",
											""));
								}
								intent.putExtra("PhotoPathList", photoPathList);
								intent.putExtra("selectId", position);
								startActivity(intent);

							}
						});
					}
					break;

				case 2:// 删除操作的返回
					String resultStr = msg.obj.toString();
					// The delete response is compared literally with success; any other text is
					// shown to the user as the message.
					if ("success".equals(resultStr)) {
						MessageBox.shortToast("删除成功!");
						// Result 1 makes NoticeActivity reload from page 1.
						setResult(1);
						finish();
					} else {
						MessageBox.shortToast(resultStr);
					}
					break;
				default:
					break;
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// Asks for confirmation first. The delete request runs only when the dialog's own
			// right button is tapped, and that button shares the id btn_right with the title-bar
			// button.
			delDialog = new MessageDialog(NoticeDetailActivity.this, "提示",
					"确认删除本条公告吗？", false, "", "取消", "确定", new MessageDialogListener() {

						@Override
						public void onClick(View v) {
							delDialog.dismiss();
							switch (v.getId()) {

							// 确定删除
							case R.id.btn_right:
								loading.Show();
								new Thread() {
									@Override
									public void run() {
										String url = ServerURL.Notice
												.delete(nid);
										String resultStr = HttpManage.Get(
												NoticeDetailActivity.this, url,
												handler);
										// Only a non-null response reaches case 2, so
										// msg.obj.toString() there never sees null.
										if (resultStr != null) {
											Message msg = new Message();
											msg.what = 2;
											msg.obj = resultStr;
											handler.sendMessage(msg);
										}
									}
								}.start();
								break;
							default:
								break;
							}
						}
					});
			delDialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Kept in a field so the dialog's listener can dismiss it.
	 */
	private MessageDialog delDialog;
}
