/*
 * Shows a page-by-page list of documents for one folder inside a host screen and hands picked
 * items back to a listener. Pull-down and scroll-to-end both call loadData, which fetches and
 * parses a page on a worker thread into the shared model field and then sends a code to the
 * handler. The handler rebuilds or extends itemlist and the adapter and ends the list's refresh
 * state. intPageIndex is shared by both threads and names the page the next request asks for.
 */
package com.briravio.action.document;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.R;
import com.briravio.action.customers.AttachmentDetailActivity;
import com.briravio.common.ServerURL;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DocumentFragment extends Fragment {

	/**
	 * Receives taps on items with an empty file type; only the five-argument constructor sets it,
	 * and the no-argument one leaves it null.
	 */
	private FragmentResultListener mListener;
	/**
	 * intViewType, intFolderId and fname go unchanged into the list URL for every page.
	 */
	private int intViewType;
	private int intHeight;
	private int intFolderId;
	private String fname;
	private DocumentModel model;
	private DocumentInfo item;
	private List<DocumentInfo> itemlist;
	private DocumentAdapter mAdapter;
	private View view;
	/**
	 * 1-based page number: reset to 1 on pull-down and raised by one on each scroll-to-end load.
	 */
	private int intPageIndex;
	private PullToRefreshListView mPullListView;
	private ListView mLvContent;

	public DocumentFragment() {
	}

	public DocumentFragment(int intHeight, int intViewType, int intFolderId,
			String fname, FragmentResultListener mListener) {
		this.intHeight = intHeight;
		this.intViewType = intViewType;
		this.intFolderId = intFolderId;
		this.fname = fname;
		this.mListener = mListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.document_fragment, null);
		view = iniView(view);
		return view;
	}

	private View iniView(View v) {
		mPullListView = (PullToRefreshListView) v.findViewById(R.id.lv_content);
		// The cast requires the list's parent to be a FrameLayout; intHeight replaces whatever
		// height the layout gave it.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPullListView
				.getLayoutParams();
		params.height = intHeight;
		mPullListView.setLayoutParams(params);

		// More pages are fetched by scrolling to the end, not by a pull-up gesture.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mLvContent = mPullListView.getRefreshableView();

		mLvContent.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mLvContent.setDividerHeight(1);
		mLvContent.setSelector(R.color.transparent);
		mLvContent.setOnItemClickListener(new ItemListener());
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						intPageIndex = 1;
						loadData("LOAD");
						
						// Hides the reload prompt that the handler shows after a failed request.
						PublicViewManage.hidePullDownReloading();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						intPageIndex += 1;
						loadData("LOAD_MORE");
					}
				});
		mPullListView.doPullRefreshing(true, 200);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes at or below -10000 are errors, such as -10004 for an error:userkey reply or
			// -10008 for unparsable JSON from loadData.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, getActivity());
				// A failed page is requested again by the next pull-up.
				if (intPageIndex > 1) {
					intPageIndex -= 1;
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				PublicViewManage.showPullDownReloading(getActivity());
			} else {
				switch (msg.what) {
				case 1:
					itemlist = model.getItemlist();
					mAdapter = new DocumentAdapter(itemlist);
					try {
						mLvContent.setAdapter(mAdapter);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					itemlist = model.getItemlist();
					break;
				case 3:
					if (itemlist == null) {
						itemlist = new ArrayList<>();
					}
					// Appends the new page to the list object that case 1 gave the adapter, so
					// notifyDataSetChanged below shows it.
					List<DocumentInfo> tempItemInfo = model.getItemlist();
					for (DocumentInfo i : tempItemInfo) {
						itemlist.add(i);
					}
					break;
				}
				if (mAdapter != null && model != null) {
					mAdapter.notifyDataSetChanged();// 绑定数据
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// An empty page ends scroll loading: if page 4 returns 0 items,
				// setHasMoreData(false) is called.
				if (model != null) {
					mPullListView.setHasMoreData(model.getItemlist().size() > 0);
				} else {
					mPullListView.setHasMoreData(true);
				}
			}
		}
	};

	private void loadData(final String requestType) {
		new Thread() {
			public void run() {
				String url = ServerURL.Document.getList(intViewType,
						intFolderId, fname, intPageIndex);
				// A null reply sends nothing from here; the handler is passed to HttpManage.Get as
				// well.
				String json = HttpManage.Get(getActivity(), url, handler);
				if (json != null) {
					if (json.indexOf("error:userkey") != -1) {
						handler.sendEmptyMessage(-10004);
					} else {
						try {
							// model is written on this thread and read by the handler, so the
							// message must be sent only after the parse.
							model = new Gson().fromJson(json,
									DocumentModel.class);

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-10008);
							return;
						}
						switch (requestType) {
						case "LOAD_MORE":
							handler.sendEmptyMessage(3);
							break;
						case "LOAD":
							handler.sendEmptyMessage(1);
							break;
						case "REFRESH":
							handler.sendEmptyMessage(2);
							break;
						default:
							break;
						}
					}
				}
			}
		}.start();
	}

	class ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			item = itemlist.get(position);
			// A non-empty file type opens the attachment view with fid as a string; all other
			// items go to the listener.
			if (item.getFiletype().length() > 0) {
				startActivity(new Intent(getActivity(),
						AttachmentDetailActivity.class).putExtra("fid",
						item.getFid() + ""));
			} else {
				// 传回给文档首页的Activity
				Bundle bundle = new Bundle();
				// The whole item travels under the key DocumentInfo, so DocumentInfo must be
				// Serializable.
				bundle.putSerializable("DocumentInfo", item);
				mListener.onFragmentResult(DocumentFragment.this, bundle);
			}
		}

	}
}
