/*
 * Drop-down menu built on a focusable PopupWindow. The constructor inflates the container once.
 * Each addPopuItem call appends the item to the items list and a matching row view to the
 * container, so list index and row order stay in step. Clicking a row dismisses the window and
 * then reports the row's position and action id to the registered listener, if there is one.
 */
package com.briravio.common.popujar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briravio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏按钮下方弹出的竖排菜单
 */
public class PopuJar {
	private Context context;
	private PopupWindow window;
	private LayoutInflater inflater;
	private LinearLayout mTrack;
	private List<PopuItem> items = new ArrayList<PopuItem>();
	private OnPopuItemClickListener mListener;

	public interface OnPopuItemClickListener {
		void onItemClick(PopuJar source, int pos, int actionId);
	}

	public PopuJar(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.popup_vertical, null);
		mTrack = (LinearLayout) root.findViewById(R.id.tracks);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background drawable, together with setOutsideTouchable, lets the window
		// close when touched outside.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void addPopuItem(PopuItem item) {
		// The position is taken before the item is added, so the first item gets 0, the second 1,
		// and so on; getPopuItem uses the same index.
		final int pos = items.size();
		items.add(item);
		View view = inflater.inflate(R.layout.action_item_vertical, null);
		ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
		// An icon resource of 0 means no icon; hiding the view with GONE lets the title take the
		// icon's space.
		if (item.getIconRes() != 0) {
			icon.setImageResource(item.getIconRes());
		} else {
			icon.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
		final int actionId = item.getActionId();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is closed first, so it is no longer showing when the listener runs.
				window.dismiss();
				if (mListener != null) {
					mListener.onItemClick(PopuJar.this, pos, actionId);
				}
			}
		});
		mTrack.addView(view);
		// A divider follows every item not flagged as last, so the caller sets isLast on the final
		// item to avoid a trailing line.
		if (!item.isLast()) {
			mTrack.addView(inflater.inflate(R.layout.popup_line, null));
		}
	}

	public PopuItem getPopuItem(int pos) {
		return items.get(pos);
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
