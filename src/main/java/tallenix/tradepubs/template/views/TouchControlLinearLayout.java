package tallenix.tradepubs.template.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The app panel's content area (R.id.content). While the side menu is out it is made untouchable:
 * every touch is intercepted before it reaches a child, so no button or list behind the menu can
 * be hit. The intercepted touch is not consumed here, so it falls through to the enclosing
 * PanelHorizontalScrollView, which can still drag or snap the panels back.
 */
public class TouchControlLinearLayout extends LinearLayout {

	private boolean bTouchable = true;

	public TouchControlLinearLayout(Context context) {
		super(context);
	}

	public TouchControlLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchControlLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTouchable(boolean bTouchable) {
		this.bTouchable = bTouchable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children keep receiving touches only while touchable. An intercept mid-gesture sends
		// them ACTION_CANCEL, so a press that started before the menu opened is released cleanly.
		if (!bTouchable) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false hands the gesture to the parents (the panel scroller).
		if (!bTouchable) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
