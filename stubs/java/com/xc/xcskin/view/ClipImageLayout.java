/*
 * Stand-in for the clip layout (com.xc.xcskin.view), which no registry serves: own code with the
 * members the app uses.
 */
package com.xc.xcskin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The picture in mZoomImageView, first fitted to cover the square frame in the middle, is moved
 * by dragging and zoomed by pinching; clip() returns the part of it inside the frame.
 */
public class ClipImageLayout extends FrameLayout {
	public final ImageView mZoomImageView;
	private final int mFrameMargin;
	private final Paint mFramePaint = new Paint();
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private Drawable mFitted;
	private float mLastX, mLastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mFrameMargin = (int) (20 * density);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2 * density);
		setBackgroundColor(Color.BLACK);
		mZoomImageView = new ImageView(context);
		mZoomImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				mZoomImageView.setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	private Rect frame() {
		int side = Math.min(getWidth(), getHeight()) - 2 * mFrameMargin;
		int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/** Scales a newly shown picture to cover the frame, centred. */
	private void fitPicture() {
		Drawable picture = mZoomImageView.getDrawable();
		if (picture == null || picture == mFitted || getWidth() == 0) {
			return;
		}
		mFitted = picture;
		float scale = Math.max((float) frame().width() / picture.getIntrinsicWidth(),
				(float) frame().height() / picture.getIntrinsicHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - picture.getIntrinsicWidth() * scale) / 2,
				(getHeight() - picture.getIntrinsicHeight() * scale) / 2);
		mZoomImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !mScaleDetector.isInProgress()) {
			mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			mZoomImageView.setImageMatrix(mMatrix);
		}
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		fitPicture();
		super.dispatchDraw(canvas);
		canvas.drawRect(frame(), mFramePaint);
	}

	public Bitmap clip() {
		fitPicture();
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mZoomImageView.draw(new Canvas(whole));
		Rect frame = frame();
		return Bitmap.createBitmap(whole, frame.left, frame.top, frame.width(), frame.height());
	}
}
