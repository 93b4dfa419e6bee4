/*
 * Customer search screen: each change to the trimmed keyword starts a background HTTP search, and
 * the results fill a pull-to-refresh list. A recent-browse list is fetched once at start and stays
 * visible until the first search result arrives. The worker threads in loadData and
 * loadRecentBrowse do the network and JSON work and post Messages to the single handler. The
 * handler updates fields and views on the main thread, then calls stopLoading and
 * updateListViewState. The search field picked in the popup (currentSelectID), the keyword and the
 * page number build the request URL. Tapping a result or a recent item either opens the customer
 * detail screen or returns that customer to the caller, depending on the action extra.
 */
package com.briravio.activity.customers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.action.customers.CusDetailTabActivity;
import com.briravio.adapter.CusSearchAdapter;
import com.briravio.adapter.RecentBrowseAdapter;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.popujar.PopuItem;
import com.briravio.common.popujar.PopuJar;
import com.briravio.common.utils.InputTools;
import com.briravio.entity.CusSearchItemInfo;
import com.briravio.entity.CusSearchModelInfo;
import com.briravio.entity.RecentBrowseItemInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CusSearch extends Activity {

	/**
	 * Read from the intent in iniView. "search" makes a tap open the detail screen, and "select"
	 * returns the customer with result code 20 and finishes. Any other value, including a missing
	 * extra turned into "", makes taps do nothing.
	 */
	private String action;// 动作（直接跳转详细 | 选择 跳转详细）

	@ViewInject(R.id.lv_recent_browse)
	private ListView mLvRecentBrowse;// 最近浏览列表
	@ViewInject(R.id.ll_recent_browse_layout)
	private LinearLayout mLlRecentBrowseLayout;// 最近浏览LinearLayout
	/**
	 * Set by the recent-browse worker thread before it sends message 6. It stays null on a
	 * "no-content" reply or a null body, and then the recent list never gets an adapter or rows to
	 * tap.
	 */
	private List<RecentBrowseItemInfo> list;// 最近浏览

	private CusSearchAdapter mAdapter;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * The list mAdapter is built over. Message 1 replaces it and builds a new adapter, message 2
	 * only swaps this field, message 3 appends to it in place, and clearing the keyword empties it
	 * in place.
	 */
	private List<CusSearchItemInfo> itemlist;

	private ImageView img;
	private AnimationDrawable animationDrawable;
	private PopuJar popuJar;

	/**
	 * Last accepted search reply. stopLoading shows its record count, and updateListViewState uses
	 * its page size to decide whether more pages remain.
	 */
	private CusSearchModelInfo modelInfo;

	private TextView text1;
	private TextView text2;
	private TextView text3;

	/**
	 * Values 1 to 6 match the popup item ids and the cases in getFieldName, which turns them into
	 * the server field to search.
	 */
	private int currentSelectID = 1;// 当前查询类型，默认为名称
	private UserLoginInfo userModel;

	/**
	 * 1-based page number sent with each search at 10 rows per page. A new keyword or a pull-down
	 * resets it to 1, and each pull-up raises it by one before the request starts.
	 */
	private int pageIndex = 1;
	private EditText keywordView;

	/**
	 * Trimmed keyword, written on the main thread on every text change. loadData copies it for the
	 * request, and the handler compares each reply's stored key against it.
	 */
	private String key = "";

	/**
	 * Sent with every search request. It falls back to "allcus" when the intent carries no
	 * viewname.
	 */
	private String viewname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cussearch_activity);

		ViewUtils.inject(this);

		viewname = getIntent().getStringExtra("viewname");
		viewname = viewname == null ? "allcus" : viewname;

		/*
		 * 最近浏览列表点击事件
		 */
		mLvRecentBrowse.setOnItemClickListener(new RecentBowseListener());

		iniView();
	}

	private void iniView() {
		// bindPage has to run first so keywordView exists. Its text watcher uses text1 to text3
		// and img, which are looked up further down, but it can only fire once the user types.
		bindPage();

		String title = getIntent().getStringExtra("title");
		title = title == null ? "全部客户" : getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.button_title_center)).setText("在" + title
				+ "中搜索");
		userModel = UserManage.getUserLoginInfo();
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_content);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView
				.setDivider(getResources().getDrawable(R.color.backgorund));// view之间添加空格
		mListView.setDividerHeight(1);
		mListView.setSelector(R.color.transparent);// 选中颜色取消

		mListView.setOnItemClickListener(new ItemClickListener());

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down starts again at page 1 through the same "LOAD" path as
						// typing, so the handler builds a fresh adapter.
						pageIndex = 1;
						loadData("LOAD");
						PublicViewManage.hidePullDownReloading();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The worker thread reads pageIndex only when it runs. For example, when
						// page 2 is showing, a pull-up requests page 3, and message 3 appends its
						// rows.
						pageIndex = pageIndex + 1;
						loadData("LOAD_MORE");
					}
				});

		// The recent-browse list is requested only once, when the screen is created.
		loadRecentBrowse();

		img = (ImageView) findViewById(R.id.loadingImageView);
		animationDrawable = (AnimationDrawable) img.getBackground();
		text1 = (TextView) findViewById(R.id.cussearch_main_text1);
		text2 = (TextView) findViewById(R.id.cussearch_main_text2);
		text3 = (TextView) findViewById(R.id.cussearch_main_text3);

		action = getIntent().getStringExtra("action");
		action = action == null ? "" : action;
		// 显示标题栏
		findViewById(R.id.title_layout).setVisibility(View.VISIBLE);

		ActivityManagers.RegBackButton(this);
	}

	/**
	 * Called on the worker thread, so the request uses whatever search type is selected when that
	 * thread runs. An id outside 1 to 6 gives an empty field name.
	 */
	private String getFieldName() {
		String fieldName = "";
		switch (currentSelectID) {
		case 1:
			fieldName = "cusname";
			break;
		case 2:
			fieldName = "mobilephone0";
			break;
		case 3:
			fieldName = "qq0";
			break;
		case 4:
			fieldName = "email0";
			break;
		case 5:
			fieldName = "workaddress";
			break;
		case 6:
			fieldName = "linkman_realname";
			break;
		}
		return fieldName;
	}

	/**
	 * Runs on a worker thread with key as it is at the call, and reads pageIndex as it is when
	 * the thread runs. The request type picks the message: "REFRESH" gives 2, "LOAD" gives 1,
	 * "LOAD_MORE" gives 3. Each carries its reply and keyword, and the handler drops a reply to a
	 * keyword that has changed since. Any other type, or a response without itemlist, sends
	 * nothing.
	 */
	private void loadData(final String requestType) {
		final String searchKey = key;
		new Thread() {
			public void run() {
				super.run();
				String url = ServerURL.CusSearchTips(viewname, getFieldName(),
						searchKey, pageIndex, 10,
						0, null);
				String json = HttpManage.Get(CusSearch.this, url, handler);
				if (json != null) {
					CusSearchModelInfo reply;
					try {
						// The reply goes to the handler with the message below, so a later
						// search can't replace it before it is read.
						reply = new Gson().fromJson(json,
								CusSearchModelInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-10008);
						return;
					}
					if (reply != null && reply.getItemlist() != null) {
						Message msg = handler.obtainMessage(0, reply);
						msg.getData().putString("key", searchKey);
						switch (requestType) {
						case "REFRESH":
							msg.what = 2;
							handler.sendMessage(msg);
							break;
						case "LOAD":
							msg.what = 1;
							handler.sendMessage(msg);
							break;
						case "LOAD_MORE":
							msg.what = 3;
							handler.sendMessage(msg);
							break;
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 加载最近浏览数据
	 */
	private void loadRecentBrowse() {
		// A body of exactly "no-content" sends 7, which shows a toast. Any other non-null body is
		// parsed into list, and then 6 sends it to an adapter. A null body sends nothing.
		new Thread() {
			public void run() {
				String url = ServerURL.RecentBrowse(null);
				String jsonStr = HttpManage.Get(CusSearch.this, url, handler);
				if (jsonStr != null) {
					if (jsonStr.equals("no-content")) {
						handler.sendEmptyMessage(7);
					} else {
						list = new Gson()
								.fromJson(
										jsonStr,
										new TypeToken<LinkedList<RecentBrowseItemInfo>>() {
										}.getType());
						handler.sendEmptyMessage(6);
					}
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes at or below -10000 are errors, such as -10008 from a failed parse in loadData.
			// Both refresh indicators are ended and the pull-down reload view is shown. This
			// branch does not call stopLoading.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, CusSearch.this);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				PublicViewManage.showPullDownReloading(CusSearch.this);
			} else {
				if (msg.obj instanceof CusSearchModelInfo) {
					// a reply to an earlier keyword is dropped; the current one's reply follows
					if (!key.equals(msg.getData().getString("key")))
						return;
					modelInfo = (CusSearchModelInfo) msg.obj;
				}
				switch (msg.what) {
				// First page for the current keyword: a new adapter replaces any old one, and the
				// recent-browse section is hidden.
				case 1:
					itemlist = modelInfo.getItemlist();
					mAdapter = new CusSearchAdapter(itemlist, CusSearch.this,
							userModel, key);
					mListView.setAdapter(mAdapter);
					mLlRecentBrowseLayout.setVisibility(View.GONE);
					break;
				case 2:
					itemlist = modelInfo.getItemlist();
					break;
				// Adds the next page into the same list object the adapter holds, so the
				// notifyDataSetChanged call in updateListViewState shows the extra rows.
				case 3:
					ArrayList<CusSearchItemInfo> tempItemInfo = modelInfo
							.getItemlist();
					for (CusSearchItemInfo i : tempItemInfo) {
						itemlist.add(i);
					}
					break;
				case 4:
					InputTools.controlKeyBoard(keywordView, false);
					break;
				case 5:
					InputTools.controlKeyBoard(keywordView, false);
					break;
				case 6:
					mLvRecentBrowse.setAdapter(new RecentBrowseAdapter(list,
							CusSearch.this));
					break;
				case 7:
					MessageBox.ShowToast("没有任何记录！");
					break;
				}
				// Runs for every non-error message, including 6 and 7 from the recent-browse load.
				// So the animation stops and the count text shows in those cases too.
				stopLoading();
				updateListViewState();
			}
		}
	};

	/**
	 * Notifies the adapter once both it and a reply exist, then ends both refresh indicators. An
	 * empty reply page marks the end of the data; for example, a page 3 with 0 rows sets
	 * hasMoreData to false. Any non-empty page keeps loading on, and so does the state before any
	 * search data has arrived.
	 */
	private void updateListViewState() {
		if (mAdapter != null && modelInfo != null) {
			mAdapter.notifyDataSetChanged();
		}
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		if (itemlist != null && modelInfo.getItemlist() != null) {
			mPullListView.setHasMoreData(modelInfo.getItemlist().size() <= 0 ? false
					: true);
		} else {
			mPullListView.setHasMoreData(true);
		}
	}

	private void bindPage() {

		/*
		 * 搜索方式按钮动作绑定
		 */
		Button searchTypeButton = (Button) findViewById(R.id.button_title_searchType);
		// Each tap builds a new popup. The action ids 1 to 6 set here become currentSelectID.
		searchTypeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popuJar = new PopuJar(CusSearch.this);

				popuJar.addPopuItem(new PopuItem(1, "名称", false));
				popuJar.addPopuItem(new PopuItem(2, "手机号", false));
				popuJar.addPopuItem(new PopuItem(3, "QQ", false));
				popuJar.addPopuItem(new PopuItem(4, "Email", false));
				popuJar.addPopuItem(new PopuItem(5, "公司地址", false));
				popuJar.addPopuItem(new PopuItem(6, "公司联系人名", true));

				popuJar.show(v);
				popuJar.setOnPopuItemClickListener(new SearchTypeOnPopuItem());
			}
		});
		/*
		 * 关键词
		 */
		keywordView = (EditText) findViewById(R.id.edittext_search_keyword);
		keywordView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				try

				{
					// Trimming means a keyword of only spaces counts as empty and clears the
					// results, while "ab " searches for "ab".
					key = keywordView.getText().toString().trim();
				} catch (NullPointerException e) {
					e.printStackTrace();
					return;
				}

				if (!key.equals("")) {
					text1.setText("搜索到相关结果共 ");
					text3.setVisibility(View.VISIBLE);
					startLoading();
					pageIndex = 1;
					// Every non-empty change starts its own request. Replies to keywords that have
					// since changed are dropped by the handler.
					loadData("LOAD");
				} else {
					// An empty keyword hides the loading image and the count text.
					text1.setText("请输入关键词自动搜索");
					text2.setVisibility(View.GONE);
					text3.setVisibility(View.GONE);
					img.setVisibility(View.GONE);
					if (itemlist != null) {
						itemlist.clear();
						// 有数据时才清空，否则完全没有用。空指针，和闪退。
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						} else {

							mAdapter = new CusSearchAdapter(itemlist,
									CusSearch.this, userModel, key);
							mListView.setAdapter(mAdapter);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Hides the count text while the animation runs; stopLoading reverses this.
	 */
	private void startLoading() {
		img.setVisibility(View.VISIBLE);
		text2.setVisibility(View.GONE);
		animationDrawable.start();
	}

	private void stopLoading() {
		img.setVisibility(View.GONE);
		text2.setVisibility(View.VISIBLE);
		// Before the first accepted reply, modelInfo is null and text2 keeps its previous text.
		if (modelInfo != null) {
			text2.setText(modelInfo.getRecordcount() + "");
		}
		animationDrawable.stop();
	}

	class SearchTypeOnPopuItem implements PopuJar.OnPopuItemClickListener {

		@Override
		public void onItemClick(PopuJar source, int pos, int actionId) {
			// Changing the type does not rerun the current search. The next text change or page
			// request uses the new field.
			PopuItem item = source.getPopuItem(pos);
			Button b = (Button) findViewById(R.id.button_title_searchType);
			b.setText(item.getTitle());
			currentSelectID = item.getActionId();// 1:名称 2:手机号 3:QQ
													// 4:邮箱 5:公司地址
													// 6:公司联系人名
			// 按名称搜索时显示提示，其余清除搜索文本框的提示
			if (currentSelectID == 1) {
				keywordView.setHint("客户名或拼音搜索");
			} else {
				keywordView.setHint("");
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard as the screen is destroyed.
		InputTools.hideSoftKeyboard(this);
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			// position indexes itemlist directly, and the size check ignores taps while the list
			// is empty. Both branches pass cusid, custype and cusname. "search" opens the detail
			// screen and keeps this one; "select" returns the extras with result code 20 and
			// closes.
			if (itemlist.size() > 0) {
				CusSearchItemInfo m = itemlist.get(position);
				Intent i = new Intent(CusSearch.this,
						CusDetailTabActivity.class);
				i.putExtra("cusdetail", "autoLoading");

				if (action.equals("search")) {
					// 跳转到详细
					i.putExtra("cusid", m.getCusid());
					i.putExtra("custype", m.getCustype());
					// 传递客户名
					i.putExtra("cusname", m.getCusname());
					startActivity(i);
				} else if (action.equals("select")) {
					// 将选中的客户唯一标识传出
					i.putExtra("cusid", m.getCusid());
					i.putExtra("custype", m.getCustype());
					i.putExtra("cusname", m.getCusname());
					setResult(20, i);
					finish();
				}
			}
		}

	}

	class RecentBowseListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			// Works the same way as the result list, but reads from the recent-browse entries.
			if (list.size() > 0) {
				RecentBrowseItemInfo m = list.get(position);
				Intent i = new Intent(CusSearch.this,
						CusDetailTabActivity.class);
				i.putExtra("cusdetail", "autoLoading");
				if (action.equals("search")) {
					// 跳转到详细
					i.putExtra("cusid", m.getCusid());
					i.putExtra("custype", m.getCustype());
					// 传递客户名
					i.putExtra("cusname", m.getCusname());
					startActivity(i);
				} else if (action.equals("select")) {
					// 将选中的客户唯一标识传出
					i.putExtra("cusid", m.getCusid());
					i.putExtra("custype", m.getCustype());
					i.putExtra("cusname", m.getCusname());
					setResult(20, i);
					finish();
				}
			}
		}

	}

}
