/*
 * Shows a popup list of options for one `tableName` and `fieldName` pair and returns the tapped
 * one. `onActivityCreated` either starts `iniLoad`, which fetches and parses the options on a
 * worker thread, or reuses the static cached list. Both routes end in `handler` message 1, which
 * builds the adapter with `selection` highlighted. Error codes of -10000 or lower show an error
 * and a reload view, whose `ReloadingListener` runs `iniLoad` again. A list tap returns text,
 * value and position; the outside button returns null. Each of these two paths calls
 * `FragmentManage.remove` before the listener.
 */
package com.briravio.fragment.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briravio.R;
import com.briravio.adapter.TypeFragmentAdapter;
import com.briravio.common.ServerURL;
import com.briravio.entity.ConfigFieldInfo;
import com.briravio.entity.ConfigFieldModel;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.FragmentManage;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.MessageOkDialog;
import com.briravio.view.PopupButton;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TypeFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private MessageOkDialog dialog;
	private final String mPageName = "TypeFragment";
	private View view;
	private Button mBtnOutside;
	private LinearLayout mLlEdit;
	private TypeFragmentAdapter mAdapter;
	private Activity mActivity;
	private ListView mlvContent;
	private int showid;
	/**
	 * Index highlighted by the adapter; it counts the prepended "全部" entry, which sits at position
	 * 0.
	 */
	private int selection;
	private String tableName;
	private String fieldName;
	/**
	 * These are static, so they are shared by every instance. Once loaded, the list is reused on
	 * later opens for the same tableName and fieldName.
	 */
	public static List<ConfigFieldInfo> itemlist;
	public static ConfigFieldModel model;
	/**
	 * Records the "tableName/fieldName" pair the cached list belongs to; for table "a" and field
	 * "b" it is "a/b".
	 */
	private static String loadedKey;
	private PopupButton mPbtnType;

	public TypeFragment(int selection, String tableName, String fieldName,
			PopupButton pbtn, FragmentResultListener listener) {
		this.selection = selection;
		this.tableName = tableName;
		this.fieldName = fieldName;
		mPbtnType = pbtn;
		this.listener = listener;
	}

	private FragmentResultListener listener;

	public TypeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.popup_first, null);
		return iniWegiht(view);
	}

	private View iniWegiht(View v) {
		mActivity = getActivity();
		PublicViewManage.setContainerHeight(getActivity(), v);
		mlvContent = (ListView) v.findViewById(R.id.lv_content);
		mLlEdit = (LinearLayout) v.findViewById(R.id.ll_edit);
		mBtnOutside = (Button) v.findViewById(R.id.btn_outside);
		mlvContent.setOnItemClickListener(this);
		mLlEdit.setOnClickListener(this);
		mBtnOutside.setOnClickListener(this);
		return v;
	}

	/**
	 * 创建完成之后执行加载方法
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 只有第一次进来的时候 或重新刷新系统选项
		if (itemlist == null || itemlist.size() == 0
				|| !(tableName + "/" + fieldName).equals(loadedKey)) {
			// 显示加载数据
			PublicViewManage.showLoadingView(view);
			// The loading view stays up until `handler` either hides it or switches to the reload
			// view.
			iniLoad();
		} else {
			// Cached list for the same key: goes straight to building the adapter without a
			// network call.
			handler.sendEmptyMessage(1);
		}
	}

	private void iniLoad() {
		// 开启线程获取数据
		new Thread() {
			@Override
			public void run() {
				super.run();
				// 获取可编辑的自定义选项
				String loadUrl = ServerURL.GetConfigFiles(tableName, fieldName,
						null);
				// 返回获取到的数据并转化
				String ret = HttpManage.Get(mActivity, loadUrl, handler);
				// 这里判断是否返回了数据
				if (ret != null) {
					// 这里捕获JsonSyntaxException异常， 如果出现了异常 就返回给handler
					// 让handler显示错误信息
					try {
						// `model` and `itemlist` are static, written here on the worker thread and
						// read later by `handler` on the main thread.
						model = new Gson().fromJson(ret,
								ConfigFieldModel.class);
						itemlist = model.getItemlist();
						// Prepends an "all" option with value 0, shifting every server item down
						// by one position.
						itemlist.add(0, new ConfigFieldInfo("全部", 0));
						// The key is set only after a successful parse, so a failed load fetches
						// again on the next open.
						loadedKey = tableName + "/" + fieldName;
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// -10008 falls in the `handler` error branch, which shows the reload view.
						handler.sendEmptyMessage(-10008);
						return;
					}
					// 选项列表不为空的情况下 就显示内容
					if (model.getItemlist().size() != 0) {
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_outside:
			// 关闭弹出层
			FragmentManage.remove(this, mPbtnType);
			listener.onFragmentResult(this, null);
			break;
		case R.id.ll_edit:
			// 开启提示面板
			dialog = new MessageOkDialog(getActivity(), "温馨提示", "手机版暂时不支持编辑此项，"
					+ "请登录网站 www.crm-portal.example 修改，" + "修改后手机实时生效！", "",
					new MessageDialogListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
			break;
		}
	}

	/**
	 * 监听回调
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// `position` indexes the same static list the adapter was built from, so the index
		// includes the "全部" entry.
		bundle.putString("text", itemlist.get(position).getText());
		bundle.putInt("value", itemlist.get(position).getValue());
		bundle.putInt("selection", position);
		// 更新ListView值
		mAdapter.setSelection(position);
		mAdapter.notifyDataSetChanged();
		// 关闭弹出层并返回结果
		FragmentManage.remove(this, mPbtnType);
		listener.onFragmentResult(this, bundle);
	}

	/**
	 * 如果返回了错误 就提示
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 如果小于等于-10000则为错误信息
			if (msg.what <= -10000) {
				// Shows an error for the code and offers a reload that calls `iniLoad` again.
				HttpManage.WriteCommonErrorInfo(msg.what, mActivity);
				PublicViewManage.showReloading(new ReloadingListener());
			} else {
				// 设置选项
				mAdapter = new TypeFragmentAdapter(selection, itemlist);
				// A `NullPointerException` from `setAdapter` is only logged, and the loading view
				// is still hidden.
				try {
					mlvContent.setAdapter(mAdapter);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				PublicViewManage.hideLoading(view);
			}
		}
	};

	/**
	 * 重新加载
	 */
	class ReloadingListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 点击后调用 显示加载中视图
			PublicViewManage.showLoadingView(view);
			// 再次从服务器获取数据
			iniLoad();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 统计页面
	}
}
