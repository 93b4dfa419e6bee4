/*
 * Lets the user edit a server-stored list of custom categories for one table and field, which
 * default to customers and classid, and then either save the whole list or restore the server
 * defaults. Each network call runs on its own thread and reports back through the handler. The
 * codes are 1 (list loaded), 2 (save result), 3 (no permission), 4 (reset result), and common
 * error codes at or below -10000. The loaded item list is shared by reference with
 * EditCustomClassAdapter, so row deletions there and edits returned from NewCustomClassActivity
 * all change one list, which saveCustomClass turns into comma-joined parameters. A successful save
 * or reset closes the screen with result code 901.
 */
package com.briravio.action.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.CheckUtils;
import com.briravio.common.utils.Utils;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.view.MessageDialog;
import com.briravio.view.MessageOkDialog;
import com.briravio.view.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditCustomClassActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout mRlEditable;
	private SwitchButton mSbEditable;
	private Button mBtnReset;
	private Button mBtnSave;
	private ListView mLvContent;

	/**
	 * Parsed on the loader thread and read on the UI thread in handler case 1, where its item list
	 * becomes itemlist.
	 */
	private CustomClassModel model;

	/**
	 * Index of the row opened for editing, or -1 when adding; onActivityResult uses it to choose
	 * between replacing and appending.
	 */
	private int selection = -1;
	private MessageDialog resetDialog;
	private List<CustomClassInfo> itemlist;
	private EditCustomClassAdapter mAdapter;
	private CustomClassComparator mCompartor;
	private CommonLoading loading;
	private String tablename;
	private String fieldname;
	private MessageOkDialog noPowerDialog;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading.Hide();
			// codes at or below -10000 are common server/network errors
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						EditCustomClassActivity.this);
				loading.Hide();
				PublicViewManage.showReloading(EditCustomClassActivity.this,
						EditCustomClassActivity.this);
				return;
			}
			switch (msg.what) {
			case 1:
				// An allownextedit of 1 turns the switch on; any other value leaves it off.
				mSbEditable.setChecked(model.getAllownextedit() == 1);
				itemlist = model.getItemlist();
				mAdapter = new EditCustomClassAdapter(
						EditCustomClassActivity.this, itemlist, tablename);
				mLvContent.setAdapter(mAdapter);
				break;
			case 2:
				// The server answers the literal "success" on success; any other text is shown as
				// the error message.
				boolean isSucess = "success".equals(msg.obj.toString());
				MessageBox.shortToast(isSucess ? "保存成功！"
						: msg.obj.toString());
				if (isSucess) {
					// Result code 901 with the original intent tells the caller that the list
					// changed.
					setResult(901, getIntent());
					finish();
				}

				break;
			case 3:
				// Without permission the screen cannot be used, so confirming this dialog also
				// closes the activity.
				noPowerDialog = new MessageOkDialog(
						EditCustomClassActivity.this, "提示", "您没有此操作权限！", "",
						new MessageDialogListener() {

							@Override
							public void onClick(View v) {
								noPowerDialog.dismiss();
								finish();
							}
						});
				noPowerDialog.show();
				break;
			case 4:
				String resetString = msg.obj.toString();
				if ("success".equals(resetString)) {
					setResult(901, getIntent());
					finish();
				}else {
					MessageBox.shortToast(resetString);
				}
				break;
			default:
				break;
			}
			// Both indicators are cleared because save and reset use the CommonLoading dialog,
			// while the first load uses the shared loading view.
			loading.Hide();
			PublicViewManage.hideLoading();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_custom_class_activity);
		iniView();
	}

	@Override
	public void iniView() {
		loading = new CommonLoading(this);
		tablename = getIntent().getStringExtra("tablename");
		fieldname = getIntent().getStringExtra("fieldname");
		// Missing extras fall back to the customers table and its classid field.
		tablename = tablename == null ? "customers" : tablename;
		fieldname = fieldname == null ? "classid" : fieldname;
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_new).setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		title = title == null ? "编辑" : title + "-编辑";
		((TextView) findViewById(R.id.tv_title)).setText(title);
		mRlEditable = (RelativeLayout) findViewById(R.id.rl_editable);
		mSbEditable = (SwitchButton) findViewById(R.id.sb_editable);
		// Only role id 1 sees the allow-next-edit row, but save still sends the switch state,
		// which was set from the loaded model.
		if(UserManage.getUserLoginInfo().getRoleid() == 1){
			mRlEditable.setVisibility(View.VISIBLE);
		}
		mBtnReset = (Button) findViewById(R.id.btn_reset);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mLvContent = (ListView) findViewById(R.id.lv_content);
		if("customers".equals(tablename)){
			((TextView) findViewById(R.id.tv_style)).setVisibility(View.VISIBLE);
		}
		
		mBtnReset.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mLvContent.setOnItemClickListener(new ItemListener());
		mCompartor = new CustomClassComparator();
		loadDate();
	}

	/**
	 * Fetches the list off the UI thread and can run again from the reload view. A "nopower"
	 * answer sends code 3, a model without an item list sends nothing, and a null result sends no
	 * message from this thread.
	 */
	private void loadDate() {
		PublicViewManage.showLoadingView(this);
		new Thread() {
			@Override
			public void run() {

				String url = ServerURL.Common.getCustomClassList(tablename,
						fieldname);
				String result = HttpManage.Get(EditCustomClassActivity.this,
						url, handler);
				if (result != null) {
					if("nopower".equals(result)){
						handler.sendEmptyMessage(3);
					}else {
						try {
							model = new Gson().fromJson(result,
									CustomClassModel.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							// -10008 is at or below -10000, so the handler treats it as a common
							// error and shows the reload view.
							handler.sendEmptyMessage(-10008);
							return;
						}
						if (model != null && model.getItemlist() != null) {
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// iv_reloading belongs to the reload view that PublicViewManage.showReloading was given
		// this activity for.
		case R.id.iv_reloading:
			loadDate();
			break;
		case R.id.btn_new:
			// Setting -1 marks the coming result as a new item rather than an edit.
			selection = -1;
			startActivityForResult(
					new Intent(this, NewCustomClassActivity.class).putExtra(
							"tablename", tablename), 1);
			break;
		case R.id.btn_reset:
			resetCustomClass();
			break;
		case R.id.btn_save:
			saveCustomClass();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when NewCustomClassActivity is left without saving, so the list stays
		// unchanged.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 1:
			CustomClassInfo info = (CustomClassInfo) data
					.getSerializableExtra("item");
			if (selection == -1) {
				// A new item gets a value one above the current maximum: with values 1, 3 and 2 it
				// gets 4, and with an empty list it gets 1.
				int maxValue = 0;
				if (itemlist == null) {
					return;
				}
				for (CustomClassInfo i : itemlist) {
					int value = i.getValue();
					if (value > maxValue) {
						maxValue = value;
					}
				}
				info.setValue(++maxValue);
				itemlist.add(info);
			} else {
				// selection was taken from the clicked row in the current list order, so it points
				// at the item that was edited.
				itemlist.set(selection, info);
			}
			// The adapter holds this same list, so after sorting, one notify redraws the rows in
			// comparator order.
			Collections.sort(itemlist, mCompartor);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 恢复默认
	 * 
	 */
	private void resetCustomClass() {
		resetDialog = new MessageDialog(this, "恢复默认",
				"恢复默认之后将清除自定义内容恢复到系统默认状态，确认吗？", false, "", "取消", "确认",
				new MessageDialogListener() {

					@Override
					public void onClick(View v) {
						resetDialog.dismiss();
						// Only the right (confirm) button starts the reset; any other button just
						// closes the dialog.
						switch (v.getId()) {
						case R.id.btn_right:
							loading.Show("正常恢复...");
							new Thread() {
								@Override
								public void run() {

									String url = ServerURL.Common
											.resetCustomClassList(tablename,
													fieldname);
									String result = HttpManage.Get(
											EditCustomClassActivity.this, url,
											handler);
									if (result != null) {
										Message msg = new Message();
										msg.what = 4;
										msg.obj = result;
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
		resetDialog.show();
	}

	/**
	 * 保存自定义分类
	 * 
	 */
	private void saveCustomClass() {
		// Each field becomes one string with one entry per item in list order, so the server can
		// pair the entries by position.
		String value = "";
		String text = "";
		String sort = "";
		String color = "";
		String bold = "";
		String colorString = "";
		int ss = -1;

		// An empty or unloaded list is rejected with a toast, and nothing is sent.
		if (itemlist != null && itemlist.size() != 0) {
			for (CustomClassInfo i : itemlist) {
				ss++;
				value += i.getValue() + ",";
				text += i.getText() + ",";
				sort += i.getSort() + ",";
				// An empty color still adds a separator, which keeps the color entries in line
				// with the other fields.
				if (i.getColor().length() == 0) {
					color += ",";
				} else if (CheckUtils.isNumeric(i.getColor())) {
					// A numeric color is read as an ARGB int: -16777216 gives hex ff000000, and
					// dropping the two alpha digits leaves #000000.
					colorString = Integer.toHexString(Integer.valueOf(i
							.getColor()));
					colorString = colorString.substring(2);
					color += "#" + colorString + ",";
				} else {
					// Other colors lose their first three characters before "#" is added, so
					// "#FF123456" becomes "#123456".
					colorString = i.getColor();
					colorString = colorString.substring(3);
					color += "#" + colorString + ",";
				}

				bold += i.getBold() + ",";
			}
			value = Utils.ClearLastStr(value, ",");
			text = Utils.ClearLastStr(text, ",");
			sort = Utils.ClearLastStr(sort, ",");
			color = Utils.ClearLastStr(color, ",");
			bold = Utils.ClearLastStr(bold, ",");
			String allownextedit = "";
			// The switch state is sent as "1" or "0".
			if (mSbEditable.isChecked()) {
				allownextedit = "1";
			} else {
				allownextedit = "0";
			}
			List<NameValuePair> parmars = new ArrayList<NameValuePair>();
			parmars.add(new BasicNameValuePair("value", value));
			parmars.add(new BasicNameValuePair("text", text));
			parmars.add(new BasicNameValuePair("sort", sort));
			parmars.add(new BasicNameValuePair("color", color));
			parmars.add(new BasicNameValuePair("bold", bold));
			parmars.add(new BasicNameValuePair("allownextedit", allownextedit));
			loading.Show("正在保存...");
			new Thread() {
				@Override
				public void run() {

					String url = ServerURL.Common.saveCustomClassList(
							tablename, fieldname);
					String result = HttpManage.Post(
							EditCustomClassActivity.this, url, parmars,
							handler);
					// The POST answer is handed to the handler as code 2, where "success" closes
					// the screen.
					if (result != null) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
			}.start();
		} else {
			MessageBox.shortToast("自定义分类不能为空！");
			return;
		}

	}

	/**
	 * Opens the clicked row in NewCustomClassActivity with its item and the table name, and
	 * remembers the index so the returned item replaces it.
	 */
	class ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selection = position;
			Bundle bundle = new Bundle();
			bundle.putSerializable("item", itemlist.get(position));
			Intent intent = new Intent(EditCustomClassActivity.this,
					NewCustomClassActivity.class);
			intent.putExtra("tablename", tablename);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}

	}

}
