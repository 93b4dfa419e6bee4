/*
 * Closes a deal reminder on the server in a background thread and, on success, keeps the locally
 * cached message counts in step.
 */
package com.briravio.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.briravio.common.ServerURL;
import com.briravio.entity.NewMessageInfo;

/**
 * @Description TODO(成交管理类)
 */
public class DealManage {
	public void CloseTips(final Context context , final int id ,final Handler handler){
		new Thread(){
			public void run() {
				super.run();
				String url = ServerURL.CloseDealTips(id,null);
				String result = HttpManage.Get(context, url, handler);
				// "success".equals tolerates a null response, which posts 11 like any failure. On
				// success the cached deal count drops by one and is saved back as JSON, and a
				// count-update broadcast goes out before code 10.
				if("success".equals(result)){
					NewMessageInfo m = NewMessageManage.getNewMessageInfo();
					m.setDealcount(m.getDealcount() - 1);
					NewMessageManage.saveNewMessageInfo(new Gson().toJson(m));
					Intent intent = new Intent();
					intent.putExtra("issame", "false");
					intent.setAction("com.briravio.updatemessagecount");
					context.sendBroadcast(intent);
					handler.sendEmptyMessage(10); 
				}
				else{
					handler.sendEmptyMessage(11); 
				}
			};
		}.start();
	}
}
