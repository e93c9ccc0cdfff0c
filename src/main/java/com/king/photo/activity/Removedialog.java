/*
 * Dialog-styled screen with two buttons that each show a short toast and close it; a touch-down
 * outside the window also closes it. A shared touch listener darkens either button to ccc while
 * pressed and turns it white on release. It returns false so the clicks still fire. No result is
 * set for the caller.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.Toast;

import com.garredor.flatweiqing.R;

public class Removedialog extends Activity implements View.OnClickListener
{
    private Button mBtnOK, mBtnClan;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_dialog);
        mBtnClan = (Button) findViewById(R.id.dialog_btn_clan);
        mBtnClan.setOnClickListener(this);
        mBtnOK = (Button) findViewById(R.id.dialog_btn_ok);
        mBtnOK.setOnClickListener(this);

        mBtnClan.setOnClickListener(this);
        mBtnOK.setOnTouchListener(MyOnTouchListener);
        mBtnClan.setOnTouchListener(MyOnTouchListener);

    }

    /**
     * Branches on the view id; any event other than down or up, such as a move, leaves the colour
     * as it is.
     */
    private View.OnTouchListener MyOnTouchListener = new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            if (view.getId() == R.id.dialog_btn_clan)
            {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {

                    mBtnClan.setBackgroundColor(getResources().getColor(R.color.ccc));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    mBtnClan.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
            if (view.getId() == R.id.dialog_btn_ok)
            {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {

                    mBtnOK.setBackgroundColor(getResources().getColor(R.color.ccc));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    mBtnOK.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
            return false;
        }
    };

    /**
     * Both buttons behave alike apart from the toast text.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.dialog_btn_clan:
                Toast.makeText(getApplicationContext(), "quxiao", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.dialog_btn_ok:
                Toast.makeText(getApplicationContext(), "queren", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }
    /**
     * Reached only for touches that no child view consumed; an ACTION_DOWN outside the window
     * closes the screen and is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event))
        {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
    /**
     * Coordinates are relative to the window, so a point left of or above it is negative. With a
     * slop of 16 px, a touch at x=-10 still counts as inside while x=-20 is outside; the same
     * margin applies beyond the decor view's width and height.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event)
    {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
