/*
 * A picker that draws five rows of adapter text centred in its width: the current item in black in
 * the middle row, with grey neighbours above and below. On release, a vertical drag becomes
 * whole-item steps passed to setCurrentItem. setCurrentItem clamps or wraps the index and tells
 * every listener about a real change. Rows are twice TEXT_SIZE tall, and the wheel jumps on
 * release with no animation.
 */
package com.briravio.view.datetime.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动切换当前项，中间一行为当前项
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	/** 文字大小（像素） */
	public int TEXT_SIZE = 24;
	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	private String label;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the index inside the new range; an empty adapter leaves it at -1.
		if (currentItem >= adapter.getItemsCount())
			currentItem = adapter.getItemsCount() - 1;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		// With 12 items, index -1 becomes 0 when not cyclic and 11 when cyclic; index 13 becomes
		// 11 or 1.
		if (index < 0 || index >= count) {
			if (!isCyclic)
				index = index < 0 ? 0 : count - 1;
			else
				index = ((index % count) + count) % count;
		}
		// Listeners hear only real changes, after the new index is stored, so getCurrentItem
		// inside onChanged already returns the new value.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners)
				listener.onChanged(this, old, currentItem);
			invalidate();
		}
	}

	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The width takes what the parent offers, and the height asks for five rows, 5 × 48 = 240
		// px at the default size, within the parent's limit.
		setMeasuredDimension(width, resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null)
			return;
		paint.setTextSize(TEXT_SIZE);
		int center = getHeight() / 2;
		// i runs from -2 to 2, and row i sits i row heights from the centre.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			int count = adapter.getItemsCount();
			if (isCyclic && count > 0)
				index = ((index % count) + count) % count;
			String text = adapter.getItem(index);
			if (text == null)
				continue;
			if (i == 0 && label != null)
				text += label;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			float x = (getWidth() - paint.measureText(text)) / 2;
			// The baseline sits half a text size below the row centre, which roughly centres the
			// glyphs.
			canvas.drawText(text, x, center + i * itemHeight() + TEXT_SIZE / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// The press is consumed so that the release arrives here.
			return true;
		case MotionEvent.ACTION_UP:
			// Dragging up moves to later items: a 100 px drag up with 48 px rows rounds to 2 steps
			// forward.
			int steps = Math.round((downY - event.getY()) / itemHeight());
			if (steps != 0)
				setCurrentItem(currentItem + steps);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
