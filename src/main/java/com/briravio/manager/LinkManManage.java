/*
 * Sends single-field updates for a link record to the ServerURL.UpdateLinkMan address through
 * HttpManage.Post, so network checks and error-reply codes reach the given Handler. UpdateInput
 * sends free text tagged with fieldtype string, and UpdateList sends an integer id tagged with
 * int. Both block until the reply arrives.
 */
package com.briravio.manager;

import android.content.Context;
import android.os.Handler;

import com.briravio.common.ServerURL;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LinkManManage {
	
	
	/**
	 * Returns the reply body, or null under the same rules as HttpManage.Post.
	 */
	public String UpdateInput(Context context,int linkid,String fieldname,String contenttext,Handler handler){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The id is sent as decimal text, so 42 becomes "42".
		list.add(new BasicNameValuePair("linkid", new StringBuilder(String.valueOf(linkid)).toString()));
		list.add(new BasicNameValuePair("fieldtype", "string"));
		list.add(new BasicNameValuePair("fieldname", fieldname));
		list.add(new BasicNameValuePair("content", contenttext));
		return  HttpManage.Post(context, ServerURL.UpdateLinkMan(null), list, handler);
	}
	
	public String UpdateList(Context context,int linkid,String fieldname,int contentid,Handler handler){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("linkid", new StringBuilder(String.valueOf(linkid)).toString()));
		list.add(new BasicNameValuePair("fieldtype", "int"));
		list.add(new BasicNameValuePair("fieldname", fieldname));
		// Here content carries the chosen item's numeric id rather than text.
		list.add(new BasicNameValuePair("content", new StringBuilder(String.valueOf(contentid)).toString()));
		return  HttpManage.Post(context, ServerURL.UpdateLinkMan(null), list, handler);
	}
}
