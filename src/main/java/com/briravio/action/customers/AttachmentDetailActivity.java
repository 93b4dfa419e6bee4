/*
 * Shows one attachment's details by fid, then downloads it to a local cache file or opens that
 * file when it is already there. loadData fetches the model on a worker thread. Handler message 1
 * fills the views, computes fileSavePath and checks the local file against the record in the
 * "attachment" database to set isHaveCache. The button then opens fileSavePath or runs
 * downloadAttachment, after a confirmation dialog on non-Wi-Fi networks. Success saves the model
 * so a later visit finds it cached; the button actions need model and fileSavePath, which only
 * message 1 sets.
 */
package com.briravio.action.customers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.AttachmentUtils;
import com.briravio.common.utils.FileUtils;
import com.briravio.common.utils.NetWorkUtil;
import com.briravio.common.utils.OpenFileUtils;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.MessageDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;

/**
 * 附件详细
 */
public class AttachmentDetailActivity extends BaseActivity {
	// 控件
	@ViewInject(R.id.iv_icon)
	private ImageView mIvIcon;
	@ViewInject(R.id.tv_file_name)
	private TextView mTvFileName;
	@ViewInject(R.id.tv_file_size)
	private TextView mTvFileSize;
	@ViewInject(R.id.btn_download)
	private Button mBtnDownload;
	@ViewInject(R.id.tv_download_progress)
	private TextView mTvDownloadProgress;
	@ViewInject(R.id.tv_download_percentage)
	private TextView mTvDownloadPercentage;
	@ViewInject(R.id.pb_progress)
	private ProgressBar mPbProgress;
	@ViewInject(R.id.rl_progress)
	private RelativeLayout mRlProgress;
	private MessageDialog mDialog;
	// 变量
	private AttachmentDetailModel model;
	/**
	 * Database named "attachment" holding AttachmentDetailModel records of finished downloads,
	 * created in onCreate before iniView starts the load that queries it.
	 */
	private DbUtils mDbUtils;
	/**
	 * Becomes true when the cache check matches or a download finishes; it switches the button
	 * from downloading to opening.
	 */
	private boolean isHaveCache;
	/**
	 * Absolute path of the local copy, built in message 1 and used both as download target and as
	 * the path to open.
	 */
	private String fileSavePath;

	/**
	 * 消息处理
	 * */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PublicViewManage.hideLoading();
			// Same convention as the list screen: codes at or below -10000 show an error and offer
			// a reload.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, AttachmentDetailActivity.this);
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
					mIvIcon.setBackgroundResource(AttachmentUtils.getFileTypeIcon(model.getFiletype()));
					mTvFileName.setText(model.getFilename());
					// The size is multiplied by 1024 before formatting, e.g. 5 becomes 5120.
					mTvFileSize.setText(AttachmentUtils.formatFileSize(model.getSize() * 1024));
					// The server file name is reduced to its last path segment, so it holds no
					// directory separators.
					String localFileName = getLocalFileName(model.getFilename());
					File localFile = new File(FileUtils.getFileCachePath(localFileName) + File.separator + localFileName);
					fileSavePath = localFile.getAbsolutePath();
					// -----------判断文件是否下载过-------------
					try {
						// A cache hit needs the local file to exist and a record with the same fid
						// whose md5 equals the server's; the stored md5 must be non-null for
						// equals to run.
						AttachmentDetailModel tempModel = mDbUtils.findFirst(Selector.from(AttachmentDetailModel.class).where("fid", "=", model.getFid()));
						if (localFile.exists() && tempModel != null && tempModel.getMd5().equals(model.getMd5())) {
							try {
								localFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							isHaveCache = true;
							mRlProgress.setVisibility(View.INVISIBLE);
							mBtnDownload.setText(getString(R.string.open));
						} else if (tempModel != null) {
							// The local file is an older version, which a download must not resume.
							localFile.delete();
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					// -----------判断文件是否下载过-------------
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
		setContentView(R.layout.attachment_detail_activity);
		ViewUtils.inject(this);
		// Must exist before iniView, because message 1 queries it.
		mDbUtils = DbUtils.create(this, "attachment");
		iniView();
	}

	@Override
	public void iniView() {
		PublicViewManage.regTitleBar(this, "附件详情", "", null);
		PublicViewManage.hideRightButton(this);
		loadData();
	}

	// ***************************************************************************************************************
	// 逻辑交互模块
	// ***************************************************************************************************************

	/**
	 * 获取附件信息
	 */
	private void loadData() {
		PublicViewManage.showLoadingView(AttachmentDetailActivity.this);
		new Thread() {
			@Override
			public void run() {
				String url = ServerURL.Attachment.getAttachmentDetail(getIntent().getStringExtra("fid"));
				String SResult = HttpManage.Get(AttachmentDetailActivity.this, url, handler);
				if (SResult != null) {
					try {
						// A parse error returns without messaging, leaving the loading view up and
						// the earlier model unchanged.
						model = new Gson().fromJson(SResult, AttachmentDetailModel.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						return;
					}
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * 按钮点击事件
	 * */
	@OnClick({ R.id.btn_download })
	private void ClickListener(View v) {
		// OpenFileUtils may return null, in which case no activity starts.
		if (isHaveCache) {
			Intent intent = OpenFileUtils.openFile(AttachmentDetailActivity.this, fileSavePath);
			if (intent != null) {
				MessageBox.shortToast("正在打开...");
				startActivity(intent);
			}
		} else {
			// Wi-Fi downloads start at once; other networks first show a dialog with the file
			// size, where any button dismisses it and only the right one starts the download.
			if (NetWorkUtil.isWifiNetwork(this)) {
				downloadAttachment();
			} else {
				mDialog = new MessageDialog(AttachmentDetailActivity.this, "提示", "您当前所处<font color=" + "red" + ">" + "手机网络"
						+ "</font>，需要下载的文件大小为 <font color=" + "red" + ">"
						+ AttachmentUtils.formatFileSize(model.getSize() * 1024) + "</font> ，是否继续下载？", false, "", "取消", "下载",
						new MessageDialogListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
								switch (v.getId()) {
								case R.id.btn_right:
									downloadAttachment();
									break;
								default:
									break;
								}
							}
						});
				mDialog.show();
			}
		}
	}

	/**
	 * Backslashes become slashes before the last segment is taken, e.g. "docs\\plan.pdf" gives
	 * "plan.pdf"; null stays null.
	 */
	private static String getLocalFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		String name = new File(fileName.replace('\\', '/')).getName();
		// A bare "." or ".." becomes "_" or "__", so the name is never the directory itself or its
		// parent.
		if (name.equals(".") || name.equals("..")) {
			name = name.replace('.', '_');
		}
		return name;
	}

	private void downloadAttachment() {
		mRlProgress.setVisibility(View.VISIBLE);
		// Disabled so a second tap cannot start another download until this one ends.
		mBtnDownload.setEnabled(false);
		mBtnDownload.setText("下载中...");
		String fileDownloadPath = ServerURL.Attachment.downloadAttachment(model.getFid() + "");
		// Stored on the model before the request so the record saved on success carries the local
		// path.
		model.setLocalPath(fileSavePath);
		HttpUtils http = new HttpUtils();
		http.download(fileDownloadPath, fileSavePath, true, false, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Whole percent of current over total, e.g. 512 of 2048 gives 25; at exactly 100
				// the text shows a completion label instead of "100%".
				int percentage = (int) ((double) current / total * 100.0);
				mPbProgress.setProgress(percentage);
				String p = percentage + "%";
				mTvDownloadPercentage.setText(("100%".equals(p) ? "下载完成" : p));
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				try {
					// The saved fid and md5 are what message 1 matches on a later visit; a
					// database error is only logged, so the file still opens but that later check
					// finds no record.
					mDbUtils.saveBindingId(model);
				} catch (DbException e) {
					e.printStackTrace();
				}
				isHaveCache = true;
				mRlProgress.setVisibility(View.INVISIBLE);
				mBtnDownload.setEnabled(true);
				mBtnDownload.setText(getString(R.string.open));
				MessageBox.shortToast("正在打开...");
				// Opens the file reported by the download result rather than re-reading
				// fileSavePath.
				Intent intent = OpenFileUtils.openFile(AttachmentDetailActivity.this, arg0.result.getAbsolutePath());
				if (intent != null) {
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MessageBox.shortToast("下载失败：" + msg);
				System.out.println("error-->" + msg);
				// Restores the button so the user can retry; isHaveCache stays false.
				mRlProgress.setVisibility(View.INVISIBLE);
				mBtnDownload.setEnabled(true);
				mBtnDownload.setText("下载");
			}
		});
	}
}
