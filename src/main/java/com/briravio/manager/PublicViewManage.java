/*
 * Binds the title-bar, loading, media-toolbar and location widgets that screens include under
 * fixed view ids. The loading, reload and location methods keep the widgets they look up in static
 * fields. A later call without a view argument therefore acts on whatever the last show or reg
 * call found. So showLoadingView must run before hideLoading() or showReloading, and regLocation
 * before successLocation. The second loading set, ll_loading2 and the rest, is stored apart so two
 * indicators can be driven independently. Each method touches views, so each belongs on the main
 * thread.
 */
package com.briravio.manager;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.action.follow.NewFollowActivity;
import com.briravio.action.location.AMapLocation;
import com.briravio.common.utils.AnimUtill;

/**
 * 活动容器通用组件统一管理者
 * 
 *
 */
public class PublicViewManage {

    /**
     * Widgets found by the most recent showLoadingView, hideLoading(View) or showPullDownReloading
     * call; being static, they track one indicator at a time across all screens.
     */
    static LinearLayout mLloading;
    static ImageView mIvLoading;
    static ImageView mIvReloading;
    
    /**
     * The same for the second indicator, set by showLoadingView2 and hideLoading2.
     */
    static LinearLayout mLloading2;
    static ImageView mIvLoading2;
    static ImageView mIvReloading2;

    /**
     * 注册标题栏，左按钮关闭当前活动
     * 
     * @param titleName : 标题显示字符
     * @param rightBtnName :有右按钮时按钮显示字符
     * @param onClick :右按钮的OnClickListener
     */
    public static void regTitleBar(final Activity activity, String titleName, 
    		String rightBtnName,OnClickListener onClick) {
    	// The left button finishes the activity. A null or empty titleName or rightBtnName keeps
    	// the text from the layout, and a null onClick leaves the right button's listener as it
    	// was.
    	Button btnLeft = (Button) activity.findViewById(R.id.btn_left);
        TextView tvTitle = (TextView) activity.findViewById(R.id.tv_title);
        Button btnRight = (Button) activity.findViewById(R.id.btn_right);
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        if (titleName != null&&titleName.length()!=0) {
        	tvTitle.setText(titleName);
		}
        if (rightBtnName != null&&rightBtnName.length()!=0) {
        	btnRight.setText(rightBtnName);
		}
        if (onClick!=null) {
        	btnRight.setOnClickListener(onClick);
		}
    }
    
    /**
     * Unlike regTitleBar, the left button does not close the activity. Both buttons get the same
     * listener, which must tell them apart by view id, and a null onClick clears both listeners.
     */
    public static void regTitleHintBar(final Activity activity, String btnLeftText, String title, 
    		String btnRightText,OnClickListener onClick) {
    	Button btnLeft = (Button) activity.findViewById(R.id.btn_left);
        TextView tvTitle = (TextView) activity.findViewById(R.id.tv_title);
        Button btnRight = (Button) activity.findViewById(R.id.btn_right);
        if (btnLeftText!=null&&btnLeftText.length()>0) {
			btnLeft.setText(btnLeftText);
		}
        if (title!=null&&title.length()>0) {
			tvTitle.setText(title);
		}
        if (btnRightText!=null&&btnRightText.length()>0) {
			btnRight.setText(btnRightText);
		}
        btnLeft.setOnClickListener(onClick);
        btnRight.setOnClickListener(onClick);
    }
    
    /** 隐藏左按钮 */
    public static void hideLeftButton(final Activity activity) {
        activity.findViewById(R.id.btn_left).setVisibility(View.GONE);
    }
    
    /** 隐藏右按钮 */
    public static void hideRightButton(final Activity activity) {
        activity.findViewById(R.id.btn_right).setVisibility(View.GONE);
    }
    
    /** 显示右按钮 */
    public static void showRightButton(final Activity activity) {
    	activity.findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
    }
    
    /** 重新设置标题 */
    public static void setTitle(final Activity activity, String title) {
    	((TextView) activity.findViewById(R.id.tv_title)).setText(title);
    }
    
    /** 重新设置标题 */
    public static void setTitle(final Activity activity, int strid) {
    	((TextView) activity.findViewById(R.id.tv_title)).setText(
    			activity.getString(strid));
    }
    
    /**
     * 注册返回按钮
     */
    public static void regBackButton(final Activity activity) {
    	activity.findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			activity.finish();
    		}
    	});
    }
    
    /**
     * 显示activity的loding.
     */
    public static void showLoadingView(final Activity activity) {
        // The found widgets are stored so that hideLoading() and showReloading can act on them
        // later.
        mLloading = (LinearLayout) activity.findViewById(R.id.ll_loading);
        mIvLoading = (ImageView) activity.findViewById(R.id.iv_loading);
        mIvReloading = (ImageView) activity.findViewById(R.id.iv_reloading);
        mLloading.setVisibility(View.VISIBLE);
        mIvLoading.setVisibility(View.VISIBLE);
        // Hides any reload icon left by an earlier failed load, so only the spinner shows.
        mIvReloading.setVisibility(View.GONE);
        AnimUtill.setRotateAnimation(mIvLoading);
    }
    
    /**
     * 显示view的loding.
     */
    public static void showLoadingView(final View view) {
        mLloading = (LinearLayout) view.findViewById(R.id.ll_loading);
        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
        mIvReloading = (ImageView) view.findViewById(R.id.iv_reloading);
        mLloading.setVisibility(View.VISIBLE);
        mIvLoading.setVisibility(View.VISIBLE);
        mIvReloading.setVisibility(View.GONE);
        AnimUtill.setRotateAnimation(mIvLoading);
    }
    
    /**
     * 显示view的loding2.
     */
    public static void showLoadingView2(final View view) {
        // Fills the second set of fields, so the first indicator's stored widgets stay untouched.
        mLloading2 = (LinearLayout) view.findViewById(R.id.ll_loading2);
        mIvLoading2 = (ImageView) view.findViewById(R.id.iv_loading2);
        mIvReloading2 = (ImageView) view.findViewById(R.id.iv_reloading2);
        mLloading2.setVisibility(View.VISIBLE);
        mIvLoading2.setVisibility(View.VISIBLE);
        mIvReloading2.setVisibility(View.GONE);
        AnimUtill.setRotateAnimation(mIvLoading2);
    }
    
    /** 隐藏加载视图 */
	public static void hideLoading() {
    	// Acts on whichever widgets the last show or hide call stored, which can belong to a
    	// different screen if another one loaded since.
    	mLloading.setVisibility(View.GONE);
    	mIvLoading.clearAnimation();
    }
    
	public static void hideLoading(final View v) {
        // The widgets are looked up again in v and replace the stored ones; mIvReloading is not
        // refreshed here.
        mLloading = (LinearLayout) v.findViewById(R.id.ll_loading);
        mIvLoading = (ImageView) v.findViewById(R.id.iv_loading);
        mLloading.setVisibility(View.GONE);
        mIvLoading.clearAnimation();
	}
	
	public static void hideLoading2(final View v) {
        mLloading2 = (LinearLayout) v.findViewById(R.id.ll_loading2);
        mIvLoading2 = (ImageView) v.findViewById(R.id.iv_loading2);
        mLloading2.setVisibility(View.GONE);
        mIvLoading2.clearAnimation();
    }
    
    
    /** 显示重新加载 */
    public static void showReloading(final Activity activity,
            OnClickListener onclick) {
        // Keeps the loading layout visible and swaps the spinner for the reload icon, which
        // receives onclick.
        mIvLoading.clearAnimation();
        mIvLoading.setVisibility(View.GONE);
        mIvReloading.setVisibility(View.VISIBLE);
        mIvReloading.setOnClickListener(onclick);
    }
    
    /** 显示重新加载 */
    public static void showReloading(OnClickListener onclick) {
        mIvLoading.clearAnimation();
        mIvLoading.setVisibility(View.GONE);
        mIvReloading.setVisibility(View.VISIBLE);
        mIvReloading.setOnClickListener(onclick);
    }
    
    /** 显示重新加载 */
    public static void showReloading2(OnClickListener onclick) {
    	// Same swap on the second set, so the first indicator is unaffected.
    	mIvLoading2.clearAnimation();
    	mIvLoading2.setVisibility(View.GONE);
    	mIvReloading2.setVisibility(View.VISIBLE);
    	mIvReloading2.setOnClickListener(onclick);
    }


    public static void showPullDownReloading(final Activity activity) {
    	try {
    		// The reload icon is stored in mIvLoading, not mIvReloading. That lets
    		// hidePullDownReloading hide it, and it replaces the spinner reference that
    		// hideLoading() uses.
    		mIvLoading = (ImageView) activity.findViewById(R.id.iv_reloading);
    		mIvLoading.setVisibility(View.VISIBLE);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
    }
    
    public static void showPullDownReloading(final View view) {
        mIvLoading = (ImageView) view.findViewById(R.id.iv_reloading);
        mIvLoading.setVisibility(View.VISIBLE);
    }

    public static void hidePullDownReloading() {
        // The null check allows this to be called before any loading view was ever stored.
        if (mIvLoading!=null) {
        	mIvLoading.setVisibility(View.GONE);
		}
    }

    /**
     * 注册多媒体工具栏
     * @param onclick
     */
    public static void regMediaToolbar(Activity activity,OnClickListener onclick) {
    	// One listener serves all three buttons, so it has to tell them apart by view id.
    	activity.findViewById(R.id.btn_camera).setOnClickListener(onclick);
    	activity.findViewById(R.id.btn_album).setOnClickListener(onclick);
    	activity.findViewById(R.id.btn_voice).setOnClickListener(onclick);
    }

    /**
     * 注册多媒体工具栏
     * @param onclick
     */
    public static void regMediaToolbar(View v,OnClickListener onclick) {
    	v.findViewById(R.id.btn_camera).setOnClickListener(onclick);
    	v.findViewById(R.id.btn_album).setOnClickListener(onclick);
    	v.findViewById(R.id.btn_voice).setOnClickListener(onclick);
    }
    
    
    /**
     * 设置评论框内容显示区域高度
     * @param activity
     * @param v 整个添加进去的View的Layout
     */
    public static void setContainerHeight(Activity activity, View v){
        // The container gets 0.7 of the display height, for example 896 px on a 1280 px display.
        // The string "window" is the value of Context.WINDOW_SERVICE.
        WindowManager wm = (WindowManager) activity.getSystemService("window");
		LinearLayout lvContainer = (LinearLayout)v.findViewById(R.id.ll_container);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvContainer.getLayoutParams();
		params.height = (int) (wm.getDefaultDisplay().getHeight() * 0.7);
		lvContainer.setLayoutParams(params);
    }
    
    /**
     * Set by either regLocation overload and read by both successLocation overloads, so one
     * location widget is tracked at a time.
     */
    static AMapLocation location;
    static ImageView mIvLocation;
    static Button mBtnGetAddress;
    
    /**
     * 注册定位组件
     * @param activity
     * @param isAutoLocaion 是否立即自动定位
     * @param handler 接收定位结果
     */
    public static void regLocation(final Activity activity,boolean isAutoLocaion,final Handler handler) {
    	mIvLocation = (ImageView) activity.findViewById(R.id.iv_location);
    	mBtnGetAddress = (Button) activity.findViewById(R.id.btn_get_address);
    	// The fetching text is set first and replaced further down when auto-locating is off.
    	mBtnGetAddress.setText("正在获取当前位置...");
    	mBtnGetAddress.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				NewFollowActivity.isLocation=true;
				mBtnGetAddress.setText("正在获取当前位置...");
				mIvLocation.setImageResource(R.drawable.loading);
				AnimUtill.setRotateAnimation(mIvLocation);
				// Each click creates a new AMapLocation bound to handler and stores it for
				// successLocation to stop.
				location = new AMapLocation(activity,handler);
			}
		});
        // In auto mode, locating starts at once with a spinning icon. Otherwise the static icon
        // and the tap prompt stay until the button is clicked.
        if (isAutoLocaion) {
        	mIvLocation.setImageResource(R.drawable.loading);
        	AnimUtill.setRotateAnimation(mIvLocation);
        	location = new AMapLocation(activity,handler);
		} else {
			mIvLocation.setImageResource(R.drawable.ic_loc);
			mBtnGetAddress.setText("点击插入地理位置");
		}
    }
    
    /**
     * 定位成功
     * @param activity
     * @param Address 获取到的地址
     */
    public static void successLocation(final Activity activity,String Address){
    	// regLocation must have run first, since this uses the stored widgets and location. A null
    	// or empty Address leaves the button text unchanged.
    	mIvLocation.clearAnimation();
		mIvLocation.setImageResource(R.drawable.ic_loc);
		if (Address!=null&&Address.length()!=0) {
			mBtnGetAddress.setText(Address);
		}
		location.stopLocation();
    }
    
    /**
     * 注册定位组件
     * @param activity
     * @param v 包含定位组件的View
     * @param isAutoLocaion 是否立即自动定位
     * @param handler 接收定位结果
     */
    public static void regLocation(final Activity activity,View v,boolean isAutoLocaion,final Handler handler) {
    	// Same as the Activity form, except that it searches v; the activity is still what
    	// AMapLocation receives.
    	mIvLocation = (ImageView)v.findViewById(R.id.iv_location);
    	mBtnGetAddress = (Button) v.findViewById(R.id.btn_get_address);
    	mBtnGetAddress.setText("正在获取当前位置...");
    	mBtnGetAddress.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				NewFollowActivity.isLocation=true;
				mBtnGetAddress.setText("正在获取当前位置...");
				mIvLocation.setImageResource(R.drawable.loading);
				AnimUtill.setRotateAnimation(mIvLocation);
				location = new AMapLocation(activity,handler);
			}
		});
        if (isAutoLocaion) {
        	mIvLocation.setImageResource(R.drawable.loading);
        	AnimUtill.setRotateAnimation(mIvLocation);
        	location = new AMapLocation(activity,handler);
		} else {
			mIvLocation.setImageResource(R.drawable.ic_loc);
			mBtnGetAddress.setText("点击插入地理位置");
		}
    }
    
    /**
     * 定位成功
     * @param v
     * @param Address 获取到的地址
     */
    public static void successLocation(View v,String Address){
    	// Works on the widgets and location stored by the last regLocation call, whichever
    	// overload made it.
    	mIvLocation.clearAnimation();
		mIvLocation.setImageResource(R.drawable.ic_loc);
		if (Address!=null&&Address.length()!=0) {
			mBtnGetAddress.setText(Address);
		}
		location.stopLocation();
    }
}
