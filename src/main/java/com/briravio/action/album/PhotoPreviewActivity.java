/*
 * Shows a swipeable preview of the photo paths passed under "PhotoPathList", opening at the
 * zero-based index in "selectId" (0 when absent). The pager and the "n / total" label are kept in
 * step by the page-change listener. A click on the pager closes the screen.
 */
package com.briravio.action.album;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.view.HackyViewPager;

import java.util.ArrayList;

public class PhotoPreviewActivity extends Activity {
	private HackyViewPager mVpPreview;
	private RelativeLayout mRlParent;
	private TextView mTvPage;
	private PhotoPreviewAdapter mAdapter;
	private ArrayList<String> photoPathList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);
		mVpPreview = (HackyViewPager) findViewById(R.id.vp_preview);
		mRlParent = (RelativeLayout) findViewById(R.id.rl_parent);
		mTvPage = (TextView) findViewById(R.id.tv_page);
		photoPathList = (ArrayList<String>) getIntent().getSerializableExtra("PhotoPathList");
		// The label is one-based, so selectId 2 with five paths shows "3 / 5". It reads selectId
		// with the same default as the setCurrentItem call below, so the label and the first page
		// agree.
		mTvPage.setText((getIntent().getIntExtra("selectId", 0) + 1) + " / " + photoPathList.size());
		mAdapter = new PhotoPreviewAdapter(this, photoPathList);
		mVpPreview.setAdapter(mAdapter);
		mVpPreview.setCurrentItem(getIntent().getIntExtra("selectId", 0));
		mVpPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mVpPreview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the zero-based page index, so one is added just as in onCreate.
				mTvPage.setText((arg0 + 1) + " / " + photoPathList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

}
