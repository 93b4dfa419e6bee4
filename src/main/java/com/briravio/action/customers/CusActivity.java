/*
 * Shows a paged customer list from the server, filtered and sorted through five popup buttons
 * whose menu fragments share one container. Launch extras are read into query fields, then a
 * programmatic pull refresh starts the first load. Each load builds a URL on a worker thread,
 * parses the JSON into info and posts a code to handler, which on the UI thread replaces or
 * appends the list and updates the title and the more-data flag. A menu fragment reports its
 * choice through FragmentListener, which changes the query fields and triggers a new page-1
 * refresh. clearDate resets static caches held by the menu fragments when the screen is left.
 */
package com.briravio.action.customers;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.BaseFragmentActivity;
import com.briravio.R;
import com.briravio.activity.customers.CusSearch;
import com.briravio.common.CommonLoading;
import com.briravio.common.PrintDebugMsg;
import com.briravio.common.ServerURL;
import com.briravio.entity.CusListInfo;
import com.briravio.entity.CusListItemInfo;
import com.briravio.fragment.menu.CusClassFragment;
import com.briravio.fragment.menu.DesMemberFragment;
import com.briravio.fragment.menu.SortFragment;
import com.briravio.fragment.menu.SpecifyClassFragment;
import com.briravio.fragment.menu.TimeFilterFragment;
import com.briravio.fragment.menu.TypeFragment;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.MessageOkDialog;
import com.briravio.view.PopupButton;
import com.briravio.view.listview.PullToRefreshBase;
import com.briravio.view.listview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 我的客户，下属客户，共享客户，公共客户，全部客户
 */
public class CusActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Prefix of the page key sent to MobclickAgent in onResume and onPause; the current action is
     * appended to it.
     */
    private final String mPageName = "CusActivity";

    /**
     * Launch intent; refreshComplete reads and writes its "cusClassTitle" extra.
     */
    private Intent intent;
    /**
     * "search" hides the filter bar and makes the search text the title; a successful full load
     * resets it to "", and a time-filter choice sets it back to "search". Every request sends it.
     */
    private String action;// 跳转方式
    private ListView mListView;
    private LinearLayout mLlPbtn;
    /**
     * 1-based page number: reset to 1 on pull-down and after every menu result, incremented on
     * each scroll load.
     */
    private int pageIndex;// 分页页码
    private String fieldname;// 查询字段名
    private String tablename = "customers";// 表名
    /**
     * Date filter from TimeFilterFragment; empty until a date is chosen, and passed back into the
     * fragment so a reopened menu shows the previous choice.
     */
    private String fieldname_date = "";
    private String content_date = "";
    private int index_date;
    /**
     * 0 when the launch extra is missing; replaced by the "value" of a SpecifyClassFragment
     * result.
     */
    private int contentid;// 查询字段值
    private String contenttext;// 查询字段值
    /**
     * Defaults to 3 when the launch intent has no "selectuserid"; a DesMemberFragment result
     * replaces it.
     */
    private int selectuserid;
    private String viewName;// 客户类型
    private String title;// 头标题
    private String sortname;// 排序字段
    private String sortmode;// 排序方式

    /**
     * Category id sent with each request: search mode forces 0, a nonzero "showid" extra overrides
     * it, and each full load copies the server's current id back here.
     */
    private int showid;// 显示ID
    /**
     * Latest parsed response: written on the worker thread before a message is posted, read by
     * handler on the UI thread; its record count goes into the next LOAD_MORE request.
     */
    private CusListInfo info;
    /**
     * Rows the adapter shows: replaced on a full load, extended on load-more, edited in place by
     * onActivityResult.
     */
    private ArrayList<CusListItemInfo> iteminfo;

    private PullToRefreshListView mPullListView;
    private CusAdapter mCusListAdapter;
    private MessageOkDialog mMessageOkDialog;
    private CommonLoading mCommitDialog;
    private PopupButton mPbtnCusClass, mPbtnSpecifyClass, mPbtnTimeFilter, mPbtnDesMember, mPBtnSort;
    /**
     * Static, so these flags outlive a single instance; onClick sets one to true for the tapped
     * popup button.
     */
    public static boolean[] isChecked = new boolean[5];
    /**
     * Each menu fragment field is non-null only while that menu is placed in ll_container; the
     * show methods switch it between a fresh instance and null.
     */
    private CusClassFragment ccf;
    private SpecifyClassFragment mcf;
    private TimeFilterFragment tff;
    private DesMemberFragment dmf;
    private SortFragment sf;
    private TextView mTvTitle;

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Indexes chosen in SpecifyClassFragment, -1 for none; read from the launch intent so a
     * restarted screen restores the menu.
     */
    private int menu_mycus_first_selection = -1, menu_mycus_second_selection = -1;
    /**
     * Position in iteminfo that onActivityResult updates when a share result comes back; it must
     * be a valid index then, or get throws.
     */
    public static int clickIndex;// 被点击的item

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, and iniParam before iniView,
        // because iniView reads viewName and action.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cus_activity);
        iniParam();
        iniView();
    }

    /**
     * 初始化界面加载参数
     */
    private void iniParam() {
        intent = getIntent();
        action = intent.getStringExtra("action");
        fieldname = intent.getStringExtra("fieldname");// 查询字段名
        contentid = intent.getIntExtra("contentid", 0);// 查询字段值
        contenttext = intent.getStringExtra("contenttext");// 查询字段值
        // A missing "viewname" extra becomes "", which setTopTitle then shows literally.
        viewName = intent.getStringExtra("viewname") == null ? "" : intent.getStringExtra("viewname");
        selectuserid = intent.getIntExtra("selectuserid", 3);

        sortname = intent.getStringExtra("sortname") == null ? "" : intent.getStringExtra("sortname");
        sortmode = intent.getStringExtra("sortmode") == null ? "" : intent.getStringExtra("sortmode");
        menu_mycus_first_selection = intent.getIntExtra("menu_mycus_first_selection", -1);
        menu_mycus_second_selection = intent.getIntExtra("menu_mycus_second_selection", -1);

        // Normalised to "" before any equals call so a missing extra cannot throw.
        action = action == null ? "" : action;
        // Search mode starts from category 0, but the following check lets an explicit nonzero
        // "showid" extra win; for example search with showid 5 ends with 5.
        if (action.equals("search")) {
            showid = 0;
        }

        if (getIntent().getIntExtra("showid", 0) != 0) {
            showid = getIntent().getIntExtra("showid", 0);
        }

        fieldname = fieldname == null ? "" : fieldname;
        contenttext = contenttext == null ? "" : contenttext;
        viewName = viewName == null ? "mycus" : viewName;
        // Empty response object so record count and sort fields can be read before the first reply
        // arrives.
        pageIndex = 1;
        info = new CusListInfo();
    }

    @Override
    public void iniView() {
        mCommitDialog = new CommonLoading(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        mPbtnCusClass = (PopupButton) findViewById(R.id.pbtn_cus_class);
        mPbtnSpecifyClass = (PopupButton) findViewById(R.id.pbtn_specify_class);
        mPbtnTimeFilter = (PopupButton) findViewById(R.id.pbtn_time_filter);
        mPbtnDesMember = (PopupButton) findViewById(R.id.pbtn_designate_member);
        mPBtnSort = (PopupButton) findViewById(R.id.pbtn_sort);
        mPbtnCusClass.setOnClickListener(this);
        mPbtnSpecifyClass.setOnClickListener(this);
        mPbtnTimeFilter.setOnClickListener(this);
        mPbtnDesMember.setOnClickListener(this);
        mPBtnSort.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // setTopTitle hides or relabels mPbtnDesMember, so the popup buttons must be looked up
        // first. The view-name code sets the title, and a "text" extra then replaces it with a
        // literal string.
        setTopTitle(viewName);
        if (getIntent().getStringExtra("text") != null) {
            setTopTitle(getIntent().getStringExtra("text"));
        }
        mLlPbtn = (LinearLayout) findViewById(R.id.ll_pbtn);
        if (action.equals("search")) {
            mLlPbtn.setVisibility(View.GONE);
        }
        else {
            mLlPbtn.setVisibility(View.VISIBLE);
        }
        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_content);
        // Pull-up gesture is off; loading the next page is driven by scrolling to the end instead.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        // A transparent 16-pixel divider leaves gaps between the cards.
        mListView.setDividerHeight(16);
        mListView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mListView.setSelector(R.color.transparent);
        mListView.setOnItemClickListener(this);
        iteminfo = new ArrayList<CusListItemInfo>();// 新建客户数据对象
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and loads with LOAD, so the handler rebuilds the
                // list instead of appending.
                pageIndex = 1;
                loadDate(LOAD);
                // Removes the reload view that the handler's error branch shows.
                PublicViewManage.hidePullDownReloading();
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request; LOAD_MORE sends the previous response's
                // record count along with it.
                pageIndex++;
                loadDate(LOAD_MORE);
            }
        });
        // Triggers onPullDownToRefresh after 200 ms, which performs the first load.
        mPullListView.doPullRefreshing(true, 200);
    }

    /**
     * HttpManage.Get blocks, so the request runs on a new thread; results reach the UI only
     * through handler messages. The request type decides which message is posted and thus whether
     * the list is replaced or extended.
     */
    private void loadDate(final String requestType) {
        new Thread() {
            public void run() {
                super.run();
                // A full load sends a record count of 0; only LOAD_MORE sends the last known
                // count.
                int recordcount = 0;
                if (LOAD_MORE.equals(requestType)) {
                    recordcount = info.getRecordcount();
                }
                String urlStr = ServerURL.getCusList(action, fieldname, contentid, viewName, showid, pageIndex,
                        recordcount, sortname, sortmode, selectuserid, fieldname_date, content_date);
                // When Get returns null, this thread posts no message of its own and ends.
                String jsonStr = HttpManage.Get(CusActivity.this, urlStr, handler);
                if (jsonStr != null) {
                    try {
                        info = new Gson().fromJson(jsonStr, CusListInfo.class);
                        // When launched with a sort extra, the intent's sort replaces the
                        // server's, so the handler's copy back into sortname keeps the user's
                        // choice.
                        if (getIntent().getStringExtra("sortname") != null) {
                            info.setSortname(sortname);
                            info.setSortmode(sortmode);
                        }
                    }
                    catch (JsonSyntaxException e) {
                        // -10008 lies in the range at or below -10000 that handler treats as an
                        // error.
                        handler.sendEmptyMessage(-10008);
                        return;
                    }
                    // A response without an item list is shown as a server error.
                    if (info == null || info.getItemlist() == null) {
                        handler.sendEmptyMessage(-10008);
                        return;
                    }
                    switch (requestType) {
                        case LOAD:
                            // 重新加载数据
                            handler.sendEmptyMessage(MSG_RELOADING);
                            // Later requests, including scroll loads, are built without the launch
                            // action until a time filter sets "search" again.
                            action = "";
                            break;
                        case LOAD_MORE:
                            // 分页加载数据
                            handler.sendEmptyMessage(MSG_RELOADMORE);
                            break;
                        case REFRESH:
                            handler.sendEmptyMessage(MSG_REFRESH);
                            break;
                    }
                }
            }
        }.start();
    }

    /**
     * Positive codes stay apart from error codes at or below -10000, which dispatchMessage checks
     * first.
     */
    private final static int MSG_RELOADING = 0X01;// 重新加载
    private final static int MSG_RELOADMORE = 0X03;// 加载更多
    private final static int MSG_REFRESH = 0X02;// 刷新
    private final static int MSG_COMMIT_OK = 0x04;// 提交成功
    private final static int MSG_COMMIT_FAIL = 0x05;// 提交失败
    /**
     * Request types that loadDate's switch maps onto the message codes.
     */
    private static final String LOAD = "LOAD";
    private static final String LOAD_MORE = "LOAD_MORE";
    private static final String REFRESH = "REFRESH";

    /**
     * Built in a field initializer, so it binds to the looper of the thread creating the activity
     * and runs messages on the UI thread; dispatchMessage is overridden rather than handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what <= -10000) {
                try {
                    // mCommitDialog is created in iniView; an early error message would find it
                    // null, hence the catch.
                    mCommitDialog.Hide();
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
                HttpManage.WriteCommonErrorInfo(msg.what, CusActivity.this);
                // Both indicators are stopped so the list accepts another pull after a failure.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                PublicViewManage.showPullDownReloading(CusActivity.this);
            }
            else {
                switch (msg.what) {
                    case MSG_RELOADING:
                        // A full load gets a new adapter over the new rows, which also resets the
                        // scroll position.
                        iteminfo = info.getItemlist();
                        // 重新加载数据
                        mCusListAdapter = new CusAdapter(CusActivity.this, info, iteminfo);
                        mListView.setAdapter(mCusListAdapter);
                        refreshComplete();// 加载完成，刷新ui

                        // The server's sort is kept so SortFragment opens with the active field
                        // and mode.
                        sortname = info.getSortname();
                        sortmode = info.getSortmode();
                        break;
                    case MSG_REFRESH:
                        // 刷新数据
                        iteminfo = info.getItemlist();
                        break;
                    case MSG_RELOADMORE:
                        // 分页加载更多数据
                        ArrayList<CusListItemInfo> tempItemInfo = info.getItemlist();
                        for (CusListItemInfo i : tempItemInfo) {
                            iteminfo.add(i);
                        }
                        break;
                    case MSG_COMMIT_OK:
                        mCommitDialog.Hide();
                        mMessageOkDialog = new MessageOkDialog(CusActivity.this, "", "客户转交成功", "",
                                new MessageDialogListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mMessageOkDialog.dismiss();
                                    }
                                });
                        mMessageOkDialog.show();
                        break;
                    case MSG_COMMIT_FAIL:
                        mCommitDialog.Hide();
                        mMessageOkDialog = new MessageOkDialog(CusActivity.this, "", "客户转交失败，"
                                + msg.obj.toString(), "", new MessageDialogListener() {
                            @Override
                            public void onClick(View v) {
                                mMessageOkDialog.dismiss();
                            }
                        });
                        mMessageOkDialog.show();
                        break;
                }
                // Every non-error message ends by redrawing, stopping both indicators and updating
                // the more-data flag.
                if (mCusListAdapter != null && info != null) {
                    mCusListAdapter.notifyDataSetChanged();
                }
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // Scroll loading continues while the last reply had rows; for example page 3
                // returning 0 items gives setHasMoreData(false), and a later pull-down starts over
                // at page 1.
                if (info != null && info.getItemlist() != null) {
                    mPullListView.setHasMoreData(info.getItemlist().size() > 0);
                }
                else {
                    mPullListView.setHasMoreData(true);
                }
            }
        };
    };

    /**
     * 刷新完成,ui填充
     */
    private void refreshComplete() {
        // While no category title extra is set, the category button follows the server's current
        // show text on each full load.
        String cusClassTitle = intent.getStringExtra("cusClassTitle");// 记录选择的客户分类标示
        if (cusClassTitle == null || cusClassTitle.length() == 0) {
            intent.putExtra("cusClassTitle", "");
            mPbtnCusClass.setText(info.getCurrentshowtext());
        }
        // In search mode the search text is the title; otherwise the title that setTopTitle last
        // stored is kept.
        title = action.equals("search") ? contenttext : title;
        // The next request and CusClassFragment both use the category the server reports as
        // current.
        showid = info.getCurrentshowid();
        // For title "我的客户" and 42 records this gives "我的客户 (42)", which setTopTitle's last branch
        // shows as-is.
        setTopTitle(title + " (" + info.getRecordcount() + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 点击返回
            case R.id.btn_back:
                this.finish();
                // Static menu caches are cleared so the next instance of this screen starts
                // without them.
                clearDate();
                break;
            case R.id.btn_add:
                startActivity(new Intent(this, NewCusActivity.class));// 跳转到添加客户
                break;
            case R.id.btn_search: // 搜索按钮
                Intent i = new Intent(this, CusSearch.class);
                i.putExtra("action", "search");// 标志位
                i.putExtra("viewname", viewName);// type
                // Strips the count suffix: for "我的客户 (42)" indexOf("(") is 5, and substring(0, 4)
                // gives "我的客户" without the trailing space; text without "(" is passed whole.
                String temp = mTvTitle.getText().toString();
                i.putExtra("title", temp == null ? "在全部客户中搜索" : temp.substring(0,
                        temp.indexOf("(") == -1 ? temp.length() : temp.indexOf("(") - 1));// 头标题
                startActivity(i);
                break;
            case R.id.pbtn_cus_class:
                // Each popup case follows the same order: toggle the button's look, remove every
                // open menu, then let the show method open or close its own menu based on the
                // button's new isExpand state.
                isChecked[0] = true;
                modifyButtonState(mPbtnCusClass, ccf, 0);
                removeOtherFragment(ccf);
                showCusClassFragmentMenu();
                break;
            case R.id.pbtn_specify_class:
                isChecked[1] = true;
                modifyButtonState(mPbtnSpecifyClass, mcf, 1);
                removeOtherFragment(mcf);
                showSpecifyClassFragmentMenu();
                break;
            case R.id.pbtn_time_filter:
                isChecked[2] = true;
                modifyButtonState(mPbtnTimeFilter, tff, 2);
                removeOtherFragment(tff);
                showTimeFilterFragment();
                break;
            case R.id.pbtn_designate_member:
                isChecked[2] = true;
                modifyButtonState(mPbtnDesMember, dmf, 3);
                removeOtherFragment(dmf);
                showDesMemberFragmetn();
                break;
            case R.id.pbtn_sort:
                isChecked[3] = true;
                modifyButtonState(mPBtnSort, sf, 4);
                removeOtherFragment(sf);
                showSortFragment();
                break;
        }
    }

    /** 切换所选PopupButton的状态，其余恢复到正常状态 */
    private void modifyButtonState(PopupButton pbtn, Fragment fragment, int index) {
        // Only index is read: 0 category, 1 class, 2 time, 3 member, 4 sort. The chosen button
        // flips between pressed and normal according to isExpand, and all others are forced to
        // normal, so at most one looks pressed.
        switch (index) {
            case 0:
                if (mPbtnCusClass.isExpand) {
                    mPbtnCusClass.setNormal();
                }
                else {
                    mPbtnCusClass.setPress();
                }
                mPbtnSpecifyClass.setNormal();
                mPbtnTimeFilter.setNormal();
                mPbtnDesMember.setNormal();
                mPBtnSort.setNormal();
                break;
            case 1:
                mPbtnCusClass.setNormal();
                if (mPbtnSpecifyClass.isExpand) {
                    mPbtnSpecifyClass.setNormal();
                }
                else {
                    mPbtnSpecifyClass.setPress();
                }
                mPbtnTimeFilter.setNormal();
                mPbtnDesMember.setNormal();
                mPBtnSort.setNormal();
                break;
            case 2:
                mPbtnCusClass.setNormal();
                mPbtnSpecifyClass.setNormal();
                if (mPbtnTimeFilter.isExpand) {
                    mPbtnTimeFilter.setNormal();
                }
                else {
                    mPbtnTimeFilter.setPress();
                }
                mPbtnDesMember.setNormal();
                mPBtnSort.setNormal();
                break;
            case 3:
                mPbtnCusClass.setNormal();
                mPbtnSpecifyClass.setNormal();
                mPbtnTimeFilter.setNormal();
                if (mPbtnDesMember.isExpand) {
                    mPbtnDesMember.setNormal();
                }
                else {
                    mPbtnDesMember.setPress();
                }
                mPBtnSort.setNormal();
                break;
            case 4:
                mPbtnCusClass.setNormal();
                mPbtnSpecifyClass.setNormal();
                mPbtnTimeFilter.setNormal();
                mPbtnDesMember.setNormal();
                if (mPBtnSort.isExpand) {
                    mPBtnSort.setNormal();
                }
                else {
                    mPBtnSort.setPress();
                }
                break;
        }
    }

    /**
     * 移除其他的Fragment
     * 
     * @param fragment
     */
    private void removeOtherFragment(Fragment fragment) {
        // One animated transaction removes every menu that is present, including the one about to
        // be shown. The fields keep their references, so the show method can still tell an open
        // menu from a closed one.
        try {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
            if (ccf != null) {
                transaction.remove(ccf);
            }
            if (mcf != null) {
                transaction.remove(mcf);
            }
            if (tff != null) {
                transaction.remove(tff);
            }
            if (dmf != null) {
                transaction.remove(dmf);
            }
            if (sf != null) {
                transaction.remove(sf);
            }
            transaction.commit();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void showCusClassFragmentMenu() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
        // Closes when the fragment exists and the button is no longer expanded after
        // modifyButtonState. Otherwise a new fragment replaces the container's content.
        // FragmentListener calls this again after a choice, which closes the menu the same way.
        if (ccf != null && !mPbtnCusClass.isExpand) {
            transaction.remove(ccf);
            ccf = null;
        }
        else {
            // The current showid lets the menu mark the active category.
            ccf = new CusClassFragment(showid, "customers", viewName, mPbtnCusClass, new FragmentListener());
            transaction.replace(R.id.ll_container, ccf);
        }
        transaction.commit();
    }

    private void showSpecifyClassFragmentMenu() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
        if (mcf != null && !mPbtnSpecifyClass.isExpand) {
            transaction.remove(mcf);
            mcf = null;
        }
        else {
            // Earlier selections are passed in so the two-level menu opens where the user left it.
            mcf = new SpecifyClassFragment(tablename, mPbtnSpecifyClass, menu_mycus_first_selection,
                    menu_mycus_second_selection, new FragmentListener());
            transaction.replace(R.id.ll_container, mcf);
        }
        transaction.commit();
    }

    private void showTimeFilterFragment() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
        if (tff != null && !mPbtnTimeFilter.isExpand) {
            transaction.remove(tff);
            tff = null;
        }
        else {
            // The last date filter and its index are passed back so the menu reopens on that
            // choice.
            tff = new TimeFilterFragment(tablename, mPbtnTimeFilter, fieldname_date, content_date, index_date,
                    new FragmentListener());
            transaction.replace(R.id.ll_container, tff);
        }
        transaction.commit();
    }

    private void showDesMemberFragmetn() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
        if (dmf != null && !mPbtnDesMember.isExpand) {
            transaction.remove(dmf);
            dmf = null;
        }
        else {
            dmf = new DesMemberFragment(selectuserid, mPbtnDesMember, viewName, new FragmentListener());
            transaction.replace(R.id.ll_container, dmf);
        }
        transaction.commit();
    }

    private void showSortFragment() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
        if (sf != null && !mPBtnSort.isExpand) {
            transaction.remove(sf);
            sf = null;
        }
        else {
            // Before any reply or sort extra, the sort falls back to the fields of the last parsed
            // response.
            if (sortname == null || sortname.length() == 0) {
                sortname = info.getSortname();
                sortmode = info.getSortmode();
            }
            sf = new SortFragment(tablename, viewName, mPBtnSort, sortname, sortmode, new FragmentListener());
            transaction.replace(R.id.ll_container, sf);
        }
        transaction.commit();
    }

    /**
     * 设置标题
     * 
     * @param text
     *            当前的viewname
     */
    private void setTopTitle(String text) {
        // View-name codes map to fixed titles plus a " (0)" placeholder until refreshComplete
        // writes the real count; any other text is shown literally. Each branch also stores title
        // for refreshComplete. "mycus" and "publiccus" hide the member filter, and "sharecus"
        // relabels it unless a "desMemberTitle" extra exists.
        if (text.equals("mycus")) { // 我的客户
            mPbtnDesMember.setVisibility(View.GONE);
            title = "我的客户";
            mTvTitle.setText(title + " (0)");
        }
        else if (text.equals("nextcus")) { // 下属客户
            title = "下属客户";
            mTvTitle.setText(title + " (0)");
        }
        else if (text.equals("sharecus")) { // 共享客户
            if (getIntent().getStringExtra("desMemberTitle") == null) {
                mPbtnDesMember.setText("共享人");
            }
            title = "共享客户";
            mTvTitle.setText(title + " (0)");
        }
        else if (text.equals("allcus")) { // 全部客户
            title = "全部客户";
            mTvTitle.setText(title + " (0)");
        }
        else if (text.equals("publiccus")) { // 公共客户
            mPbtnDesMember.setVisibility(View.GONE);
            title = "公共客户";
            mTvTitle.setText(title + " (0)");
        }
        else {
            mTvTitle.setText(text);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps only log their position.
        PrintDebugMsg.println("item--->position-->" + position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored for every request code.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    // Without "shareback", the returned intent becomes the launch intent of a new
                    // instance of this screen, which reads its showid and text; finish removes the
                    // current instance. With "shareback", only the tapped row's share id changes
                    // in place.
                    if (data.getStringExtra("shareback") == null) {
                        data.setClass(this, CusActivity.class);// 将当前界面压栈
                        data.putExtra("showid", data.getIntExtra("showid", 0));// 显示ID
                        data.putExtra("text", data.getStringExtra("text"));
                        startActivity(data);
                        this.finish();
                    }
                    else {
                        CusListItemInfo tempInfo = iteminfo.get(clickIndex);
                        tempInfo.setShareid(data.getIntExtra("contentid", 0));
                        iteminfo.set(clickIndex, tempInfo);
                        if (mCusListAdapter != null) {
                            mCusListAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 2:// 排序字段
                    // Relaunches with the current launch intent plus the chosen sort; the new
                    // instance's iniParam reads it, and loadDate applies it over the server's
                    // sort.
                    Intent i = getIntent();
                    i.setClass(this, CusActivity.class);// 将当前界面压栈
                    i.putExtra("sortname", data.getStringExtra("sortname"));// 排序字段
                    i.putExtra("sortmode", data.getStringExtra("sortmode"));// 进行的排序方式类型
                    this.finish();
                    startActivity(i);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key clears the static menu caches before the default handling runs.
            clearDate();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key built here pairs with the one built in onPause.
        MobclickAgent.onPageStart(mPageName + "-->" + action); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName + "-->" + action);
    }

    /**
     * Every menu result runs the fragment's show method again, so the menu closes when its button
     * is no longer expanded, then copies the bundle into the query fields and reloads from page 1.
     */
    class FragmentListener implements FragmentResultListener {
        @Override
        public void onFragmentResult(Fragment fragment, Bundle bundle) {
            try {
                if (fragment instanceof CusClassFragment) {
                    showCusClassFragmentMenu();
                    mPbtnCusClass.setText(bundle.getString("text"));
                    showid = bundle.getInt("showId");
                }
                else if (fragment instanceof SpecifyClassFragment) {
                    showSpecifyClassFragmentMenu();
                    menu_mycus_first_selection = bundle.getInt("first_selection", -1);
                    menu_mycus_second_selection = bundle.getInt("second_selection", -1);
                    fieldname = bundle.getString("fieldname");
                    contentid = bundle.getInt("value");
                    String btnTitle = bundle.getString("text");
                    // An empty label restores the default "分类"; a missing "text" key makes equals
                    // throw, and the catch below then skips the reload.
                    mPbtnSpecifyClass.setText(btnTitle.equals("") ? "分类" : btnTitle);
                }
                else if (fragment instanceof TimeFilterFragment) {
                    fieldname_date = bundle.getString("fieldname_date");
                    content_date = bundle.getString("content_date");
                    index_date = bundle.getInt("index_date");
                    mPbtnTimeFilter.setText(bundle.getString("title_date"));
                    // A date choice switches the request into search mode.
                    action = "search";
                    showTimeFilterFragment();
                }
                else if (fragment instanceof DesMemberFragment) {
                    showDesMemberFragmetn();
                    selectuserid = bundle.getInt("selectuserid");
                    mPbtnDesMember.setText(bundle.getString("text"));
                }
                else {
                    showSortFragment();
                    sortmode = bundle.getString("sortmode");
                    sortname = bundle.getString("sortname");
                    // The sort label changes only when the bundle marks a real click; the sort
                    // fields are taken from the bundle either way.
                    if (bundle.getBoolean("isClicked")) {
                        mPBtnSort.setText(bundle.getString("text"));
                    }
                }
            }
            catch (NullPointerException e) {
                e.printStackTrace();
                // A missing bundle value ends here, leaving fields set so far changed but starting
                // no reload.
                return;
            }
            pageIndex = 1;
            // Page 1 with a programmatic pull runs onPullDownToRefresh, rebuilding the list under
            // the new filters.
            mPullListView.doPullRefreshing(true, 200L);
        }
    }

    /**
     * 清空缓存
     */
    public static void clearDate() {
        // Static, so the back button and key can call it; it nulls the menu fragments' static
        // caches and resets SpecifyClassFragment's selections to -1 and its field name to "".
        TypeFragment.model = null;
        TypeFragment.itemlist = null;
        CusClassFragment.itemlist = null;
        SpecifyClassFragment.parentlist = null;
        SpecifyClassFragment.model = null;
        SpecifyClassFragment.childMap = null;
        DesMemberFragment.itemlist = null;
        SortFragment.itemlist = null;
        SpecifyClassFragment.first_selection = -1;
        SpecifyClassFragment.second_selection = -1;
        SpecifyClassFragment.fieldname = "";
    }
}
