/*
 * Builds a new-product form from a field list fetched from the server, lets the user fill each
 * field in another screen or with a photo, then posts the values to be saved. A worker thread
 * loads the list into itemlist and signals the handler, which binds NewProductAdapter to the
 * ListView. A row click records the row in selection and starts an editor, and onActivityResult
 * writes the editor's result back into that row. Handler codes: 1 means the list loaded, 2 is the
 * save reply, 900 and 902 carry a photo path, and -10000 or below is an error. checkAndSave checks
 * required rows and sends every row's value, with the picked photo encoded, from a second thread.
 */
package com.briravio.action.product;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briravio.BaseActivity;
import com.briravio.R;
import com.briravio.action.album.Utility;
import com.briravio.action.common.CheckBoxListActivity;
import com.briravio.activity.customers.DatePicker;
import com.briravio.activity.customers.DatetimePicker;
import com.briravio.activity.customers.InputCusInfo;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.CheckUtils;
import com.briravio.common.utils.FileUtils;
import com.briravio.common.utils.MediaUtils;
import com.briravio.common.utils.Utils;
import com.briravio.manager.HttpManage;
import com.briravio.manager.PublicViewManage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 新建产品 */
public class NewProductActivity extends BaseActivity implements View.OnClickListener {

	private final String mPageName = "NewProductActivity";
	@ViewInject(R.id.lv_content)
	private ListView mLvContent;
	private NewProductAdapter mAdapter;
	/**
	 * Row being edited; it is reassigned on each click and on each returned result.
	 */
	private NewProductInfo item;
	private List<NewProductInfo> itemlist;
	/**
	 * Index of the row whose editor is open; onActivityResult and the 900/902 handler branches
	 * write into itemlist at this index, so it must still match the clicked row when the result
	 * arrives.
	 */
	private int selection;
	private Intent intent;
	private int defaultValue;
	private Message msg;
	/**
	 * Being static, it is shared by all instances and stays set when the activity is recreated in
	 * the same process.
	 */
	private static File mPhotoFile;
	private BottomPopupWindow window;
	/**
	 * Path of the most recently taken or picked photo; checkAndSave encodes this one file for
	 * every non-empty upload row.
	 */
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_list);
		ViewUtils.inject(this);
		iniView();
	}

	@Override
	public void iniView() {
		PublicViewManage.regTitleBar(this, "新建产品", "保存", this);
		loadData();
	}

	private void loadData() {
		PublicViewManage.showLoadingView(this);
		new Thread() {
			public void run() {
				String getData = ServerURL.Product.getNewList();
				String jsonData = HttpManage.Get(NewProductActivity.this, getData, handler);
				// When jsonData is null, or when parsing fails and is only logged, this thread
				// posts no message.
				if (jsonData != null) {
					Gson gson = new Gson();
					try {
						Type itemtype = new TypeToken<List<NewProductInfo>>() {
						}.getType();
						itemlist = gson.fromJson(jsonData, itemtype);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						return;
					}
					// itemlist is assigned on this worker thread before the message is posted, so
					// the handler sees the list when it binds the adapter.
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	@OnItemClick(R.id.lv_content)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selection = position;
		item = itemlist.get(position);
		String datatype = itemlist.get(position).getDatatype();
		// The labels only group code: default shares the first block, so list, list_multistage and
		// any other unlisted type also open InputCusInfo with the row's current values.
		switch (datatype) {
		case "text":
		case "text_chang":
		case "textarea":
		case "textarea_edit":
		case "int":
		default:
			intent = new Intent(this, InputCusInfo.class);
			intent.putExtra("tablename", "product");
			intent.putExtra("datatype", item.getDatatype());
			intent.putExtra("fieldtext", item.getFieldtext());
			intent.putExtra("fieldname", item.getFieldname());
			intent.putExtra("contenttext", item.getContenttext());
			intent.putExtra("showtext", item.getShowtext());
			intent.putExtra("defaultvalue", item.getDefaultvalue());
			intent.putExtra("isrepeat", item.getIsrepeat());
			intent.putExtra("currContent", item.getShowtext());
			break;
		case "checkbox":
			intent = new Intent(this, CheckBoxListActivity.class);
			intent.putExtra("title", item.getFieldtext());
			intent.putExtra("datatype", item.getDatatype());
			intent.putExtra("tablename", "product");
			intent.putExtra("fieldname", item.getFieldname());
			intent.putExtra("defaultvalue", item.getContenttext());
			break;
		case "date":
			intent = new Intent(this, DatePicker.class);
			intent.putExtra("DataType", "return");
			break;
		case "datetime":
			intent = new Intent(this, DatetimePicker.class);
			break;
		case "upload":
			// Upload rows open a two-button picker instead of a screen: the camera writes to a
			// fresh file held in mPhotoFile, and the gallery starts ACTION_PICK with request code
			// 902; the return skips the trailing startActivityForResult.
			window = new BottomPopupWindow(this, new int[] { R.id.tv_popup_title, R.id.btn_1, R.id.btn_2 },
					new String[] { "请选择", "拍照", "从相册选择" }, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							window.dismiss();
							switch (v.getId()) {
							case R.id.btn_1:
								mPhotoFile = FileUtils.getCameraPhotoFile();
								MediaUtils.openCamera(NewProductActivity.this, mPhotoFile);
								break;
							case R.id.btn_2:
								intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 902);
								break;
							}
						}
					});
			window.showAtLocation((View) findViewById(R.id.lv_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			return;
		}
		// Other editors come back with request code 1 and are handled by the generic part of
		// onActivityResult.
		if (intent != null)
			startActivityForResult(intent, 1);
	}

	private CommonLoading loading = new CommonLoading(NewProductActivity.this, "正在保存...");
	/**
	 * Created on the main thread, so every message, including those sent from worker threads and
	 * the media scan callback, is handled on the UI thread where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			PublicViewManage.hideLoading();
			loading.Hide();
			// Codes at or below -10000 count as errors: an error message is written and the reload
			// view shown, and a tap on iv_reloading runs loadData again.
			if (msg.what <= -10000) {
				HttpManage.WriteCommonErrorInfo(msg.what, NewProductActivity.this);
				PublicViewManage.showReloading(NewProductActivity.this);
				return;
			}
			switch (msg.what) {
			case 1:
				mAdapter = new NewProductAdapter(NewProductActivity.this, itemlist);
				mLvContent.setAdapter(mAdapter);
				break;
			case 2:
				String result = msg.obj.toString();
				// A purely numeric reply is taken as the new product's id; it opens that product's
				// detail screen and closes this form, and any other text is shown as the error.
				if (CheckUtils.isNumeric(result)) {
					intent = new Intent(NewProductActivity.this, ProductDetailActivity.class);
					intent.putExtra("title", "最新产品");
					intent.putExtra("productid", result);
					startActivity(intent);
					finish();
				} else
					MessageBox.shortToast(result);
				break;
			case 900:
			case 902:
				itemlist.get(selection).setContenttext("file://" + msg.obj.toString());
				itemlist.get(selection).setShowtext("file://" + msg.obj.toString());
				mAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			checkAndSave();
			break;
		case R.id.iv_reloading:
			loadData();
			break;
		}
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 相机
		if (requestCode == 900 && resultCode == RESULT_OK) {
			// The file is gone with the form when the system ended the app while the camera was
			// open, so that photo is not used.
			if (mPhotoFile == null)
				return;
			if (resultCode == RESULT_OK) {
				// Scanning the JPEG registers it with the media store, and only after the scan
				// finishes is the path sent to the handler as message 900.
				Utility.scanMediaJpegFile(this, mPhotoFile, new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						msg = new Message();
						msg.what = 900;
						msg.obj = photoPath = mPhotoFile.getAbsoluteFile().toString();
						handler.sendMessage(msg);
					}
				});
			} else
				mPhotoFile.delete();
			return;
		}
		if (requestCode == 902 && resultCode == RESULT_OK) {
			if (data == null)
				return;
			// The gallery returns a content URI; querying its DATA column yields the file path
			// that checkAndSave later encodes.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Get the cursor

			Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
			// Move to first row

			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			photoPath = cursor.getString(columnIndex);
			cursor.close();
			msg = new Message();
			msg.what = 902;
			msg.obj = photoPath;
			handler.sendMessage(msg);
			return;
		}

		// From here on the result comes from a field editor, which must put the row's type in the
		// datatype extra; the value goes into the row at selection.
		if (data == null)
			return;
		item = itemlist.get(selection);
		switch (data.getStringExtra("datatype")) {
		case "text":
		case "text_chang":
		case "textarea":
		case "textarea_edit":
		case "int":
			item.setContenttext(data.getStringExtra("BackReslut"));
			item.setShowtext(data.getStringExtra("BackReslut"));
			break;
		case "list_multistage":
		case "list":
			// List editors return the chosen index as defaultvalue, with -1 if it is missing, plus
			// a stored value and a display text kept apart.
			defaultValue = data.getIntExtra("defaultvalue", -1);
			item.setDefaultvalue(defaultValue);
			item.setContenttext(data.getStringExtra("value"));
			item.setShowtext(data.getStringExtra("text"));
			break;
		case "date":
			// Keeps only the text before the first space, dropping a time part; the returned value
			// must contain a space.
			String desc = data.getStringExtra("BackReslut").substring(0,
					data.getStringExtra("BackReslut").indexOf(" "));
			item.setContenttext(desc);
			item.setShowtext(desc);
			break;
		case "datetime":
			item.setContenttext(data.getStringExtra("BackReslut"));
			item.setShowtext(data.getStringExtra("BackReslut"));
			break;
		case "checkbox":
			item.setShowtext(data.getStringExtra("text"));
			item.setContenttext(data.getStringExtra("value"));
			break;
		}
		// mAdapter stays null until the list has loaded.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	private void checkAndSave() {
		// Before the field list has loaded there is nothing to save.
		if (itemlist == null)
			return;
		// Each required row (ismust 1) with empty contenttext adds a numbered line such as "1、name
		// 不能为空", and the text is passed through Utils.ClearLastStr to the toast; contenttext of
		// required rows must be non-null.
		StringBuilder sb = new StringBuilder();
		int sign = 0;
		for (NewProductInfo i : itemlist) {
			if (i.getIsmust() == 1 && i.getContenttext().length() == 0)
				sb.append(++sign + "、" + i.getFieldtext() + " 不能为空\n");
		}

		if (sb.toString().length() > 0) {
			MessageBox.shortToast(Utils.ClearLastStr(sb.toString(), "\n"));
			return;
		}

		final List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (NewProductInfo i : itemlist) {
			// A filled upload row sends its value plus five image parameters, taken in order from
			// getImageFileParam: base64 data, name, size, type and extension. Empty upload rows
			// send nothing, and every other row sends its value under its fieldname.
			if (i.getDatatype().equals("upload") && i.getContenttext().length() > 0) {
				list.add(new BasicNameValuePair(i.getFieldname(), i.getContenttext() + ""));
				List<String> imageInfoList = FileUtils.getImageFileParam(photoPath, true);
				list.add(new BasicNameValuePair("image_base64string", imageInfoList.get(0)));
				list.add(new BasicNameValuePair("image_name", imageInfoList.get(1)));
				list.add(new BasicNameValuePair("image_size", imageInfoList.get(2)));
				list.add(new BasicNameValuePair("image_type", imageInfoList.get(3)));
				list.add(new BasicNameValuePair("image_extension", imageInfoList.get(4)));
			} else if (i.getDatatype().equals("upload") && i.getContenttext().length() == 0)
				continue;
			else
				list.add(new BasicNameValuePair(i.getFieldname(), i.getContenttext() + ""));
		}
		// The save runs off the main thread; a non-null result is posted as message 2.
		loading.Show();
		new Thread() {
			public void run() {
				String result = ServerURL.Product.save(NewProductActivity.this, list, handler);
				if (result != null) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
}
