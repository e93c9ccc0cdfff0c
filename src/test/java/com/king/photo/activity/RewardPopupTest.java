/*
 * Runs the RewardPopup activity under Robolectric with a balance in the "umoney" extra and checks
 * its list of eight fixed amounts. Picking an amount no larger than the balance returns it as the
 * "money" extra with result code 5105. Picking a larger one shows a warning toast and finishes
 * with a cancelled result and no result intent.
 */
package com.king.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garredor.flatweiqing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardPopupTest {
    /**
     * Builds, sets up and shows the activity for the given balance and returns its list_reward
     * view; the tests reach the activity again through the list's context.
     */
    private ListView open(String balance) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardPopup.class).putExtra("umoney", balance);
        return Robolectric.buildActivity(RewardPopup.class, intent).setup().get().findViewById(R.id.list_reward);
    }

    @Test
    public void aRewardWithinTheBalanceIsReturned() {
        ListView list = open("20");
        String[] amounts = {"0", "10", "20", "30", "100", "150", "200", "300"};
        assertEquals(amounts.length, list.getAdapter().getCount());
        for (int i = 0; i < amounts.length; i++) {
            View item = list.getAdapter().getView(i, null, list);
            assertEquals(amounts[i], ((TextView) item.findViewById(R.id.tx_reaward)).getText().toString());
        }
        // Position 2 holds "20", equal to the balance, so an amount equal to the balance is
        // accepted.
        shadowOf(list).performItemClick(2);
        Activity popup = (Activity) list.getContext();
        assertEquals(5105, shadowOf(popup).getResultCode());
        assertEquals("20", shadowOf(popup).getResultIntent().getStringExtra("money"));
    }

    @Test
    public void aRewardAboveTheBalanceIsRefused() {
        ListView list = open("20");
        // Position 3 holds "30", ten above the balance of 20.
        shadowOf(list).performItemClick(3);
        Activity popup = (Activity) list.getContext();
        assertEquals("您的余额不足！！", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());
        assertNull(shadowOf(popup).getResultIntent());
    }
}
