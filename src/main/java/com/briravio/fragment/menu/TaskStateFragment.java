/*
 * Shows a fixed list of six task states in a popup list and reports the tapped one back to the
 * caller. The argument constructor builds the list and keeps the popup button and result listener.
 * onCreateView inflates the layout and wires both the list and the outside button to this
 * fragment. Either click removes the fragment through FragmentManage with the popup button and
 * then calls the listener: with a bundle for a chosen item, or with null when the outside area is
 * tapped.
 */
package com.briravio.fragment.menu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.briravio.R;
import com.briravio.adapter.TaskSateAdapter;
import com.briravio.entity.TaskStateInfo;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.manager.FragmentManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.PopupButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务状态选择菜单
 */
public class TaskStateFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * 任务状态按钮
	 */
	private PopupButton pbtnTaskState;
	/**
	 * 默认选中的状态id
	 */
	private int defaultValue;
	/**
	 * Receives the result after the fragment is removed; the bundle is null when the popup is
	 * dismissed without a choice.
	 */
	private FragmentResultListener listener;
	/** 适配器中需要的初始数据 */
	private List<TaskStateInfo> itemlist;
	private TaskSateAdapter mAdapter;
	private ListView mLvContent;
	private Activity mActivity;
	private Button mBtnOutside;
	private View view;
	/**
	 * 页面名称
	 */
	private final String mPageName = "StateFragment";
	
	/**
	 * Leaves every field unset; only the other constructor fills the button, default value,
	 * listener and item list.
	 */
	public TaskStateFragment() {
		super();
	}
	
	/**
	 * Each entry pairs an icon, a label and a state id. List order is display order and differs
	 * from id order, so position 1 carries id 3 and position 3 carries id 1; onItemClick reads the
	 * id by position for this reason.
	 */
	public TaskStateFragment(PopupButton pbtnTaskState, int defaultValue, FragmentResultListener listener) {
		super();
		this.pbtnTaskState = pbtnTaskState;
		this.defaultValue = defaultValue;
		this.listener = listener;
		itemlist = new ArrayList<TaskStateInfo>();
		itemlist.add(new TaskStateInfo(R.drawable.ic_ongoing, "进行中", 0));
		itemlist.add(new TaskStateInfo(R.drawable.checkbox_checked, "已完成", 3));
		itemlist.add(new TaskStateInfo(R.drawable.ic_unfinished, "未完成", 2));
		itemlist.add(new TaskStateInfo(R.drawable.ic_delete_normal, "已取消", 1));
		itemlist.add(new TaskStateInfo(R.drawable.ic_null, "已超期", 4));
		itemlist.add(new TaskStateInfo(R.drawable.ic_null, "全部", 100));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.public_list_only, null);
		return iniWeight(view);
	}

	/**
	 * 
	 * @Description 初始化控件
	 * @param @param v
	 * @param @return
	 * @return View
	 */
	private View iniWeight(View v) {
		mActivity = getActivity();
		//设置容器的高度
		PublicViewManage.setContainerHeight(getActivity(), v);
		mLvContent = (ListView) v.findViewById(R.id.lv_content);
		// The adapter receives defaultValue, the id to mark as currently selected.
		mAdapter = new TaskSateAdapter(mActivity, itemlist, defaultValue);
		mLvContent.setAdapter(mAdapter);
		mBtnOutside = (Button) v.findViewById(R.id.btn_outside);
		
		mLvContent.setOnItemClickListener(this);
		mBtnOutside.setOnClickListener(this);
		return v;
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
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		//拿到选择项的状态id
		bundle.putInt("stateId", itemlist.get(position).getTaskId());
		//拿到选择项的名字
		bundle.putString("stateName", itemlist.get(position).getTaskName());
		//得到下标
		bundle.putInt("selection", position);
		// Moves the adapter's selected id to the tapped item and refreshes so the mark follows the
		// choice.
		mAdapter.setDefaultValue(itemlist.get(position).getTaskId());
		mAdapter.notifyDataSetChanged();
		// The popup is removed before the listener is called, so the listener runs after removal
		// has been requested.
		FragmentManage.remove(this, pbtnTaskState);
		listener.onFragmentResult(this, bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_outside:
			FragmentManage.remove(this, pbtnTaskState);
			// A null bundle tells the listener that no state was chosen.
			listener.onFragmentResult(this, null);
			break;
		default:
			break;
		}
	}

}
