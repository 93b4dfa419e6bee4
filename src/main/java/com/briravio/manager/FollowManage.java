/*
 * Builds display titles for follow-up records, showing only the time for the logged-in user's own
 * records and a bracketed author name otherwise, and deletes a follow-up on a background thread.
 */
package com.briravio.manager;

import android.content.Context;
import android.os.Handler;

import com.briravio.common.ServerURL;
import com.briravio.common.utils.TimeUtil;
import com.briravio.entity.UserLoginInfo;

/**
 * @Description TODO(跟进管理类)
 */
public class FollowManage {

	public static String getShowTitle(String time , int modelUserID , String modelUserName , String modelRealName , UserLoginInfo userModel){
		System.out.println("time123:"+time);
		time = TimeUtil.getTimeStr(time, true);
		String strtitle = "";
		// Own record: just the formatted time; others: bracketed name, time and a trailing contact
		// label.
		if (modelUserID == userModel.getUserid()) {
			strtitle = time;
		}
		else {
			strtitle ="【"+ UserManage.getWriteUserName(
					modelUserName , modelRealName)+ "】 于 " + time
					+ " 联系：";
		}
		return strtitle;
	}
	
	public static String getSignShowTitle(String time , int modelUserID , String modelUserName , String modelRealName , UserLoginInfo userModel){
		time = TimeUtil.getExactTime(TimeUtil.ConvertToDate(time), true);
		String strtitle = "";
		if (modelUserID == userModel.getUserid()) {
			// Here the own record gets a bracketed marker before the exact time.
			strtitle = "【我】" + time;
		} else {
			strtitle ="【"+ UserManage.getWriteUserName(
					modelUserName , modelRealName) + "】 于 " + time;
		}
		return strtitle;
	}	

	public void Delete(final Context context , final Handler handler , final int followid){
		new Thread(){
			public void run() {
				super.run();
				String url = ServerURL.Customers.Follow.Delete(followid,null);
				String result = HttpManage.Get(context, url, handler);
				// A null response posts nothing; "include-comments" posts 19, "success" posts 20
				// and anything else posts 21, so the handler can tell a follow-up with comments
				// from a plain failure.
				if(result != null){
					if(result.equals("include-comments")){
						handler.sendEmptyMessage(19); 
					}
					else if(result.equals("success")){
						handler.sendEmptyMessage(20); 
					}
					else{
						handler.sendEmptyMessage(21); 
					}
				}
			};
		}.start();
	}	
}
