package com.king.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Window;

import com.ant.liao.GifView;
import com.garredor.flatweiqing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    @Test
    public void theLoadingDialogShowsTheGifUntilRemoved() {
        LoadingActivity loading = new LoadingActivity(Robolectric.setupActivity(Removedialog.class));
        Dialog first = loading.loadDialog();
        shadowOf(Looper.getMainLooper()).idle();
        GifView gif = first.findViewById(R.id.gif1);
        assertTrue(first.isShowing());
        assertTrue(first.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertFalse(shadowOf(first).isCancelableOnTouchOutside());
        assertNotNull(gif.getDrawable());
        assertEquals(150, gif.getWidth());
        assertEquals(30, gif.getHeight());

        Dialog second = loading.loadDialog();
        assertNotSame(first, second);
        loading.removeDialog();
        assertFalse(second.isShowing());
    }
}
