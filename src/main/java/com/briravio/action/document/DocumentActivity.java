/*
 * Shows a folder browser: one DocumentFragment at a time fills ll_container, and a horizontal
 * breadcrumb above it lists the path from the root, held in mDocumentList and shared with
 * AccessLocationAdapter. A fragment result appends the chosen entry and opens it, the back key
 * drops the last entry and reopens its parent, and tapping a breadcrumb cuts the path back to that
 * entry. Every move rebuilds the fragment through commitFragment, and search reopens the current
 * folder with the typed query.
 */
package com.briravio.action.document;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravio.BaseFragmentActivity;
import com.briravio.R;
import com.briravio.action.contact.ClearEditText;
import com.briravio.common.utils.DensityUtils;
import com.briravio.common.utils.InputTools;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.interfaces.RecyclerViewItemListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档容器Activity
 */
public class DocumentActivity extends BaseFragmentActivity implements
		RecyclerViewItemListener {

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.btn_back)
	private Button mBtnBack;
	@ViewInject(R.id.btn_search)
	private Button mBtnSearch;
	@ViewInject(R.id.btn_begin_search)
	private Button mBtnBeginSearch;
	@ViewInject(R.id.rv_access_location)
	private RecyclerView mRvAccessLocation;
	@ViewInject(R.id.ll_search_layout)
	private LinearLayout mLlSearchLayout;
	@ViewInject(R.id.et_search)
	private ClearEditText mEtSearch;

	private int intViewType;
	private String title;

	private AccessLocationAdapter mAdapter;
	private List<DocumentInfo> mDocumentList = new ArrayList<DocumentInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.document_activity);
		// Injection must come before iniView, which uses the injected views.
		ViewUtils.inject(this);
		iniView();
	}

	@Override
	public void iniView() {
		title = getIntent().getStringExtra("Title");
		mTvTitle.setText(title);
		// Root entry with id 0 and the intent title; it stays first, since back only removes
		// entries while more than one remain and a breadcrumb tap never removes index 0.
		mDocumentList.add(new DocumentInfo(0, title, "", "", ""));
		// Defaults to 1 when the intent has no ViewType; read before commitFragment, which passes
		// it to each fragment.
		intViewType = getIntent().getIntExtra("ViewType", 1);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRvAccessLocation.setLayoutManager(layoutManager);
		mAdapter = new AccessLocationAdapter(mDocumentList, this);
		mRvAccessLocation.setAdapter(mAdapter);
		commitFragment(0, "");
	}

	/**
	 * 事务提交
	 */
	private void commitFragment(int folderId, String fname) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		// Height left for the fragment is the window minus the status bar minus 95dp; with a 1920
		// px window, a 72 px status bar and 285 px for 95dp, it is 1563.
		int containerHeight = DensityUtils.getWindowsHeight(this)
				- DensityUtils.getStatusBarHeight(this)
				- DensityUtils.dp2px(this, 95);
		DocumentFragment mFragment = new DocumentFragment(containerHeight,
				intViewType, folderId, fname, new FragmentListener());
		// replace removes the previous fragment, so only the newest folder view stays in the
		// container.
		transaction.replace(R.id.ll_container, mFragment);
		transaction.commit();
	}

	/**
	 * Fragment结果回调
	 */
	class FragmentListener implements FragmentResultListener {

		@Override
		public void onFragmentResult(Fragment fragment, Bundle bundle) {
			// The bundle must carry a DocumentInfo under this key; that entry's fid picks the
			// folder to open.
			DocumentInfo info = (DocumentInfo) bundle
					.getSerializable("DocumentInfo");
			mDocumentList.add(info);
			commitFragment(info.getFid(), "");
			mAdapter.notifyItemInserted(mDocumentList.size() - 1);
			mRvAccessLocation.scrollToPosition(mDocumentList.size() - 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDocumentList.size() > 1) {
				mDocumentList.remove(mDocumentList.size() - 1);
				mAdapter.notifyDataSetChanged();
				commitFragment(mDocumentList.get(mDocumentList.size() - 1)
						.getFid(), "");
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	public void onItemClick(View view, int postion) {
		String fname = mDocumentList.get(postion).getFname();
		// Scanning from the end, entries after the clicked position are removed.
		for (int i = mDocumentList.size() - 1; i >= 0; i--) {
			if (i == postion) {
				commitFragment(mDocumentList.get(i).getFid(), "");
				break;
			} else {
				mDocumentList.remove(i);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@OnClick({ R.id.btn_back, R.id.btn_search, R.id.btn_begin_search })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			InputTools.hideSoftKeyboard(this);
			finish();
			break;
		case R.id.btn_search:
			mRvAccessLocation.setVisibility(View.GONE);
			mLlSearchLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_begin_search:
			InputTools.hideSoftKeyboard(this);
			// Empty queries do nothing; otherwise the current folder reopens with the query as
			// fname, and the breadcrumb list is left unchanged.
			if (mEtSearch.getText().toString().length() > 0) {
				commitFragment(mDocumentList.get(mDocumentList.size() - 1)
						.getFid(), mEtSearch.getText().toString());
			}
			break;
		default:
			break;
		}
	}
}
