/*
 * Pages a list of photo paths for full-screen viewing. It creates one ImageView per page through
 * the image loader and removes it when the pager drops that page. Each view also serves as its
 * page's key object.
 */
package com.briravio.action.album;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briravio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 全屏预览照片，路径可以是本地文件或服务器地址
 */
public class PhotoPreviewAdapter extends PagerAdapter {
	private Activity activity;
	private ArrayList<String> photoPathList;
	private DisplayImageOptions options;

	public PhotoPreviewAdapter(Activity activity, ArrayList<String> photoPathList) {
		this.activity = activity;
		this.photoPathList = photoPathList;
		// Initializes the shared loader with a default configuration before any page asks it to
		// display.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.errortips).cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		return photoPathList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the very view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(activity);
		String path = photoPathList.get(position);
		ImageLoader.getInstance().displayImage(path.startsWith("/") ? "file://" + path : path,
				img, options);
		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
