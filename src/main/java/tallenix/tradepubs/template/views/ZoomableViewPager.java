package tallenix.tradepubs.template.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The photo pager of ImageActivity, whose pages hold TouchImageViews. It leaves swipes to a
 * zoomed image:
 * - A one-finger drag is left to the page while its TouchImageView can still pan that way
 *   (ViewPager asks canScroll, which reaches TouchImageView.canScrollHorizontally); only a drag
 *   past the image's edge turns the page.
 * - Once a second finger touches down, the rest of that gesture is never taken from the page, so
 *   a pinch cannot turn into a page swipe.
 * ViewPager can also throw IllegalArgumentException ("pointerIndex out of range") when fingers
 * are lifted in a different order than they went down; such an event is dropped instead.
 */
public class ZoomableViewPager extends ViewPager {

	private boolean bMultiTouch = false;

	public ZoomableViewPager(Context context) {
		super(context);
	}

	public ZoomableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				bMultiTouch = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				bMultiTouch = true;
				break;
		}
		if (bMultiTouch) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
