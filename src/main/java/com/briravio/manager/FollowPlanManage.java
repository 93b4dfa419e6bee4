/*
 * Closes a follow-plan node on the server in a background thread, updating a count through
 * TipsManage on success.
 */
package com.briravio.manager;

import android.content.Context;
import android.os.Handler;

import com.briravio.common.ServerURL;

public class FollowPlanManage {

	public void CloseFollowPlan(final Context context , final int nodeid ,final Handler handler){
		new Thread(){
			public void run() {
				super.run();
				String url = ServerURL.GetFollowPlanClose(nodeid,null);
				String result = HttpManage.Get(context, url, handler);
				// A null or non-success response posts 11; success posts 10 after the count
				// update.
				if("success".equals(result)){
					TipsManage.UpdateCount(context , 1);
					handler.sendEmptyMessage(10); 
				}
				else{
					handler.sendEmptyMessage(11); 
				}
			};
		}.start();
	}
}
