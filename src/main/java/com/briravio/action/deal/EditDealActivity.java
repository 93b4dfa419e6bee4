/*
 * Edits one product line of a deal. Cost, unit price, count, total and remark arrive joined by
 * commas in the "contentArray" extra and are returned in the same form. The title, unit text and
 * the flags that show or hide the cost and price rows also come from intent extras. Two text
 * watchers keep the total equal to price × count while the user types. Saving packs the five
 * fields into the "item" extra with the "position" extra and finishes with result code 4; the left
 * button finishes without setting a result.
 */
package com.briravio.action.deal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.BaseActivity;
import com.briravio.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 编辑成交产品信息
 * 
 */
public class EditDealActivity extends BaseActivity implements View.OnClickListener {
	/** 名称 */
	private final String mPageName = "EditDealActivity";

	public static List<String> contentList;
	
	private RelativeLayout mRlUnitCost;//成本

	private RelativeLayout mRlUnitPrice;//单价

	private EditText mEtUnitCost;//成本

	private EditText mEtUnitPrice;//单价

	private EditText mEtDealCount;//订单数量

	private EditText mEtDealPrice;//成交价格

	private EditText mEtRemark;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_edit);
		iniView();
	}

	@Override
	public void iniView() {

		findViewById(R.id.btn_left).setOnClickListener(this);

		Button btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getIntent().getStringExtra("title"));
		
		TextView unittext = (TextView) findViewById(R.id.tv_pro_unit);
		unittext.setText(getIntent().getStringExtra("unittext"));

		mRlUnitCost = (RelativeLayout) findViewById(R.id.rl_unit_cost);
		mRlUnitPrice = (RelativeLayout) findViewById(R.id.rl_unit_price);

		mEtUnitCost = (EditText) findViewById(R.id.et_unit_cost);
		mEtUnitPrice = (EditText) findViewById(R.id.et_unit_price);
		mEtDealCount = (EditText) findViewById(R.id.et_deal_count);
		mEtDealPrice = (EditText) findViewById(R.id.et_deal_price);
		mEtRemark = (EditText) findViewById(R.id.et_remark);

		// A flag other than 1, including a missing extra (default 0), hides that input row.
		if(getIntent().getIntExtra("isShowUnitCost", 0) != 1) mRlUnitCost.setVisibility(View.GONE);
		if(getIntent().getIntExtra("isShowUnitPrice", 0) != 1) mRlUnitPrice.setVisibility(View.GONE);
		
		// The extra must hold at least five comma-separated fields: cost, price, count, total,
		// remark. split stops at five fields, so commas inside the remark stay in it. The save
		// path writes " " for an empty remark.
		String content = getIntent().getStringExtra("contentArray");
		String[] contentArray = content.split(",", 5);
		mEtUnitCost.setText(contentArray[0]);
        mEtUnitCost.setSelection(contentArray[0].length());//防止光标偏移


		mEtUnitPrice.setText(contentArray[1]);
		mEtDealCount.setText(contentArray[2]);
		mEtDealPrice.setText(contentArray[3]);
		mEtRemark.setText(contentArray[4].equals(" ") ?"" : contentArray[4]);

		// The watchers are added after the fields are filled, so loading the saved values does not
		// recompute and overwrite the saved total.
		mEtUnitPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// An empty count is set to "0", which fires the count watcher first. For example,
				// typing price 5 with no count sets count "0" and total "0.0", and then this
				// watcher computes the same total again.
				if(mEtDealCount.getText().length() == 0){
					mEtDealCount.setText("0");
				}
				// Clearing the price entirely skips the recompute, so the last total stays shown.
				if (s.length() > 0) {
					showDealPrice();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		mEtDealCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Mirrors the price watcher: an empty price is set to "0" so the product can be
				// parsed.
				if(mEtUnitPrice.getText().length()==0){
					mEtUnitPrice.setText("0");
				}
				if (s.length() > 0) {
					showDealPrice();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Shows price × count as the deal total. Partial input such as "." or "-" is not a number yet
	 * and leaves the total as it is.
	 */
	private void showDealPrice() {
		try {
			// Price "2.5" and count "4" give 10.0, which is shown as "10.0".
			mEtDealPrice.setText(Float
					.parseFloat(mEtUnitPrice.getText().toString())
					* Float.parseFloat(mEtDealCount.getText()
							.toString())
					+ "");
		} catch (NumberFormatException e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// No result intent is set before finishing, so the caller receives no "item" extra.
			mEtRemark.setText("");
			finish();
			break;
		case R.id.btn_right:// 保存
			
			Intent intent = new Intent();
			String temp="";//用于存放一条产品的全部信息
			String unitcost = "";
			String unitprice = "";
			String dealcount= "";
			String dealprice= "";
			String remark = "";
			// Each empty numeric field is saved as "0", so the first four of the five fields are
			// never empty.
			if(mEtUnitCost.getText().length() == 0){
				unitcost = "0";
			}else{
				unitcost = mEtUnitCost.getText().toString();
			}
			
			if(mEtUnitPrice.getText().length() == 0){
				unitprice = "0";
			}else{
				unitprice = mEtUnitPrice.getText().toString();
			}
			
			if(mEtDealCount.getText().length() == 0){
				dealcount = "0";
			}else{
				dealcount = mEtDealCount.getText().toString();
			}
			
			if(mEtDealPrice.getText().length() == 0){
				dealprice = "0";
			}else{
				dealprice = mEtDealPrice.getText().toString();
			}
			
			// An empty remark is saved as a single space; on reload it is turned back into "", and
			// the detail adapter hides it.
			if(mEtRemark.getText().toString().length() == 0){
				remark = " ";
			}else{
				remark = mEtRemark.getText().toString();
			}
			// Only "|" is stripped from the remark. Commas stay and survive a reload because the
			// reader splits into at most five fields: "1,2,3,6,red, big" reads back the remark
			// "red, big".
			temp = unitcost+","+unitprice+","+dealcount+","+dealprice+","+remark.replace("|", "");
			intent.putExtra("item", temp);
			intent.putExtra("position", getIntent().getIntExtra("position", 0));
			// position is echoed from the starting intent, defaulting to 0 when that extra is
			// absent.
			setResult(4, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
