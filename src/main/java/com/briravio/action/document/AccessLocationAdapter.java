/*
 * Binds a breadcrumb list of DocumentInfo entries to a RecyclerView, one text item per entry
 * showing its fname, and reports item clicks with their adapter position to a
 * RecyclerViewItemListener.
 */
package com.briravio.action.document;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.interfaces.RecyclerViewItemListener;

import java.util.List;

/**
 * 访问路径适配器
 */
public class AccessLocationAdapter extends
		RecyclerView.Adapter<AccessLocationAdapter.ViewHolder> {

	/**
	 * Kept by reference, so the owner's changes appear after it calls a notify method.
	 */
	private List<DocumentInfo> mDocumentList;
	private RecyclerViewItemListener mListener;

	public AccessLocationAdapter(List<DocumentInfo> documentList,
			RecyclerViewItemListener listener) {
		this.mDocumentList = documentList;
		this.mListener = listener;
	}

	@Override
	public int getItemCount() {
		return mDocumentList.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		viewHolder.tvLocation.setText(mDocumentList.get(position).getFname());
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = View.inflate(viewGroup.getContext(),
				R.layout.access_location_item, null);
		ViewHolder holder = new ViewHolder(view, mListener);
		return holder;
	}

	public void setOnItemClickListener(RecyclerViewItemListener listener) {
		this.mListener = listener;
	}

	/**
	 * 适配器Holder
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public TextView tvLocation;

		/**
		 * Writes the listener into the outer adapter's field, since ViewHolder is an inner class;
		 * onClick reads that shared field, so setOnItemClickListener changes the target for every
		 * existing row.
		 */
		public ViewHolder(View itemView, RecyclerViewItemListener listener) {
			super(itemView);
			tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
			mListener = listener;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onItemClick(v, getPosition());
			}
		}
	}
}
