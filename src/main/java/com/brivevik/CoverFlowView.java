package com.brivevik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a row of images with the chosen one in front and its neighbours smaller at the sides. A
 * horizontal swipe moves the choice by one; a tap on the front image selects it.
 */
public class CoverFlowView extends View {

	public interface Listener {
		/** The choice is moving to index. */
		void onSelectionChanging(CoverFlowView coverFlow, int index);

		/** The choice has settled on index. */
		void onSelectionChanged(CoverFlowView coverFlow, int index);

		/** The front image, at index, was tapped. */
		void onSelectionClicked(CoverFlowView coverFlow, int index);
	}

	private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF rect = new RectF();
	private final RectF front = new RectF();
	private final GestureDetector detector;
	private Listener listener;
	private int count;
	private int selected;
	/** Set once a drag has moved the choice, so one drag moves it only once. */
	private boolean swiped;

	private final Runnable settle = new Runnable() {
		public void run() {
			if (listener != null)
				listener.onSelectionChanged(CoverFlowView.this, selected);
		}
	};

	public CoverFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				swiped = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (e1 != null && !swiped && Math.abs(e2.getX() - e1.getX()) > getWidth() / 4f) {
					swiped = true;
					step(e2.getX() < e1.getX() ? 1 : -1);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (!swiped && Math.abs(vx) > Math.abs(vy)) {
					swiped = true;
					step(vx < 0 ? 1 : -1);
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (listener != null && front.contains(e.getX(), e.getY()))
					listener.onSelectionClicked(CoverFlowView.this, selected);
				return true;
			}
		});
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setBitmapForIndex(Bitmap bitmap, int index) {
		bitmaps.put(index, bitmap);
		invalidate();
	}

	public void setNumberOfImages(int count) {
		this.count = count;
		selected = Math.max(0, Math.min(selected, count - 1));
		invalidate();
	}

	/** Moves the choice by dir (-1 or 1) if there is an image there. */
	private void step(int dir) {
		int next = selected + dir;
		if (next < 0 || next >= count)
			return;
		selected = next;
		invalidate();
		if (listener != null)
			listener.onSelectionChanging(this, next);
		removeCallbacks(settle);
		post(settle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The neighbours first, so the front image covers them.
		drawCover(canvas, -1);
		drawCover(canvas, 1);
		drawCover(canvas, 0);
	}

	/** Draws the image at offset from the chosen one; the front one's bounds go to front. */
	private void drawCover(Canvas canvas, int offset) {
		Bitmap b = bitmaps.get(selected + offset);
		if (b == null || selected + offset >= count)
			return;
		float base = Math.min(getHeight() * 0.9f, getWidth() * 0.5f);
		float scale = (offset == 0 ? base : base * 0.7f) / Math.max(b.getWidth(), b.getHeight());
		float cx = getWidth() / 2f + offset * base * 0.7f, cy = getHeight() / 2f;
		rect.set(cx - b.getWidth() * scale / 2, cy - b.getHeight() * scale / 2,
				cx + b.getWidth() * scale / 2, cy + b.getHeight() * scale / 2);
		paint.setAlpha(offset == 0 ? 255 : 140);
		canvas.drawBitmap(b, null, rect, paint);
		if (offset == 0)
			front.set(rect);
	}
}
