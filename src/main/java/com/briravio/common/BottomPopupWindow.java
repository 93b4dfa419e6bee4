/*
 * Builds a popup menu from the bottom_popup_window layout, with a title, caller-labelled option
 * buttons and a cancel button. The constructor pairs idlist with namelist by index: the first pair
 * sets the title text, and each later pair wires a button to the caller's click listener and
 * labels it. The window fills the screen width, takes focus, uses a transparent background and the
 * AnimBottom style, and dismisses itself on cancel or on a touch released above pop_layout.
 */
package com.briravio.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briravio.R;

/**
 * 当列表中需要长按一个item弹出多个操作选项时，使用此PopupWindow
 * 
 * 如果在fragment中使用，context需要使用getActivity()
 * 
 */
public class BottomPopupWindow extends PopupWindow {

	private Button btn_cancel;
	private View mMenuView;
	private TextView tvPopupTitle;

	public BottomPopupWindow(Activity activity, int[] idlist,
			String[] namelist, View.OnClickListener itemsOnClick) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.bottom_popup_window, null);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		tvPopupTitle = (TextView) mMenuView.findViewById(idlist[0]);
		tvPopupTitle.setText(namelist[0]);

		// Only indexes present in both arrays are used. For example, 4 ids and 3 names give a
		// length of 3, so the loop covers i = 1 and 2: a title plus two buttons.
		int lenght = idlist.length > namelist.length ? namelist.length
				: idlist.length;
		for (int i = 1; i < lenght; i++) {
			Button button = (Button) mMenuView.findViewById(idlist[i]);
			button.setOnClickListener(itemsOnClick);
			// A button is made visible only for a non-empty name. An empty name leaves the button
			// at the visibility set in the layout, though its text is still set.
			if (!namelist[i].equals(""))
				button.setVisibility((View.VISIBLE));
			button.setText(namelist[i]);
		}
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// getTop is pop_layout's top edge inside mMenuView, so a lift point with a smaller
				// y lies in the transparent area above the menu.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch delivered to the content view.
				return true;
			}
		});

	}

}
