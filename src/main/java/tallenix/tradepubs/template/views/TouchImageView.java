package tallenix.tradepubs.template.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image can be pinched, double tapped and dragged. Every new image (and every
 * size change) is first fitted to the view and centred, like FIT_CENTER; zoom is then measured
 * against that fitted size, from 1 (fitted) up to MAX_ZOOM. A double tap toggles between fitted
 * and DOUBLE_TAP_ZOOM around the tapped point and is reported to {@link #event}.
 *
 * While zoomed the image reports horizontal scrollability through canScrollHorizontally, so a
 * surrounding ViewPager only turns the page once the image has been dragged to its edge.
 */
public class TouchImageView extends ImageView {

	/** Told about every double tap, after the zoom has been toggled. */
	public interface ImageViewDoubleTapEvent {
		void doubleTapPressed();
	}

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2.5f;

	/** Receives double taps; null means nobody listens. */
	public ImageViewDoubleTapEvent event;

	private Matrix mMatrix;
	private final float[] mValues = new float[9];
	/** Zoom relative to the fitted size; 1 is fitted. */
	private float fZoom = 1f;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private final PointF mLast = new PointF();
	private boolean bDragging = false;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mMatrix = new Matrix();
		super.setScaleType(ScaleType.MATRIX);

		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float fTarget = fZoom > 1f ? 1f : DOUBLE_TAP_ZOOM;
				zoomBy(fTarget / fZoom, e.getX(), e.getY());
				if (event != null) {
					event.doubleTapPressed();
				}
				return true;
			}
		});

		fitImageToView();
	}

	/**
	 * The zoom lives in the image matrix, so any other scale type is ignored: the image is always
	 * fitted and centred by this view itself.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImageToView();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImageToView();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		fitImageToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImageToView();
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable drawable = getDrawable();
		if (mMatrix == null || drawable == null || drawable.getIntrinsicWidth() <= 0) {
			return false;
		}
		mMatrix.getValues(mValues);
		float fImageWidth = mValues[Matrix.MSCALE_X] * drawable.getIntrinsicWidth();
		float fTransX = mValues[Matrix.MTRANS_X];
		if (fImageWidth <= getWidth() + 0.5f) {
			return false;
		}
		if (direction < 0) {
			// Part of the image is hidden off the left edge.
			return fTransX < -0.5f;
		}
		// Part of the image is hidden off the right edge.
		return fTransX + fImageWidth > getWidth() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);

		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLast.set(ev.getX(), ev.getY());
				bDragging = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Drags pan only with one finger; during a pinch the scale detector moves the image.
				if (bDragging && !mScaleDetector.isInProgress() && ev.getPointerCount() == 1) {
					mMatrix.postTranslate(ev.getX() - mLast.x, ev.getY() - mLast.y);
					fixTranslation();
					setImageMatrix(mMatrix);
				}
				mLast.set(ev.getX(), ev.getY());
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Continue the drag from the finger that stays down, so the image does not jump.
				int nRemaining = ev.getActionIndex() == 0 ? 1 : 0;
				mLast.set(ev.getX(nRemaining), ev.getY(nRemaining));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				bDragging = false;
				break;
		}
		return true;
	}

	/**
	 * Scales the image and centres it in the view at zoom 1. Does nothing until both the view and
	 * the drawable have a size (or while the ImageView constructor is still running).
	 */
	private void fitImageToView() {
		Drawable drawable = getDrawable();
		if (mMatrix == null) {
			return;
		}
		fZoom = 1f;
		int nViewWidth = getWidth(), nViewHeight = getHeight();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
				|| nViewWidth == 0 || nViewHeight == 0) {
			mMatrix.reset();
			setImageMatrix(mMatrix);
			return;
		}
		int nImageWidth = drawable.getIntrinsicWidth(), nImageHeight = drawable.getIntrinsicHeight();
		float fScale = Math.min((float) nViewWidth / nImageWidth, (float) nViewHeight / nImageHeight);
		mMatrix.setScale(fScale, fScale);
		mMatrix.postTranslate((nViewWidth - nImageWidth * fScale) / 2f, (nViewHeight - nImageHeight * fScale) / 2f);
		setImageMatrix(mMatrix);
	}

	/**
	 * Multiplies the zoom by fFactor around the focus point, keeping it within 1..MAX_ZOOM.
	 */
	private void zoomBy(float fFactor, float fFocusX, float fFocusY) {
		if (getDrawable() == null) {
			return;
		}
		float fNewZoom = Math.max(1f, Math.min(MAX_ZOOM, fZoom * fFactor));
		float fApplied = fNewZoom / fZoom;
		fZoom = fNewZoom;
		mMatrix.postScale(fApplied, fApplied, fFocusX, fFocusY);
		fixTranslation();
		setImageMatrix(mMatrix);
	}

	/**
	 * Keeps the image on screen: along an axis where it is smaller than the view it is centred,
	 * otherwise no gap may show between its edge and the view's edge.
	 */
	private void fixTranslation() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		mMatrix.getValues(mValues);
		float fImageWidth = mValues[Matrix.MSCALE_X] * drawable.getIntrinsicWidth();
		float fImageHeight = mValues[Matrix.MSCALE_Y] * drawable.getIntrinsicHeight();
		float fDx = correction(mValues[Matrix.MTRANS_X], getWidth(), fImageWidth);
		float fDy = correction(mValues[Matrix.MTRANS_Y], getHeight(), fImageHeight);
		if (fDx != 0 || fDy != 0) {
			mMatrix.postTranslate(fDx, fDy);
		}
	}

	private static float correction(float fTrans, float fViewSize, float fContentSize) {
		if (fContentSize <= fViewSize) {
			return (fViewSize - fContentSize) / 2f - fTrans;
		}
		float fMin = fViewSize - fContentSize;
		if (fTrans < fMin) {
			return fMin - fTrans;
		}
		if (fTrans > 0) {
			return -fTrans;
		}
		return 0;
	}
}
