/*
 * Customer helpers: two formatters keyed on whether a contact id is set, plus three static
 * editors. The editors send form fields to the server through HttpManage.Post and return its
 * response string without parsing it. The request is made from the calling thread.
 */
package com.briravio.manager;

import android.content.Context;
import android.os.Handler;

import com.briravio.common.ServerURL;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description TODO(客户公用管理类)
 */
public class CustomersManager {
	
	/**
	 * Zero linkmanid yields 2; any other value yields 1.
	 */
	public static int getCusType(int linkmanid){
		return (linkmanid == 0 ? 2 : 1);
	}
	
	/**
	 * Example: linkmanid 7 with names "Contact" and "Shop" gives "Contact [Shop]"; linkmanid 0
	 * gives just the customer name.
	 */
	public static String getWriteCusName(int cusid , String cusname , int linkmanid , String linkmanName){
		return (linkmanid != 0 ? linkmanName+" ["+cusname+"]" : cusname);
	}
	
	/**
	 * 修改文本类型客户信息
	 * @param context
	 * @param cusid
	 * @param fieldname
	 * @param fieldtext
	 * @param contenttext
	 * @param handler
	 */
	public static String UpdateInput(Context context , int cusid , String fieldname , String fieldtext , String contenttext, Handler handler){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("cusid", cusid + ""));
		list.add(new BasicNameValuePair("fieldname", fieldname));
		list.add(new BasicNameValuePair("fieldtext", fieldtext));
		list.add(new BasicNameValuePair("contenttext", contenttext));
		// Posts to the edit URL built with "string"; UpdateList posts to the one built with "int"
		// and also sends contentid.
		String returnStr = HttpManage.Post(context,
				ServerURL.GetCusEdit("string",null), list, handler);
		return returnStr;
	}
	
	/**
	 * 修改客户生日
	 * @param context
	 * @param cusid
	 * @param tablename
	 * @param fieldname
	 * @param fieldtext
	 * @param contenttext
	 * @param handler
	 */
	public static String UpdateBirthday(Context context , int cusid , String tablename , String fieldname , String fieldtext ,String contenttext, Handler handler){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("cusid", cusid + ""));
		list.add(new BasicNameValuePair("fieldname", fieldname));
		list.add(new BasicNameValuePair("fieldtext", fieldtext));
		list.add(new BasicNameValuePair("contenttext", contenttext));
		// tablename only shapes the URL, while contenttext goes both into the URL and into the
		// posted fields.
		String returnStr = HttpManage.Post(context,
				ServerURL.CommitCusBirthday(cusid,tablename,contenttext,null), list, handler);
		return returnStr;
	}
	
	/**
	 * 修改客户列表类信息（行业 等级 公司...）
	 * @param context
	 * @param cusid
	 * @param fieldName
	 * @param fieldText
	 * @param contentid
	 * @param contenttext
	 * @param handler
	 */
	public static String UpdateList(Context context ,int cusid , String fieldName , String fieldText , int contentid , String contenttext, Handler handler){
		List<NameValuePair> parameterlist = new ArrayList<NameValuePair>();
		parameterlist.add(new BasicNameValuePair("cusid", cusid + ""));
		parameterlist.add(new BasicNameValuePair("fieldname", fieldName));
		parameterlist.add(new BasicNameValuePair("fieldtext", fieldText));
		parameterlist.add(new BasicNameValuePair("contentid", contentid + ""));
		parameterlist.add(new BasicNameValuePair("contenttext", contenttext));
		String url =  ServerURL.GetCusEdit("int",null);
		String returnStr = HttpManage.Post(context, url,
				parameterlist, handler);
		return returnStr;
	}
	
}
