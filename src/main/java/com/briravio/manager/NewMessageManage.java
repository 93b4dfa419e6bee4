/*
 * Stores per-category new-message counts as JSON in a text file through TxtUtils and reads them
 * back with Gson. CheckIsSame compares incoming counts with the stored ones and then overwrites
 * the file, so each call compares against the data from the previous call. getTipsCount adds up
 * the categories, and SetTipsCount shows that total in a badge view, hiding it at zero. TipsManage
 * lowers single categories in the same file through these methods.
 */
package com.briravio.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briravio.R;
import com.briravio.common.GlobalApplication;
import com.briravio.common.utils.TxtUtils;
import com.briravio.entity.NewMessageInfo;

public class NewMessageManage {
    
    /**
     * Every method here reads or writes this one file.
     */
    private static String fileName = "newmessageinfo.txt";
    
    /**
     * 保存新消息数量信息
     * 
     * @param str
     */
    public static void saveNewMessageInfo(String str){
        TxtUtils txtUtils = new TxtUtils(fileName);
        // Deleting and recreating the file before writing leaves only str in it.
        txtUtils.delete();
        txtUtils.create();
        txtUtils.write(str);
    }

    /**
     * 取已保存的新消息数量信息。
     * 
     * @return
     */
    public static NewMessageInfo getNewMessageInfo(){
    	NewMessageInfo model = null;
        TxtUtils txtUtils = new TxtUtils(fileName);
        String userStr = txtUtils.read();
        if (userStr != "") {
            Gson gson = new Gson();
            try {
                // When parsing fails, model stays null and the Contacts preferences are cleared;
                // the message file is left as it is.
                model = gson.fromJson(userStr, NewMessageInfo.class);
            } catch (Exception e) {
				SharedPreferences sp = GlobalApplication.getInstance().getSharedPreferences("Contacts", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.clear();
				editor.commit();
			    e.printStackTrace();
			}
            
        }
        return model;
    }
    
    /**
     * 清除已保存的新消息数量信息
     */
    public void delNewMessageInfo(){
        TxtUtils txtUtils = new TxtUtils(fileName);
        txtUtils.delete();
    }
    
    /**
     * 比较当前数据和上一次保存的数据是否相同，并保存当前数据
     * @param newModel 新的数据
     * @return true 相同 false不相同
     */
    public static boolean CheckIsSame(NewMessageInfo newModel){
    	NewMessageInfo oldModel=getNewMessageInfo();
    	boolean returnValue=false;
    	// A missing or unreadable stored value counts as different, so the first call returns
    	// false.
    	if (oldModel==null) {
			System.out.println("旧的不存在");
			returnValue=false;
		}else if(oldModel.getWaittaskcount()==newModel.getWaittaskcount()&&
				oldModel.getBirthdaycount()==newModel.getBirthdaycount()&&
				oldModel.getDealcount()==newModel.getDealcount()&&
				oldModel.getPermsgcount()==newModel.getPermsgcount()&&
				oldModel.getSysmsgcount()==newModel.getSysmsgcount()&&
				oldModel.getNoticecount()==newModel.getNoticecount()){
			System.out.println("比较结果一样");
			returnValue=true;
		}else{
			System.out.println("比较结果不同");
			returnValue=false;
		}
    	// The new counts are saved whatever the result, including when they match.
    	saveNewMessageInfo(new Gson().toJson(newModel));
    	return returnValue;
    }
    
    /**
     * 获取右上角消息数量
     * @param addbirthday 是否包含生日提醒
     * @return
     */
    public static int getTipsCount(NewMessageInfo m,boolean addbirthday){
    	// A null argument falls back to the stored counts, and with nothing stored the total is 0.
    	// Example: waittask 2, deal 1, permsg 0, sysmsg 3, notice 1 and birthday 4 give 7, or 11
    	// with addbirthday.
    	if (m==null) {
			m=getNewMessageInfo();
		}
    	if (m==null) {
			return 0;
		}
			int count=0;
		
			count+=m.getWaittaskcount();
			count+=m.getDealcount();
			count+=m.getPermsgcount();
			count+=m.getSysmsgcount();
			count+=m.getNoticecount();
			if (addbirthday) {
				count+=m.getBirthdaycount();
			}
		
		
		return count;
    }
    
    public static void SetTipsCount(Activity currentAc,NewMessageInfo m){
    	View view=currentAc.getWindow().getDecorView();
    	TextView msgtext=(TextView) view.findViewById(R.id.tv_msg_num);
    	// When the badge is not in this activity's window, the parent activity's window is
    	// searched. If neither has it, the method returns without changing anything.
    	if (msgtext==null&&currentAc.getParent()!=null) {
			msgtext=(TextView) currentAc.getParent().findViewById(R.id.tv_msg_num);
		}
    	if (msgtext==null) {
			return;
		}
    	// Birthday counts are included in the badge total.
    	int count=getTipsCount(m,true);
    	System.out.println("消息总数："+count);
    	if (count==0) {
			msgtext.setVisibility(View.GONE);
		}else {
			msgtext.setVisibility(View.VISIBLE);
			msgtext.setText(new StringBuilder(String.valueOf(count)).toString());
		}
    }
}
