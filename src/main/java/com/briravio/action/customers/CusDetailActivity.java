/*
 * Shows one customer's detail as a list of editable field rows. The rows are fetched and parsed on
 * a background thread and handed to the UI thread through a Handler. onCreate either builds the
 * screen at once or waits for a broadcast before calling iniView, which wires the toolbar and list
 * and starts loadData. Tapping a row goes through getTargetActivity to an editor started for
 * result, or to a bottom popup of actions; results are written back into the row at
 * currentClickIndex. The static dataList, mAdapter, currentClickIndex and mListView are shared
 * with the static onReslut, so rows must be loaded before a result can land.
 */
package com.briravio.action.customers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.common.TextMultiSelect;
import com.briravio.action.deal.NewDealActivity;
import com.briravio.action.follow.NewFollowActivity;
import com.briravio.action.gtasks.GtasksDetailActivity;
import com.briravio.action.gtasks.NewGtasksActivity;
import com.briravio.action.product.IntentionProductActivity;
import com.briravio.activity.customers.BirthdayDateTimePicker;
import com.briravio.activity.customers.DatePicker;
import com.briravio.activity.customers.DatetimePicker;
import com.briravio.activity.customers.EditInput;
import com.briravio.activity.customers.EditList;
import com.briravio.activity.customers.ShareConfig;
import com.briravio.adapter.CusDetailAdapter;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.popujar.PopuItem;
import com.briravio.common.popujar.PopuJar;
import com.briravio.common.popujar.PopuJar.OnPopuItemClickListener;
import com.briravio.common.utils.PhoneUtils;
import com.briravio.common.utils.Utils;
import com.briravio.entity.CusContactInfo;
import com.briravio.entity.CusDetailModelInfo;
import com.briravio.entity.DetailItemInfo;
import com.briravio.entity.UserLoginInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.view.MessageDelDialog;
import com.briravio.view.MessageDialog;
import com.briravio.view.MessageOkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides BaseActivity's iniView. The Handler message codes are how every background request
 * reports back to the views.
 */
public class CusDetailActivity extends BaseActivity {

    /**
     * Rows shown by the list. loadData replaces the whole list with the server's item list, and
     * every result handler and popup indexes it with currentClickIndex.
     */
    private static List<DetailItemInfo> dataList;

    /**
     * Rebuilt on each message 1 or 2 over the current dataList, and null until the first load is
     * bound. It is static so onReslut can notify it without an instance.
     */
    private static CusDetailAdapter mAdapter;

    /**
     * Position of the row last tapped, or of the share row chosen from the menu. Result handlers
     * and mobilephoneOnClick act on this row, so it must still point at the right row when an
     * editor returns.
     */
    private static int currentClickIndex;
    /**
     * Assigned in iniView; the handler sets a fresh adapter on it after each load.
     */
    private static ListView mListView;

    /**
     * Customer id from the "cusid" extra, 0 when absent. It goes into every server URL and is
     * passed to each child screen.
     */
    private int cusid;

    /**
     * A value of 1 makes the call menu and the dial action use cusmodel's own mobile number and
     * linkman name instead of the number found among the rows.
     */
    private int custype;

    /**
     * Rebuilt by every getTargetActivity call with the tapped row's extras. gotoEditActivity only
     * sets its class, so getTargetActivity must run first.
     */
    private Intent toModifyPageIntent;

    private UserLoginInfo userloginInfo;

    /**
     * Parsed server response; null until a load succeeds. MoreListener and the call actions read
     * owner, permission and phone values from it.
     */
    private CusDetailModelInfo cusmodel;

    /**
     * Non-null only while the activity waits for its start broadcast. It is cleared after
     * unregistering so onDestroy does not unregister it a second time.
     */
    private MyReciver myReciver;


    /**
     * Overlay shown by refresh and delete and hidden by the handler.
     */
    private CommonLoading loading = new CommonLoading(this);

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customers_cusdetail);
        // Second overlay, used only for the claim request; it is hidden by messages 4 and 5 and by
        // the error branch.
        mCommitDialog = new CommonLoading(this);

        // Read once; its data goes into the detail URL, and its team id decides which menu items
        // appear.
        userloginInfo = UserManage.getUserLoginInfo();

        // cusid is only stored into the field in iniView, so the intent extra is read directly
        // here.
        if (getIntent().getIntExtra("cusid", 0) != 0) {
            // A passed customer id hides the list title bar.
            findViewById(R.id.followlist_title).setVisibility(View.GONE);
        }

        // 等待广播后再初始化界面
        if ((getIntent().getStringExtra("loading")) != null
                && getIntent().getStringExtra("autoLoading") == null) {
            // Registered at runtime for this one action. MyReciver unregisters itself after the
            // first matching broadcast and then calls iniView.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.briravio.activity.customers.CusDetail");
            myReciver = new MyReciver();
            registerReceiver(myReciver, intentFilter);
        } else {
            iniView();
        }
    }

    /**
     * Reached either from onCreate or from MyReciver. It re-reads the extras, attaches all toolbar
     * and list listeners, then shows the page loading view and loads with type 1.
     */
    @Override
    public void iniView() {
        Intent srcintent = getIntent();

        // Both extras default to 0 when the intent lacks them.
        cusid = srcintent.getIntExtra("cusid", 0);
        custype = srcintent.getIntExtra("custype", 0);

        findViewById(R.id.toolbar_callphone).setOnClickListener(
                new CallPhoneListener());
        findViewById(R.id.toolbar_sendsms).setOnClickListener(
                new SendSMSListener());
        findViewById(R.id.toolbar_addfollow).setOnClickListener(
                new AddListener());
        findViewById(R.id.toolbar_refresh).setOnClickListener(
                new RefreshListener());
        findViewById(R.id.toolbar_more).setOnClickListener(new MoreListener());

        mListView = (ListView) findViewById(R.id.xListView);

        // An empty list lets getCusContactInfo scan nothing instead of meeting null before the
        // first load finishes.
        dataList = new ArrayList<DetailItemInfo>();

        mListView.setOnItemClickListener(new ItemListener());

        // Page-level loading view; the handler hides it after any non-error message.
        PublicViewManage.showLoadingView(CusDetailActivity.this);
        loadData(1);
    }

    /**
     * Fetches and parses the detail on a background thread. The result reaches the UI only through
     * the handler: type is sent as the message code (1 and 2 build the adapter on the new rows).
     */
    private void loadData(final int type) {
        new Thread() {
            @Override
            public void run() {
                // The handler is handed to HttpManage as well. A null reply ends the thread
                // without sending type, so no rows get bound from here.
                String jsonStr = HttpManage.Get(CusDetailActivity.this,
                        ServerURL.GetCusDetail(cusid, userloginInfo), handler);
                if (jsonStr != null) {
                    try {
                        // A parse failure sends -10008. That code falls in the handler's <= -10000
                        // branch, which hides the overlays and shows the reload view.
                        cusmodel = (new Gson()).fromJson(jsonStr,
                                CusDetailModelInfo.class);
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                        handler.sendEmptyMessage(-10008);
                        return;
                    }

                    if (cusmodel != null) {
                        // dataList is swapped from the background thread, but the adapter sees the
                        // new list only when the handler rebuilds it on the UI thread.
                        dataList = cusmodel.getItemlist();

                        // The linkman, follow and deal counts go out as a broadcast for any
                        // receiver of the "updatetab" action, before the rows are bound here.
                        Intent intent = new Intent();
                        intent.putExtra("linkmancount", cusmodel.getLinkmancount());
                        intent.putExtra("followcount", cusmodel.getFollowcount());
                        intent.putExtra("dealcount", cusmodel.getDealcount());
                        intent.setAction("com.briravio.cusdetail.updatetab");
                        sendBroadcast(intent);

                        // type becomes the message code, so 1 and 2 both reach the bind case. A
                        // null model sends nothing, and the handler is not told.
                        handler.sendEmptyMessage(type);
                    }

                }
            }
        }.start();
    }

    /**
     * Assigned in onCreate rather than here, because it needs the activity context.
     */
    private CommonLoading mCommitDialog;

    /**
     * Scans every row and copies the content of rows whose fieldname matches one of five contact
     * fields into a new CusContactInfo. A later row with the same fieldname overwrites an earlier
     * one, and fields without a row keep CusContactInfo's own defaults. It is rebuilt on each
     * call, so it always reflects edits already written into dataList.
     */
    private CusContactInfo getCusContactInfo() {
        CusContactInfo contacfModel = new CusContactInfo();
        for (DetailItemInfo m : dataList) {
            if (m.getFieldname().equals("mobilephone")) {
                contacfModel.setMobilephone(m.getContent());
            }
            if (m.getFieldname().equals("workphone")) {
                contacfModel.setWorkphone(m.getContent());
            }
            if (m.getFieldname().equals("homephone")) {
                contacfModel.setHomephone(m.getContent());
            }
            if (m.getFieldname().equals("email")) {
                contacfModel.setEmail(m.getContent());
            }
            if (m.getFieldname().equals("linkmanname")) {
                contacfModel.setLinkmanname(m.getContent());
            }
        }
        return contacfModel;
    }

    /**
     * Static form of the result handling for callers outside this activity. It updates the row at
     * currentClickIndex in place and notifies the static adapter directly, whereas
     * onActivityResult rebuilds the adapter through message 2. Code 1 carries one value and code
     * 1000 carries product id and name lists.
     */
    public static void onReslut(int resultCode, Intent data) {
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            int newcontentid = bundle.getInt("contentid");
            String newcontent = bundle.getString("content");

            String field = bundle.getString("fieldname");

            DetailItemInfo m = null;

            try {
                //当快速返回此界面时，未加载详细数据就已经返回，将引起异常
                m = dataList.get(currentClickIndex);
            } catch (Exception ex) {
                return;
            }


            if (field != null && field.equals("shareid")) {// 共享字段总是更新contentid，其他字段仅在contentid不为0时更新
                m.setContentid(newcontentid);
            } else {
                // Example: an edited text field returns contentid 0 and content "abc", so the row
                // keeps its old id and only shows "abc"; with fieldname "shareid", the id would
                // become 0.
                if (newcontentid != 0) {
                    m.setContentid(newcontentid);
                }
            }

            m.setContent(newcontent);
            mAdapter.notifyDataSetChanged();
        }
        // 意向产品
        else if (resultCode == 1000) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String idList = bundle.getString("idlist");
                String nameList = bundle.getString("namelist");
                String field = bundle.getString("fieldname");

                DetailItemInfo m = null;
                m = dataList.get(currentClickIndex);
                // The name list is what the row displays. The id list is what getTargetActivity
                // later sends back out as "contentidlist".
                m.setContent(nameList);
                m.setContentidlist(idList);

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Writes the returned value into the row at currentClickIndex, then always sends message 2,
     * even when resultCode matches neither branch. Message 2 rebuilds the adapter and hides the
     * loading views.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            int newcontentid = bundle.getInt("contentid");
            String newcontent = bundle.getString("content");

            String field = bundle.getString("fieldname");

            DetailItemInfo m = dataList.get(currentClickIndex);

            if (field != null && field.equals("shareid")) {// 共享字段总是更新contentid，其他字段仅在contentid不为0时更新
                m.setContentid(newcontentid);
            } else {
                if (newcontentid != 0) {
                    m.setContentid(newcontentid);
                }
            }

            m.setContent(newcontent);
            // set writes back the same object obtained from get, leaving the list entry explicitly
            // in place.
            dataList.set(currentClickIndex, m);
        }
        // 意向产品
        else if (resultCode == 1000) {
            Bundle bundle = data.getExtras();
            String idList = bundle.getString("idlist");
            String nameList = bundle.getString("namelist");
            String field = bundle.getString("fieldname");
            DetailItemInfo m = null;
            m = dataList.get(currentClickIndex);
            // Only these three field names take the product lists; for any other field the row is
            // left as it was but still set back.
            if (field.equals("productid") || field.equals("productidlist")
                    || field.equals("customize2")) {
                m.setContent(nameList);
                m.setContentidlist(idList);
            }
            dataList.set(currentClickIndex, m);
        }

        // Message 2 rebuilds the adapter over dataList so the edited row redraws, and also clears
        // the loading views.
        handler.sendEmptyMessage(2);
    }

    /**
     * Fills toModifyPageIntent with table "customers", the customer id, the click index and the
     * row's field and content extras. It then either returns an editor class for gotoEditActivity,
     * or handles the tap itself with a popup or an activity start and returns null. Example: a
     * "workphone" row with content "123" opens the popup with call and edit; with content "" it
     * falls through and returns EditInput.
     */
    private Class getTargetActivity(DetailItemInfo m) {
        Class c = null;
        String fieldname = m.getFieldname();

        toModifyPageIntent = new Intent();

        // 客户包含这些参数
        toModifyPageIntent.putExtra("tablename", "customers");
        toModifyPageIntent.putExtra("tableid", 39);
        toModifyPageIntent.putExtra("datatype", m.getDatatype());
        toModifyPageIntent.putExtra("indexid", cusid);
        toModifyPageIntent.putExtra("clickindex", currentClickIndex);

        toModifyPageIntent.putExtra("fieldname", m.getFieldname());
        toModifyPageIntent.putExtra("fieldtext", m.getFieldtext());

        toModifyPageIntent.putExtra("contentid", m.getContentid());
        toModifyPageIntent.putExtra("content", m.getContent());

        toModifyPageIntent.putExtra("contentidlist", m.getContentidlist());

        if (fieldname.equals("mobilephone")) {
            if (!(m.getContent().equals(""))) {
                // Texts map by position onto the title and six buttons. Slot 1 is the main action,
                // slot 2 SMS and slot 3 edit, and mobilephoneOnClick dispatches on these same
                // button ids.
                OpenPhoneWinxinWindow(new String[]{"请选择", "拨打电话", "发短信",
                        "修改", "", "", ""});
                return c;
            }
        } else if (fieldname.equals("workphone")) {
            if (!(m.getContent().equals(""))) {
                OpenPhoneWinxinWindow(new String[]{"请选择", "拨打电话", "", "修改", "", "",
                        ""});
                return c;
            }
        } else if (fieldname.equals("homephone")) {
            if (!(m.getContent().equals(""))) {
                OpenPhoneWinxinWindow(new String[]{"请选择", "拨打电话", "", "修改", "", "",
                        ""});
                return c;
            }
        } else if (fieldname.equals("worksite") || fieldname.equals("website")) {
            if (!(m.getContent().equals(""))) {
                OpenPhoneWinxinWindow(new String[]{"请选择", "打开网站", "", "修改", "", "",
                        ""});
                return c;
            }
        } else if (fieldname.equals("email")) {
            if (!(m.getContent().equals(""))) {
                OpenPhoneWinxinWindow(new String[]{"请选择", "发邮件", "", "修改", "", "",
                        ""});
                return c;
            }
        }
        // 意向产品
        else if (fieldname.equals("productid")) {
            // The product picker is returned for a start with result; its code 1000 result fills
            // the row's name and id lists.
            return IntentionProductActivity.class;
        }
        else {
            // Other fields choose their editor by data type. The date pickers and attachments are
            // started inside the switch and return null, so the caller starts nothing more.
            switch (m.getDatatype()) {
                case "birthday":// 生日
                    toModifyPageIntent.setClass(this, BirthdayDateTimePicker.class);
                    toModifyPageIntent.putExtra("DataType", "Birthday");

                    String s;
                    // The content is passed as the date only when it contains "1990-1-1";
                    // otherwise a single space is sent.
                    if (m.getContent() != null && m.getContent().indexOf("1990-1-1") != -1) {
                        s = m.getContent();
                    } else {
                        s = " ";
                    }

                    toModifyPageIntent.putExtra("date", s);
                    startActivityForResult(toModifyPageIntent, 1);
                    return c;
                case "date":// 日期
                    toModifyPageIntent.setClass(this, DatePicker.class);
                    toModifyPageIntent.putExtra("DataType", "Data");
                    startActivityForResult(toModifyPageIntent, 1);
                    return c;
                case "datetime":
                    toModifyPageIntent.setClass(this, DatetimePicker.class);
                    toModifyPageIntent.putExtra("DataType", "Datatime");
                    startActivityForResult(toModifyPageIntent, 1);
                    return c;
                case "list_multistage":
                    c = EditList.class;
                    // Multistage lists use the same list editor, marked by the extra DataType.
                    toModifyPageIntent.putExtra("DataType", "list_multistage");
                    return c;
                case "list":
                case "sex":
                    c = EditList.class;
                    return c;
                case "files":
                    toModifyPageIntent.setClass(this, AttachmentActivity.class);
                    // Attachments are started without a result, so no row update comes back from
                    // that screen.
                    startActivity(toModifyPageIntent);
                    return c;
                case "checkbox":
                    // Checkbox rows send their id list as "contenttext" and the displayed text as
                    // "showtext".
                    toModifyPageIntent.putExtra("contenttext",
                            m.getContentidlist());
                    toModifyPageIntent.putExtra("showtext", m.getContent());
                    c = TextMultiSelect.class;
                    return c;
                case "share":
                    c = ShareConfig.class;
                    return c;
                case "productselect_batch":
                    c = IntentionProductActivity.class;
                    return c;
                case "text":
                case "text_qq":
                case "textarea":
                case "textarea_edit":
                case "text_url":
                case "int":
                    c = EditInput.class;
                    return c;
                // An unknown data type returns null, so the tap does nothing.
                default:
                    return c;
            }
        }

        // 联系方式为空时直接进入编辑
        c = EditInput.class;
        return c;
    }

    // 打开下方窗口
    private BottomPopupWindow winxinWindow;

    /**
     * Uses the intent prepared by the latest getTargetActivity call with request code 1, so the
     * editor's reply arrives in onActivityResult.
     */
    private void gotoEditActivity(Class targetAc) {
        toModifyPageIntent.setClass(this, targetAc);
        startActivityForResult(toModifyPageIntent, 1);
    }

    /**
     * Pairs the seven view ids with the seven texts by position and routes clicks to
     * mobilephoneOnClick. The popup is shown at the bottom centre, using the call toolbar view as
     * its anchor.
     */
    private void OpenPhoneWinxinWindow(String[] buttonText) {
        int[] buttonID = new int[]{R.id.tv_popup_title, R.id.btn_1, R.id.btn_2,
                R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6};
        winxinWindow = new BottomPopupWindow(CusDetailActivity.this, buttonID,
                buttonText, mobilephoneOnClick);
        winxinWindow.showAtLocation(
                (View) findViewById(R.id.toolbar_callphone),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Click handler for the popup built by CallPhoneListener, where buttons 1, 2 and 3 carry the
     * mobile, work and home labels. Contact values are read from the rows again at click time.
     */
    private View.OnClickListener callphoneOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            winxinWindow.dismiss();

            CusContactInfo model = getCusContactInfo();

            switch (v.getId()) {
                case R.id.btn_1:
                    Intent intent;
                    // ListLinkman
                    if (custype == 1) {
                        intent = new Intent(
                                Intent.ACTION_CALL,
                                Uri.parse("tel:"
                                        + cusmodel.getMobilephone()));
                        startActivity(intent);
                    }

                    // ListCustomers
                    else {
                        // ACTION_CALL places the call straight away instead of opening the dialer,
                        // which needs the CALL_PHONE permission.
                        intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + model.getMobilephone()));
                        startActivity(intent);
                    }

                    break;
                case R.id.btn_2:
                    // Work and home numbers go through Utils.OnyKeeyNumber before dialling; the
                    // mobile number is used as stored.
                    String formatPhone = Utils.OnyKeeyNumber(model.getWorkphone());

                    Intent intentCallWorkPhone = new Intent(
                            Intent.ACTION_CALL, Uri.parse("tel:"
                            + formatPhone));
                    startActivity(intentCallWorkPhone);
                    break;
                case R.id.btn_3:

                    String formatPhone2 = Utils
                            .OnyKeeyNumber(model.getHomephone());

                    Intent intentCallHomePhone = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + formatPhone2));
                    startActivity(intentCallHomePhone);
                    break;
                default:
                    break;
            }
        }
    };

    // 客户单击事件
    private View.OnClickListener mobilephoneOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            winxinWindow.dismiss();

            DetailItemInfo m = dataList.get(currentClickIndex);
            String fieldName = m.getFieldname();

            switch (v.getId()) {
                case R.id.btn_1:
                    // The main action is chosen by field name: website fields open a URL, phone
                    // fields dial and email composes a message.
                    if (fieldName.equals("website")
                            || fieldName.equals("worksite")) {
                        PhoneUtils.OpenUrl(CusDetailActivity.this,
                                m.getContent());
                    } else if (fieldName.equals("mobilephone")
                            || fieldName.equals("workphone")
                            || fieldName.equals("homephone")) {// 电话
                        PhoneUtils.CallPhone(CusDetailActivity.this,
                                m.getContent());
                    } else if (fieldName.equals("email")) {
                        PhoneUtils.SendEmail(CusDetailActivity.this,
                                m.getContent());
                    }
                    break;
                case R.id.btn_2:
                    PhoneUtils.SendSMS(CusDetailActivity.this, m.getContent());
                    break;
                case R.id.btn_3:

                    // Edit always opens EditInput with the intent getTargetActivity prepared for
                    // this row, whatever the row's data type.
                    gotoEditActivity(EditInput.class);
                    break;
                default:
                    break;
            }
        }
    };

    // listview单击事件
    class ItemListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Recorded before anything else, so the popups, editors and results that follow all
            // target this row.
            currentClickIndex = position;

            DetailItemInfo m = dataList.get(currentClickIndex);

            // A contentid of 0 on a "lastfollowtask" row means no task exists yet, so a new one is
            // created. Otherwise the existing task opens with that id as its nodeid.
            if (m.getDatatype().equals("lastfollowtask")) {
                if (m.getContentid() == 0) {
                    Intent i = new Intent(CusDetailActivity.this,
                            NewGtasksActivity.class);
                    i.putExtra("cusid", cusid);
                    i.putExtra("cusname", getIntent().getStringExtra("cusname"));
                    i.putExtra("custype", custype);
                    startActivity(i);
                } else {
                    Intent i = new Intent(CusDetailActivity.this,
                            GtasksDetailActivity.class);
                    i.putExtra("nodeid", m.getContentid());
                    startActivity(i);
                }
            } else {
                // Null means getTargetActivity already handled the tap or found no editor for the
                // data type.
                Class targetAc = getTargetActivity(m);
                if (targetAc != null) {
                    gotoEditActivity(targetAc);
                }
            }
        }
    }

    /**
     * Delete confirmation; its typed text is read through the static MessageDelDialog.mEtContent.
     */
    private MessageDelDialog mMessageDelDialog;

    // 领取公客对话框
    private MessageDialog mMessageDialog;
    /**
     * Result dialog for claiming; the error branch dismisses it inside a try, since it stays null
     * until a claim finishes.
     */
    private MessageOkDialog mMessageOkDialog;

    // 更多事件
    class MoreOnPopuItem implements OnPopuItemClickListener {

        @Override
        public void onItemClick(PopuJar source, int pos, int actionId) {
            PopuItem item = source.getPopuItem(pos);
            switch (item.getActionId()) {
                case 1:
                    loading.Show();
                    // Same reload as the refresh button: the overlay is shown here, and message 2
                    // hides it.
                    loadData(2);
                    break;
                // 删除
                case 2:
                    mMessageDelDialog = new MessageDelDialog(CusDetailActivity.this,
                            "请注意",
                            "删除后不可恢复，且与客户相关的跟进记录、成交订单、机会、收支、投诉记录、日志等相关一切都被删除",
                            true, "请输入登录密码进行确认...", "", "删除",
                            new MessageDialogListener() {

                                @Override
                                public void onClick(View v) {

                                    mMessageDelDialog.dismiss();

                                    switch (v.getId()) {
                                        case R.id.btn_right:
                                            loading.Show("正在删除...");
                                            // The typed confirmation text goes to deleteCus with
                                            // cusid. A non-null reply becomes message 3, where
                                            // "success" closes this screen and any other text is
                                            // shown as an error.
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    String url = ServerURL
                                                            .deleteCus(
                                                                    cusid,
                                                                    MessageDelDialog.mEtContent
                                                                            .getText()
                                                                            .toString());

                                                    String resultStr = HttpManage
                                                            .Get(CusDetailActivity.this,
                                                                    url, handler);
                                                    if (resultStr != null) {
                                                        Message msg = new Message();
                                                        msg.what = 3;
                                                        msg.obj = resultStr;
                                                        handler.sendMessage(msg);
                                                    }
                                                }
                                            }.start();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                    mMessageDelDialog.show();
                    break;
                // 领取，共享
                case 3:
                    // A userid of -10 takes the claim path, matching the claim items MoreListener
                    // shows for that owner; any other owner opens sharing.
                    if (cusmodel.getUserid() == -10) {
                        mMessageDialog = new MessageDialog(
                                CusDetailActivity.this, "领取公客", "", true,
                                "输入领取原因，也可以留空", "", "", new MessageDialogListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_left:
                                        mMessageDialog.dismiss();
                                        break;
                                    case R.id.btn_right:

                                        mMessageDialog.dismiss();

                                        mCommitDialog.Show("公客领取中，请稍候...");

                                        new Thread() {

                                            @Override
                                            public void run() {

                                                // Sends the customer id as a string, the typed
                                                // reason, the current user's id and 1. A reply of
                                                // exactly "success" becomes message 4, and any other
                                                // reply becomes message 5 carrying that text.
                                                String resultStr = HttpManage
                                                        .Get(CusDetailActivity.this, ServerURL
                                                                .changeCus(
                                                                        cusid + "",
                                                                        MessageDialog.mEtContent
                                                                                .getText()
                                                                                .toString(),
                                                                        UserManage
                                                                                .getUserLoginInfo()
                                                                                .getUserid(), 1), handler);
                                                if (resultStr != null) {
                                                    if ("success"
                                                            .equals(resultStr)) {
                                                        handler.sendEmptyMessage(4);
                                                    } else {
                                                        Message msg = new Message();
                                                        msg.what = 5;
                                                        msg.obj = resultStr;
                                                        handler.sendMessage(msg);
                                                    }
                                                }
                                            }

                                        }.start();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                        mMessageDialog.show();
                    } else {
                        // Sharing targets the first row whose data type is "share". Its contentid
                        // and index are passed, and currentClickIndex is moved to that row; with
                        // no such row, nothing starts.
                        Intent intent = new Intent(CusDetailActivity.this, ShareConfig.class);
                        intent.putExtra("tablename", "customers");
                        intent.putExtra("indexid", getIntent().getIntExtra("cusid", 0));
                        for (int i = 0; i < dataList.size(); i++) {
                            DetailItemInfo info = dataList.get(i);
                            if (info.getDatatype().equals("share")) {
                                intent.putExtra("contentid", info.getContentid());
                                intent.putExtra("clickindex", i);
                                currentClickIndex = i;
                                startActivity(intent);
                                break;
                            }
                        }
                    }
                    break;
                // 转交
                case 4:
                    // The transfer screen gets the current owner id and the "cusdetailback" flag.
                    Intent intent = new Intent(CusDetailActivity.this, ChangeCusActivity.class);
                    intent.putExtra("userid", cusmodel.getUserid());
                    intent.putExtra("cusid", cusid);
                    intent.putExtra("cusdetailback", "yes");
                    startActivity(intent);
                    break;
                // 发邮件
                case 5:
                    CusContactInfo model = getCusContactInfo();

                    // The email comes from the rows; an empty value shows an error toast instead
                    // of opening mail.
                    if (model.getEmail().equals("")) {
                        MessageBox.ToastError("没有邮箱地址，请先录入邮箱地址！");
                    } else {
                        PhoneUtils.SendEmail(CusDetailActivity.this, model.getEmail());
                    }
                    break;
                // 新建待办任务
                case 6:
                    Intent intent2 = new Intent(CusDetailActivity.this, NewGtasksActivity.class);
                    intent2.putExtra("cusid", cusid);
                    intent2.putExtra("cusname", getIntent().getStringExtra("cusname"));
                    // A new task started from the menu carries tipstype 1; the list-row path sends
                    // custype instead.
                    intent2.putExtra("tipstype", 1);
                    startActivity(intent2);
                    break;
                // 新建成交订单
                case 7:
                    Intent intent3 = new Intent(CusDetailActivity.this, NewDealActivity.class);
                    intent3.putExtra("cusid", cusid);
                    intent3.putExtra("custype", custype);
                    intent3.putExtra("cusname", getIntent().getStringExtra("cusname"));
                    // resultCode 20 is sent only as an extra; the deal screen is started without a
                    // result.
                    intent3.putExtra("resultCode", 20);
                    startActivity(intent3);
                    break;
                default:
                    break;
            }
        }
    }

    // 更多
    class MoreListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            PopuJar mPopu = new PopuJar(CusDetailActivity.this);

            mPopu.addPopuItem(new PopuItem(1, "刷新", R.drawable.ic_pop_refresh,
                    false));

            if (cusmodel.getAllowdelete() == 1) {
                mPopu.addPopuItem(new PopuItem(2, "删除", R.drawable.ic_pop_del,
                        false));
            }

            if (userloginInfo.getTeamid() != -1) {
                if (cusmodel.getUserid() == -10) {
                    mPopu.addPopuItem(new PopuItem(3,
                            cusmodel.getShow_receive() == 1 ? "领取" : "",
                            R.drawable.ic_pop_get, false));
                    mPopu.addPopuItem(new PopuItem(4,
                            cusmodel.getShow_changeuser_publiccus() == 1 ? "转交" : "",
                            R.drawable.ic_pop_change, false));
                } else {
                    mPopu.addPopuItem(new PopuItem(3, "共享",
                            R.drawable.ic_pop_share, false));
                    mPopu.addPopuItem(new PopuItem(4,
                            cusmodel.getShow_changeuser() == 1 ? "转交" : "",
                            R.drawable.ic_pop_change, false));
                }
            }
            mPopu.addPopuItem(new PopuItem(5, "发邮件",
                    R.drawable.ic_pop_email, false));
            mPopu.addPopuItem(new PopuItem(6, "新建待办任务",
                    R.drawable.ic_pop_wait_task, false));
            mPopu.addPopuItem(new PopuItem(7, "新建成交订单",
                    R.drawable.ic_pop_deal, true));
            mPopu.show(v);

            // The click listener is attached after show, and stays on this popup instance only.
            mPopu.setOnPopuItemClickListener(new MoreOnPopuItem());
        }
    }

    // 发短信
    class SendSMSListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            CusContactInfo model = getCusContactInfo();

            if (model.getMobilephone().equals("")) {
                MessageBox.ToastError("该客户没有手机号，无法发送短信！");
            } else {
                Uri uri = Uri.parse("smsto:" + model.getMobilephone());
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", "尊敬的客户您好");
                startActivity(it);
            }
        }
    }

    // 拨号
    class CallPhoneListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            CusContactInfo model = getCusContactInfo();

            String btext1 = "";
            String btext2 = "";
            String btext3 = "";

            if (!model.getMobilephone().equals("") || !((cusmodel == null) || cusmodel.getMobilephone().equals(""))) {
                if (custype == 1) {
                    btext1 = "手机：[" + cusmodel.getLinkmanname() + "]  " + cusmodel.getMobilephone();
                } else {
                    btext1 = "手机：" + model.getMobilephone();
                }
            }

            if (!model.getWorkphone().equals("")) {
                btext2 = "公司座机：" + model.getWorkphone();
            }

            if (!model.getHomephone().equals("")) {
                btext3 = "家庭电话：" + model.getHomephone();
            }

            if (btext1 == "" && btext2 == "" && btext3 == "") {
                MessageBox.ShowToast("此客户没有任何联系电话，请先录入联系电话！");
            } else {
                int[] buttonID = new int[]{R.id.tv_popup_title, R.id.btn_1,
                        R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
                        R.id.btn_6
                };

                String[] buttonText = new String[]{"请选择", btext1, btext2,
                        btext3, "", "", ""};

                winxinWindow = new BottomPopupWindow(CusDetailActivity.this,
                        buttonID, buttonText, callphoneOnClick);
                winxinWindow.showAtLocation(
                        (View) findViewById(R.id.toolbar_callphone),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    // 跟进记录
    class AddListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(CusDetailActivity.this,
                    NewFollowActivity.class);
            i.putExtra("cusid", cusid);
            i.putExtra("cusname", getIntent().getStringExtra("cusname"));
            i.putExtra("custype", custype);
            startActivity(i);
        }
    }

    // 刷新详情页面
    class RefreshListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            loading.Show();
            // Type 2 shows the reloaded rows, as type 1 does.
            loadData(2);
        }
    }

    /**
     * Created during construction, so it handles messages on the main thread. Codes <= -10000 are
     * errors: it hides every overlay, lets HttpManage report the code and shows the reload view.
     * Other codes: 1 and 2 bind rows, 3 is the delete reply, and 4 and 5 are the claim replies.
     * After those, it notifies the adapter and hides the loading views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what <= -10000) {
                // All three hides share one try. If no claim dialog exists yet, dismiss throws,
                // but the first two hides have already run by then.
                try {
                    loading.Hide();
                    mCommitDialog.Hide();
                    mMessageOkDialog.dismiss();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                HttpManage.WriteCommonErrorInfo(msg.what,
                        CusDetailActivity.this);
                PublicViewManage.showReloading(CusDetailActivity.this,
                        new ReloadingListener());
            } else {
                switch (msg.what) {
                    case 1:
                    case 2:
                        // A new adapter is needed each time because loadData replaced dataList
                        // with a different list object.
                        mAdapter = new CusDetailAdapter(dataList,
                                CusDetailActivity.this);
                        mListView.setAdapter(mAdapter);

                        ((LinearLayout) findViewById(R.id.cusdetail_toolbar))
                                .setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        String resultStr = msg.obj.toString();
                        if (resultStr.equals("success")) {
                            MessageBox.ToastOK("删除成功!");
                            finish();
                        } else {
                            MessageBox.ToastError(resultStr);
                        }
                        break;
                    case 4:
                        mCommitDialog.Hide();

                        mMessageOkDialog = new MessageOkDialog(CusDetailActivity.this, "",
                                "公客领取成功！", "", new MessageDialogListener() {

                            @Override
                            public void onClick(View v) {
                                mMessageOkDialog.dismiss();
                            }
                        });

                        mMessageOkDialog.show();

                        break;
                    case 5:
                        mCommitDialog.Hide();

                        mMessageOkDialog = new MessageOkDialog(CusDetailActivity.this, "",
                                "公客领取失败，" + msg.obj.toString(), "", new MessageDialogListener() {

                            @Override
                            public void onClick(View v) {
                                mMessageOkDialog.dismiss();
                            }
                        });

                        mMessageOkDialog.show();
                        break;
                    default:
                        break;
                }

                // Runs for every non-error code, including the delete and claim replies and codes
                // that match no case.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                PublicViewManage.hideLoading();
                loading.Hide();
            }
        }
    };

    /**
     * Used by the reload view after an error. It shows the page loading view and repeats the first
     * load with type 1.
     */
    private class ReloadingListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            PublicViewManage.showLoadingView(CusDetailActivity.this);

            loadData(1);
        }
    }

    /**
     * Unregisters the receiver only when the start broadcast never arrived; otherwise MyReciver
     * already removed itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loading.Hide();
        if (myReciver != null) {
            unregisterReceiver(myReciver);
            myReciver = null;
        }
    }

    /**
     * On the start action, it builds the screen once and unregisters itself. Nulling myReciver
     * tells onDestroy there is nothing left to unregister.
     */
    private class MyReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("CusDetail--->Receive");
            if (intent.getAction().equals("com.briravio.activity.customers.CusDetail")) {
                iniView();
                unregisterReceiver(this);
                myReciver = null;
            }
        }

    }
}
