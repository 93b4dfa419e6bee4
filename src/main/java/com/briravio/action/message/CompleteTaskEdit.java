/*
 * Lets the user save a completion note for a task, or a note on why it is not done, and sends it
 * to the server. onCreate reads the task's ids from the launching intent and sets the title and
 * hint from stateid. The save click starts a worker thread that posts the form and reports back
 * through the handler. On success the handler sets a result and closes the screen; on any other
 * outcome it shows an error and the screen stays open.
 */
package com.briravio.action.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.briravio.R;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.briravio.manager.TipsManage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CompleteTaskEdit extends Activity {

	private int tasktype,nodeid,taskid,stateid;
	private EditText content;
	CommonLoading loading=new CommonLoading(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.completetaskedit);
		
		ActivityManagers.RegBackButton(this);
		content=(EditText)findViewById(R.id.completetaskedit_content);
		
		Intent srci=this.getIntent();
		// Any extra missing from the intent reads as 0 and is sent to the server as "0".
		tasktype=srci.getIntExtra("tasktype", 0);
		nodeid=srci.getIntExtra("nodeid", 0);
		taskid=srci.getIntExtra("taskid", 0);
		stateid=srci.getIntExtra("stateid", 0);
		
		Button titleView = (Button)findViewById(R.id.button_title_center);
		// Only stateid 3 (done) and 2 (not done) change the title and hint; any other value keeps
		// whatever the layout defines.
		if(stateid==3)
		{
			titleView.setText("任务已完成");
			content.setHint("请输入完成情况说明...，可为空直接保存...");
		}
		else if(stateid==2)
		{
			titleView.setText("任务未完成");
			content.setHint("请输入未完成原因...，可为空直接保存...");
		}
		
		Button saveButton=(Button)findViewById(R.id.completetaskedit_button_save);
		saveButton.setOnClickListener(new CompleteTaskEdit.SaveOnClickListener());
	}
	
	class SaveOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0) {
			
			// The text is read on the UI thread before the worker starts and held in a final local
			// so the anonymous thread can capture it; an empty note is allowed and sent as an
			// empty string.
			final String contentStr=content.getText().toString().trim();
			 
			 loading.Show("正在保存...");
			 Thread thread=new Thread()
			 {
				 @Override
				 public void run() {
					super.run();
					
					String returnStr;
					List<NameValuePair> list=new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("tasktype", new StringBuilder(String.valueOf(tasktype)).toString()));
					list.add(new BasicNameValuePair("nodeid", new StringBuilder(String.valueOf(nodeid)).toString()));
					list.add(new BasicNameValuePair("taskid", new StringBuilder(String.valueOf(taskid)).toString()));
					list.add(new BasicNameValuePair("stateid", new StringBuilder(String.valueOf(stateid)).toString()));
					list.add(new BasicNameValuePair("content", contentStr));
					
					String style = "add";
					String url = ServerURL.CompleteTaskEdit(style, null);
					// The network call runs off the UI thread, and the handler is passed along as
					// well; the reply must equal "success" exactly, so any other text, even with
					// extra whitespace, becomes message 2.
					returnStr = HttpManage.Post(CompleteTaskEdit.this, url, list, handler);
					if (returnStr != null) {
						if (returnStr.equals("success")) {
							handler.sendEmptyMessage(1);
						} else {
							// 保存失败
							handler.sendEmptyMessage(2);
						}
					}
				}
			};
			thread.start();
			 
		}
		
	}
	
	
	private Handler handler =new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Codes at or below -10000 go to the shared HTTP error display instead of the save
			// outcomes below.
			if(msg.what<=-10000)
			{
				HttpManage.WriteCommonErrorInfo(msg.what,CompleteTaskEdit.this);
			}
			else if (msg.what == 1) {
				TipsManage.UpdateCount(CompleteTaskEdit.this,1);
				Intent i=new Intent();
				// Result code 1 tells the calling screen that a save went through.
				CompleteTaskEdit.this.setResult(1, i);
				CompleteTaskEdit.this.finish();
				MessageBox.ToastOK("保存成功！");
			} else {// 修改失败
				MessageBox.ToastError("修改失败，请重试！");
			}
			// Runs after every branch, so the loading overlay is cleared whether the save
			// succeeded, failed or hit a common error.
			loading.Hide();
		}
	};
}
