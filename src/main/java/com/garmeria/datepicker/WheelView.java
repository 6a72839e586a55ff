package com.garmeria.datepicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A simple vertical wheel: shows the current item of its {@link WheelViewAdapter} in the middle,
 * with its neighbours above and below. Dragging, flinging or tapping an upper/lower item changes
 * the current item, one item at a time.
 */
public class WheelView extends LinearLayout {

	/** Count of visible items; odd so that the current item is in the middle */
	private static final int VISIBLE_ITEMS = 5;

	/** Color of the band behind the current item */
	private static final int SELECTION_COLOR = 0x330000F0;

	/** Delay between two item changes of a fling */
	private static final int FLING_STEP_DELAY = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private GestureDetector gestureDetector;
	// scrolled distance not yet turned into item changes
	private float scrollDelta;
	// item changes left of the running fling
	private int flingSteps;

	private Paint selectionPaint;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateItems();
		}

		@Override
		public void onInvalidated() {
			removeAllViews();
			updateItems();
		}
	};

	private Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			if (flingSteps == 0)
				return;
			int step = flingSteps > 0 ? 1 : -1;
			int old = currentItem;
			setCurrentItem(currentItem + step);
			flingSteps = currentItem == old ? 0 : flingSteps - step;
			if (flingSteps != 0)
				postDelayed(this, FLING_STEP_DELAY);
		}
	};

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		selectionPaint = new Paint();
		selectionPaint.setColor(SELECTION_COLOR);
		selectionPaint.setStyle(Paint.Style.FILL);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				stopFling();
				scrollDelta = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// finger moving up (distanceY > 0) brings the next items
				scrollDelta += distanceY;
				int itemHeight = getItemHeight();
				int steps = (int) (scrollDelta / itemHeight);
				if (steps != 0) {
					scrollDelta -= steps * itemHeight;
					setCurrentItem(currentItem + steps);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				flingSteps = Math.round(-velocityY / (getItemHeight() * 8f));
				if (flingSteps != 0)
					post(flingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						setCurrentItem(currentItem + i - VISIBLE_ITEMS / 2);
						break;
					}
				}
				return true;
			}
		});
	}

	/**
	 * Sets view adapter. Usually new adapters contain different views, so
	 * the wheel items are rebuilt; the current item is kept when it still exists.
	 * @param viewAdapter the view adapter
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}

		removeAllViews();
		int count = getItemsCount();
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1);
		} else {
			updateItems();
		}
	}

	/**
	 * Gets current value
	 * @return the current value
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item w/o animation. Index out of range is clamped to the range.
	 * @param index the item index
	 */
	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Sets the current item. The change is always shown at once: the
	 * animated flag is accepted for compatibility only.
	 * @param index the item index
	 * @param animated the animation flag
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0)
			return;

		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			updateItems();
			notifyChangingListeners(old, currentItem);
		}
	}

	/**
	 * Adds wheel changing listener
	 * @param listener the listener
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Notifies changing listeners
	 * @param oldValue the old wheel value
	 * @param newValue the new wheel value
	 */
	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		View child = getChildAt(VISIBLE_ITEMS / 2);
		if (child != null && child.getHeight() > 0)
			return child.getHeight();
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	private void stopFling() {
		flingSteps = 0;
		removeCallbacks(flingRunnable);
	}

	/**
	 * Fills the visible rows with the items around the current one; rows before the first or
	 * after the last item keep their height but show nothing.
	 */
	private void updateItems() {
		int count = getItemsCount();
		if (count == 0) {
			removeAllViews();
			return;
		}

		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			int index = currentItem - VISIBLE_ITEMS / 2 + i;
			View cached = i < getChildCount() ? getChildAt(i) : null;
			boolean exists = index >= 0 && index < count;
			boolean hidden = false;

			View view;
			if (exists) {
				view = viewAdapter.getItem(index, cached, this);
			} else {
				view = viewAdapter.getEmptyItem(cached, this);
				if (view == null) {
					// a same-sized placeholder
					view = viewAdapter.getItem(currentItem, cached, this);
					hidden = true;
				}
			}
			if (view == null) {
				view = new View(getContext());
			}
			view.setVisibility(hidden ? INVISIBLE : VISIBLE);

			if (view != cached) {
				if (cached != null) {
					removeViewAt(i);
				}
				addView(view, i, new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		View center = getChildAt(VISIBLE_ITEMS / 2);
		if (center != null) {
			canvas.drawRect(0, center.getTop(), getWidth(), center.getBottom(), selectionPaint);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null)
			return true;

		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopFling();
		super.onDetachedFromWindow();
	}
}
