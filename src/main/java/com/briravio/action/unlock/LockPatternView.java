/*
 * Square 3×3 touch grid. onTouchEvent maps each touch point to a cell through cellAt, adds each
 * cell at most once to pattern, marks it in selected, and on finger-up passes a copy of the list
 * to the listener. onDraw reads those same two fields to draw the connecting lines in order and
 * then the nine dots, in red when Wrong mode has been set. A new touch-down clears the previous
 * stroke and the mode.
 */
package com.briravio.action.unlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 的手势图案：手指依次划过的格子组成图案，抬起时交给监听器
 */
public class LockPatternView extends View {

	/** 图案中的一格，index = row * 3 + column */
	public static class Cell {
		public final int row;
		public final int column;

		public Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getIndex() {
			// Row-major index from 0 to 8; for example, row 1, column 2 gives 5.
			return row * 3 + column;
		}
	}

	public interface OnPatternListener {
		void onPatternDetected(List<Cell> pattern);
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	private List<Cell> pattern = new ArrayList<Cell>();
	/**
	 * Indexed by getIndex, it keeps a cell from being added twice within one stroke.
	 */
	private boolean[] selected = new boolean[9];
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		selected = new boolean[9];
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the smaller side so the grid stays square. When the height is unconstrained, the
		// width alone sets both sides.
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
			size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(size, size);
	}

	/** 触点所在的格子，不在任何格子的圆内时为 null */
	private Cell cellAt(float x, float y) {
		float w = getWidth() / 3f, h = getHeight() / 3f;
		int column = (int) (x / w), row = (int) (y / h);
		if (column < 0 || column > 2 || row < 0 || row > 2)
			return null;
		float dx = x - (column + 0.5f) * w, dy = y - (row + 0.5f) * h;
		// Only touches within a third of a cell width of the cell centre count. On a 300-pixel
		// view w is 100, so the hit radius is about 33, twice the drawn dot radius of w/6.
		return dx * dx + dy * dy <= (w / 3) * (w / 3) ? new Cell(row, column) : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// There is no break here, so after clearing, the down event falls through and the
			// first touched cell is recorded just like a move.
			clearPattern();
		case MotionEvent.ACTION_MOVE:
			Cell cell = cellAt(event.getX(), event.getY());
			if (cell != null && !selected[cell.getIndex()]) {
				selected[cell.getIndex()] = true;
				pattern.add(cell);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// An empty stroke is not reported. Passing a copy means a later clear does not change
			// the list the listener holds.
			if (!pattern.isEmpty() && listener != null)
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() / 3f, h = getHeight() / 3f;
		int active = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x2b, 0x8a, 0xe6);
		paint.setStrokeWidth(w / 20);
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			paint.setColor(active);
			canvas.drawLine((a.column + 0.5f) * w, (a.row + 0.5f) * h, (b.column + 0.5f) * w,
					(b.row + 0.5f) * h, paint);
		}
		// Dots are drawn after the lines so that they cover the line ends.
		for (int i = 0; i < 9; i++) {
			paint.setColor(selected[i] ? active : Color.LTGRAY);
			canvas.drawCircle((i % 3 + 0.5f) * w, (i / 3 + 0.5f) * h, w / 6, paint);
		}
	}
}
