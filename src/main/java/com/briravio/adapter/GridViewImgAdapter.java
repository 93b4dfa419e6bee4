/*
 * Drives the photo grid from a list of file paths owned by the caller. Each path gets a thumbnail
 * cell with a delete button. While fewer than MAX_PHOTOS are present, one extra cell after them
 * holds the add layout. Deleting edits that list directly and sends message 2 to the handler,
 * leaving the refresh to the owner of the handler.
 */
package com.briravio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.briravio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 待上传照片的网格：每张照片可删除，不足 9 张时末尾是添加格；删除后向 handler 发送 2
 */
public class GridViewImgAdapter extends BaseAdapter {
	public static final int MAX_PHOTOS = 9;
	private Context context;
	private ArrayList<String> photoPathList;
	private Handler handler;
	private int selectedPosition = -1;

	public GridViewImgAdapter(Context context, ArrayList<String> photoPathList, Handler handler) {
		this.context = context;
		this.photoPathList = photoPathList;
		this.handler = handler;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		// For example, 3 photos give 4 cells with the add cell at position 3, while 9 photos give
		// 9 cells and no add cell.
		return photoPathList.size() < MAX_PHOTOS ? photoPathList.size() + 1 : photoPathList.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so null stands for it.
		return position < photoPathList.size() ? photoPathList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated fresh instead of reusing convertView, so a recycled add cell never
		// turns up as a photo cell.
		if (position == photoPathList.size()) {
			return LayoutInflater.from(context).inflate(R.layout.item_grid_camera, null);
		}
		View view = LayoutInflater.from(context).inflate(R.layout.gv_img_del_item, null);
		view.setSelected(position == selectedPosition);
		ImageView img = (ImageView) view.findViewById(R.id.iv_img);
		ImageLoader.getInstance().displayImage("file://" + photoPathList.get(position), img);
		view.findViewById(R.id.ibtn_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPathList.remove(position);
				handler.sendEmptyMessage(2);
			}
		});
		return view;
	}
}
