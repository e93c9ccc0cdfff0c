/*
 * Checks, under Robolectric, that clicking either button of the Removedialog activity shows that
 * button's toast and finishes the activity.
 */
package com.king.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garredor.flatweiqing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemovedialogTest {
    @Test
    public void eachButtonToastsAndCloses() {
        int[] buttons = {R.id.dialog_btn_clan, R.id.dialog_btn_ok};
        String[] toasts = {"quxiao", "queren"};
        for (int i = 0; i < 2; i++) {
            // A new activity is set up on each pass, since the click finishes it; buttons[i] pairs
            // with toasts[i], so dialog_btn_clan must toast "quxiao" and dialog_btn_ok "queren".
            Activity dialog = Robolectric.setupActivity(Removedialog.class);
            dialog.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isFinishing());
        }
    }
}
