package com.king.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.scrollerpicker.SelectDateActivity;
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
public class OrderCallActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    private OrderCallActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCallActivity.class)
                .putExtra("type", type).putExtra("wid", "f9");
        return Robolectric.buildActivity(OrderCallActivity.class, intent).setup().get();
    }

    /** Clicks the button, opens the screen that it starts, lets act use it and hands its result back. */
    private static <T extends Activity> T pick(Activity caller, int button, Class<T> screen, java.util.function.Consumer<T> act) {
        caller.findViewById(button).performClick();
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T picker = Robolectric.buildActivity(screen, started).setup().get();
        act.accept(picker);
        shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCallWithPickedTimeAndRewardIsInvited() {
        StandInServer.store("wid", "w1", "access_token", "t1", "deviceid", "d1", "mymoney", "50");
        OrderCallActivity order = open("0");
        assertEquals("预约通话", text(order, R.id.tx_title));
        assertEquals("预约通话...", ((EditText) order.findViewById(R.id.ed_content)).getHint().toString());

        RewardPopup popup = pick(order, R.id.btn_reward, RewardPopup.class,
                p -> shadowOf((ListView) p.findViewById(R.id.list_reward)).performItemClick(3));
        assertEquals("50", popup.getIntent().getStringExtra("umoney"));
        assertEquals("¥ 30", text(order, R.id.btn_reward));
        pick(order, R.id.btn_add_pic, SelectDateActivity.class, d -> d.findViewById(R.id.submit).performClick());
        String time = text(order, R.id.btn_add_pic);
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d+:\\d+"));
        ((EditText) order.findViewById(R.id.ed_content)).setText("明天聊");
        order.findViewById(R.id.activity_selectimg_send).performClick();

        StandInServer.await(order::isFinishing);
        assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Map.of("endpoint", "Users/InviteFriend", "wid", "w1", "access_token", "t1", "dev", "d1",
                "content", "明天聊", "address", "1", "time", time, "money", "30", "fid", "f9"), server.accepted(0));
    }

    @Test
    public void aRefusedMeetingStaysOpen() {
        StandInServer.store("access_token", "t1", "deviceid", "d1");
        OrderCallActivity order = open("1");
        assertEquals("邀约见面", text(order, R.id.tx_title));
        order.findViewById(R.id.btn_add_pic).performClick();
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, 2001,
                new Intent().putExtra("datetime", "2026-12-20 9:5"));
        ((EditText) order.findViewById(R.id.ed_content)).setText("见面");
        order.findViewById(R.id.activity_selectimg_send).performClick();

        StandInServer.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("预约失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());
    }

    @Test
    public void anIncompleteFormIsNotSent() {
        OrderCallActivity order = open("0");
        order.findViewById(R.id.activity_selectimg_send).performClick();
        assertEquals("请完善信息!", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.ed_content)).setText("明天聊");
        ShadowToast.reset();
        order.findViewById(R.id.activity_selectimg_send).performClick();
        assertEquals("请完善信息!", ShadowToast.getTextOfLatestToast());
        assertTrue(Server.accepted.isEmpty());
    }
}
