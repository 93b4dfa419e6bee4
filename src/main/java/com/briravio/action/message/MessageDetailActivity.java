/*
 * Shows one message conversation as a pull-to-refresh list and lets the user send a reply to it.
 * onCreate wires the views, reads the message and sender ids from the intent and starts loadData.
 * loadData fetches one page on a background thread, parses it with Gson into the shared info field
 * and posts a result code to handler. handler runs on the UI thread and either shows an error or
 * builds, extends or updates the adapter over the shared list. Each pull bumps pageindex before
 * loading, and sendData posts the reply and, on a "success" result, has handler insert a locally
 * built record.
 */
package com.briravio.action.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.R;
import com.briravio.adapter.MsgRecordDetailAdapter;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.entity.MsgRecordDetailInfo;
import com.briravio.entity.MsgRecordInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.manager.HttpManage;
import com.briravio.manager.UserManage;
import com.briravio.view.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description :消息记录详情
 */
public class MessageDetailActivity extends Activity implements OnClickListener {

    /**
     * 刷新控件
     */
    private PullToRefreshListView mLvMsg;
    /**
     * Progress dialog shown only for the first load and hidden by handler on code 1, code 5 and
     * error codes.
     */
    private CommonLoading loading;
    // 是否为第一次加载
    private boolean isFirstDown = true;

    // 默认页码
    private int pageindex = 1;
    // 刷新后定位的位置
    private int recordcount;
    // 消息ID
    private String messageid;
    // 接收者ID
    private String fromuserid;

    /**
     * Records the adapter displays: taken from the first page's item list, extended by codes 2 and
     * 3, and null until a page or reply arrives.
     */
    private LinkedList<MsgRecordDetailInfo> list;

    private TextView mTvTitle;

    /**
     * Last parsed page, written by the loader thread before it posts code 1 so handler can read
     * the sender's display name from it.
     */
    private MsgRecordInfo info;

    /**
     * Created in code 1, or in code 3 when no page has loaded yet.
     */
    private MsgRecordDetailAdapter mAdapter;

    // 返回按钮
    private Button mBtnLeft;

    private EditText mEtSendMsg;

    private Button mBtnSend;

    /**
     * Created with the activity on the UI thread, so every view and adapter change from the loader
     * and sender threads goes through here. Codes are 1 for the first page, 2 for a further page,
     * 3 for a sent reply, 5 for an empty first page and 6 for an empty later page. Anything at or
     * below -10000 is an error code passed to HttpManage.WriteCommonErrorInfo, such as -10004 for
     * unparsable JSON.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what <= -10000) {
                loading.Hide();
                mLvMsg.onRefreshComplete();
                HttpManage.WriteCommonErrorInfo(msg.what,
                        MessageDetailActivity.this);
            } else {
                switch (msg.what) {
                    case 1:// 第一次加载
                        mAdapter = new MsgRecordDetailAdapter(
                                MessageDetailActivity.this, list);
                        mLvMsg.setAdapter(mAdapter);
                        // Scrolls to the last row; with a 20-item page that is position 19.
                        mLvMsg.setSelection(mAdapter.getCount() - 1);
                        mTvTitle.setText(info.getFromshowname());
                        loading.Hide();
                        break;
                    case 2: // 刷新操作
                        list.addAll((List<MsgRecordDetailInfo>) msg.obj);
                        mLvMsg.onRefreshComplete();
                        // recordcount is the new page's size minus one, so after a 10-item page
                        // the list is positioned at row 9.
                        mLvMsg.setSelection(recordcount);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 3:// 回复成功
                        // With no page loaded yet, the reply starts the list.
                        if (list == null) {
                            list = new LinkedList<MsgRecordDetailInfo>();
                            mAdapter = new MsgRecordDetailAdapter(
                                    MessageDetailActivity.this, list);
                            mLvMsg.setAdapter(mAdapter);
                        }
                        // Inserts at the head of the list, while code 2 appends pages at its tail.
                        list.addFirst((MsgRecordDetailInfo) msg.obj);
                        mAdapter.notifyDataSetChanged();
                        mEtSendMsg.setText("");
                        mLvMsg.setSelection(mLvMsg.getCount() - 1);
                        MessageBox.ToastOK("回复成功！");
                        break;
                    case 5:
                        loading.Hide();
                        MessageBox.ShowToast("没有内容，向下拉动可再次刷新！");
                        mLvMsg.onRefreshComplete();
                        break;
                    case 6:
                        MessageBox.ShowToast("没有更多内容了！");
                        mLvMsg.onRefreshComplete();
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_detail);
        loading = new CommonLoading(this, getString(R.string.loading));
        // The views must exist before initData starts loading, since handler's codes update mLvMsg
        // and mTvTitle.
        initView();
        initData();
    }

    public void initView() {
        // 刷新控件
        mLvMsg = (PullToRefreshListView) findViewById(R.id.lv_msg);
        mLvMsg.setOnRefreshListener(new OnRefreshListener());
        // 返回按钮
        mBtnLeft = (Button) findViewById(R.id.btn_left);
        mBtnLeft.setOnClickListener(this);
        // 标题
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // 发送按钮和输入框
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        mEtSendMsg = (EditText) findViewById(R.id.et_send_msg);

    }

    public void initData() {
        // Both ids arrive as int extras and are kept as strings; a missing extra becomes "0".
        messageid = getIntent().getIntExtra("messageid", 0) + "";
        fromuserid = getIntent().getIntExtra("fromuserid", 0) + "";
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_send:
                sendData();
                break;

        }
    }

    private class OnRefreshListener implements
            PullToRefreshListView.OnRefreshListener {
        public void onRefresh() {
            // Each pull asks for the next page: the first load uses page 1, the first pull page 2,
            // and so on.
            pageindex += 1;
            loadData();
        }
    }

    /**
     * @return void
     * @Description: 加载记录
     */
    private void loadData() {
        // isFirstDown selects the first-load path: loading shown here, code 1 or 5 afterwards, and
        // the list replaced rather than extended.
        if (isFirstDown) {
            loading.Show();
        }
        new Thread() {
            public void run() {
                super.run();
                String url = ServerURL.PersonalMessage.getMsgRecord(
                        messageid, fromuserid, pageindex,
                        null);
                String jsonStr = HttpManage.Get(MessageDetailActivity.this, url,
                        handler);
                // A null body ends the thread without this code posting anything to handler.
                if (jsonStr != null) {
                    try {
                        info = new Gson().fromJson(jsonStr,
                                MsgRecordInfo.class);
                    } catch (JsonSyntaxException e) {
                        // A parse failure is reported as error code -10004, which handler routes
                        // to the common error display.
                        handler.sendEmptyMessage(-10004);
                        return;
                    }
                } else {
                    return;
                }
                if (info != null) {
                    // An empty page returns before isFirstDown is cleared, so after an empty first
                    // page the next pull still takes the first-load path, with pageindex already
                    // advanced.
                    if (0 == info.getItemlist().size()) {
                        handler.sendEmptyMessage(isFirstDown ? 5 : 6);
                        return;
                    } else {
                        if (!isFirstDown) {
                            // Case 2 appends the page on the UI thread, where the adapter reads
                            // the list.
                            recordcount = info.getItemlist().size()
                                    - 1;
                            handler.obtainMessage(2, info.getItemlist()).sendToTarget();
                        } else {
                            // The first page's list becomes the adapter's backing list when code 1
                            // runs.
                            list = info.getItemlist();
                            handler.sendEmptyMessage(1);
                        }
                    }
                    isFirstDown = false;
                }
            }
        }.start();
    }


    /**
     * @return void
     * @Description: 发送消息
     */
    private void sendData() {
        final String content = mEtSendMsg.getText().toString();
        // Only zero-length input is rejected; text of spaces alone is sent.
        if (content.length() == 0) {
            MessageBox.ShowToast("回复内容不能为空！");
        } else {
            new Thread() {
                public void run() {
                    super.run();
                    List<NameValuePair> value = new ArrayList<NameValuePair>();
                    value.add(new BasicNameValuePair("content", content));
                    // The reply is addressed to the conversation's sender through the sendrange
                    // field.
                    value.add(new BasicNameValuePair("sendrange", fromuserid));
                    String jsonStr = ServerURL.PersonalMessage.sendMsg(
                            MessageDetailActivity.this, value, handler);
                    // Only the exact string "success" from sendMsg adds the reply; any other
                    // result leaves the list and the input text unchanged.
                    if ("success".equals(jsonStr)) {

                        UserLoginInfo info = UserManage
                                .getUserLoginInfo();
                        // The local record takes its author fields from the logged-in user and its
                        // time from getDate; the other numeric fields are passed as 0.
                        MsgRecordDetailInfo newInfo = new MsgRecordDetailInfo(
                                0,
                                0,
                                0,
                                info.getUserid(),
                                info.getUsername(),
                                info.getRealname(),
                                getDate(),
                                0,
                                content
                        );
                        // Case 3 adds the reply to the list the adapter displays, on the UI
                        // thread, then refreshes the list and clears the input.
                        handler.sendMessage(handler.obtainMessage(3, newInfo));
                    }
                }

            }.start();
        }
    }

    /**
     * @return String
     * @Description: 获取时间
     */
    @SuppressLint("SimpleDateFormat")
    private String getDate() {
        // A new formatter per call keeps this SimpleDateFormat, which is not thread-safe, confined
        // to the sender thread that calls it; the pattern gives 24-hour local time to the second.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // 获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        return time;
    }
}
