/*
 * Binds each ProductDetailInfo to a row holding the field name and either an image or HTML text.
 * Rows whose datatype is "upload" load an attachment image through Universal Image Loader and show
 * the forward arrow; every other row renders its content with Html.fromHtml and hides the arrow
 * while keeping its space. Row views are reused through a ViewHolder stored as each row's tag.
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
import com.briravio.common.ServerURL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ProductDetailAdapter extends BaseAdapter{

	/**
	 * The same list reference the activity holds; the adapter does not copy it.
	 */
	private List<ProductDetailInfo> itemlist;
	private ProductDetailInfo item;
	/**
	 * holder and item are reassigned on each getView call and carry nothing between rows.
	 */
	private ViewHolder holder;
	
	private DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	
	public ProductDetailAdapter(Activity activity,List<ProductDetailInfo> list) {
		itemlist=list;
		
		//初始化加载图片类
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_product_default)
		.showImageOnFail(R.drawable.ic_product_default)//加载出错的时候显示
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(100))
		.build();
		// Runs on every construction, with a default configuration built from the activity.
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate and look up child views only for a new row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated with a null parent, so layout params declared on the row's root are not
			// applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.product_detail_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.llImgLayout = (LinearLayout) convertView.findViewById(R.id.ll_img_layout);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.ivNextFlag = (ImageView) convertView.findViewById(R.id.iv_next_flag);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = itemlist.get(position);
		holder.tvTitle.setText(item.getFieldtext());//字段名
		// Both branches set every visibility, because a recycled row may come from a row of the
		// other kind.
		if (item.getDatatype().equals("upload")) {//显示图片
			holder.tvContent.setVisibility(View.GONE);
			holder.llImgLayout.setVisibility(View.VISIBLE);
			// 加载图片
			imageLoader.displayImage(ServerURL.Attachment.downloadAttachment(item.getContent()), holder.ivImg, options);
			//显示下一步箭头
			holder.ivNextFlag.setVisibility(View.VISIBLE);
		} else {
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(Html.fromHtml(item.getContent()));
			holder.llImgLayout.setVisibility(View.GONE);
			//不显示下一步箭头
			holder.ivNextFlag.setVisibility(View.INVISIBLE);
		}

		return convertView;

	}
	
	class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
		ImageView ivImg;
		ImageView ivNextFlag;
		LinearLayout llImgLayout;
	}

}
