package com.briravio.manager;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.briravio.common.ServerURL;
import com.briravio.entity.CommentInfo;
import com.briravio.entity.CommentModelInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description TODO(评论管理类)
 */
public class CommentManager {

	/**
	 * 添加评论
	 * @param objtype  类型
	 * @param objid  关联ID
	 * @param parentid  父级ID
	 * @param content 内容
	 * @param context 上下文对象
	 * @param handler 消息对象
	 * @return
	 */
	public CommentModelInfo Add(int objtype, int objid, int parentid,
			String content, Context context , Handler handler) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("objtype", objtype + ""));// 类型
		list.add(new BasicNameValuePair("objid", objid + ""));// 关联ID
		list.add(new BasicNameValuePair("parentid", parentid + ""));// 父级ID
		list.add(new BasicNameValuePair("content", content));// 回复内容
		// A JSON parse error is not caught here. It reaches the caller.
		String returnStr = HttpManage.Post(context,
				ServerURL.Comment.Add(null), list, handler);
		// Gson returns null for a null reply, so callers must handle a null model.
		CommentModelInfo model = new Gson().fromJson(returnStr, CommentModelInfo.class);
		return model;
	}
	
	/**
	 * 获取评论列表
	 * @param objtype  类型
	 * @param objid  关联ID
	 * @param pageindex  页码下标
	 * @param context 上下文对象
	 * @param handler 消息对象
	 * @return
	 */
	public List<CommentInfo> getCommentList(int objtype , int objid , int pageindex ,
			Context context , Handler handler){
		String returnStr = HttpManage.Get(context,
				ServerURL.Comment.GetList(objtype, objid, pageindex, null), handler);
		CommentModelInfo model = new Gson().fromJson(returnStr, CommentModelInfo.class);
		// Null rather than an empty list when there is no reply.
		return model != null ? model.getItemlist() : null;
	}	
	
	/**
	 * 删除评论
	 * @param commentid  评论ID
	 * @param objtype  类型
	 * @param objid  关联ID
	 * @param context 上下文对象
	 * @param handler 消息对象
	 * @return
	 */
	public String Delete(int commentid , int objtype , int objid ,final Context context , final Handler handler){
		String returnStr = HttpManage.Get(context,
				ServerURL.Comment.Delete(commentid, objtype, objid , null), handler);
		// The raw server reply, left for the caller to interpret.
		return returnStr;
	}
}
