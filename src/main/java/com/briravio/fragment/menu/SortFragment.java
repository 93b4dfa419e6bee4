/*
 * Shows the sort options for a table and view as a list, and reports the chosen sort mode and
 * field to a FragmentResultListener. onActivityCreated reuses the static itemlist when it is
 * non-empty; otherwise iniLoad fetches it on a background thread and posts message 1, on which
 * handler builds the SortAdapter with the default field and mode. Row clicks change the checked
 * flags of items in itemlist, and the OK button reads those flags back to build the result. Both
 * OK and the outside button remove the fragment from its PopupButton before calling the listener.
 */
package com.briravio.fragment.menu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.adapter.SortAdapter;
import com.briravio.common.ServerURL;
import com.briravio.entity.SortItemInfo;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.manager.FragmentManage;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.PopupButton;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 文件描述：排序页
 */
public class SortFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 页面名称(用于友盟统计)
     */
    private final String mPageName = "SortFragment";
    //UI
    private View view;
    private ListView mLvContent;
    private PopupButton pbtnSort;
    private Button mBtnOk;
    private Button mBtnOutside;
    //parameter
    private String tablename;   //表
    private String viewname;    //视图
    private String defaultfieldname, defaultmode;    //默认排序字段.排序方式
    private SortItemInfo info;
    /**
     * Set by any row click and reported in the OK result as isClicked; it stays false when OK is
     * pressed without touching a row.
     */
    private boolean isClicked;
    private SortAdapter mAdapter;
    //remote data
    public static List<SortItemInfo> itemlist = null;
    //事件监听
    private FragmentResultListener listener;

    public SortFragment() {
    }

    public SortFragment(String tablename, String viewname,
                        PopupButton pbtn, String defaultfieldname,
                        String defaultmode, FragmentResultListener listener) {
        this.tablename = tablename;
        this.viewname = viewname;
        this.pbtnSort = pbtn;
        this.defaultfieldname = defaultfieldname;
        this.defaultmode = defaultmode;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = iniWeight(inflater.inflate(R.layout.module_sort_main_fragment, null));
        return view;
    }

    private View iniWeight(View v) {
        PublicViewManage.setContainerHeight(getActivity(), v);
        mLvContent = (ListView) v.findViewById(R.id.lv_content);
        mBtnOk = (Button) v.findViewById(R.id.btn_ok);
        mBtnOutside = (Button) v.findViewById(R.id.btn_outside);
        mLvContent.setOnItemClickListener(this);
        mBtnOk.setOnClickListener(this);
        mBtnOutside.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // itemlist is static and shared by all instances. It is reused whenever non-empty, without
        // comparing tablename or viewname, and the checked flags set by row clicks carry over to
        // the next instance.
        if (itemlist == null || itemlist.size() == 0) {
            PublicViewManage.showLoadingView(view);
            iniLoad();
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 处理点击加载异常事件
     */
    class ReloadingListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PublicViewManage.showLoadingView(view);
            iniLoad();
        }

    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Codes at or below -10000, including the -10008 that iniLoad posts for malformed
            // JSON, report the error and show a reload prompt. Message 1 builds the adapter, and
            // every non-error message hides the loading view.
            if (msg.what <= -10000) {
                HttpManage.WriteCommonErrorInfo(msg.what, getActivity());
                PublicViewManage.showReloading(new ReloadingListener());
            } else {
                switch (msg.what) {
                    case 1:
                        // 加载排序字段
                        mAdapter = new SortAdapter(itemlist, getActivity(), defaultfieldname, defaultmode);
                        try {
                            mLvContent.setAdapter(mAdapter);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                PublicViewManage.hideLoading(view);
            }
        }

        ;
    };

    private void iniLoad() {
        new Thread() {
            public void run() {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<SortItemInfo>>() {
                }.getType();
                String url = ServerURL.Sort(tablename, viewname, defaultfieldname, defaultmode, null);
                String jsonStr = HttpManage.Get(getActivity(), url, handler);
                if (jsonStr != null) {
                    try {
                        // The parse result replaces the static list directly, so later instances
                        // see it too.
                        itemlist = gson.fromJson(jsonStr, listType);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-10008);
                        return;
                    }
                    // A null or empty list posts no message, so handler does not run and the
                    // loading view is not hidden here.
                    if (null == itemlist || itemlist.size() == 0) {
                        return;
                    }
                    handler.sendEmptyMessage(1);
                }
            }

            ;
        }.start();
    }

    ;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //确定
            case R.id.btn_ok:
                // Before the fields have loaded there is nothing to pick.
                if (itemlist == null) return;
                String sortmode;
                // The first item's checked flag decides the mode: checked gives asc, otherwise
                // desc, including when neither mode row is checked.
                if (itemlist.get(0).isChecked()) {
                    sortmode = "asc";
                } else {
                    sortmode = "desc";
                }
                String sortname = "";
                String text = "";
                // The field comes from the first checked item with sortid 4 or more; when none is
                // checked, sortname and text go out empty. For example, with item 0 unchecked and
                // a checked field item whose fieldname is F, the result is desc and F.
                for (SortItemInfo info : itemlist) {
                    if (info.getSortid() >= 4 && info.isChecked()) {
                        sortname = info.getFieldname();
                        text = info.getText();
                        break;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("sortmode", sortmode);
                bundle.putString("sortname", sortname);
                bundle.putString("text", text);
                bundle.putBoolean("isClicked", isClicked);
                FragmentManage.remove(this, pbtnSort);
                listener.onFragmentResult(SortFragment.this, bundle);
                break;
            //外部
            case R.id.btn_outside:
                FragmentManage.remove(this, pbtnSort);
                // A null bundle reports a dismissal with no sort change.
                listener.onFragmentResult(SortFragment.this, null);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (itemlist == null) return;
        info = itemlist.get(position);
        isClicked = true;
        // Items with sortid up to 2 are treated as the mode rows: positions 0 and 1 are cleared
        // and the clicked one is checked. Items with sortid 4 or more are fields: every item from
        // index 3 on is cleared, then the clicked position is checked, so only it stays checked
        // among them. Any other sortid, such as 3, only sets isClicked.
        if (info.getSortid() <= 2) {
            itemlist.get(0).setChecked(false);
            itemlist.get(1).setChecked(false);
            info.setChecked(true);
        } else if (info.getSortid() >= 4) {
            for (int i = 3; i < itemlist.size(); i++) {
                // The loop reuses the info field, so afterwards info refers to the last item
                // rather than the clicked one.
                info = itemlist.get(i);
                info.setChecked(false);
            }
            itemlist.get(position).setChecked(true);
        }
        mAdapter.notifyDataSetChanged();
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

}
