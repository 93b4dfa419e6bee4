/*
 * Builds and submits a form for creating a task. Customer and contact defaults come from the host
 * intent. The user picks customer, contact, execution time and executor through child activities,
 * and priority and reminder unit through bottom popups. onActivityResult and the popup listeners
 * write shared fields (cusid, custype, linkmanid, timeStr, executeMode, executeUserIDList,
 * priority, remindunit), and SaveListener reads them to validate and post the form on a background
 * thread. The handler reports the outcome back on the thread it was created on. iniView
 * dereferences intent and mBtnSave, so the fragment needs the three-argument constructor before
 * its view is created.
 */
package com.briravio.action.gtasks;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.action.linkman.LinkmanActivity;
import com.briravio.activity.customers.CusSearch;
import com.briravio.activity.customers.DatetimePicker;
import com.briravio.activity.module.SelectUser;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.CommonLoading;
import com.briravio.common.ConType;
import com.briravio.common.MessageBox;
import com.briravio.common.PrintDebugMsg;
import com.briravio.common.utils.Utils;
import com.briravio.manager.HttpManage;
import com.briravio.manager.UserManage;
import com.umeng.analytics.MobclickAgent;

public class NewGtasksFragment extends Fragment implements View.OnClickListener{

	/**
	 * Label passed to MobclickAgent page start and end in onResume and onPause.
	 */
	private final String mPageName = "NewGtasksFragment";
	private View view;
	private Intent intent;
	private Button mBtnSave;
	private CommonLoading loading;
	private RelativeLayout layoutcus,layoutlinkman;
	private TextView cusText,linkmanText,timeText,executemanText;
	/**
	 * tipstype 1 requires a customer on save, plus a contact when custype is 1; tipstype 2 hides
	 * both the customer and contact rows.
	 */
	int cusid,custype,linkmanid,tipstype;
	String cusname,linkmanname,timeStr;
	
	private BottomPopupWindow window;
	private TextView mTvPriority;
	private Button mBtnPriority,mBtnRemindUnit;
	EditText mEtRemindNum;
	
	/**
	 * Defaults equal the values the popups assign for the middle priority (3) and for days (3).
	 */
	int priority =3, remindunit = 3;

	
	public NewGtasksFragment() {
		
	}

	/**
	 * The save button lives outside this fragment's layout, so the host hands it in and
	 * SaveListener is attached to it in iniView.
	 */
	public NewGtasksFragment(Button btnSave,Intent intent,int tipstype) {
		mBtnSave = btnSave;
		this.intent = intent;
		this.tipstype = tipstype;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = iniView(inflater.inflate(R.layout.newgtasks_fragment, null));
		return view;
	}

	private View iniView(View v) {
		// A team id of -1 hides the executor row, so executeMode keeps its default of 1.
		if(UserManage.getUserLoginInfo().getTeamid()==-1){
			RelativeLayout executemanLayout = (RelativeLayout) v.findViewById(R.id.tipsadd_layout_executeman);
			executemanLayout.setVisibility(View.GONE);
		}
		loading = new CommonLoading(getActivity());
		// Missing extras default to 0; cusid 0 means no customer, which save rejects when tipstype
		// is 1.
		cusid = intent.getIntExtra("cusid", 0);
		custype = intent.getIntExtra("custype", 0);
		linkmanid = intent.getIntExtra("linkmanid", 0);
		cusname = ConType.ToString(intent.getStringExtra("cusname"));
		linkmanname = ConType.ToString(intent.getStringExtra("linkmanname"));
		
		cusText = (TextView) v.findViewById(R.id.tipsadd_custext);
		linkmanText = (TextView) v.findViewById(R.id.tipsadd_linkmantext);
		timeText = (TextView) v.findViewById(R.id.tipsadd_timetext);
		executemanText = (TextView) v.findViewById(R.id.tipsadd_executemantext);
		layoutcus = (RelativeLayout) v.findViewById(R.id.tipsadd_layout_cus);
		layoutlinkman = (RelativeLayout) v.findViewById(R.id.tipsadd_layout_linkman);
	
		cusText.setText(cusname==null?"":cusname);
		
		// Only customers with custype 1 have a contact row to fill.
		if(custype==1)layoutlinkman.setVisibility(View.VISIBLE);
		else layoutlinkman.setVisibility(View.GONE);
		
		v.findViewById(R.id.tipsadd_cus_button).setOnClickListener(this);
		v.findViewById(R.id.tipsadd_linkman_button).setOnClickListener(this);
		//保存事项
		mBtnSave.setOnClickListener(new SaveListener());
		
		// Runs after the custype check, so with tipstype 1 a nonzero preset linkmanid shows the
		// contact row even when custype is not 1.
		if(tipstype==1){
			layoutcus.setVisibility(View.VISIBLE);
			if(linkmanid!=0)layoutlinkman.setVisibility(View.VISIBLE);
		}else if(tipstype==2){
			layoutcus.setVisibility(View.GONE);
			layoutlinkman.setVisibility(View.GONE);
		}
		
		v.findViewById(R.id.tipsadd_time_button).setOnClickListener(this);
		//执行人
		v.findViewById(R.id.tipsadd_executeman_button).setOnClickListener(this);
		
		
		//初始化按钮
		mBtnPriority = (Button) v.findViewById(R.id.btn_priority);
		mBtnRemindUnit = (Button) v.findViewById(R.id.btn_remind_unit);
		mTvPriority = (TextView) v.findViewById(R.id.tv_priority);
		mEtRemindNum = (EditText) v.findViewById(R.id.et_remind_num);
		mBtnPriority.setOnClickListener(this);
		mBtnRemindUnit.setOnClickListener(this);
		//设置为初始值
		cusText.setText(cusname);
		linkmanText.setText(linkmanname);
		
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode rather than requestCode, so each child activity must return its
		// own code: 20 customer, 30 contact, 110 executor, 4 time.
		if (resultCode == 20) {// 选择客户返回
			Bundle bundle = data.getExtras();
			cusid = bundle.getInt("cusid");
			custype = bundle.getInt("custype");
			cusname = bundle.getString("cusname");
			cusText.setText(cusname);
			// Picking a new customer clears the contact, so the previous customer's contact is not
			// posted with the new customer.
			linkmanid = 0;
			linkmanname = "";
			linkmanText.setText(linkmanname);
			if(custype==1)layoutlinkman.setVisibility(View.VISIBLE);
			else layoutlinkman.setVisibility(View.GONE);
		}else if(resultCode == 30){//选择联系人返回
			Bundle bundle = data.getExtras();
			linkmanid = bundle.getInt("linkmanid");
			linkmanname = bundle.getString("linkmanname");
			linkmanText.setText(linkmanname);
		}else if(resultCode == 110){//选择执行人
			Bundle bundle = data.getExtras();
			// Mode 3 means specific users; the id list travels as one string into the
			// execute_userids field.
			executeMode = 3;
			executeUserIDList = bundle.getString("idlist");
			executemanText.setText(bundle.getString("namelist"));
		}else if(resultCode==4){//执行日期
			// The picked time has a trailing ":00" removed via Utils.ClearLastStr; a non-null
			// timeStr is what lets save pass its time check.
			timeStr = Utils.ClearLastStr(data.getStringExtra("BackReslut"), ":00");
			timeText.setText(timeStr);
		}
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
		switch (v.getId()) {
		case R.id.btn_priority://优先级优先级按钮单击事件
			// The reference is stored in window so the item listener can dismiss it. Button 1 to 5
			// map to priority 5 to 1, so a larger number means a higher priority; for example, "低"
			// (low) gives 2.
			window = new BottomPopupWindow(getActivity(),
					new int[] { R.id.tv_popup_title, R.id.btn_1, R.id.btn_2,R.id.btn_3, R.id.btn_4,R.id.btn_5 },
					new String[] { "优先级", "最高", "高", "中","低", "最低" }, 
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
					switch (v.getId()) {
					case R.id.btn_1:
						mTvPriority.setText("最高");
						priority = 5;
						break;
					case R.id.btn_2:
						mTvPriority.setText("高");
						priority = 4;
						break;
					case R.id.btn_3:
						mTvPriority.setText("中");
						priority = 3;
						break;
					case R.id.btn_4:
						mTvPriority.setText("低");
						priority = 2;
						break;
					case R.id.btn_5:
						mTvPriority.setText("最低");
						priority = 1;
						break;
					}
				}
			});
			// v is the clicked button, and View.findViewById returns the view itself when the id
			// matches, so the popup is anchored through it.
			window.showAtLocation((View) v.findViewById(R.id.btn_priority), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			
		case R.id.btn_remind_unit://提醒单位按钮单击事件
			// Day maps to remindunit 3 and hour to 2; the chosen label replaces the unit button's
			// text.
			window = new BottomPopupWindow(getActivity(),
					new int[] { R.id.tv_popup_title, R.id.btn_1, R.id.btn_2},
					new String[] { "提醒单位", "天", "小时"},
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
					switch (v.getId()) {
					case R.id.btn_1:
						mBtnRemindUnit.setText("天");
						remindunit = 3;
						break;
					case R.id.btn_2:
						mBtnRemindUnit.setText("小时");
						remindunit = 2;
						break;
					}
				}
			});
			window.showAtLocation((View) v.findViewById(R.id.btn_remind_unit), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			
			
		case R.id.tipsadd_cus_button:
			Intent i = new Intent(getActivity(), CusSearch.class);
			i.putExtra("viewname", "mycus");
			i.putExtra("action", "select");
			startActivityForResult(i, 20);
			break;
		case R.id.tipsadd_linkman_button:
			// The contact list is scoped to a customer, so it cannot open until cusid is nonzero.
			if(cusid==0){
				MessageBox.ToastError("请先选择客户！");
				break;
			}
			Intent i2 = new Intent(getActivity(), LinkmanActivity.class);
			i2.putExtra("cusid", cusid);
			i2.putExtra("action", 30);
			startActivityForResult(i2, 30);
			break;
		case R.id.tipsadd_time_button:
			Intent intent = new Intent(getActivity(), DatetimePicker.class);
			intent.putExtra("DataType", "return");
			intent.putExtra("title", "执行时间");
			startActivityForResult(intent, 4);
			break;
		case R.id.tipsadd_executeman_button://执行人
			
			// Of these buttons, the listener acts only on btn_1 ("myself") and btn_2 ("specified
			// people").
			int[] idlist = new int[] { R.id.tv_popup_title, R.id.btn_1, R.id.btn_2, R.id.btn_3};
			String[] titlelist = new String[] { "选择执行人","我自己","指定人员" };
			window = new BottomPopupWindow(getActivity(), idlist, titlelist, new PopWindowListener());
			window.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			
			
		default:
			break;
		}
	}

	//保存按钮的监听
	public class SaveListener implements View.OnClickListener {
		/**
		 * Checks run in order and each failure toasts and stops: customer and contact (tipstype 1
		 * only), time, executor list, then content.
		 */
		public void onClick(View v) {
			if (tipstype == 1) {
				if (cusid == 0) {
					MessageBox.ToastError("请选择客户！");
					return;
				}
				if (custype == 1 && linkmanid == 0) {
					MessageBox.ToastError("请选择联系人！");
					return;
				}
			}
			
			// timeStr stays null until the date picker returns with code 4.
			if (timeStr == null) {
				MessageBox.ToastError("请选择执行时间！");
			} else if (executeMode == 3&& executeUserIDList.equals("")) {
				MessageBox.ToastError("没有选择任务的执行人！");
			} else {
				final String content = ((EditText) view.findViewById(R.id.tipsadd_content)).getText().toString();
					if (content.equals("")) {
						MessageBox.ToastError("还没有任务内容啦！");
					} else {
						// loading
						loading.Show("正在保存...");

						// The network call runs off the UI thread; its outcome reaches the handler
						// only through message.what.
						new Thread() {
							public void run() {
								// what starts at 0, so a non-200 status sends 0 and the handler
								// shows the generic failure toast.
								Message message = new Message();
								String url = HttpManage.APIURL+ "/GtasksAdd/";
								HttpPost request = new HttpPost(url);
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("cusid", String.valueOf(cusid)));
								params.add(new BasicNameValuePair("linkmanid", String.valueOf(linkmanid)));
								params.add(new BasicNameValuePair("content", content));
								params.add(new BasicNameValuePair("timestr", timeStr));
								params.add(new BasicNameValuePair("tipsform", "2"));
								params.add(new BasicNameValuePair("tipsmode", "1"));
								params.add(new BasicNameValuePair("execute_mode", String.valueOf(executeMode)));
								params.add(new BasicNameValuePair("execute_userids", executeUserIDList));
								params.add(new BasicNameValuePair("priority", priority+""));//优先级
								params.add(new BasicNameValuePair("remindunit", remindunit+""));//提醒单位
								// The reminder count is sent as the raw text of the field,
								// possibly empty, and is read from this background thread.
								params.add(new BasicNameValuePair("remindnum", mEtRemindNum.getText().toString()+""));//提醒时间
								

								DefaultHttpClient client = new DefaultHttpClient();
								try {
									request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
									HttpResponse response = client.execute(request);
									if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
										String data = EntityUtils.toString(response.getEntity(),"UTF-8");
										JSONObject jsonObTipAdd = new JSONObject(data);
										PrintDebugMsg.println("data=" + data);
										// A server result greater than 0 becomes code 1 (success);
										// zero or negative becomes -4. For example, "12" gives 1
										// and "0" gives -4.
										int dataInt = Integer.parseInt(ConType.ToString(jsonObTipAdd.getString("result")));
										if (dataInt > 0) {
											message.what = 1;
										} else {
											message.what = -4;
										}
									}
								} catch (Exception e) {
									PrintDebugMsg.println("error=" + e);
									// Any exception gives -183 or -184, depending on whether
									// ConType.rnd(100) is even. Both are above -10000, so the
									// handler shows the same failure toast for either.
									if (ConType.rnd(100) % 2 == 0) {
										message.what = -183;
									} else {
										message.what = -184;
									}
								}
								// Reached on success and failure alike, so the client is shut down
								// and exactly one message is sent per save.
								client.getConnectionManager().shutdown();
								handler.sendMessage(message);
							}
						}.start();
					
				}
			}
		}
	}
	//实现了View.OnClickListener接口 执行人
	class PopWindowListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Handles the executor popup: myself sets mode 1 with an empty list, while specified
			// people opens SelectUser and the choice returns through result code 110.
			window.dismiss();
			switch (v.getId()) {
			case R.id.btn_1:
				executeMode = 1;
				executeUserIDList = "";
				executemanText.setText("我自己");
				break;
			case R.id.btn_2:
				Intent i = new Intent(getActivity(),SelectUser.class);
				// Passes the current id list to SelectUser.
				i.putExtra("idlist", executeUserIDList);
				PrintDebugMsg.println("tipsadd,executeUserIDList:"+executeUserIDList);
				startActivityForResult(i, 110);
				break;
			default:
				break;
			}
		}
	}
	//执行人
	int executeMode = 1;
	String executeUserIDList = "";
	/**
	 * Maps result codes to feedback. Codes of -10000 or below go to
	 * HttpManage.WriteCommonErrorInfo, 1 closes the host with result 1, and everything else toasts
	 * a failure. The loading dialog is hidden in every case.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,getActivity());
			} else if (msg.what == 1) {
				MessageBox.ToastOK("创建成功！");
				// The fragment may be detached by the time the background save finishes, so the
				// activity is checked before it is finished.
				if (getActivity() != null) {
					getActivity().setResult(1, new Intent());
					getActivity().finish();
				}
			} else {
				MessageBox.ToastError("保存失败，请重试！");
			}
			loading.Hide();
		}
	};

	
}
