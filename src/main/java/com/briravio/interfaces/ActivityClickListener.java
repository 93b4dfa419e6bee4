/*
 * Callback contract for reacting to a clicked view within an activity.
 */
package com.briravio.interfaces;

import android.view.View;

/**
 * @Description TODO(Activity按钮监听)
 */
public interface ActivityClickListener {
	public void onClick(View view);
}
