/*
 * Callback receiving the clicked item view and its adapter position.
 */
package com.briravio.interfaces;

import android.view.View;

/**
 * @Description TODO(RecyclerView条目点击监听)
 */
public interface RecyclerViewItemListener {
	public void onItemClick(View view , int position);
}
