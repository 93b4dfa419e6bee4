/*
 * Lowers one stored new-message count by one, saves the counts back through NewMessageManage, and
 * broadcasts the com.briravio.updatemessagecount action.
 */
package com.briravio.manager;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.briravio.entity.NewMessageInfo;

public class TipsManage {

	public static void UpdateCount(Context context,int updateType){
		NewMessageInfo m=null;
		try {
			m= NewMessageManage.getNewMessageInfo();
		} catch (NullPointerException e) {
			return;
		}
		
		// updateType picks the field: 1 waittask, 2 birthday, 3 deal, 4 permsg, 5 sysmsg, 6
		// notice. Any other value changes nothing but still saves and broadcasts.
		switch (updateType) {
		case 1:
			m.setWaittaskcount(m.getWaittaskcount()-1);
			break;
		case 2:
			m.setBirthdaycount(m.getBirthdaycount()-1);
			break;
		case 3:
			m.setDealcount(m.getDealcount()-1);
			break;
		case 4:
			m.setPermsgcount(m.getPermsgcount()-1);
			break;
		case 5:
			try {
				// The system-message count stops at 0: from 3 it becomes 2, and from 0 it stays 0.
				m.setSysmsgcount(m.getSysmsgcount()!=0?m.getSysmsgcount()-1:0);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			m.setNoticecount(m.getNoticecount()-1);
			break;
		}
		NewMessageManage.saveNewMessageInfo(new Gson().toJson(m));
		Intent intent=new Intent();
		// issame is sent as the string "false", not as a boolean extra.
		intent.putExtra("issame", "false");
		intent.setAction("com.briravio.updatemessagecount");
		context.sendBroadcast(intent);
	}
}
