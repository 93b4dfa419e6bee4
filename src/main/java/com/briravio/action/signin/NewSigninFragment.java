/*
 * Collects a sign-in record and posts it to the server from a background thread; the record holds
 * an optional customer and contact, a description, photos from the camera or the photo wall, and
 * the current location. onCreateView builds and wires the views. onActivityCreated then starts
 * locating either at once or only after a broadcast arrives. onActivityResult feeds the chosen
 * customer, contact and photo paths back into fields that checkAndSave later reads. The single
 * handler is the shared channel for location callbacks, the grid adapter, the camera scan and the
 * upload thread's outcome.
 */
package com.briravio.action.signin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravio.R;
import com.briravio.action.album.PhotoPreviewActivity;
import com.briravio.action.album.PhotoWallActivity;
import com.briravio.action.album.Utility;
import com.briravio.action.linkman.LinkmanActivity;
import com.briravio.action.location.AMapLocation;
import com.briravio.activity.customers.CusSearch;
import com.briravio.adapter.GridViewImgAdapter;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.CommonLoading;
import com.briravio.common.Constant;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.CheckUtils;
import com.briravio.common.utils.FileUtils;
import com.briravio.common.utils.MediaUtils;
import com.briravio.common.utils.ScreenUtils;
import com.briravio.common.utils.Utils;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewSigninFragment extends Fragment implements View.OnClickListener {

	private View view;
	/**
	 * Page name passed to MobclickAgent in onResume and onPause, so the two calls always report
	 * the same page.
	 */
	private final String mPageName = "NewSigninFragment";
	private RelativeLayout mRlCus, mRlContact;
	private Button mBtnCus, mBtnContact, mBtnSave;
	private TextView mTvCus, mTvContact;
	private CommonLoading loading;
	private int cusid, custype, linkmanid;
	private String cusname, linkmanname;
	private EditText mEtDes;
	private boolean isAutoLoad;
	private String action;
	/**
	 * Static so the file chosen before the camera opens is still reachable when onActivityResult
	 * and the 900 message add or delete it.
	 */
	public static File mPhotoFile;
	/**
	 * Looked up in the host activity's layout, not this fragment's view. It is shown while the
	 * photo grid is rebuilt and hidden again on the next pre-draw.
	 */
	public static Button mBtnProhibitSubmit;
	private HorizontalScrollView mHsParent;
	private GridView mGvImg;
	private ArrayList<String> photoPathList = new ArrayList<String>();
	private GridViewImgAdapter mGvImgAdapter;
	private float dp;
	private BottomPopupWindow window;
    public static boolean isLocation;
	/**
	 * Non-null only while registered, so onDestroyView and onReceive never unregister the same
	 * receiver twice; a second unregister would throw IllegalArgumentException.
	 */
	private MyReciver mReciver;


	public NewSigninFragment() {

	}

	/**
	 * The save button belongs to the host. Its clicks reach onClick, which tells the visit and
	 * common saves apart by the button id.
	 */
	public NewSigninFragment(String action, boolean isAutoLoad, Button mBtnSave) {
		this.isAutoLoad = isAutoLoad;
		this.action = action;
		this.mBtnSave = mBtnSave;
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

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.new_signin_fragment, null);
		return iniWeight(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// In auto-load mode locating starts now; otherwise it waits for the "SigninFragment"
		// broadcast, which MyReciver turns into the same location call.
		if (isAutoLoad) {
			location(view);
		} else {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.briravio.action.signin.SigninFragment");
			mReciver = new MyReciver();
			getActivity().registerReceiver(mReciver, intentFilter);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mReciver != null) {
			getActivity().unregisterReceiver(mReciver);
			mReciver = null;
		}
	}

	private View iniWeight(View v) {
		loading = new CommonLoading(getActivity(), "正在保存...");
		
		PublicViewManage.regMediaToolbar(v, this);
		mRlCus = (RelativeLayout) v.findViewById(R.id.rl_cus);
		mRlContact = (RelativeLayout) v.findViewById(R.id.rl_contact);
		mBtnCus = (Button) v.findViewById(R.id.btn_cus);
		mBtnContact = (Button) v.findViewById(R.id.btn_contact);
		mTvCus = (TextView) v.findViewById(R.id.tv_cus);
		mTvContact = (TextView) v.findViewById(R.id.tv_contact);
		mEtDes = (EditText) v.findViewById(R.id.et_des);

		// In "common" mode no customer or contact is asked for, and checkAndSave is then not
		// expected to check them.
		if ("common".equals(action)) {
			mRlCus.setVisibility(View.GONE);
			mRlContact.setVisibility(View.GONE);
		}

		// The add and preview clicks of the photo grid are wired in iniGridView, not here.
		mBtnSave.setOnClickListener(this);
		mBtnCus.setOnClickListener(this);
		mBtnContact.setOnClickListener(this);
        NewSigninFragment.this.isLocation = true;

		ScreenUtils.initScreen(getActivity()); // 获取屏幕分辨率
		dp = getResources().getDimension(R.dimen.dp);
		mBtnProhibitSubmit = (Button) getActivity().findViewById(R.id.btn_prohibit_submit);
			// 水平跨度
		mHsParent = (HorizontalScrollView) v.findViewById(R.id.hs_parent);
		mGvImg = (GridView) v.findViewById(R.id.gv_img);
		iniGridView();
		
		
		return v;
	}

	private void location(View v) {
		// The handler receives the location outcome as message 901 or 902, both passed on to
		// successLocation.
		PublicViewManage.regLocation(getActivity(), v, true, handler);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = null;
		if (data != null)
			bundle = data.getExtras();
		// Branches on resultCode rather than requestCode: 2 from the photo wall, 20 from customer
		// search, 30 from the contact list.
		switch (resultCode) {
		case 2:
			ArrayList<String> tempList = (ArrayList<String>) data
					.getSerializableExtra("PhotoPathList");
			if (tempList != null) {
				boolean isAdd = true;
				// Each incoming path is compared against the list as it grows, so duplicates
				// inside tempList are skipped too. Example: list ["b"], tempList ["a","b","a"]
				// gives ["b","a"].
				for (int intent = 0; intent < tempList.size(); intent++) {
					for (int j = 0; j < photoPathList.size(); j++) {
						if (photoPathList.get(j).equals(tempList.get(intent))) {
							isAdd = false;
							break;
						}
					}
					if (isAdd)
						photoPathList.add(tempList.get(intent));
					isAdd = true;
				}
			}
			iniGridView();
			break;
		case 20:
			cusid = bundle.getInt("cusid");
			custype = bundle.getInt("custype");
			cusname = bundle.getString("cusname");
			mTvCus.setText(cusname);
			// A new customer clears any earlier contact, so a contact from another customer is
			// never saved.
			mTvContact.setText("");
			linkmanid = 0;
			linkmanname = "";
			// Only customer type 1 shows the contact row, matching the contact check in
			// checkAndSave.
			if (custype == 1) {
				mRlContact.setVisibility(View.VISIBLE);
			} else {
				mRlContact.setVisibility(View.GONE);
			}
			break;
		case 30:
			linkmanid = bundle.getInt("linkmanid");
			linkmanname = bundle.getString("linkmanname");
			mTvContact.setText(linkmanname);
			break;
		default:
			break;
		}
		// Camera result: on success the file is scanned into the media store first, and only then
		// does message 900 add its path. On cancel the empty file made for the camera is deleted.
		if (requestCode == 900) {
			if (resultCode == Activity.RESULT_OK) {
				Utility.scanMediaJpegFile(getActivity(), mPhotoFile,
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
								handler.sendEmptyMessage(900);
							}
						});
			} else {
				mPhotoFile.delete();
			}
		}
	}

	private void iniGridView() {
		// Made visible before the rebuild; the one-shot pre-draw listener below hides it once the
		// new grid is about to draw.
		mBtnProhibitSubmit.setVisibility(View.VISIBLE);
		mGvImgAdapter = new GridViewImgAdapter(getActivity(), photoPathList,
				handler);
		mGvImgAdapter.setSelectedPosition(0);
		int size = 0;
		// One extra cell holds the add icon until nine photos exist. Example: 3 photos give size
		// 4; 9 photos give size 9, with no add cell.
		if (photoPathList.size() < 9) {
			size = photoPathList.size() + 1;
		} else {
			size = photoPathList.size();
		}
		ViewGroup.LayoutParams params = mGvImg.getLayoutParams();
		// The grid is given one fixed-width column per cell so it lays out as a single row inside
		// the horizontal scroll view. Example: if dp were 10 px, each column is 94 px and 4 cells
		// are 376 px wide.
		final int width = size * (int) (dp * 9.4F);
		params.width = width;
		if (photoPathList == null || photoPathList.size() <= 0) {
			mGvImg.setVisibility(View.INVISIBLE);
		} else {
			mGvImg.setVisibility(View.VISIBLE);
		}
		mGvImg.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		mGvImg.setColumnWidth((int) (dp * 9.4F));
		mGvImg.setStretchMode(GridView.NO_STRETCH);
		mGvImg.setNumColumns(size); // 设置列数量=列表集合数
		mGvImg.setAdapter(mGvImgAdapter);
		mGvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InputMethodManager manager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The add cell sits at index photoPathList.size(); with nine photos no cell has
				// that index, so adding stops.
				if (position == photoPathList.size()) { // 显示加号图标调用摄像头和图库
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) { // 有挂载SdCard
						// The id and label arrays are paired by position; only btn_1 (camera) and
						// btn_2 (photo wall) are handled in the click switch.
						window = new BottomPopupWindow(
								getActivity(),
								new int[] { R.id.tv_popup_title, R.id.btn_1,
										R.id.btn_2, R.id.btn_3, R.id.btn_4,
										R.id.btn_5, R.id.btn_6 },
								new String[] { "请选择", "拍照", "相册", "", "", "", "" },
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										switch (v.getId()) {
										// Request code comes from MediaUtils.openCamera;
										// onActivityResult treats 900 as the camera result.
										case R.id.btn_1:
											mPhotoFile = FileUtils
													.getCameraPhotoFile();
											MediaUtils.openCamera(
													NewSigninFragment.this,
													mPhotoFile);
											break;
										case R.id.btn_2:
											startActivityForResult(
													new Intent(getActivity(),
															PhotoWallActivity.class),
													2);
											break;
										}
										window.dismiss();
									}
								});
						window.showAtLocation((View) getActivity().findViewById(
								R.id.gv_img), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						Toast.makeText(getActivity(), "SdCard已拔出，不能选择照片",
								Toast.LENGTH_SHORT).show();
					}
				} else { // 点击加号以外图标，查看大图
					// Any other cell previews the whole list, starting at the tapped index.
					Intent intent = new Intent(getActivity(),
							PhotoPreviewActivity.class);
					intent.putExtra("PhotoPathList", photoPathList);
					intent.putExtra("selectId", position);
					startActivity(intent);
				}
			}
		});

		// 滚动到最右边
		mHsParent.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Scrolls to the full grid width so the newest photo and the add cell are
						// in view.
						mHsParent.scrollTo(width, 0);
						mHsParent.getViewTreeObserver().removeOnPreDrawListener(
								this);
						mBtnProhibitSubmit.setVisibility(View.GONE);
						// The listener removes itself, so it runs once per rebuild; returning
						// false cancels this one draw pass.
						return false;
					}
				});
	}

	private void checkAndSave(final String action) {
		StringBuffer sb = new StringBuffer();
		// Numbers each missing item in order. Example: a visit with no customer and no location
		// yields "1、…" then "2、…", and the upload does not start.
		int index = 0;
		if ("visit".equals(action)) {
			if (cusid == 0) {
				sb.append((++index) + "、请选择客户！\n");
			}
			// The contact is required only for type 1 customers, the same rule that shows the
			// contact row.
			if (custype == 1 && linkmanid == 0) {
				sb.append((++index) + "、请选择联系人！\n");
			}
		}
		// Both modes need a location; this check keeps the upload from starting without one.
		if (AMapLocation.location == null)
			sb.append((++index) + "、位置暂未获取到！");
		if (sb.toString().length() > 0) {
			Toast.makeText(getActivity(), Utils.ClearLastStr(sb.toString(), "\n"),
					Toast.LENGTH_SHORT).show();
		} else {
			loading.Show();
			// The network call runs off the main thread; it reports back only through handler
			// messages.
			new Thread() {
				@Override
				public void run() {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					if ("visit".equals(action)) {
						list.add(new BasicNameValuePair("cusid", cusid + ""));
						list.add(new BasicNameValuePair("cusname", cusname));
						list.add(new BasicNameValuePair("linkmanid", linkmanid
								+ ""));
						list.add(new BasicNameValuePair("linkmanname",
								linkmanname));
						list.add(new BasicNameValuePair("contenttext", mEtDes
								.getText().toString()));
					} else {
						list.add(new BasicNameValuePair("contenttext", mEtDes
								.getText().toString()));
					}
					if (AMapLocation.location != null) {
						list.add(new BasicNameValuePair("location_mode",
								AMapLocation.location.getProvider()));
						list.add(new BasicNameValuePair("location_longitude",
								AMapLocation.location.getLongitude() + ""));
						list.add(new BasicNameValuePair("location_latitude",
								AMapLocation.location.getLatitude() + ""));
						list.add(new BasicNameValuePair("location_address",
								AMapLocation.location.getAddress()));
						list.add(new BasicNameValuePair("location_citycode",
								AMapLocation.location.getCityCode()));
						list.add(new BasicNameValuePair("location_cityname",
								AMapLocation.location.getCity()));
					}
					String image_base64string = "";
					String image_type = "";
					String image_name = "";
					String image_size = "";
					// The fields are comma-joined in the same loop, so position i in
					// image_base64string, image_name and image_size all describe the same photo.
					if (photoPathList.size() > 0) {
						for (int i = 0; i < photoPathList.size(); i++) {
							ArrayList<String> imageParamArr = FileUtils
									.getImageFileParam(photoPathList.get(i),
											true);
							image_base64string += imageParamArr.get(0) + ",";
							image_name += imageParamArr.get(1) + ",";
							image_size += imageParamArr.get(2) + ",";
							image_type += imageParamArr.get(3) + ",";
						}
						list.add(new BasicNameValuePair("image_base64string",
								Utils.ClearLastStr(image_base64string, ",")));
						list.add(new BasicNameValuePair("image_name", Utils
								.ClearLastStr(image_name, ",")));
						list.add(new BasicNameValuePair("image_size", Utils
								.ClearLastStr(image_size, ",")));
					}
					// The handler is also passed to Post. A numeric reply counts as success
					// (message 1); any other non-null reply sends message 2, which rebuilds the
					// grid. On a null reply this thread sends nothing.
					String returnStr = HttpManage.Post(getActivity(),
							ServerURL.Signin.saveSignin(), list, handler);
					if (returnStr != null) {
						if (CheckUtils.isNumeric(returnStr)) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = returnStr;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(2);
						}
						// 清除临时目录图片
						FileUtils.deleteAllFiles(new File(new Constant.SDCard().PHOTO_CACHE_DIR));
					}
				}
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		// The two save ids come from the host's save button, given in the constructor; the camera
		// and album ids come from the toolbar registered by regMediaToolbar.
		switch (v.getId()) {
		case R.id.btn_save_visit: // 保存拜访
			checkAndSave("visit");
			break;
		case R.id.btn_save_common: // 保存普通
			checkAndSave("common");
			break;
		case R.id.btn_cus: // 客户
			Intent intent = new Intent(getActivity(), CusSearch.class);
			intent.putExtra("action", "select");
			startActivityForResult(intent, 20);
			break;
		case R.id.btn_contact: // 联系人
			Intent intent2 = new Intent(getActivity(), LinkmanActivity.class);
			// The contact list is scoped to the chosen customer, so cusid must be set before this
			// button is useful.
			intent2.putExtra("cusid", cusid);
			intent2.putExtra("action", 30);
			startActivityForResult(intent2, 30);
			break;
		case R.id.btn_camera:
			// Same camera path as the popup's btn_1; the result arrives in onActivityResult under
			// request code 900.
			mPhotoFile = FileUtils.getCameraPhotoFile();
			MediaUtils.openCamera(this, mPhotoFile);
			break;
		case R.id.btn_album:
			Intent intent3 = new Intent(getActivity(), PhotoWallActivity.class);
			intent3.putExtra("PhotoPathList", photoPathList);
			startActivityForResult(new Intent(getActivity(),
					PhotoWallActivity.class), 2);
			break;
		}
	}

	/**
	 * Overrides dispatchMessage, so every message posted here is handled directly, including those
	 * from the upload thread and the location callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Codes at or below -10000 are common error codes; they are reported and the loading
			// dialog is closed.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, getActivity());
				loading.Hide();
			} else {
				switch (msg.what) {
				case 1:
					MessageBox.ToastOK("保存成功！");
					try{
						getActivity().setResult(1,
								new Intent().putExtra("refresh", "ok"));
						getActivity().finish();
					}catch(NullPointerException e){
						e.printStackTrace();
					}
					break;
				case 2:
					iniGridView();
					break;
				case 900:
					// mPhotoFile is still the file set before the camera opened, because the scan
					// callback sends 900 only after a successful capture.
					photoPathList.add(mPhotoFile.getAbsolutePath());
					iniGridView();
					break;
				case 901:
				case 902:
					PublicViewManage.successLocation(getActivity(),
							msg.obj.toString());
					break;
				}
				// Runs for every non-error message, so the loading dialog opened by checkAndSave
				// is closed whatever the outcome.
				loading.Hide();
			}
		}
	};

	/**
	 * Handles the broadcast only once: it starts locating, then unregisters itself and clears
	 * mReciver so onDestroyView skips the unregister.
	 */
	private class MyReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.briravio.action.signin.SigninFragment")) {
				location(view);
				getActivity().unregisterReceiver(this);
				mReciver = null;
			}
		}
	}

}
