/*
 * Shows a popup list of custom data view items, lets the user pick one, and reports the choice
 * through a FragmentResultListener. The list lives in a static field and is fetched on a
 * background thread only while it is null or empty; otherwise the cached list is shown at once.
 * Both paths end in the handler, which either builds the adapter from itemlist and showid and
 * hides the loading view, or, for codes at or below -10000, reports the error. Each exit, whether
 * a pick or the outside button, removes the fragment from pbtnCusClass and calls the listener.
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
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.adapter.PopupCusClassAdapter;
import com.briravio.common.ServerURL;
import com.briravio.entity.CustomDataViewItemInfo;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.FragmentManage;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.MessageOkDialog;
import com.briravio.view.PopupButton;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CusClassFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private final String mPageName = "CusClassFragment";
	
	/**
	 * Static, so it is shared by every instance and outlives this fragment; a later instance shows
	 * whatever list was loaded before, whichever action and viewName it was given.
	 */
	public static List<CustomDataViewItemInfo> itemlist;

	private ListView mlvContent;

	private LinearLayout mLlEdit;

	private Button mBtnOutside;

	private PopupCusClassAdapter mAdapter;
	
	private String aciton;
	
	private String viewName;
	
	private int showid;
	
	private Activity mActivity;
	
	private PopupButton pbtnCusClass;
	
	private FragmentResultListener listener;
	
	private View view;
	
	private MessageOkDialog dialog;

	/**
	 * Leaves showid at 0 and the action, view name, button and listener null.
	 */
	public CusClassFragment() {
		super();
	}

	public CusClassFragment(int showid,String action,String viewname,PopupButton pbtnCusClass,
			FragmentResultListener listener) {
		super();
		this.showid=showid;
		this.aciton=action;
		this.viewName=viewname;
		this.pbtnCusClass=pbtnCusClass;
		this.listener=listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.popup_first, null);
		return iniWegiht(view);
	}

	private View iniWegiht(View v) {
		// Kept in a field because the load thread and the handler use it instead of calling
		// getActivity.
		mActivity=getActivity();
		PublicViewManage.setContainerHeight(getActivity(),v);
		mlvContent = (ListView) v.findViewById(R.id.lv_content);
		mLlEdit = (LinearLayout) v.findViewById(R.id.ll_edit);
		mBtnOutside = (Button) v.findViewById(R.id.btn_outside);

		mlvContent.setOnItemClickListener(this);
		mLlEdit.setOnClickListener(this);
		mBtnOutside.setOnClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (itemlist==null||itemlist.size()==0) {
			PublicViewManage.showLoadingView(view);
			iniLoad();
		}else {
			// Goes through the handler instead of building the adapter here, so the cached and
			// loaded paths share one code path.
			handler.sendEmptyMessage(1);
		}
	}

	private void iniLoad() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Type listType = new TypeToken<List<CustomDataViewItemInfo>>() {
				}.getType();
				String url=ServerURL.GetCustomDataView(aciton, viewName, null);
				// The handler is passed into Get; when Get returns null, this thread sends no
				// message of its own.
				String jsonStr=HttpManage.Get(mActivity, url, handler);
				if (jsonStr!=null) {
					try {
						itemlist=new Gson().fromJson(jsonStr, listType);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// -10008 is at or below -10000, so the handler takes its error branch,
						// which passes a ReloadingListener to showReloading.
						handler.sendEmptyMessage(-10008);
						return;
					}
					// An empty result still builds the adapter (with no items) and hides the
					// loading view.
					if (itemlist==null) {
						itemlist=new ArrayList<CustomDataViewItemInfo>();
					}
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_outside:
			FragmentManage.remove(this, pbtnCusClass);
			// A null bundle here, unlike the filled one from onItemClick, lets the listener tell a
			// dismissal from a pick.
			listener.onFragmentResult(this, null);
			break;
		case R.id.ll_edit:
			dialog=new MessageOkDialog(getActivity(), "温馨提示", "手机版暂时不支持编辑此项，请登录网站 www.vendor.example 修改，修改后手机实时生效！", "",
					new MessageDialogListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes itemlist directly, the same list the adapter was built from; the bundle
		// carries the text, the showid under "showId" and the position under "selection".
		Bundle bundle=new Bundle();
		bundle.putString("text", itemlist.get(position).getText());
		bundle.putInt("showId", itemlist.get(position).getShowid());
		bundle.putInt("selection", position);
		mAdapter.setShowid(itemlist.get(position).getShowid());
		mAdapter.notifyDataSetChanged();
		FragmentManage.remove(this, pbtnCusClass);
		listener.onFragmentResult(this, bundle);
	}

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that constructs the
	 * fragment; any message above -10000, such as 1, rebuilds the adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// codes at or below -10000 report request errors
			if (msg.what<=-10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, mActivity);
				PublicViewManage.showReloading(new ReloadingListener());
				return;
			}
			mAdapter = new PopupCusClassAdapter(mActivity, R.layout.popup_first_item,
					itemlist, showid);
			// A NullPointerException from setAdapter only prints its stack trace, so hideLoading
			// below still runs.
			try {
				mlvContent.setAdapter(mAdapter);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			PublicViewManage.hideLoading(view);
		}

	};
	
	class ReloadingListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Repeats the first load: shows the loading view and starts a new fetch thread.
			PublicViewManage.showLoadingView(view);
			iniLoad();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

}
