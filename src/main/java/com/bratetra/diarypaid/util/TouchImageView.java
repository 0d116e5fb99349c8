/*
 * Keeps a single Matrix as the whole drawing transform of the image. onSizeChanged resets it to
 * fit the drawable, the scale listener multiplies a pinch zoom into it around the fingers' focus,
 * and onTouchEvent adds drag offsets. After each change the matrix is pushed to the view with
 * setImageMatrix.
 */
package com.bratetra.diarypaid.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView of the photo viewer: the picture first shows whole, fitted and centred, then a pinch
 * zooms it and a drag pans it.
 */
public class TouchImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private final PointF mLast = new PointF();
	private final ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Under the MATRIX scale type the view draws with the image matrix; the layout's own scale
		// types would ignore it.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// postScale builds on the zoom already applied, so factors multiply: 1.2 and then
				// 1.5 gives 1.8 times.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (getDrawable() != null) {
			// With CENTER, a 2000x1000 image in a 1000x1000 view is scaled by 0.5 to 1000x500 and
			// shifted down 250 to sit in the middle.
			mMatrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
			setImageMatrix(mMatrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// No panning happens during a pinch, but mLast still follows the finger, so a drag
			// after the pinch starts from where the finger is and does not jump.
			if (!mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				setImageMatrix(mMatrix);
			}
			mLast.set(event.getX(), event.getY());
			break;
		}
		// Returning true keeps the move events coming after ACTION_DOWN.
		return true;
	}
}
