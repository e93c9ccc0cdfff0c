package com.king.photo.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ant.liao.GifView;
import com.garredor.flatweiqing.R;

/**
 * This is not an Activity; it only builds and shows a loading dialog.
 */
public class LoadingActivity {
	private Context mContext;
	private Dialog mDialog;
	private GifView gf1;

	public LoadingActivity(Context context) {
		this.mContext = context;
	}

	public Dialog loadDialog() {

		// Each call creates a new dialog; removeDialog dismisses only the latest one.
		mDialog = new Dialog(mContext, R.style.MyDialogStyleLoading);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View viewDialog = inflater.inflate(R.layout.gif, null);

		// This must come before setContentView.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(viewDialog);

		gf1 = (GifView) viewDialog.findViewById(R.id.gif1);
		gf1.setGifImage(R.drawable.loading);
		gf1.setShowDimension(150, 30);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		return mDialog;
	}

	public void removeDialog() {
		// Requires a prior loadDialog call, since mDialog is null until then.
		mDialog.dismiss();
	}

}
