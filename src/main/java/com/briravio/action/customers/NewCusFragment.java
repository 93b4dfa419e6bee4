/*
 * Loads the attribute fields a customer type requires from the server, flattens them into one list
 * of editable rows, lets the user fill each row through a picker or input activity, and posts the
 * filled values to create the customer. Loading starts either at once in onActivityCreated or when
 * a broadcast arrives, depending on isAutoLoad. Background threads do the network work and report
 * to the main-thread handler by message code: 3 binds the list, 1 shows an error toast, codes at
 * or below -10000 show a common error with a reload option, and 4 (any other code) opens the new
 * customer's detail. onItemClick records the clicked index so that onActivityResult writes the
 * returned value back into that same row.
 */
package com.briravio.action.customers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.action.product.IntentionProductActivity;
import com.briravio.activity.customers.BirthdayDateTimePicker;
import com.briravio.activity.customers.DatePicker;
import com.briravio.activity.customers.DatetimePicker;
import com.briravio.activity.customers.InputCusInfo;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.PrintDebugMsg;
import com.briravio.common.ServerURL;
import com.briravio.entity.CurAttrItemInfo;
import com.briravio.entity.CurAttrSecondItemInfo;
import com.briravio.entity.FormatCusJson;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为您的客户添加更多信息 页面
 */
public class NewCusFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/** Title */
	private final String mPageName = "NewCusFragment";
	/**
	 * Root view of the fragment, also handed to PublicViewManage to show and hide the loading
	 * overlay.
	 */
	private View view;

	private ListView mLvInfo;
	/**
	 * Stays null until the handler receives message 3.
	 */
	private NewCusFragmentAdapter mAdapter;
	/**
	 * Save button owned by the host; with the no-argument constructor it stays null and no save
	 * listener is attached.
	 */
	private Button mBtnSave;
	private CommonLoading loading;

	/**
	 * Sent to the server when loading and saving; 1 labels the analytics page as enterprise, any
	 * other value as personal.
	 */
	private int custype;
	private String cusname;
	/**
	 * First holds the whole save response body, then the handler replaces it with its "result"
	 * value.
	 */
	private String cusid;
	/**
	 * True loads fields as soon as the activity is created; false waits for the broadcast handled
	 * by MyReciver.
	 */
	private boolean isAutoLoad;

	/** 记录当前点击了第几项 **/
	private int currClickIndex;
	private Intent intent;
	private ArrayList<CurAttrItemInfo> mInfoList;
	/**
	 * One entry per second-level item, in server order, so list positions match indexes here.
	 */
	private ArrayList<FormatCusJson> mCurJsonList;
	/** 当前项 **/
	private FormatCusJson currItem;
	/**
	 * Last sex value returned by a picker; it is passed back to InputCusInfo on later clicks.
	 */
	private String sex = "";

	public NewCusFragment() {
	}

	/**
	 * Used by the host to share its save button and choose the customer type and load mode.
	 */
	public NewCusFragment(Button mBtnSave, int custype, boolean isAutoLoad) {
		super();
		this.mBtnSave = mBtnSave;
		this.custype = custype;
		this.isAutoLoad = isAutoLoad;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = iniView(inflater.inflate(R.layout.newcus_fragment, null));
		return view;
	}

	private View iniView(View v) {

		loading = new CommonLoading(getActivity(),
				getString(R.string.loading));

		mLvInfo = (ListView) v.findViewById(R.id.lv_info);

		if (mBtnSave != null) {
			mBtnSave.setOnClickListener(new SaveListener());
		}

		mLvInfo.setOnItemClickListener(this);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without auto-load, a receiver waits for the action below and loads on its first
		// broadcast.
		if (isAutoLoad) {
			iniLoad(custype);
		} else {
			// 实例化过滤器并设置要过滤的广播
			IntentFilter intentFilter = new IntentFilter();
			// Must match the action checked in MyReciver.onReceive.
			intentFilter.addAction("com.briravio.customers.NewCusFragment");
			// 注册广播
			getActivity().registerReceiver(new MyReciver(), intentFilter);
		}
	}

	/**
	 * Runs the request on a new thread because HttpManage.Get blocks; results reach the UI only
	 * through handler messages.
	 */
	private void iniLoad(final int custype) {

		PublicViewManage.showLoadingView(view);
		new Thread() {
			public void run() {
				super.run();

				String url = ServerURL.getCusRequiredAttr(custype, null);

				String json = HttpManage.Get(getActivity(), url, handler);
				// A null body ends the thread here without posting any message.
				if (json == null)
					return;

				// Posts -10004 but still goes on to parse the body.
				if (json.indexOf("userkey-error") != -1)
					handler.sendEmptyMessage(-10004);

				try {
					mInfoList = new Gson().fromJson(
							json,
							new TypeToken<List<CurAttrItemInfo>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-10008);
					return;
				}

				// An empty or missing attribute list ends the thread without a message.
				if (mInfoList == null || mInfoList.size() == 0)
					return;

				// Fields of the group titled "联系人：" get a "linkman_" prefix on their field name;
				// for example, items name and phone there become linkman_name and linkman_phone.
				boolean isAddLinkMan = false;
				mCurJsonList = new ArrayList<FormatCusJson>();
				for (int i = 0; i < mInfoList.size(); i++) {
					for (int j = 0; j < mInfoList.get(i).getItemlist().size(); j++) {
						CurAttrSecondItemInfo item = mInfoList.get(i)
								.getItemlist().get(j);
						// The first item of each group gets level "1", which makes the adapter
						// show the group title above it; later items get level "2".
						if (j == 0) {
							if (mInfoList.get(i).getTitle().equals("联系人：")) {
								isAddLinkMan = true;
							} else {
								isAddLinkMan = false;
							}
							mCurJsonList.add(new FormatCusJson("1",
									mInfoList.get(i).getTitle(), item
											.getFieldtext(),
									isAddLinkMan ? "linkman_"
											+ item.getFieldname() : item
											.getFieldname(), "", "", item
											.getDatatype(), -1, item
											.getIsrepeat()));
						} else {
							mCurJsonList.add(new FormatCusJson("2",
									mInfoList.get(i).getTitle(), item
											.getFieldtext(),
									isAddLinkMan ? "linkman_"
											+ item.getFieldname() : item
											.getFieldname(), "", "", item
											.getDatatype(), -1, item
											.getIsrepeat()));
						}
					}
				}

				if (mCurJsonList == null || mCurJsonList.size() == 0)
					return;

				// Tells the handler to build the adapter from mCurJsonList.
				handler.sendEmptyMessage(3);
			}
		}.start();
	}

	/**
	 * Ignores request and result codes and uses the "datatype" extra to pick how to read the
	 * reply; when data is null, for example after leaving the picker with back, the
	 * NullPointerException is caught and the row stays unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			currItem = mCurJsonList.get(currClickIndex);
			switch (data.getStringExtra("datatype")) {
			case "productselect_batch":
				currItem.setContentText(data.getStringExtra("value"));
				currItem.setShowText(data.getStringExtra("text"));
				currItem.setDefaultvalue(data.getIntExtra("defaultvalue", -1));
				break;
			case "list_multistage":
				currItem.setContentText(data.getStringExtra("value"));
				currItem.setShowText(data.getStringExtra("text"));
				currItem.setDefaultvalue(data.getIntExtra("defaultvalue", -1));
				break;
			case "sex":
				sex = data.getStringExtra("BackReslut");
				currItem.setContentText(sex);
				// A value of "1" shows 男, any other value shows 女.
				currItem.setShowText(sex.equals("1") ? "男" : "女");
				break;
			case "date":
				currItem.setContentText(data.getStringExtra("BackReslut"));
				currItem.setShowText(data.getStringExtra("BackReslut"));
				break;
			case "list":
				currItem.setContentText(data.getStringExtra("value"));
				currItem.setShowText(data.getStringExtra("text"));
				currItem.setDefaultvalue(data.getIntExtra("defaultvalue", -1));
				break;
			case "text":
				currItem.setContentText(data.getStringExtra("BackReslut"));
				currItem.setShowText(data.getStringExtra("BackReslut"));
				break;
			case "birthday":
				// The reply has the form "calendar,date": "1,2000-01-01" shows "公历 2000-01-01",
				// any other first part shows 农历 with the date.
				String[] dataArray = data.getStringExtra("BackReslut").split(",");
				currItem.setContentText(data.getStringExtra("BackReslut"));
				currItem.setShowText(dataArray[0].equals("1") ? "公历 "
						+ dataArray[1] : "农历 " + dataArray[1]);
				break;
			case "checkbox":
				currItem.setContentText(data.getStringExtra("value"));
				currItem.setShowText(data.getStringExtra("text"));
				currItem.setDefaultvalue(data.getIntExtra("defaultvalue", -1));
				break;
			case "datetime":
				currItem.setContentText(data.getStringExtra("BackReslut"));
				currItem.setShowText(data.getStringExtra("BackReslut"));
				break;
			}
		} catch (NullPointerException e) {
			return;
		}

		// The row object is changed in place; setting it back and notifying redraws the list.
		mCurJsonList.set(currClickIndex, currItem);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Saved so onActivityResult knows which row the reply belongs to.
		currClickIndex = position;
		currItem = mCurJsonList.get(position);
		String datatype = currItem.getDataType();
		switch (datatype) {
		case "date":
			intent = new Intent(getActivity(), DatePicker.class);
			intent.putExtra("DataType", "return");
			break;
		case "birthday":
			intent = new Intent(getActivity(), BirthdayDateTimePicker.class);
			if (currItem.getContentText() != null
					&& currItem.getContentText().length() != 0) {
				intent.putExtra("date", currItem.getContentText());
			}
			intent.putExtra("DataType", "return");
			break;
		case "datetime":
			intent = new Intent(getActivity(), DatetimePicker.class);
			break;
		case "productselect_batch":
			intent = new Intent(getActivity(), IntentionProductActivity.class);
			intent.putExtra("datatype", currItem.getDataType());
			intent.putExtra("fieldtext", currItem.getFieldText());
			intent.putExtra("fieldname", currItem.getFieldName());
			intent.putExtra("contenttext", currItem.getContentText());
			intent.putExtra("showtext", currItem.getShowText());
			intent.putExtra("defaultvalue", currItem.getDefaultvalue());
			intent.putExtra("isrepeat", currItem.getIsRepeat());
			// Passes the text currently shown in the clicked row.
			intent.putExtra("currContent",
					((TextView) view.findViewById(R.id.tv_content)).getText());
			intent.putExtra("add", "getActivity()");
			break;
		default:
			intent = new Intent(getActivity(), InputCusInfo.class);
			intent.putExtra("datatype", currItem.getDataType());
			intent.putExtra("fieldtext", currItem.getFieldText());
			intent.putExtra("fieldname", currItem.getFieldName());
			intent.putExtra("contenttext", currItem.getContentText());
			intent.putExtra("showtext", currItem.getShowText());
			intent.putExtra("defaultvalue", currItem.getDefaultvalue());
			intent.putExtra("isrepeat", currItem.getIsRepeat());
			intent.putExtra("sex", sex);
			intent.putExtra("currContent",
					((TextView) view.findViewById(R.id.tv_content)).getText());
			break;
		}
		// Every picker uses request code 1; the reply is told apart by its datatype extra.
		startActivityForResult(intent, 1);
	}

	/**
	 * Created with the fragment, so its messages are handled on the main thread and may touch
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Error codes at or below -10000 hide the loading dialog, report the error and offer a
			// reload that runs iniLoad again.
			if (msg.what <= -10000) {
				loading.Hide();
				HttpManage
						.WriteCommonErrorInfo(msg.what, getActivity());
				PublicViewManage.showReloading(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						iniLoad(custype);
					}
				});
				return;
			} else {

				switch (msg.what) {
				case 1:
					MessageBox.ToastError(msg.obj.toString());
					break;
				case 3:
					mAdapter = new NewCusFragmentAdapter(getActivity(), mCurJsonList);
					mLvInfo.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();

					break;
				// Reached by message 4 after a successful save.
				default:
					MessageBox.ToastOK("创建成功，请继续添加更多资料！");
					System.out.println("getActivity()," + "CusID:" + cusid);

					// 返回值加解析
					JSONObject obj;
					try {
						// cusid holds the response body, such as {"result":"25"}, which becomes
						// "25" here.
						obj = new JSONObject(cusid);
						cusid = obj.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 进入客户详情
					Intent i = new Intent(getActivity(), CusDetailTabActivity.class);
					i.putExtra("cusid", Integer.parseInt(cusid));
					i.putExtra("cusname", cusname);
					i.putExtra("custype", custype);
					i.putExtra("cusdetail", "autoLoading");

					getActivity().startActivity(i);
					// Finishing the host means back does not return to this form.
					getActivity().finish();
					break;
				}

				// Runs for codes 1, 3 and 4, hiding both the dialog and the overlay.
				loading.Hide();
				PublicViewManage.hideLoading(view);
			}
		};
	};

	/**
	 * Every row is required: the first empty one shows "不能为空" with its label and stops the save.
	 */
	class SaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (mCurJsonList == null)
				return;
			for (FormatCusJson item : mCurJsonList) {
				if (item.getContentText() == null
						|| item.getContentText().length() == 0) {
					MessageBox.ToastError(item.getFieldText() + " 不能为空");
					return;
				}
			}
			// The first row's value is used as the customer name passed to the detail page.
			cusname = mCurJsonList.get(0).getContentText();
			loading.Show("正在保存...");

			// 保存
			new Thread() {
				public void run() {
					super.run();
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// Each row is then sent as its field name with its content text.
					list.add(new BasicNameValuePair("custype", custype + ""));
					for (FormatCusJson item : mCurJsonList) {
						list.add(new BasicNameValuePair(item.getFieldName(),
								item.getContentText()));

						// 为了区分是否是意向产品，额外添加.
						if (item.getFieldName().equals("productidlist")) {
							list.add(new BasicNameValuePair("producttextlist",
									item.getShowText()));
						}
					}

					String returnStr = ServerURL.AddCus(getActivity(),
							custype, list, handler);
					// A null reply ends the thread without a message.
					if (returnStr != null) {

						try {
							// The inner parse only tests whether "result" is numeric. A
							// non-numeric result throws NumberFormatException and is shown as an
							// error (what 1), and so is a body that is not JSON or has no result.
							// A numeric one stores the whole response body in cusid, which the
							// handler then unpacks.
							try {
								// 看是否有异常消息
								Integer.parseInt(new JSONObject(returnStr)
										.get("result").toString());
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendMessage(handler.obtainMessage(1, returnStr));
								return;
							}
							// Reached only when "result" parses as an integer.
							cusid = returnStr;
							handler.sendEmptyMessage(4); // 成功
						} catch (NumberFormatException e) {
							// A non-numeric result, for example a server message, is sent as
							// message 1 so the handler shows it.
							Message msg = new Message();
							msg.what = 1;
							try {
								msg.obj = new JSONObject(returnStr)
										.get("result");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							handler.sendMessage(msg);
						}
					}
				};
			}.start();

			return;
		}
	}

	/**
	 * One-shot receiver: it loads once and then unregisters itself.
	 */
	private class MyReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PrintDebugMsg.println("NEW_PERS--->Receive");
			if (intent.getAction().equals("com.briravio.customers.NewCusFragment")) {
				iniLoad(custype);
				getActivity().unregisterReceiver(this);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 统计页面(仅有Activity的应用中SDK自动调用，不需要单独写)
		 */
		MobclickAgent.onPageStart(mPageName + "-->"
				+ (custype == 1 ? "企业" : "个人"));
	}

	@Override
	public void onPause() {
		super.onPause();
		/**
		 * 统计页面(仅有Activity的应用中SDK自动调用，不需要单独写)
		 */
		MobclickAgent.onPageEnd(mPageName + "-->"
				+ (custype == 1 ? "企业" : "个人"));
	}
}
