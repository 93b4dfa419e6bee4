/*
 * A vertical container that puts a hidden header above a child view made by subclasses, and turns
 * vertical drags over it into refresh and load-more requests. onInterceptTouchEvent takes over a
 * drag once it passes 60 pixels, downward with the child at its top or upward with it at its
 * bottom, provided that direction is enabled. onTouchEvent then shows the header and, on release,
 * calls startRefreshing or startLoading. Those set a busy flag, update the header or footer and
 * call the listener. The matching on...Complete method must then be called to clear the flag and
 * allow the next request.
 */
package com.briravio.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briravio.R;

/**
 * 可下拉刷新、上拉（或滚动到底）加载更多的容器，中间是可刷新的 View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * onPullDownToRefresh asks for fresh data and onPullUpToRefresh for the next page.
	 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_THRESHOLD = 60;
	private View mHeader;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	protected T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	/**
	 * Pull-down refresh is on by default, while pull-up and load-on-scroll stay off until enabled.
	 */
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	/**
	 * mPullRefreshing and mPullLoading are the busy flags, and mHasMoreData set to false blocks
	 * every further load.
	 */
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mHasMoreData = true;
	/**
	 * The Y of the last press, from which every drag distance is measured.
	 */
	private float mDownY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_text);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_header_progressbar);
		mHeader.setVisibility(GONE);
		addView(mHeader);
		// Subclasses build their child here, inside the super constructor and before their own
		// field initialisers run, so this step must not rely on subclass constructor work.
		mRefreshableView = createRefreshableView(context, attrs);
		// A weight of 1 with zero height makes the child fill the space under the header.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的 View 是否已滚动到顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的 View 是否已滚动到底部 */
	protected abstract boolean isReadyForPullUp();

	/** 显示底部正在加载、或没有更多数据 */
	protected abstract void showFooter(boolean loading, boolean hasMoreData);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTime.setText(label);
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// Also updates the footer at once, hiding it or showing the no-more-data hint.
		showFooter(false, hasMoreData);
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	/**
	 * 延时 delayMillis 后开始下拉刷新
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// After delayMillis the refresh starts as if pulled; nothing happens if one is already
		// running.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	protected void startRefreshing() {
		// Prevents a second refresh until onPullDownRefreshComplete.
		if (mPullRefreshing)
			return;
		mPullRefreshing = true;
		mHeader.setVisibility(VISIBLE);
		mHeaderProgress.setVisibility(VISIBLE);
		mHeaderHint.setText(R.string.pull_to_refresh_header_hint_loading);
		if (mRefreshListener != null)
			mRefreshListener.onPullDownToRefresh(this);
	}

	/**
	 * 滚动到底部或上拉时加载下一页
	 */
	protected void startLoading() {
		// A load waits while either request runs or after setHasMoreData(false).
		if (mPullLoading || mPullRefreshing || !mHasMoreData)
			return;
		mPullLoading = true;
		showFooter(true, true);
		if (mRefreshListener != null)
			mRefreshListener.onPullUpToRefresh(this);
	}

	public void onPullDownRefreshComplete() {
		mPullRefreshing = false;
		mHeader.setVisibility(GONE);
		mHeaderProgress.setVisibility(GONE);
	}

	public void onPullUpRefreshComplete() {
		mPullLoading = false;
		// The footer goes back to hidden or to the no-more-data hint, depending on mHasMoreData.
		showFooter(false, mHasMoreData);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press is not intercepted, so the child still gets it and can scroll or take
			// taps.
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// For example, with a press at 200, a move to 270 with the child at its top gives dy
			// 70 > 60, so the gesture is taken from the child. A move to 120 is taken only when
			// pull-load is on and the child is at its bottom.
			return (mPullRefreshEnabled && dy > PULL_THRESHOLD && isReadyForPullDown())
					|| (mPullLoadEnabled && -dy > PULL_THRESHOLD && isReadyForPullUp());
		}
		// Any other action, release included, is left to the child.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			boolean pulledEnough = ev.getY() - mDownY > PULL_THRESHOLD;
			// The header shows past the threshold and stays shown while a refresh runs; dragging
			// back hides it otherwise.
			mHeader.setVisibility(pulledEnough || mPullRefreshing ? VISIBLE : GONE);
			// The ready hint replaces the loading hint only when no refresh runs.
			if (!mPullRefreshing)
				mHeaderHint.setText(R.string.pull_to_refresh_header_hint_ready);
			return true;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - mDownY;
			// Down is checked first, and a release within 60 pixels either way starts nothing.
			if (dy > PULL_THRESHOLD && mPullRefreshEnabled)
				startRefreshing();
			else if (-dy > PULL_THRESHOLD && mPullLoadEnabled)
				startLoading();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
