/*
 * An Android screen for editing one customer field, where the launch intent's "datatype" extra
 * picks the input: a single EditText, a sex radio group, a single-choice list or a multi-select
 * checkbox list. List and checkbox options are fetched on background threads and passed to the
 * main-thread handler as message 1 or 2, and the duplicate-check reply arrives as message 3. The
 * static saveFlag, set in iniView or after checkbox loading, decides how onClick builds the result
 * intent. The setResult code (1 text, 2 list or sex, 3 checkbox) tells the caller which extras to
 * read.
 */
package com.briravio.activity.customers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.action.common.CommonMultiSelectInfo;
import com.briravio.action.common.EditCustomClassActivity;
import com.briravio.adapter.CheckBoxAdapter;
import com.briravio.adapter.ConfigFilesAdapter;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.PrintDebugMsg;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.CheckUtils;
import com.briravio.entity.ConfigFieldInfo;
import com.briravio.entity.ConfigFieldModel;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.UserManage;
import com.briravio.view.MessageOkDialog;
import com.briravio.view.appmsg.AppMsg;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InputCusInfo extends Activity implements View.OnClickListener {

	private CommonLoading loading;
	private Intent serviceIntent;
	private Intent intent;

	private ConfigFieldModel model;
	private ArrayList<ConfigFieldInfo> itemlist;

	private ConfigFilesAdapter mAdaper;

	private RadioButton mRbtnMr;
	private RadioButton mRbtnMs;
	private TextView mTvTitle;
	private EditText mEtContent;
	private Button mBtnOk;
	private Button mBtnLeft;
	private Button mBtnRight;
	private Button mBtnEdit;
	private RadioGroup mRgSex;
	private ListView mLvContent;
	private ConfigFieldInfo listInfo;// 列表内容实体类

	/**
	 * Position of the selected list item, handed to ConfigFilesAdapter and returned to the caller;
	 * -1 when the intent carries none.
	 */
	private int defaultvalue = -1;
	private String tableName;
	private String fieldName;

	/**
	 * Static, so it outlives the activity instance. 1 means text input, 2 means sex, 3 means
	 * checkbox, and 0 matches no case in onClick, so pressing OK then does nothing.
	 */
	private static int saveFlag = 0;

	private String datatype;
	private TextView mTvHint;

	private ArrayList<CommonMultiSelectInfo> checkBoxList;
	private CommonMultiSelectInfo checkBoxListInfo;

	/**
	 * Comma-terminated ids or values of the checked boxes, e.g. "3,7,"; showText holds the
	 * matching display texts in the same form.
	 */
	public static String contentText;
	public static String showText;
	private CheckBoxAdapter mCheckBoxAdapter;

	private MessageOkDialog dialog;

	/**
	 * Created with the no-argument constructor, so it is bound to the thread that builds the
	 * activity; every message ends in loading.Hide(), so the spinner also closes on error codes
	 * and on message 0.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes at or below -10000 are errors (e.g. -10008 from a JSON parse failure) and go
			// to the shared error reporter instead of the switch.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, InputCusInfo.this);
			} else {

				switch (msg.what) {
				case 1:

					// model was assigned by loadData on its worker thread before message 1 was
					// sent, so it is set here.
					if (model.getShoweditbutton() == 1) {
						mBtnEdit.setVisibility(View.VISIBLE);
					}

					itemlist = (ArrayList<ConfigFieldInfo>) msg.obj;
					if (itemlist != null) {
						mLvContent.setAdapter(mAdaper = new ConfigFilesAdapter(
								itemlist, InputCusInfo.this, defaultvalue));
						mLvContent.setOnItemClickListener(new ItemListener());
					} else {
						// A null item list leaves the ListView without an adapter.
						break;
					}

					break;
				case 2:

					checkBoxList = (ArrayList<CommonMultiSelectInfo>) msg.obj;
					// Items are pre-checked when their text is a whole comma-separated entry in
					// `showText`.
					if (InputCusInfo.showText.length() != 0) {
						// Wrapping both sides in commas makes only whole entries match: showText
						// "A,B," becomes ",A,B," and contains ",A," but not ",AB,".
						CommonMultiSelectInfo tempInfo = null;
						for (int i = 0; i < checkBoxList.size(); i++) {
							tempInfo = checkBoxList.get(i);
							tempInfo.setChecked(false);
							if (("," + InputCusInfo.showText).indexOf("," + tempInfo
									.getText() + ",") != -1) {
								tempInfo.setChecked(true);
							}
						}
					} else {
						// Here the match is a plain substring search with no delimiters.
						for (int i = 0; i < checkBoxList.size(); i++) {
							CommonMultiSelectInfo tempInfo = checkBoxList.get(i);
							if (InputCusInfo.showText.indexOf(tempInfo
									.getText()) != -1) {
								tempInfo.setChecked(true);
								checkBoxList.set(i, tempInfo);
							}
						}

					}

					mCheckBoxAdapter = new CheckBoxAdapter(InputCusInfo.this,
							checkBoxList);
					mLvContent.setAdapter(mCheckBoxAdapter);
					mLvContent.setOnItemClickListener(new MultipleItemListener());

					break;
				case 3:

					// The result intent was already set in onClick before the check started, so
					// finishing on "success" returns it; any other reply is shown as an alert and
					// the screen stays open.
					if (msg.obj.toString().equals("success")) {
						InputCusInfo.this.finish();
					} else {
						AppMsg appMsg = AppMsg.makeText(InputCusInfo.this,
								msg.obj.toString(), AppMsg.STYLE_ALERT);
						appMsg.setPriority(Integer.MAX_VALUE);
						appMsg.show();
					}

					break;

				default:
					break;
				}

			}
			loading.Hide();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_cus_info);
		// serviceIntent keeps the launch intent because intent is later replaced by result intents
		// in ItemListener and onClick.
		serviceIntent = intent = getIntent();

		datatype = intent.getStringExtra("datatype");
		// A comma is appended so entries can be added and removed as "x,"; a missing extra
		// concatenates to "null,".
		contentText = intent.getStringExtra("contenttext") + ",";
		showText = intent.getStringExtra("showtext") + ",";

		tableName = intent.getStringExtra("tablename");
		fieldName = intent.getStringExtra("fieldname");
		defaultvalue = intent.getIntExtra("defaultvalue", -1);
		iniView();
	}

	private void iniView() {
		loading = new CommonLoading(this, getString(R.string.loading));

		mBtnLeft = (Button) findViewById(R.id.btn_left);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mBtnEdit = (Button) findViewById(R.id.btn_edit);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(intent.getStringExtra("fieldtext"));
		mRgSex = (RadioGroup) findViewById(R.id.rg_sex);
		mRbtnMr = (RadioButton) findViewById(R.id.rbtn_mr);
		mRbtnMs = (RadioButton) findViewById(R.id.rbtn_ms);
		// A missing sex extra defaults to "1" (Mr); values other than "1" and "2" leave both
		// buttons unchecked.
		String sex = getIntent().getStringExtra("sex");
		if (sex == null) {
			sex = "1";
		}
		if (sex.equals("1")) {
			mRbtnMr.setChecked(true);
		} else {
			if (sex.equals("2")) {
				mRbtnMs.setChecked(true);
			}
		}
		mTvHint = (TextView) findViewById(R.id.tv_hint);
		mEtContent = (EditText) findViewById(R.id.et_content);
		String content = getIntent().getStringExtra("currContent");
		if (content == null) {
			content = "";
		}
		// Setting the selection to the text length after setText puts the cursor at the end of the
		// prefilled content.
		mEtContent.selectAll();
		mEtContent.setText(content);
		mEtContent.setSelection(content.length());
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mLvContent = (ListView) findViewById(R.id.lv_content);

		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mBtnEdit.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		// 根据datatype来判断数据类型
		switch (datatype) {
		case "text":
		case "textarea":
		case "textarea_edit":
		case "text_email":
		case "text_url":
			saveFlag = 1;
			// The no-duplicates hint is shown for every text field except linkman_realname,
			// matching the field excluded from the duplicate check in onClick.
			if (!serviceIntent.getStringExtra("fieldname").equals(
					"linkman_realname")) {
				mTvHint.setVisibility(View.VISIBLE);
				mTvHint.setText("  温馨提示："
						+ getIntent().getStringExtra("fieldtext") + "内容不允许重复 *");
			}
			if (datatype.equals("text") || datatype.equals("text_email")
					|| datatype.equals("text_url")) {
				mEtContent.setLines(1);
			}
			mEtContent.setVisibility(View.VISIBLE);

			break;
		case "int":

			// 限制输入数字（可带小数）
			mEtContent.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			saveFlag = 1;
			mEtContent.setLines(1);
			mEtContent.setVisibility(View.VISIBLE);
			break;
		case "text_qq":
		case "text_idnumber":
		case "text_phone":
		case "text_mobilephone":
			saveFlag = 1;
			mEtContent.setLines(1);
			mEtContent.setVisibility(View.VISIBLE);
			break;
		case "sex":
			saveFlag = 2;
			mRgSex.setVisibility(View.VISIBLE);
			break;
		// 列表
		case "list":
		case "userlist":
		case "list_multistage":
			mBtnRight.setVisibility(View.GONE);
			mLvContent.setVisibility(View.VISIBLE);
			loadData();
			break;
		// 多选
		case "checkbox":
			// saveFlag stays 0 until loadMultipleData parses the options and sets it to 3, so OK
			// does nothing before the data arrives.
			saveFlag = 0;
			mBtnRight.setVisibility(View.GONE);

			mBtnEdit.setVisibility(View.VISIBLE);

			mBtnOk.setVisibility(View.VISIBLE);
			mLvContent.setVisibility(View.VISIBLE);
			loadMultipleData();
			break;

		default:
			saveFlag = 1;
			mEtContent.setVisibility(View.VISIBLE);
			break;
		}
	}

	private class ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Returns result code 2 with the item's text, its value as a string, the datatype, the
			// pass-through "standby" extra and the chosen position.
			defaultvalue = position;
			listInfo = (ConfigFieldInfo) itemlist.get(position);
			intent = new Intent();
			intent.putExtra("text", listInfo.getText());
			intent.putExtra("value", listInfo.getValue() + "");
			intent.putExtra("datatype", datatype);
			intent.putExtra("standby", getIntent().getStringExtra("standby"));
			intent.putExtra("defaultvalue", defaultvalue);
			setResult(2, intent);
			InputCusInfo.this.finish();
		}
	}

	private class MultipleItemListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Toggles the tapped box and keeps contentText and showText in step: the id is used
			// when non-zero, otherwise the value. E.g. contentText "3,7," with id 7 unchecked
			// becomes "3,".
			checkBoxListInfo = checkBoxList.get(position);
			if (checkBoxListInfo.isChecked()) {
				checkBoxListInfo.setChecked(false);
				if (checkBoxListInfo.getId() != 0) {
					contentText = contentText.replace(
							checkBoxListInfo.getId() + ",", "");
				} else {
					contentText = contentText.replace(
							checkBoxListInfo.getValue() + ",", "");
				}
				showText = showText.replace(checkBoxListInfo.getText() + ",",
						"");
			} else {
				checkBoxListInfo.setChecked(true);
				if (checkBoxListInfo.getId() != 0) {
					contentText += checkBoxListInfo.getId() + ",";
				} else {
					contentText += checkBoxListInfo.getValue() + ",";
				}

				showText += checkBoxListInfo.getText() + ",";
			}
			// Writes the toggled item back and refreshes the adapter so the checkbox redraws.
			checkBoxList.set(position, checkBoxListInfo);
			mCheckBoxAdapter.notifyDataSetChanged();
		}
	}

	private void loadData() {
		loading.Show();

		new Thread() {
			@Override
			public void run() {

				String tableName2;
				// A null or empty table name falls back to "customers".
				if (tableName == null || tableName.length() == 0) {
					tableName2 = "customers";
				} else {
					tableName2 = tableName;
				}
				String url = ServerURL.GetConfigFiles(tableName2, fieldName,
						UserManage.getUserLoginInfo());
				// The handler is passed to HttpManage.Get; a null reply sends no message from this
				// thread.
				String json = HttpManage.Get(InputCusInfo.this, url, handler);

				if (json != null) {
					try {
						Gson gson = new Gson();
						model = gson.fromJson(json, ConfigFieldModel.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// -10008 is at or below -10000, so the handler takes the error path and
						// still hides the spinner.
						handler.sendEmptyMessage(-10008);
						return;
					}

					Message msg = new Message();
					msg.what = 1;
					msg.obj = model.getItemlist();
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 多选框数据加载
	 */
	private void loadMultipleData() {
		loading.Show();
		new Thread() {
			@Override
			public void run() {
				Type listType = new TypeToken<List<CommonMultiSelectInfo>>() {
				}.getType();

				String url = ServerURL.GetTextMulti(fieldName, null);

				String json = HttpManage.Get(InputCusInfo.this, url, handler);

				Gson gson = new Gson();
				// A null parse result sends message 0, which the handler ignores apart from hiding
				// the spinner, and saveFlag is not set to 3.
				checkBoxList = gson.fromJson(json, listType);
				if (checkBoxList == null) {
					handler.sendEmptyMessage(0);
					return;
				}
				Message msg = new Message();
				// saveFlag becomes 3 only after a successful parse, enabling the checkbox branch
				// in onClick.
				saveFlag = 3;
				msg.what = 2;
				msg.obj = checkBoxList;
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
		case R.id.btn_right:
			intent = new Intent();
			// btn_ok and btn_right share this path; which result is built depends only on
			// saveFlag.
			switch (saveFlag) {
			case 1:
				// ---------验证
				switch (datatype) {
				case "text_email":
					if (!CheckUtils.isEmail(mEtContent.getText().toString())) {
						MessageBox.ShowToast("E-mail 格式不正确");
						return;
					}
					break;
				case "text_qq":
					// Only numeric input of at most five characters is rejected: "1234" fails,
					// "abc" or "123456" passes.
					if (CheckUtils.isNumeric(mEtContent.getText().toString())
							&& mEtContent.getText().toString().length() <= 5) {
						MessageBox.ShowToast("QQ 号码格式不正确");
						return;
					}
					break;
				case "text_mobilephone":
					if (!CheckUtils.isMobilePhone(mEtContent.getText()
							.toString())) {
						MessageBox.ShowToast("手机号格式不正确");
						return;
					}
					break;
				case "text_phone":
					if (!CheckUtils.isCellphone(mEtContent.getText().toString())) {
						MessageBox.ShowToast("电话格式不正确");
						return;
					}
					break;
				case "text_url":
					if (!CheckUtils.isUrl(mEtContent.getText().toString())) {
						MessageBox.ShowToast("网址格式不正确");
						return;
					}
					break;
				case "text":
				case "textarea":
				case "textarea_edit":
					// length() here is the EditText's text length, so empty input is refused for
					// the plain text types.
					if (mEtContent.length() == 0) {
						MessageBox.ShowToast("内容不能为空");
						return;
					}
					break;
				default:
					break;
				}

				// The result is set before any duplicate check, so either finish path returns this
				// text with result code 1.
				intent.putExtra("datatype", "text");
				setResult(1, intent.putExtra("BackReslut", mEtContent
						.getText().toString()));

				// The server check runs only when "isrepeat" is "1" and the field is not
				// linkman_realname; otherwise the screen finishes at once.
				if (serviceIntent.getStringExtra("isrepeat") != null
						&& serviceIntent.getStringExtra("isrepeat").equals("1")
						&& !serviceIntent.getStringExtra("fieldname").equals(
								"linkman_realname")) {
					PrintDebugMsg.println("InputCusInfo重复验证中");
					loading.Show("正在检查是否重复...");
					new Thread() {
						@Override
						public void run() {

							String tablenameid;
							// Fields whose name contains "linkman" use table id "3", all others
							// "39"; the "linkman_" prefix is removed from the name sent, e.g.
							// "linkman_mobile" becomes "mobile".
							if (getIntent().getStringExtra("fieldname")
									.indexOf("linkman") == -1) {
								tablenameid = "39";
							} else {
								tablenameid = "3";
							}
							String fieldTextCN = getIntent().getStringExtra(
									"fieldtext");
							String fieldNameEN = getIntent().getStringExtra(
									"fieldname");

							String fieldvalue = mEtContent.getText().toString();

							String returnStr = HttpManage.Get(
									getApplicationContext(), ServerURL
											.getRepeatVerify(tablenameid,
													fieldTextCN, fieldNameEN
															.replace(
																	"linkman_",
																	""),
													fieldvalue), handler);
							if (returnStr != null) {
								Message msg = new Message();
								msg.what = 3;
								msg.obj = returnStr;
								handler.sendMessage(msg);
							}
						}
					}.start();
				} else {
					InputCusInfo.this.finish();
				}
				break;
			case 2:
				intent.putExtra("datatype", "sex");
				// Returns "1" when Mr is checked and "2" in every other case.
				setResult(2, intent.putExtra("BackReslut", mRbtnMr.isChecked() ? "1"
						: "2"));
				InputCusInfo.this.finish();
				break;
			case 3:
				// 返回多选框数据
				String text = "";
				String value = "";
				for (CommonMultiSelectInfo info : checkBoxList) {
					if (info.isChecked()) {
						text += info.getText() + ",";
						if (info.getId() != 0) {
							value += info.getId() + ",";
						} else {
							value += info.getValue() + ",";
						}
					}
				}

				try {
					// Drops the trailing comma ("A,B," becomes "A,B"); with nothing checked,
					// substring(0, -1) throws, the exception is caught, and empty strings are
					// returned.
					text = text.substring(0, text.length() - 1);
					value = value.substring(0, value.length() - 1);
				} catch (StringIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				intent.putExtra("datatype", "checkbox");
				intent.putExtra("text", text);
				intent.putExtra("value", value);
				setResult(3, intent);
				InputCusInfo.this.finish();
				break;
			}
			break;
		case R.id.btn_left:
			InputCusInfo.this.finish();
			break;
		case R.id.btn_edit:
			// Multi-level lists only get an information dialog; other types open
			// EditCustomClassActivity with the same launch extras under request code 901.
			if (datatype.equals("list_multistage")) {
				dialog = new MessageOkDialog(this, "提示",
						"多级列表编辑功能请前往网页端进行操作，手机端编辑功能将会在下个版本中进行完善！", "确定",
						new MessageDialogListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
			} else {
				startActivityForResult(getIntent().setClass(this,
						EditCustomClassActivity.class), 901);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code, not the request code, is compared with 901; when it matches, the
		// options are reloaded, and a null datatype takes the checkbox path.
		if (resultCode == 901) {
			if (datatype == null || datatype.equals("checkbox")) {
				loadMultipleData();
			} else {
				loadData();
			}
		}
	}
}
