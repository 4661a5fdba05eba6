package tallenix.tradepubs.template.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Small view helpers shared by the custom views and the fragments.
 */
public class ViewUtils {

	/**
	 * Converts density-independent pixels to whole screen pixels for the context's display,
	 * rounded to the nearest pixel. 43 dp is 43 px on an mdpi screen and 129 px on an xxhdpi one.
	 */
	public static int dpsConversion(int nDps, Context context) {
		float fPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nDps,
				context.getResources().getDisplayMetrics());
		return Math.round(fPixels);
	}

	/**
	 * Animates a view's layout size from one width and height to another by rewriting its layout
	 * params on every frame. A dimension whose start and end values are equal is left as the
	 * layout params have it, so a MATCH_PARENT width stays MATCH_PARENT while only the height
	 * changes.
	 */
	public static class ResizeAnimation extends Animation {
		private final View mView;
		private final int nFromWidth, nFromHeight, nToWidth, nToHeight;

		public ResizeAnimation(View view, int nFromWidth, int nFromHeight, int nToWidth, int nToHeight) {
			this.mView = view;
			this.nFromWidth = nFromWidth;
			this.nFromHeight = nFromHeight;
			this.nToWidth = nToWidth;
			this.nToHeight = nToHeight;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			ViewGroup.LayoutParams params = mView.getLayoutParams();
			if (params == null) {
				// Not attached to a parent yet; nothing to resize.
				return;
			}
			if (nFromWidth != nToWidth) {
				params.width = (int) (nFromWidth + (nToWidth - nFromWidth) * interpolatedTime);
			}
			if (nFromHeight != nToHeight) {
				params.height = (int) (nFromHeight + (nToHeight - nFromHeight) * interpolatedTime);
			}
			mView.setLayoutParams(params);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}
}
