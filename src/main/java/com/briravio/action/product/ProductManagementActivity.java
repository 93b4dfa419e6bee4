/*
 * Shows a paged, filterable product list loaded from the server. A worker thread builds the list
 * URL from the query fields and the page number, parses the reply with Gson and posts it to the
 * handler. On the UI thread the handler replaces the rows for a first page or appends them for a
 * later page, then ends the pull states. Three popup buttons share one container for their menu
 * fragments. A menu reports its choice through FragmentListener, which updates the query fields
 * and starts a pull refresh; that refresh resets the page to 1 and reloads.
 */
package com.briravio.action.product;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.R;
import com.briravio.action.contact.ClearEditText;
import com.briravio.action.customers.CusActivity;
import com.briravio.action.home.ParentFrame;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.InputTools;
import com.briravio.entity.UserLoginInfo;
import com.briravio.fragment.menu.CusClassFragment;
import com.briravio.fragment.menu.SortFragment;
import com.briravio.fragment.menu.SpecifyClassFragment;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.view.PopupButton;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ProductManagementActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, View.OnTouchListener {

	/**
	 * Opens and closes the analytics page span in onResume and onPause, so both calls must use the
	 * same name.
	 */
	private final String mPageName = "ProductManagementActivity";

	@ViewInject(R.id.btn_back)
	private Button mBtnBack;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.btn_add)
	private Button mBtnAdd;
	@ViewInject(R.id.ll_pbtn_layout)
	private LinearLayout mLlPbtnLayout;
	@ViewInject(R.id.pbtn_cus_class)
	private PopupButton mPbtnCusClass;
	@ViewInject(R.id.pbtn_specify_class)
	private PopupButton mPbtnSpecifyClass;
	@ViewInject(R.id.pbtn_sort)
	private PopupButton mPbtnSort;
	@ViewInject(R.id.btn_search)
	private Button mBtnSearch;// 搜索按钮
	@ViewInject(R.id.ll_search_layout)
	private LinearLayout mLlSearchLayout;
	@ViewInject(R.id.et_search)
	private ClearEditText mEtSearch;
	@ViewInject(R.id.btn_begin_search)
	private Button mBtnBeginSearch;
	@ViewInject(R.id.lv_content)
	private PullToRefreshListView mPullListView;
	/**
	 * The inner list of mPullListView, taken in iniView; adapter, touch and click listeners are
	 * set on it rather than on the wrapper.
	 */
	private ListView mListView;

	/**
	 * Last page that has arrived. A pull-down sets it to 1, and only a code 3 message in the
	 * handler advances it.
	 */
	private int pageindex;

	/**
	 * Each field is null after its show method closes that menu. removeOtherFragment detaches the
	 * menus but leaves these references set.
	 */
	private CusClassFragment ccf;
	private SpecifyClassFragment scf;
	private SortFragment sf;

	private ProductManagementAdapter mAdapter;

	/**
	 * The rows the adapter shows; item clicks index into it by list position. Code 1 and 2
	 * messages assign a new list, code 3 appends to the current one.
	 */
	private List<ProductInfo> itemlist;
	/**
	 * Last parsed reply; it stays as it was when a message carries no ProductModel.
	 */
	private ProductModel model;

	/**
	 * Sent with every list request; set from the customer class menu's "showId" and passed back
	 * when that menu opens.
	 */
	private int showid;

	/**
	 * Set from the specify class menu's "value"; the two selections default to -1 when the bundle
	 * lacks them and are passed back so the menu reopens on them.
	 */
	private int contentid;
	private int menu_mycus_first_selection;
	private int menu_mycus_second_selection;

	/**
	 * Query parameters for ServerURL.Product.getList. action starts empty and becomes "search"
	 * after a search or any menu result.
	 */
	private String tablename = "product";
	private String action = "";
	private String viewname = "allproduct";
	private String fieldname = "";
	private String sortmode = "";
	private String sortname = "";
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The menu fragments are built with this screen's views and listeners, so saved ones are
		// not restored; the menus are built anew when opened.
		super.onCreate(null);
		setContentView(R.layout.product_management_activity);
		// Fills the @ViewInject fields and binds the @OnClick handler; it must follow
		// setContentView and come before iniView, which uses those views.
		ViewUtils.inject(this);
		iniView();
	}

	private void iniView() {

		mTvTitle.setText("产品管理");

		// Loading more comes from scrolling to the end, not from an upward pull.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		// 列表
		mListView = mPullListView.getRefreshableView();
		// Any touch on the list hides the keyboard; onTouch returns false, so scrolling and item
		// clicks still work.
		mListView.setOnTouchListener(this);
		mListView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mListView.setDividerHeight(1);
		mListView.setSelector(R.color.transparent);
		mListView.setOnItemClickListener(this);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down always restarts at page 1 and hides the reload view that an
						// earlier error may have shown.
						pageindex = 1;
						loadData("LOAD");
						PublicViewManage.hidePullDownReloading();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page is counted only once it arrives, so a failed request is
						// asked for again on the next scroll.
						loadData("LOAD_MORE");
					}

				});

		// The same call also reloads the list after a search, a menu choice or a detail screen
		// that returns result code 1.
		mPullListView.doPullRefreshing(true, 200);
	}

	/**
	 * Runs the request off the UI thread and passes the result to the handler as a code: LOAD is
	 * 1, REFRESH is 2 and LOAD_MORE is 3. The parsed model travels with the message and is stored
	 * in the model field on the UI thread.
	 */
	private void loadData(final String requestType) {
		new Thread() {
			@Override
			public void run() {
				// Fields are read on the worker thread. Example: with pageindex 1, LOAD_MORE
				// requests page 2 and LOAD requests page 1.
				String url = ServerURL.Product.getList(action, showid,
						tablename, viewname, fieldname, contentid, sortmode,
						sortname, content, "LOAD_MORE".equals(requestType) ? pageindex + 1
								: pageindex);
				// When this returns null, no message is sent from here and the thread just ends.
				String json = HttpManage.Get(ProductManagementActivity.this,
						url, handler);
				if (json != null) {

					ProductModel result;
					try {
						result = new Gson().fromJson(json, ProductModel.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// -10008 falls in the handler's code <= -10000 branch, which ends both
						// pull states and shows the reload view.
						handler.sendEmptyMessage(-10008);
						return;
					}

					// A request type other than these three parses the reply but posts nothing.
					switch (requestType) {
					case "LOAD":
						handler.obtainMessage(1, result).sendToTarget();
						break;
					case "REFRESH":
						handler.obtainMessage(2, result).sendToTarget();
						break;
					case "LOAD_MORE":
						handler.obtainMessage(3, result).sendToTarget();
						break;
					}
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CusActivity.clearDate();
	}

	/**
	 * Only index is used to pick the case. The chosen button toggles between pressed and normal by
	 * its isExpand, and the other two are set normal; for example, index 2 with sort already
	 * expanded leaves all three normal.
	 */
	private void modifyButtonState(PopupButton pbtn, Fragment fragment,
			int index) {
		switch (index) {
		// 客户分类
		case 0:
			if (mPbtnCusClass.isExpand) {
				mPbtnCusClass.setNormal();
			} else {
				mPbtnCusClass.setPress();
			}
			mPbtnSpecifyClass.setNormal();
			mPbtnSort.setNormal();
			break;
		// 指定分类
		case 1:
			mPbtnCusClass.setNormal();
			if (mPbtnSpecifyClass.isExpand) {
				mPbtnSpecifyClass.setNormal();
			} else {
				mPbtnSpecifyClass.setPress();
			}
			mPbtnSort.setNormal();
			break;
		// 排序
		case 2:
			mPbtnCusClass.setNormal();
			mPbtnSpecifyClass.setNormal();
			if (mPbtnSort.isExpand) {
				mPbtnSort.setNormal();
			} else {
				mPbtnSort.setPress();
			}
			break;
		}
	}

	/**
	 * Removes every menu fragment that exists in one animated transaction, committed even when
	 * none exists.
	 */
	private void removeOtherFragment() {
		try {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(R.anim.short_menu_pop_in,
					R.anim.short_menu_pop_out);
			if (ccf != null) {
				transaction.remove(ccf);
			}
			if (scf != null) {
				transaction.remove(scf);
			}
			if (sf != null) {
				transaction.remove(sf);
			}
			transaction.commit();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	// 客户分类碎片菜单
	private void showCusClassFragmentMenu() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		// Runs after modifyButtonState in onClick, so isExpand already holds the new state. If the
		// menu exists and the button is not expanded, it is removed and cleared; otherwise a new
		// one is built from the current filters and replaces the container.
		if (ccf != null && !mPbtnCusClass.isExpand) {
			transaction.remove(ccf);
			ccf = null;
		} else {
			// Set before the menu is built and sent to it; any load before a menu result also uses
			// "product" as the action.
			action = "product";
			ccf = new CusClassFragment(showid, action, viewname, mPbtnCusClass,
					new FragmentListener());
			transaction.replace(R.id.ll_container, ccf);
		}
		transaction.commit();
	}

	// 指定分类碎片菜单
	private void showSpecifyClassFragmentMenu() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		if (scf != null && !mPbtnSpecifyClass.isExpand) {
			transaction.remove(scf);
			scf = null;
		} else {
			// The previous selections are passed in so the menu reopens with them.
			scf = new SpecifyClassFragment(tablename, mPbtnSpecifyClass,
					menu_mycus_first_selection, menu_mycus_second_selection,
					new FragmentListener());
			transaction.replace(R.id.ll_container, scf);
		}
		transaction.commit();
	}

	// 排序碎片菜单
	private void showSortFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		if (sf != null && !mPbtnSort.isExpand) {
			transaction.remove(sf);
			sf = null;
		} else {
			sf = new SortFragment(tablename, viewname, mPbtnSort, sortname,
					sortmode, new FragmentListener());
			transaction.replace(R.id.ll_container, sf);
		}
		transaction.commit();
	}

	@OnClick({ R.id.btn_back, R.id.btn_add, R.id.btn_begin_search,
			R.id.btn_search, R.id.pbtn_cus_class, R.id.pbtn_specify_class,
			R.id.pbtn_sort })
	private void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.btn_back:
			finish();
			// The keyboard is hidden after finish() so it does not stay over the screen below.
			InputTools.hideSoftKeyboard(ProductManagementActivity.this);
			break;
		case R.id.btn_add:
			startActivity(new Intent(this, NewProductActivity.class));
			break;
		// 搜索按钮
		case R.id.btn_search:
			// Closes any open menu, resets the three buttons and swaps the button row for the
			// search bar.
			removeOtherFragment();
			mPbtnCusClass.setNormal();
			mPbtnSpecifyClass.setNormal();
			mPbtnSort.setNormal();
			mLlPbtnLayout.setVisibility(View.GONE);
			mLlSearchLayout.setVisibility(View.VISIBLE);
			break;
		// 客户分类菜单按钮
		case R.id.pbtn_cus_class:
			modifyButtonState(mPbtnCusClass, ccf, 0);
			removeOtherFragment();
			showCusClassFragmentMenu();
			break;
		// 指定分类菜单按钮
		case R.id.pbtn_specify_class:
			modifyButtonState(mPbtnSpecifyClass, scf, 1);
			removeOtherFragment();
			showSpecifyClassFragmentMenu();
			break;
		// 排序菜单按钮
		case R.id.pbtn_sort:
			modifyButtonState(mPbtnSort, sf, 2);
			removeOtherFragment();
			showSortFragment();
			break;
		// 重新加载
		case R.id.iv_reloading:
			loadData("LOAD");
			break;
		case R.id.btn_begin_search:
			InputTools.hideSoftKeyboard(ProductManagementActivity.this);
			action = "search";
			fieldname = "productname";
			content = mEtSearch.getText().toString();
			// Empty text starts no reload, but action, fieldname and content are already set and
			// apply to the next load.
			if (content.length() > 0) {
				mPullListView.doPullRefreshing(true, 200);
			}
			break;
		}
	}

	/**
	 * Receives a menu's choice. It sets action to "search" and calls the menu's show method so
	 * that menu closes or is rebuilt. It copies the bundle values into the query fields and then
	 * reloads. A missing bundle or text raises a NullPointerException, which is caught and returns
	 * before the reload.
	 */
	class FragmentListener implements FragmentResultListener {

		@Override
		public void onFragmentResult(Fragment fragment, Bundle bundle) {
			try {
				action = "search";
				if (fragment instanceof CusClassFragment) {
					showCusClassFragmentMenu();
					mPbtnCusClass.setText(bundle.getString("text"));
					showid = bundle.getInt("showId");
				} else if (fragment instanceof SpecifyClassFragment) {
					showSpecifyClassFragmentMenu();
					menu_mycus_first_selection = bundle.getInt(
							"first_selection", -1);
					menu_mycus_second_selection = bundle.getInt(
							"second_selection", -1);
					fieldname = bundle.getString("fieldname");
					contentid = bundle.getInt("value");
					String btnTitle = bundle.getString("text");
					// Example: an empty "text" puts the default label "指定分类" back on the button.
					mPbtnSpecifyClass.setText(btnTitle.equals("") ? "指定分类"
							: btnTitle);
				} else {
					showSortFragment();
					sortmode = bundle.getString("sortmode");
					sortname = bundle.getString("sortname");
					// The sort fields are always updated, but the button label changes only when
					// "isClicked" is true.
					if (bundle.getBoolean("isClicked")) {
						mPbtnSort.setText(bundle.getString("text"));
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				return;
			}
			mPullListView.doPullRefreshing(true, 200);
		}
	}

	/**
	 * Runs on the UI thread. 1 is a first page, 2 a refresh, 3 the next page, and codes at or
	 * below -10000 are errors.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The reload view lets the user retry after a failed request or a reply that did not
			// parse.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, ProductManagementActivity.this);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();

				PublicViewManage.showPullDownReloading(ProductManagementActivity.this);
			}else {
				if (msg.obj instanceof ProductModel) {
					model = (ProductModel) msg.obj;
				}
				switch (msg.what) {
				case 2:
					// Assigns the new list to the field; the adapter is not rebuilt here.
					itemlist = model.getItemlist();
					break;
				case 3:
					// Appends to the same list the adapter holds, so notifyDataSetChanged shows
					// the new rows. Nothing is appended when either list is missing.
					pageindex++;
					List<ProductInfo> tempItemInfo = model.getItemlist();
					if (tempItemInfo != null && itemlist != null) {
						for (ProductInfo i : tempItemInfo) {
							itemlist.add(i);
						}
					}
					break;
				case 1:
					// With no view permission the flag is saved to the stored login info and the
					// user goes back to ParentFrame. The return skips the adapter refresh and the
					// pull-state resets below.
					if (model.getShowproduct() == 0) {
						MessageBox.shortToast("您没有产品管理查看权限！");
						UserLoginInfo info = UserManage.getUserLoginInfo();
						info.setShowproduct(0);
						UserManage.saveUserLoginInfo(new Gson().toJson(info));
						Intent intent = new Intent(
								ProductManagementActivity.this,
								ParentFrame.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						return;
					}

					if (model.getRecordcount() > 0) {
						PublicViewManage.setTitle(ProductManagementActivity.this, "产品管理("
								+ model.getRecordcount() + ")");
					}

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBtnAdd
							.getLayoutParams();
					// The add button is hidden by a width of 0, which keeps it in the layout; 1
					// gives it the forty_five dimension.
					if (model.getShowadd() == 1) {
						params.width = (int) getResources().getDimension(
								R.dimen.forty_five);
					} else {
						params.width = 0;
					}
					mBtnAdd.setLayoutParams(params);

					// The server's sort becomes the current sort, and the sort menu opens on it.
					sortmode = model.getSortmode();
					sortname = model.getSortname();
					itemlist = model.getItemlist();
					// Each first page gets a new adapter bound to the new list.
					mAdapter = new ProductManagementAdapter(
							ProductManagementActivity.this, itemlist);
					mListView.setAdapter(mAdapter);
					break;

				}
				if (mAdapter != null && model != null) {
					mAdapter.notifyDataSetChanged();
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// More pages are offered while the last reply had rows. Example: a page with 0
				// items turns loading off, and a reply with no list leaves it on.
				if (model != null && model.getItemlist() != null) {
					mPullListView
							.setHasMoreData(model.getItemlist().size() > 0 ? true
									: false);
				} else {
					mPullListView.setHasMoreData(true);
				}
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ProductManagementActivity.this,
				ProductDetailActivity.class);
		// Position maps straight to itemlist because the list view has no header rows added here.
		intent.putExtra("title", itemlist.get(position).getProductname());
		intent.putExtra("productid",
				itemlist.get(position).getProductid() + "");
		// Request code 1; onActivityResult reloads the list when the detail screen returns result
		// code 1.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			mPullListView.doPullRefreshing(true, 200);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputTools.hideSoftKeyboard(ProductManagementActivity.this);
		return false;
	}

}
