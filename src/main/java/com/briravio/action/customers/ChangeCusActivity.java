/*
 * Lets the user hand a customer, identified by the cusid extra, to another staff member or to the
 * public pool. The staff list comes from the "info" entry of the Contacts preferences. When that
 * entry is empty, the list is fetched from the server and cached there, then parsed on a worker
 * thread and passed to the UI through the shared handler. Tapping a staff row or the
 * public-customer text opens changeCus, whose confirmation dialog posts the transfer on another
 * thread. The handler then shows the result and closes the screen once the user acknowledges it.
 */
package com.briravio.action.customers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.contact.ContactsStaffInfo;
import com.briravio.common.CommonLoading;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.TxtUtils;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.HttpManage;
import com.briravio.view.MessageDialog;
import com.briravio.view.MessageOkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 转交客户
 */
public class ChangeCusActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Button mBtnRight;
	private TextView mTvChangePublicCus, mTvTitle;
	private ListView mLvContent;
	private ArrayList<ContactsStaffInfo> dataList;
	private CommonLoading loading = new CommonLoading(this);
	private SharedPreferences sp;
	private MessageDialog mMessageDialog;
	public static Intent intent;
	public static boolean changeCusReceiver;
	/**
	 * cusid is the customer being transferred and userid its current owner; both come from the
	 * launching intent and default to -1 when the extra is missing.
	 */
	private int cusid;
	private int userid;
	private ContactsStaffInfo info;

	private MessageOkDialog mMessageOkDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_cus_list);
		iniView();
		new ActivityManagers().CheckLogin(this);
	
		loadDate();
	}

	@Override
	public void iniView() {
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvChangePublicCus = (TextView) findViewById(R.id.tv_change_public_cus);
		mLvContent = (ListView) findViewById(R.id.lv_content);

		mTvTitle.setText("转交客户");
		mLvContent.setOnItemClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mTvChangePublicCus.setOnClickListener(this);
		userid = getIntent().getIntExtra("userid", -1);

		cusid = getIntent().getIntExtra("cusid", -1);
	}// end iniView()

	private void loadDate() {
		loading.Show();
		new Thread() {
			@Override
			public void run() {
				sp = getSharedPreferences("Contacts", Activity.MODE_PRIVATE);
				String returnStr;
				// An empty cached string means nothing is stored, so the list is fetched once and
				// written back; later loads, including the refresh button, reuse the cache until a
				// parse failure removes it.
				if (sp.getString("info", "").length() == 0) {
					returnStr = HttpManage.Get(ChangeCusActivity.this,
							ServerURL.getContacts(), handler);

					SharedPreferences.Editor editor = sp.edit();
					editor.putString("info", returnStr);
					// commit writes synchronously, which runs here on the worker thread rather
					// than the UI thread.
					editor.commit();
				} else {
					returnStr = sp.getString("info", "");
				}

				Gson gson = new Gson();
				try {
					// When parsing throws, dataList keeps its previous value and the catch drops
					// the cached entry so the next load fetches from the server again.
					dataList = gson.fromJson(returnStr,
							new TypeToken<List<ContactsStaffInfo>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					sp.edit().remove("info").commit();
					handler.sendEmptyMessage(-10008);
				}

				// Message 1 is sent after both success and parse failure, so the list is rebound
				// with whatever dataList currently holds.
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		info = dataList.get(position);
		// Picking the current owner only shows a notice; any other row opens the confirmation
		// using the display name built by TxtUtils.getName.
		if (info.getUserid() != userid) {
			changeCus(info.getUserid(),
					TxtUtils.getName(info.getRealname(), info.getUsername()),
					cusid);
		} else {
			mMessageOkDialog = new MessageOkDialog(this, "", "客户不能自己转交给自己！",
					"", new MessageDialogListener() {
						public void onClick(View v) {
							mMessageOkDialog.dismiss();
						}
					});
			mMessageOkDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			loadDate();
			break;
		case R.id.tv_change_public_cus:
			// -10 is the target value changeCus uses for the public pool, so a customer whose
			// owner is already -10 cannot be moved there again.
			if (userid == -10) {
				mMessageOkDialog = new MessageOkDialog(this, "", "公客不能再转为公客！",
						"", new MessageDialogListener() {
							public void onClick(View v) {
								mMessageOkDialog.dismiss();
							}
						});
				mMessageOkDialog.show();
			} else {
				changeCus(-10, "", cusid);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The parameters shadow the fields, so userid here is the target rather than the current
	 * owner; with -10 the title reads as a move to public customers, otherwise it names the staff
	 * member.
	 */
	public void changeCus(final int userid, String username, final int cusid) {
		String s = userid == -10 ? "转为公共客户" : ("转交给  【" + username + "】");
		mMessageDialog = new MessageDialog(this, s, "", true, "输入转交原因，也可以留空", "",
				"", new MessageDialogListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_left:
							mMessageDialog.dismiss();
							break;
						case R.id.btn_right:
							mMessageDialog.dismiss();
							loading.Show("客户转交中，请稍候...");
							new Thread() {
								public void run() {
									// The reason is read from the static MessageDialog.mEtContent
									// and sent with the customer id and target; only the exact
									// reply "success" counts as success, and any other non-null
									// reply is sent as message 3 carrying the reply text.
									String resultStr = HttpManage.Get(
											ChangeCusActivity.this,
											ServerURL
													.changeCus(
															cusid + "",
															MessageDialog.mEtContent
																	.getText()
																	.toString(),
															userid, 0), handler);
									if (resultStr != null) {
										if ((resultStr != null)
												&& ("success")
														.equals(resultStr)) {
											handler.sendEmptyMessage(2);
										} else {
											Message msg = new Message();
											msg.what = 3;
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
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Values at or below -10000 are error codes passed to HttpManage.WriteCommonErrorInfo;
			// all other values are this screen's own events.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						ChangeCusActivity.this);
			} else {
				switch (msg.what) {
				case 1:
					mLvContent.setAdapter(new ChangeCusAdapter(
							ChangeCusActivity.this, dataList));
					break;
				case 2:
				case 3:
					loading.Hide();
					// Both outcomes finish the activity when the dialog is dismissed; a failure
					// appends the server reply to the message text.
					mMessageOkDialog = new MessageOkDialog(ChangeCusActivity.this,"",msg.what==2?"客户转交成功":("客户转交失败，"+msg.obj.toString()),"",
							new MessageDialogListener() {
						public void onClick(View v) {
							mMessageOkDialog.dismiss();
							finish();
						}
					});
					mMessageOkDialog.show();
					break;
				default:
					break;
				}
			}
			// The loading indicator is hidden after every message, errors included.
			loading.Hide();
		}
	};
}
