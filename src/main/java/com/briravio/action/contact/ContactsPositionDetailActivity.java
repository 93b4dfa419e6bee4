/*
 * Lists the staff who hold one position, chosen by the roleid extra, and lets the user filter them
 * by typing and open a person's details. A worker thread parses the staff JSON cached in the
 * "ContactsStaff" preferences, keeps the entries whose roleid matches, sorts them with
 * StaffComparator and posts message 1. The main-thread handler then puts the count in the title,
 * creates the adapter and starts listening to the search box. Each text change rebuilds
 * filterList, which is both the list the adapter shows and the list onItemClick indexes.
 */
package com.briravio.action.contact;

import android.content.Context;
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

@ContentView(R.layout.contacts_second_activity)
public class ContactsPositionDetailActivity extends BaseActivity implements
		SideBar.OnTouchingLetterChangedListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private int roleid;
	private String title;

	// 只是控件
	private ListView mLvContent;
	private TextView mTvToast;
	private ClearEditText mClearEditText;
	private SideBar mSbChar;

	private CharacterParser characterParser;
	private List<ContactsStaffInfo> stafflist;
	private ContactsStaffAdapter mStaffAdapter;
	private StaffComparator staffComparator;
	private ContactsStaffInfo info;
	private List<ContactsStaffInfo> filterList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_second_activity);
		iniView();
	}

	@Override
	public void iniView() {
		// A missing extra gives -1, so only staff whose roleid is -1 would be listed.
		roleid = getIntent().getIntExtra("roleid", -1);
		title = getIntent().getStringExtra("title");
		PublicViewManage.regTitleBar(this, title, "", null);
		PublicViewManage.hideRightButton(this);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mLvContent = (ListView) findViewById(R.id.lv_content);
		mSbChar = (SideBar) findViewById(R.id.sb_char);
		mTvToast = (TextView) findViewById(R.id.tv_toast);
		characterParser = CharacterParser.getInstance();
		staffComparator = new StaffComparator();
		mSbChar.setTextView(mTvToast);
		mSbChar.setOnTouchingLetterChangedListener(this);
		mLvContent.setOnItemClickListener(this);
		loadData();
	}

	private void loadData() {
		PublicViewManage.showLoadingView(this);
		new Thread() {

			@Override
			public void run() {
				// Only the cache is read here; an empty cache parses to null under Gson and ends
				// as an empty list, not an error.
				String returnStr = getSharedPreferences("ContactsStaff",
						Context.MODE_PRIVATE).getString("info", "");
				List<ContactsStaffInfo> templist;
				try {
					Gson gson = new Gson();
					templist = gson.fromJson(returnStr,
							new TypeToken<List<ContactsStaffInfo>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-10008);
					return;// Json转换异常
				}
				if (templist == null)
					templist = new ArrayList<ContactsStaffInfo>();
				stafflist = new ArrayList<ContactsStaffInfo>();
				for (int i = 0; i < templist.size(); i++)
					if (templist.get(i).getRoleid() == roleid)
						stafflist.add(templist.get(i));
				// filterList starts as the same object as stafflist, so the sort below orders
				// both, and clicks line up with the adapter before any filtering.
				filterList = stafflist;
				Collections.sort(stafflist, staffComparator);
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what <= -10000)// 错误信息
			{
				HttpManage.WriteCommonErrorInfo(msg.what,
						ContactsPositionDetailActivity.this);
				PublicViewManage
						.showReloading(ContactsPositionDetailActivity.this);
			} else {
				switch (msg.what) {
				case 1:
					mClearEditText.setVisibility(View.VISIBLE);
					// The count is appended only when the list is non-empty, e.g. title "Sales"
					// with 3 staff becomes "Sales(3)".
					if (stafflist.size() > 0)
						PublicViewManage.setTitle(
								ContactsPositionDetailActivity.this, title
										+ "(" + stafflist.size() + ")");
					mStaffAdapter = new ContactsStaffAdapter(
							ContactsPositionDetailActivity.this, stafflist);
					mLvContent.setAdapter(mStaffAdapter);
					// The watcher is attached only after mStaffAdapter exists, because filterData
					// calls updateListView on it.
					mClearEditText.addTextChangedListener(watcher);
					break;
				default:
					break;
				}
				// Loading is hidden only on this branch; the error branch shows the reload view
				// instead.
				PublicViewManage.hideLoading();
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

	private void filterData(String filterStr) {
		filterList = new ArrayList<ContactsStaffInfo>();
		if (TextUtils.isEmpty(filterStr))
			filterList = stafflist;
		else {
			filterList.clear();
			for (ContactsStaffInfo info : stafflist) {
				// Matching is case-sensitive: an entry passes if its display name contains the
				// typed text or if characterParser.getSelling of that name starts with it.
				String name = TxtUtils.getName(info.getRealname(),
						info.getUsername());
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString()))
					filterList.add(info);
			}
		}
		// With empty search text filterList is stafflist itself, so this sort reorders the full
		// list in place.
		Collections.sort(filterList, staffComparator);
		mStaffAdapter.updateListView(filterList);
	}

	@Override
	public void onTouchingLetterChanged(String s) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ContactsPositionDetailActivity.this,
				ContactsDetailActivity.class);
		// The position indexes filterList because that is the list the adapter was last given.
		info = filterList.get(position);
		// These extras use the names ContactsDetailActivity reads when no userid is supplied, so
		// it shows them directly without loading the contact list.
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
		case R.id.iv_reloading:
			// Repeats the whole cache read and posts message 1 again, which builds a new adapter.
			loadData();
			break;
		default:
			break;
		}
	}

}
