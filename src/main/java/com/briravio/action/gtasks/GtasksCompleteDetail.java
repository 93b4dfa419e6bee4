/*
 * Shows one completion record of a pending task, chosen by the completeid intent extra. onCreate
 * starts loadData, which fetches the record as JSON on a worker thread, parses it with Gson into
 * the model field and posts 1 on success or 2 on failure. The handler then fills the title, time,
 * content and executor views on the main thread.
 */
package com.briravio.action.gtasks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briravio.R;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.TimeUtil;
import com.briravio.common.utils.Utils;
import com.briravio.entity.WaitTaskCompleteDetailInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.briravio.manager.UserManage;

/**
 * 代办任务——完成详细信息
 */
public class GtasksCompleteDetail extends Activity {
	CommonLoading loading = new CommonLoading(this);
	int completeid; // 传递过来的completeid
	/**
	 * Written by the worker thread before it posts its message, and read only by the handler's
	 * success branch.
	 */
	WaitTaskCompleteDetailInfo model; // 创建实体类对象

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("FollowList,handle值：" + msg.what);
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						GtasksCompleteDetail.this);
			} else {
				switch (msg.what) {
				case 1: // 成功返回值
					Button titleView = (Button) findViewById(R.id.title_button_center);
					// State 3 titles the page as the completion report and state 2 as the reason
					// the task was not finished; other states leave the title untouched.
					if (model.getStateid() == 3) {
						titleView.setText("完成情况");
					} else if (model.getStateid() == 2) {
						titleView.setText("未完成原因");
					}

					TextView createtime = (TextView) findViewById(R.id.noticedetail_createtime); // 格式化时间
					TextView content = (TextView) findViewById(R.id.noticedetail_content); // 内容
					TextView createman = (TextView) findViewById(R.id.noticedetail_createman); // 创建人

					// 加载控件
					createtime.setText(Html.fromHtml("时间："
							+ TimeUtil.getTimeStr(model.getCreatetime(), true)));

					content.setText(Html.fromHtml(Utils.FormatContent(model
							.getContent())));

					createman.setText(Html.fromHtml("执行人："
							+ UserManage.getWriteUserName(model.getUsername(),
									model.getRealname())));

					break;
				case 2: // 失败返回值
					MessageBox.ToastError("获取内容失败，请重试！");
					break;
				}
			}
			loading.Hide();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waittaskcomplete_detail_main);
		ActivityManagers.RegBackButton(this);
		// A missing extra gives 0, which is still sent to the server.
		completeid = getIntent().getIntExtra("completeid", 0);
		loadData();
	}

	private void loadData() {
		loading.Show();
		new Thread() {
			@Override
			public void run() {
				super.run();
				// 获取Json字符串
				String jsonStr = HttpManage
						.Get(GtasksCompleteDetail.this, ServerURL.WaitTask
								.CompleteDetail(completeid, null), handler);
				// 获取Json对象
				Gson gson = new Gson();
				// Gson returns null for a null string, so a missing response becomes message 2 and
				// a failure toast.
				model = gson.fromJson(jsonStr,
						WaitTaskCompleteDetailInfo.class); // 生成实体
				handler.sendEmptyMessage(model == null ? 2 : 1);
			}
		}.start();
	}
}
