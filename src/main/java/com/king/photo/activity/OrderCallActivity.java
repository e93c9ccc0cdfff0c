/*
 * Full-screen form that books a call or invites a meeting with the user whose id comes in the
 * "wid" extra, then posts it to the Users/InviteFriend endpoint. init reads the "type" extra and
 * the stored balance. The time and reward buttons open SelectDateActivity and RewardPopup for
 * results, and onActivityResult writes the picked values back into those buttons' labels. Confirm
 * reads the form back from those labels, encodes each field and sends it, and a successful reply
 * closes the screen. Touching outside a focused EditText hides the soft keyboard.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.scrollerpicker.SelectDateActivity;
import com.garredor.flatweiqing.R;
import com.garredor.weiqing.SharedPreferencesUtil;
import com.garredor.weiqing.UexAPI;
import com.garredor.weiqing.constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约通话
 */
public class OrderCallActivity extends Activity
{
    private TextView TxRelease;
    private AQuery aq;
    /**
     * Intent extra "type": "0" means a call and any other value a meeting; it picks both the hint
     * and title in init and the address code that onClick passes to Confirm.
     */
    private String type="";
    private TextView mTxTitle;
    private Button mAddTime,mAddReward; // 添加时间,添加悬赏
    /**
     * selectMoney holds the raw amount last returned by RewardPopup, starting at "0", and is what
     * Confirm sends when a reward label is shown.
     */
    private String mTempContext, selectMoney="0";
    /**
     * Balance read from preferences key "mymoney" in init and passed to RewardPopup so it can
     * refuse amounts above it.
     */
    private int money;
    private InputMethodManager manager;
    /**
     * Id of the person invited, sent as the fid parameter; replaced in init by the "wid" extra.
     */
    private String uid = "0"; // 预约通话对象id
    private Button mBack, BtnBack;
    private EditText EdRelease;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_call_activity);
        // Stretches the activity window to the full screen width and height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        init();
    }

    private void init()
    {
        aq = new AQuery(this);
        // The stored balance is kept as text and parsed here; a value that is not an integer
        // throws NumberFormatException.
        money = Integer.parseInt(SharedPreferencesUtil.getParam(getApplicationContext(), "mymoney","0").toString());
        type = getIntent().getStringExtra("type");
        uid = getIntent().getStringExtra("wid");
        BtnBack = (Button)findViewById(R.id.btn_back);
        TxRelease = (TextView)findViewById(R.id.activity_selectimg_send);
        mTxTitle = (TextView) findViewById(R.id.tx_title);
        EdRelease = (EditText)findViewById(R.id.ed_content);
        mAddTime = (Button) findViewById(R.id.btn_add_pic);
        mAddReward = (Button) findViewById(R.id.btn_reward);
        mAddReward.setOnClickListener(onClick);
        mAddTime.setOnClickListener(onClick);
        BtnBack.setOnClickListener(onClick);
        TxRelease.setOnClickListener(onClick);

        if(type.equals("0")){
            EdRelease.setHint("预约通话...");
            mTxTitle.setText("预约通话");
        }else{
            EdRelease.setHint("邀约见面...");
            mTxTitle.setText("邀约见面");
        }

    }

    /**
     * One listener serves all four buttons and branches on the view id.
     */
    View.OnClickListener onClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_back:
                    OrderCallActivity.this.finish();
                    break;
                case R.id.activity_selectimg_send:
                    // Maps the screen type to the address code sent to the server: type "0" sends
                    // "1", anything else sends "2".
                    if(type.equals("0")){
                       Confirm("1");
                    }else{
                        Confirm("2");
                    }
                   break;
                case R.id.btn_reward:
                    // Request code 5100; RewardPopup answers with result code 5105 and a "money"
                    // extra, handled in onActivityResult.
                    startActivityForResult(new Intent(OrderCallActivity.this, RewardPopup.class).putExtra("umoney",money+""), 5100);
                    break;
                case R.id.btn_add_pic:
                    // Request code 2010 with type "1"; a picked time comes back with result code
                    // 2001 and a "datetime" extra.
                    startActivityForResult(new Intent(OrderCallActivity.this, SelectDateActivity.class).putExtra("type", "1"), 2010);
                    break;
            }
        }

    };

    /**
     * Validates the form, builds the encoded parameter map and posts it asynchronously through
     * AQuery; xType is the address code chosen in onClick.
     */
    private void Confirm(String xType){
        String context = EdRelease.getText().toString().trim();
        if(context.equals("")){
            Toast.makeText(getApplicationContext(),"请完善信息!",Toast.LENGTH_SHORT).show();
            return;
        }
        // The time button's label doubles as the field value: while it still reads "时间" no time
        // has been picked, so nothing is sent.
        if(mAddTime.getText().toString().trim().equals("时间")){
            Toast.makeText(getApplicationContext(),"请完善信息!",Toast.LENGTH_SHORT).show();
            return;
        }
        String umoney = mAddReward.getText().toString().trim();
        // Every value, including the caller's own wid, token and device id from preferences, goes
        // through UexAPI.encodeStr before being put in the map under the matching constant key.
        String wid = UexAPI.encodeStr(SharedPreferencesUtil.getParam(this, "wid", "").toString());
        String access_token = UexAPI.encodeStr(SharedPreferencesUtil.getParam(this, "access_token", "").toString());
        String dev_id = UexAPI.encodeStr(SharedPreferencesUtil.getParam(this, "deviceid", "").toString());
        String content = UexAPI.encodeStr(context);
        String address = UexAPI.encodeStr(xType);
        String time = UexAPI.encodeStr(mAddTime.getText().toString().trim());

        String smoney;
        // "¥悬赏" is the unset reward label, so it is sent as "0". Otherwise the picked amount is
        // sent without the label's "¥ ".
        if(!umoney.equals("¥悬赏")){
          smoney = UexAPI.encodeStr(selectMoney);
        }else{
          smoney = UexAPI.encodeStr("0");
        }

        String url = UexAPI.CreateUrl("Users", "InviteFriend");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(constant.base64_wid, wid);
        params.put(constant.base64_access_token, access_token);
        params.put(constant.base64_address, address);
        params.put(constant.base64_time, time);
        params.put(constant.base64_content, content);
        params.put(constant.base64_money, smoney);
        params.put(constant.base64_fid, UexAPI.encodeStr(uid));
        params.put(constant.base64_dev, dev_id);

        // The callback runs once the response arrives. Only error_code "0" counts as success and
        // closes the screen; a null object or any other code shows the failure toast and leaves
        // the form open for another try.
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object,
                                 AjaxStatus status) {
                try {
                    if(object != null && object.getString("error_code").equals("0")){
                        Toast.makeText(getApplicationContext(),"预约成功！",Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(),"预约失败！",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply without error_code ends here, and no toast is shown.
                    e.printStackTrace();
                }
                super.callback(url, object, status);
            }
        });
    }

    /**
     * Branches on the result code only, not the request code: 5105 comes from RewardPopup and 2001
     * from SelectDateActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == 5105)
        {
            selectMoney = data.getStringExtra("money");
            // Picking 0 keeps the "¥悬赏" label, so Confirm still sends "0". Any other amount is
            // shown as, say, "¥ 20" and drawn in the money colour.
            if(!selectMoney.equals("0")){
                mAddReward.setText("¥ " + selectMoney);
                mAddReward.setTextColor(getResources().getColor(R.color.moneycl));
            }

        }
        if (resultCode == 2001)
        {
            String datetime = data.getStringExtra("datetime");
            mAddTime.setText(datetime);
        }

    }

    /**
     * 监听点击手机的屏幕
     * 重写方法用来判断是否点击到输入框范围内设置隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on each ACTION_DOWN before the views see the event, so the keyboard hides even
        // when the touch lands on another widget; the event is always passed on afterwards.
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
        // A view with no window token yields null, and then nothing is hidden.
        if(token != null){
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 判断点击位置是否隐藏键盘
     */
    private boolean isShouldHideInput(View v,MotionEvent event){
        // True only when the focused view is an EditText and the touch lies outside its window
        // rectangle. For a field at (0,300) sized 720x200, a touch at y=400 keeps the keyboard and
        // one at y=550 hides it.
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
}
