package com.king.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garredor.flatweiqing.R;
import com.garredor.weiqing.StandInServer;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class ReleaseCommentsTest {
    @Rule
    public StandInServer server = new StandInServer();

    private ReleaseComments open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseComments.class)
                .putExtra("param", new String[] {"w1", "t1", "-", "b1", "-", "f1", "2"});
        return Robolectric.buildActivity(ReleaseComments.class, intent).setup().get();
    }

    @Test
    public void theCommentIsPostedAndReturned() {
        StandInServer.store("deviceid", "d1");
        ReleaseComments box = open();
        ((EditText) box.findViewById(R.id.ed_content)).setText(" 好文章 ");
        box.findViewById(R.id.activity_selectimg_send).performClick();

        assertEquals(Map.of("endpoint", "Stations/Comment", "wid", "w1", "access_token", "t1", "dev", "d1",
                "content", "好文章", "bid", "b1", "fid", "f1", "type", "2"), server.accepted(0));
        StandInServer.await(box::isFinishing);
        assertEquals(2016, shadowOf(box).getResultCode());
        assertEquals("好文章", shadowOf(box).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void anEmptyOrRefusedCommentIsNotReturned() {
        ReleaseComments box = open();
        ((EditText) box.findViewById(R.id.ed_content)).setText("   ");
        box.findViewById(R.id.activity_selectimg_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(box.isFinishing());
        assertTrue(Server.accepted.isEmpty());

        ((EditText) box.findViewById(R.id.ed_content)).setText("好文章");
        box.findViewById(R.id.activity_selectimg_send).performClick();
        StandInServer.await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("评论失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(box.isFinishing());
        assertTrue(Server.accepted.isEmpty());
    }

    @Test
    public void cancelShowsItsPressedColourAndClosesLikeTheBackKey() {
        ReleaseComments box = open();
        View cancel = box.findViewById(R.id.btn_back);
        View backLin = box.findViewById(R.id.back_lin);
        cancel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(0xffcccccc, ((ColorDrawable) backLin.getBackground()).getColor());
        cancel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(backLin.getBackground() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.isFinishing());
        assertEquals(R.anim.slide_out_from_bottom, shadowOf(box).getPendingTransitionExitAnimationResourceId());

        ReleaseComments other = open();
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
        assertEquals(R.anim.slide_out_from_bottom, shadowOf(other).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void aTouchOutsideTheFieldHidesTheKeyboard() {
        ReleaseComments box = open();
        EditText field = box.findViewById(R.id.ed_content);
        InputMethodManager keyboard = (InputMethodManager) box.getSystemService(Context.INPUT_METHOD_SERVICE);
        field.requestFocus();
        shadowOf(box).setCurrentFocus(field);
        keyboard.showSoftInput(field, 0);
        int[] at = new int[2];
        field.getLocationInWindow(at);

        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + field.getHeight() + 50, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
