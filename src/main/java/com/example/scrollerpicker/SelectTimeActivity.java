package com.example.scrollerpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import com.example.widget.ArrayWheelAdapter;
import com.example.widget.OnWheelChangedListener;
import com.example.widget.OnWheelScrollListener;
import com.example.widget.WheelView;
import com.garredor.flatweiqing.R;

import java.util.Calendar;

public class SelectTimeActivity extends Activity{
	private Button mBtnSubmit;
	private Button mBtnBack;
	private WheelView mHours;
	private WheelView mMins;

	private String[] mHourArray = new String[24];
	private String[] mMinsArray = new String[60];
	
	private  String mTime;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time);

		mBtnSubmit = (Button) findViewById(R.id.submit);
		mBtnBack = (Button) findViewById(R.id.back);
		mBtnSubmit.setOnClickListener(onClick);
		mBtnBack.setOnClickListener(onClick);
		int i;
		for (i = 0; i < mHourArray.length; i++) {
			mHourArray[i] = i + "点";

		}
		for (i = 0; i < mMinsArray.length; i++) {
			mMinsArray[i] = i + "分";
		}
		
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				updatetime(mHours, mMins);

			}
		};

		mHours = (WheelView) findViewById(R.id.hour);
		mHours.setViewAdapter(new mArrayWheelAdapter(getApplicationContext(),
				mHourArray));
		mHours.addChangingListener(listener);
		mMins = (WheelView) findViewById(R.id.mins);
		mMins.setViewAdapter(new mArrayWheelAdapter(this, mMinsArray));
		mMins.addChangingListener(listener);
		mMins.setCyclic(true);//允许分钟列表无限循环滚动
		Calendar c = Calendar.getInstance();
		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMinutes = c.get(Calendar.MINUTE);

		// Each wheel index equals its value (0-23 hours, 0-59 minutes), so the current time can be
		// used directly as the item index.
		mHours.setCurrentItem(curHours);
		mMins.setCurrentItem(curMinutes);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
			}
		};
		mHours.addScrollingListener(scrollListener);
		mMins.addScrollingListener(scrollListener);

	}

	private boolean timeScrolled;

	private boolean timeChanged;

	private class mArrayWheelAdapter extends ArrayWheelAdapter<String> {
		int currentItem;
		int currentValue;

		public mArrayWheelAdapter(Context context, String[] items) {
			super(context, items);

			setTextSize(16);
			setTextColor(0xff555555);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		public CharSequence getItemText(int index) {
			// This records the last index that was rendered, which is not necessarily the selected
			// item.
			currentItem = index;
			return super.getItemText(index);
		}
	}

	private void updatetime(WheelView hours, WheelView mins) {
		int curHours = hours.getCurrentItem();
		int curMinutes = mins.getCurrentItem();
		// Values are not zero-padded: 9 hours and 5 minutes gives "9:5".
		mTime = curHours + ":" + curMinutes;
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submit:
				Intent it = new Intent();
				// mTime is assigned only in updatetime, from the changing listener; if no wheel
				// change is reported, this extra is null.
				it.putExtra("time", mTime);
				// The caller tells submit from back by result code: 3001 carries the time, 4001
				// carries no data.
				setResult(3001, it);
				finish();
				break;
			case R.id.back:
				setResult(4001);
				finish();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Pressing outside the window closes the activity without setting a result.
		if (action == MotionEvent.ACTION_DOWN && isOutOfBounds(this, ev)) {
			finish();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// Coordinates are relative to the window, and the slop widens its bounds. With a slop of
		// 16 and a width of 600, x = -20 or 620 counts as outside, but x = -10 does not.
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

}
