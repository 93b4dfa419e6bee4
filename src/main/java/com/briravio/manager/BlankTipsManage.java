/*
 * Shows or hides the activity's blank-tips layout, found once at construction, and looks up its
 * refresh button on demand.
 */
package com.briravio.manager;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.briravio.R;

/**
 * @Description TODO(空白提示管理类)
 */
public class BlankTipsManage {

	Activity ac;
	LinearLayout tips;

	public BlankTipsManage(Activity ac) {
		this.ac = ac;
		tips = (LinearLayout) ac.findViewById(R.id.blank_tips);
	}

	public void Show() {
		tips.setVisibility(View.VISIBLE);
	}

	public void Close() {
		// GONE also frees the layout's space, unlike INVISIBLE.
		tips.setVisibility(View.GONE);
	}

	public Button getBlankTipsRefreshButton() {
		return (Button) ac.findViewById(R.id.button_blank_tips_refshre);
	}
}
