/*
 * Drop-down panel listing four review-state filters for sign-ins. A tap marks the chosen option in
 * PublicMapAdapter, closes the panel through FragmentManage.remove with its button, and then
 * passes the option's text and value to the FragmentResultListener given at construction.
 */
package com.briravio.action.signin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briravio.R;
import com.briravio.adapter.PublicMapAdapter;
import com.briravio.entity.PublicMapModel;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.manager.FragmentManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.PopupButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SigninTypeFragment extends Fragment {
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private final String mPageName = "TypeFragment";
	private View view;
	private ListView mLvContent;
	private PublicMapAdapter mAdapter;
	private String defaultValue;
	private List<PublicMapModel> itemlist;
	private PopupButton mPbtnType;
	private FragmentResultListener listener;
	
	public SigninTypeFragment(){
		
	}
	
	public SigninTypeFragment(FragmentResultListener listener){
		this.listener=listener;
	}
	
	/**
	 * The button, the default value and the four options, with values "0" to "3", are set only in
	 * this constructor.
	 */
	public SigninTypeFragment(PopupButton mPbtnType,String defaultValue,FragmentResultListener listener){
		this.mPbtnType=mPbtnType;
		this.defaultValue=defaultValue;
		this.listener=listener;
		itemlist=new ArrayList<PublicMapModel>();
		itemlist.add(new PublicMapModel("全部","0"));
		itemlist.add(new PublicMapModel("未审核","1"));
		itemlist.add(new PublicMapModel("审核已通过","2"));
		itemlist.add(new PublicMapModel("审核未通过","3"));
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; iniWeight sizes the view and wires the list before it is
		// returned.
		View view = iniWeight(inflater.inflate(
				R.layout.public_list_only,
				null));
		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private View iniWeight(View view) {
		// The container height is set before the list is wired up.
		PublicViewManage.setContainerHeight(getActivity(), view);
		mLvContent = (ListView) view.findViewById(R.id.lv_content);
		// The adapter gets defaultValue as the current choice; the click handler later replaces it
		// through setDefaultValue.
		mAdapter=new PublicMapAdapter(getActivity(), itemlist, defaultValue);
		mLvContent.setAdapter(mAdapter);
		mLvContent.setOnItemClickListener(new ItemClickListener());
		return view;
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
	
	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Bundle bundle=new Bundle();
			bundle.putString("text", itemlist.get(position).getText());
			bundle.putString("value", itemlist.get(position).getValue());
			// The adapter is updated and redrawn before the panel is removed, and the listener
			// runs last, after FragmentManage.remove has been called.
			mAdapter.setDefaultValue(itemlist.get(position).getValue());
			mAdapter.notifyDataSetChanged();
			FragmentManage.remove(SigninTypeFragment.this,mPbtnType);
			listener.onFragmentResult(SigninTypeFragment.this, bundle); 
		}
	}
}
