/*
 * Delegates picking and cropping to ZoomImgActivity, then uploads the returned JPEG bytes and
 * passes the server's JSON reply back to its own caller in the "imgpath" extra. The caller's
 * extras are forwarded, so ZoomImgActivity also receives wid, dev and access_token. A non-OK child
 * result or a failed upload ends this activity with RESULT_CANCELED.
 */
package com.garredor.weiqing.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.garredor.weiqing.MyAjax;
import com.garredor.weiqing.NetStatus;
import com.garredor.weiqing.UexAPI;
import com.garredor.weiqing.constant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadImgActivity extends Activity {
	private MyAjax aq;
	private String imgpath;
	private byte[] mBitmapByte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("进入UploadImgActivity");
		Intent uploadimg = new Intent(this, ZoomImgActivity.class).putExtras(getIntent());
		this.startActivityForResult(uploadimg, 0);
		// Assigning this after the start is enough, because the child's result arrives only after
		// onCreate has returned.
		aq = new MyAjax(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			// The extra is a data URI such as "data:image/jpeg;base64,AAAA"; element 1 of a split
			// on commas is the base64 payload decoded here.
			mBitmapByte = Base64.decode(data.getStringExtra("bitmap").split(",")[1], Base64.DEFAULT);
			imgpath = data.getStringExtra("imgpath");
			UploadImg(mBitmapByte);
		} else {
			Intent intentDefault = new Intent();
			setResult(RESULT_CANCELED, intentDefault);
			finish();
		}

	}

	@SuppressWarnings("deprecation")
	private String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);

	}

	/**
	 * Sends the same request as the other activities, with the extras of the launching intent,
	 * which must be present. Here the callbacks also end the activity: success returns the whole
	 * JSON reply as "imgpath" with RESULT_OK.
	 */
	public void UploadImg(byte[] data) {
		String uploadUrl = UexAPI.CreateUrl("Users", "Upload");

		String wid = UexAPI.encodeStr(this.getIntent().getExtras()
				.getString("wid"));
		String dev = UexAPI.encodeStr(this.getIntent().getExtras()
				.getString("dev"));
		String access = UexAPI.encodeStr(this.getIntent().getExtras()
				.getString("access_token"));

		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("image", data);
		params.put(constant.base64_wid, wid);
		params.put(constant.base64_dev, dev);
		params.put(constant.base64_access_token, access);

		aq.ajax(uploadUrl, params, new MyAjax.CallBack() {
			@Override
			public void suc(JSONObject json) throws JSONException {
				System.out.println("上傳成功");
				Log.i("uploadtag", "上傳成功");
				System.out.println(json.toString());
				Intent cropimg = new Intent();
				cropimg.putExtra("imgpath", json.toString());
				System.out.println("imgpath" + imgpath);
				setResult(RESULT_OK, cropimg);
				finish();
			}

			@Override
			public void fail(NetStatus status, JSONObject json)
					throws JSONException {
				System.out.println("上傳失敗");
				Log.i("uploadtag", "上傳失敗");
				System.out.println("失败原因"+json.toString());
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
		});

	}
}
