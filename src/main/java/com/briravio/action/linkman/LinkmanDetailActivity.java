/*
 * Shows one contact's fields as an editable list and writes edits made in separate editor screens
 * back into it. The intent supplies the customer and contact ids, and LoadPageData fetches the
 * detail JSON on a worker thread, parses it with Gson and posts the items to the handler. The
 * handler copies them into the static list that the adapter wraps, then dismisses the progress
 * dialog. A row tap records its index in currentClickIndex and opens an editor chosen by the
 * field's datatype. A result with code 1 overwrites that same row.
 */
package com.briravio.action.linkman;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.activity.customers.BirthdayDateTimePicker;
import com.briravio.activity.customers.EditInput;
import com.briravio.activity.customers.EditList;
import com.briravio.common.CustomProgressDialog;
import com.briravio.common.ServerURL;
import com.briravio.entity.DetailItemInfo;
import com.briravio.entity.LinkManDetailModelInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LinkmanDetailActivity extends BaseActivity {
	private CustomProgressDialog progressDialog = null;
	private final String mPageName = "LinkmanDetailActivity";
	/**
	 * Static, so every instance of this activity shares one list; the adapter reads it directly,
	 * and it is only mutated on the main thread.
	 */
	private static List<DetailItemInfo> list = new ArrayList<DetailItemInfo>();	
	private LinkManDetailModelInfo modelInfo;
	private static LinkmanDetailAdapter mAdapter;
	private ListView mListView;
	private int cusid;
	private int linkid;
	/**
	 * Set by ItemListener before the editor opens and read when the result arrives, so it must
	 * still point at the edited row then.
	 */
	private static int currentClickIndex;
	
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
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.linkmandetail_main);
        
        iniView();		         
	}
	@Override
	public void iniView()
	{
		ActivityManagers.RegBackButton(this);
		
		Intent srcI = this.getIntent();	
		// Both ids fall back to 0 when the extra is missing, and they are sent unchanged in the
		// detail request.
		cusid = srcI.getIntExtra("cusid", 0);
		linkid = srcI.getIntExtra("linkid", 0);
		
		Button refshreButton = (Button) findViewById(R.id.button_title_refresh);
		refshreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			
				// Type 2 marks a refresh; the handler treats it exactly like the initial load
				// (type 1).
				LoadPageData(2);	
			}
		});
	
		mListView = (ListView)findViewById(R.id.xListView);
		// The adapter holds the static list itself, so the handler refreshes rows by clearing and
		// refilling that list and calling notifyDataSetChanged.
		mAdapter = new LinkmanDetailAdapter(list,this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ItemListener());
		
		LoadPageData(1);
	}
	
	/**
	 * Shows the progress dialog, then does the network call and parsing off the main thread; the
	 * message's what carries type so the handler knows which load it was.
	 */
	private void LoadPageData(final int type)
	{
		this.startProgressDialog();
		new Thread(){			
			public void run(){
				final String url = ServerURL.GetLinkManDetail(cusid, linkid,null);
		       
		        // The handler goes to HttpManage.Get as well, and the handler treats any message
		        // with a what of -10000 or lower as an error code.
		        String jsonStr = HttpManage.Get(LinkmanDetailActivity.this,url,handler);		       
		        
		        modelInfo = new Gson().fromJson(jsonStr, LinkManDetailModelInfo.class);		       				
				if(modelInfo!=null){
					// The worker builds a separate list and hands it over in the message, so the
					// shared list is only touched inside handleMessage on the main thread.
					final List<DetailItemInfo> items = new ArrayList<DetailItemInfo>();
	    			for (DetailItemInfo m : modelInfo.getItemlist()) {
						items.add(m);
					}					
	    			handler.sendMessage(handler.obtainMessage(type, items));			
				}
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Error codes are passed to the common error display; the dialog is still stopped
        	// below.
        	if (msg.what <= -10000) {
                HttpManage.WriteCommonErrorInfo(msg.what, LinkmanDetailActivity.this);
            } else {
		        if((msg.what==1 || msg.what==2) && msg.obj instanceof List)
		        {
		        	// Contents are replaced in place rather than swapping the list object, because
		        	// the adapter keeps its original reference.
		        	list.clear();
		        	list.addAll((List<DetailItemInfo>) msg.obj);
		        }
		        if(msg.what==1)
		        {
		        	mAdapter.notifyDataSetChanged();
		        }
		        else if(msg.what==2)
		        {
		        	mAdapter.notifyDataSetChanged();
		        }
            }
   			
            LinkmanDetailActivity.this.stopProgressDialog();
        }
    };    

	/**
	 * Static copy of the result handling below; it works only on the static list, adapter and
	 * index, so it can be called without an activity instance.
	 */
	static public void onResult(int resultCode, Intent data){
		switch(resultCode){
			case 1:
				try{
					Bundle bundle = data.getExtras();
					int newcontentid = bundle.getInt("contentid",0);//编辑后的结果，contentid为0表示最新value存在content中，不为0表示数据库中已有该数据内容，通过id获取
					String newcontent = bundle.getString("content");//编辑后的文本内容，（datatype:sex,list,int,birthday为文本内容，要获取id）
					
					DetailItemInfo m = list.get(currentClickIndex);
					// A contentid of 0 keeps the row's old id and replaces only the text. For
					// example, a result of contentid 0 with content "abc" sets the row's content
					// to "abc" and leaves its contentid as it was.
					if(newcontentid != 0){
						m.setContentid(newcontentid);
					}
					m.setContent(newcontent);
					list.set(currentClickIndex, m);
					mAdapter.notifyDataSetChanged();							
				} catch(Exception ex){
					ex.printStackTrace();
				}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Only resultCode 1 updates the row; other codes leave the list unchanged.
		if(resultCode == 1){
			Bundle bundle = data.getExtras();
			int newcontentid = bundle.getInt("contentid",0);//编辑后的结果，contentid为0表示最新value存在content中，不为0表示数据库中已有该数据内容，通过id获取
			String newcontent = bundle.getString("content");//编辑后的文本内容，（datatype:sex,list,int,birthday为文本内容，要获取id）
			
			DetailItemInfo m = list.get(currentClickIndex);
			if(newcontentid != 0){
				m.setContentid(newcontentid);
			}
			m.setContent(newcontent);
			list.set(currentClickIndex, m);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	class ItemListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {		
				
			currentClickIndex = position;
			DetailItemInfo m = list.get(position);			
							
			Intent intent = new Intent();
			intent.putExtra("tablename", "linkman");
			intent.putExtra("indexid", linkid);
			intent.putExtra("fieldname", m.getFieldname());
			intent.putExtra("fieldtext", m.getFieldtext());
			intent.putExtra("contentid", m.getContentid());
			intent.putExtra("content", m.getContent());
			intent.putExtra("datatype", m.getDatatype());
			// Every editor receives the table, record id, field metadata and current value, plus
			// action 1.
			intent.putExtra("action", 1);		 
		                     
			String datatype = m.getDatatype();	
			switch(datatype)
			{
				case "birthday":
					intent.setClass(LinkmanDetailActivity.this, BirthdayDateTimePicker.class);
					// The current value is passed as the initial date only when it is non-empty
					// and does not contain "1900-01-01".
					if(m.getContent() != null && m.getContent().length() != 0){
						if(m.getContent().indexOf("1900-01-01") == -1){
							intent.putExtra("date", m.getContent());
						}
					}
					intent.putExtra("DataType", "yes");
					break;
				case "sex":
					intent.setClass(LinkmanDetailActivity.this, EditList.class);
					break;
				case "list":
					intent.setClass(LinkmanDetailActivity.this, EditList.class);
					break;
				case "int":
					intent.setClass(LinkmanDetailActivity.this, EditInput.class);
					break;
				case "text":
					intent.setClass(LinkmanDetailActivity.this, EditInput.class);
					break;
				case "textarea_edit":
					intent.setClass(LinkmanDetailActivity.this, EditInput.class);
					break;
				case "textarea":
					intent.setClass(LinkmanDetailActivity.this, EditInput.class);
					break;
				case "text_phone":
					intent.setClass(LinkmanDetailActivity.this, EditInput.class);
					break;
				case "text_mobilephone":
					intent.setClass(LinkmanDetailActivity.this, EditInput.class);
					break;
				case "text_qq":
					intent.setClass(LinkmanDetailActivity.this, EditInput.class);
					break;
				case "text_url":
					intent.setClass(LinkmanDetailActivity.this, EditInput.class);
					break;
				case "text_email":
					intent.setClass(LinkmanDetailActivity.this, EditInput.class);
					break;
				case "text_idnumber":
					intent.setClass(LinkmanDetailActivity.this, EditInput.class);
					break;
				case "list_multistage":
					intent.setClass(LinkmanDetailActivity.this, EditList.class);
					break;		
				// A datatype not listed here opens no editor, so the row cannot be edited.
				default:
					return;
			}
			// Request code 1; only the result code is checked when the editor returns.
			LinkmanDetailActivity.this.startActivityForResult(intent, 1);
		}
		
	}
	
	/**
	 * Creates the dialog on demand; stopProgressDialog nulls it, so each load builds a fresh one.
	 */
	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在载入...");
		}
			
		progressDialog.show();
	}
	
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
