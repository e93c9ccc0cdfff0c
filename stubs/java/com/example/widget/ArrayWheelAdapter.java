/*
 * Stand-in for the wheel widget's adapter (com.example.widget), which no registry serves: own
 * code with the members the app calls.
 */
package com.example.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The items of a wheel, each shown as a text view. */
public class ArrayWheelAdapter<T> {
	private final Context mContext;
	private final T[] mItems;
	private int mTextSize = 24;
	private int mTextColor = 0xff101010;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}

	public int getItemsCount() {
		return mItems.length;
	}

	/** The item's text, or null outside the items. */
	public CharSequence getItemText(int index) {
		return index >= 0 && index < mItems.length ? mItems[index].toString() : null;
	}

	public TextView getItem(int index) {
		TextView view = new TextView(mContext);
		configureTextView(view);
		view.setText(getItemText(index));
		return view;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(mTextColor);
		view.setTextSize(mTextSize);
		view.setGravity(Gravity.CENTER);
	}
}
