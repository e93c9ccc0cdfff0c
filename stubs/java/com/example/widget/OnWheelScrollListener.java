/*
 * Stand-in for the wheel widget's listener (com.example.widget), which no registry serves.
 */
package com.example.widget;

/** Told when a drag of a wheel starts and when it finishes. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
