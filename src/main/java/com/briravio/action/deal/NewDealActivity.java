/*
 * Builds the form for creating a new deal. It fetches the field definitions from the server on a
 * background thread and turns each one into a level-1 row of showlist. Tapping a row opens a
 * matching editor activity, whose reply is written back into that row in onActivityResult. Chosen
 * products come back as level-2 rows placed right after the "productidlist" row, and their prices
 * feed the totals in the "dealamount" and "cost" rows. Worker threads report to handler with codes
 * 1, 2 and 3, or with codes of -10000 and below for errors. Saving checks the rows, flattens them
 * into name/value pairs and posts them, and a numeric reply opens the new deal's detail screen.
 */
package com.briravio.action.deal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.common.CheckBoxListActivity;
import com.briravio.action.common.SelectTeamMembersActivity;
import com.briravio.action.linkman.LinkmanActivity;
import com.briravio.action.product.IntentionProductActivity;
import com.briravio.activity.customers.CusSearch;
import com.briravio.activity.customers.DatePicker;
import com.briravio.activity.customers.DatetimePicker;
import com.briravio.activity.customers.InputCusInfo;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.CheckUtils;
import com.briravio.common.utils.Utils;
import com.briravio.entity.DealProductListInfo;
import com.briravio.entity.DealProductListItemInfo;
import com.briravio.entity.NewDealModel;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.NoScrollListView;
import com.briravio.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewDealActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private NoScrollListView mLvContent;
	private RelativeLayout mRlCusName, mRlContact, mRlHintDays;
	private Button mBtnDealCus, mBtnContact, mBtnCusState;
	private TextView mTvDealCus, mTvContact, mTvCusState;
	private SwitchButton mSbIsHint;
	private LinearLayout mLlHintDaysContent;
	private EditText mEtHintDays;

	private NewDealAdapter mAdapter;

	/**
	 * Raw field definitions parsed on the loader thread; handler case 1 reads them only after
	 * message 1 is posted, which happens only after parsing succeeds.
	 */
	private List<NewDealModel> itemlist;
	/**
	 * Rows behind the list adapter: level 1 are form fields, level 2 are products; the handler and
	 * the result callbacks change it and then notify mAdapter.
	 */
	private List<NewDealShowItem> showlist;
	/**
	 * Scratch reference to the row being edited, reassigned by several methods, so its value is
	 * only meaningful right after it is set.
	 */
	private NewDealShowItem showitem;

	private CommonLoading loading;

	/**
	 * selection is the showlist index of the last tapped row; replies in onActivityResult and
	 * handler case 2 use it to find their row, so rows before it must not shift while an editor is
	 * open. custype 1 shows the contact row and makes a contact required.
	 */
	private int cusid, custype, selection, linkmanid;
	private String cusname = "", linkmanname = "", productid = "",
			productname = "";
	private int dealid;

	// 弹出按钮菜单
	private BottomPopupWindow window;

	/**
	 * Last parsed product response; its unit-cost and unit-price visibility flags are reused when
	 * a product row is opened for editing.
	 */
	private DealProductListInfo proModel;
	private ArrayList<DealProductListItemInfo> prolist;

	/**
	 * Stays 0 until a state comes back from request 5; it is sent as CusStateID and passed back as
	 * the editor's default.
	 */
	private int cusstatevalue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_deal_activity);
		iniView();
	}

	@Override
	public void iniView() {
		// Shown only while saving; the handler hides it on every message, errors included.
		loading = new CommonLoading(NewDealActivity.this, "正在保存...");
		PublicViewManage.regTitleBar(NewDealActivity.this, "新建成交订单", "保存", this);
		mLvContent = (NoScrollListView) findViewById(R.id.lv_content);

		mRlCusName = (RelativeLayout) findViewById(R.id.rl_cus_name);
		mRlContact = (RelativeLayout) findViewById(R.id.rl_contact);

		mBtnDealCus = (Button) findViewById(R.id.btn_deal_cus);
		mBtnContact = (Button) findViewById(R.id.btn_contact);
		mBtnCusState = (Button) findViewById(R.id.btn_cus_state);

		mTvDealCus = (TextView) findViewById(R.id.tv_deal_cus);
		mTvContact = (TextView) findViewById(R.id.tv_contact);
		mTvCusState = (TextView) findViewById(R.id.tv_cus_state);

		mRlHintDays = (RelativeLayout) findViewById(R.id.rl_hint_days);
		mLlHintDaysContent = (LinearLayout) findViewById(R.id.ll_hint_days_content);

		mSbIsHint = (SwitchButton) findViewById(R.id.sb_is_hint);
		// The switch starts on, so the hint-days content stays visible until the listener below
		// hides it.
		mSbIsHint.setChecked(true);
		mEtHintDays = (EditText) findViewById(R.id.et_hint_days);

		mLvContent.setOnItemClickListener(this);
		mBtnDealCus.setOnClickListener(this);
		mBtnContact.setOnClickListener(this);
		mBtnCusState.setOnClickListener(this);
		mSbIsHint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mLlHintDaysContent.setVisibility(View.VISIBLE);
				} else {
					mLlHintDaysContent.setVisibility(View.GONE);
				}
			}
		});

		// 启动时已传入客户信息
		if (getIntent().getIntExtra("resultCode", 0) == 20) {
			// Extra resultCode 20 carries the same customer fields as the request-20 reply in
			// onActivityResult, and they are applied the same way.
			cusid = getIntent().getIntExtra("cusid", 0);
			custype = getIntent().getIntExtra("custype", 0);
			cusname = getIntent().getStringExtra("cusname");
			mTvDealCus.setText(cusname);
			if (custype == 1) {
				mRlContact.setVisibility(View.VISIBLE);
			} else {
				mRlContact.setVisibility(View.GONE);
			}
		}

		loadData();
	}

	/**
	 * The network fetch runs on its own thread. When HttpManage.Get returns null, this method
	 * posts nothing, so the loading view is cleared only by whatever message the handler receives.
	 */
	private void loadData() {
		PublicViewManage.showLoadingView(this);
		new Thread() {

			@Override
			public void run() {
				String url = ServerURL.Deal.getNewList();
				String json = HttpManage.Get(NewDealActivity.this, url,
						handler);
				if (json != null) {
					Gson gson = new Gson();
					try {
						// A JSON parse failure is posted as -10008 so it takes the handler's error path.
						itemlist = gson.fromJson(json,
								new TypeToken<List<NewDealModel>>(){}.getType());
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-10008);
						return;
					}
					// Posted only after a successful parse, so case 1 always sees a freshly
					// assigned itemlist.
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Fetches the detail rows for the current productid string and stores them in proModel and
	 * prolist for handler case 2.
	 */
	private void loadProDeail() {
		PublicViewManage.showLoadingView(this);
		new Thread() {
			@Override
			public void run() {
				super.run();

				String jsonStr = HttpManage.Get(NewDealActivity.this,
						ServerURL.getDealProductList(productid, null), handler);

				if (jsonStr != null) {
					Gson gson = new Gson();

					try {
						proModel = gson.fromJson(jsonStr,
								DealProductListInfo.class);
					} catch (Exception e) {
						handler.sendEmptyMessage(-10008);
						return;
					}

					// When the response has no item list, nothing is posted, and the product rows
					// already removed by request 3 stay removed.
					prolist = proModel.getItemlist();
					if (prolist != null)
						handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * dispatchMessage is overridden, so every message first clears both the save dialog and the
	 * loading view, whatever its code.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			loading.Hide();

			PublicViewManage.hideLoading();
			// Error codes, including the -10008 posted for parse failures, show the reload view;
			// its iv_reloading click calls loadData again.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, NewDealActivity.this);
				PublicViewManage.showReloading(NewDealActivity.this);
				return;
			}

			switch (msg.what) {
			case 1:// 初始化数据
				// Rebuilds the list from scratch, with every row at level 1 and its product-only
				// fields set to -1 or empty.
				showlist = new ArrayList<NewDealShowItem>();
				for (NewDealModel i : itemlist) {
					showlist.add(new NewDealShowItem(1, i.getTag(), i
							.getFieldtext(), i.getFieldname(), i
							.getContenttext(), i.getShowtext(), i.getIsrepeat(),
							i.getIsmust(), i.getDatatype(), -1, "", -1, -1, -1,
							-1, -1, -1, "", ""));
				}
				mAdapter = new NewDealAdapter(showlist);
				mLvContent.setAdapter(mAdapter);
				break;
			case 2:// 把请求产品的结果显示到界面上
				// index is one past the "productidlist" row, so products appear directly beneath
				// the field that chose them.
				int index = -1;
				for (int i = 0; i < showlist.size(); i++) {
					if ("productidlist".equals(showlist.get(i).getFieldname())) {
						index = i + 1;
						break;
					}
				}
				// 在同一位置逆序插入，以保持产品原有顺序
				for (int i = prolist.size() - 1; i >= 0; i--) {
					// For products A and B, B is inserted at index first and then A at the same
					// index, which leaves A before B.
					DealProductListItemInfo pro = prolist.get(i);
					showlist.add(
							index,
							new NewDealShowItem(2, -1, "", "", "", "", -1, -1,
									"product", pro.getProductid(), pro
											.getProductname(), pro.getStock(),
									pro.getUnitcost(), pro.getUnitprice(), pro
											.getDealcount(), pro.getDealprice(),
									pro.getUnit(), pro.getUnittext(), pro
											.getRemark()));
				}

				// selection still names the "productidlist" row because the products were inserted
				// after it; that row's label shows the product count.
				if (prolist.size() != 0)
					showlist.get(selection).setShowtext(
							"已选择 " + prolist.size() + " 个产品");

				mAdapter.setIsShowUnitCost(proModel.getShowunitcost());
				mAdapter.setIsShowUnitPrice(proModel.getShowunitprice());
				// Totals are recomputed after the insert, so "dealamount" and "cost" include the
				// new products' prices.
				updateAmount();
				mAdapter.notifyDataSetChanged();
				break;
			case 3:// 保存成功
				String returnStr = msg.obj.toString();
				// The server replies with either the new deal id or a message; only a numeric
				// reply counts as success.
				if (CheckUtils.isNumeric(returnStr)) {
					dealid = Integer.parseInt(returnStr);
					MessageBox.ToastOK("保存成功！");
					finish();
					startActivity(new Intent(NewDealActivity.this,
							DealDetailActivity.class).putExtra("dealid", dealid));
				} else {
					MessageBox.shortToast(returnStr);
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These buttons belong to the yes/no popup opened from onItemClick; the answer goes into
		// the tapped row as value "1"/"0" with a display text.
		case R.id.btn_1:
		case R.id.btn_2:
			window.dismiss();
			showitem = showlist.get(selection);
			if (v.getId() == R.id.btn_1) {
				showitem.setContenttext("1");
				showitem.setShowtext("是");
			} else {
				showitem.setContenttext("0");
				showitem.setShowtext("否");
			}

			mAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_right:
			// Validation and saving happen in checkAndSave; nothing is sent if the checks fail.
			checkAndSave();
			break;
		case R.id.iv_reloading:
			loadData();
			break;
		case R.id.btn_deal_cus:
			Intent intent = new Intent(NewDealActivity.this, CusSearch.class);
			intent.putExtra("action", "select");
			// Request code 20 routes the chosen customer to the matching branch of
			// onActivityResult.
			startActivityForResult(intent, 20);
			break;
		case R.id.btn_contact:
			// Contacts are listed per customer, so a customer id is needed first.
			if (cusid == 0) {
				MessageBox.ToastError("请先选择客户！");
			} else {
				Intent i = new Intent(NewDealActivity.this, LinkmanActivity.class);
				i.putExtra("cusid", cusid);
				i.putExtra("action", 30);
				startActivityForResult(i, 30);
			}

			break;
		case R.id.btn_cus_state:

			Intent cusState = new Intent(NewDealActivity.this,
					InputCusInfo.class);
			cusState.putExtra("tablename", "customers"); // 插入数据库表名
			cusState.putExtra("fieldname", "stateid");// 要编辑的字段
			// Passes the current state so the picker can preselect it; the reply comes back under
			// request code 5.
			cusState.putExtra("defaultvalue", cusstatevalue); // 查询筛选默认值
			cusState.putExtra("datatype", "list");// 数据类型
			cusState.putExtra("standby", "UpdateState");
			cusState.putExtra("fieldtext", "更新客户状态为");// 字段名称
			startActivityForResult(cusState, 5);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		List<NewDealShowItem> showlist = this.showlist;
		// The tapped index is recorded before any editor opens so the reply can be written into
		// the same row.
		selection = position;
		showitem = showlist.get(position);

		switch (showitem.getDatatype()) {
		case "date":
			intent = new Intent(NewDealActivity.this, DatePicker.class);
			intent.putExtra("DataType", "return");
			break;
		case "datetime":
			intent = new Intent(NewDealActivity.this, DatetimePicker.class);
			break;
		// This choice is answered through onClick's btn_1/btn_2 rather than onActivityResult.
		case "yes_no":
			window = new BottomPopupWindow(NewDealActivity.this, new int[] {
					R.id.tv_popup_title, R.id.btn_1, R.id.btn_2 }, new String[] {
					"是否签订合同", "是", "否" }, this);
			window.showAtLocation((View) findViewById(R.id.lv_content), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// For "orderno" and "customersselect_single" rows, intent stays null, so tapping them
		// opens nothing.
		case "orderno":
			break;
		case "userlist":// 用户列表选择
			intent = new Intent(NewDealActivity.this, SelectTeamMembersActivity.class);
			intent.putExtra("title", showitem.getFieldtext());
			intent.putExtra("selectuserid", showitem.getDefaultvalue());
			break;
		case "productselect_batch":
			Intent i = new Intent(NewDealActivity.this,
					IntentionProductActivity.class);
			i.putExtra("datatype", showitem.getDatatype());
			i.putExtra("fieldtext", "成交产品");
			i.putExtra("contenttext", productid);
			i.putExtra("showtext", productname);
			i.putExtra("add", "getActivity()");
			// Request code 3 is handled separately: the reply replaces all product rows and
			// reloads their details.
			startActivityForResult(i, 3);
			return;
		case "customersselect_single":
			break;
		case "product":
			showitem = showlist.get(position);
			String remark;
			if (showitem.getRemark() == null
					|| showitem.getRemark().length() == 0) {
				remark = " ";
			} else {
				remark = showitem.getRemark();
			}
			// Product values are packed as unitcost,unitprice,dealcount,dealprice,remark. An empty
			// remark becomes a single space so the fifth field is never empty; request 4 turns
			// that space back into an empty string.
			String contentArray = showitem.getUnitcost() + ","
					+ showitem.getUnitprice() + "," + showitem.getDealcount()
					+ "," + showitem.getDealprice() + "," + remark;

			intent = new Intent(NewDealActivity.this, EditDealActivity.class);
			intent.putExtra("title", showitem.getProductname());// 标题
			intent.putExtra("unittext", showitem.getUnittext());// 单位
			intent.putExtra("contentArray", contentArray);
			intent.putExtra("isShowUnitCost", proModel.getShowunitcost());
			intent.putExtra("isShowUnitPrice", proModel.getShowunitprice());
			intent.putExtra("position", position);
			// Request code 4 brings the edited product back in the same comma layout; it returns
			// early to skip the generic request 1.
			startActivityForResult(intent, 4);
			return;
		case "checkbox":// 多选
			intent = new Intent(NewDealActivity.this, CheckBoxListActivity.class);
			intent.putExtra("title", showitem.getFieldtext());
			intent.putExtra("datatype", showitem.getDatatype());
			intent.putExtra("tablename", "deal");
			intent.putExtra("fieldname", showitem.getFieldname());
			intent.putExtra("defaultvalue", showitem.getContenttext());
			break;
		default:
			// All remaining data types go to the generic input screen, which echoes a "datatype"
			// extra that the default branch of onActivityResult switches on.
			intent = new Intent(NewDealActivity.this, InputCusInfo.class);
			intent.putExtra("tablename", "deal"); // 插入数据库表名
			intent.putExtra("datatype", showitem.getDatatype());
			intent.putExtra("fieldtext", showitem.getFieldtext());
			intent.putExtra("fieldname", showitem.getFieldname());
			intent.putExtra("contenttext", showitem.getContenttext());
			intent.putExtra("showtext", showitem.getShowtext());
			intent.putExtra("defaultvalue", showitem.getDefaultvalue());// 下拉列表的值
			intent.putExtra("isrepeat", showitem.getIsrepeat());
			intent.putExtra("currContent", showitem.getShowtext());
			break;
		}

		// Generic editors all use request code 1, so their replies reach the default branch of
		// onActivityResult.
		if (intent != null)
			startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without a reply intent there is nothing to apply, so the row stays unchanged.
		if (data == null)
			return;

		switch (requestCode) {
		case 4:
			showitem = showlist.get(selection);
			String item = data.getStringExtra("item");
			// The limit of 5 keeps any commas inside the remark in the last piece; for example,
			// "2,5,3,15,a,b" gives the remark "a,b".
			String[] itemArray = item.split(",", 5);
			float unitCost = Float.parseFloat(itemArray[0]);
			float unitPrice = Float.parseFloat(itemArray[1]);
			float dealCount = Float.parseFloat(itemArray[2]);
			Float.parseFloat(itemArray[3]);

			showitem.setUnitcost(unitCost);
			showitem.setUnitprice(unitPrice);
			showitem.setDealcount(dealCount);
			showitem.setDealprice(Float.parseFloat(itemArray[3]));
			String tempRemark = itemArray[4];
			if (tempRemark.equals(" ")) {
				tempRemark = "";
			}
			showitem.setRemark(tempRemark);

			updateAmount();
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			break;
		case 3: // 回显得到传递过来的结果
			// Old level-2 rows are dropped before the new selection is fetched, so products are
			// never listed twice.
			for (int i = 0; i < showlist.size(); i++) {
				showitem = showlist.get(i);
				if (showitem.getLevel() == 2) {
					showlist.remove(i--); // "--"的目的就是执行删除操作以后，指针还在原来这行
				}
			}
			productid = data.getStringExtra("value");
			productname = data.getStringExtra("text");
			loadProDeail();
			break;
		case 5: // 更新客户状态回执
			cusstatevalue = Integer.valueOf(data.getStringExtra("value"));
			mTvCusState.setText(data.getStringExtra("text"));
			break;
		case 20: // 选择客户返回值

			cusid = data.getIntExtra("cusid", 0);
			custype = data.getIntExtra("custype", 0);
			cusname = data.getStringExtra("cusname");
			mTvDealCus.setText(cusname);
			if (custype == 1) {
				mRlContact.setVisibility(View.VISIBLE);
			} else {
				mRlContact.setVisibility(View.GONE);
			}
			break;
		case 30:
			// 选择联系人回调
			linkmanid = data.getIntExtra("linkmanid", 0);
			linkmanname = data.getStringExtra("linkmanname");
			mTvContact.setText(linkmanname);
			break;
		default:
			// The row comes from selection, and the echoed datatype decides which reply extras are
			// copied into it.
			showitem = showlist.get(selection);
			switch (data.getStringExtra("datatype")) {
			case "date":
			case "datetime":
				String BackR = data.getStringExtra("BackReslut");
				// Only the text before the first space is kept; a "D T" reply stores "D" in both
				// content and display.
				String[] tempTimeArray = BackR.split(" ");
				showitem.setContenttext(tempTimeArray[0]);
				showitem.setShowtext(tempTimeArray[0]);

				// Once "dealenddate" has a value, the hint-days row is shown; nothing here hides
				// it again.
				for (int i = 0; i < showlist.size(); i++) {
					showitem = showlist.get(i);
					if ("dealenddate".equals(showitem.getFieldname())) { // 成交结束日期
						String tempName = showitem.getShowtext();
						if (tempName != null && tempName.length() > 0) {
							mRlHintDays.setVisibility(View.VISIBLE);
						}

					}
				}

				break;
			case "list":
			case "list_multistage":
				// -1 is used when the editor returns no default value.
				int defaultValue = data.getIntExtra("defaultvalue", -1);
				showitem.setDefaultvalue(defaultValue);
				showitem.setContenttext(data.getStringExtra("value"));
				showitem.setShowtext(data.getStringExtra("text"));
				break;
			case "userlist":
				int selectuserid = data.getIntExtra("value", -1);
				showitem.setDefaultvalue(selectuserid);
				// -1 means no user was chosen, and it is stored as empty content rather than "-1".
				showitem.setContenttext(selectuserid==-1?"":selectuserid+"");
				showitem.setShowtext(data.getStringExtra("text"));
				break;
			case "text":
			case "text_chang":
			case "textarea":
			case "textarea_edit":
			case "int":
				showitem.setContenttext(data.getStringExtra("BackReslut"));
				showitem.setShowtext(data.getStringExtra("BackReslut"));
				break;
			case "customersselect_single": // 客户
				break;
			case "checkbox":// 多选
				showitem.setShowtext(data.getStringExtra("text"));
				showitem.setContenttext(data.getStringExtra("value"));
				break;
			}

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * 更新产品金额和成本价
	 */
	private void updateAmount() {
		// 计算总金额和成本
		float totalPrice = 0;
		float totalCost = 0;
		for (NewDealShowItem i : showlist) {
			if (i.getLevel() == 2) {
				// Each product adds unitprice × dealcount to the price total and unitcost ×
				// dealcount to the cost total; price 5 at count 3 with cost 2 adds 15 and 6.
				totalPrice += i.getUnitprice() * i.getDealcount();
				totalCost += i.getUnitcost() * i.getDealcount();
			}
		}

		for (int i = 0; i < showlist.size(); i++) {
			if ("dealamount".equals(showlist.get(i).getFieldname())) {
				showitem = showlist.get(i);
				// Float concatenation gives text such as "15.0"; the first "dealamount" row gets
				// it as both display and submitted value.
				showitem.setShowtext(totalPrice + "");
				showitem.setContenttext(totalPrice + "");
				break;
			}
		}

		for (int i = 0; i < showlist.size(); i++) {
			// The cost total is written the same way into the first "cost" row.
			if ("cost".equals(showlist.get(i).getFieldname())) {
				showitem = showlist.get(i);
				showitem.setShowtext(totalCost + "");
				showitem.setContenttext(totalCost + "");
				break;
			}
		}
	}

	private void checkAndSave() {
		// Before the field list has loaded there is nothing to save.
		if (showlist == null)
			return;
		loading.Show();
		StringBuffer sb = new StringBuffer();
		// count numbers the messages, so three problems are reported as 1、, 2、 and 3、 in one
		// toast.
		int count = 0;
		if (mTvDealCus.getText().toString().length() == 0) {
			count++;
			sb.append(count + "、请选择成交客户\n");
		}
		// A contact is required only when custype is 1, the same case that makes the contact row
		// visible.
		if (custype == 1 && mTvContact.getText().toString().length() == 0) {
			count++;
			sb.append(count + "、请选择联系人\n");
		}

		String starttime = "";
		String endtime = "";
		for (NewDealShowItem i : showlist) {
			// Only rows with ismust 1 need a display text; product rows carry -1 and are never
			// flagged.
			if (i.getIsmust() == 1
					&& (i.getShowtext() == null || i.getShowtext().length() == 0)) {
				count++;
				sb.append(count + "、" + i.getFieldtext() + " " + "必须填写" + "\n");
			}
			if ("dealstartdate".equals(i.getFieldname())) {
				starttime = i.getShowtext();
			}
			if ("dealenddate".equals(i.getFieldname())) {
				endtime = i.getShowtext();
			}
		}
		// Dates are compared as numbers built by completionTime, so the check runs only when both
		// start and end dates have text.
		if (starttime != null && endtime != null && starttime.length() > 0
				&& endtime.length() > 0) {
			Long begin = Long.valueOf(completionTime(starttime));
			Long end = Long.valueOf(completionTime(endtime));
			if (begin > end) {
				count++;
				sb.append(count + "、结束时间不能早于开始时间，请重新选择！\n");
			}
		}
		// Any collected message blocks the save; the dialog is hidden again and the text is shown
		// without its trailing newline.
		if (sb.toString().length() > 0) {
			loading.Hide();
			MessageBox.longToast(Utils.ClearLastStr(sb.toString(), "\n"));
		} else {
			List<NameValuePair> list = new ArrayList<>();
			// 检测合格的情况下，执行结果保存
			String DealProductIDList = "";
			String DealProductNameList = "";
			String StockCountList = "";
			String DealProductCostList = "";
			String ProductUnitPriceList = "";
			String DealPriceList = "";
			String DealCountList = "";
			String ProductRemarkList = "";
			String UnitList = "";

			list.add(new BasicNameValuePair("cusid", cusid + ""));
			list.add(new BasicNameValuePair("cusname", cusname));
			list.add(new BasicNameValuePair("custype", custype + ""));
			list.add(new BasicNameValuePair("linkmanid", linkmanid + ""));
			// The reminder switch is sent as "1" or "0", and the typed number of days is sent as
			// entered.
			list.add(new BasicNameValuePair("IsTipsMy", mSbIsHint.isChecked()?"1":"0"));
			list.add(new BasicNameValuePair("AdvanceDay", mEtHintDays.getText()
					.toString()));
			list.add(new BasicNameValuePair("CusStateID", cusstatevalue + ""));

			for (NewDealShowItem t : showlist) {
				// Field rows send contenttext, which holds the coded value such as a list id or
				// "1"/"0", and fall back to showtext when it is empty.
				if (t.getLevel() == 1) {
					String value = "";
					if (t.getContenttext() != null
							&& t.getContenttext().length() != 0) {
						value = t.getContenttext();
					} else {
						value = t.getShowtext();
					}
					list.add(new BasicNameValuePair(t.getFieldname(), value));
				} else if (t.getLevel() == 2) {
					// Each product adds one entry to every pipe-joined list in the same order, so
					// position i in each list refers to the same product.
					DealProductIDList += t.getProductid() + "|";
					DealProductNameList += t.getProductname() + "|";
					StockCountList += t.getStock() + "|";
					DealProductCostList += t.getUnitcost() + "|";
					ProductUnitPriceList += t.getUnitprice() + "|";
					DealPriceList += t.getDealprice() + "|";
					DealCountList += t.getDealcount() + "|";
					// A null remark still adds an empty slot, which keeps this list the same
					// length as the others.
					if (t.getRemark() == null) {
						ProductRemarkList = ProductRemarkList + "|";
					} else {
						ProductRemarkList = ProductRemarkList + t.getRemark()
								+ "|";
					}
					UnitList += t.getUnit() + "|";
				}
			}

			// Each list ends with a "|" from the loop above, and ClearLastStr removes that
			// trailing separator before sending.
			DealProductIDList = Utils.ClearLastStr(DealProductIDList, "|");
			DealProductNameList = Utils.ClearLastStr(DealProductNameList, "|");
			StockCountList = Utils.ClearLastStr(StockCountList, "|");
			DealProductCostList = Utils.ClearLastStr(DealProductCostList, "|");
			ProductUnitPriceList = Utils
					.ClearLastStr(ProductUnitPriceList, "|");
			DealPriceList = Utils.ClearLastStr(DealPriceList, "|");
			DealCountList = Utils.ClearLastStr(DealCountList, "|");
			ProductRemarkList = Utils.ClearLastStr(ProductRemarkList, "|");
			UnitList = Utils.ClearLastStr(UnitList, "|");

			list.add(new BasicNameValuePair("DealProductIDList",
					DealProductIDList));
			list.add(new BasicNameValuePair("DealProductNameList",
					DealProductNameList));
			list.add(new BasicNameValuePair("StockCountList", StockCountList));
			list.add(new BasicNameValuePair("DealProductCostList",
					DealProductCostList));
			list.add(new BasicNameValuePair("ProductUnitPriceList",
					ProductUnitPriceList));
			list.add(new BasicNameValuePair("DealPriceList", DealPriceList));
			list.add(new BasicNameValuePair("DealCountList", DealCountList));
			list.add(new BasicNameValuePair("ProductRemarkList",
					ProductRemarkList));
			list.add(new BasicNameValuePair("UnitList", UnitList));

			// The commit runs off the main thread; a non-null reply is handed to handler case 3,
			// which checks whether it is a deal id.
			new Thread() {
				public void run() {
					String returnStr = ServerURL.Deal.commit(
							NewDealActivity.this, list, handler);
					if (returnStr != null) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = returnStr;
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}

	/**
	 * 将 年-月-日 补全为两位月份和日期并拼接成数字串
	 */
	private String completionTime(String time) {
		// Expects "year-month-day" with at least three parts and zero-pads a one-digit month and
		// day, so "Y-3-5" becomes "Y0305" and values compare in date order as numbers.
		String[] tempTimeArray = time.split("-");
		String returnTime = tempTimeArray[0];
		returnTime = returnTime
				+ (tempTimeArray[1].length() == 1 ? "0" + tempTimeArray[1]
						: tempTimeArray[1]);
		returnTime = returnTime
				+ (tempTimeArray[2].length() == 1 ? "0" + tempTimeArray[2]
						: tempTimeArray[2]);
		return returnTime;
	}
}
