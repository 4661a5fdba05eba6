package tallenix.tradepubs.template.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a section open or closed by animating its layout height.
 */
public class ViewAnimationHelper {

    /**
     * Measures the view at its natural height, shows it at 1 px and grows it to that height over
     * duration milliseconds. With bWrapContentWhenDone the height ends as WRAP_CONTENT, so content
     * added later still fits; otherwise it stays pinned to the measured height. The measured
     * height is readable from getMeasuredHeight as soon as this returns.
     */
    public static void expand(final View view, int duration, final boolean bWrapContentWhenDone) {
        int nParentWidth = (view.getParent() instanceof View) ? ((View) view.getParent()).getWidth() : 0;
        int nWidthSpec = nParentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(nParentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(nWidthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int nTargetHeight = view.getMeasuredHeight();

        // Older platforms skip animating views whose height is 0, so start from 1 px.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime >= 1) {
                    view.getLayoutParams().height = bWrapContentWhenDone ? ViewGroup.LayoutParams.WRAP_CONTENT : nTargetHeight;
                } else {
                    view.getLayoutParams().height = Math.max(1, (int) (nTargetHeight * interpolatedTime));
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view from its current height to nothing over duration milliseconds and then
     * hides it with GONE. The next expand sets the height again.
     */
    public static void collapse(final View view, int duration) {
        final int nInitialHeight = view.getMeasuredHeight();

        // A section that is already hidden or was never laid out has nothing to animate.
        if (view.getVisibility() != View.VISIBLE || nInitialHeight <= 0) {
            view.setVisibility(View.GONE);
            return;
        }

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime >= 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = nInitialHeight - (int) (nInitialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
