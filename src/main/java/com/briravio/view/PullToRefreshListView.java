/*
 * A ListView that starts a refresh when a touch begins with the first row in view and is released
 * more than 60 pixels lower. A hidden header row shows the loading hint while a refresh runs.
 * onRefresh shows the header and calls the listener, and onRefreshComplete hides it so the next
 * pull can refresh.
 */
package com.briravio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.R;

/**
 * 在顶部下拉后松开即刷新的 ListView
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * The distance in pixels the finger must travel down between press and release.
	 */
	private static final int PULL_THRESHOLD = 60;
	private OnRefreshListener mListener;
	private View mHeader;
	private TextView mHeaderHint;
	private boolean mRefreshing;
	/**
	 * The Y of the press, or -1 when the press began with row 0 out of view; -1 blocks a refresh
	 * on release.
	 */
	private float mDownY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header2, this, false);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeader.setVisibility(GONE);
		// The header is not selectable, so tapping it is never an item click.
		addHeaderView(mHeader, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 开始刷新
	 */
	public void onRefresh() {
		mRefreshing = true;
		mHeader.setVisibility(VISIBLE);
		mHeaderHint.setText(R.string.pull_to_refresh_header_hint_loading);
		if (mListener != null)
			mListener.onRefresh();
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// For example, a press at y 100 with row 0 visible and a release at 170 gives 70 > 60
			// and refreshes, while a release at 150 does not. mRefreshing blocks a second refresh
			// until onRefreshComplete.
			if (mDownY >= 0 && !mRefreshing && ev.getY() - mDownY > PULL_THRESHOLD)
				onRefresh();
			mDownY = -1;
			break;
		}
		// The pull is only observed, so the list still scrolls normally.
		return super.onTouchEvent(ev);
	}
}
