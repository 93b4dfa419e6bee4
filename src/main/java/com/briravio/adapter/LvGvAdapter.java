/*
 * Shows a grid of images whose paths are passed straight to Universal Image Loader, so each entry
 * must be a URI it accepts; there is one cell per array entry.
 */
package com.briravio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.briravio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 列表和详情中的图片网格，图片从服务器地址加载
 */
public class LvGvAdapter extends BaseAdapter {
	private Activity activity;
	private String[] imgPathArray;
	private DisplayImageOptions options;

	public LvGvAdapter(Activity activity, String[] imgPathArray) {
		this.activity = activity;
		this.imgPathArray = imgPathArray;
		// Initialises the shared ImageLoader with default settings before any displayImage call in
		// this adapter.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		// Cells show a loading drawable until the image arrives and an error drawable if loading
		// fails, and decoded images are kept in memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.errortips).cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		return imgPathArray.length;
	}

	@Override
	public Object getItem(int position) {
		return imgPathArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.lv_gv_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.iv_img);
		ImageLoader.getInstance().displayImage(imgPathArray[position], img, options);
		return convertView;
	}
}
