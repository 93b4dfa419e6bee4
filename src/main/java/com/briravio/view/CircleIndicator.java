/*
 * Draws one dot per page of an attached ViewPager, as a row centered in the view. The selected
 * page's dot uses a fixed highlight color, and the others are light gray. Nothing is drawn until
 * setViewPager is called. That call records the current page and registers a listener that updates
 * mCurrent and redraws on every page selection. Dot diameter and spacing come from XML attributes.
 */
package com.briravio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.briravio.R;

/**
 * ViewPager 的页码圆点，当前页的圆点高亮
 */
public class CircleIndicator extends View {
	private ViewPager mViewPager;
	private int mCurrent;
	private int mDiameter;
	private int mMargin;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
		// Both the diameter and the margin default to 6 dp, converted to pixels with the screen
		// density and truncated.
		mDiameter = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, (int) (6 * density));
		mMargin = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, (int) (6 * density));
		a.recycle();
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mCurrent = viewPager.getCurrentItem();
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrent = position;
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a pager or an adapter nothing is drawn. The page count is read on every draw, so
		// a change in the adapter shows on the next redraw.
		if (mViewPager == null || mViewPager.getAdapter() == null)
			return;
		int count = mViewPager.getAdapter().getCount();
		// The row is count diameters plus count minus 1 gaps wide. With 3 pages, 12 px dots and 6
		// px margins, that is 48 px. In a 100 px wide view the first center is then (100 - 48) / 2
		// + 6 = 32, followed by 50 and 68.
		int total = count * mDiameter + (count - 1) * mMargin;
		float x = (getWidth() - total) / 2f + mDiameter / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrent ? Color.rgb(0x2b, 0x8a, 0xe6) : Color.LTGRAY);
			canvas.drawCircle(x, y, mDiameter / 2f, mPaint);
			// Moves one diameter plus one margin from one dot center to the next.
			x += mDiameter + mMargin;
		}
	}
}
