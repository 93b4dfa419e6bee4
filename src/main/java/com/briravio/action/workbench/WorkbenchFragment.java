/*
 * Shows the workbench as a grid of tiles and turns a tap on a tile into a launch of the matching
 * screen. The WorkbenchInfo list given to the constructor feeds both the WorkbenchItemAdapter that
 * draws the grid and the click listener, so a tapped position indexes the same entry that was
 * drawn. onCreateView finds the GridView, and onActivityCreated, which runs after it, attaches the
 * adapter and the listener. Every screen launch is gated by ActivityManagers.CheckLogin; the three
 * debug tiles are not. onResume and onPause bracket the page for MobclickAgent analytics.
 */
package com.briravio.action.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.briravio.R;
import com.briravio.action.customers.CusActivity;
import com.briravio.action.deal.DealActivity;
import com.briravio.action.document.DocumentActivity;
import com.briravio.action.follow.FollowActivity;
import com.briravio.action.gtasks.GtasksActivity;
import com.briravio.action.message.MessageActivity;
import com.briravio.action.notice.NoticeActivity;
import com.briravio.action.product.ProductManagementActivity;
import com.briravio.action.signin.SigninActivity;
import com.briravio.action.worklog.WorkLogActivity;
import com.briravio.common.MessageBox;
import com.briravio.entity.WorkbenchInfo;
import com.briravio.manager.ActivityManagers;
import com.briravio.manager.NewMessageManage;
import com.briravio.service.NewMessageService;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

public class WorkbenchFragment extends Fragment {
	/**
	 * Stays null when the no-argument constructor is used. The item adapter then reports no tiles
	 * and redirects to ParentFrame.
	 */
	private List<WorkbenchInfo> list;// 工作台中显示的数据
	private WorkbenchItemAdapter mAdapter;

	private View view;// 总界面
	private GridView mGvContainer;// 放置中间一个一个的item

	int statusBarHeight;
	/**
	 * The same name goes to onPageStart and onPageEnd, so the two calls pair up.
	 */
	private final String mPageName = "WorkbenchFragment";

	public WorkbenchFragment() {
	}

	public WorkbenchFragment(List<WorkbenchInfo> list) {
		this.list = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no root, so the container neither supplies layout params nor receives the
		// view here.
		view = iniWeight(inflater.inflate(R.layout.workbench_fragment, null));
		return view;
	}

	// 子控件初始化
	private View iniWeight(View v) {
		// 得到中间控件
		mGvContainer = (GridView) v.findViewById(R.id.gv_container);
		return v;
	}

	// 跳转到客户列表，根据viewname加载对应的客户列表
	private void gotoCusList(String viewname) {
		// The customer list opens only after the login check passes. The viewname travels as the
		// "viewname" extra, for example "mycus" for one tile.
		ActivityManagers activityManagers = new ActivityManagers();
		if (activityManagers.CheckLogin(getActivity())) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), CusActivity.class);
			intent.putExtra("viewname", viewname);
			startActivity(intent);
		}
	}

	private void gotoActivity(Class<?> ac) {
		ActivityManagers activityManagers = new ActivityManagers();
		if (activityManagers.CheckLogin(getActivity())) {
			getActivity().startActivity(new Intent(getActivity(), ac));
		}
	}

	/**
	 * Title is always sent. ViewType is 1, 2 or 3 for the three known document titles and is left
	 * out for any other title; for example "公共文档" gives ViewType 2. The intent is built before the
	 * login check, but nothing starts if the check fails.
	 */
	private void gotoDocumentActivity(String title) {
		Intent intent = new Intent(getActivity(), DocumentActivity.class);
		intent.putExtra("Title", title);
		ActivityManagers activityManagers = new ActivityManagers();
		if (!activityManagers.CheckLogin(getActivity()))
			return;
			switch (title) {
				case "我的文档":
					intent.putExtra("ViewType", 1);
					break;
				case "公共文档":
					intent.putExtra("ViewType", 2);
					break;
				case "共享文档":
					intent.putExtra("ViewType", 3);
					break;
			}
		startActivity(intent);
	}

	//将list填充，并且为每个item设置点击事件
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//新建mAdapter，并设置给mGvContainer
		mAdapter = new WorkbenchItemAdapter(getActivity(), list);
		// mGvContainer is already set by onCreateView at this point. A failure in setAdapter is
		// only logged, and the click listener is still attached afterwards.
		try {
			mGvContainer.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//设置Item监听
		mGvContainer.setOnItemClickListener(new ItemClickListener());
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
	public void onDetach() {
		super.onDetach();

		// 通过反射将mChildFragmentManager置空
		try {
			// Reflection clears the support Fragment's private mChildFragmentManager field after
			// detach. A missing field or denied access is rethrown unchecked.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Handles every tile tap. The position indexes list, and that entry's text selects the action.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener
    {
		//实现item点击监听的方法，所有的点击都由这里进行处理
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3)
		{
			WorkbenchInfo i = list.get(position);
			String name = i.getText();

			// Labels run through one else-if chain, so at most one screen opens per tap.
			if (name == "待办任务")
			{
				ActivityManagers activityManagers = new ActivityManagers();
				if (activityManagers.CheckLogin(getActivity()))
				{
					Intent intent = new Intent();
					intent.setClass(getActivity(), GtasksActivity.class);
					intent.putExtra("CusSelectionType", "waittasklist");
					getActivity().startActivity(intent);
				}
			} else if (name == "最近跟进")
			{
				ActivityManagers activityManagers = new ActivityManagers();
				if (activityManagers.CheckLogin(getActivity()))
				{
					Intent intent = new Intent();
					intent.setClass(getActivity(), FollowActivity.class);
					getActivity().startActivity(intent);
				}
			} else if (name == "我的客户")
			{
				gotoCusList("mycus");
			} else if (name == "下属客户")
			{
				gotoCusList("nextcus");
			}else if (name == "共享客户")
			{
				gotoCusList("sharecus");
			}else if (name == "全部客户")
			{
				gotoCusList("allcus");
			} else if (name == "公共客户")
			{
				gotoCusList("publiccus");
			} else if (name == "成交订单")
			{
				gotoActivity(DealActivity.class);
			} else if (name == "工作日志")
			{
				gotoActivity(WorkLogActivity.class);
			} else if (name == "公告")
			{
				gotoActivity(NoticeActivity.class);
			} else if (name == "个人消息")
			{
				gotoActivity(MessageActivity.class);
			} else if (name == "系统消息")
			{
				ActivityManagers activityManagers = new ActivityManagers();
				if (activityManagers.CheckLogin(getActivity()))
				{
					// System messages reuse MessageActivity with extra type 1, while the
					// personal-message tile opens it with no extra.
					getActivity().startActivity(
							new Intent(getActivity(),
									MessageActivity.class).putExtra("type", 1));
				}
			}  else if (name == "移动考勤")
			{
				gotoActivity(SigninActivity.class);
			}  else if (name == "产品管理" || name == "我的产品")
			{
				gotoActivity(ProductManagementActivity.class);
			}else if (name == "我的文档" || name == "公共文档" || name == "共享文档")
			{
				gotoDocumentActivity(name);
			}

			//调试启动NewMessageService
			if(name=="启动服务")
			{
				// These three checks are separate ifs outside the chain and skip the login check.
				// They start or stop NewMessageService, or delete stored new-message records, and
				// each confirms with a toast.
				Intent intent = new Intent(getActivity(), NewMessageService.class);
				getActivity().startService(intent);
				MessageBox.ShowToast("服务启动成功！");
			}
			//调试关闭NewMessageService
			if(name=="停止服务")
			{
				Intent intent = new Intent(getActivity(), NewMessageService.class);
				getActivity().stopService(intent);
				MessageBox.ShowToast("服务已停止！");
			}
			//删除newmessage
			if(name=="删除newmessageinfo")
			{
				NewMessageManage newManage = new NewMessageManage();
				newManage.delNewMessageInfo();
				MessageBox.ShowToast("删除成功！");
			}

		}

	}
}
