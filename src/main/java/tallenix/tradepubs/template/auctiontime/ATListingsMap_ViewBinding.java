/*
 * Binds btnListingsNotShown on an ATListingsMap and routes its clicks, debounced, to
 * showListingsNotOnMap, after the base binding has done its own work. The single-argument
 * constructor binds against the activity's decor view. unbind clears the field and listener, then
 * the base bindings.
 */
package tallenix.tradepubs.template.auctiontime;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.MapActivityBase_ViewBinding;

public class ATListingsMap_ViewBinding extends MapActivityBase_ViewBinding {
    private ATListingsMap target;

    private View view7f0900d4;

    public ATListingsMap_ViewBinding(ATListingsMap target) {
        this(target, target.getWindow().getDecorView());
    }

    public ATListingsMap_ViewBinding(final ATListingsMap target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails with this message when the layout has no view with this id.
        view = Utils.findRequiredView(source, R.id.btnListingsNotShown, "field 'btnListingsNotShown' and method 'showListingsNotOnMap'");
        target.btnListingsNotShown = Utils.castView(view, R.id.btnListingsNotShown, "field 'btnListingsNotShown'", Button.class);
        // Kept so unbind can detach the click listener later.
        view7f0900d4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showListingsNotOnMap();
            }
        });
    }

    @Override
    public void unbind() {
        ATListingsMap target = this.target;
        // A second unbind call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnListingsNotShown = null;

        // Removes the listener so the view no longer calls back into the activity.
        view7f0900d4.setOnClickListener(null);
        view7f0900d4 = null;

        super.unbind();
    }
}
