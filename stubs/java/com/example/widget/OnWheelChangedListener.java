/*
 * Stand-in for the wheel widget's listener (com.example.widget), which no registry serves.
 */
package com.example.widget;

/** Told of each change of a wheel's current item. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
