/*
 * Picks a gallery image, hands it to a crop activity for an 85x85 square, shows the result,
 * uploads it in the background and returns it to the caller as a base64 JPEG data URI in the
 * "bitmap" extra. Control runs from onCreate (picker, code 1) to onActivityResult case 1, then to
 * startPhotoZoom (crop, code 3), then to onActivityResult case 3, which finishes. Missing data or
 * a failed load ends with RESULT_CANCELED. UploadImg reads wid, dev and access_token from the
 * launching intent's extras.
 */
package com.garredor.weiqing.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.garredor.flatweiqing.R;
import com.garredor.weiqing.MyAjax;
import com.garredor.weiqing.NetStatus;
import com.garredor.weiqing.UexAPI;
import com.garredor.weiqing.constant;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoomImgActivity extends Activity {
	private ImageView cropperView;
	private Button btn;
	private Bitmap newimg;
	private Bitmap tempimg;
	private Uri path;
	private MyAjax aq;
	private String imgpath;
	private byte[] mBitmapByte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1);
		// The layout is set in this same onCreate, before any result is delivered, so cropperView
		// is ready when case 3 uses it.
		setupView();
		aq = new MyAjax(this);
	}

	private void setupView() {
		this.setContentView(R.layout.imgcrop);
		cropperView = (ImageView) this.findViewById(R.id.crop);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:// 直接读取相册图片
			// resultCode is not checked; a cancelled picker is recognised by null data.
			if (data != null) {
				path = data.getData();
				try {
					// If the URI cannot be read, the IOException branches cancel before the crop
					// activity is started.
					tempimg = MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), data.getData());
					startPhotoZoom(path);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED, new Intent());
					finish();
				} catch (IOException e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED, new Intent());
					finish();
				}
				System.out.println("裁剪前的uri" + path);
				System.out.println("裁剪前的uri" + path);
			} else {
				Intent intentCrop = new Intent();
				setResult(RESULT_CANCELED, intentCrop);
				finish();
			}
			break;
		// 处理裁剪结果
		case 3:
			// With return-data set to true, the crop result carries the cropped bitmap itself in
			// the "data" extra.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					newimg = extras.getParcelable("data");
				}
				tempimg = newimg;
				cropperView.setImageBitmap(newimg);
				// The upload runs off the main thread and is not awaited; the activity finishes
				// right after execute, so its outcome only reaches the log or a toast.
				AsyncTask<Void, Void, Void> at = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... arg0) {
						System.out.println("开始在AsyncTask里面上传图片");
						UploadImg(Bitmap2Bytes(tempimg));
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						System.out.println("开始在AsyncTask里面onPostExecute");
						super.onPostExecute(result);
					}

				};
				at.execute();
				// The bitmap is compressed a second time for the result, again at quality 100,
				// separately from the bytes the task uploads.
				String bitmapbase64 = Base64.encodeToString(
						Bitmap2Bytes(tempimg), Base64.DEFAULT);
				bitmapbase64 = "data:image/jpeg;base64," + bitmapbase64;
				Intent cropimg = new Intent();
				cropimg.putExtra("bitmap", bitmapbase64);
				this.setResult(RESULT_OK, cropimg);
				finish();
			} else {
				System.out.println("data为空");
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
			break;
		default:
			Intent intentDefault = new Intent();
			setResult(RESULT_CANCELED, intentDefault);
			finish();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts a crop through the com.android.camera.action.CROP action with a 1:1 aspect and an
	 * 85x85 output, asking for the bitmap back in the result; request code 3 routes that result to
	 * the crop branch.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 85);
		intent.putExtra("outputY", 85);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Shows the image at the intent's data URI and does nothing when the intent carries no URI.
	 */
	private void setPicToView(Intent picdata) {
		Uri imguri = picdata.getData();
		if (imguri != null) {
			cropperView.setImageURI(imguri);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Full-quality JPEG with no size limit, unlike compressBmpFromBmp in NewCropperActivity.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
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
	 * Posts to Users/Upload with the encoded wid, dev and access_token from the launching intent,
	 * which must carry extras. Here it runs on the AsyncTask's background thread, and its
	 * callbacks only log or show a toast.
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

			}

			@Override
			public void fail(NetStatus status, JSONObject json)
					throws JSONException {

				Toast.makeText(
						getApplicationContext(),
						"json:" + json.toString() + "status:"
								+ status.toString(), Toast.LENGTH_SHORT).show();
				System.out.println("上傳失敗");
				Log.i("uploadtag", "上傳失敗");
				System.out.println("失败原因" + json.toString());
			}
		});
	}
}
