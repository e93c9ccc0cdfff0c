/*
 * Popup list of reward amounts that returns the chosen one to the caller. init parses the caller's
 * balance from the "umoney" extra and fills the list from getData. Tapping a row returns result
 * code 5105 with that amount in "money" if the balance covers it; otherwise it shows an
 * insufficient-balance toast. It closes in both cases. A touch-down outside the window also closes
 * it without a result.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garredor.flatweiqing.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RewardPopup extends Activity
{
    private ListView mList;
    private ArrayList<HashMap<String, Object>> mDataList;
    /**
     * Balance from the caller's "umoney" extra; it must parse as an int or init throws.
     */
    private int umoney;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_popup_activity);
        init();
    }

    private void init()
    {
       umoney = Integer.parseInt(getIntent().getStringExtra("umoney"));
       mDataList = getData();
        mList = (ListView) findViewById(R.id.list_reward);
        // SimpleAdapter binds each row's "money" value into tx_reaward of item_reward.
        mList.setAdapter(new SimpleAdapter(getApplicationContext(),
                mDataList, R.layout.item_reward, new String[]
                {"money"}, new int[]
                {R.id.tx_reaward}));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                // Compared as integers, so a balance of 50 allows 0 to 30 but refuses 100. A
                // refused pick closes with no result, which leaves the caller's selection
                // unchanged.
                if(umoney<Integer.parseInt(mDataList.get(position).get("money").toString())){
                   Toast.makeText(getApplicationContext(),"您的余额不足！！",Toast.LENGTH_SHORT).show();
                }else{
                    intent.putExtra("money", mDataList.get(position).get("money").toString());
                    setResult(5105,intent);
                }
                RewardPopup.this.finish();
            }
        });

    }

    //list 填充数据
    private ArrayList<HashMap<String, Object>> getData()
    {
        // Builds eight rows in ascending order: 0, 10, 20 and 30 from the first loop, 100, 150 and
        // 200 from the second, then 300. Each row maps "money" to the amount as text.
        ArrayList<HashMap<String, Object>> mHashMaps = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i <= 30; i += 10)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("money", i + "");
            mHashMaps.add(map);
        }
        for (int i = 100; i <= 200; i += 50)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("money", i + "");
            mHashMaps.add(map);
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("money", "300");
        mHashMaps.add(map);
        return mHashMaps;
    }

    /*
    *判断点击非内容区域，把dialog退出
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Closes on a touch-down outside the window; isOutOfBounds allows the system window touch
        // slop around the edges.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event))
        {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
    private boolean isOutOfBounds(Activity context, MotionEvent event)
    {
        // Window-relative coordinates: a point left of or above the window is negative, and with a
        // slop of 16 px x=-10 still counts as inside while x=-20 is outside.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
