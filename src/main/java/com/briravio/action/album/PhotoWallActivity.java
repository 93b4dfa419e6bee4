/*
 * Runs a grid picker for images. Each list built here starts with a "Camera" placeholder at
 * position 0, followed by PhotoInfo entries that carry a selected flag. The grid opens on up to
 * 100 of the most recently modified images from MediaStore. onNewIntent switches it to a folder's
 * images (code 100) or back to the recent list (code 200), and both go through updateView, which
 * also resets the selection. Tapping position 0 opens the camera, and the captured file is
 * media-scanned before the handler inserts it. OK returns the selected paths and Preview shows
 * them in PhotoPreviewActivity.
 */
package com.briravio.action.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.briravio.R;
import com.briravio.common.MessageBox;
import com.briravio.common.utils.FileUtils;
import com.briravio.common.utils.MediaUtils;
import com.briravio.entity.PhotoInfo;
import com.briravio.manager.PublicViewManage;

import java.io.File;
import java.util.ArrayList;

public class PhotoWallActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private GridView mPhotoWall;
	private Button mBtnReselect;// 重选按钮
	private Button mBtnPreview;// 预览按钮
	private Button mBtnOK;// 确定按钮

	private PhotoWallAdapter adapter;
	/**
	 * Path of the folder on show, or null while the recent list has never been replaced by a
	 * folder.
	 */
	private String currentFolder = null; // 当前相册

	/**
	 * onNewIntent reads this to skip reloading a view that is already showing.
	 */
	private boolean isLatest = true; // 是否显示最近照片
	private ArrayList<PhotoInfo> photolist;

	/**
	 * Must match the number of entries flagged selected. onItemClick, the reselect button and
	 * updateView keep it in step, and the OK button label displays it.
	 */
	private int selectedCount; // 选中的照片数
	/**
	 * Target file for a camera capture. It is set when position 0 is tapped and cleared after the
	 * photo has been inserted into the list.
	 */
	private File mPhotoFile;

	private boolean firstIn = true;// 第一次进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		PublicViewManage.regTitleHintBar(this, "相册", "最近照片", "取消", this);

		mBtnReselect = (Button) findViewById(R.id.btn_reselect);
		mBtnPreview = (Button) findViewById(R.id.btn_preview);
		mBtnOK = (Button) findViewById(R.id.btn_ok);
		mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);

		mBtnReselect.setOnClickListener(this);
		mBtnPreview.setOnClickListener(this);
		mBtnOK.setOnClickListener(this);
		mPhotoWall.setOnItemClickListener(this);
		// With no images found, the list still gets the Camera entry so the grid can offer the
		// camera.
		photolist = getLatestImagePaths(100);
		if (photolist == null) {
			photolist = new ArrayList<PhotoInfo>();
			photolist.add(new PhotoInfo("Camera", false));
		}
		adapter = new PhotoWallAdapter(this, photolist);
		mPhotoWall.setAdapter(adapter);
	}
	
	/**
	 * Message 900 comes from the media-scan callback. It is routed through this Handler so the
	 * list and adapter are changed on the thread that created the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 900:
				// Index 1 keeps the Camera entry at 0 and puts the new photo first, matching the
				// newest-first order.
				photolist.add(1, new PhotoInfo(mPhotoFile.getAbsolutePath(), false));
				adapter.notifyDataSetChanged();
				mPhotoFile = null;
				break;
			default:
				break;
			}
		};
	};

	/**
	 * code 100 loads the folder at folderPath and code 200 the recent list. The list and count are
	 * cleared first, so an empty result leaves an empty grid.
	 */
	private void updateView(int code, String folderPath) {
		photolist.clear();
		selectedCount = 0;
		mBtnOK.setText("确定(0)");
		adapter.notifyDataSetChanged();
		if (code == 100) {
			// "/sdcard/DCIM/Camera" yields the title "Camera".
			int last = folderPath.lastIndexOf(File.separator);
			String folderName = folderPath.substring(last + 1);
			PublicViewManage.setTitle(this, folderName);
			ArrayList<PhotoInfo> folderPhotos = getAllImagePathsByFolder(folderPath);
			if (folderPhotos != null) {
				photolist.addAll(folderPhotos);
			}
		} else if (code == 200) {
			PublicViewManage.setTitle(this, R.string.latest_image);
			ArrayList<PhotoInfo> latestPhotos = getLatestImagePaths(100);
			if (latestPhotos != null) {
				photolist.addAll(latestPhotos);
			}
		}
		adapter.notifyDataSetChanged();
		if (photolist.size() > 0) {
			mPhotoWall.smoothScrollToPosition(0);
		}
	}

	/**
	 * 获取指定路径下的所有图片文件。
	 */
	private ArrayList<PhotoInfo> getAllImagePathsByFolder(String folderPath) {
		File folder = new File(folderPath);
		String[] allFileNames = folder.list();
		// folder.list() gives null when the path is not a readable directory, and that case is
		// handled the same as an empty folder.
		if (allFileNames == null || allFileNames.length == 0) {
			return null;
		}
		ArrayList<PhotoInfo> imageFilePaths = new ArrayList<PhotoInfo>();
		imageFilePaths.add(new PhotoInfo("Camera", false));
		// Walks the names in reverse of the order File.list returned them, and File.list
		// guarantees no particular order.
		for (int i = allFileNames.length - 1; i >= 0; i--) {
			if (Utility.isImage(allFileNames[i])) {
				imageFilePaths.add(new PhotoInfo(folderPath + File.separator
						+ allFileNames[i], false));
			}
		}
		return imageFilePaths;
	}

	/**
	 * 获取最近的maxcount张照片
	 * 
	 * @param maxcount
	 *            最大照片数量。
	 */
	private ArrayList<PhotoInfo> getLatestImagePaths(int maxcount) {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
		String key_DATA = MediaStore.Images.Media.DATA;

		ContentResolver mContentResolver = getContentResolver();
		// Selects the file path of jpg, jpeg and png images, sorted ascending by DATE_MODIFIED, so
		// walking from the last row gives newest first.
		Cursor mCursor = mContentResolver.query(mImageUri, new String[] { key_DATA }, key_MIME_TYPE + "=? or "
				+ key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=?", new String[] { "image/jpg", "image/jpeg",
				"image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
		ArrayList<PhotoInfo> allTempPaths = null;
		if (mCursor != null) {
			if (mCursor.moveToLast()) {
				allTempPaths = new ArrayList<PhotoInfo>();
				allTempPaths.add(new PhotoInfo("Camera", false));
				do {
					String path = mCursor.getString(0);
					File file = new File(path);
					// Zero-length files are deleted from disk and left out of the list.
					if (file.length() > 0) {
						allTempPaths.add(new PhotoInfo(path, false));
					} else {
						file.delete();
					}
					
					// The +1 counts the Camera entry: with maxcount 100 the loop stops at 101
					// entries, Camera plus 100 photos.
					if (allTempPaths.size() >= maxcount + 1)
						break;
				} while (mCursor.moveToPrevious());
			}
			mCursor.close();
		}
		// null when the query fails or finds no rows, which callers treat as "no photos".
		return allTempPaths;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		super.setIntent(intent);
		int code = intent.getIntExtra("code", -1);
		if (code == 100) {
			String folderPath = intent.getStringExtra("folderPath");
			// A folder is loaded when coming from the recent view or when the folder differs from
			// the current one; choosing the same folder again does nothing.
			if (isLatest
					|| (folderPath != null && !folderPath.equals(currentFolder))) {
				currentFolder = folderPath;
				updateView(100, currentFolder);
				isLatest = false;
			}
		} else if (code == 200) {
			if (!isLatest) {
				updateView(200, null);
				isLatest = true;
			}
		}
	}

	/**
	 * 显示相册列表
	 */
	private void gotoAlbum() {
		Intent intent = new Intent(this, PhotoAlbumActivity.class);
		// CLEAR_TOP brings back an existing album screen instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A size above 1 means at least one real photo besides Camera. The count sent excludes the
		// placeholder, and index 1 is the first photo shown.
		if (photolist != null && photolist.size() > 1) {
			intent.putExtra("latest_count", photolist.size() - 1);
			intent.putExtra("latest_first_img", photolist.get(1).getPhotoPath());
		}
		startActivity(intent);
	}
	
	private ArrayList<String> getSelectedPhotoPath(){
		ArrayList<String> tempPathList = new ArrayList<String>();
		for(PhotoInfo photoinfo : photolist){
			if(photoinfo.isSelected()){
				tempPathList.add(photoinfo.getPhotoPath());
			}
		}
		return tempPathList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Result code 2 carries the selected paths in list order.
			setResult(2,new Intent().putExtra("PhotoPathList", getSelectedPhotoPath()));
			// When started with the "PhotoAlbum" extra, the album screen is closed as well,
			// through its static instance.
			if(getIntent().getStringExtra("PhotoAlbum") != null){
				PhotoAlbumActivity.instance.finish();
			}
			finish();
			break;
		case R.id.btn_left: {
			gotoAlbum();
			break;
		}
		case R.id.btn_right: {
			finish();
			break;
		}
		case R.id.btn_reselect:
			for (int i = 0; i < photolist.size(); i++) {
				PhotoInfo info = photolist.get(i);
				info.setSelected(false);
				photolist.set(i, info);
			}
			selectedCount = 0;
			mBtnOK.setText("确定(0)");
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_preview:
			// Preview needs at least one selection. It passes no selectId, so the preview opens on
			// the first selected photo.
			if(selectedCount == 0){
				MessageBox.shortToast("请选择需要预览的图片");
				return;
			}
			startActivity(new Intent(this, PhotoPreviewActivity.class)
					.putExtra("PhotoPathList", getSelectedPhotoPath()));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the Camera entry; the captured photo is handled in onActivityResult.
		if (position == 0) {
			mPhotoFile = FileUtils.getCameraPhotoFile();
			MediaUtils.openCamera(this, mPhotoFile);
		} else {
			PhotoInfo tempInfo = photolist.get(position);
			if (tempInfo.isSelected()) {
				tempInfo.setSelected(false);
				selectedCount--;
			} else {
				// The cap applies only to new selections, so unselecting always works at 9.
				if (selectedCount >= 9) {
					MessageBox.shortToast("最多只能选择9张哦！");
					return;
				}
				tempInfo.setSelected(true);
				selectedCount++;
			}
			mBtnOK.setText("确定(" + selectedCount + ")");
			photolist.set(position, tempInfo);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 900:
			if (mPhotoFile != null) {
				// A successful capture is scanned into MediaStore before it is shown. A cancelled
				// or failed one deletes the file reserved for it.
				if (resultCode == RESULT_OK) {
					Utility.scanMediaJpegFile(this, mPhotoFile, new MediaScannerConnection.OnScanCompletedListener() {

								@Override
								public void onScanCompleted(String path,
										Uri uri) {
									handler.sendEmptyMessage(900);
								}
							});
				} else {
					mPhotoFile.delete();
				}
			}
			break;
		}
	}

}
