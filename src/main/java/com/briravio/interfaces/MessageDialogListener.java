/*
 * Callback invoked with the clicked button view of a message dialog.
 */
package com.briravio.interfaces;

import android.view.View;

/**
 * @Description TODO(消息对话框监听)
 */
public interface MessageDialogListener {
	public void onClick(View view);
}
