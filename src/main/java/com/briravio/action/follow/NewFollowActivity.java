/*
 * Builds and submits a new follow-up record for a customer. iniView reads the starting customer
 * and linkman from the launching Intent and wires the pickers. Each picker screen is started for a
 * result, and onActivityResult copies the chosen values into fields. Photos from the camera or
 * album are collected in photoPathList and shown by iniGridView. The save listener checks the
 * fields and posts them from a background thread. Results come back to the UI through handler,
 * which either reports an error or opens the detail screen of the new record.
 */
package com.briravio.action.follow;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.location.AMapLocation;
import com.briravio.action.album.PhotoPreviewActivity;
import com.briravio.action.album.PhotoWallActivity;
import com.briravio.action.album.Utility;
import com.briravio.action.linkman.LinkmanActivity;
import com.briravio.activity.customers.CusSearch;
import com.briravio.activity.customers.DatetimePicker;
import com.briravio.activity.customers.EditList;
import com.briravio.activity.module.SelectUser;
import com.briravio.adapter.GridViewImgAdapter;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.PrintDebugMsg;
import com.briravio.common.utils.FileUtils;
import com.briravio.common.utils.MediaUtils;
import com.briravio.common.utils.ScreenUtils;
import com.briravio.common.utils.TimeUtil;
import com.briravio.common.utils.Utils;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.briravio.manager.TipsManage;
import com.briravio.view.SwitchButton;
import com.lidroid.xutils.ViewUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * One onClick below serves the picker, task and media buttons and tells them apart by view id,
 * while the title bar's save button has its own SaveOnClickListener.
 */
public class NewFollowActivity  extends BaseActivity implements View.OnClickListener 
{
	
	private final String mPageName = "NewFollowActivity";
	private TextView cusnameText;
	private TextView followtimeText;
	private RelativeLayout linkmanLayout;
	private TextView linkmanText;
	private TextView linkModeText;
	private TextView stageText;
	
	/**
	 * Shown when a save starts and hidden by handler after each message whose code is above
	 * -10000, so photo and grid messages hide it too.
	 */
	private CommonLoading loading = new CommonLoading(this,"正在保存...");
	
	/**
	 * Static, so it is shared by every instance. iniGridView makes it visible when it starts
	 * rebuilding the grid, and the grid's first pre-draw pass hides it again.
	 */
	public static Button mBtnProhibitSubmit;
	
	/**
	 * Zero means no customer has been chosen; the linkman button and save both refuse to go on
	 * while it is 0.
	 */
	int cusid;
	/**
	 * A value of 1 shows the linkman row, and save then also requires a linkman.
	 */
	int custype;
	String cusname;
	int tasknodeid;
	int linkmanid;
	String linkmanname;
	/**
	 * Zero means no contact mode yet; save rejects it.
	 */
	int linkmodeid = 0;
	String followtime;
	
	int stageid;
	
	/**
	 * 执行方式  1：我自己, 3：指定人员
	 */
	int executeMode = 1;	
	/**
	 * Stays null until the execute-time picker returns, and is sent as it is.
	 */
	private String executetime;
	
	/**
	 * 优先级  5:最高,4:高,3:中,2:低,1:最低
	 */
	int priority = 3;		 
	
	/**
	 * 指定执行人的ID列表
	 */
	String executeUserIDList;
	
	/**
	 * 是否创建任务
	 */
	SwitchButton mSbCreateGtasks;		
	
	/**
	 * 提醒单位  3：天, 2：小时
	 */
	int remindunit = 3;

	/**
	 * 新建跟进提交的接口地址
	 */
	private final String ip = HttpManage.APIURL + "/";					
	
	/**
	 * 提醒量
	 */
	EditText mEtRemindNum;
	EditText mEtTaskContent;

	private LinearLayout mLlRemind;
	TextView mTvExecuteTime;
	private TextView mTvExecutor;
	private TextView mTvPriority;
	private Button mBtnExecuteTime;
	private Button mBtnExecutor;
	private Button mBtnPriority;
	private Button mBtnRemindUnit;
	
	/**
	 * Paths of the attached photos. It is created once and never reassigned, so it is never null.
	 * The album branch adds only paths that are not yet in it.
	 */
	ArrayList<String> photoPathList=new ArrayList<String>();
	/**
	 * Static and set just before the camera opens, so the camera result branch and handler message
	 * 900 can find the file, or delete it if the shot was cancelled.
	 */
	public static File mPhotoFile;
	private GridViewImgAdapter mGvImgAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_add_activity);
		ViewUtils.inject(this);
		iniView();
	}
	
	/**
	 * Runs on the UI thread. Codes at or below -10000 are passed to the shared error writer, and
	 * all other codes go through the switch.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			if(msg.what<=-10000)
			{
				HttpManage.WriteCommonErrorInfo(msg.what, NewFollowActivity.this);
			}
			else
			{
				switch(msg.what)
				{
					// Location results; msg.obj carries the text to display.
					case 901:
					case 902:
						
						PublicViewManage.successLocation(NewFollowActivity.this, msg.obj.toString());
						break;
					// Save succeeded. msg.obj is the new record id, posted as a string, so it is
					// parsed back into an Integer for the detail screen.
					case 1:
						MessageBox.ToastOK("保存成功！");
						
						TipsManage.UpdateCount(NewFollowActivity.this,1);
						Intent intent=new Intent(NewFollowActivity.this,FollowDetailActivity.class);
						intent.putExtra("followid", Integer.valueOf(msg.obj.toString()));
						intent.putExtra("tasknodeid", tasknodeid);
						setResult(1,intent);
						startActivity(intent);
						finish();
						break;
					// Posted by the media-scan callback after a camera shot, so the photo is added
					// and the grid rebuilt on the UI thread.
					case 900://拍照返回
						photoPathList.add(mPhotoFile.getAbsolutePath());
						iniGridView();
						break;
					// Only rebuilds the grid from the current list.
					case 2:
						iniGridView();
						break;
						
				}
				loading.Hide();
			}
		}
	};
	
	@Override
	public void iniView()
	{
		// The title bar's action button is the save button.
		PublicViewManage.regTitleBar(this, "新建跟进", "保存", new SaveOnClickListener());
		
		PublicViewManage.regMediaToolbar(this, this);
		// isLocation is static and reset here, so a value left over from another screen is not
		// used; save attaches a location only if it is true again.
		PublicViewManage.regLocation(this, false, handler);
		isLocation = false;
		
		ScreenUtils.initScreen(this);
		// Size of one dp in pixels; each grid cell is 9.4 of these wide.
		dp = getResources().getDimension(R.dimen.dp);
		
		mBtnProhibitSubmit = (Button) findViewById(R.id.btn_prohibit_submit);
		
		linkModeText= (TextView)findViewById(R.id.followadd_linkmode_text);
		cusnameText=(TextView)findViewById(R.id.followadd_cus_text);
		followtimeText = (TextView)findViewById(R.id.followadd_followtime_text);
		linkmanText = (TextView)findViewById(R.id.followadd_linkman_text);
		stageText =  (TextView)findViewById(R.id.followadd_stage_text);
		linkmanLayout =  (RelativeLayout)findViewById(R.id.followadd_linkman_layout);
		
		
		// The callback reads mLlRemind, which is assigned a few lines below. This only works as
		// long as the switch is toggled after iniView has finished.
		mSbCreateGtasks = (SwitchButton) findViewById(R.id.sb_is_craete_gtasks);
		//添加监听
		mSbCreateGtasks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				//true 代表开
				if(isChecked==true)
				{
					mLlRemind.setVisibility(View.VISIBLE);
				}
				else //false 代表关
				{
					mLlRemind.setVisibility(View.GONE);
				}
				
			}
		});
		
		mLlRemind = (LinearLayout) findViewById(R.id.ll_remind);
		
		mBtnExecuteTime = (Button) findViewById(R.id.btn_execute_time);
		mBtnExecutor = (Button) findViewById(R.id.btn_executor);
		mBtnPriority = (Button) findViewById(R.id.btn_priority);
		mBtnRemindUnit = (Button) findViewById(R.id.btn_remind_unit);
		
		
		mTvExecuteTime = (TextView) findViewById(R.id.tv_execute_time);
		mTvExecutor = (TextView) findViewById(R.id.tv_executor);
		mTvPriority = (TextView) findViewById(R.id.tv_priority);
		mEtTaskContent = (EditText) findViewById(R.id.tv_task_content);
		mEtRemindNum = (EditText) findViewById(R.id.et_remind_num);
		
		mBtnExecuteTime.setOnClickListener(this);
		mBtnExecutor.setOnClickListener(this);
		mBtnPriority.setOnClickListener(this);
		mBtnRemindUnit.setOnClickListener(this);
		
		
		mHsParent = (HorizontalScrollView) findViewById(R.id.hs_parent);
		mGvImg = (GridView) findViewById(R.id.gv_img);
		// Must follow the lookups of mBtnProhibitSubmit, mHsParent and mGvImg, because iniGridView
		// uses all three.
		iniGridView();
		
		//----------------------
		Intent srcI = getIntent();
	
		// Missing extras fall back to 0, and missing names to "", so setText and later checks
		// never see null.
		this.cusid=srcI.getIntExtra("cusid", 0);
		this.custype=srcI.getIntExtra("custype", 0);
		this.cusname=srcI.getStringExtra("cusname");
		tasknodeid = srcI.getIntExtra("tasknodeid", 0);
		if(cusname==null) 
			cusname="";
		
		this.linkmanid=srcI.getIntExtra("linkmanid", 0);
		this.linkmanname=srcI.getStringExtra("linkmanname");
		if(linkmanname==null) 
			linkmanname="";

		// Same rule as save: only type-1 customers need a linkman, so only they see the row.
		if(custype==1)
		{
			linkmanLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			linkmanLayout.setVisibility(View.GONE);
		}
		
		cusnameText.setText(cusname);
		linkmanText.setText(linkmanname);
		
		// The follow time defaults to the current date until the picker returns a value.
		followtime=TimeUtil.getCurrentDate(false);
		followtimeText.setText(followtime);
		
		findViewById(R.id.followadd_cus_button).setOnClickListener(this);
		findViewById(R.id.followadd_linkman_button).setOnClickListener(this);
		findViewById(R.id.followadd_linkmode_button).setOnClickListener(this);
		
		findViewById(R.id.followadd_stage_button).setOnClickListener(this);
		
		findViewById(R.id.followadd_followtime_button).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(NewFollowActivity.this,DatetimePicker.class);
				i.putExtra("DataType", "return");
				i.putExtra("title", "选择联系时间");
		        // Request code 4; the result is handled in the default branch under result code 4.
		        startActivityForResult(i, 4);
			}
		});
		
	}
	
	/**
	 * Request codes 5 and 6 are handled by request code. Every other result is handled by result
	 * code, so each picker must return the code named in its case (11, 10, 4, 2, 20, 30). The
	 * camera, request 900, is checked after that switch.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
			
		// 获取返回的参数
		Bundle bundle = null;
		if(data!=null)
			bundle = data.getExtras();

		switch (requestCode)
		{
			// If no data is returned, the previously chosen execute time is kept.
			case 5:// 执行时间
				if(data==null)
					break;
				try
				{
					executetime = data.getStringExtra("BackReslut");
					// Drops a trailing ":00" from the picked time.
					executetime =Utils.ClearLastStr(executetime, ":00");
				}
				catch (Exception e)
				{
					e.printStackTrace();
					executetime="";
				}
				mTvExecuteTime.setText(executetime);
				break;
			case 6://执行人
				if(bundle!=null)
				{
					// Set only when people were actually returned; choosing "specified people"
					// also sets 3 before the picker opens.
					executeMode = 3;
					executeUserIDList = bundle.getString("idlist");
					mTvExecutor.setText(bundle.getString("namelist"));
				}
				break;
			
			default:
				switch(resultCode)
				{
					case 11: // 跟进阶段
						stageid = bundle.getInt("contentid");
						stageText.setText(bundle.getString("content"));
						break;
					case 10: // 选择联系方式
						linkmodeid = bundle.getInt("contentid");
						linkModeText.setText(bundle.getString("content"));
						break;
					case 4:
						followtime = data.getStringExtra("BackReslut");
						followtime =Utils.ClearLastStr(followtime, ":00");
						followtimeText.setText(followtime);
						break;
						
					case 2:
						// Merge without duplicates: each returned path is compared with the
						// current list, which already holds the paths just added. For example,
						// [a,b] plus a returned [b,c,c] gives [a,b,c].
						ArrayList<String> tempList=(ArrayList<String>) data.getSerializableExtra("PhotoPathList");
						if(tempList!=null){
							boolean isAdd=true;
							for(int i=0;i<tempList.size();i++){
								for(int j=0;j<photoPathList.size();j++){
									if(photoPathList.get(j).equals(tempList.get(i))){
										isAdd=false;
										break;
									}
								}
								if(isAdd)
									photoPathList.add(tempList.get(i));
								// Reset for the next returned path.
								isAdd=true;
							}
						}
						iniGridView();
						break;
					case 20://客户选择
						cusid = bundle.getInt("cusid");
						custype = bundle.getInt("custype");
						cusname = bundle.getString("cusname");
						cusnameText.setText(cusname);
						if(custype==1)
						{
							linkmanLayout.setVisibility(View.VISIBLE);
						}
						else
						{
							linkmanLayout.setVisibility(View.GONE);
						}
						break;
			
					case 30://联系人选择
						linkmanid = bundle.getInt("linkmanid");
						linkmanname = bundle.getString("linkmanname");
						// A local view that shadows the field of the same name; both point to the
						// same view.
						TextView linkmanText = (TextView)findViewById(R.id.followadd_linkman_text);
						linkmanText.setText(linkmanname);
						break;
				}
				
				if(requestCode==900)
				{
					// -1 is Activity.RESULT_OK. The photo is added only after the media scan
					// finishes, through handler message 900; any other result deletes the unused
					// file.
					if(resultCode==-1)
					{
						
						Utility.scanMediaJpegFile(this, mPhotoFile, new MediaScannerConnection.OnScanCompletedListener() {
							
							@Override
							public void onScanCompleted(String path, Uri uri) {
								
								handler.sendEmptyMessage(900);
								
							}
						});
						
					}
					else
					{
						mPhotoFile.delete();
					}
				}
				break;
		
		}
	}
	//--------------------------九宫格数据填充---------------------------
	private void iniGridView(){
		mBtnProhibitSubmit.setVisibility(View.VISIBLE);
		mGvImgAdapter=new GridViewImgAdapter(this, photoPathList, handler);
		mGvImgAdapter.setSelectedPosition(0);
		int size = 0;
		if(photoPathList.size()<9){
			size = photoPathList.size()+1;
		}else{
			size = photoPathList.size();
		}
		ViewGroup.LayoutParams params = mGvImg.getLayoutParams();
		final int width = size * (int)(dp * 9.4F);
		params.width = width;
		if(photoPathList!=null&&photoPathList.size()>0)
		{
			mGvImg.setVisibility(View.VISIBLE);
		}
		else
		{
			// Invisible rather than gone, so the space stays. The add cell cannot be tapped while
			// the list is empty, so the first photo has to come from the media toolbar's camera or
			// album buttons.
			mGvImg.setVisibility(View.INVISIBLE);
		}
		mGvImg.setLayoutParams(params);
		mGvImg.setColumnWidth((int) (dp * 9.4F));
		mGvImg.setStretchMode(GridView.NO_STRETCH);
		mGvImg.setNumColumns(size);
		mGvImg.setAdapter(mGvImgAdapter);
		mGvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InputMethodManager manager = (InputMethodManager) getSystemService (NewFollowActivity.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The position just past the last photo is the add cell; any other position opens
				// the preview at that photo.
				if(position==photoPathList.size()){
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//判断是否有内存卡
						// Seven ids are passed, but only the title and the first two buttons have
						// text.
						window = new BottomPopupWindow(NewFollowActivity.this, new int[]{R.id.tv_popup_title,R.id.btn_1,R.id.btn_2,R.id.btn_3,R.id.btn_4,R.id.btn_5,R.id.btn_6},
								new String[]{"请选择","拍照","相册","","","",""},
								new View.OnClickListener(){

									@Override
									public void onClick(View v) {
										switch(v.getId())
										{
											case R.id.btn_1: //拍照
												mPhotoFile = FileUtils.getCameraPhotoFile();
												
												MediaUtils.openCamera(NewFollowActivity.this, mPhotoFile);
												break;
											case R.id.btn_2: //相册
												startActivityForResult(new Intent(NewFollowActivity.this,PhotoWallActivity.class), 2);
												break;
										}
										
										window.dismiss();
									}
							
						});
						
						window.showAtLocation((View) findViewById(R.id.gv_img), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						
					}else {
						Toast.makeText(getApplicationContext(), "SdCard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
						
					}
				}else{
					Intent intent=new Intent(NewFollowActivity.this,PhotoPreviewActivity.class);
					intent.putExtra("PhotoPathList", photoPathList);
					intent.putExtra("selectId", position);
					startActivity(intent);
				}
			}
		});
		// Runs once, on the next pre-draw. It scrolls to the row's full width so the newest cell
		// is in view, removes itself, and returning false skips that one drawing pass.
		mHsParent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				mHsParent.scrollTo(width, 0);
				mHsParent.getViewTreeObserver().removeOnPreDrawListener(this);
				mBtnProhibitSubmit.setVisibility(View.GONE);
				return false;
			}
		});

	}
	/**
	 * Does the same customer check and linkman launch as the linkman case in onClick.
	 */
	class linkManOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
		
			if(cusid==0)
			{
				MessageBox.ToastError("请先选择客户！");
			}
			else
			{
				Intent i = new Intent(NewFollowActivity.this,LinkmanActivity.class);
     			i.putExtra("cusid", cusid);
     			i.putExtra("action", 30);
     			startActivityForResult(i, 30);
			}
		}
		
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.followadd_cus_button://客户选择
				Intent i = new Intent(this,CusSearch.class);
				i.putExtra("action", "select");
				startActivityForResult(i, 20);
				break;
			// A linkman list depends on the customer, so a customer must be picked first.
			case R.id.followadd_linkman_button://联系人选择
				if(cusid==0)
				{
					MessageBox.ToastError("请先选择客户！");
				}
				else
				{
					Intent i1 = new Intent(this,LinkmanActivity.class);
					i1.putExtra("cusid", cusid);
					i1.putExtra("action", 30);
					startActivityForResult(i1, 30);
				}
				break;
				
			case R.id.followadd_linkmode_button: //跟进联系方式
				// EditList receives the same code as the action and the request code, and the
				// result is matched under result code 10.
				Intent i5 = new Intent(this,EditList.class);
				i5.putExtra("action", 10);
				i5.putExtra("tablename", "linkman");
				i5.putExtra("fieldname", "linkmodeid");
				i5.putExtra("fieldtext", "联系方式");
				startActivityForResult(i5, 10);
				
				break;
				
			case R.id.followadd_stage_button://阶段
				
				Intent i6 = new Intent(this,EditList.class);
				i6.putExtra("action", 11);
				i6.putExtra("tablename", "follow");
				i6.putExtra("fieldname", "followstageid");
				i6.putExtra("fieldtext", "跟进阶段");
				startActivityForResult(i6, 11);
				
				break;
				
				
			case R.id.btn_execute_time: //执行时间
				
				Intent i8 = new Intent(this, DatetimePicker.class);
				i8.putExtra("DataType", "return");
				i8.putExtra("title", "执行时间");
				startActivityForResult(i8, 5);
				
				break;
				
				
			case R.id.btn_executor: //执行人
				// Four view ids but three labels: only the title and two buttons are labelled.
				int[] idlist = new int[] { R.id.tv_popup_title, R.id.btn_1, R.id.btn_2, R.id.btn_3};
				String[] titlelist = new String[] { "选择执行人","我自己", "指定人员" };
				window = new BottomPopupWindow(this, idlist, titlelist, new View.OnClickListener() {

					
					@Override
					public void onClick(View v)
					{
						
						// One shared window field holds whichever popup is open, so it is
						// dismissed before acting on the choice.
						window.dismiss();
						switch(v.getId())
						{
							case R.id.btn_1: //我自己
								executeMode = 1;
								// "Me" clears any earlier list of people.
								executeUserIDList = "";
								mTvExecutor.setText("我自己");
								break;
							case R.id.btn_2: //指定人员
								// Set before SelectUser returns. If it returns no data, the mode
								// stays 3 with the previous list.
								executeMode = 3;
								Intent i = new Intent(NewFollowActivity.this, SelectUser.class);
								i.putExtra("idlist", executeUserIDList);
								PrintDebugMsg.println("tipsadd,executeUserIDList:"+executeUserIDList);
								startActivityForResult(i, 6);

								break;
							
						}
					}
				});
				window.showAtLocation((View) findViewById(R.id.btn_left), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			
			case R.id.btn_priority: //优先级
				
				// Maps the labels to the priority values 5 (highest) down to 1 (lowest).
				window = new BottomPopupWindow(this, new int[]{R.id.tv_popup_title,R.id.btn_1,R.id.btn_2,R.id.btn_3,R.id.btn_4,R.id.btn_5},
						new String[]{"优先级","最高","高","中","低","最低"},
						new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								window.dismiss();
								switch(v.getId())
								{
									case R.id.btn_1: //最高
										mTvPriority.setText("最高");
										priority = 5;
										break;
									case R.id.btn_2: //高
										mTvPriority.setText("高");
										priority = 4;
										break;
									case R.id.btn_3: //中
										mTvPriority.setText("中");
										priority = 3;
										break;
									case R.id.btn_4: //低
										mTvPriority.setText("低");
										priority = 2;
										break;
									case R.id.btn_5: //最低
										mTvPriority.setText("最低");
										priority = 1;
										break;
								}
							}
					
				});
				
				// v is the priority button itself; View.findViewById returns the view when its own
				// id matches.
				window.showAtLocation((View) v.findViewById(R.id.btn_priority),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				
				break;
				
				
			case R.id.btn_remind_unit: //提醒单位
				// Days are stored as 3 and hours as 2.
				window = new BottomPopupWindow(this, new int[]{R.id.tv_popup_title,R.id.btn_1,R.id.btn_2},
						new String[]{"提醒单位","天","小时"},
						new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								window.dismiss();
								switch(v.getId())
								{
									case R.id.btn_1: //天
										mBtnRemindUnit.setText("天");
										remindunit = 3;
										break;
									case R.id.btn_2: //小时
										mBtnRemindUnit.setText("小时");
										remindunit = 2;
										break;
								}
							}
					
				});
				window.showAtLocation((View) v.findViewById(R.id.btn_remind_unit),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				
				break;
				
				
				
				
			case R.id.btn_camera: //拍照
				// The file must be set before the camera opens, because the 900 result branch and
				// handler use it.
				mPhotoFile = FileUtils.getCameraPhotoFile();
				
				MediaUtils.openCamera(NewFollowActivity.this, mPhotoFile);
				break;
			case R.id.btn_album://相册
				Intent i2 = new Intent(this,PhotoWallActivity.class);
				i2.putExtra("PhotoPathList", photoPathList);
				// The album returns under result code 2, and its paths are merged without
				// duplicates.
				startActivityForResult(new Intent(NewFollowActivity.this,PhotoWallActivity.class), 2);
				break;
				
		
		}
			
			
	}
	
	
	/**
	 * The checks run in order, and the first one that fails shows a toast and stops. The task
	 * fields are not checked.
	 */
	class SaveOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			
			if(cusid==0)
			{
				MessageBox.ToastError("还没有选择客户！");
				return;
			}
			if(custype==1  && linkmanid==0)
			{
				MessageBox.ToastError("还没有选择联系人！");
				return;
			}
			
			if(followtime.equals(""))
			{
				MessageBox.ToastError("请选择联系时间！");
				return;
			}
			
			if(linkmodeid==0)
			{
				MessageBox.ToastError("没有选择联系方式！");
				return;
			}
			
			EditText followResultView=(EditText) findViewById(R.id.followadd_followResult);
			final String followResult = followResultView.getText().toString();
			
			if(followResult.equals(""))
			{
				MessageBox.ToastError("还没有输入任何内容！");
				return;
			}
			
			// Hidden again by handler when the thread posts its result.
			loading.Show();
			//--------------------啟動線程開始上傳------------------------------
			new Thread()
			{
				public void run()
				{
					followParsize parse=new followParsize();
					
					parse.cusid=cusid;
					parse.custype=custype;
					parse.linkmodeid=linkmodeid;
					parse.linkmanid=linkmanid;
					parse.followstageid=stageid;
					parse.followtime=followtime;
					parse.followResult=followResult;
					
				
		
					parse.executeMode		=executeMode	;
					parse.executetime		=executetime	;
					parse.priority			=priority		;
					parse.executeUserIDList	=executeUserIDList;
					
					
					parse.taskcontent	=mEtTaskContent.getText().toString();
					// An empty task text falls back to the follow result.
					if("".equals(parse.taskcontent)|| null==parse.taskcontent )
					{
						
						parse.taskcontent= followResult;
					}
					parse.remindunit		=remindunit		;
					parse.remindnumstr		=mEtRemindNum.getText().toString()	;
					parse.isAddGtask		=mSbCreateGtasks.isOpened()		;
					parse.tasknodeid		=tasknodeid		;
					// A located follow-up carries the place of the fix.
					if (isLocation && AMapLocation.location != null) {
						parse.location_address = AMapLocation.location.getAddress();
						parse.location_longitude = AMapLocation.location.getLongitude() + "";
						parse.location_latitude = AMapLocation.location.getLatitude() + "";
					}
					
					int opertype = 0;
					
					
					String strJson = XObjectParsize.ObjToString(parse);
					// photoPathList is never null, so the images are always merged into the JSON
					// and opertype becomes 1. That makes the second request below run.
					if (opertype == 0 && photoPathList != null) {
						strJson = Utility.putImageToJson(strJson, photoPathList, 2);
						opertype = 1;
					}
					String returnResult = HttpManage.HttpRequestUrlToString(strJson, ip+"follow/1052.act",
									"follow","insertInfo", opertype, "cususer.png", true);
					
					
					//返回数据
					if(opertype==1){
						// The first response is sent back with operation 2, and this second
						// response is the one parsed.
						returnResult=HttpManage.HttpRequestUrlToString(returnResult, null, "follow", null, 2,"", true);
					}
			
					int result = HttpManage.getResultObject(returnResult);
					
					// A result of 0 or more is the new id and becomes message 1. A negative code
					// is posted as the message code itself; codes down to -9999 match no case and
					// only hide the loading view.
					if(result>=0) 
					{
						MessageBox.PostToHandler(handler, 1, result+"");
					}
					else
					{
						MessageBox.PostToHandler(handler, result);
					}
				
				}
				
			}.start();

			
		}
		
	}
	
	
	/**
	 * Reused for every bottom popup; each new popup replaces the reference.
	 */
	private BottomPopupWindow window;
	private GridView mGvImg;

	private HorizontalScrollView mHsParent;


	/**
	 * Set in iniView before the first iniGridView call.
	 */
	private float dp;

	/**
	 * Reset in iniView; save reads it to decide whether to attach a location.
	 */
	public static boolean isLocation = false;
}
