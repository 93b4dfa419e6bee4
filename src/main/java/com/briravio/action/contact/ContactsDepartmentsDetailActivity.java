/*
 * A screen lists the staff of the chosen department groups, with a search box that filters the
 * list. loadData reads a cached staff list as JSON from shared preferences on a worker thread. It
 * keeps the staff whose group id is in the comma-separated nextgroupidlist extra, sorts them with
 * StaffComparator, and posts message 1. The handler then binds the adapter and attaches the search
 * watcher, so filtering starts only after the adapter exists. filterList always holds whatever the
 * adapter currently shows, and a row click reads its position from that list.
 */
package com.briravio.action.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.common.utils.TxtUtils;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 客户联系人联系人信息界面
 */
@ContentView(R.layout.contacts_second_activity)
public class ContactsDepartmentsDetailActivity extends BaseActivity implements
		SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private String title;// 标题

	private ClearEditText mClearEditText;// 搜索文本
	private ListView mLvContent;
	private SideBar mSbChar;
	private TextView mTvToast;

	/**
	 * The extra is split on commas. Each piece is compared as text with a staff member's group id,
	 * so "3,7" selects groups 3 and 7.
	 */
	private String[] nextgroupidlist;// 下级类别ID集体
	/**
	 * This is the full sorted list for the chosen groups. Searches always filter from it.
	 */
	private List<ContactsStaffInfo> stafflist;// 联系人数据
	/**
	 * This is the list the adapter currently shows. While no search text is entered, it is the
	 * same object as stafflist.
	 */
	private List<ContactsStaffInfo> filterList;// 联系人搜索数据
	private ContactsStaffInfo info;

	private CharacterParser characterParser;
	private StaffComparator staffComparator;

	private ContactsStaffAdapter mStaffAdapter;// 员工适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_second_activity);

		iniView();
	}

	@Override
	public void iniView() {
		nextgroupidlist = getIntent().getStringExtra("nextgroupidlist").split(
				",");
		title = getIntent().getStringExtra("title");
		PublicViewManage.regTitleBar(this, title,"",null);// 初始化标题栏
		PublicViewManage.hideRightButton(this);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mLvContent = (ListView) findViewById(R.id.lv_content);
		mSbChar = (SideBar) findViewById(R.id.sb_char);
		mTvToast = (TextView) findViewById(R.id.tv_toast);

		characterParser = CharacterParser.getInstance();// 汉字转换为汉语拼音首字母
		staffComparator = new StaffComparator();

		mSbChar.setTextView(mTvToast);
		mSbChar.setOnTouchingLetterChangedListener(this);
		mLvContent.setOnItemClickListener(this);// 设置列表单击事件

		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		PublicViewManage.showLoadingView(this);
		new Thread() {
			public void run() {
				String returnStr = ContactsDepartmentsDetailActivity.this
						.getSharedPreferences("ContactsStaff", 0).getString(
								"info", "");
				List<ContactsStaffInfo> templist;
				try {
					templist = new Gson()
							.fromJson(
									returnStr,
									new TypeToken<List<ContactsStaffInfo>>() {
									}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-10008);
					return;
				}
				// 没有缓存数据时按空列表处理
				if (templist == null) {
					templist = new ArrayList<ContactsStaffInfo>();
				}
				stafflist = new ArrayList<ContactsStaffInfo>();
				for (int i = 0; i < templist.size(); i++) {
					for (int j = 0; j < nextgroupidlist.length; j++) {
						// A staff member is added at most once, because the inner loop stops at
						// the first matching group id.
						if (String.valueOf(templist.get(i).getGroupid())
								.equals(nextgroupidlist[j])) {
							stafflist.add(templist.get(i));
							break;
						}
					}
				}

				filterList = stafflist;

				Collections.sort(stafflist, staffComparator);

				handler.sendEmptyMessage(1);
			};
		}.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Failure codes show the reload view. Its button calls loadData again from onClick.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what,
						ContactsDepartmentsDetailActivity.this);
				PublicViewManage.showReloading(ContactsDepartmentsDetailActivity.this);
			} else {
				switch (msg.what) {
				case 1:// 加载完数据数据
					mClearEditText.setVisibility(View.VISIBLE);
					// The count is added to the title only when at least one staff member matched.
					if (stafflist.size() > 0) {
						PublicViewManage.setTitle(ContactsDepartmentsDetailActivity.this, title + "("+ stafflist.size()+ ")");
					}
					mStaffAdapter = new ContactsStaffAdapter(
							ContactsDepartmentsDetailActivity.this, stafflist);
					mLvContent.setAdapter(mStaffAdapter);
					// The watcher is attached here and not in iniView, because filterData calls
					// mStaffAdapter, which exists only from this point on.
					mClearEditText.addTextChangedListener(watcher);// 搜索
					break;
				}
				PublicViewManage.hideLoading();// 隐藏悬浮加载框
			}
		}
	};

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			filterData(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 客户搜索过滤
	private void filterData(String filterStr) {
		filterList = new ArrayList<ContactsStaffInfo>();

		// When the search is empty, the full list is restored. Otherwise a name matches if it
		// contains the text, or if its spelling from characterParser starts with the text. For
		// example, with the text "zh", a name whose spelling begins "zh" matches.
		if (TextUtils.isEmpty(filterStr)) {
			filterList = stafflist;
		} else {
			filterList.clear();
			for (ContactsStaffInfo info : stafflist) {
				String name = TxtUtils.getName(info.getRealname(),
						info.getUsername());
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterList.add(info);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterList, staffComparator);
		mStaffAdapter.updateListView(filterList);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ContactsDetailActivity.class);
		// The position indexes filterList, because the adapter was last given that list.
		info = filterList.get(position);

		intent.putExtra("username", info.getUsername());
		intent.putExtra("realname", info.getRealname());
		intent.putExtra("groupname", info.getGroupname());
		intent.putExtra("rolename", info.getRolename());
		intent.putExtra("mobilephone", info.getMobilephone());
		intent.putExtra("email", info.getEmail());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_reloading:// 重新加载
			loadData();
			break;
		}
	}
}
