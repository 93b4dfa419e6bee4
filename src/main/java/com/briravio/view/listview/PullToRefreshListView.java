/*
 * Supplies PullToRefreshBase with a ListView that has a footer row for load-more hints, and tells
 * the base when the list is at its top or bottom. The class also listens to its own list's
 * scrolling. When scroll loading is enabled and more data exists, coming to rest at the last row
 * starts loading the next page.
 */
package com.briravio.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.R;

/**
 * 可下拉刷新的 ListView，滚动到底部时自动加载更多
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		AbsListView.OnScrollListener {
	/**
	 * These are set in createRefreshableView, which runs during the base constructor.
	 */
	private View mFooter;
	private TextView mFooterHint;
	private View mFooterProgress;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// The standard list id lets code find the list by android.R.id.list.
		listView.setId(android.R.id.list);
		mFooter = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, listView, false);
		mFooterHint = (TextView) mFooter.findViewById(R.id.pull_to_load_footer_hint_textview);
		mFooterProgress = mFooter.findViewById(R.id.pull_to_load_footer_progressbar);
		mFooter.setVisibility(View.GONE);
		// The footer is not selectable, and getCount includes it, so the bottom counts as reached
		// only when the footer's position is visible.
		listView.addFooterView(mFooter, null, false);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = mRefreshableView;
		// The list is at its top when it is empty, or when row 0 is first and its top edge is not
		// above the list's. A child count of 0 covers a list not yet laid out.
		return lv.getCount() == 0 || (lv.getFirstVisiblePosition() == 0
				&& (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= 0));
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = mRefreshableView;
		return lv.getCount() > 0 && lv.getLastVisiblePosition() >= lv.getCount() - 1;
	}

	@Override
	protected void showFooter(boolean loading, boolean hasMoreData) {
		// There are three states: loading shows the progress and loading hint; no more data shows
		// the hint alone; anything else hides the footer.
		if (loading) {
			mFooter.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.pull_to_refresh_header_hint_loading);
		} else if (!hasMoreData) {
			mFooter.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.pull_to_refresh_no_more_data);
		} else {
			mFooter.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked only when scrolling stops, so a fling ending at the bottom starts one load, and
		// startLoading drops repeats while a load runs.
		if (isScrollLoadEnabled() && hasMoreData()
				&& scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
			startLoading();
		}
	}

	/**
	 * Nothing is done here; the decision waits until scrolling settles.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
