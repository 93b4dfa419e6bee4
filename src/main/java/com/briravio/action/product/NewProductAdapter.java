/*
 * Renders the rows of the new-product form into a ListView, showing each field's label, a required
 * marker and either its display text or, for upload rows, an image loaded by the ImageLoader
 * singleton. The adapter holds the activity's own list, so after the activity edits a row it only
 * needs notifyDataSetChanged to redraw.
 */
package com.briravio.action.product;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class NewProductAdapter extends BaseAdapter {

	private List<NewProductInfo> itemlist;
	private NewProductInfo item;
	private ViewHolder holder;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public NewProductAdapter(Activity activity, List<NewProductInfo> itemlist) {
		this.itemlist = itemlist;
		// Shows a placeholder while loading and on failure, caches in memory and on disk, decodes
		// as RGB_565 and fades in over 100 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_product_default)
				.showImageOnFail(R.drawable.ic_product_default).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100)).build();
		// Configures the process-wide ImageLoader singleton with default settings from this
		// activity.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	}

	@Override
	public int getCount() {
		return itemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return itemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Views are inflated once per recycled row, their children are cached in a ViewHolder tag,
		// and the next-arrow is always made visible.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_product_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvRequired = (TextView) convertView.findViewById(R.id.tv_required);
			holder.llImgLayout = (LinearLayout) convertView.findViewById(R.id.ll_img_layout);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.ivNextFlag = (ImageView) convertView.findViewById(R.id.iv_next_flag);
			holder.ivNextFlag.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = itemlist.get(position);
		holder.tvTitle.setText(item.getFieldtext());
		
		if (item.getDatatype().equals("upload")) {
			holder.tvContent.setVisibility(View.GONE);
			holder.llImgLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getShowtext(), holder.ivImg, options);
		} else {
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(Html.fromHtml(item.getShowtext()));
			holder.llImgLayout.setVisibility(View.GONE);
		}

		// INVISIBLE rather than GONE keeps the marker's space, so titles stay aligned whether or
		// not a row is required.
		if (item.getIsmust() == 1)
			holder.tvRequired.setVisibility(View.VISIBLE);
		else
			holder.tvRequired.setVisibility(View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView tvRequired, tvTitle, tvContent;
		LinearLayout llImgLayout;
		ImageView ivNextFlag, ivImg;
	}

}
