/*
 * Lets the user pick one value for a list-type field of a customer or contact. LoadPageData
 * fetches the field's options on a worker thread and parses them with Gson into model, and handler
 * fills the ListView through ConfigFilesDetailAdapter with the current value marked. Tapping a row
 * either returns the choice at once when action is 10 or more, or first saves it through the
 * customers or linkman manager, with editHandler reporting the outcome. The edit button opens
 * EditCustomClassActivity, and the options are reloaded when it returns result code 901.
 */
package com.briravio.activity.customers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.R;
import com.briravio.action.common.EditCustomClassActivity;
import com.briravio.action.customers.CusDetailActivity;
import com.briravio.action.linkman.LinkmanDetailActivity;
import com.briravio.adapter.ConfigFilesDetailAdapter;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.entity.ConfigFieldInfo;
import com.briravio.entity.ConfigFieldModel;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.CustomersManager;
import com.briravio.manager.HttpManage;
import com.briravio.manager.LinkManManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.view.MessageOkDialog;

import java.util.List;

/**
 * 这个类主要处理各种列表的编辑，如单列表，多列表，多级别列表等
 * **/
public class EditList extends Activity implements View.OnClickListener {
	private CommonLoading loading = new CommonLoading(this);
	
	private Button mBtnEdit;
	
	private ListView mLvContent;
	
	private String tableName;
	private String fieldName;
	private String fieldText;
	
	/**
	 * Set only in handler from model; ItemListener and returnPreviousPage index into it.
	 */
	private List<ConfigFieldInfo> itemlist;
	private ConfigFieldModel model;
	private ConfigFilesDetailAdapter mAdapter;
	
	private int indexid;
	/**
	 * Starts as the "contentid" extra, which the adapter uses to mark the current value. After a
	 * tap it holds the tapped row's position and is used as an index into itemlist.
	 */
	private int defaultvalue;
	private int clickindex;
	/**
	 * Read from the "action" extra, defaulting to 1. A value of 0 changes the title, 10 or more
	 * skips the server save, and the value itself becomes the result code.
	 */
	private int action;
	
	private MessageOkDialog dialog;
	
	/**
	 * Codes at or below -10000, including -10008 from a parse failure, are reported and replaced
	 * by a reload view whose click calls LoadPageData again. Any other code rebuilds the list from
	 * model.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, EditList.this);
				
				PublicViewManage.showReloading(EditList.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoadPageData();
					}
				});
				
			} else {
				// model was written by the LoadPageData thread before it sent this message.
				itemlist = model.getItemlist();
				// A missing list returns here, before the edit button, adapter and
				// loading views are touched.
				if (itemlist == null) {
					return;
				}
				
				// The edit button is made visible only when showeditbutton is 1; otherwise it
				// keeps its layout visibility.
				if (model.getShoweditbutton() == 1) {
					mBtnEdit.setVisibility(View.VISIBLE);
				}
				
				mAdapter = new ConfigFilesDetailAdapter(itemlist, EditList.this, defaultvalue);
				mLvContent.setAdapter(mAdapter);
				PublicViewManage.hideLoading();
				
				loading.Hide();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.edit_list);

		Intent srcintent = getIntent();
		tableName = srcintent.getStringExtra("tablename");
		fieldName = srcintent.getStringExtra("fieldname");
		fieldText = srcintent.getStringExtra("fieldtext");
		defaultvalue = srcintent.getIntExtra("contentid", 0);
		indexid = srcintent.getIntExtra("indexid", 0);
		action = srcintent.getIntExtra("action", 1);

		TextView titleText = (TextView) this.findViewById(R.id.tv_title);
		String title = "选择" + fieldText;
		if (action == 0) {
			title = "修改";
		}
		
		titleText.setText(title);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		mBtnEdit = (Button) findViewById(R.id.btn_edit);
		mBtnEdit.setOnClickListener(this);
		
		mLvContent = (ListView) findViewById(R.id.lv_content);
		mLvContent.setOnItemClickListener(new ItemListener());
		
		LoadPageData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch checks the result code, not the request code, so only a 901 answer reloads
		// the options.
		switch (resultCode) {
			case 901:
				LoadPageData();
				break;
		}
	}

	class ItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			// Tapping the third row, for example, sets defaultvalue to 2, so itemlist.get(2)
			// supplies the value and text that are saved and returned.
			defaultvalue = position;
			
			if (action >= 10) {
				returnPreviousPage();
			} else {
				loading.Show("正在保存，请稍候...");
				new Thread(){
					@Override
					public void run() {
						super.run();
						// The row is read on the worker thread, using the defaultvalue set just
						// before the thread started.
						ConfigFieldInfo m = itemlist.get(defaultvalue);
						String returnStr = "";
						if (tableName.equals("customers")) {
							returnStr = CustomersManager.UpdateList(EditList.this, indexid,
									fieldName, fieldText, m.getValue(), m.getText(), editHandler);
						} else if (tableName.equals("linkman")) {
							System.out.println("修改联系人表："+fieldName);
							LinkManManage l = new LinkManManage();
							returnStr = l.UpdateList(EditList.this, indexid, fieldName, m.getValue(), editHandler);
						}
						// Any reply other than "success", including "" when the table name is
						// unknown, becomes code 2 and a failure toast.
						if (returnStr != null) {
							if (returnStr.equals("success")) {
								editHandler.sendEmptyMessage(1);
							} else {
								editHandler.sendEmptyMessage(2);
							}
						}
					}
				}.start();
			}
		}
	}
	
	/**
	 * Runs on the main thread. On success it toasts and leaves through returnPreviousPage; on
	 * other codes it shows an error and stays on the list.
	 */
	private Handler editHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, EditList.this);
			} else {
				if (msg.what == 1) {
					MessageBox.ToastOK("保存成功！");
					returnPreviousPage();
				} else {
					MessageBox.ToastError("保存失败，请重试！");
				}
			}
			loading.Hide();
		}
		
	};
	
	private void returnPreviousPage() {
		// This intent is not started; it only carries the chosen value (contentid) and text
		// (content) back to the caller as result data.
		Intent i = new Intent(EditList.this, CusDetailActivity.class);
		i.putExtra("clickindex", clickindex);
		i.putExtra("contentid", itemlist.get(defaultvalue).getValue());
		i.putExtra("content", itemlist.get(defaultvalue).getText());
		// Result code is action, so callers can tell a plain choice (10 or more) from one already
		// saved on the server.
		EditList.this.setResult(action, i);
		CusDetailActivity.onReslut(action, i);
		LinkmanDetailActivity.onResult(action, i);
		EditList.this.finish();
	}
	
	private void LoadPageData() {
		PublicViewManage.showLoadingView(this);
		new Thread() {
			@Override
			public void run() {
				// The options URL is built from the table, the field and the user's login info.
				String url = ServerURL.GetConfigFiles(tableName, fieldName, UserManage.getUserLoginInfo());
				String json = HttpManage.Get(EditList.this, url, handler);
				if (json != null) {
					try {
						model = new Gson().fromJson(json, ConfigFieldModel.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-10008);
						return;
					}

					// Code 1 is sent only when the parse produced a model with a non-null item
					// list.
					if (model != null && model.getItemlist() != null) {
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit://编辑
			// The key is "DataType" here, not the "datatype" key used by the text editor.
			String dataType = getIntent().getStringExtra("DataType");
			if (dataType != null && dataType.equals("list_multistage")) {
				// 多级列表编辑功能需到网页端操作
				dialog = new MessageOkDialog(this, "提示", "多级列表编辑功能请前往网页端进行操作" +
								"，手机端编辑功能将会在下个版本中进行完善！", "确定", new MessageDialogListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				// The launching intent, with all its extras, is retargeted to
				// EditCustomClassActivity and started with request code 901.
				startActivityForResult(
						getIntent().setClass(EditList.this, 
								EditCustomClassActivity.class), 
								901
						);
			}
			break;
		case R.id.btn_back:
			// Back reports result code 100 with no data, both to setResult and to both detail
			// screens' hooks.
			setResult(100, null);
			CusDetailActivity.onReslut(100, null);
			LinkmanDetailActivity.onResult(100, null);
			finish();
			break;
		}
	}
	
}
