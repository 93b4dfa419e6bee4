/*
 * Marks a message as read or deletes it, each on a new background thread, and reports the outcome
 * through the given Handler.
 */
package com.briravio.manager;

import android.content.Context;
import android.os.Handler;

import com.briravio.common.ServerURL;

public class MessageManage {
	
	public void SetRead(final Context context,final Handler handler,final int messageid){
		new Thread(){
			public void run() {
				super.run();
				String url=ServerURL.Message.SetRead(messageid, null);
				String reslut=HttpManage.Get(context, url, handler);
				// Only an exact success body counts. On success the handler gets 10 and TipsManage
				// lowers the stored system-message count. Otherwise it gets 11, possibly after an
				// error code that HttpManage.Get already sent.
				if (reslut!=null&&reslut.equals("success")) {
					handler.sendEmptyMessage(10);
					TipsManage.UpdateCount(context, 5);
				}else {
					handler.sendEmptyMessage(11);
				}
			};
		}.start();
	}
	
	public void Delete(final Context context,final Handler handler,final int messageid){
		new Thread(){
			public void run(){
				super.run();
				String url=ServerURL.Message.Delete(messageid, null);
				String reslut=HttpManage.Get(context, url, handler);
				// Same pattern as SetRead, with 20 for success and 21 otherwise.
				if (reslut!=null&&reslut.equals("success")) {
					handler.sendEmptyMessage(20);
					TipsManage.UpdateCount(context, 5);
				}else {
					handler.sendEmptyMessage(21);
				}
			};
		}.start();
	}
}
