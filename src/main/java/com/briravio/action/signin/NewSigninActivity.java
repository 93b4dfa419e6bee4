/*
 * Hosts two sign-in pages in a ViewPager, with two tab labels and a sliding cursor image beneath
 * them. onCreate inflates the layout, then iniView sets the colors, wires the labels, sizes the
 * cursor to half the screen width and builds the pager from two NewSigninFragment instances, each
 * holding its own save button. Tapping a label and swiping both select a page. Page selection
 * recolors the labels, animates the cursor, toggles which save button shows and, for the second
 * page, sends a broadcast.
 */
package com.briravio.action.signin;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravio.BaseFragmentActivity;
import com.briravio.R;
import com.briravio.action.customers.NewCusFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建签到页面
 */
public class NewSigninActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Reported to MobclickAgent by both onPageStart and onPageEnd, so the two events pair under
     * the same name.
     */
    private final String mPageName = "NewSigninActivity";
    /**
     * 拜访签到
     */
    private TextView mTvVisitSignin;
    /**
     * 普通签到
     */
    private TextView mTvCommonSignin;
    private ImageView mIvCursor;
    /**
     * Left shift of the cursor image inside its half-screen slot, set once in iniImageCursor.
     */
    private int offset = 0;
    /**
     * Subtracted in the offset and tab-step math; this class never assigns it, so it keeps its
     * default 0.
     */
    private int bmpW;
    /**
     * Page the cursor currently sits under; the next animation starts from it.
     */
    private int currIndex = 0;
    private int selectedColor;
    private int unSelectedColor;

    /**
     * Page count, also used to split the screen width between the tabs.
     */
    private final int PAGE_SIZE = 2;
    private ViewPager mVpContainer;
    private List<Fragment> fragmentList;
    private NewSigninFragment nsfLeft;
    private NewSigninFragment nsfRight;
    /**
     * 拜访签到的保存
     */
    private Button mBtnSaveVisit;
    /**
     * 普通签到的保存
     */
    private Button mBtnSaveCommon;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_signin_activity);
        // Must follow setContentView, because every findViewById inside needs the inflated layout.
        iniView();
    }

    @Override
    public void iniView() {
        selectedColor = getResources().getColor(R.color.blue);
        unSelectedColor = getResources().getColor(R.color.font);
        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Order matters: the colors must exist before the labels use them, and the save buttons
        // must be found before iniViewPager hands them to the fragments.
        iniButtonTitle();
        iniImageCursor();
        iniViewPager();
    }

    private void iniButtonTitle() {
        mBtnSaveVisit = (Button) findViewById(R.id.btn_save_visit);
        mBtnSaveCommon = (Button) findViewById(R.id.btn_save_common);
        mTvVisitSignin = (TextView) findViewById(R.id.tv_visit_signin);
        mTvCommonSignin = (TextView) findViewById(R.id.tv_common_signin);
        mTvVisitSignin.setTextColor(selectedColor);
        mTvCommonSignin.setTextColor(unSelectedColor);
        mTvVisitSignin.setOnClickListener(this);
        mTvCommonSignin.setOnClickListener(this);
    }

    private void iniImageCursor() {
        mIvCursor = (ImageView) findViewById(R.id.iv_cursor);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvCursor
                .getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Cursor spans one tab; on a 1080 px wide screen it is 540 px.
        lp.width = dm.widthPixels / PAGE_SIZE;
        mIvCursor.setLayoutParams(lp);
        int w = dm.widthPixels;
        // With 1080 px and bmpW 0, offset = (540 - 0) / 2 = 270.
        offset = (w / PAGE_SIZE - bmpW) / PAGE_SIZE;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        mIvCursor.setImageMatrix(matrix);
    }

    private void iniViewPager() {
        mVpContainer = (ViewPager) findViewById(R.id.vp_container);
        // Keeps the fragment of the page not shown alive instead of destroying it.
        mVpContainer.setOffscreenPageLimit(2);
        fragmentList = new ArrayList<Fragment>();
        // Each fragment gets the save button the activity shows only while its page is selected.
        nsfLeft = new NewSigninFragment("visit", true, mBtnSaveVisit);
        fragmentList.add(nsfLeft);
        nsfRight = new NewSigninFragment("common", false, mBtnSaveCommon);
        fragmentList.add(nsfRight);

        mVpContainer.setAdapter(new NewCusFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentList));
        mVpContainer.setCurrentItem(0);
        // Attached after page 0 is selected, so the initial page runs no animation; the first
        // label colors come from iniButtonTitle.
        mVpContainer.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_visit_signin:
                // 拜访签到
                mTvVisitSignin.setTextColor(selectedColor);
                mTvCommonSignin.setTextColor(unSelectedColor);
                // If the page changes, the listener's onPageSelected also moves the cursor and
                // swaps the save buttons.
                mVpContainer.setCurrentItem(0);
                break;
            case R.id.tv_common_signin:
                // 普通签到
                mTvVisitSignin.setTextColor(unSelectedColor);
                mTvCommonSignin.setTextColor(selectedColor);
                mVpContainer.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Read when the listener is built, after iniImageCursor has set offset; 270 * 2 + 0 = 540,
         * one tab width.
         */
        int tabStep = offset * 2 + bmpW;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // Slides from the current tab to the new one, e.g. 0 to 540 px when moving from page 0
            // to page 1.
            Animation animation = new TranslateAnimation(tabStep * currIndex,
                    tabStep * index, 0, 0);
            // Updated at once, so the next selection starts from this tab.
            currIndex = index;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            mIvCursor.startAnimation(animation);
            switch (index) {
                case 0:
                    // 拜访签到
                    mTvVisitSignin.setTextColor(selectedColor);
                    mTvCommonSignin.setTextColor(unSelectedColor);
                    // Only the selected page's save button stays visible.
                    mBtnSaveVisit.setVisibility(View.VISIBLE);
                    mBtnSaveCommon.setVisibility(View.GONE);
                    break;
                case 1:
                    // 普通签到
                    mTvVisitSignin.setTextColor(unSelectedColor);
                    mTvCommonSignin.setTextColor(selectedColor);
                    mBtnSaveVisit.setVisibility(View.GONE);
                    mBtnSaveCommon.setVisibility(View.VISIBLE);
                    // Sent each time the second page is selected, for any receiver registered for
                    // this action.
                    sendBroadcast(new Intent()
                            .setAction("com.briravio.action.signin.SigninFragment"));
                    break;
                default:
                    break;
            }
        }

    }


}
