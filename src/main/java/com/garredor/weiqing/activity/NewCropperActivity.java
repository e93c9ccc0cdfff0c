/*
 * Lets the user pick a gallery image, shows it in a ClipImageLayout for cropping, and on a button
 * press clips it, compresses it to JPEG of about 100 KB or less, and returns it to the caller as a
 * base64 data URI in the "bitmap" extra. onCreate launches the picker with request code 1.
 * onActivityResult loads the picked image into the zoom view or cancels. onClick starts a
 * background upload through MyAjax and finishes without waiting for it. UploadImg needs the
 * launching intent to carry wid, dev and access_token extras.
 */
package com.garredor.weiqing.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garredor.flatweiqing.R;
import com.garredor.weiqing.MyAjax;
import com.garredor.weiqing.NetStatus;
import com.garredor.weiqing.UexAPI;
import com.garredor.weiqing.constant;
import com.xc.xcskin.view.ClipImageLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCropperActivity extends Activity implements View.OnClickListener{
	private Button btn;
	private ClipImageLayout mClipImageLayout;
	private Bitmap newimg;
	private Bitmap tempimg;
	private Uri path;
	private MyAjax aq;
	private String imgpath;
	private byte[] mBitmapByte;
	private Button crop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before any click can happen, so UploadImg always finds it set.
		aq = new MyAjax(this);
		
		// Request code 1 is the only code treated as a pick; the layout below is still set in this
		// onCreate, before any result can be delivered.
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		            startActivityForResult(intent, 1);
		setContentView(R.layout.activity_newcropper);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		
		crop = (Button)findViewById(R.id.clip);
		crop.setOnClickListener(this);
	}
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
        case 1:// 直接读取相册图片
            // resultCode is not checked; a cancelled picker is recognised by null data, which
            // takes the else branch and ends with RESULT_CANCELED.
            if (data != null) {
            		 path = data.getData();
                     try {
                    	 BitmapFactory.Options opts=new BitmapFactory.Options();
                    		// This first pass only fills in the dimensions in opts, so the sample
                    		// size can be computed without allocating pixels.
                    		opts.inJustDecodeBounds=true;
                    		BitmapFactory.decodeFile(UriToPath(data.getData()), opts);
                    		
                    		// The target is 100x100; calculateInSampleSize explains how the factor
                    		// is chosen from outWidth and outHeight.
                    		opts.inSampleSize= calculateInSampleSize(opts, 100, 100);
                    		opts.inJustDecodeBounds=false;
                    		System.out.println("图片的路径是"+UriToPath(data.getData()));
                    		System.out.println("图片的URI是"+data.getData());    	
                    		tempimg = BitmapFactory.decodeFile(UriToPath(data.getData()), opts);
                    		
                    		// The view shows the bitmap loaded here through the content resolver,
                    		// which replaces the sampled decode from the line above.
                    		tempimg = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                    		mClipImageLayout.mZoomImageView.setImageBitmap(tempimg);
                     } catch (Exception e) {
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
            // This class never starts request code 3, so this case only skips the default cancel.
            case 3:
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
	 * Returns an integer downsampling factor: the rounded ratio of source size to requested size,
	 * taking the smaller of the two axes so both decoded sides stay at or above the target.
	 * Example: a source 400 high and 300 wide with 100x100 requested gives heightRatio 4 and
	 * widthRatio 3, so 3 is returned and the decode comes out near 133x100. A source within the
	 * target on both axes gives 1. options must already hold outHeight and outWidth from a
	 * bounds-only decode.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,  
	        int reqWidth, int reqHeight) {  
	    // 源图片的高度和宽度  
	    final int height = options.outHeight;  
	    final int width = options.outWidth;  
	    int inSampleSize = 1;  
	  
	    if (height > reqHeight || width > reqWidth) {  
	        // 计算出实际宽高和目标宽高的比率  
	        final int heightRatio = Math.round((float) height / (float) reqHeight);  
	        final int widthRatio = Math.round((float) width / (float) reqWidth);  
	        // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高  
	        // 一定都会大于等于目标的宽和高。  
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
	    }  
	    return inSampleSize;  
	}  
	@Override
	public void onClick(View arg0) {
		// The bitmap is compressed once, so the same bytes go both to the upload and into the
		// returned data URI.
		final Bitmap bitmap = mClipImageLayout.clip();
		final byte []datas = compressBmpFromBmp(bitmap);
		
			
		AsyncTask<byte[], Integer, Void> at = new AsyncTask<byte[],Integer,Void>(){
			@Override
			protected Void doInBackground(byte[]...params) {
				UploadImg(params[0]);
				return null;
			}
		};
		// The activity finishes right after this without waiting, so the upload's outcome only
		// reaches the log or a toast.
		at.execute(datas);	
		
       String bitmapbase64 = Base64.encodeToString(datas, Base64.DEFAULT);															
 		// The prefix marks the JPEG bytes from compressBmpFromBmp; UpLoadImgActivity recovers the
 		// payload by splitting on the comma.
 		bitmapbase64 = "data:image/jpeg;base64," + bitmapbase64;
		
 		Intent cropimg = new Intent();
 		cropimg.putExtra("bitmap", bitmapbase64);
 		this.setResult(RESULT_OK,cropimg);
 		finish();
	}
	/**
	 * First compresses at quality 70. While the result is over 100 KB (by integer division, so up
	 * to 103,423 bytes passes), it clears the buffer and compresses again at 90, then 80, and so
	 * on. Example: 180 KB at quality 70 leads to a retry at 90, then at 80, until one attempt
	 * fits.
	 */
	private byte[] compressBmpFromBmp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return  baos.toByteArray();
		
	}
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Posts the bytes to the Users/Upload endpoint, together with wid, dev and access_token, each
	 * passed through UexAPI.encodeStr. These values come from the launching intent's extras, so
	 * that intent must carry extras or getExtras() returns null and this throws. Here it runs on
	 * the AsyncTask's background thread.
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
				
				Toast.makeText(getApplicationContext(), "json:"+json.toString()+"status:"+status.toString(), Toast.LENGTH_SHORT).show();
				System.out.println("上傳失敗");
				Log.i("uploadtag", "上傳失敗");
				System.out.println("失败原因"+json.toString());
			}
		});
	}
	@SuppressWarnings("deprecation")
	public String UriToPath(Uri uri) {
		System.out.println("进入了UriToPath方法");
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		return img_path;
	}
}
