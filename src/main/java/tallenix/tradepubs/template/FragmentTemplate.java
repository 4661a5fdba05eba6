/*
 * A fragment that inflates the attachment-search layout and, once its host activity exists, gives
 * that activity a configured title bar. onAttach casts the host to Utils.ContentController and
 * keeps it in mContent; onActivityCreated then runs its setup steps in a fixed order, and
 * setUpTitleBar depends on mContent having been set earlier. The title bar's right image closes
 * the screen by routing through the activity's back handling.
 */
package tallenix.tradepubs.template;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;

public class FragmentTemplate extends Fragment {
    /**
     * Host seen as its content controller; set in onAttach and read by setUpTitleBar, so it is
     * only valid after attach.
     */
    Utils.ContentController mContent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.mContent = (Utils.ContentController) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's name so a host that lacks the interface is reported
            // clearly.
            throw new ClassCastException(activity.toString() + " must implement content controller");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.attachmentsearch, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (bundle == null) {
            getArguments();
        }
        // Runs after onCreateView, so getView returns the inflated layout here.
        attainViews();
        setPreviousValues();
        initViews();
        setUpTitleBar();
        setUpHeaderFragments();
        setUpOnClickListeners();
    }

    private void attainViews() {
        getView();
    }

    private void initViews() {
    }

    private void setPreviousValues() {
    }

    private void setUpHeaderFragments() {
    }

    private void setUpOnClickListeners() {
    }

    private void setUpTitleBar() {
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setBarTitle(getString(R.string.attachments_item));
        titleBarHelper.setBarColor(getResources().getColor(R.color.main_color));
        titleBarHelper.setRightImage(getResources().getDrawable(R.drawable.close));
        titleBarHelper.setRightClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Delegates to the activity's back handling, which decides whether to pop this
                // fragment or finish.
                FragmentTemplate.this.getActivity().onBackPressed();
            }
        });
        // The helper is handed over only after all its setters above have run.
        this.mContent.setTitleBar(titleBarHelper);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Normalizes text for comparison, e.g. "  PDF " becomes "pdf"; lowercasing uses the default
     * locale.
     */
    public String getFormattedString(TextView textView) {
        return textView.getText().toString().trim().toLowerCase();
    }
}
