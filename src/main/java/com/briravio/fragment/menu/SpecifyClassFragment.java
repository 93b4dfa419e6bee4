/*
 * Shows a two-column picker: the left list holds the categories fetched from the server for
 * `tablename`, and the right list holds the values of the category picked. Each load runs on its
 * own thread and posts a `what` code to `handler`, which binds adapters and hides the loading
 * view. Codes at or below -10000 instead show a reload prompt for whichever load `requestFlag`
 * names. The parent list, the child lists, the last parsed child response and both selected
 * indexes live in static fields, so a later instance reuses them without a new request. Picking a
 * value, "unlimited" or the outside area removes the fragment and then reports a Bundle, or null,
 * to `listener`.
 */
package com.briravio.fragment.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.R;
import com.briravio.action.common.EditCustomClassActivity;
import com.briravio.adapter.PopupChildAdapter;
import com.briravio.adapter.PopupParentAdapter;
import com.briravio.common.ServerURL;
import com.briravio.entity.ConfigFieldInfo;
import com.briravio.entity.ConfigFieldModel;
import com.briravio.entity.MyCusMenuItem;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.FragmentManage;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.MessageOkDialog;
import com.briravio.view.PopupButton;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 菜单指定分类Fragment
 */
@SuppressLint("HandlerLeak")
public class SpecifyClassFragment extends Fragment implements OnItemClickListener, OnClickListener {

	private final String mPageName = "SpecifyClassFragment";

	/** 请求标之：加载一级列表 */
	private final int PARENT_LOAD = 1;
	/** 请求标之：加载二级列表 */
	private final int CHILD_LOAD = 2;

	private ListView mLvParent, mLvChild;
	private PopupParentAdapter mParentAdapter;
	/**
	 * Child lists keyed by field name, shared by every instance; a hit skips the network, and
	 * `onActivityResult` drops an entry so it is fetched again.
	 */
	public static HashMap<String,List<ConfigFieldInfo>> childMap = new HashMap<String, List<ConfigFieldInfo>>();
	/**
	 * Last child response parsed by any instance; the handler reads its edit-button flag even when
	 * the list came from `childMap`.
	 */
	public static ConfigFieldModel model;
	private PopupChildAdapter mChildAdapter;
	private LinearLayout mLlEdit;
	private Button mBtnUnlimited, mBtnOutside;

	private String tablename;
	@SuppressWarnings("unused")
	private PopupButton pbtnMyCus;

	private View view;
	@SuppressWarnings("unused")
	private int requestFlag;
	private Activity mActivity;
	/**
	 * Static selected row indexes; a `second_selection` of -1 stops the handler from loading
	 * children as soon as the parents are bound.
	 */
	public static int first_selection, second_selection;
	public static String fieldname,datatype;
	private List<ConfigFieldInfo> childlist;
	private FragmentResultListener listener;

	private MyCusMenuItem parentItem;
	public static List<MyCusMenuItem> parentlist;
    private MessageOkDialog dialog;

    /**
     * The framework re-creates fragments through this constructor; `tablename`, `listener` and
     * `pbtnMyCus` are set only by the other one.
     */
    public SpecifyClassFragment(){};
	@SuppressLint("ValidFragment")
	public SpecifyClassFragment(String tablename, PopupButton pbtn,
			int first_selection, int second_selection,
			FragmentResultListener listener) {
		// The two index assignments below write the shared static fields, so each new instance
		// replaces the previous selection.
		super();
		this.tablename = tablename;
		this.pbtnMyCus = pbtn;
		this.first_selection = first_selection;
		this.second_selection = second_selection;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.popup_second, null);
		iniWeight(view);
		return view;
	}

	private View iniWeight(View v) {
		PublicViewManage.setContainerHeight(getActivity(), v);
		mLvParent = (ListView) v.findViewById(R.id.lv_parent);
		mLvChild = (ListView) v.findViewById(R.id.lv_child);
		// The footer is a spacer, not a row that can be picked.
		mLvChild.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.menu_lv_footer, null), null, false);
		mLlEdit = (LinearLayout) v.findViewById(R.id.ll_edit);
		mBtnUnlimited = (Button) v.findViewById(R.id.btn_unlimited);
		mBtnOutside = (Button) v.findViewById(R.id.btn_outside);

		mLvParent.setOnItemClickListener(this);
		mLvChild.setOnItemClickListener(this);
		mLlEdit.setOnClickListener(this);
		mBtnUnlimited.setOnClickListener(this);
		mBtnOutside.setOnClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// `mActivity` must be set before the load, because the worker thread passes it to
		// `HttpManage.Get`.
		iniLoadParent();
	}

	/**
	 * 加载客户分类一级项目
	 */
	private void iniLoadParent() {
		requestFlag = PARENT_LOAD;
		// A non-empty cached list skips the request and posts PARENT_LOAD (1) at once, so the
		// handler binds it again.
		if(parentlist == null || parentlist.size() == 0){
			PublicViewManage.showLoadingView(view);
			new Thread() {
				public void run() {
					String url = ServerURL.getMyCusField(tablename);
					String jsonStr = HttpManage.Get(mActivity, url, handler);

					// A null response ends the thread without posting anything, so the handler is
					// never called.
					if (jsonStr != null) {
						Type listType = new TypeToken<List<MyCusMenuItem>>() {
						}.getType();
						try {
							parentlist = new Gson().fromJson(jsonStr, listType);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							// -10008 falls in the handler's error range, so a parse failure shows
							// the parent reload prompt.
							handler.sendEmptyMessage(-10008);
							return;
						}

						// Gson can return null, for example for a JSON `null` body; no message is
						// posted then.
						if (parentlist != null) {
							handler.sendEmptyMessage(1);
						}
					}
				};
			}.start();
		}else{
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 加载客户分类二级项目
	 */
	private void iniLoadChild(final String fieldName) {
		requestFlag = CHILD_LOAD;
		try{
			// On a cache hit CHILD_LOAD is posted without a request; the catch rebuilds `childMap`
			// if it is null and then falls through to fetch.
			if(childMap.get(fieldName) != null){
				childlist = childMap.get(fieldName);
				handler.sendEmptyMessage(2);
				return;
			}
		}catch(NullPointerException e){
			e.printStackTrace();
			childMap = new HashMap<String, List<ConfigFieldInfo>>();
		}
		PublicViewManage.showLoadingView2(view);
		new Thread() {
			public void run() {
				String url = ServerURL.GetConfigFiles(tablename, fieldName,null);
				String jsonStr = HttpManage.Get(getActivity(), url, handler);

				if (jsonStr != null) {
					try {
						model = new Gson().fromJson(jsonStr, ConfigFieldModel.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-10008);
						return;
					}
					
					// A null item list is neither cached nor posted.
					childlist = model.getItemlist();

					if (childlist != null && childMap != null) {
						childMap.put(fieldName, childlist);
						handler.sendEmptyMessage(CHILD_LOAD);
					}
				}
			};
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position,
			long id) {
		if (parent == mLvParent) {
			// Tapping the parent that is already selected does nothing; otherwise the index, field
			// name and data type are recorded, the children load, and the row is highlighted.
			if(first_selection != position){
				parentlist = SpecifyClassFragment.parentlist;
				first_selection = position;
				parentItem = parentlist.get(position);
				String fieldName = parentItem.getFieldname();
		        this.fieldname = fieldName;
				iniLoadChild(fieldName);
				 this.datatype = parentItem.getDatatype();
			     mParentAdapter.setSelection(position);
				 mParentAdapter.notifyDataSetChanged();
			}
		} else {
			// Child tap: the fragment is removed first, then the Bundle carries the parent at
			// `first_selection` and the tapped child. The footer cannot be selected, so `position`
			// stays inside `childlist`.
			FragmentManage.remove(this, pbtnMyCus);
			Bundle bundle = new Bundle();
			bundle.putString("fieldtext", parentlist.get(first_selection)
					.getFieldtext());
			bundle.putString("fieldname",
					fieldname = parentlist.get(first_selection).getFieldname());
			bundle.putString("text", childlist.get(position).getText());
			bundle.putInt("value", childlist.get(position).getValue());
			bundle.putInt("first_selection", first_selection);
			second_selection = position;
			bundle.putInt("second_selection", position);
			listener.onFragmentResult(this, bundle);
		}
	}
	
	/**
	 * Reruns the parent load after an error prompt.
	 */
	class ParentReloadingListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			PublicViewManage.showLoadingView(view);
			iniLoadParent();
		}
	}
	
	/**
	 * Reruns the child load for the parent at `first_selection`.
	 */
	class ChildReloadingListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			iniLoadChild(parentlist.get(first_selection).getFieldname());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_edit:
			Intent intent = new Intent(getActivity(),EditCustomClassActivity.class);
			intent.putExtra("tablename", tablename);
			intent.putExtra("fieldname", fieldname);
			// A "list_multistage" type only shows a notice dialog; any other type opens the editor
			// with request code 901.
			if(datatype != null && datatype.equals("list_multistage")){
				//暂时提示客户到网页端完善，手机端编辑功能
				dialog = new MessageOkDialog(getActivity(),"提示","多级列表编辑功能请前往网页端进行操作，手机端编辑功能将会在下个版本中进行完善！","确定",new MessageDialogListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else{
				startActivityForResult(intent,901);
			}
			break;
		case R.id.btn_outside:
			FragmentManage.remove(this, pbtnMyCus);
			listener.onFragmentResult(this, null);
			break;
		case R.id.btn_unlimited:
			FragmentManage.remove(this, pbtnMyCus);
			Bundle bd = new Bundle();
			bd.putString("fieldtext", "");
			bd.putString("fieldname", "");
			bd.putString("text", "");
			bd.putInt("value", 0);
			// "Unlimited" reports empty strings, value 0 and -1 for both indexes.
			bd.putInt("first_selection", -1);
			bd.putInt("second_selection", -1);
			listener.onFragmentResult(this, bd);
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the thread that builds the fragment, so worker threads reach the views only
	 * through these messages; `dispatchMessage` is overridden, so every message comes here.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			// 错误码均不大于 -10000
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, mActivity);

				if (requestFlag == PARENT_LOAD) {
					PublicViewManage.showReloading(new ParentReloadingListener());
				} else {
					PublicViewManage.showReloading2(new ChildReloadingListener());
				}
			} else {
				switch (msg.what) {
				case PARENT_LOAD:
					mParentAdapter = new PopupParentAdapter(getActivity(),
							parentlist, first_selection);
					try{
						// The first row's type becomes `datatype`; an empty list throws
						// IndexOutOfBoundsException, which is caught and logged.
						datatype = parentlist.get(0).getDatatype();
					}catch(IndexOutOfBoundsException e){e.printStackTrace();}
					try {
						mLvParent.setAdapter(mParentAdapter);
						// This restores both columns. For example, with `first_selection` 2 and
						// `second_selection` 0, the children of parent 2 load at once, from
						// `childMap` if present.
						if(second_selection != -1){
							iniLoadChild(parentlist.get(first_selection).getFieldname());
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					
					PublicViewManage.hideLoading(view);
					break;
				case CHILD_LOAD:
					// The edit row shows only when `showeditbutton` is 1; a null `model` hides it.
					if(model != null && model.getShoweditbutton() == 1){
						mLlEdit.setVisibility(view.VISIBLE);
					}else{
						mLlEdit.setVisibility(view.GONE);
					}
					mChildAdapter = new PopupChildAdapter(getActivity(),
							childlist, second_selection);
					try {
						mLvChild.setAdapter(mChildAdapter);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					PublicViewManage.hideLoading2(view);
					break;
				}
			}
		};
	};
	
	@Override
    public void onResume() {
        super.onResume();
        // Umeng page timing: the start here pairs with the end in `onPause`.
        MobclickAgent.onPageStart(mPageName);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Switches on `resultCode`, not on the request code. On 901 the old field's cache entry is
    	// removed before the reload, so `iniLoadChild` misses the cache and fetches the edited
    	// list for the field name the editor returns.
    	switch (resultCode) {
		case 901:
			childMap.remove(fieldname);
			fieldname = data.getStringExtra("fieldname");
			iniLoadChild(fieldname);
			break;
		}
    }
}
