/*
 * Stand-in for the wheel widget (com.example.widget), which no registry serves: own code with the
 * members the app calls.
 */
package com.example.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items around the current one, the current one in the middle. A vertical drag moves
 * it item by item; a cyclic wheel wraps around at its ends.
 */
public class WheelView extends LinearLayout {
	private static final int VISIBLE_ITEMS = 5;

	private ArrayWheelAdapter<?> mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private boolean mScrolling;
	private float mLastY;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		showItems();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		showItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	/** Moves to index (wrapped on a cyclic wheel, else kept within the items) and tells the changing listeners. */
	public void setCurrentItem(int index) {
		int count = mAdapter.getItemsCount();
		index = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		showItems();
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private void showItems() {
		removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		for (int i = -VISIBLE_ITEMS / 2; count > 0 && i <= VISIBLE_ITEMS / 2; i++) {
			int index = mCurrentItem + i;
			TextView item = mAdapter.getItem(mCyclic ? (index % count + count) % count : index);
			item.setAlpha(i == 0 ? 1f : 0.4f);
			addView(item);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			int itemHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
			int steps = (int) ((mLastY - event.getY()) / itemHeight);
			mLastY -= steps * itemHeight;
			for (; steps != 0; steps -= Integer.signum(steps)) {
				setCurrentItem(mCurrentItem + Integer.signum(steps));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
