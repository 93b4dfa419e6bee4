/*
 * Shows a paged, searchable product list where the user picks several products, then returns or
 * saves the picks. The starting picks come from the launching intent as comma-joined id and name
 * strings, in one of two extra layouts chosen by whether an "add" extra is present. Background
 * threads fetch pages over HTTP, parse them with Gson and post them to a UI-thread Handler, which
 * merges them into proList and redraws. The parallel lists productid and productname hold the
 * current picks: taps on list rows and on the row of selected chips change them, and message 3
 * refreshes the count and chips. Saving either hands the picks back to the caller or sends the ids
 * to the server and, on success, passes them to CusDetailActivity.onReslut.
 */
package com.briravio.action.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.R;
import com.briravio.action.customers.CusActivity;
import com.briravio.action.customers.CusDetailActivity;
import com.briravio.adapter.ProductAdapter;
import com.briravio.adapter.SelectItemAdapter;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.PrintDebugMsg;
import com.briravio.common.ServerURL;
import com.briravio.entity.Product;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IntentionProductActivity extends Activity implements View.OnClickListener {

	private Button mBtnLeft, mBtnRight, mBtnAdd, mBtnSearch;
	private TextView mTvTitle;
	private EditText mEtSearch;
	private HorizontalScrollView mHsParent;
	private GridView mGvImgSelected;
	private PullToRefreshListView mPullListView;
	private ListView mListView;

	/**
	 * Formats the pull-to-refresh "last updated" label as month-day and 24-hour time.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private ProductAdapter mProAdapter;
	private SelectItemAdapter mSelectAdapter;

	private Intent intent;
	private Product pro;
	private ArrayList<Product> proList = new ArrayList<Product>();
	private String keyword;
	/**
	 * One-based page number that the loader thread reads when it runs; it is reset to 1 on
	 * pull-down and incremented before each scroll load.
	 */
	private int pageIndex = 1;
	private boolean isRefresh;
	/**
	 * The last parsed server reply, written on a loader thread and read by the handler for the
	 * add-button flag and for whether more pages exist.
	 */
	private com.briravio.entity.ProductInfo proInfo;
	private CommonLoading loading;

	/**
	 * productid and productname are parallel: index i in one matches index i in the other, so
	 * every add and remove here touches both at the same index.
	 */
	private ArrayList<String> productid;
	private ArrayList<String> productname;
	/**
	 * Filled by chip removal with a chip's text when no loaded row has that name; the loader
	 * compares these entries with product ids and marks any match as selected.
	 */
	private ArrayList<String> cacheproname;
	/**
	 * tableID, indexID and fieldName are set only when there is no "add" extra, and are used by
	 * the server save and its result.
	 */
	int tableID;
	int indexID;
	String fieldName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.multi_select_list);

		iniView();

		PrintDebugMsg.println("proid----->" + productid);
		PrintDebugMsg.println("proname->" + productname);
	}

	private void iniView() {
		loading = new CommonLoading(this, getString(R.string.loading));

		intent = getIntent();

		// 获取已选的产品id和名称
		productid = new ArrayList<String>();
		productname = new ArrayList<String>();
		cacheproname=new ArrayList<String>(); //缓存选中item列表
		// Add mode. For example contenttext "7,9" and showtext "A,B" give productid [7, 9] and
		// productname [A, B]; the names string needs at least as many parts as the ids string, or
		// the indexing below throws.
		if (intent.getStringExtra("add") != null) {
			String[] proTmp = intent.getStringExtra("contenttext").split(",");
			String[] pro_name = intent.getStringExtra("showtext").split(",");

			// Splitting an empty string gives a single empty element, so the first element's
			// length is what tells an empty selection apart.
			if (proTmp != null && proTmp[0].length() > 0) {
				for (int i = 0; i < proTmp.length; i++) {
					productid.add(proTmp[i]);
					productname.add(pro_name[i]);
				}
			}
		} else {
			tableID = intent.getIntExtra("tableid", 0);
			indexID = intent.getIntExtra("indexid", 0);
			fieldName=intent.getStringExtra("fieldname");
			// Both extras must be present in this mode, since split is called on them directly.
			String[] proTmp = intent.getStringExtra("contentidlist").split(",");
			String[] pro_name = intent.getStringExtra("content").split(",");

			if (proTmp != null && proTmp[0].length() > 0) {
				for (int i = 0; i < proTmp.length; i++) {
					productid.add(proTmp[i]);
					productname.add(pro_name[i]);
				}
			}
		}
		mBtnLeft = (Button) findViewById(R.id.btn_left);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mBtnAdd = (Button) findViewById(R.id.btn_add);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mEtSearch = (EditText) findViewById(R.id.et_search);
		mHsParent = (HorizontalScrollView) findViewById(R.id.hs_parent);
		mGvImgSelected = (GridView) findViewById(R.id.gv_select_item);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_content);
		// 禁止上拉加载更多
		mPullListView.setPullLoadEnabled(false);
		// 滚动到底部自动加载更多
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(1);
		mListView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mListView.setSelector(R.color.transparent);
		mListView.setOnItemClickListener(new ProLvListener());

		// 下拉刷新 和 上拉加载更多
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from page 1, and isDown true makes the handler clear
						// proList before adding the page.
						pageIndex = 1;
						loadData(true, keyword, "LOAD"); // 加载第一页
						PublicViewManage.hidePullDownReloading();
					}

					// 加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The field is incremented here, before the thread starts, because the
						// loader reads pageIndex when it runs rather than taking it as an
						// argument.
						pageIndex += 1;
						loadData(false, keyword, "LOAD_MORE");
					}
				});
		setLastUpdateTime();
		mPullListView.doPullRefreshing(true, 200);

		// Falls back to a fixed title when no fieldtext extra is given.
		mTvTitle.setText((intent.getStringExtra("fieldtext") == null ? "意向产品"
				: intent.getStringExtra("fieldtext")));
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
	}

	/**
	 * Created as a field initializer while the activity is built on the main thread, so loader and
	 * save threads reach the UI through it. Codes: -10000 or below means error (the loader sends
	 * -10008 for an unreadable reply), 1 a first page, 2 a further page, 3 a selection redraw, 10
	 * a successful save and 11 a failed save.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						IntentionProductActivity.this);
				// Both refresh indicators are ended so the list does not stay in its loading state
				// after an error.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				PublicViewManage
						.showPullDownReloading(IntentionProductActivity.this);
			} else {
				// a loaded page: the first page replaces the list, a further page adds to it
				if (msg.obj instanceof List) {
					if (msg.what == 1)
						proList.clear();
					proList.addAll((List<Product>) msg.obj);
				}

				switch (msg.what) {

				case 1:
					// The add button is only ever made visible here, when the server flag equals
					// 1.
					if (proInfo.getShowadd() == 1) {
						mBtnAdd.setVisibility(View.VISIBLE);
					}
					// 判断父数据是否存在于子数据中
					for (int i = 0; i < proList.size(); i++) {
						pro = proList.get(i);
						pro.setSelected(false);

						if (productid.indexOf(pro.getProductid()) != -1) {
							pro.setSelected(true);
							proList.set(i, pro);
						}
					}

					// A new adapter is built for each first page and is given the live productid
					// list.
					mProAdapter = new ProductAdapter(IntentionProductActivity.this,
							proList, productid);
					mListView.setAdapter(mProAdapter);

					if (keyword != null) {
						mProAdapter.notifyDataSetChanged();
					}
					iniGridView();
					// The loader also posts 3 after each page, so a first page triggers two
					// redraws.
					handler.sendEmptyMessage(3);

					break;

				case 2:
					mProAdapter.notifyDataSetChanged();

					break;
				case 3:  //确认保存按钮
					// Shows the pick count, e.g. two picks give "确定(2)".
					mBtnRight.setText("确定(" + productid.size() + ")");

					iniGridView();
					mProAdapter.notifyDataSetChanged();

					break;
				
				// The server accepted the save. For ids [7, 9] the loop builds "7,9," and the trim
				// gives "7,9"; the names are joined the same way, and the result goes to
				// CusDetailActivity.onReslut with 1000 instead of through setResult.
				case 10:  //保存后的返回值
					MessageBox.ToastOK("保存成功！");
					intent=new Intent();
					intent.putExtra("datatype", "productselect_batch");
					String saveIds="";
					String saveNames="";
					for (int i=0;i<productid.size();i++)
					{
						saveIds=saveIds+productid.get(i)+",";
						saveNames=saveNames+productname.get(i)+",";
					}
					// The ids string is empty only when there are no picks, and because the lists
					// are parallel the names string is trimmed under the same check.
					if (saveIds.length()>0) {
						saveIds=saveIds.substring(0,saveIds.length()-1);
						saveNames=saveNames.substring(0,saveNames.length()-1);
					}
					intent.putExtra("clickindex", getIntent().getIntExtra("clickindex", 0));
					intent.putExtra("fieldname", fieldName);
					intent.putExtra("namelist",saveNames);
					intent.putExtra("idlist",saveIds);
		
					CusDetailActivity.onReslut(1000,intent);
					finish();
					break;
				case 11:
					MessageBox.ToastError("保存失败，请重试！");
					break;
				default:
					break;
				}

				// 关闭进度条
				loading.Hide();
				// 表示刷新结束
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();

				// A missing page or item list keeps loading enabled. Otherwise more pages are
				// expected only while the last page returned items, so scroll-loading stops after
				// the first empty page.
				if (proList == null || proInfo == null || proInfo.getItemlist() == null) {
					mPullListView.setHasMoreData(true);
				} else {
					mPullListView.setHasMoreData(proInfo.getItemlist().size() > 0);
					
				}
				setLastUpdateTime();
			}
		};
	};

	/**
	 * isDown picks message 1 (replace the list) or 2 (append to it); the keyword parameter shadows
	 * the field and is null until a search is made.
	 */
	private void loadData(final boolean isDown, final String keyword,
			final String requestType) {

		new Thread() {
			public void run() {
				super.run();
				// 获取拼接URL
				String url = ServerURL.getProduct(keyword, pageIndex);
				String result = HttpManage.Get(IntentionProductActivity.this, url,
						handler);
				// When the result is null, this thread posts no message.
				if (result != null) {
					try {
						// Assigned on this background thread; the handler reads it later on the UI
						// thread.
						proInfo = new Gson().fromJson(result, com.briravio.entity.ProductInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-10008);
						return;
					}

					if (proInfo == null || proInfo.getItemlist() == null) {
						// shown as a reply that can't be read, which ends the refresh
						handler.sendEmptyMessage(-10008);
						return;
					}
                	// the page is built here and shown on the UI thread, where the adapter's list changes
                	List<Product> page = new ArrayList<Product>();

                	// isExist goes true on a match and is reset in the else branch below, so each
                	// product starts its check false.
                	boolean isExist = false;
                	for (Product pro : proInfo.getItemlist()) {
                		// 判断addinfo的父数据是否存在于子数据中
                		for (int i = 0; i < productid.size(); i++) {
                			if (productid.get(i).equals(pro.getProductid())) {
                				isExist = true;
                				break;
                			}
                		}
                		if (!isExist)
                		{
                			// Products not already picked by id are also checked against the
                			// cached chip entries.
                			for (int i = 0; i < cacheproname.size(); i++) {
                    			if (cacheproname.get(i).equals(pro.getProductid())) {
                    				isExist = true;
                    				break;
                    			}
                    		}
                		}
                	

                		if (isExist == false) {
                			pro.setSelected(false);
                		} else {
                			isExist = false;
                			pro.setSelected(true);
                		}

                		page.add(pro);
                	}

                	// The page list travels as the message object, so the handler does the merge
                	// into proList on the UI thread.
                	handler.sendMessage(handler.obtainMessage(isDown ? 1 : 2, page));
                	
                	// Posted after the page message, so the redraw is handled after the merge.
                	handler.sendEmptyMessage(3);

				}
			}
		}.start();
	}

	/**
	 * Lays the picked names out as a single row of chips, one column per pick. For example, with
	 * the dp dimension at 10 px and 3 picks, each column is (int)(10 × 9.4) = 94 and the grid is
	 * 282 wide.
	 */
	private void iniGridView() {
		float density = getResources().getDimension(R.dimen.dp);
		mSelectAdapter = new SelectItemAdapter(this, productname);
		int mSelectImgCount = productname.size();
		// 计算子控件的宽度
		final int width = mSelectImgCount * (int) (density * 9.4f);
		ViewGroup.LayoutParams params = mGvImgSelected.getLayoutParams();

		params.width = width;

		mGvImgSelected.setLayoutParams(params);

		mGvImgSelected.setColumnWidth((int) (density * 9.4f));
		mGvImgSelected.setVerticalSpacing((int) (density));
		mGvImgSelected.setStretchMode(GridView.NO_STRETCH);
		mGvImgSelected.setNumColumns(mSelectImgCount);
		mGvImgSelected.setAdapter(mSelectAdapter);
		mGvImgSelected.setOnItemClickListener(new SelectLvListener());
		// 移动ScrollView
		mHsParent.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					public boolean onPreDraw() {
						// Scrolls to the right end so the newest chip is visible, then removes the
						// listener so this runs once; returning false cancels the current drawing
						// pass.
						mHsParent.scrollTo(width, 0);
						// 避免重复调用该方法
						mHsParent.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return false;
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: //返回
			finish();
			break;
		case R.id.btn_right:  //保存
			saveProduct();
			break;
		case R.id.btn_add:
			startActivity(new Intent(IntentionProductActivity.this,
					NewProductActivity.class));
			break;
		case R.id.btn_search://搜索按钮
			// An empty search box leaves the current keyword as it was.
			if (mEtSearch.getText().toString().length() > 0) {
				keyword = mEtSearch.getText().toString();
				// Reloads page 1 with the new keyword through the pull-down path.
				mPullListView.doPullRefreshing(true, 200);
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Toggles a row: deselecting removes the first matching id and the name at the same index, and
	 * selecting appends both; either way message 3 redraws the count and chips.
	 */
	private class ProLvListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			pro = proList.get(position);

			if (pro.isSelected()) { // 取消状态
				pro.setSelected(false);
				for (int i = 0; i < productid.size(); i++) {
					if (productid.get(i).equals(pro.getProductid())) {
						productid.remove(i);
						productname.remove(i);
						break;
					}
				}
			} else { // 选中状态
				pro.setSelected(true);
				productid.add(pro.getProductid());
				productname.add(pro.getProductname());

			}

			proList.set(position, pro);
			mProAdapter.notifyDataSetChanged();
			handler.sendEmptyMessage(3);
		}

	}

	/**
	 * GridView的选中
	 */
	private class SelectLvListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			// isDel keeps more than one removal thread from running at once: it is cleared before
			// the thread starts and set back after the lists change.
			if (isDel) {
				isDel = false;
				new Thread() {
					public void run() {
						super.run();
						productid.remove(position);
						productname.remove(position);
						// A chip is matched to a row by its displayed text against product names,
						// and only the first row with that name is deselected.
						TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
						for (int i = 0; i < proList.size(); i++) {
							pro = proList.get(i);
							if (pro.getProductname().equals(
									tvContent.getText().toString())) {
								pro.setSelected(false);
								proList.set(i, pro);
								isAddCache=false;
								break;
							}
						}
						isDel = true;
						// isAddCache starts true and is set false both here and on a name match,
						// and no line sets it back to true, so at most one text is ever added to
						// cacheproname for each activity instance.
						if (isAddCache)
						{
							isAddCache=false;
							cacheproname.add(tvContent.getText().toString());

						}
						
						handler.sendEmptyMessage(3);
					};
				}.start();

			}
		}

	}
	boolean isDel = true;
	boolean isAddCache=true; //是否新增cache
	/**
	 * 设置最后一次更新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);

	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label; any other value is formatted with mDateFormat.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * 对保存操作进行判断
	 */
	private void saveProduct() {
		// Both save paths require at least one pick.
		if (productid.size() == 0) {
			MessageBox.ToastError("无论如何选一个吧！");
			return;
		} else { // 保存
			// this.intent is still the launching intent at this check and is replaced just below.
			// Add mode sends the picks back to the caller with result code 3, names under "text"
			// and comma-joined ids under "value".
			if (this.intent.getStringExtra("add") != null) {
				intent = new Intent();
		    	intent.putExtra("datatype", "productselect_batch");
		    	String saveIds="";
				String saveNames="";
				for (int i=0;i<productid.size();i++)
				{
					saveIds=saveIds+productid.get(i)+",";
					saveNames=saveNames+productname.get(i)+",";
				}
				if (saveIds.length()>0) {
					saveIds=saveIds.substring(0,saveIds.length()-1);
					saveNames=saveNames.substring(0,saveNames.length()-1);
				}
		    	intent.putExtra("text", saveNames);
				intent.putExtra("value", saveIds);

				setResult(3, intent);
				finish();

			} else {
				if (productid.size() == 0) {
					MessageBox.ShowToast("怎么说也得选择一个吧？");
					return;
				} else {
					// The loading dialog is hidden by the handler after message 10 or 11, since
					// Hide runs after its switch on the non-error branch.
					loading.Show("正在保存...");

					// 请求服务、数据刷新
					new Thread() {
						public void run() {
							String saveIds="";
							for (int i=0;i<productid.size();i++)
							{
								saveIds=saveIds+productid.get(i)+",";
							}
							if (saveIds.length()>0) {
								saveIds=saveIds.substring(0,saveIds.length()-1);
							}
							// Only ids are sent to the server, and only a reply exactly equal to
							// "success" counts as saved.
							String url = ServerURL.Module.CommonMultiSelect.Save(
									tableID, fieldName, indexID, saveIds, null);
							String result = HttpManage.Get(IntentionProductActivity.this, url,
									handler);
							
							if ("success".equals(result)) {
								handler.sendEmptyMessage(10);
							} else {
								handler.sendEmptyMessage(11);
							}
							super.run();
						}
					}.start();

				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除缓存
		CusActivity.clearDate();
	}

}
