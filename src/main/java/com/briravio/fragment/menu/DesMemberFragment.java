/*
 * Shows a team-member picker list that drops down from a PopupButton and reports the chosen member
 * to a FragmentResultListener. onActivityCreated either reuses the static itemlist or calls
 * iniLoad. iniLoad's background thread fetches and trims the list, then posts message 1 to
 * handler, which builds the SelectTeamUserAdapter on the handler's thread. Error codes at or below
 * -10000 that reach handler show a reload prompt whose ReloadingListener runs iniLoad again. The
 * outside button, or a row click with a nonzero selectuserid, removes the fragment from the
 * PopupButton and then calls the listener: with a Bundle for a pick and null for a dismissal.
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
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.adapter.SelectTeamUserAdapter;
import com.briravio.common.ServerURL;
import com.briravio.entity.UserItemInfo;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.manager.FragmentManage;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.view.PopupButton;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 文件描述：选择团队成员
 */
public class DesMemberFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * 页面名称(用于友盟统计)
     */
    private final String mPageName = "DesMemberFragment";
    // UI
    private View view;
    private ListView mListView;
    private Button mBtnOutside;
    private PopupButton pbtnDesMember;
    // parameter
    private SelectTeamUserAdapter mAdapter;
    /**
     * Id that the adapter marks as selected. The constructor stores 1 instead when the passed id
     * is the logged-in user's, and a valid row click replaces it.
     */
    private int selectuserid;
    /**
     * Static, so the list loaded by the first instance, already trimmed for that instance's
     * viewName, is reused by later instances with the same viewName without a new request.
     */
    public static List<UserItemInfo> itemlist = null;
    /**
     * The viewName whose trimming produced itemlist. It is set only after a successful load and
     * trim, so a later instance with another viewName fetches again.
     */
    private static String itemlistViewName = null;
    private String viewName;
    private FragmentResultListener listener;

    public DesMemberFragment() {
    }

    /**
     * The no-argument constructor leaves viewName, listener and pbtnDesMember null, while
     * onActivityCreated, iniLoad and the click handlers all use them.
     */
    public DesMemberFragment(int selectuserid, PopupButton pbtnDesMember,
                             String viewName, FragmentResultListener listener) {
        if (selectuserid == UserManage.getUserLoginInfo().getUserid()) {
            this.selectuserid = 1;
        } else {
            this.selectuserid = selectuserid;
        }
        this.pbtnDesMember = pbtnDesMember;
        this.viewName = viewName;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.select_team_user_fragment, null);
        return iniWeight(view);
    }


    private View iniWeight(View v) {
        PublicViewManage.setContainerHeight(getActivity(), v);
        mListView = (ListView) v.findViewById(R.id.lv_content);
        mBtnOutside = (Button) v.findViewById(R.id.btn_outside);
        mListView.setOnItemClickListener(this);
        mBtnOutside.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A request is made only when the shared list is null, empty or trimmed for another
        // viewName; otherwise message 1 rebuilds the adapter from the cached list.
        if (itemlist == null || itemlist.size() == 0 || !viewName.equals(itemlistViewName)) {
            PublicViewManage.showLoadingView(view);
            iniLoad();
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Codes at or below -10000 report
     * the error through HttpManage and offer a reload. Message 1 builds the adapter from the
     * static itemlist. Any other non-error message, such as 0 for an empty result, only hides the
     * loading view.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what <= -10000) {
                HttpManage.WriteCommonErrorInfo(msg.what, getActivity());
                PublicViewManage.showReloading(new ReloadingListener());
            } else {
                switch (msg.what) {
                    case 1:
                        //加载团队成员
                        mAdapter = new SelectTeamUserAdapter(itemlist, getActivity(), selectuserid);
                        // A NullPointerException from setAdapter is caught and logged, so handling
                        // still goes on to hide the loading view.
                        try {
                            mListView.setAdapter(mAdapter);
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
        // Network access and parsing run off the UI thread, and results reach the list only
        // through handler messages. When HttpManage.Get returns null, nothing is posted from here.
        new Thread() {
            public void run() {
                Gson gson = new Gson();
                Type listType;
                listType = new TypeToken<List<UserItemInfo>>() {
                }.getType();
                String url;
                if (viewName.equals("sharecus")) {  //共享客户
                    url = ServerURL.getTeamUserURL(null);
                } else {
                    url = ServerURL.GetSelectTeamUserURL(null);
                }
                String jsonStr = HttpManage.Get(getActivity(), url,
                        handler);
                if (jsonStr != null) {
                    itemlist = gson.fromJson(jsonStr, listType);
                    // Null or empty results send message 0, which only hides the loading view.
                    if (itemlist == null || itemlist.size() == 0) {
                        handler.sendEmptyMessage(0);
                        return;
                    }

                    // Trimming depends on viewName. "deal" and "sharecus" keep the whole list.
                    // "gtasks" removes the entries at indexes 1 and 2, since the list shifts after
                    // the first remove(1). Any other name removes the first two. For [A, B, C, D],
                    // "gtasks" leaves [A, D] and other names leave [C, D].
                    if (!viewName.equals("deal")) {
                        if (viewName.equals("gtasks")) {    //任务分配
                            itemlist.remove(1);
                            itemlist.remove(1);
                        } else if (!viewName.equals("sharecus")) {   //所有人筛选
                            itemlist.remove(0);
                            itemlist.remove(0);
                        }
                    }
                    itemlistViewName = viewName;
                    handler.sendEmptyMessage(1);
                }
            }

            ;
        }.start();
    }

    ;

    class ReloadingListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PublicViewManage.showLoadingView(view);
            iniLoad();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position is looked up in the static itemlist that message 1 handed to the adapter. Rows
        // whose selectuserid is 0 do nothing: no result is sent and the popup stays open.
        UserItemInfo info = itemlist.get(position);
        if (info.getSelectuserid() != 0) {
            selectuserid = info.getSelectuserid();

            Bundle bundle = new Bundle();
            bundle.putString("text", info.getText());
            bundle.putInt("selectuserid", info.getSelectuserid());
            // selection and selectuserid carry the same value, since selectuserid was just set
            // from the row.
            bundle.putInt("selection", selectuserid);
            FragmentManage.remove(this, pbtnDesMember);
            listener.onFragmentResult(DesMemberFragment.this, bundle);
            // The adapter's marked row is updated only after the fragment is removed and the
            // listener has been called.
            mAdapter.setCurrnetSelectUserId(selectuserid);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //外部，按钮
            case R.id.btn_outside:
                // A null bundle tells the listener the popup was dismissed without a choice.
                FragmentManage.remove(this, pbtnDesMember);
                listener.onFragmentResult(DesMemberFragment.this, null);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent page tracking pairs onPageStart here with onPageEnd in onPause under the
        // same mPageName.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
