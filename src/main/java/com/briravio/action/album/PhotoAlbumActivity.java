/*
 * Lists the albums to pick from: a first row for recent photos, built from counts the caller
 * passes in the intent, then one row per folder found by scanning the media store for image files.
 * The rows are string arrays that the adapter and the click handler both read. Picking a row opens
 * the photo wall with a code that tells recent photos apart from a folder. The static instance
 * points at the live screen from onCreate until that screen is destroyed.
 */
package com.briravio.action.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.manager.PublicViewManage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：第一行是最近照片，其后是每个含有图片的文件夹；选中后回到照片墙
 */
public class PhotoAlbumActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this screen, so an
	 * older screen being destroyed never wipes a newer one.
	 */
	public static PhotoAlbumActivity instance;
	/** 每行：文件夹路径（最近照片为 null）、名称、图片数、第一张图片 */
	private List<String[]> albums = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_album);
		instance = this;
		PublicViewManage.setTitle(this, R.string.select_album);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The recent row has a null path, which the click handler maps to code 200. Its count
		// defaults to 0, and its cover is null when the extras are missing.
		Intent intent = getIntent();
		albums.add(new String[] { null, getString(R.string.latest_image),
				intent.getIntExtra("latest_count", 0) + "",
				intent.getStringExtra("latest_first_img") });
		albums.addAll(getImageFolders());
		ListView listView = (ListView) findViewById(R.id.select_img_listView);
		listView.setAdapter(new AlbumAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] album = albums.get(position);
				Intent i = new Intent(PhotoAlbumActivity.this, PhotoWallActivity.class);
				// If a photo wall is already in the task, the activities above it are closed
				// instead of a new copy being stacked on top.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 200 for the recent row, 100 for a folder; in the first case folderPath is null.
				i.putExtra("code", album[0] == null ? 200 : 100);
				i.putExtra("folderPath", album[0]);
				i.putExtra("PhotoAlbum", "PhotoAlbum");
				startActivity(i);
			}
		});
	}

	/**
	 * 媒体库中含有图片的文件夹
	 */
	private List<String[]> getImageFolders() {
		// Keyed by absolute folder path, with insertion order kept. Rows arrive newest first, so
		// folders come out ordered by their newest image, and each cover, set when its folder is
		// first seen, is that folder's newest image.
		Map<String, String[]> folders = new LinkedHashMap<String, String[]>();
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				File folder = new File(path).getParentFile();
				// Skips files with no parent folder and names without an image extension.
				if (folder == null || !Utility.isImage(path))
					continue;
				String[] album = folders.get(folder.getAbsolutePath());
				if (album == null) {
					album = new String[] { folder.getAbsolutePath(), folder.getName(), "0", path };
					folders.put(folder.getAbsolutePath(), album);
				}
				// The count is stored as a string in the row; a folder's third image, for example,
				// turns "2" into "3".
				album[2] = (Integer.parseInt(album[2]) + 1) + "";
			}
			cursor.close();
		}
		return new ArrayList<String[]>(folders.values());
	}

	class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photo_album_lv_item, null);
			}
			// The row shows name and count, e.g. DCIM（12）.
			String[] album = albums.get(position);
			((TextView) convertView.findViewById(R.id.select_img_gridView_path))
					.setText(album[1] + "（" + album[2] + "）");
			ImageView img = (ImageView) convertView.findViewById(R.id.select_img_gridView_img);
			// A null cover, as on a recent row with no extra, loads nothing.
			if (album[3] != null) {
				ImageLoader.getInstance().displayImage("file://" + album[3], img);
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}
}
