/*
 * Binds a list of DocumentInfo entries to RecyclerView rows that show each entry's Fname, and
 * reports row clicks to a RecyclerViewItemListener. The listener is kept on the adapter rather
 * than on each holder, so a click uses whatever listener is current when it happens, including one
 * set later through setOnItemClickListener.
 */
package com.briravio.action.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briravio.R;
import com.briravio.action.document.DocumentInfo;
import com.briravio.interfaces.RecyclerViewItemListener;

import java.util.List;

public class HierarchyLocationAdapter extends
		RecyclerView.Adapter<HierarchyLocationAdapter.ViewHolder> {

	private List<DocumentInfo> mDocumentList;
	private RecyclerViewItemListener mListener;

	public HierarchyLocationAdapter(List<DocumentInfo> documentList,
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

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public TextView tvLocation;

		public ViewHolder(View itemView, RecyclerViewItemListener listener) {
			super(itemView);
			this.tvLocation = (TextView) itemView
					.findViewById(R.id.tv_location);
			
			// onCreateViewHolder passes the adapter's own field, so this write keeps the current
			// listener.
			HierarchyLocationAdapter.this.mListener = listener;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (HierarchyLocationAdapter.this.mListener != null) {
				// getPosition gives the holder's current position; no click is reported while the
				// listener is null.
				HierarchyLocationAdapter.this.mListener.onItemClick(v,getPosition());
			}
		}
	}

}
