/*
 * Lets the user choose a follow-up date range in a popup attached to a PopupButton, either from
 * preset buttons or from two dates picked in the DatePicker activity. xUtils injects the annotated
 * views and routes their clicks to onClick. Preset buttons report at once. The two date buttons
 * start DatePicker for a result that onActivityResult writes into the start or end text view. The
 * OK button runs checkAndSave, which validates those text views before reporting. Each reported
 * result first removes the fragment from the PopupButton, then calls the FragmentResultListener,
 * with null when the outside area is pressed.
 */
package com.briravio.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

/**
 * 文件描述：跟进时间
 */
public class FollowTimeFragment extends Fragment {
    /**
     * 页面名称(用于友盟统计)
     */
    private final String mPageName = "FollowTimeFragment";
    //UI
    @ViewInject(R.id.btn_unlimited)
    private Button mBtnUnlimited;
    @ViewInject(R.id.btn_today)
    private Button mBtnToday;
    @ViewInject(R.id.btn_yesterday)
    private Button mBtnYesterday;
    @ViewInject(R.id.btn_this_week)
    private Button mBtnThisWeek;
    @ViewInject(R.id.btn_this_month)
    private Button mBtnThisMonth;
    @ViewInject(R.id.tv_start_time)
    private TextView mTvStartTime;
    @ViewInject(R.id.tv_end_time)
    private TextView mTvEndTime;
    @ViewInject(R.id.btn_start_time)
    private Button mBtnStartTime;
    @ViewInject(R.id.btn_end_time)
    private Button mBtnEndTime;
    @ViewInject(R.id.btn_ok)
    private Button mBtnOk;
    @ViewInject(R.id.btn_outside)
    private Button mBtnOutside;
    private PopupButton mPbtnTime;
    private View mView;
    //parameter
    private SimpleDateFormat mDateFormat;
    private String startdate, enddate, datename;
    //事件监听
    private FragmentResultListener mListener;

    public FollowTimeFragment() {
    }

    /**
     * startdate and enddate are the range passed in by the caller; iniWeight shows them in the two
     * text views when the popup opens.
     */
    public FollowTimeFragment(PopupButton pbtnTime, String startdate, String enddate,
                              FragmentResultListener listener) {
        mPbtnTime = pbtnTime;
        this.startdate = startdate;
        this.enddate = enddate;
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.follow_time_fragment, null);
        // ViewUtils.inject fills the @ViewInject fields and binds the @OnClick method, so it has
        // to run before iniWeight, which reads mBtnToday, mTvStartTime and the other injected
        // views.
        ViewUtils.inject(this, mView);
        return iniWeight(mView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //初始化控件
    private View iniWeight(View v) {
        PublicViewManage.setContainerHeight(getActivity(), v);
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The today and yesterday labels get a suffix from TimeUtil.getWeeks with offsets 0 and
        // -1; onClick later reports these labels as datename.
        mBtnToday.setText("今天(" + TimeUtil.getWeeks(0) + ")");
        mBtnYesterday.setText("昨天(" + TimeUtil.getWeeks(-1) + ")");
        mTvStartTime.setText(startdate);
        mTvEndTime.setText(enddate);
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

    /**
     * Reads only the two text views, not the startdate and enddate fields. Missing values give
     * numbered lines, so with both empty the message is "1、请选择开始时间\n2、请选择结束时间\n". The order check
     * runs only when both are present, comparing TimeUtil.completionTime of each as a long.
     */
    private void checkAndSave() {
        boolean checked = false;
        int i = 1;
        StringBuilder sb = new StringBuilder();
        if (mTvStartTime.getText().toString().length() == 0) {
            sb.append(i++ + "、请选择开始时间\n");
            checked = true;
        }
        if (mTvEndTime.getText().toString().length() == 0) {
            sb.append(i++ + "、请选择结束时间\n");
            checked = true;
        }
        if (!checked) {
            if (Long.valueOf(TimeUtil.completionTime(mTvStartTime.getText().toString()))
                    > Long.valueOf(TimeUtil.completionTime(mTvEndTime.getText().toString()))) {
                sb.append("结束时间不能早于开始时间，请重新选择！\n");
            }
        }
        // Any message blocks the result. The text is passed with "\n" to Utils.ClearLastStr and
        // shown as a toast, and the popup stays open.
        if (sb.toString().length() > 0) {
            MessageBox.shortToast(Utils.ClearLastStr(sb.toString(), "\n"));
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("startdate", mTvStartTime.getText().toString());
            bundle.putString("enddate", mTvEndTime.getText().toString());
            // For a custom range, datename is built as start, tab, 至, tab, end rather than taken
            // from a button label.
            bundle.putString("datename", mTvStartTime.getText().toString() + "\t至\t" + mTvEndTime.getText().toString());
            FragmentManage.remove(FollowTimeFragment.this, mPbtnTime);
            mListener.onFragmentResult(FollowTimeFragment.this, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves both dates and both text views unchanged.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String date = bundle.getString("BackReslut");
            // Both fields are blanked and only the one matching requestCode is refilled, while the
            // other text view keeps its text. Because checkAndSave reads the text views, the range
            // it confirms still has both ends.
            enddate = startdate = "";
            // Only the text before the first space is kept, so a value of the form "<date> <time>"
            // keeps just its date part.
            date = date.split(" ")[0];
            switch (requestCode) {
                case 1:
                    startdate = date;
                    mTvStartTime.setText(startdate);
                    break;
                case 2:
                    enddate = date;
                    mTvEndTime.setText(enddate);
                    break;
            }
        }
    }

    //绑定点击事件的控件 id
    @OnClick({R.id.btn_unlimited, R.id.btn_today, R.id.btn_yesterday, R.id.btn_this_week, R.id.btn_this_month,
            R.id.btn_start_time, R.id.btn_end_time, R.id.btn_ok, R.id.btn_outside})
    private void onClick(View v) {
        switch (v.getId()) {
            //确定
            case R.id.btn_ok:
                checkAndSave();
                return;
            //开始时间、结束时间
            case R.id.btn_start_time:
            case R.id.btn_end_time:
                // requestCode 1 marks the start date and 2 the end date; onActivityResult uses the
                // same codes to choose the text view.
                Intent intent = new Intent(getActivity(), DatePicker.class);
                intent.putExtra("DataType", "return");
                if (v.getId() == R.id.btn_start_time) {
                    startActivityForResult(intent, 1);
                } else {
                    startActivityForResult(intent, 2);
                }
                return;
            //今天
            case R.id.btn_today:
                // Preset cases set startdate, enddate and datename, then break to the shared tail
                // below; the OK, date and outside cases return before it.
                startdate = enddate = TimeUtil.getCurrentDate(true);
                datename = mBtnToday.getText().toString();
                break;
            //昨天
            case R.id.btn_yesterday:
                startdate = enddate = TimeUtil.getCurrentDate(true, -1);
                datename = mBtnYesterday.getText().toString();
                break;
            //本周
            case R.id.btn_this_week:
                startdate = TimeUtil.getWeekDate(2);
                enddate = TimeUtil.getCurrentDate(true);
                datename = mBtnThisWeek.getText().toString();
                break;
            //本月
            case R.id.btn_this_month:
                startdate = TimeUtil.getMonthFirstDay();
                enddate = TimeUtil.getCurrentDate(true);
                datename = mBtnThisMonth.getText().toString();
                break;
            case R.id.btn_outside:  //外部
                FragmentManage.remove(this, mPbtnTime);
                mListener.onFragmentResult(FollowTimeFragment.this, null);
                return;
            //不限
            case R.id.btn_unlimited:
                // Unlimited reports empty start and end dates with the label 不限.
                startdate = enddate = "";
                datename = "不限";
                break;
        }
        // The shared tail copies the chosen dates into the text views, then removes the popup and
        // reports startdate, enddate and datename.
        Bundle bundle = new Bundle();
        mTvStartTime.setText(startdate);
        mTvEndTime.setText(enddate);
        bundle.putString("startdate", startdate);
        bundle.putString("enddate", enddate);
        bundle.putString("datename", datename);    //过滤器显示项
        FragmentManage.remove(this, mPbtnTime);
        mListener.onFragmentResult(FollowTimeFragment.this, bundle);

    }

}
