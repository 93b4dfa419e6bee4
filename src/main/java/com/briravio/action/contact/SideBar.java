/*
 * Draws a vertical strip of index labels in equal slots and maps the touch height to a label. It
 * tells the listener which label is touched and shows it in an optional popup text view until the
 * finger lifts.
 */
package com.briravio.action.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * 28 labels: "@", A to Z, then "#". Drawing and touch handling both divide the height by this
	 * count.
	 */
	public static String[] b = { "@", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int singleHeight = getHeight() / b.length;
		paint.setColor(Color.GRAY);
		paint.setTextSize(singleHeight * 0.8f);
		for (int i = 0; i < b.length; i++) {
			float x = getWidth() / 2f - paint.measureText(b[i]) / 2f;
			// The baseline sits at the bottom of slot i; a height of 560 gives 20-pixel slots and
			// text size 16, and "A" (i = 1) is drawn at y = 40.
			canvas.drawText(b[i], x, singleHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// y = 100 on a 560-pixel bar gives 100 / 560 * 28 = 5, which is "E".
		int index = (int) (event.getY() / getHeight() * b.length);
		// Lifting the finger only hides the popup and does not call the listener.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mTextDialog != null)
				mTextDialog.setVisibility(View.INVISIBLE);
			return true;
		}
		if (index >= 0 && index < b.length) {
			if (listener != null)
				listener.onTouchingLetterChanged(b[index]);
			if (mTextDialog != null) {
				mTextDialog.setText(b[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		// Returning true consumes every event, so a drag keeps arriving here. Positions above or
		// below the strip are ignored, and the same label may be reported again on each move.
		return true;
	}
}
