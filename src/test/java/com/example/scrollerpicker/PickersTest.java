package com.example.scrollerpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.example.widget.WheelView;
import com.garredor.flatweiqing.R;
import com.king.photo.activity.Removedialog;
import com.king.photo.activity.RewardPopup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /** Drags the wheel by the given number of items, upwards for a positive one. */
    private static void drag(WheelView wheel, int items) {
        float step = wheel.getHeight() / 5f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y - items * step - 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y - items * step - 1, 0));
    }

    @Test
    public void theTimePickerStartsNowAndReturnsTheDraggedTime() {
        SelectTimeActivity picker = Robolectric.setupActivity(SelectTimeActivity.class);
        WheelView hours = picker.findViewById(R.id.hour), mins = picker.findViewById(R.id.mins);
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), hours.getCurrentItem());
        hours.setCurrentItem(10);
        drag(hours, 2);
        mins.setCurrentItem(59);
        drag(mins, 1);
        picker.findViewById(R.id.submit).performClick();
        assertEquals(3001, shadowOf(picker).getResultCode());
        assertEquals("12:0", shadowOf(picker).getResultIntent().getStringExtra("time"));

        SelectTimeActivity back = Robolectric.setupActivity(SelectTimeActivity.class);
        back.findViewById(R.id.back).performClick();
        assertEquals(4001, shadowOf(back).getResultCode());
    }

    @Test
    public void theDatePickerReturnsTheDayAndTime() {
        SelectDateActivity picker = Robolectric.setupActivity(SelectDateActivity.class);
        drag(picker.findViewById(R.id.day), 1);
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(9);
        ((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(5);
        picker.findViewById(R.id.submit).performClick();
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(2001, shadowOf(picker).getResultCode());
        assertEquals(tomorrow + " 9:5", shadowOf(picker).getResultIntent().getStringExtra("datetime"));

        SelectDateActivity back = Robolectric.setupActivity(SelectDateActivity.class);
        back.findViewById(R.id.back).performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void aTouchOutsideClosesEachPopup() {
        for (Class<? extends Activity> popup : java.util.List.of(RewardPopup.class, Removedialog.class,
                SelectTimeActivity.class, SelectDateActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), popup).putExtra("umoney", "0");
            Activity screen = Robolectric.buildActivity(popup, intent).setup().get();
            for (int x : new int[] {10, -200}) {
                assertFalse(popup.getSimpleName(), screen.isFinishing());
                screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
                screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
            }
            assertTrue(popup.getSimpleName(), screen.isFinishing());
        }
    }
}
