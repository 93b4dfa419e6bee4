/*
 * Creates a contact under an enterprise customer. The customer can come from the intent or be
 * picked through CusSearch, which returns with result code 20. Only a customer whose custype is 1
 * is accepted. Saving checks the inputs, sends an add request on a worker thread and turns the
 * server's reply string into a handler message code. When the reply is a numeric id, the handler
 * opens LinkmanDetailActivity for the new contact and closes this screen.
 */
package com.briravio.action.linkman;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.activity.customers.CusSearch;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.CheckUtils;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.umeng.analytics.MobclickAgent;

public class NewLinkmanActivity extends BaseActivity {
	private final String mPageName = "NewLinkmanActivity";
	private int cusid;
	private String cusname;
	/**
	 * Built at field initialisation with this activity; shown before a save and hidden in every
	 * handler branch.
	 */
	CommonLoading loading = new CommonLoading(this);
	private TextView cusnameView;
	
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
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.linkman_add);
        
        iniView();	
	}
	
	@Override
	public void iniView()
	{		
		ActivityManagers.RegBackButton(this);
		
		Intent fromIntent = this.getIntent();
		cusid = fromIntent.getIntExtra("cusid", 0);
		cusname = fromIntent.getStringExtra("cusname");
		
		// Keeps the label and the request from receiving null when no name was supplied.
		if(cusname == null)
			cusname = "";
		
		cusnameView = (TextView)findViewById(R.id.linkmanadd_cus_text);
		cusnameView.setText(cusname);
		
		this.findViewById(R.id.linkmanadd_cus_button).setOnClickListener(new cusOnClickListener());
		this.findViewById(R.id.linkmanadd_save).setOnClickListener(new SaveOnClickListener());		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==20)
		{
			Bundle bundle=data.getExtras();
			int custype = bundle.getInt("custype",0);//客户类型
			// Any other custype is rejected with a toast, keeping the previously selected
			// customer.
			if(custype!=1){
				MessageBox.ToastError("新建联系人只能选择企业客户！");
				return;
			}
			cusid = bundle.getInt("cusid");
			cusname = bundle.getString("cusname");
			cusnameView.setText(cusname);								
		}
	}
	
	class cusOnClickListener implements View.OnClickListener {
    	@Override
    	public void onClick(View v) {
    		Intent i = new Intent(NewLinkmanActivity.this,CusSearch.class);
    		i.putExtra("viewname", "mycus");
    		i.putExtra("action","select");
    		startActivityForResult(i, 20);
    	}
    }
	
	class SaveOnClickListener implements View.OnClickListener {
		
		public void onClick(View v) {
			EditText realnameView = (EditText) findViewById(R.id.linkmanadd_realname);
			EditText mobilephoneView = (EditText) findViewById(R.id.linkmanadd_mobilephone);
			final String realname = realnameView.getText().toString();
			final String mobilephone = mobilephoneView.getText().toString();
			// Checks run in order and stop at the first failure: customer id non-zero, then
			// non-empty name, then non-empty mobile number.
			if(cusid == 0){
				MessageBox.ToastError("还没有选择客户！");
				return;
			}
			if(realname.equals("")){
				MessageBox.ToastError("请输入联系人姓名！");
				return;
			}
			if(mobilephone.equals("")){
				MessageBox.ToastError("请输入手机号！");
				return;
			}
			
			loading.Show("正在保存...");//出现载入动画
			new Thread(){			
				public void run(){
					super.run();
					// The current cusid and cusname are captured here, so a customer picked
					// afterwards does not affect this request.
					final String url = ServerURL.LinkMan.Add(cusid,cusname,realname,mobilephone,null);
					String result = HttpManage.Get(NewLinkmanActivity.this, url, handler);
					
					// A null result posts no message.
					if (result != null) {
						if(result.equals("cus-null")){
							handler.sendEmptyMessage(1);
						}else if(result.equals("realname-null")){
							handler.sendEmptyMessage(2);
						}else if(result.equals("realname-exists")){
							handler.sendEmptyMessage(3);
						}else if(result.equals("mobilephone-exists")){
							handler.sendEmptyMessage(4);
						}else if(result.equals("error_notnull")){
							handler.sendEmptyMessage(7);
						}else if(CheckUtils.isNumeric(result)){
							linkid = Integer.parseInt(result);
							handler.sendEmptyMessage(5);
						}else{
							handler.sendEmptyMessage(6);
						}
					}
				}
				
			}.start();						
		}
	}	
	
	/**
	 * Written on the worker thread before message 5 is sent, then read in the handler when it
	 * builds the detail intent.
	 */
	private int linkid = 0;
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Codes of -10000 or lower come from the request layer and are shown through the
        	// common error display.
        	if (msg.what <= -10000) {
                HttpManage.WriteCommonErrorInfo(msg.what, NewLinkmanActivity.this);
                loading.Hide();
            } else {
            	switch (msg.what) {
				case 1:				
					MessageBox.ToastError("没有指定客户！");
					break;
				case 2:
					MessageBox.ToastError("没有输入联系人姓名！");
					break;
				case 3:
					MessageBox.ToastError("此联系人名已存在，请更换！");
					break;
				case 4:
					MessageBox.ToastError("手机号已存在！");
					break;
				case 5:
					MessageBox.ToastOK("保存成功，请继续添加更多资料！");
					// Passes the customer and the new contact ids so the detail screen can load
					// the record and its remaining fields can be filled in.
					Intent i = new Intent(NewLinkmanActivity.this,LinkmanDetailActivity.class);
					i.putExtra("cusid", cusid);
					i.putExtra("linkid", linkid);
					startActivity(i);
					NewLinkmanActivity.this.finish();
					break;
				case 7:
					MessageBox.ToastError("必填项不能为空！");
					break;
				// Covers code 6, meaning an unrecognised reply, as well as any other unmatched
				// code.
				default:
					MessageBox.ToastError("错误，请重试！");
					break;
				}
                loading.Hide();
            }
        }
    };
}
