/*
 * Runs the task management home page, with a pending-task tab (taskListType 1) and a created-by-me
 * tab (2) sharing one pull-to-refresh list. Pull and scroll events start a worker thread that
 * builds a URL from the current filter fields, fetches JSON through HttpManage.Get and parses it
 * with Gson. The thread then posts a numbered message to the handler, which replaces or appends
 * the list and finishes the refresh indicators on the main thread. Three popup buttons show filter
 * menu fragments in ll_container, and a menu's result updates the filter fields and starts a new
 * pull-down refresh.
 */
package com.briravio.action.gtasks;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.BaseFragmentActivity;
import com.briravio.R;
import com.briravio.action.customers.CusActivity;
import com.briravio.adapter.MyCreateTaskAdapter;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.TimeUtil;
import com.briravio.entity.MyCreateTaskItemInfo;
import com.briravio.entity.MyCreateTaskModelInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.entity.WaitTaskListItemInfo;
import com.briravio.entity.WaitTaskListModelInfo;
import com.briravio.fragment.menu.DesMemberFragment;
import com.briravio.fragment.menu.SpecifyTimeFragment;
import com.briravio.fragment.menu.TaskStateFragment;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.view.PopupButton;
import com.briravio.view.SegmentedRadioGroup;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *         类说明：任务管理主页
 * 
 */
public class GtasksActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Holds the logged-in user; its id is the default member filter, and it is passed into the
	 * pending-task URL and adapter.
	 */
	private UserLoginInfo userModel;// 用户登录信息
	private final String mPageName = "GtasksActivity";

	private SegmentedRadioGroup mSrgSwitch;// 标签页
	private RadioButton mRbtnCreated;// 我创建的

	private LinearLayout mLlPbtn;// 菜单
	private PopupButton mPbtnTaskSate;// 进行中
	private PopupButton mPbtnSpecifyTime;// 指定时间
	private PopupButton mPbtnDesMember;// 指定成员

	private PullToRefreshListView mPullListView;
	private ListView mLvContent;
	private GtasksAdapter mGtasksAdapter;// 代办任务适配器
	private MyCreateTaskAdapter mSelfAdapter;// 我创建的任务适配器

	/**
	 * Decides which loader the refresh listener calls and which branch the handler's final block
	 * takes, so switching tabs redirects both.
	 */
	private int taskListType;// 任务列表类型：1 待办，2 我创建的

	/**
	 * Static, so it is shared by every instance; index 0, 1 or 2 is set true when the matching
	 * popup button is clicked and is never reset here.
	 */
	public static boolean[] isChecked = new boolean[3];

	/**
	 * Both counters start at 1; pull-down and a tab switch reset them to 1, and pull-up increments
	 * them before loading.
	 */
	private int gtasksPageIndex = 1;// 待办任务页面数
	private int selfPageIndex = 1;// 我创建的任务页面数

	private int currIndex;
	/**
	 * Replaced by the handler with each parsed page for messages 1 to 3; afterwards its item list
	 * size decides whether more pages remain.
	 */
	private WaitTaskListModelInfo gtasksModel = new WaitTaskListModelInfo();

	private List<WaitTaskListItemInfo> gtasksItemList = new ArrayList<WaitTaskListItemInfo>();
	/**
	 * Assigned on the worker thread in loadSelfData and read by the handler for messages 4 to 6,
	 * so it always holds the latest page parsed.
	 */
	private MyCreateTaskModelInfo selfModel = new MyCreateTaskModelInfo();
	private List<MyCreateTaskItemInfo> selfItemList;

	/**
	 * Starts as the logged-in user's id and changes only when the member menu returns a
	 * selectuserid.
	 */
	private int selectuserid;
	private String stateName = "进行中";
	/**
	 * Defaults when the state menu omits the key: stateId becomes -1.
	 */
	private int stateId = 0;
	/**
	 * Defaults when the time menu omits the key: timeType becomes 1.
	 */
	private int timeType = 1;
	private String specifyTimeValue = "";
	private String specifyTimeName;
	/**
	 * Non-null means that menu fragment was last added by its show method; the show method sets
	 * the field back to null when it removes the fragment.
	 */
	private TaskStateFragment tsf;
	private SpecifyTimeFragment stf;
	private DesMemberFragment dmf;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CusActivity.clearDate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gtasks_activity);
		userModel = UserManage.getUserLoginInfo();
		// Before any member is chosen, the pending list is filtered by the current user.
		selectuserid = userModel.getUserid();
		iniView();
	}

	@Override
	public void iniView() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);

		mSrgSwitch = (SegmentedRadioGroup) findViewById(R.id.srg_switch);
		mRbtnCreated = (RadioButton) findViewById(R.id.rbtn_created);

		mLlPbtn = (LinearLayout) findViewById(R.id.ll_pbtn);

		mPbtnTaskSate = (PopupButton) findViewById(R.id.pbtn_task_sate);
		// 默认显示的时间描述
		mPbtnSpecifyTime = (PopupButton) findViewById(R.id.pbtn_specify_time);
		// The label is built from TimeUtil.getWeeks(0) when the view is set up; later it shows the
		// specifyTimeName returned by the time menu.
		mPbtnSpecifyTime
				.setText("今天（" + TimeUtil.getWeeks(0) + "）");
		mPbtnDesMember = (PopupButton) findViewById(R.id.pbtn_designate_member);

		mSrgSwitch.setOnCheckedChangeListener(new CheckedListener());
		mPbtnTaskSate.setOnClickListener(this);
		mPbtnSpecifyTime.setOnClickListener(this);
		mPbtnDesMember.setOnClickListener(this);

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_content);
		// Pull-up loading is off and scroll loading is on, so further pages are requested through
		// the list's scroll-load path instead of an explicit pull up.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mLvContent = mPullListView.getRefreshableView();
		mLvContent.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mLvContent.setDividerHeight((int) getResources().getDimension(
				R.dimen.five));
		mLvContent.setSelector(R.color.transparent);
		mLvContent.setOnItemClickListener(new ItemListener());

		// Set before the first refresh below, so the opening load fetches pending tasks.
		taskListType = 1;
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down always restarts the active tab from page 1 with a "LOAD"
						// request, and the handler then builds a new adapter.
						if (taskListType == 1) {
							gtasksPageIndex = 1;
							loadGtasksData("LOAD");
						} else {
							selfPageIndex = 1;
							loadSelfData("LOAD");
						}
						// Hides the reload view that the handler's error branch shows.
						PublicViewManage.hidePullDownReloading();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (taskListType == 1) {
							// The page number is raised before the thread starts because the
							// worker reads the field when it builds the URL.
							gtasksPageIndex++;
							loadGtasksData("LOAD_MORE");
						} else {
							selfPageIndex++;
							loadSelfData("LOAD_MORE");
						}

					}
				});
		// Nothing else in setup calls a loader, so the first data arrives through this
		// programmatic pull-down.
		mPullListView.doPullRefreshing(true, 200);

	}

	/**
	 * 加载待办任务数据
	 * 
	 * @param requestType
	 *            请求数据类型
	 */
	private void loadGtasksData(String requestType) {
		new Thread() {
			public void run() {
				super.run();
				// The filter fields are read on the worker thread when it runs, so a filter
				// changed just before a refresh is included in the request.
				String url = ServerURL.WaitTask.List(timeType, stateId,
						gtasksPageIndex, 0, selectuserid, specifyTimeValue,
						userModel);
				final String jsonStr = HttpManage.Get(GtasksActivity.this, url,
						handler);
				// A null response posts nothing from this method; HttpManage.Get also receives the
				// handler.
				if (jsonStr != null) {
					WaitTaskListModelInfo model;
					try {
						// The parsed model travels with message 1, 2 or 3, and the handler sets
						// gtasksModel from it on the main thread, so each message reads its own
						// model.
						model = new Gson().fromJson(jsonStr,
								WaitTaskListModelInfo.class);
					} catch (JsonSyntaxException e) {
						// -10008 is at most -10000, so the handler takes its error branch: it
						// writes the error, stops both indicators and shows the reload view.
						handler.sendEmptyMessage(-10008);
						return;
					}
					// "LOAD_MORE" maps to 3, "LOAD" to 1 and "REFRESH" to 2; any other string
					// posts nothing.
					switch (requestType) {
					case "LOAD_MORE":
						handler.obtainMessage(3, model).sendToTarget();
						break;
					case "LOAD":
						handler.obtainMessage(1, model).sendToTarget();
						break;
					case "REFRESH":
						handler.obtainMessage(2, model).sendToTarget();
						break;
					}
				}

			}
		}.start();
	}

	/**
	 * 加载我创建的任务数据
	 * 
	 * @param requestType
	 *            请求数据类型
	 */
	private void loadSelfData(String requestType) {
		new Thread() {
			public void run() {
				super.run();
				// Only the page number goes into this URL, so the filter bar, hidden on this tab,
				// has no effect on it.
				String url = ServerURL.WaitTask.MyCreateList(selfPageIndex, null);
				final String jsonStr = HttpManage.Get(GtasksActivity.this, url,
						handler);
				if (jsonStr != null) {
					try {
						selfModel = new Gson().fromJson(jsonStr,
								MyCreateTaskModelInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-10008);
						return;
					}
					// When the created list comes back without items, only the refresh indicators
					// are completed.
					if (selfModel != null && selfModel.getItemlist() != null) {
						switch (requestType) {
						case "LOAD_MORE":
							handler.sendEmptyMessage(6);
							break;
						case "LOAD":
							handler.sendEmptyMessage(4);
							break;
						case "REFRESH":
							handler.sendEmptyMessage(5);
							break;
						}
					} else if (selfModel != null) {
						// Code 0 matches no case in the handler's switch, so it only runs the
						// completion block for the current tab.
						handler.sendEmptyMessage(0);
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
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			intent = new Intent(GtasksActivity.this, NewGtasksActivity.class);
			intent.putExtra("tipstype", 1);
			// Uses request code 1, the same code as opening a task; onActivityResult refreshes for
			// both whenever data comes back.
			startActivityForResult(intent, 1);
			break;
		case R.id.pbtn_task_sate:
			isChecked[0] = true;
			// The button state is changed before removeOtherFragment and the show method, so the
			// show method reads isExpand after this toggle.
			modifyButtonState(mPbtnTaskSate, tsf, 0);
			removeOtherFragment();
			showTaskStateFragment();
			break;
		case R.id.pbtn_specify_time:
			isChecked[1] = true;
			modifyButtonState(mPbtnSpecifyTime, dmf, 1);
			removeOtherFragment();
			showSpecifyTimeFragment();
			break;
		case R.id.pbtn_designate_member:
			isChecked[2] = true;
			modifyButtonState(mPbtnDesMember, dmf, 2);
			removeOtherFragment();
			showDesMemberFragment();
			break;
		}
	}

	class FragmentListener implements FragmentResultListener {

		@Override
		public void onFragmentResult(Fragment fragment, Bundle bundle) {
			// Each branch first calls its show method, which closes the menu when the field is set
			// and the button is no longer expanded, then copies the chosen filter.
			try {
				if (fragment instanceof TaskStateFragment) {
					showTaskStateFragment();
					// Example: a bundle without stateId sets stateId to -1; the label becomes the
					// returned stateName.
					stateId = bundle.getInt("stateId", -1);
					stateName = bundle.getString("stateName");
					mPbtnTaskSate.setText(stateName);
				} else if (fragment instanceof SpecifyTimeFragment) {
					showSpecifyTimeFragment();
					timeType = bundle.getInt("timeType", 1);
					specifyTimeName = bundle.getString("specifyTimeName");
					specifyTimeValue = bundle.getString("specifyTimeValue");
					mPbtnSpecifyTime.setText(specifyTimeName);
				} else {
					showDesMemberFragment();
					// A missing key gives 0.
					selectuserid = bundle.getInt("selectuserid");
					mPbtnDesMember.setText(bundle.getString("text"));
				}
			} catch (NullPointerException e) {
				// A null bundle throws here after the menu has already been toggled, and the
				// return skips the refresh below.
				e.printStackTrace();
				return;		// 防止空指针异常
			}
			// Every accepted menu result reloads from page 1 through the pull-down listener.
			mPullListView.doPullRefreshing(true, 200);
		}

	}

	// 显示任务状态菜单
	private void showTaskStateFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		// If a fragment is set and the button is collapsed, the tap closes the menu; otherwise a
		// new fragment replaces whatever is in ll_container, carrying the current filter.
		if (tsf != null && !mPbtnTaskSate.isExpand) {
			transaction.remove(tsf);
			tsf = null;
		} else {
			tsf = new TaskStateFragment(mPbtnTaskSate, stateId,
					new FragmentListener());
			transaction.replace(R.id.ll_container, tsf);
		}
		transaction.commit();
	}

	// 显示指定时间菜单
	private void showSpecifyTimeFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		if (stf != null && !mPbtnSpecifyTime.isExpand) {
			transaction.remove(stf);
			stf = null;
		} else {
			stf = new SpecifyTimeFragment(mPbtnSpecifyTime,
					new FragmentListener());
			transaction.replace(R.id.ll_container, stf);
		}
		transaction.commit();
	}

	// 显示指定成员菜单
	private void showDesMemberFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		if (dmf != null && !mPbtnDesMember.isExpand) {
			transaction.remove(dmf);
			dmf = null;
		} else {
			// The member menu receives the current selectuserid and the "gtasks" tag as well as
			// the button.
			dmf = new DesMemberFragment(selectuserid, mPbtnDesMember, "gtasks",
					new FragmentListener());
			transaction.replace(R.id.ll_container, dmf);
		}
		transaction.commit();
	}

	// 修改按钮状态
	private void modifyButtonState(PopupButton pbtn, Fragment fragment,
			int index) {
		// The chosen button flips between pressed and normal according to isExpand, and the other
		// two are always set to normal; the fragment argument is not read.
		switch (index) {
		case 0:
			if (mPbtnTaskSate.isExpand)
				mPbtnTaskSate.setNormal();
			else
				mPbtnTaskSate.setPress();
			mPbtnSpecifyTime.setNormal();
			mPbtnDesMember.setNormal();
			break;
		case 1:
			mPbtnTaskSate.setNormal();
			if (mPbtnSpecifyTime.isExpand)
				mPbtnSpecifyTime.setNormal();
			else
				mPbtnSpecifyTime.setPress();
			mPbtnDesMember.setNormal();
			break;
		case 2:
			mPbtnTaskSate.setNormal();
			mPbtnSpecifyTime.setNormal();
			if (mPbtnDesMember.isExpand)
				mPbtnDesMember.setNormal();
			else
				mPbtnDesMember.setPress();
			break;
		}
	}

	// 移除上次显示的Fragment
	private void removeOtherFragment() {
		try {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(R.anim.short_menu_pop_in,
					R.anim.short_menu_pop_out);
			// All three menus are removed, but the fields are kept, so the following show method
			// still sees the previous fragment.
			if (tsf != null)
				transaction.remove(tsf);
			if (stf != null)
				transaction.remove(stf);
			if (dmf != null)
				transaction.remove(dmf);
			transaction.commit();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// 隐藏所有菜单
	private void hideFragmentMenu() {
		// Used on tab switches so no filter menu stays open over the other tab's list.
		removeOtherFragment();
		mPbtnTaskSate.setNormal();
		mPbtnSpecifyTime.setNormal();
		mPbtnDesMember.setNormal();
	}

	// item点击事件
	class ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is used as an index into the item list of the tab that is active now.
			currIndex = position;
			Intent intent;
			if (taskListType == 1) {
				// A negative position, a missing list or a position past its end ignores the tap.
				if (currIndex < 0 || gtasksItemList == null
						|| currIndex >= gtasksItemList.size())
					return;
				WaitTaskListItemInfo m = gtasksItemList.get(currIndex);
				intent = new Intent(GtasksActivity.this,
						GtasksDetailActivity.class);
				intent.putExtra("taskid", m.getTaskid());
				intent.putExtra("nodeid", m.getNodeid());
				// Pending tasks also send nodeid and the member filter; created tasks send only
				// taskid.
				intent.putExtra("selectuserid", selectuserid);
			} else {
				if (currIndex < 0 || selfItemList == null
						|| currIndex >= selfItemList.size())
					return;
				intent = new Intent(GtasksActivity.this,
						GtasksDetailActivity.class);
				intent.putExtra("taskid", selfItemList.get(currIndex)
						.getTaskid());
			}
			startActivityForResult(intent, 1);
		}
	}

	private class CheckedListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A switch resets only the page counter of the tab being opened; the filter bar is
			// visible for pending tasks and gone for created ones.
			if (checkedId == R.id.rbtn_gtasks) {
				taskListType = 1;
				gtasksPageIndex = 1;
				mLlPbtn.setVisibility(View.VISIBLE);
			} else if (checkedId == R.id.rbtn_created) {
				taskListType = 2;
				selfPageIndex = 1;
				mLlPbtn.setVisibility(View.GONE);
			}
			hideFragmentMenu();
			mPullListView.doPullRefreshing(true, 200);
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Every code at or below -10000, such as -10008 from a parse failure, takes this
			// branch and skips the list updates.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						GtasksActivity.this);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				PublicViewManage.showPullDownReloading(GtasksActivity.this);
			} else {
				// Only messages 1 to 3 carry a model in obj; codes 0 and 4 to 6 leave gtasksModel
				// unchanged.
				if (msg.what >= 1 && msg.what <= 3)
					gtasksModel = (WaitTaskListModelInfo) msg.obj;
				switch (msg.what) {
				case 1:
					// Ignored if the user has moved to the other tab since the request started, so
					// its adapter is not replaced.
					if (taskListType != 1)
						break;
					// The member button is shown when show_specificuser is 1 and is never hidden
					// again here.
					if (gtasksModel.getShow_specificuser() == 1)
						mPbtnDesMember.setVisibility(View.VISIBLE);
					gtasksItemList = gtasksModel.getItemlist();
					mGtasksAdapter = new GtasksAdapter(gtasksItemList,
							GtasksActivity.this, userModel);
					mLvContent.setAdapter(mGtasksAdapter);
					// Example: stateName "进行中" with recordcount 12 gives the label "进行中(12)"; a
					// count of 0 keeps the previous label.
					if (gtasksModel.getRecordcount() > 0)
						mPbtnTaskSate.setText(stateName + "("
								+ gtasksModel.getRecordcount() + ")");
					break;
				case 2:
					gtasksItemList = gtasksModel.getItemlist();
					break;
				case 3:
					// Appends to gtasksItemList, the list handed to the adapter in case 1, so
					// earlier pages stay in place.
					ArrayList<WaitTaskListItemInfo> tempItemInfo = gtasksModel
							.getItemlist();
					for (WaitTaskListItemInfo i : tempItemInfo) {
						gtasksItemList.add(i);
					}
					break;
				case 4:
					selfItemList = selfModel.getItemlist();
					mSelfAdapter = new MyCreateTaskAdapter(selfItemList,
							GtasksActivity.this);
					mLvContent.setAdapter(mSelfAdapter);
					// Example: recordcount 7 relabels the tab "我创建的(7)".
					if (selfModel.getRecordcount() > 0)
						mRbtnCreated
								.setText("我创建的" + "(" + selfModel
										.getRecordcount() + ")");
					break;
				case 5:
					selfItemList = selfModel.getItemlist();
					break;
				case 6:
					List<MyCreateTaskItemInfo> tempList = selfModel
							.getItemlist();
					for (MyCreateTaskItemInfo i : tempList) {
						selfItemList.add(i);
					}
					break;
				}

				// The refresh indicators are completed for every non-error message, whatever the
				// code.
				if (taskListType == 1) {
					if (mGtasksAdapter != null && gtasksModel != null)
						mGtasksAdapter.notifyDataSetChanged();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					// More data is assumed while the last fetched page had items; a page with 0
					// items turns scroll loading off, and a null list leaves it on.
					if (gtasksItemList != null
							&& gtasksModel.getItemlist() != null)
						mPullListView
								.setHasMoreData(gtasksModel.getItemlist()
										.size() > 0);
					else
						mPullListView.setHasMoreData(true);
				} else {
					if (mSelfAdapter != null && selfModel != null)
						mSelfAdapter.notifyDataSetChanged();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					if (selfItemList != null && selfModel.getItemlist() != null)
						mPullListView
								.setHasMoreData(selfModel.getItemlist()
										.size() > 0);
					else
						mPullListView.setHasMoreData(true);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning intent, whatever the request or result code, reloads the active tab from
		// page 1.
		if (data != null) {
			mPullListView.doPullRefreshing(true, 200);
		}

	}

}
