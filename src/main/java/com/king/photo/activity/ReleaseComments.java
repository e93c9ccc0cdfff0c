/*
 * Full-screen comment box that posts the typed text to the Stations/Comment endpoint and hands it
 * back to the caller. The caller supplies a "param" string array whose slots 0, 1, 3, 5 and 6
 * become wid, access token, bid, fid and type; the device id comes from preferences instead. After
 * a successful post the activity returns result code 2016 with the text in "content" and slides
 * out downward. The back button and back key leave without a result. Touch handlers tint the two
 * button containers while pressed, and touches outside a focused EditText hide the keyboard.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.garredor.flatweiqing.R;
import com.garredor.weiqing.SharedPreferencesUtil;
import com.garredor.weiqing.UexAPI;
import com.garredor.weiqing.constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论输入框
 */
public class ReleaseComments extends Activity
{

    private Button BtnBack;
    private TextView TxRelease;
    private EditText EdRelease;
    private AQuery aq;
    /**
     * Holds the trimmed text so the async callback returns exactly what was sent.
     */
    private String mTempContext;
    private LinearLayout mBackLinear, mOkLinear; // 取消，确定
    /**
     * Must hold at least seven entries, since ReComments reads up to index 6; slots 2 and 4 are
     * not read here.
     */
    private String[] param;
    private InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_comments);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        init();
    }

    private void init()
    {
        aq = new AQuery(this);
        param = this.getIntent().getStringArrayExtra("param");
        BtnBack = (Button) findViewById(R.id.btn_back);
        // Both buttons get a touch listener for the pressed tint and a click listener for the
        // action.
        BtnBack.setOnTouchListener(new OnTouchListener());
        TxRelease = (TextView) findViewById(R.id.activity_selectimg_send);
        TxRelease.setOnTouchListener(new OnTouchListener());
         EdRelease = (EditText) findViewById(R.id.ed_content);
        mBackLinear = (LinearLayout) findViewById(R.id.back_lin);
        mOkLinear = (LinearLayout) findViewById(R.id.btn_linear_ok);
        BtnBack.setOnClickListener(onClick);
        TxRelease.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_back:
                    ReleaseComments.this.finish();
                    overridePendingTransition(0, R.anim.slide_out_from_bottom);
                    break;
                case R.id.activity_selectimg_send:
                    ReComments();
                    break;

            }
        }

    };

    /**
     * Tints the LinearLayout behind each button, ccc on press, and restores it on release. The
     * 92x88 box is in the button's own coordinates: a touch point outside it resets the background
     * to fafafa, so dragging to x=120 clears the pressed look.
     */
    private class OnTouchListener implements View.OnTouchListener
    {

        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            float x = event.getX();
            float y = event.getY();
            switch (view.getId())
            {
                case R.id.btn_back:
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
                        mBackLinear.setBackgroundResource(R.color.ccc);
                    }
                    if(event.getAction()==MotionEvent.ACTION_UP){
                        // Releasing the back button restores the backblack drawable rather than a
                        // plain colour.
                        mBackLinear.setBackground(getResources().getDrawable(R.drawable.backblack));
                    }
                    // Empty branch: inside the box the background set above is kept.
                    if(x>0 && x< 92 && y>0 && y< 88){

                    }else{
                        mBackLinear.setBackgroundResource(R.color.fafafa);
                    }
                    break;
                case R.id.activity_selectimg_send:
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
                        mOkLinear.setBackgroundResource(R.color.ccc);
                    }
                    if(event.getAction()==MotionEvent.ACTION_UP){
                        mOkLinear.setBackgroundResource(R.color.fafafa);
                    }
                    if(x>0 && x< 92 && y>0 && y< 88){

                    }else{
                        mOkLinear.setBackgroundResource(R.color.fafafa);
                    }

                    break;
            }
            // Returning false leaves the event unconsumed, so the click listener still runs.
            return false;
        }

    }


    /**
     * Validates the text, encodes each parameter with UexAPI.encodeStr and posts the map
     * asynchronously; the screen closes only from the callback.
     */
    private void ReComments()
    {
        mTempContext = EdRelease.getText().toString().trim();
        if(mTempContext.equals("")){
            Toast.makeText(getApplicationContext(),"评论不能为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Slots of the caller's array are read by index; a shorter array throws
        // ArrayIndexOutOfBoundsException here.
        String wid = UexAPI.encodeStr(param[0]);
        String access_token = UexAPI.encodeStr(param[1]);
        String dev_id = UexAPI.encodeStr(SharedPreferencesUtil.getParam(this, "deviceid", "").toString());
        String bid = UexAPI.encodeStr(param[3]);
        String content = UexAPI.encodeStr(mTempContext);
        String fid = UexAPI.encodeStr(param[5]);
        String type = UexAPI.encodeStr(param[6]);

        String url = UexAPI.CreateUrl("Stations", "Comment");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(constant.base64_wid, wid);
        params.put(constant.base64_access_token, access_token);
        params.put(constant.base64_dev, dev_id);
        params.put(constant.base64_content, content);
        params.put(constant.base64_bid, bid);
        params.put(constant.base64_fid, fid);
        params.put(constant.base64_type, type);

        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object,
                                 AjaxStatus status) {

                // Only a saved comment (error_code "0") returns result 2016 with the typed text.
                if(object == null || !object.optString("error_code").equals("0")){
                    Toast.makeText(getApplicationContext(),"评论失败！",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("content", mTempContext);
                setResult(2016, data);
                ReleaseComments.this.finish();
                // Called after finish so the exit uses the slide-out animation instead of the
                // default one.
                overridePendingTransition(0, R.anim.slide_out_from_bottom);
            }
        });
    }

    /**
     * 监听点击手机的屏幕
     * 重写方法用来判断是否点击到输入框范围内设置隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, hides the keyboard when the touch falls outside the focused
        // EditText, then always passes the event on.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if(isShouldHideInput(v,ev)){
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 隐藏键盘
     */
    private void hideSoftInput(IBinder token){
        // A view with no window token gives null, and then nothing is hidden.
        if(token != null){
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 判断点击位置是否隐藏键盘
     */
    private boolean isShouldHideInput(View v,MotionEvent event){
        // True only for a focused EditText touched outside its window rectangle; any other focused
        // view never hides the keyboard.
        if(v != null && (v instanceof EditText)){
            int[] leftTop = {0,0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],top = leftTop[1], bottom = top+v.getHeight(),right = left+v.getWidth();
            if(event.getX()>left && event.getX() <right && event.getY() > top&& event.getY()<bottom){
                return false;
            }else{
                return true;
            }
        }
        return false;
    }
    /**
     * The back key closes with the same slide-out as the back button, sets no result, and then
     * still passes the event to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            ReleaseComments.this.finish();
            overridePendingTransition(0, R.anim.slide_out_from_bottom);
        }
        return super.onKeyDown(keyCode, event);
    }



}
