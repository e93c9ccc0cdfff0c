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
import com.example.widget.WheelView;
import com.garredor.flatweiqing.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期和时间：今天起的日期，时和分
 */
public class SelectDateActivity extends Activity {
	private static final int DAYS = 30;

	private Button mBtnSubmit;
	private Button mBtnBack;
	private WheelView mDays;
	private WheelView mHours;
	private WheelView mMins;

	private String[] mDayArray = new String[DAYS];
	private String[] mHourArray = new String[24];
	private String[] mMinsArray = new String[60];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date);

		mBtnSubmit = (Button) findViewById(R.id.submit);
		mBtnBack = (Button) findViewById(R.id.back);
		mBtnSubmit.setOnClickListener(onClick);
		mBtnBack.setOnClickListener(onClick);
		Calendar c = Calendar.getInstance();
		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMinutes = c.get(Calendar.MINUTE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		int i;
		for (i = 0; i < mDayArray.length; i++) {
			mDayArray[i] = format.format(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		for (i = 0; i < mHourArray.length; i++) {
			mHourArray[i] = i + "点";
		}
		for (i = 0; i < mMinsArray.length; i++) {
			mMinsArray[i] = i + "分";
		}

		mDays = (WheelView) findViewById(R.id.day);
		mDays.setViewAdapter(new mArrayWheelAdapter(this, mDayArray));
		mHours = (WheelView) findViewById(R.id.hour);
		mHours.setViewAdapter(new mArrayWheelAdapter(this, mHourArray));
		mMins = (WheelView) findViewById(R.id.mins);
		mMins.setViewAdapter(new mArrayWheelAdapter(this, mMinsArray));
		mMins.setCyclic(true);//允许分钟列表无限循环滚动

		// Each hour and minute index equals its value, so the current time is the item index.
		mHours.setCurrentItem(curHours);
		mMins.setCurrentItem(curMinutes);
	}

	private class mArrayWheelAdapter extends ArrayWheelAdapter<String> {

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
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submit:
				Intent it = new Intent();
				// The day as yyyy-MM-dd, then the time as SelectTimeActivity gives it: "2026-12-20 9:5".
				it.putExtra("datetime", mDayArray[mDays.getCurrentItem()] + " " + mHours.getCurrentItem()
						+ ":" + mMins.getCurrentItem());
				setResult(2001, it);
				finish();
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pressing outside the window closes the activity without setting a result.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, ev)) {
			finish();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
}
