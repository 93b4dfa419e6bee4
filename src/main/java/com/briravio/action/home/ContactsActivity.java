/*
 * Shows a contact directory in one list with three tabs: staff, departments and positions,
 * switched by a segmented radio group. Each tab's data is loaded on a worker thread, either from a
 * per-tab preferences cache or, when that cache is empty or a refresh is asked for, from the
 * server. The data is then parsed with Gson, sorted and passed to the main-thread handler in a
 * message whose code equals the tab number. The handler builds that tab's adapter only if the tab
 * is still selected, and the side bar, item clicks and refresh button all read selection to decide
 * which list they act on. Search filtering applies to the staff tab only, and pressing back twice
 * within 2.5 seconds exits the app.
 */
package com.briravio.action.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.contact.CharacterParser;
import com.briravio.action.contact.ClearEditText;
import com.briravio.action.contact.ContactsDepartmentsAdapter;
import com.briravio.action.contact.ContactsDepartmentsDetailActivity;
import com.briravio.action.contact.ContactsDepartmentsInfo;
import com.briravio.action.contact.ContactsDetailActivity;
import com.briravio.action.contact.ContactsPositionAdapter;
import com.briravio.action.contact.ContactsPositionDetailActivity;
import com.briravio.action.contact.ContactsPositionInfo;
import com.briravio.action.contact.ContactsStaffAdapter;
import com.briravio.action.contact.ContactsStaffInfo;
import com.briravio.action.contact.DepartmentsComparator;
import com.briravio.action.contact.PositionComparator;
import com.briravio.action.contact.SideBar;
import com.briravio.action.contact.StaffComparator;
import com.briravio.common.GlobalApplication;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.TxtUtils;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.UserManage;
import com.briravio.view.MessageOkDialog;
import com.briravio.view.SegmentedRadioGroup;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录界面
 *
 */
@ContentView(R.layout.contacts_activity)
public class ContactsActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {

	/**
	 * Page name reported to MobclickAgent in onResume and onPause, so every page start is paired
	 * with a page end.
	 */
	private final String mPageName = "ContactsActivity";
	@ViewInject(R.id.srg_switch)
	private SegmentedRadioGroup mSrgSwitch;
	@ViewInject(R.id.lv_content)
	private ListView mLvContent;
	@ViewInject(R.id.sb_char)
	private SideBar mSbChar;
	@ViewInject(R.id.tv_toast)
	private TextView mTvToast;
	@ViewInject(R.id.rbtn_staff)
	private RadioButton mRbtnStaff;
	@ViewInject(R.id.rbtn_department)
	private RadioButton mRbtnDepartment;
	@ViewInject(R.id.rbtn_position)
	private RadioButton mRbtnPosition;
	// 成员
	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;
	// 1为成员，2为部门，3为职位
	private int selection = 1;
	/**
	 * Each adapter is created by the handler when its list arrives, and only if that list is
	 * non-empty, so it stays null until then; clearContact and the side bar check for this.
	 */
	private ContactsStaffAdapter mStaffAdapter;
	private ContactsDepartmentsAdapter mDepartmentsAdapter;
	private ContactsPositionAdapter mPositionAdapter;
	/** 刷新按钮 */
	@ViewInject(R.id.btn_left)
	private Button mBtnRefresh;
	/**
	 * Made visible in iniView only for role id 1; pressing it opens an informational dialog and
	 * adds nothing.
	 */
	@ViewInject(R.id.btn_right)
	private Button mBtnNew;
	
	/** SharePreference */
	private SharedPreferences sp;
	/** 成员汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/** 根据拼音来排列staff的Comparator */
	private StaffComparator staffComparator;
	/** 存放所有部门 */
	private List<ContactsDepartmentsInfo> departmentslist;
	/** 根据拼音来排列departments的Comparator */
	private DepartmentsComparator departmentsCompartor;
	/** 存放所有职位 */
	private List<ContactsPositionInfo> positionlist;
	/** 根据拼音来排列positions的Comparator */
	private PositionComparator positionCompartor;
	/** 存放所有成员 */
	private List<ContactsStaffInfo> stafflist;
	/**根据搜索字符串过滤后的Staff*/
	private List<ContactsStaffInfo> filterList;
	/**
	 * Held in a field so the dialog's own button listener can dismiss it.
	 */
	private MessageOkDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Views must be injected before iniView wires listeners to them; the staff tab loads first
		// because selection starts at 1, and passing false lets a cached copy be used.
		iniView();
		loadStaffData(false);
	}

	@Override
	public void iniView() {
		characterParser = CharacterParser.getInstance();
		staffComparator = new StaffComparator();
		departmentsCompartor = new DepartmentsComparator();
		positionCompartor = new PositionComparator();
		// The side bar shows the currently touched letter in mTvToast.
		mSbChar.setTextView(mTvToast);
		// 如果是管理员,显示添加按钮
		if (UserManage.getUserLoginInfo().getRoleid() == 1) {
			mBtnNew.setVisibility(View.VISIBLE);
		}
		mBtnRefresh.setOnClickListener(this);
		mBtnNew.setOnClickListener(this);
		mSrgSwitch.setOnCheckedChangeListener(this);
		mSbChar.setOnTouchingLetterChangedListener(this);
		mLvContent.setOnItemClickListener(this);
	}
	
	/**
	 * Runs the fetch, parse and sort on a new thread; isUpdate true skips the cache and always
	 * asks the server. The loading view shown here is hidden by the handler when message 1
	 * arrives, while error codes send it to the reloading view instead.
	 */
	private void loadStaffData(final boolean isUpdate) {
		System.out.println("loadStaffData---isUpdate--->" + isUpdate);
		PublicViewManage.showLoadingView(this);
		new Thread() {
			public void run() {
				String returnStr;
				// Each tab caches its JSON in its own preferences file under the key "info"; sp
				// is local to this thread and holds this tab's file.
				SharedPreferences sp = getSharedPreferences("ContactsStaff", MODE_PRIVATE);
				if (sp.getString("info", "").length() == 0 || isUpdate) {
					returnStr = HttpManage.Get(ContactsActivity.this, ServerURL.Contacts.getStaffContacts(), handler);
					// On a null reply the thread stops before anything is written, so any older
					// cached JSON is kept.
					if(returnStr == null)
						return;
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("info", returnStr);
					editor.commit();
				} else {
					returnStr = sp.getString("info", "");
				}
				List<ContactsStaffInfo> list;
				try {
					list = new Gson().fromJson(returnStr,
							new TypeToken<List<ContactsStaffInfo>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					// A parse failure reaches the handler as -10008, which falls in its error
					// branch (codes at or below -10000) and shows the reloading view.
					handler.sendEmptyMessage(-10008);
					return;
				}
				// filterList becomes the very same object as stafflist, not a copy, so the list is
				// sorted before either field refers to it, and clearing stafflist in clearContact
				// also empties filterList.
				Collections.sort(list, staffComparator);
				stafflist = list;
				filterList = stafflist;
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * Same flow as loadStaffData for departments, with its own cache file and message code 2; the
	 * parsed list is assigned straight to departmentslist and sorted there.
	 */
	private void loadDepartmentData(final boolean isUpdate) {
		System.out.println("loadDepartmentData---isUpdate--->" + isUpdate);
		PublicViewManage.showLoadingView(this);
		new Thread() {
			public void run() {
				super.run();
				String returnStr;
				SharedPreferences sp = getSharedPreferences("ContactsDepartment", MODE_PRIVATE);
				if (sp.getString("info", "").length() == 0 || isUpdate) {
					returnStr = HttpManage.Get(ContactsActivity.this, ServerURL.Contacts.getDepartmentContacts(), handler);
					if(returnStr == null)
						return;
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("info", returnStr);
					editor.commit();
				} else {
					returnStr = sp.getString("info", "");
				}
				try {
					departmentslist = new Gson().fromJson(returnStr, new TypeToken<List<ContactsDepartmentsInfo>>() {}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-10008);
					return;
				}
				Collections.sort(departmentslist, departmentsCompartor);
				handler.sendEmptyMessage(2);
			}
		}.start();
	}

	/**
	 * Same flow as loadStaffData for positions, with its own cache file and message code 3; the
	 * parsed list is assigned straight to positionlist and sorted there.
	 */
	private void loadPositionData(final boolean isUpdate) {
		System.out.println("loadPositionData---isUpdate--->" + isUpdate);
		PublicViewManage.showLoadingView(this);
		new Thread() {
			public void run() {
				super.run();
				String returnStr;
				SharedPreferences sp = getSharedPreferences("ContactsPosition", MODE_PRIVATE);
				if (sp.getString("info", "").length() == 0 || isUpdate) {
					returnStr = HttpManage.Get(ContactsActivity.this, ServerURL.Contacts.getPositionContacts(), handler);
					if(returnStr == null)
						return;
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("info", returnStr);
					editor.commit();
				} else {
					returnStr = sp.getString("info", "");
				}
				try {
					positionlist = new Gson().fromJson(returnStr, new TypeToken<List<ContactsPositionInfo>>() {
					}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-10008);
					return;
				}
				Collections.sort(positionlist, positionCompartor);
				handler.sendEmptyMessage(3);
			}
		}.start();
	}

	/**
	 * An empty filter restores the whole staff list; otherwise an entry is kept when its display
	 * name from TxtUtils.getName contains the filter text, or when characterParser.getSelling of
	 * that name starts with it. For example, with filter "li", a name whose getSelling result
	 * begins with "li" is kept even if "li" appears nowhere in the name itself.
	 */
	private void filterData(String filterStr) {
		filterList = new ArrayList<ContactsStaffInfo>();
		if (TextUtils.isEmpty(filterStr)) {
			filterList = stafflist;
		} else {
			filterList.clear();
			for (ContactsStaffInfo info : stafflist) {
				String name = TxtUtils.getName(info.getRealname(), info.getUsername());
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterList.add(info);
				}
			}
		}
		// Sorting keeps results in the same order as the full list; with an empty filter this
		// sorts stafflist itself, which is already sorted.
		Collections.sort(filterList, staffComparator);
		mStaffAdapter.updateListView(filterList);
	}

	/**
	 * True during the 2500 ms after a first back press; a second press inside that window exits.
	 */
	private boolean is2CallBack = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!is2CallBack) {
				is2CallBack = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						is2CallBack = false;
					}
				}, 2500);
			} else {
				// Exits through the application object first, then ends the process.
				GlobalApplication.getInstance().exit();
				System.exit(0);
				System.gc();
			}
			return true;
		}
		// Only the back key is consumed here; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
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

	/**
	 * Created as a field while the activity is constructed on the main thread, so messages from
	 * the loader threads are handled there and every adapter and view change runs on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, ContactsActivity.this);
				PublicViewManage.showReloading(ContactsActivity.this);
			} else {
				// Results for a tab that is no longer selected are dropped.
				if (msg.what == selection)
				switch (msg.what) {
				case 1:
					mClearEditText.setVisibility(View.VISIBLE);
					// An empty staff list only shows a toast, so no adapter is set and the search
					// box gets no watcher.
					if (stafflist.size() == 0) {
						MessageBox.shortToast("没有创建人员！");
					} else {
						mStaffAdapter = new ContactsStaffAdapter(ContactsActivity.this, stafflist);
						mLvContent.setAdapter(mStaffAdapter);
						mClearEditText.addTextChangedListener(watcher);
					}
					break;
				case 2:
					mClearEditText.setVisibility(View.GONE);
					if (departmentslist.size() == 0) {
						MessageBox.shortToast("没有创建部门！");
					} else {
						mDepartmentsAdapter = new ContactsDepartmentsAdapter(ContactsActivity.this, departmentslist);
						mLvContent.setAdapter(mDepartmentsAdapter);
					}
					break;
				case 3:
					mClearEditText.setVisibility(View.GONE);
					if (positionlist.size() == 0) {
						MessageBox.shortToast("没有创建职位！");
					} else {
						mPositionAdapter = new ContactsPositionAdapter(ContactsActivity.this, positionlist);
						mLvContent.setAdapter(mPositionAdapter);
					}
					break;
				}
				// Runs whether or not the message matched the current tab, so a result for an
				// older tab still hides the loading view.
				PublicViewManage.hideLoading();
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_reloading:
		// The reload icon and the left button both refetch the current tab with isUpdate true, so
		// the cache is bypassed and overwritten.
		case R.id.btn_left:
				switch (selection) {
				case 1:
					loadStaffData(true);
					break;
				case 2:
					loadDepartmentData(true);
					break;
				case 3:
					loadPositionData(true);
					break;
				}
			break;
		case R.id.btn_right:
			dialog = new MessageOkDialog(this, "提示", "手机版目前不支持添加成员功能，使用当前管理员账户登录电脑版后您可以：\n\n1、添加下级成员子账户；\n2、设置部门；\n3、设置职位及权限；\n\n请在电脑上登录：crm.example 进行设置，完成后手机上实时生效。", "",new MessageDialogListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_staff:
			// selection is set before loading so the handler accepts the new tab's message and
			// drops any late one for the old tab; clearContact empties the displayed list while
			// the new data loads.
			selection = 1;
			clearContact();
			loadStaffData(false);
			break;
		case R.id.rbtn_department:
			selection = 2;
			clearContact();
			loadDepartmentData(false);
			break;
		case R.id.rbtn_position:
			selection = 3;
			clearContact();
			loadPositionData(false);
			break;
		}
	}

	/** 清除所有联系人 */
	private void clearContact() {
		// Each list is cleared in place and its adapter notified, so the list view shows nothing
		// until the newly selected tab's data arrives.
		if (stafflist != null && mStaffAdapter != null) {
			stafflist.clear();
			mStaffAdapter.notifyDataSetChanged();
		}
		if (departmentslist != null && mDepartmentsAdapter != null) {
			departmentslist.clear();
			mDepartmentsAdapter.notifyDataSetChanged();
		}
		if (positionlist != null && mPositionAdapter != null) {
			positionlist.clear();
			mPositionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// -1 means no jump; it stays -1 when the current tab's adapter is null, and a -1 returned
		// by the adapter is treated the same way.
		int position = -1;
		switch (selection) {
		case 1:
			if (mStaffAdapter != null)
				position = mStaffAdapter.getPositionForSection(s.charAt(0));
			break;
		case 2:
			try {
				// A null department adapter throws here and is caught, so position stays -1 and
				// the list does not move.
				position = mDepartmentsAdapter.getPositionForSection(s.charAt(0));
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			if (mPositionAdapter != null)
				position = mPositionAdapter.getPositionForSection(s.charAt(0));
			break;
		}
		if (position != -1) {
			mLvContent.setSelection(position);
		}
	}

	/**
	 * Last tapped staff entry, read to fill the detail intent.
	 */
	private ContactsStaffInfo info;
	TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every change re-filters the staff list from scratch against the whole current text.
			filterData(s.toString());
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (selection) {
		case 1:
			Intent intent1 = new Intent(this, ContactsDetailActivity.class);
			// Staff taps index filterList, the list the adapter shows after a search, so the
			// position maps to the entry actually displayed.
			info = filterList.get(position);
			intent1.putExtra("username", info.getUsername());
			intent1.putExtra("realname", info.getRealname());
			intent1.putExtra("groupname", info.getGroupname());
			intent1.putExtra("rolename", info.getRolename());
			intent1.putExtra("mobilephone", info.getMobilephone());
			intent1.putExtra("email", info.getEmail());
			startActivity(intent1);
			break;
		case 2:
			Intent intent2 = new Intent(this, ContactsDepartmentsDetailActivity.class);
			// Departments and positions have no filter, so the position indexes their full sorted
			// lists directly.
			intent2.putExtra("title", departmentslist.get(position).getGroupname());
			intent2.putExtra("nextgroupidlist", departmentslist.get(position).getNextgroupidlist());
			startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent(this, ContactsPositionDetailActivity.class);
			intent3.putExtra("title", positionlist.get(position).getRolename());
			intent3.putExtra("roleid", positionlist.get(position).getRoleid());
			startActivity(intent3);
			break;
		}
	}
}
