package tallenix.tradepubs.template.classes;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

/**
 * Base of the list screens (ListingsFragment, AuctionsFragment, PartsListingsFragment) that Main
 * shows in its side-menu layout. See RootFragment for the layout check.
 */
public class RootListFragment extends ListFragment {

    /**
     * True when this list was opened from a browser link; subclasses set it from the
     * "DataRetrievedFromBrowser" argument before calling checkMenuLayout.
     */
    public boolean dataRetrievedFromBrowser = false;

    /**
     * Returns true when this list is shown in Main's side-menu layout. When it was opened from a
     * browser link (dataRetrievedFromBrowser), the side menu is also closed so the list shows.
     */
    public boolean checkMenuLayout(View view, FragmentManager fragmentManager) {
        return RootFragment.checkMenuLayout(view, fragmentManager, dataRetrievedFromBrowser);
    }

    /**
     * The list view (android.R.id.list) of this fragment's view, or null while there is no view,
     * e.g. when a timer fires after onDestroyView. Unlike getListView it never throws.
     */
    public ListView getRootListView() {
        View root = getView();
        if (root == null) {
            return null;
        }
        View list = root.findViewById(android.R.id.list);
        return list instanceof ListView ? (ListView) list : null;
    }
}
