/*
 * Looks up the alerts screen's views once at construction, copying them into AlertActivity's
 * fields, and keeps the two clickable views so their listeners can be detached later. The
 * constructor fails if any of the five views is missing from the given root. unbind reverses
 * everything and may run only once per binding.
 */
package tallenix.tradepubs.template.alerts.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tallenix.tradepubs.template.R;

/**
 * ButterKnife binding for the alerts screen: finds the list, both progress indicators, Save and
 * the back button, and routes Save and back taps to the activity.
 */
public class AlertActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private AlertActivity target;

    /**
     * Kept only so unbind can remove the click listeners from these views.
     */
    private View viewSave;
    private View viewPrev;

    public AlertActivity_ViewBinding(AlertActivity target) {
        // Binds against the window's decor view, so the activity must have set its content view
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public AlertActivity_ViewBinding(final AlertActivity target, View source) {
        this.target = target;

        View view;
        target.rvAlertGroup = Utils.findRequiredViewAsType(source, R.id.rvAlertGroup, "field 'rvAlertGroup'", RecyclerView.class);
        target.getAlertActivityIndicator = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'getAlertActivityIndicator'", ProgressBar.class);
        target.setAlertActivityIndicator = Utils.findRequiredViewAsType(source, R.id.setAlertActivityIndicator, "field 'setAlertActivityIndicator'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'SaveButtonClicked'");
        target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", TextView.class);
        viewSave = view;
        // The debouncing listener drops further taps until the pending one has been handled, so a
        // double tap saves once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.SaveButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.BtnPrev, "field 'btnPrev' and method 'BackButtonClick'");
        target.btnPrev = Utils.castView(view, R.id.BtnPrev, "field 'btnPrev'", ImageView.class);
        viewPrev = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.BackButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        AlertActivity target = this.target;
        // A binding is single-use; calling unbind twice is a programming error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAlertGroup = null;
        target.getAlertActivityIndicator = null;
        target.setAlertActivityIndicator = null;
        target.btnSave = null;
        target.btnPrev = null;

        // Removing the listeners stops these views from keeping a reference to the activity after
        // unbind.
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewPrev.setOnClickListener(null);
        viewPrev = null;
    }
}
