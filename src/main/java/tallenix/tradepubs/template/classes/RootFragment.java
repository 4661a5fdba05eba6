package tallenix.tradepubs.template.classes;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import tallenix.tradepubs.template.constants.GenericConstants;
import tallenix.tradepubs.template.views.PanelHorizontalScrollView;

/**
 * Base of the detail screens (DetailsFragment, AuctionDetailsFragment) that Main shows in its
 * side-menu layout: the side menu (NavigationFragment, tag "navfrag") beside the app panel that
 * holds the title bar and the content.
 */
public class RootFragment extends Fragment {

    /** The tag Main gives its NavigationFragment; its presence marks the side-menu layout. */
    static final String NAV_FRAGMENT_TAG = "navfrag";

    /**
     * Checks whether this screen is shown in Main's side-menu layout, and returns true when it is
     * (false in hosts without the side menu, such as CompareActivity). When the screen was opened
     * from a browser link (argument "DataRetrievedFromBrowser" true), the side menu is also closed
     * so the linked content is what the user sees.
     *
     * @param view            this screen's root view; it may still be detached (onCreateView)
     * @param fragmentManager the manager this fragment was added through
     */
    public boolean checkMenuLayout(View view, FragmentManager fragmentManager) {
        Bundle args = getArguments();
        boolean bFromBrowser = args != null && args.getBoolean(GenericConstants.DATA_RETRIEVED_FROM_BROWSER, false);
        return checkMenuLayout(view, fragmentManager, bFromBrowser);
    }

    /**
     * Shared with RootListFragment. The menu is closed from a runnable posted to the view, which
     * runs once the view is attached inside the panel scroller and laid out.
     */
    static boolean checkMenuLayout(final View view, FragmentManager fragmentManager, boolean bFromBrowser) {
        boolean bInMenuLayout = fragmentManager != null && fragmentManager.findFragmentByTag(NAV_FRAGMENT_TAG) != null;

        if (bInMenuLayout && bFromBrowser && view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    closeSideMenu(view);
                }
            });
        }
        return bInMenuLayout;
    }

    /**
     * Scrolls the enclosing panel scroller to the app panel (index 1) if the menu is out, which
     * also makes the content touchable again. A view outside a panel scroller is left alone.
     */
    private static void closeSideMenu(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof PanelHorizontalScrollView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            PanelHorizontalScrollView scrollView = (PanelHorizontalScrollView) parent;
            if (scrollView.menuOut) {
                scrollView.scrollToPanel(1);
            }
        }
    }
}
