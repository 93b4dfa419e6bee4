/*
 * Keeps the login record as JSON text in one file through TxtUtils, and treats a user as logged in
 * whenever that file parses into a non-null object. Logout deletes the file, clears stored message
 * data and stops the polling service. The rest are small helpers that open the home activity or
 * map values to display text.
 */
package com.briravio.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.briravio.action.home.ParentFrame;
import com.briravio.common.GlobalApplication;
import com.briravio.common.utils.TxtUtils;
import com.briravio.entity.UserLoginInfo;
import com.briravio.service.NewMessageService;

/**
 * 用户信息管理工具类
 * 
 */
public class UserManage {
	// 用户登录信息文件名
	private static String userinfoFileName = "userlogininfo.txt";

	/**
	 * 获取用户是否已经登陆
	 */
	public static boolean IsLogin() {
		return IsLogin(getUserLoginInfo());
	}

	/**
	 * Any non-null model counts as logged in; no field of it is checked.
	 */
	public static boolean IsLogin(UserLoginInfo model) {
		if (model != null)
			return true;
		else
			return false;
	}

	/**
	 * 保存用户登录信息
	 * 
	 * @param userInfo
	 *            保存用户登录信息字符串
	 */
	public static void saveUserLoginInfo(String userInfo) {
		TxtUtils txtUtils = new TxtUtils(userinfoFileName);
		// Deleting and recreating before writing makes each save replace the old record instead of
		// appending to it.
		txtUtils.delete();
		txtUtils.create();
		txtUtils.write(userInfo);		
	}

	/**
	 * 获取存储的用户登录数据
	 * 
	 */
	public static UserLoginInfo getUserLoginInfo() {
		UserLoginInfo model = null;
		TxtUtils txtUtils = new TxtUtils(userinfoFileName);
		String userStr = txtUtils.read();
		if (userStr != "") {
			Gson gson = new Gson();
			model = gson.fromJson(userStr, UserLoginInfo.class);
		}
		return model;
	}

	/**
	 * 注销退出
	 */
	public void Logout() {
		// The file must go first: stopping the service runs NewMessageService.onDestroy, which
		// starts the service again, and onStartCommand only begins polling when getUserLoginInfo
		// returns non-null.
		TxtUtils txtUtils = new TxtUtils(userinfoFileName);
		txtUtils.delete();
		
		//清空存储的消息内容
		new NewMessageManage().delNewMessageInfo();
		
		//退出服务
		Context context = GlobalApplication.getInstance();
		Intent intent = new Intent(context,NewMessageService.class);
		context.stopService(intent);
	}

	/**
	 * 返回首页方法
	 * @param currentAc
	 */
	public static void GoToHomePage(Activity currentAc) {
		Intent intent = new Intent();
		intent.setClass(currentAc, ParentFrame.class);
		currentAc.startActivity(intent);
	}

	/**
	 * 获取客户跟进人员姓名
	 * @param userName
	 * @param realName
	 * @return
	 */
	public static String getWriteUserName(String userName, String realName) {
		// realName must be non-null; ("li", "") gives "li", while ("li", "Li Wei") gives "Li Wei".
		return !realName.equals("") ? realName : userName;
	}
	
	/**
	 * 转换用户版本名称
	 * @param usertype
	 * @return
	 */
	public String getUserType(int usertype){
		// Types outside 1 to 4 return the empty string.
		String text = "";
		switch(usertype){
		case 1:text="个人版免费会员";break;
		case 2:text="个人版VIP会员";break;
		case 3:text="团队版会员";break;
		case 4:text="团队版免费会员";break;
		}
		return text;
	}
}
