/*
 * Binds a list of ProductInfo to product rows through a recycled view holder. Each row loads its
 * image by attachment id, with a default picture while loading and on failure. Price, stock, deal
 * total and deal count are shown only when the item's matching flag is 1. Otherwise they are made
 * INVISIBLE, so they still take their space.
 */
package com.briravio.action.product;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.common.ServerURL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ProductManagementAdapter extends BaseAdapter {

	/**
	 * Both are overwritten on each getView call and hold meaning only during that call.
	 */
	private ProductInfo item;
	/**
	 * The caller's list itself, so rows added to it appear after notifyDataSetChanged.
	 */
	private List<ProductInfo> itemlist;
	private ViewHolder holder;

	/**
	 * Shared library singleton; it is initialized in the constructor before getView calls
	 * displayImage.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ProductManagementAdapter(Activity activity,
			List<ProductInfo> itemlist) {
		this.itemlist = itemlist;

		// Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes a
		// pixel instead of 4, and fade in over 100 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_product_default) // 加载图
				.showImageOnFail(R.drawable.ic_product_default) // 加载失败显示的图片
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

	}

	@Override
	public int getCount() {
		return itemlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ProductInfo; callers index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its holder in the tag, so the lookups run once per
		// inflated row.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.product_management_item, null);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvInventory = (TextView) convertView
					.findViewById(R.id.tv_inventory);
			holder.tvDealAmount = (TextView) convertView
					.findViewById(R.id.tv_deal_amount);
			holder.tvDealQuantity = (TextView) convertView
					.findViewById(R.id.tv_deal_quantity);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = itemlist.get(position);

		// The image id is turned into a string and then into a download URL.
		imageLoader.displayImage(
				ServerURL.Attachment.downloadAttachment(item.getImagefid()
						+ ""), holder.ivImg, options);
		holder.tvName.setText(item.getProductname());

		// 单价
		if (item.getShow_unitprice() == 1) {
			holder.tvPrice.setText("销售单价：" + item.getUnitprice());
			holder.tvPrice.setVisibility(View.VISIBLE);
		} else {
			holder.tvPrice.setVisibility(View.INVISIBLE);
		}

		// 库存
		if (item.getShow_stockcount() == 1) {
			holder.tvInventory.setText("剩余库存：" + item.getStockcount());
			holder.tvInventory.setVisibility(View.VISIBLE);
		} else {
			holder.tvInventory.setVisibility(View.INVISIBLE);
		}
		// 成交总额
		if (item.getShow_dealpricesum() == 1) {
			holder.tvDealAmount.setText("成交总额：" + item.getDealpricesum());
			holder.tvDealAmount.setVisibility(View.VISIBLE);
		} else {
			holder.tvDealAmount.setVisibility(View.INVISIBLE);
		}

		// 成交数量
		if (item.getShow_dealcount() == 1) {
			holder.tvDealQuantity.setText("成交数量：" + item.getDealcount());
			holder.tvDealQuantity.setVisibility(View.VISIBLE);
		} else {
			holder.tvDealQuantity.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView ivImg;
		TextView tvName; // 产品名称
		TextView tvPrice; // 销售单价
		TextView tvInventory; // 剩余库存
		TextView tvDealAmount; // 成交总额
		TextView tvDealQuantity; // 成交数量
	}
}
