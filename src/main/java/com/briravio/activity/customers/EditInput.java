/*
 * Edits one text field of a customer or contact record. onCreate reads the table, field, record
 * id, control type and current value from the launching intent and shapes the input box.
 * SaveListener then sends the new text to the server on a worker thread, and the worker turns the
 * server's reply string into a message code for handler. The handler runs on the main thread,
 * shows the outcome and, on success, returns the text as result code 1, both through setResult and
 * through the static result hooks of both detail screens.
 */
package com.briravio.activity.customers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.action.customers.CusDetailActivity;
import com.briravio.action.linkman.LinkmanDetailActivity;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.utils.ScreenUtils;
import com.briravio.manager.CustomersManager;
import com.briravio.manager.HttpManage;
import com.briravio.manager.LinkManManage;

/**
 * 这个类主要处理各种输入框的编辑，如text，textarea等类型
 * **/
public class EditInput extends Activity {
	private EditText contentText;
	private String tableName;
	private String fieldName;
	private String content;
	private String fieldText;
	private String datatype;
	private int clickindex;
	private int indexID;

	/**
	 * Shown just before the save thread starts and hidden after every message the handler handles,
	 * whatever its code.
	 */
	CommonLoading loading = new CommonLoading(this);
	/**
	 * Created as a field on the main thread, so messages sent from the save thread run here on the
	 * UI thread. Codes at or below -10000 are HTTP errors, 22 means duplicate, 23 means required,
	 * 1 means success, and anything else (2) is a generic failure.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, EditInput.this);
			} else {
				switch (msg.what) {
				case 22:
					MessageBox.ToastError("此内容禁止重复，已经存在，无法保存！");
					break;
				case 23:
					MessageBox.ToastError("此项为必填项，不能留空！");
					break;
				case 1:
					// The result carries clickindex and the box's current text, and both detail
					// screens' hooks get the same data as setResult.
					Intent i = new Intent();
					i.putExtra("clickindex", clickindex);
					i.putExtra("content", contentText.getText().toString());
					EditInput.this.setResult(1, i);
					CusDetailActivity.onReslut(1, i);
					LinkmanDetailActivity.onResult(1, i);
					EditInput.this.finish();
					MessageBox.ToastOK("保存成功！");
					break;
				default:
					MessageBox.ToastError("保存失败，请重试！");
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
		setContentView(R.layout.edit_input);
		ScreenUtils.initScreen(this);
		//点击返回
		this.findViewById(R.id.button_cencal).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel reports result code 100 with no data, the same way a save reports
						// code 1.
						EditInput.this.setResult(100, null);
						CusDetailActivity.onReslut(100, null);
						LinkmanDetailActivity.onResult(100, null);
						EditInput.this.finish();
					}
				});
		//点击保存
		this.findViewById(R.id.button_save).setOnClickListener(new SaveListener());
		Intent intent = getIntent();
		tableName = intent.getStringExtra("tablename");//表名
		datatype = intent.getStringExtra("datatype");//控件类型
		indexID = intent.getIntExtra("indexid", 0);//客户资料或联系人资料的编号
		fieldName = intent.getStringExtra("fieldname");//字段名
		fieldText = intent.getStringExtra("fieldtext");//字段名称
		content = intent.getStringExtra("content");//字段内容
		contentText = (EditText) this.findViewById(R.id.edittext_content);

		// The phone, QQ and id-number types keep the layout's default box. "int" sets numeric
		// input and then falls through into the textarea cases, so it also gets the tall,
		// top-left, multi-line box.
		switch (datatype) {
		case "text_qq"://QQ
		case "text_phone"://固定电话
		case "text_mobilephone"://手机号
		case "text_idnumber"://身份证号
			break;
		case "int"://整数，同样使用多行大输入框
			contentText.setInputType(InputType.TYPE_CLASS_NUMBER);
		case "textarea_edit"://编辑器（描述）
		case "textarea"://多行文本输入
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
			// The box is half the value from ScreenUtils.getScreenH(); for example 1920 gives 960.
			// This relies on initScreen having run earlier in onCreate.
			lp.height = ScreenUtils.getScreenH() / 2;
			contentText.setLayoutParams(lp);
			contentText.setGravity(Gravity.TOP | Gravity.LEFT);
			contentText.setSingleLine(false);
			break;
		}
		contentText.setText(content);

		TextView centerText = (TextView) this
				.findViewById(R.id.textview_center);
		centerText.setText("修改" + fieldText);		
	}

	// 保存修改
	class SaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 如果输入框中的文本和原始文本一致，则不修改，否则调用修改函数
			if (content.equals(contentText.getText().toString()))
				MessageBox.ShowToast("您还没有修改内容呢！");
			else {
				loading.Show("正在保存...");
				new Thread(){

					@Override
					public void run() {
						// If tableName is neither "customers" nor "linkman", returnStr stays ""
						// and matches none of the replies below, so code 2 is sent and a save
						// failure is shown.
						String returnStr = "";
						System.out.println("tableName:"+tableName);
						if(tableName.equals("customers")){
							returnStr = CustomersManager.UpdateInput(EditInput.this, indexID, fieldName, fieldText, contentText.getText().toString(), handler);
						}else if(tableName.equals("linkman")){
							LinkManManage linkman = new LinkManManage();
							returnStr = linkman.UpdateInput(EditInput.this, indexID, fieldName, contentText.getText().toString(), handler);
						}
						
						// A null reply makes this thread send no message of its own.
						if(returnStr != null){
							if(returnStr.equals("success"))
								handler.sendEmptyMessage(1);
							else if(returnStr.equals("error_exists"))//内容重复
								handler.sendEmptyMessage(22);
							else if(returnStr.equals("error_notnull"))//不允许空
								handler.sendEmptyMessage(23);
							else
								handler.sendEmptyMessage(2);
						}
					}
					
				}.start();
			}
		}
	}

}
