/*
 * A GridView that, when hasScrollBar is true, measures its full height so every row shows inside a
 * scrolling parent.
 */
package com.briravio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 去除gridview滚动条，以保证数据的完整显示（hasScrollBar参数可指定是否支持滚动）
 * 
 */
public class DisableScrollGridView extends GridView {
	public boolean hasScrollBar = true;

	public DisableScrollGridView(Context context) {
		this(context, null);
	}

	public DisableScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public DisableScrollGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设置不滚动
		if (hasScrollBar) {
			// The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two
			// bits; AT_MOST with this size lets the grid take the height of all its rows.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
