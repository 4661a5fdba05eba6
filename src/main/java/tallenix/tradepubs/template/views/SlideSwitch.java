package tallenix.tradepubs.template.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import tallenix.tradepubs.template.R;

/**
 * A two-state on/off switch drawn as a rounded track with a round thumb. A tap toggles it
 * (CompoundButton's click handling), the thumb slides to the new side, and the checked state and
 * its OnCheckedChangeListener are CompoundButton's own. On is drawn in the accent colour, off in
 * gray.
 */
public class SlideSwitch extends CompoundButton {

	private static final int DEFAULT_WIDTH_DP = 52;
	private static final int DEFAULT_HEIGHT_DP = 32;
	private static final long SLIDE_DURATION_MS = 150;

	private Paint mTrackPaint;
	private Paint mThumbPaint;
	private final RectF mTrackRect = new RectF();
	/** 0 with the thumb at the left (off), 1 at the right (on). */
	private float fThumbPosition;
	private ValueAnimator mSlideAnimator;

	public SlideSwitch(Context context) {
		super(context);
		init();
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbPaint.setColor(getResources().getColor(R.color.white));
		fThumbPosition = isChecked() ? 1f : 0f;
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		boolean bChanged = checked != isChecked();
		super.setChecked(checked);
		// The CompoundButton constructor sets the state before init has run; init then places the
		// thumb without animating.
		if (mTrackPaint == null || !bChanged) {
			return;
		}
		slideThumbTo(checked ? 1f : 0f);
	}

	private void slideThumbTo(float fTarget) {
		if (mSlideAnimator != null) {
			mSlideAnimator.cancel();
		}
		if (!isAttachedToWindow()) {
			fThumbPosition = fTarget;
			invalidate();
			return;
		}
		mSlideAnimator = ValueAnimator.ofFloat(fThumbPosition, fTarget);
		mSlideAnimator.setDuration(SLIDE_DURATION_MS);
		mSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fThumbPosition = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mSlideAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nWidth = resolveSize(ViewUtils.dpsConversion(DEFAULT_WIDTH_DP, getContext())
				+ getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int nHeight = resolveSize(ViewUtils.dpsConversion(DEFAULT_HEIGHT_DP, getContext())
				+ getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(nWidth, nHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float fLeft = getPaddingLeft();
		float fTop = getPaddingTop();
		float fWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float fHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (fWidth <= 0 || fHeight <= 0) {
			return;
		}
		float fRadius = fHeight / 2f;

		mTrackPaint.setColor(getResources().getColor(fThumbPosition >= 0.5f ? R.color.accent_color : R.color.gray));
		mTrackPaint.setAlpha(isEnabled() ? 255 : 100);
		mTrackRect.set(fLeft, fTop, fLeft + fWidth, fTop + fHeight);
		canvas.drawRoundRect(mTrackRect, fRadius, fRadius, mTrackPaint);

		float fInset = fHeight * 0.1f;
		float fThumbRadius = fRadius - fInset;
		float fTravel = fWidth - 2 * fRadius;
		float fCenterX = fLeft + fRadius + fTravel * fThumbPosition;
		canvas.drawCircle(fCenterX, fTop + fRadius, fThumbRadius, mThumbPaint);
	}
}
