package com.briravio.action.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.customers.CusBirthdayActivity;
import com.briravio.action.deal.DealActivity;
import com.briravio.action.gtasks.GtasksActivity;
import com.briravio.action.gtasks.NewGtasksActivity;
import com.briravio.action.message.MessageActivity;
import com.briravio.action.notice.NoticeActivity;
import com.briravio.adapter.RemindAdapter;
import com.briravio.common.GlobalApplication;
import com.briravio.common.utils.TimeUtil;
import com.briravio.entity.MessageUIItemInfo;
import com.briravio.entity.NewMessageInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.NewMessageManage;
import com.briravio.manager.UpdateNewMessage;
import com.briravio.manager.UserManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminder list: counts for pending tasks, due orders and customers with birthdays, plus message
 * and notice rows for team accounts. It rebuilds when the message-count broadcast reports a
 * change.
 */
public class RemindActivity extends BaseActivity{

	private final String mPageName = "RemindActivity";
	
	private ListView xListView;
	private RemindAdapter mAdapter;
	private List<MessageUIItemInfo> itemlist;	
	private UserLoginInfo userLoginInfo;
	private TextView timeview;
	private NewMessageInfo m;
	
	@Override
	public void onResume(){
		super.onResume();
		// The analytics start and end calls must use the same page name so the visit is paired.
		MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remind_activity);
		iniView();
	}
	
	@Override
	public void iniView(){
		
		userLoginInfo = UserManage.getUserLoginInfo();
		// With no login this returns before the views, listeners and receiver are set up, so
		// receiver stays null.
		if(userLoginInfo == null){
			new ActivityManagers().CheckLogin(this);
			return;
		}
		
		Button btnAdd = (Button)findViewById(R.id.button_title_add);
		btnAdd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				startActivity(new Intent(RemindActivity.this,NewGtasksActivity.class));
			}
		});
		
		bindPage();
		
		receiver= new MyReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.briravio.updatemessagecount");
		registerReceiver(receiver, filter);
		
		Button btnRefresh = (Button)findViewById(R.id.button_title_refresh);
		btnRefresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				new UpdateNewMessage(RemindActivity.this,true).LoadData();						
			}
		});
	}
	
	private void bindPage(){
		
		// Every count defaults to 0, so with no cached message info all rows still appear, with
		// zero badges.
		int waittask = 0,birthday=0,deal = 0,premsg = 0,sysmsg = 0,notice = 0;		
		m = NewMessageManage.getNewMessageInfo();
		if(m != null){
			waittask = m.getWaittaskcount();			
			birthday = m.getBirthdaycount();
			deal = m.getDealcount();
			premsg = m.getPermsgcount();
			sysmsg = m.getSysmsgcount();
			notice = m.getNoticecount();
			timeview = (TextView)findViewById(R.id.textview_message_gettime);
			timeview.setText("消息更新时间："+TimeUtil.getTimeStr2(m.getChecktime(), false));
		}
		
		xListView = (ListView)findViewById(R.id.xListView);
        // The list and adapter are rebuilt from scratch on each call, including calls from the
        // broadcast receiver.
        itemlist = new ArrayList<MessageUIItemInfo>();
        itemlist.add(new MessageUIItemInfo(false, R.drawable.ic_home_waittask, "待办任务", waittask));
        itemlist.add(new MessageUIItemInfo(false, R.drawable.ic_home_deal, "到期提醒订单", deal));
        // Personal message, system message and notice rows appear only when teamid is above 0. Row
        // order fixes the positions the click listener reads back.
        if(userLoginInfo.getTeamid()>0){
        	itemlist.add(new MessageUIItemInfo(true, R.drawable.ic_home_premsg, "个人消息",premsg));
        	itemlist.add(new MessageUIItemInfo(false, R.drawable.ic_home_sysmsg, "系统消息",sysmsg));
        	itemlist.add(new MessageUIItemInfo(true, R.drawable.ic_home_notice, "公告",notice));
        }
        itemlist.add(new MessageUIItemInfo(false, R.drawable.ic_home_birthday, "7天内过生日的客户",birthday));
        
        mAdapter = new RemindAdapter(itemlist, this);
        xListView.setAdapter(mAdapter);
        xListView.setOnItemClickListener(new ListViewonItemOnClickListener());
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		// The catch covers the case where iniView returned early and receiver was never
		// registered.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			
		}
	}
	
	 /**
	  * Back pressed twice within 2500 ms exits the app; the first press only shows a toast and
	  * arms this flag.
	  */
	 private boolean is2CallBack = false;
	   
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				if (!is2CallBack) {
					is2CallBack = true;
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							is2CallBack = false;
						}
					}, 2500);
				} else {
					GlobalApplication.getInstance().exit();
					System.exit(0);
					System.gc();
				}
			}
			// Every key is reported as handled, so the default back behaviour never runs.
			return true;
		}
	
	class ListViewonItemOnClickListener implements
	AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The position indexes itemlist directly, which matches the adapter's order.
			final MessageUIItemInfo item  = itemlist.get(arg2);
			if (item.getContent() == "待办任务") {
				Intent i = new Intent(RemindActivity.this,
						GtasksActivity.class);
				startActivity(i);
			} else if (item.getContent() == "到期提醒订单") {				
				startActivity(new Intent(RemindActivity.this,DealActivity.class).putExtra("action","end").putExtra("title","到期提醒订单"));
			}else if (item.getContent() == "公告") {				
				startActivity(new Intent(RemindActivity.this,NoticeActivity.class));
			}else if (item.getContent() == "个人消息") {				
				startActivity(new Intent(RemindActivity.this,MessageActivity.class));
			}else if (item.getContent() == "系统消息") {				
				// This is the same screen as personal messages, told apart only by the extra
				// type=1.
				startActivity(new Intent(RemindActivity.this,MessageActivity.class).putExtra("type", 1));
			}else if (item.getContent() == "7天内过生日的客户") {				
				startActivity(new Intent(RemindActivity.this,CusBirthdayActivity.class));
			}
			// Counts are reloaded after any row tap, with false passed where the refresh button
			// passes true.
			new UpdateNewMessage(RemindActivity.this,false).LoadData();
		}
	}
	
	 MyReceiver receiver;
   	
   	public class MyReceiver extends BroadcastReceiver{

   		@Override
   		public void onReceive(Context context, Intent intent) {
   			Bundle bundle=intent.getExtras();
   			String updatetime = bundle.getString("updatetime");
   			// The list is rebuilt only when "issame" is "false". The timestamp is updated whenever
   			// "updatetime" is present.
   			if(bundle.getString("issame").equals("false")){
   				bindPage();
   			}			
   			if(updatetime != null){
   				timeview = (TextView)findViewById(R.id.textview_message_gettime);
   				timeview.setText("消息更新时间："+Html.fromHtml(TimeUtil.getTimeStr(updatetime,true)));
   			}  				
   		}  		
   	}
}
