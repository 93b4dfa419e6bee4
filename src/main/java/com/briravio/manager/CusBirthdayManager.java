/*
 * Closes a customer birthday reminder on the server from a background thread and reports the
 * result to the caller's handler.
 */
package com.briravio.manager;

import android.content.Context;
import android.os.Handler;

import com.briravio.common.ServerURL;

/**
 * @Description TODO(客户生日提醒管理类)
 */
public class CusBirthdayManager {

	public void CloseTips(final Context context , final Handler handler , final int birid , final String startdate , final String enddate){
		new Thread(){
			public void run() {
				super.run();
				String url = ServerURL.CusBirthdayClose(birid,startdate,enddate, null);
				String result = HttpManage.Get(context, url, handler);
				// A null response posts nothing; "success" posts 10 and any other text posts 11,
				// after logging the URL and result.
				if(result != null){
					System.out.println("URL："+url);
					System.out.println("结果："+result);
					if(result.equals("success")){
						handler.sendEmptyMessage(10); 
					}
					else{
						handler.sendEmptyMessage(11); 
					}
				}
			};
		}.start();
	}	
	
}
