package tallenix.tradepubs.template.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tallenix.tradepubs.template.R;

/**
 * ButterKnife binding for the views every map screen has: finds pbLoading in the source view.
 * Subclass bindings (ATListingsMap_ViewBinding) extend this and call super first.
 */
public class MapActivityBase_ViewBinding implements Unbinder {
    private MapActivityBase target;

    @UiThread
    public MapActivityBase_ViewBinding(MapActivityBase target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MapActivityBase_ViewBinding(MapActivityBase target, View source) {
        this.target = target;

        // Throws if the layout has no such view, so a layout without it fails at bind time.
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MapActivityBase target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pbLoading = null;
    }
}
