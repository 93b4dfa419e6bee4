/*
 * Deletes one comment from a shared list after the user confirms. The constructor keeps the
 * caller's list reference, so a removal is visible to the caller. CommentDelListener reads the row
 * position from the clicked view's tag and opens a MessageDialog. On the right-hand button it
 * shows the loading indicator and calls CommentManager.Delete with the comment id and the stored
 * object type and id. Only a "success" reply removes the row and sends message 14; a null or any
 * other reply sends 15.
 */
package com.briravio.expand;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.briravio.R;
import com.briravio.common.CommonLoading;
import com.briravio.entity.CommentInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.CommentManager;
import com.briravio.view.MessageDialog;

import java.util.List;

public class CommentExpand {
	
	private List<CommentInfo> list;
	
	private Context context;
	
	private int objid;
	
	private int objtype;
	
	private Handler handler;
	
	private CommonLoading loading;
	
	public CommentExpand(List<CommentInfo> list, Context context, int objType,
			int objId,Handler handler,CommonLoading loading) {
		super();
		this.list = list;
		this.context = context;
		this.objtype = objType;
		this.objid = objId;
		this.handler=handler;
		this.loading=loading;
	}

	public class CommentDelListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The tag must be an Integer position into list; index and commentid are read now,
			// before the dialog opens.
			final int index = (Integer) v.getTag();
			final int commentid = list.get(index).getCommentid();
			dialog=new MessageDialog(context, "", "确定要删除吗?", false,"", "", "",
					new MessageDialogListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							switch (v.getId()) {
							case R.id.btn_right:
								loading.Show("正在删除...");
								CommentManager manager=new CommentManager();
								String reValue=manager.Delete(commentid, objtype, objid, context, handler);
								if (reValue==null) {
									handler.sendEmptyMessage(15);
								} else {
									if (reValue.equals("success")) {
										// index is an int, so this calls remove(int) and drops the
										// row by position instead of searching for an equal
										// object.
										list.remove(index);
										handler.sendEmptyMessage(14);
									} else {
										handler.sendEmptyMessage(15);
									}
								}
								break;

							default:
								break;
							}
						}
					});
			dialog.show();
		}
		
	}
	
	/**
	 * Held in a field so the dialog's own listener can dismiss it; it is assigned before show, so
	 * it is set before any button fires.
	 */
	private MessageDialog dialog;
	
}
