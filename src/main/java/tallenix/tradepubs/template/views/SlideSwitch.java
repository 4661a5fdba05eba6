package tallenix.tradepubs.template.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A two-state on/off switch; its checked state and OnCheckedChangeListener are CompoundButton's
 * own. The listings' view model names it as the type of its per-listing switches (selectedMap).
 */
public class SlideSwitch extends CompoundButton {

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
