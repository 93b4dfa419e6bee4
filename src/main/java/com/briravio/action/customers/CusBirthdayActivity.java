/*
 * Lists customers whose birthdays fall within the next seven days and lets the user dismiss a
 * reminder or open a customer's details. loadData fetches the list on a worker thread, parses it
 * into itemlist and posts message 1 so the handler binds the adapter on the UI thread. A row tap
 * stores its position in currentIndex and opens a bottom popup. The popup's ClickListener reads
 * the item at that index, and the shared handler later removes the same index when closing the
 * reminder succeeds. Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package com.briravio.action.customers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.adapter.CusBirthdayAdapter;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.entity.CusBirthdayItemInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.CusBirthdayManager;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.TipsManage;
import com.briravio.view.MessageDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class CusBirthdayActivity extends BaseActivity
{
    private ListView mLvContent;
    private List<CusBirthdayItemInfo> itemlist;
    private CusBirthdayAdapter mAdapter;
    private BottomPopupWindow window;
    /**
     * Position of the last tapped row; ClickListener and handler case 10 both index itemlist with
     * it, so it must still match the list when they run.
     */
    private int currentIndex;
    private MessageDialog dialog;
    private final String mPageName = "CusBirthdayActivity";

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cus_birthday_activity);
        iniView();

    }

    @Override
    public void iniView()
    {
        PublicViewManage.regTitleBar(this, "7天内过生日的客户", "", null);
        PublicViewManage.hideRightButton(this);
        mLvContent = (ListView) findViewById(R.id.lv_content);
        mLvContent.setOnItemClickListener(new ItemListener());
        loadData();
    }

    private CommonLoading loading = new CommonLoading(this);

    private void loadData()
    {
        loading.Show();
        new Thread()
        {
            public void run()
            {
                // The first argument, 7, is the same figure as the seven-day window in the title
                // set by iniView.
                String url = ServerURL.CusBirthdayList(7, 1, null);
                String jsonStr = HttpManage.Get(CusBirthdayActivity.this, url, handler);

                // A null reply skips parsing, and this thread then sends no message of its own.
                if (jsonStr != null)
                {
                    try
                    {
                        // Either a NullPointerException or a JsonSyntaxException during parsing
                        // sends error code -10008 and returns before message 1, so nothing is
                        // bound to the list.
                        Gson gson = new Gson();
                        itemlist = gson.fromJson(jsonStr, new TypeToken<LinkedList<CusBirthdayItemInfo>>()
                        {
                        }.getType());
                    }
                    catch (NullPointerException e)
                    {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-10008);
                        return;
                    }
                    catch (JsonSyntaxException e)
                    {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-10008);
                        return;
                    }
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * 列表项点击监听器，弹出操作框
     */
    class ItemListener implements android.widget.AdapterView.OnItemClickListener
    {
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
        {
            currentIndex = position;
            // ClickListener treats btn_1 as the dismiss-reminder action and btn_2 as opening
            // details; btn_3 has no case there, so tapping it only closes the popup.
            int[] buttonID =
            {
                    R.id.tv_popup_title, R.id.btn_1, R.id.btn_2, R.id.btn_3
            };
            String[] buttonText =
            {
                    "客户生日", "忽略，不再提醒", "客户详情"
            };
            window = new BottomPopupWindow(CusBirthdayActivity.this, buttonID, buttonText, new ClickListener());
            window.showAtLocation((View) findViewById(R.id.lv_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 弹出框按钮监听器
     */
    class ClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // The popup closes first, then the item is read from currentIndex, so a row must have
            // been tapped before any popup button is handled.
            window.dismiss();
            final CusBirthdayItemInfo m = itemlist.get(currentIndex);
            switch (v.getId())
            {
            case R.id.btn_1:
                dialog = new MessageDialog(CusBirthdayActivity.this, "", "确定要取消提醒吗?", false, "", "", "",
                        new MessageDialogListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                                switch (v.getId())
                                {
                                // Only the confirming right button starts CloseTips, which
                                // receives this activity's handler together with the item's birid,
                                // start date and end date.
                                case R.id.btn_right:
                                    loading.Show();
                                    new CusBirthdayManager().CloseTips(CusBirthdayActivity.this, handler,
                                            m.getBirid(), m.getStartdate(), m.getEnddate());
                                    break;
                                default:
                                    break;
                                }
                            }
                        });
                dialog.show();
                break;
            case R.id.btn_2:
                Intent i = new Intent(CusBirthdayActivity.this, CusDetailTabActivity.class);
                i.putExtra("cusid", m.getCusid());
                // custype is 2 when linkmanid is 0 and 1 otherwise; for example, linkmanid 0 gives
                // 2 and linkmanid 5 gives 1. The "autoLoading" value goes to CusDetailTabActivity
                // as cusdetail alongside cusid and cusname.
                i.putExtra("custype", m.getLinkmanid() == 0 ? 2 : 1);
                i.putExtra("cusname", m.getCusname());
                i.putExtra("cusdetail", "autoLoading");
                startActivity(i);
                break;
            }
        }
    }

    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Codes at or below -10000 go to the common error writer; everything else is
            // dispatched by the switch below.
            if (msg.what <= -10000)
            {
                HttpManage.WriteCommonErrorInfo(msg.what, CusBirthdayActivity.this);
            }
            else
            {
                switch (msg.what)
                {
                case 1:
                    // An empty list only shows a toast and sets no adapter, so mAdapter stays
                    // unset in that case.
                    if (itemlist.size() == 0)
                    {
                        MessageBox.ShowToast("近30天没有生日客户！");
                        break;
                    }
                    mAdapter = new CusBirthdayAdapter(itemlist, CusBirthdayActivity.this);
                    mLvContent.setAdapter(mAdapter);
                    break;
                // Success removes the row at currentIndex from itemlist and notifies the adapter,
                // so the list shrinks without reloading, then calls TipsManage.UpdateCount with 2.
                case 10:
                    MessageBox.ToastOK("操作成功！");
                    itemlist.remove(currentIndex);
                    mAdapter.notifyDataSetChanged();
                    loading.Hide();
                    TipsManage.UpdateCount(CusBirthdayActivity.this, 2);
                    break;
                // Failure keeps the item in the list and only reports the error.
                case 11:
                    MessageBox.ToastError("操作失败，请重试！");
                    loading.Hide();
                    break;
                }
            }
            // Hide runs after every message, so the earlier calls in cases 10 and 11 are repeated
            // here.
            loading.Hide();
        }

    };

}
