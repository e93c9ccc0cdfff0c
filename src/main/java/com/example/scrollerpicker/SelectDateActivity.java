package com.example.scrollerpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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
		// Pressing outside the window closes the activity without setting a result.
		setFinishOnTouchOutside(true);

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
		mDays.setViewAdapter(wheelAdapter(mDayArray));
		mHours = (WheelView) findViewById(R.id.hour);
		mHours.setViewAdapter(wheelAdapter(mHourArray));
		mMins = (WheelView) findViewById(R.id.mins);
		mMins.setViewAdapter(wheelAdapter(mMinsArray));
		mMins.setCyclic(true);//允许分钟列表无限循环滚动

		// Each hour and minute index equals its value, so the current time is the item index.
		mHours.setCurrentItem(curHours);
		mMins.setCurrentItem(curMinutes);
	}

	private ArrayWheelAdapter<String> wheelAdapter(String[] items) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, items);
		adapter.setTextSize(16);
		adapter.setTextColor(0xff555555);
		return adapter;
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
}
