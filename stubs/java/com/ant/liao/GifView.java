/*
 * Stand-in for the GIF view (com.ant.liao), which no registry serves: own code with the members
 * the app calls.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays a GIF resource with android.graphics.Movie at the size it is given; where Movie can't
 * decode it, the image view underneath shows its first frame still.
 */
public class GifView extends ImageView {
	private Movie mMovie;
	private long mStart;
	private int mShowWidth, mShowHeight;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
		mMovie = Movie.decodeStream(getResources().openRawResource(resId));
		mStart = 0;
		invalidate();
	}

	public void setShowDimension(int width, int height) {
		mShowWidth = width;
		mShowHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mShowWidth > 0) {
			setMeasuredDimension(mShowWidth, mShowHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) {
			mStart = now;
		}
		mMovie.setTime((int) ((now - mStart) % Math.max(1, mMovie.duration())));
		canvas.save();
		canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		invalidate();
	}
}
