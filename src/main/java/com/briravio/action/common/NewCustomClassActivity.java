/*
 * Edits one custom category, or creates one when no "item" extra is given, and returns it as the
 * "item" extra with result code 1. The color and bold controls are shown only for the customers
 * table. The color comes back from SelectColorActivity as a color value plus a display name. The
 * title bar's right button checks the name and sort number before it builds the result.
 */
package com.briravio.action.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.common.MessageBox;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.SwitchButton;

public class NewCustomClassActivity extends BaseActivity implements View.OnClickListener{
	private EditText mEtName;
	private EditText mEtSortNum;
	private Button mBtnColor;
	private TextView mTvColor;
	private SwitchButton mSbBold;
	/**
	 * Hold the picked color and its display name until save; they are null until a color is picked
	 * or an item is loaded.
	 */
	private String color;
	private String colorname;
	/**
	 * The item being edited; when present, save updates this object instead of creating a new one.
	 */
	private CustomClassInfo info;
	private String tablename;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_custom_class_activity);
		iniView();
	}

	@Override
	public void iniView() {
		PublicViewManage.regTitleBar(this, "新建分类", "", this);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtSortNum = (EditText) findViewById(R.id.et_sort_num);
		if("customers".equals(getIntent().getStringExtra("tablename"))){
			findViewById(R.id.rl_color).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_bold).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
		}
		
		mBtnColor = (Button) findViewById(R.id.btn_color);
		mBtnColor.setOnClickListener(this);
		mTvColor = (TextView) findViewById(R.id.tv_color);
		mSbBold = (SwitchButton) findViewById(R.id.sb_bold);
		
		info = (CustomClassInfo) getIntent().getSerializableExtra("item");
		if (info != null) {
			color = info.getColor();
			colorname = info.getColorname();
			mEtName.setText(info.getText());
			// Puts the cursor after the existing name.
			mEtName.setSelection(mEtName.getText().toString().length());
			mEtSortNum.setText(info.getSort() + "");
			mTvColor.setText(Html.fromHtml("<font color="
					+ info.getColor() + ">" + info.getColorname() + "</font>"));
			if (info.getBold() == 0) {
				mSbBold.setChecked(false);
			} else {
				mSbBold.setChecked(true);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data == null){
			return;
		}
		switch (requestCode) {
		case 1:
			color = data.getStringExtra("color");
			colorname = data.getStringExtra("colorname");
			// Picking the entry named 清空 clears both the color and its name.
			if ("清空".equals(colorname)) {
				colorname = "";
				color = "";
			}
			mTvColor.setText(Html.fromHtml("<font color=" + color + ">"
					+ colorname + "</font>"));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			if (mEtName.getText().toString().length() == 0) {
				MessageBox.shortToast("请输入 分类名称！");
				return;
			}
			if (mEtSortNum.getText().toString().length() == 0) {
				MessageBox.shortToast("请输入 排序号！");
				return;
			}
			int sort;
			try {
				sort = Integer.parseInt(mEtSortNum.getText().toString());
			} catch (NumberFormatException e) {
				MessageBox.shortToast("请输入 排序号！");
				return;
			}

			Bundle bundle = new Bundle();
			if (info == null) {
				// A new item gets no value here; EditCustomClassActivity gives it one above the
				// current maximum.
				info = new CustomClassInfo();
			}
			info.setText(mEtName.getText().toString());
			// Null colors become empty strings, which EditCustomClassActivity sends as an empty
			// color entry when it saves.
			color = color == null ? "" : color;
			colorname = colorname == null ? "" : colorname;
			info.setColor(color);
			info.setColorname(colorname);
			info.setBold(mSbBold.isChecked() ? 1 : 0);
			// The sort text was parsed as an int above; empty or unparsable text is rejected there.
			info.setSort(sort);
			bundle.putSerializable("item", info);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// EditCustomClassActivity reads only the "item" extra and does not check this result
			// code.
			setResult(1, intent);
			finish();
			break;
		case R.id.btn_color:
			// Request code 1 matches the case handled in onActivityResult.
			startActivityForResult(new Intent(NewCustomClassActivity.this,
					SelectColorActivity.class), 1);
			break;

		default:
			break;
		}
	}
	
}
