/*
 * Turns touches on an ImageView into taps located on its picture. The constructor makes itself the
 * view's touch listener and sends each event through a GestureDetector. On a single tap it works
 * out where the picture is drawn and, if the tap falls inside, calls the listener with the
 * position as fractions of the picture's width and height.
 */
package com.normero.parent.widget.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 挂在ImageView上, 把点在图片上的单击报给OnPhotoTapListener
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Taking the down event lets the detector see the rest of the gesture and report
				// onSingleTapUp.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (mPhotoTapListener == null || rect == null || !rect.contains(e.getX(), e.getY())) {
					// Taps outside the picture, taps on a view with no picture, and taps with no
					// listener set are not consumed.
					return false;
				}
				// For example, a picture drawn at (10,10)-(210,110) and a tap at (110,60) give 0.5
				// and 0.5.
				mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
						(e.getY() - rect.top) / rect.height());
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * 图片在View中显示的区域, 没有图片时为null
	 */
	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// The image matrix holds the scale and translation the view applies, so this turns the
		// rectangle into the drawn area; the padding is added because the matrix is relative to
		// the padded content area.
		mImageView.getImageMatrix().mapRect(rect);
		rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
		return rect;
	}

	/**
	 * 点到图片时回调, x、y为点击处在图片显示宽、高上的比例(0~1)
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}
}
