/*
 * Feeds the photo wall grid. Position 0 is always the camera cell, and every later position shows
 * the photo at the same index of the list, ticked when it is selected. Index 0 of the list is
 * therefore never drawn as a photo, yet it still counts toward the number of cells.
 */
package com.briravio.action.album;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.briravio.R;
import com.briravio.entity.PhotoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 照片墙：第一格是拍照，其后是照片，选中的照片打勾
 */
public class PhotoWallAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<PhotoInfo> photolist;

	public PhotoWallAdapter(Activity activity, ArrayList<PhotoInfo> photolist) {
		this.activity = activity;
		this.photolist = photolist;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, without even the camera cell.
		return photolist == null ? 0 : photolist.size();
	}

	@Override
	public Object getItem(int position) {
		return photolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The camera cell ignores photolist[0]; its layout is inflated fresh on each call.
		if (position == 0) {
			return activity.getLayoutInflater().inflate(R.layout.item_grid_camera, null);
		}
		View view = activity.getLayoutInflater().inflate(R.layout.photo_wall_item, null);
		PhotoInfo info = photolist.get(position);
		ImageLoader.getInstance().displayImage("file://" + info.getPhotoPath(),
				(ImageView) view.findViewById(R.id.iv_photo));
		view.findViewById(R.id.iv_select_flag).setVisibility(
				info.isSelected() ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
