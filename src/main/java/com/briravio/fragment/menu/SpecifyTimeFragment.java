/*
 * Shows a popup for choosing a time filter. Each quick button reports at once a `timeType` code,
 * with the button's label as `specifyTimeName` and an empty `specifyTimeValue`. The specify button
 * opens a date picker activity; its result is shown, and OK reports SPECIFY_TIME with that text as
 * both name and value. Before `listener` is called, every outcome removes the fragment with
 * `FragmentManage.remove`; the outside area reports null.
 */
package com.briravio.fragment.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.activity.customers.DatePicker;
import com.briravio.common.MessageBox;
import com.briravio.common.utils.TimeUtil;
import com.briravio.common.utils.Utils;
import com.briravio.interfaces.FragmentResultListener;
import com.briravio.manager.FragmentManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.view.PopupButton;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

/**
 * 菜单指定时间Fragment
 */
public class SpecifyTimeFragment extends Fragment implements OnClickListener {

	private final String mPageName = "SpecifyTimeFragment";

	private View view;
	// 指定时间类型
	private String quickTime = "";
	/**
	 * Codes sent as `timeType`; they are not consecutive, since ALL_TASKS is 10 and SPECIFY_TIME
	 * is 5.
	 */
	private final int TODAY = 1;
	private final int YESTERDAY = 2;
	private final int AFTER_YESTERDAY = 3;
	private final int WITHIN_A_WEEK = 4;
	private final int ALL_TASKS = 10;
	private final int SPECIFY_TIME = 5;

	private Button mBtnToday, mBtnYesterday, mBtnAfterYesterday;
	private Button mBtnWithinAWork, mBtnSpecifyTime, mBtnAllTasks, mBtnOk;
	private TextView mTvSpecifyTime;
	private SimpleDateFormat mDateFormat;
    @SuppressWarnings("unused")
	private PopupButton mPbtnTime;

    private FragmentResultListener listener;
    
    /**
     * The framework re-creates fragments through this constructor; `listener` and `mPbtnTime` are
     * set only by the other one.
     */
    public SpecifyTimeFragment(){};
    
    @SuppressLint("ValidFragment")
	public SpecifyTimeFragment(PopupButton pbtnTime,FragmentResultListener listener){
        this.mPbtnTime = pbtnTime;
        this.listener = listener;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.specify_time_fragment, null);
		view = iniWeight(view);
		return view;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With null data nothing changes, so the earlier date text and `quickTime` stay.
        if(data!=null){
            Bundle bd = data.getExtras();
            quickTime = "";
            // Keeps only the text before the first space of "BackReslut"; for example, "a b" gives
            // "a".
            String time = bd.getString("BackReslut").split(" ")[0];
            // Request code 1 is the date picker started in `onClick`; for it, `quickTime` and the
            // shown text both become the same date.
            switch (requestCode) {
                case 1:
                    quickTime=time;
                    mTvSpecifyTime.setText(time);
                    break;
        
                default:
                    break;
            }
        }
    }
    
	private View iniWeight(View v) {
		PublicViewManage.setContainerHeight(getActivity(), v);
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		mBtnToday = (Button) v.findViewById(R.id.btn_today);
		mBtnYesterday = (Button) v.findViewById(R.id.btn_yesterday);
		mBtnAfterYesterday = (Button) v.findViewById(R.id.btn_after_yesterday);
		mBtnWithinAWork = (Button) v.findViewById(R.id.btn_within_a_week);
		mBtnAllTasks = (Button) v.findViewById(R.id.btn_all_tasks);
		
		// Labels join fixed text with `TimeUtil.getWeeks` for offsets 0, 1 and 2, and that full
		// label is later sent as `specifyTimeName`.
		mBtnToday.setText("今天（"+ TimeUtil.getWeeks(0)+ "）");
		mBtnYesterday.setText("明天（" + TimeUtil.getWeeks(1) + "）");
		mBtnAfterYesterday.setText("后天（" + TimeUtil.getWeeks(2) + "）");

		mBtnSpecifyTime = (Button) v.findViewById(R.id.btn_specify_time);
		mTvSpecifyTime = (TextView) v.findViewById(R.id.tv_specify_time);
		mBtnOk = (Button) v.findViewById(R.id.btn_ok);

		mBtnToday.setOnClickListener(this);
		mBtnYesterday.setOnClickListener(this);
		mBtnAfterYesterday.setOnClickListener(this);
		mBtnWithinAWork.setOnClickListener(this);
		mBtnAllTasks.setOnClickListener(this);
		mBtnSpecifyTime.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		// The outside area has no field, so its listener is attached straight from the view
		// lookup.
		v.findViewById(R.id.btn_outside).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_today:
			// Each quick button copies its current label into `quickTime` before `saveQuickTime`
			// sends it.
			quickTime = mBtnToday.getText().toString();
			saveQuickTime(TODAY);
			break;
		case R.id.btn_yesterday:
			quickTime = mBtnYesterday.getText().toString();
			saveQuickTime(YESTERDAY);
			break;
		case R.id.btn_after_yesterday:
			quickTime = mBtnAfterYesterday.getText().toString();
			saveQuickTime(AFTER_YESTERDAY);
			break;
		case R.id.btn_within_a_week:
			quickTime = mBtnWithinAWork.getText().toString();
			saveQuickTime(WITHIN_A_WEEK);
			break;
		case R.id.btn_all_tasks:
			quickTime = mBtnAllTasks.getText().toString();
			saveQuickTime(ALL_TASKS);
			break;
		case R.id.btn_specify_time:
            Intent intent = new Intent(getActivity(),DatePicker.class);
            intent.putExtra("DataType", "return");
            // The result comes back to `onActivityResult` under request code 1.
            startActivityForResult(intent,1);
			break;
		case R.id.btn_ok:
			saveSpecifyTime();
			break;
		case R.id.btn_outside:
			FragmentManage.remove(this, mPbtnTime);
			listener.onFragmentResult(this, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存快捷时间
	 * 
	 * @param timeType
	 */
	private void saveQuickTime(int timeType) {
		// Quick choices always send an empty `specifyTimeValue`; only `saveSpecifyTime` fills it.
		Bundle bundle = new Bundle();
		bundle.putInt("timeType", timeType);
		bundle.putString("specifyTimeName", quickTime);
		bundle.putString("specifyTimeValue", "");
		FragmentManage.remove(this, mPbtnTime);
		listener.onFragmentResult(this, bundle);
	}
	
	/**
	 * 保存指定时间
	 */
	private void saveSpecifyTime() {
		// Builds a numbered error list; with the single check below, an empty date gives "1、请选择时间"
		// plus a newline. `Utils.ClearLastStr` is called with "\n" before the toast.
		StringBuilder sb = new StringBuilder();
		int index = 1;
		if (mTvSpecifyTime.getText().toString().length() == 0) {
			sb.append(index++ + "、请选择时间\n");
		}

		if (sb.toString().length() > 0) {
			MessageBox.shortToast(Utils.ClearLastStr(sb.toString(), "\n"));
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("timeType", SPECIFY_TIME);
			// `quickTime` here was set along with the date text in `onActivityResult`, so name and
			// value match.
			bundle.putString("specifyTimeName", quickTime);
			bundle.putString("specifyTimeValue", mTvSpecifyTime.getText().toString());
			
			FragmentManage.remove(this, mPbtnTime);
			listener.onFragmentResult(this, bundle);
		}
	}

  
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
}
