/*
 * Builds the app's side navigation menu from resource arrays named by the theme, and turns taps on
 * its rows into content changes that the host activity carries out. onAttach requires the activity
 * to implement OnItemSelectedListener, Utils.ContentController and Utils.OtherAppsListener.
 * onCreateView then creates the selection stack, onActivityCreated reads the launch arguments and
 * calls initMenuItems, and onResume refreshes the log in/out row, so the menu must be built before
 * onResume runs. initMenuItems registers each row in mItems and loads the content of any row that
 * checkSelection picks through onNavItemClick. onNavItemClick routes by section number and row
 * title to getFragment, onTradePub or the other-app callbacks. The selected row view and the
 * NavItem backStack are shared state that the host moves through selectNavItem and backNavItem.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.alerts.activity.AlertActivity;
import tallenix.tradepubs.template.auctiontime.AuctionDetailsFragment;
import tallenix.tradepubs.template.auctiontime.AuctionWatchListFragment;
import tallenix.tradepubs.template.auctiontime.AuctionsFragment;
import tallenix.tradepubs.template.auctiontime.BidTypeFragment;
import tallenix.tradepubs.template.auctiontime.LotNumberSearchFragment;
import tallenix.tradepubs.template.classes.AuctionHelper;
import tallenix.tradepubs.template.classes.BidirectionalMap;
import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.Search.DetailedSearch.SearchFragment;
import tallenix.tradepubs.template.fragments.SendAMessage.FeedbackFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.utilities.ApplicationData;

/**
 * Navigation drawer fragment; the deprecation warnings it silences come from the older Fragment
 * APIs it calls, such as onAttach(Activity), onActivityCreated, getFragmentManager,
 * startActivityForResult and Fragment.instantiate.
 */
@SuppressWarnings ("deprecation")
public class NavigationFragment extends Fragment {
    // When true, onNavItemClick does not read the tapped row's text, so the title it routes on
    // stays empty and the fallback toast of the default section is not shown; only the setter
    // below changes it.
    private boolean doNotLoadNavItem = false;
    // One-shot flag for backNavItem: while it is set, the next pop leaves selected_item where it
    // is instead of moving it to the new top of backStack, and that same call clears the flag.
    private boolean doNotSelectItemFromBackStack = false;

    public boolean isDoNotLoadNavItem() {

        return doNotLoadNavItem;
    }

    public void setDoNotLoadNavItem(boolean doNotLoadNavItem) {

        this.doNotLoadNavItem = doNotLoadNavItem;
    }

    public boolean isDoNotSelectItemFromBackStack() {

        return doNotSelectItemFromBackStack;
    }

    public void setDoNotSelectItemFromBackStack(boolean doNotSelectItemFromBackStack) {

        this.doNotSelectItemFromBackStack = doNotSelectItemFromBackStack;
    }

    // Turns a null industry into the empty string and stores it back, so callers of this getter
    // never receive null.
    public String getsIndustry() {
        if (sIndustry == null)
            sIndustry = "";
        return sIndustry;
    }

    public void setsIndustry(String sIndustry) {

        this.sIndustry = sIndustry;
    }

    // Recreates an empty map if setmItems was given null, so callers always get a map; rows
    // registered before that are not put back.
    public BidirectionalMap<NavItem, View> getmItems() {
        if (mItems == null)
            mItems = new BidirectionalMap<NavigationFragment.NavItem, View>();
        return mItems;
    }

    public void setmItems(BidirectionalMap<NavItem, View> mItems) {

        this.mItems = mItems;
    }

    // Destinations the menu can select or record in backStack; each constant keeps the string
    // resource of its row title, so fromString can map a title read from the menu arrays back to a
    // constant.
    public static enum NavItem {
        MY_INVENTORY(R.string.myinventory_item),
        WATCH_LIST(R.string.watchlist_item),
        AT_WATCH_LIST(R.string.at_watchlist_item),
        BIDS(R.string.bids_item),
        FARM(R.string.farmtitle),
        CONSTRUCTION(R.string.machinerytitle),
        TRUCKS(R.string.trucktitle),
        TRAILERS(R.string.trailerstitle),
        LIVE_STOCK(R.string.livestocktitle),
        HAY_STRAW(R.string.haystrawtitle),
        AIRCRAFT(R.string.aircrafttitle),
        CHARTER(R.string.chartertitle),
        OTHERITEMS(R.string.otheritemstitle),
        PARTS_SEARCH(R.string.partssearch_item),
        ATTACHMENTS(R.string.attachments_item),
        SEARCH(R.string.search_item),
        SETTINGS(R.string.settings_item),
        ALERTS(R.string.alerts_item),
        ABOUT(R.string.about_item),
        CONTACT(R.string.contact_item),
        FEEDBACK(R.string.feedback_item),
        LOG_IN(R.string.login_item),
        QUICK_FIND(R.string.quick_find_text),
        LOG_OUT(R.string.logout_item),
        AUCTION_RESULTS(R.string.switchauctionresults),
        TERMS_OF_USE(R.string.terms_of_use_item),
        LANDING(R.string.landing_item),
        FREELISTING(R.string.freelisting_item),
        ONSITEAUCTIONS(R.string.onsiteauctions_item);

        private int resId;
        NavItem(final int resId) {
            this.resId = resId;
        }

        /**
         * Linear scan comparing the localised text of each constant's resource with s; the first
         * match in declaration order wins, and null comes back for titles with no constant, such
         * as the other-app titles handled in section 4 of onNavItemClick.
         */
        public static NavItem fromString(Resources resources, String s) {
            for (NavItem i : NavItem.values()) {
                if (resources.getString(i.resId).equals(s))
                    return i;
            }

            return null;
        }
    }

    // Industry from the launch arguments, where the empty string means none; checkSelection and
    // onTradePub use it to pick and open the matching category.
    String sIndustry = "";
    // Listing id from the launch arguments, with -1 meaning none; onTradePub opens it once on the
    // initial load and then sets it back to -1.
    int nListingID = -1;
    // Set from the launch arguments; it makes checkSelection select the attachments row and lets
    // the attachment notification path in initMenuItems run.
    boolean bIsAttachment = false;
    // History of selected destinations; it is created in onCreateView, so selectNavItem and
    // backNavItem must not run before the view exists.
    Stack<NavItem> backStack;
    // Row view currently marked as selected; the click listener compares its tag with the tapped
    // row's tag to spot a repeat tap.
    View selected_item;
    // tvLogStatus is the title of the log in/out row, which resetUserName switches; tvUsername is
    // the group 1 header that holds the signed-in name.
    TextView tvLogStatus, tvUsername;
    // Host activity callbacks assigned in onAttach: mContent swaps the main content and mOtherApps
    // launches the sibling apps of section 4.
    Utils.ContentController mContent;
    Utils.OtherAppsListener mOtherApps;
    // Links each destination to its row view in both directions; keys come from
    // NavItem.fromString, and hidden landing rows are stored under LANDING.
    BidirectionalMap<NavItem, View> mItems = new BidirectionalMap<NavigationFragment.NavItem, View>();

    // Implemented by the host activity; the fragment calls scrollBack after most menu actions
    // unless doNotCloseNav is set, and also when the already selected row is tapped again.
    public interface OnItemSelectedListener {
        public void scrollBack();
    }

    // Given an item, moves the selection to its row and records it; given null, pushes the current
    // destination again so the next backNavItem leaves the selection unchanged, e.g. [FARM,
    // SEARCH] with SEARCH selected becomes [FARM, SEARCH, SEARCH] and a later back still shows
    // SEARCH.
    public void selectNavItem(NavItem item) {
        if (item != null) {
            selected_item = mItems.get(item);
            backStack.push(item);
        } else {
            this.backStack.push(mItems.getKey((selected_item)));
        }
    }

    // Answers through the reverse side of mItems, so it can only name a destination whose row was
    // registered in initMenuItems.
    public NavItem getSelectedNavItem() {
        return mItems.getKey(selected_item);
    }

    // Drops the current destination and, unless doNotSelectItemFromBackStack is set, selects the
    // row of the one beneath it; for example [FARM, SEARCH] becomes [FARM] with the FARM row
    // selected. Popping an empty stack only prints the exception, and a stack left empty keeps the
    // current selection.
    public void backNavItem() {
        try {
            Stack<NavItem> backStack = this.backStack;
            this.backStack.pop();
        } catch (EmptyStackException ex) {
            ex.printStackTrace();
        }
        if (!this.backStack.empty())
            if (!doNotSelectItemFromBackStack)
                selected_item = mItems.get(this.backStack.peek());
        // The suppress flag lasts for exactly one call, whether or not the stack was empty.
        if (doNotSelectItemFromBackStack)
            doNotSelectItemFromBackStack = false;
    }

    OnItemSelectedListener mListener;

    // The host activity must implement all three callback interfaces; any failed cast is rethrown
    // as a ClassCastException naming them, so a host that lacks one fails as soon as the fragment
    // attaches.
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            mOtherApps = (Utils.OtherAppsListener) activity;
            mContent = (Utils.ContentController) activity;
            mListener = (OnItemSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnItemSelectedListener, ContentController, and OtherAppsListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.navigationmenu, container,
                false);
        // A new backStack is made every time the view is built, so the selection history starts
        // empty whenever the menu is rebuilt.
        backStack = new Stack<NavigationFragment.NavItem>();
        container.getChildCount();
        return v;
    }

    // Reads the launch arguments, resolves the theme's navigation_array attribute to the typed
    // array of menu groups, and builds the rows from it; with no arguments an empty Bundle is
    // passed on, so isExternalIntent finds no flag.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Bundle bdl = new Bundle();
        if (getArguments() != null) {

            bdl = getArguments();

            // Each key is optional; a missing key keeps the field's default of empty industry,
            // listing -1 and not an attachment.
            if (bdl.containsKey("sIndustry"))
                sIndustry = bdl.getString("sIndustry");
            if (bdl.containsKey("nListingID"))
                nListingID = bdl.getInt("nListingID");
            if (bdl.containsKey("bIsAttachment"))
                bIsAttachment = bdl.getBoolean("bIsAttachment");
        }

        Resources res = getResources();
        final TypedArray styledAttributes = getActivity()
                .getTheme().obtainStyledAttributes(
                        new int[]{R.attr.navigation_array});
        TypedArray groups;
        // The theme attribute holds the resource id of an array of arrays; if the theme does not
        // define it the id is 0 and obtainTypedArray throws.
        int resourceId = styledAttributes.getResourceId(0, 0);
        groups = res.obtainTypedArray(resourceId);
        // Only the resource id was needed from the styled attributes, so they are recycled before
        // the menu is built; groups stays open until initMenuItems has read every entry.
        styledAttributes.recycle();

        initMenuItems(groups, res, (ViewGroup) getView(), bdl);

        groups.recycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();
        // A login or logout made elsewhere changes the stored credentials, so the row label is
        // refreshed each time the fragment resumes; this relies on initMenuItems having set
        // tvLogStatus during onActivityCreated.
        resetUserName();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    // Decides whether the row titled item, at row index in group section, starts selected,
    // checking in order: attachment launch, industry notification, startup tab, then the default
    // of section 2 row 1. With no arguments and no startup tab, only section 2 index 1 returns
    // true; with an industry but no listing id and no attachment flag, no rule can match, so no
    // row starts selected.
    private boolean checkSelection(String item, int section, int index) {

        boolean bReturn = false;
        Resources res = getResources();

        // If its an attachment, make the attachments tab selected
        if (bIsAttachment
                && item.equals(res.getString(R.string.attachments_item))) {
            bReturn = true;
            return bReturn;
        }


        // Check to see if they're from a notification that has an industry
        // If the item name matches the industry, return true
        if (!bIsAttachment && !sIndustry.equals("") && nListingID != -1) {

            if (item.equals(res.getString(R.string.farmtitle))
                    && Utils.isTractorHouseIndustry(sIndustry)) {
                bReturn = true;
                return bReturn;
            }

            else if (item.equals(res.getString(R.string.machinerytitle))
                    && Utils.isMachineryTraderIndustry(sIndustry)) {
                bReturn = true;
                return bReturn;
            }

            else if (item.equals(res.getString(R.string.trucktitle))
                    && Utils.isTruckPaperIndustry(sIndustry)) {
                bReturn = true;
                return bReturn;
            }

            else if (item.equals(res.getString(R.string.trailerstitle))
                    && Utils.isTrailerIndustry(sIndustry)) {
                bReturn = true;
                return bReturn;
            }

            else if (item.equals(res.getString(R.string.aircrafttitle))
                    && Utils.isControllerIndustry(sIndustry)) {
                bReturn = true;
                return bReturn;
            }
        }

        // A startup tab applies only when the launch gave no industry; once set it decides every
        // row by itself, so the section 2 default below is not reached.
        if (Utils.getStartupSelectedTab(getActivity()).isEmpty() == false
                && sIndustry.equals("")) {
            String tab = Utils.getStartupSelectedTab(getActivity());
            // Any tab containing "watch list" in any letter case selects the watch list row;
            // otherwise the tab must equal the row title ignoring case, with a "-1" row compared
            // as the landing title, so a tab "search" selects a row titled "Search".
            if (tab.toLowerCase().contains("watch list")
                    && item.equalsIgnoreCase(getString(R.string.watchlist_item)))
                return true;
            else
                return tab.equalsIgnoreCase("-1".equals(item) ? getString(R.string.landing_item) : item);
        }

        // Otherwise only the first item of section 2 is selected by default
        return bIsAttachment || !sIndustry.equals("") || nListingID != -1
                || section != 2 || index != 1 ? false : true;
    }

    // Builds the menu rows from groups: each entry is a typed array whose element 0 is the header
    // text and whose later elements are typed arrays of icon (0) and title (1) for one row. Group
    // 0 becomes the quick-find area, group 1's header holds the user name, groups from 2 on get a
    // separator first, and each row of groups 1 onward is registered in mItems, given a click
    // handler and tested for initial selection; v is the launch bundle or an empty one.
    private void initMenuItems(final TypedArray groups, final Resources res,
                               ViewGroup container, Bundle v) {

        int i;
        String title;
        final LinearLayout navigation_items = (LinearLayout) container
                .findViewById(R.id.navigation_items);
        LayoutInflater lf = LayoutInflater.from(getActivity());
        TextView tv;
        TypedArray items;
        int hi;
        // Login state and the stored names come from the same "Credentials" preferences that
        // onNavItemClick and resetUserName read.
        SharedPreferences sp = getActivity().getSharedPreferences(
                "Credentials",
                Context.MODE_PRIVATE);

        LinearLayout expandableListItem, p;

        boolean hidden;
        // Running row counter across all groups; it becomes each row's tag, so every row carries a
        // distinct tag object for the click handler to compare.
        int nItem = 0;

        for (i = 0; i < groups.length(); i++) {

            hi = groups.getResourceId(i, 0);
            items = null;
            // A group without a nested array leaves items null; group 0 never reads it, but groups
            // 1 onward need one for their header text and rows.
            if (hi > 0)
                items = res.obtainTypedArray(hi);

            tv = (TextView) lf.inflate(R.layout.sm_header, navigation_items,
                    false);
            // The group index is the section number passed to onNavItemClick, so the order of
            // navigation_array fixes which switch branch handles each row.
            switch (i) {

                case 0:
                    // add the quick find container:
                    p = (LinearLayout) lf.inflate(R.layout.quickfind_container,
                            navigation_items, false);
                    navigation_items.addView(p);
                    View separator = lf.inflate(R.layout.sm_separator,
                            navigation_items, false);
                    navigation_items.addView(separator);


                    // Uses the child fragment manager, so the quick-find fragment belongs to this
                    // fragment rather than to the activity's content area.
                    FragmentManager fm = this.getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Bundle args = new Bundle();

                    // When Utils.bOnAuctionTime is true the slot holds a lot-number search,
                    // otherwise a QuickFindFragment given the hint and industry; replacing under
                    // the tag "navquickfrag" leaves one fragment in qf_container when the menu is
                    // rebuilt.
                    if (Utils.bOnAuctionTime(getActivity())) {
                        final LotNumberSearchFragment fragment = new LotNumberSearchFragment();

                        ft.replace(R.id.qf_container, fragment, "navquickfrag");
                    } else {
                        // Now place the fragment in the container. (In this case, from the layout file that's getting inflated
                        QuickFindFragment q = new QuickFindFragment();
                        args.putString("sHint", getString(R.string.quick_find_text));
                        args.putString("sIndustry", sIndustry);
                        q.setArguments(args);
                        ft.replace(R.id.qf_container, q, "navquickfrag");
                    }


                    // commit only schedules the transaction, so the child fragment is attached
                    // after this method returns.
                    ft.commit();
                    break;
                case 1:
                    tvUsername = tv;

                    // check if there's a username in SharedPreferences
                    if (Utils.isUserLoggedIn(sp)) {
                        // A logged-in user is shown by display name when one is stored, otherwise
                        // by the part of sUserAuthIDHash before the first "||"; the fallback
                        // appends "||" to the header text so the same split returns that text,
                        // e.g. a stored "abc||xyz" shows "abc" and a missing value shows items[0].
                        if (sp.getString("sUserDisplayName", null) == null)
                            tv.setText(sp.getString(
                                    "sUserAuthIDHash",
                                    items.getString(0) + "||").split(
                                    "\\|\\|")[0]);
                        else
                            tv.setText(sp.getString("sUserDisplayName",
                                    items.getString(0)));
                    } else {
                        // Without a login the header keeps the group's own text from element 0.
                        tv.setText(items.getString(0));
                    }
                    break;
                default:
                    // Groups from 2 on take their header text from element 0 and add a separator
                    // line ahead of their rows.
                    tv.setText(items.getString(0));
                    View separator2 = lf.inflate(R.layout.sm_separator,
                            navigation_items, false);
                    navigation_items.addView(separator2);
                    break;
            }


            // Row arrays start at index 1 because element 0 is the header text; group 0 has no
            // rows, so its loop never runs.
            for (int index = 1; i != 0 && index < items.length(); index++) {

                hidden = false;
                expandableListItem = (LinearLayout) lf.inflate(R.layout.sm_item,
                        navigation_items, false);
                expandableListItem.setTag(nItem++);
                // Copied to a final local so the click listener built in this iteration reports
                // its own section.
                final int group = i;

                // Handle clicks on the menu item
                expandableListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already selected only calls scrollBack; any
                        // other row, or any tap while nothing is selected, is routed as a user
                        // action that records history and saves the industry.
                        if (selected_item != null) {
                            if (v.getTag() == selected_item.getTag()) {
                                mListener.scrollBack();

                            } else {
                                onNavItemClick(group, (TextView) v.findViewById(R.id.text),
                                        true, true, false, false);
                            }
                        } else {
                            onNavItemClick(group, (TextView) v.findViewById(R.id.text),
                                    true, true, false, false);
                        }
                    }
                });

                int ihi = items.getResourceId(index, 0);
                title = items.getString(index);
                TypedArray iitems = null;
                if (ihi > 0)
                    iitems = res.obtainTypedArray(ihi);

                // Maps the row title to a destination; titles outside NavItem, such as the
                // other-app rows, yield null, and that null is what gets registered for the row.
                NavItem item = NavItem.fromString(getResources(),
                        iitems.getString(1));

                // A "-1" or landing title marks the landing destination: the row is registered
                // under LANDING but never added to the layout, so it can be selected and opened
                // while staying invisible.
                if ("-1".equals(iitems.getString(1))
                        || getString(R.string.landing_item).equals(iitems.getString(1))) {
                    hidden = true;
                    item = NavItem.LANDING;
                }

                mItems.put(item, expandableListItem);


                ImageView icon = (ImageView) expandableListItem
                        .findViewById(R.id.icon);

                icon.setImageDrawable(iitems.getDrawable(0));

                tv = (TextView) expandableListItem.findViewById(R.id.text);

                // The log in/out row is found by its title containing the login text; it is kept
                // in tvLogStatus for resetUserName and never takes part in the initial selection.
                if (iitems.getString(1).contains(getString(R.string.login_item))) {
                    tvLogStatus = tv;
                    // If the user is logged in, change the text to log out
                    if (Utils.isUserLoggedIn(sp)) {
                        tvLogStatus.setText(getString(R.string.logout_item));
                    } else {
                        tvLogStatus.setText(getString(R.string.login_item));
                    }
                } else {
                    // A row chosen by checkSelection is marked selected, pushed on backStack and
                    // loaded at once with no history entry and no industry save. An external
                    // auction intent comes first, then the attachment notification, which opens
                    // its own screen when it returns true and so leaves its branch empty;
                    // otherwise the row opens as if clicked. If several rows qualify, each loads
                    // in turn and the last stays selected.
                    if (checkSelection(iitems.getString(1), i, index)) {
                        expandableListItem.setSelected(true);
                        selected_item = expandableListItem;
                        backStack.push(item);
                        title = iitems.getString(1);
                        tv.setText(title);
                        if (isExternalIntent(v)) {
                            handleExternalIntent(v);
                        } else if (bIsAttachment && nListingID != 0
                                && !sIndustry.isEmpty() && checkForAttachmentNotification()) {
                        } else
                            onNavItemClick(i,
                                    (TextView) expandableListItem
                                            .findViewById(R.id.text), false, false,
                                    false, false);
                    } else {
                        // The free-listing row gets a separator added ahead of it, since the row
                        // itself is added at the end of this iteration; this happens only when it
                        // is not the selected row.
                        if (iitems.getString(1).equals(getString(R.string.freelisting_item))) {
                            navigation_items.addView(lf.inflate(R.layout.sm_separator,
                                    navigation_items, false));
                        }
                        if (iitems.getString(1).equals(getString(R.string.feedback_item))) {
                        }
                        // Rows of group 4 reveal their adText label and get 6 pixels of right
                        // padding on the title.
                        if (i == 4) {
                            TextView adText = (TextView) expandableListItem
                                    .findViewById(R.id.adText);
                            adText.setVisibility(View.VISIBLE);
                            tv.setPadding(0, 0, 6, 0);
                        }
                        tv.setText(iitems.getString(1));
                    }
                }

                // The row's array is only read for icon and title, so it is recycled before the
                // next row.
                iitems.recycle();

                // Hidden landing rows stay in mItems and may be selected, but are never placed in
                // the layout.
                if (!hidden)
                    navigation_items.addView(expandableListItem);
            }
            if (i != 0)
                items.recycle();

        }

        // Trailing blank footer at the end of the list, built by Utils with the value 25.
        navigation_items.addView(Utils.GetBlankFooterView(getActivity(), 25));
    }

    // True only when the launch bundle carries bFromTradePubToAuction set to true; initMenuItems
    // then opens an auction detail screen instead of the selected row's content.
    private boolean isExternalIntent(Bundle v) {

        return v.containsKey("bFromTradePubToAuction")
                && v.getBoolean("bFromTradePubToAuction");
    }

    // Opens the auction detail screen with the whole launch bundle as its arguments, reusing one
    // already registered under "auctiondetailsfrag"; it is shown with no NavItem and no history
    // entry.
    private void handleExternalIntent(Bundle i) {

        if (i.containsKey("bFromTradePubToAuction")
                && i.getBoolean("bFromTradePubToAuction")) {
            Listing oListing = (Listing) i.getSerializable("oListing");

            Fragment f = getFragment("auctiondetailsfrag",
                    AuctionDetailsFragment.class.getName(), i);
            mContent.changeContent(f, "auctiondetailsfrag", null, false);
        }
    }

    // Sets the log in/out row from the stored credentials; the user name header filled in by
    // initMenuItems is not touched. tvLogStatus must already be set, which needs a row whose title
    // contains the login text.
    public void resetUserName() {
        // check if there's a username in SharedPreferences
        SharedPreferences sp = getActivity().getSharedPreferences(
                "Credentials",
                Context.MODE_PRIVATE);
        if (Utils.isUserLoggedIn(sp)) {
            tvLogStatus.setText(getString(R.string.logout_item));
        } else {
            tvLogStatus.setText(getString(R.string.login_item));
        }
    }

    // Routes a row to its screen by section, the group index, and by title. bAddToBackStack is
    // true for user taps and false for the initial load; in sections 1 and 2 it also decides
    // whether checkMenuAction closes the menu (unless doNotCloseNav), while section 3 always adds
    // history and calls scrollBack. bSaveIndustry lets section 2 remember the chosen category.
    public void onNavItemClick(int section, TextView item,
                               boolean bAddToBackStack, boolean bSaveIndustry,
                               boolean bIsUnlink, boolean doNotCloseNav) {

        String sTitle = "";
        if (!doNotLoadNavItem)
            sTitle = item.getText().toString();
        // Leaves a breadcrumb with the routed title through AnalyticsHelper.CrashLog; the title is
        // empty when doNotLoadNavItem is set.
        AnalyticsHelper.CrashLog(String.format("NavItemClick: %s", sTitle));
        Resources res = getResources();
        // Final so the OK handler of the logout dialog below can use it.
        final SharedPreferences sp = getActivity()
                .getSharedPreferences("Credentials",
                        Context.MODE_PRIVATE);

        // If they clicked landing page, just pass off the string resource as if they clicked landing page.
        if ("-1".equals(sTitle))
            sTitle = getString(R.string.landing_item);

        switch (section) {

            case 1:

                // Inventory management opens an external URL with ACTION_VIEW; it records no
                // history and does not call scrollBack.
                if (sTitle.equals(res.getString(R.string.myinventory_item))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(getString(R.string.inventorymanagementurl)));

                    startActivity(intent);
                } else if (sTitle.equals(res.getString(R.string.watchlist_item))
                        || sTitle.equals(res.getString(R.string.at_watchlist_item))) {
                    // The watch list needs Utils.bLoggedIn, otherwise the login screen is shown;
                    // on the initial load that login screen is recorded as WATCH_LIST, keeping the
                    // watch list as the selected destination, while a tap records LOG_IN and
                    // closes the menu first.
                    if (Utils.bLoggedIn) {

                        Bundle bdl = new Bundle();
                        bdl.putInt("nState", AuctionWatchListFragment.WATCH_LIST);
                        bdl.putString(
                                "sTitle",
                                res.getString(R.string.watchlist_item));
                        // The watch list class comes from Utils for this activity; a fragment
                        // already tagged "watchfrag" is reused and keeps its earlier arguments.
                        Fragment atf = getFragment("watchfrag", Utils
                                        .getWatchListFragmentClass(getActivity())
                                        .getName(),
                                bdl);
                        if (bAddToBackStack)
                            checkMenuAction(doNotCloseNav, mListener);
                        mContent.changeContent(atf, "watchfrag",
                                NavItem.WATCH_LIST, bAddToBackStack);
                    } else {
                        Fragment lf = getFragment("logfrag", LoginOrRegister.class
                                .getName(), null);
                        if (bAddToBackStack) {
                            checkMenuAction(doNotCloseNav, mListener);
                            mContent.changeContent(lf, "logfrag", NavItem.LOG_IN, bAddToBackStack);
                        } else
                            mContent.changeContent(lf, "logfrag", NavItem.WATCH_LIST, bAddToBackStack);
                    }
                    break;
                } else if (sTitle.equals(res.getString(R.string.bids_item))) {
                    Bundle bdl = new Bundle();
                    bdl.putString("sTitle", res.getString(R.string.bids));
                    Fragment af = getFragment("bidsfrag", BidTypeFragment.class
                            .getName(), bdl);
                    if (bAddToBackStack)
                        checkMenuAction(doNotCloseNav, mListener);
                    mContent.changeContent(af, "bidsfrag", NavItem.BIDS, bAddToBackStack);
                } else if (sTitle.equals(res.getString(R.string.freelisting_item))) {
                    Fragment pf = getFragment("freelistingfrag", FreeListingFragment.class
                            .getName(), null);


                    if (bAddToBackStack)
                        checkMenuAction(doNotCloseNav, mListener);
                    mContent.changeContent(pf, "freelistingfrag", NavItem.FREELISTING, bAddToBackStack);
                } else if (sTitle.equals(res.getString(R.string.freelisting_item))) {
                    Fragment pf = getFragment("freelistingfrag", FreeListingFragment.class
                            .getName(), null);

                    if (bAddToBackStack)
                        checkMenuAction(doNotCloseNav, mListener);
                    mContent.changeContent(pf, "freelistingfrag", NavItem.FREELISTING, bAddToBackStack);
                }
                break;
            case 2:
                // category
                Bundle bdl = new Bundle();
                // Defaults shared by every section 2 destination; the category branches add sTitle
                // and sIndustry and hand the bundle to onTradePub.
                bdl.putString("sCategoryID", "");
                bdl.putString("sManufacturer", "");
                bdl.putString("sWebEndDate", "");
                bdl.putString("sLot", "");
                bdl.putString("sEventType", "ForSale");
                bdl.putString("sIsAttachment", "false");

                // The tapped title is saved as the last industry when Utils allows it and this is
                // a user action; this happens before the title is matched, so any section 2 title,
                // including search or landing, is saved.
                if (Utils.shouldUseLastSelectedIndustry(getActivity())) {
                    if (bSaveIndustry)
                        Utils.setLastSelectedIndustry(getActivity(), sTitle);
                }
                if (sTitle.equals(res
                        .getString(R.string.machinerytitle))) {
                    bdl.putString("sTitle", sTitle);
                    bdl.putString("sIndustry", res
                            .getString(R.string.MAT_industry));

                    // Static industry that the search details spinner reads; it is set for
                    // machinery, farm, truck, trailers, livestock and hay, and left unchanged by
                    // aircraft, charter, other items and the non-category rows.
                    Utils.sIndustryForSearchPageDetailsSpinner = res
                            .getString(R.string.MAT_industry);


                    onTradePub(bdl, "matfrag", NavItem.CONSTRUCTION,
                            bAddToBackStack, doNotCloseNav);
                } else if (sTitle.equals(res
                        .getString(R.string.farmtitle))) {
                    bdl.putString("sTitle", sTitle);
                    bdl.putString("sIndustry", res
                            .getString(R.string.THO_industry));

                    Utils.sIndustryForSearchPageDetailsSpinner = res
                            .getString(R.string.THO_industry);


                    onTradePub(bdl, "thofrag", NavItem.FARM, bAddToBackStack,
                            doNotCloseNav);
                } else if (sTitle.equals(res
                        .getString(R.string.trucktitle))) {
                    bdl.putString("sTitle", sTitle);
                    bdl.putString("sIndustry", res
                            .getString(R.string.TRK_industry));
                    Utils.sIndustryForSearchPageDetailsSpinner = res
                            .getString(R.string.TRK_industry);
                    onTradePub(bdl, "trkfrag", NavItem.TRUCKS, bAddToBackStack,
                            doNotCloseNav);
                } else if (sTitle.equals(res
                        .getString(R.string.trailerstitle))) {
                    bdl.putString("sTitle", sTitle);
                    bdl.putString("sIndustry", res
                            .getString(R.string.TRA_industry));
                    Utils.sIndustryForSearchPageDetailsSpinner = res
                            .getString(R.string.TRA_industry);
                    onTradePub(bdl, "trafrag", NavItem.TRAILERS, bAddToBackStack,
                            doNotCloseNav);
                } else if (sTitle
                        .equals(res.getString(R.string.aircrafttitle))) {
                    bdl.putString("sTitle", sTitle);
                    bdl.putString("sIndustry", res
                            .getString(R.string.CNT_industry));
                    onTradePub(bdl, "airfrag", NavItem.AIRCRAFT, bAddToBackStack,
                            doNotCloseNav);
                } else if (sTitle.equals(res.getString(
                        R.string.livestocktitle))) {
                    bdl.putString("sTitle", sTitle);
                    bdl.putString("sIndustry", res
                            .getString(R.string.LSK_industry));
                    Utils.sIndustryForSearchPageDetailsSpinner = res
                            .getString(R.string.LSK_industry);
                    onTradePub(bdl, "lisfrag", NavItem.LIVE_STOCK,
                            bAddToBackStack, doNotCloseNav);
                } else if (sTitle.equals(res.getString(
                        R.string.haystrawtitle))) {
                    bdl.putString("sTitle", sTitle);
                    bdl.putString("sIndustry", res
                            .getString(R.string.HAY_industry));
                    Utils.sIndustryForSearchPageDetailsSpinner = res
                            .getString(R.string.HAY_industry);
                    onTradePub(bdl, "hayfrag", NavItem.HAY_STRAW,
                            bAddToBackStack, doNotCloseNav);
                } else if (sTitle.equals(res
                        .getString(R.string.chartertitle))) {
                    // Charter opens CharterAircraftFragment under the findcharter title instead of
                    // the row text, with the same industry string as aircraft.
                    bdl.putString("sTitle", res.getString(R.string.findcharter));
                    bdl.putString("sIndustry", res
                            .getString(R.string.CNT_industry));

                    Fragment cf = getFragment("charter",
                            CharterAircraftFragment.class.getName(), bdl);
                    if (bAddToBackStack)
                        checkMenuAction(doNotCloseNav, mListener);
                    mContent.changeContent(cf, "charter", NavItem.CHARTER,
                            bAddToBackStack);
                } else if (sTitle.equals(res
                        .getString(R.string.otheritemstitle))) {
                    bdl.putString("sTitle", sTitle);
                    bdl.putString("sIndustry", res
                            .getString(R.string.OI_industry));
                    onTradePub(bdl, "chafrag", NavItem.OTHERITEMS,
                            bAddToBackStack, doNotCloseNav);
                }
                // Search
                else if (sTitle.equals(res
                        .getString(R.string.partssearch_item))) {
                    Fragment sf = getFragment("partssearchfrag",
                            tallenix.tradepubs.template.fragments.Search.PartsSearchFragment.class
                                    .getName(),
                            null);

                    if (bAddToBackStack)
                        checkMenuAction(doNotCloseNav, mListener);
                    mContent.changeContent(sf, "partssearchfrag",
                            NavItem.PARTS_SEARCH, bAddToBackStack);
                }
                // Attachments
                else if (sTitle.equals(res.getString(R.string.attachments_item))) {
                    bdl.putString("sTitle", sTitle);
                    // The attachment industry depends on which application app_name identifies,
                    // through getAttachmentIndustry.
                    bdl.putString("sIndustry",
                            getAttachmentIndustry(res.getString(R.string.app_name)));

                    Fragment atf = getFragment("attfrag",
                            AttachmentSearch.class.getName(), bdl);

                    if (bAddToBackStack)
                        checkMenuAction(doNotCloseNav, mListener);
                    mContent.changeContent(atf, "attfrag",
                            NavItem.ATTACHMENTS, bAddToBackStack);
                } else if (sTitle.equals(res.getString(R.string.search_item))){

                    Bundle sfBdl = new Bundle();
                    sfBdl.putBoolean("bAuctionResults", false);

                    // We don't want to have more than one of this
                    SearchFragment sf;
                    // Search and on-site auctions share the tag "searchfrag"; an existing instance
                    // is reused and only told its auction type, so sfBdl reaches only a newly
                    // created instance.
                    if (isRunningFragment("searchfrag"))
                    {
                        sf = (SearchFragment) getFragment("searchfrag",
                                SearchFragment.class.getName(), sfBdl);
                        sf.updateAuctionType(false);

                    }
                    else
                    {
                        sf = (SearchFragment) getNewFragment(
                                SearchFragment.class.getName(), sfBdl);

                    }

                    if (bAddToBackStack)
                        checkMenuAction(doNotCloseNav, mListener);
                    mContent.changeContent(sf, "searchfrag", NavItem.SEARCH, bAddToBackStack);
                } else if (sTitle.equals(res.getString(R.string.onsiteauctions_item))){
                    // Launch the search for onsite events
                    Bundle sfBdl = new Bundle();
                    sfBdl.putBoolean("bAuctionResults", false);
                    // we only want to get on site auction types
                    sfBdl.putStringArrayList("sEventCategoryIDList", AuctionHelper.getEventCategoryIdListBySelection("On-Site"));
                    // We don't want to have more than one of this
                    SearchFragment sf;
                    if (isRunningFragment("searchfrag"))
                    {
                        sf = (SearchFragment) getFragment("searchfrag",
                                SearchFragment.class.getName(), sfBdl);
                        // A reused instance gets updateAuctionType(true) but not the on-site
                        // category list, which sits in sfBdl and is applied only when a new
                        // instance is created.
                        sf.updateAuctionType(true);
                    }
                    else
                    {
                        sf = (SearchFragment) getNewFragment(
                                SearchFragment.class.getName(), sfBdl);
                    }

                    if (bAddToBackStack)
                        checkMenuAction(doNotCloseNav, mListener);
                    mContent.changeContent(sf, "searchfrag", NavItem.ONSITEAUCTIONS, bAddToBackStack);
                }
                else if (sTitle.equals(res.getString(R.string.switchauctionresults))){
                    // Show the search tab with auction results.
                    Bundle sfBdl = new Bundle();
                    sfBdl.putBoolean("bAuctionResults", true);

                    // Auction results use their own tag, so this SearchFragment is separate from
                    // the one under "searchfrag".
                    Fragment sf = getFragment("auctionresult",
                            SearchFragment.class.getName(), sfBdl);

                    if (bAddToBackStack)
                        checkMenuAction(doNotCloseNav, mListener);
                    mContent.changeContent(sf, "auctionresult", NavItem.AUCTION_RESULTS, bAddToBackStack);
                }
                else if (sTitle.equals(res.getString(R.string.landing_item))) {
                    Fragment bf = getFragment("landfrag", LandingFragment.class.getName(), null);
                    if (bAddToBackStack)
                        checkMenuAction(doNotCloseNav, mListener);
                    mContent.changeContent(bf, "landfrag", NavItem.LANDING, bAddToBackStack);
                }
                break;
            case 3:
                // Section 3 entries always add history and call scrollBack themselves, whatever
                // bAddToBackStack and doNotCloseNav say.
                if (sTitle.equals(res.getString(R.string.settings_item))) {
                    Fragment sf = getFragment("settingsfrag",
                            SettingsFragment.class.getName(), null);

                    mListener.scrollBack();
                    mContent.changeContent(sf, "settingsfrag",
                            NavItem.SETTINGS, true);
                } else if (sTitle.equals(res.getString(R.string.alerts_item))) {
                    if (Utils.bLoggedIn) {
                        // With Utils.bLoggedIn set, alerts open AlertActivity for a result with
                        // request code 1 and an empty extras bundle; otherwise the login screen is
                        // shown.
                        Intent aIntent = new Intent(this.getActivity(), AlertActivity.class);
                        Bundle bFav = new Bundle();
                        aIntent.putExtras(bFav);
                        startActivityForResult(aIntent, 1);
                        mListener.scrollBack();
                    } else {
                        Fragment lf = getFragment("logfrag",
                                LoginOrRegister.class.getName(), null);

                        mListener.scrollBack();
                        mContent.changeContent(lf, "logfrag", NavItem.LOG_IN, true);
                    }
                } else if (sTitle.equals(res.getString(R.string.about_item))) {
                    // The number of entries in the theme's about_array picks the screen: more than
                    // one shows AboutFragment, otherwise a web view of abouturl. Both use the tag
                    // "aboutfrag", so whichever is still registered under it is reused by later
                    // taps.
                    final TypedArray styledAttributes = getActivity()
                            .getTheme().obtainStyledAttributes(
                                    new int[]{R.attr.about_array});
                    TypedArray groups;
                    int resourceId = styledAttributes.getResourceId(0, 0);
                    groups = res.obtainTypedArray(resourceId);
                    styledAttributes.recycle();
                    int count = groups.length();
                    groups.recycle();
                    if (count > 1) {
                        Fragment abf = getFragment("aboutfrag",
                                AboutFragment.class.getName(), null);

                        mListener.scrollBack();
                        mContent.changeContent(abf, "aboutfrag", NavItem.ABOUT,
                                true);
                        break;
                    } else {
                        // bdl is the Bundle declared under case 2; switch cases share one scope,
                        // so it has to be assigned here before use.
                        bdl = new Bundle();
                        bdl.putString("sURL", getString(R.string.abouturl));
                        bdl.putString("sTitle", sTitle);

                        Fragment abf = getFragment("aboutfrag",
                                WebViewFragment.class.getName(), bdl);
                        // Only the web-view path logs the ABOUT view.
                        AnalyticsHelper.logView(AnalyticsViewType.ABOUT);

                        mListener.scrollBack();
                        mContent.changeContent(abf, "aboutfrag", NavItem.ABOUT,
                                true);
                    }
                } else if (sTitle.equals(res.getString(R.string.contact_item))) {
                    bdl = new Bundle();
                    bdl.putString("sURL", getString(R.string.contacturl));
                    bdl.putString("sTitle", sTitle);
                    Fragment cf = getFragment("contactfrag", WebViewFragment.class.getName(), bdl);
                    AnalyticsHelper.logView(AnalyticsViewType.CONTACT);
                    mListener.scrollBack();
                    mContent.changeContent(cf, "contactfrag",
                            NavItem.CONTACT, true);
                } else if (sTitle.equals(res.getString(R.string.login_item))
                        || sTitle
                        .equals(getResources().getString(R.string.logout_item))) {
                    // This is where the app checks to see if the user is logged in
                    if (!Utils.isUserLoggedIn(sp)) { // if the user is not logged in, show login screen
                        Fragment lf = getFragment("logfrag",
                                LoginOrRegister.class.getName(), null);

                        mListener.scrollBack();
                        mContent.changeContent(lf, "logfrag", NavItem.LOG_IN, true);
                    } else { // if the user is logged in, ask them if they want to logout
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.logout)
                                .setMessage(R.string.really_logout)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The login fragment is looked up before logging out, so a
                                        // fragment still registered as "logfrag" is reused.
                                        Fragment lf = getFragment("logfrag",
                                                LoginOrRegister.class.getName(), null);
                                        // Logging out comes before resetUserName so the label
                                        // reads the updated credentials.
                                        Utils.logOut(sp, getActivity()); // Log them out
                                        Utils.setWatchListNeedsRefreshed(true);
                                        resetUserName(); // Change "Log out" to "Log in" in the navigation menu

                                        mListener.scrollBack();
                                        mContent.changeContent(lf, "logfrag", NavItem.LOG_IN, true); // Change the fragment content to the login fragment
                                        Toast.makeText(getActivity(), R.string.logged_out,
                                                Toast.LENGTH_SHORT).show(); // Let users know, with a toast, that they have been logged out
                                    }
                                }).setNegativeButton(android.R.string.cancel, null);

                        builder.show();
                    }
                } else if (sTitle
                        .equals(res.getString(R.string.terms_of_use_item))) {
                    Fragment lf = getFragment("legalfrag",
                            LegalFragment.class.getName(), null);

                    mListener.scrollBack();
                    mContent.changeContent(lf, "legalfrag",
                            NavItem.TERMS_OF_USE, true);
                } else if (sTitle.equals(res.getString(R.string.feedback_item))) {
                    Bundle bFeedback = new Bundle();
                    bFeedback.putBoolean("isFeedback", true);

                    Fragment ff = getFragment("feedbackfrag",
                            FeedbackFragment.class.getName(), bFeedback);

                    mListener.scrollBack();
                    mContent.changeContent(ff, "feedbackfrag",
                            NavItem.FEEDBACK, true);
                }
                break;
            case 4:
                // Section 4 launches sibling apps through the host's OtherAppsListener with null;
                // these titles have no NavItem, so nothing is recorded for them.
                if (sTitle.equals(res.getString(R.string.auctiontime_item))) {
                    mOtherApps.onAuctionTime(null);
                } else if (sTitle.equals(res.getString(R.string.controller_item))) {
                    mOtherApps.onController(null);
                } else if (sTitle.equals(res.getString(R.string.marketbook_item))) {
                    mOtherApps.onMarketbook(null);
                } else if (sTitle.equals(res.getString(R.string.tractorhouse_item))) {
                    mOtherApps.onTractorhouse(null);
                } else if (sTitle.equals(res.getString(R.string.truckpaper_item))) {
                    mOtherApps.onTruckPaper(null);
                } else if (sTitle.equals(res.getString(R.string.machinerytrader_item))) {
                    mOtherApps.onMachineryTrader(null);
                }
                break;
            default:
                // Sections outside 1 to 4 show a toast unless doNotLoadNavItem is set.
                if (!doNotLoadNavItem)
                    Toast.makeText(this.getActivity(),
                            "No Navigation Event Available", Toast.LENGTH_LONG)
                            .show();
                break;
        }
    }

    // Only for a Main host: opens AuctionDetailsFragment from the activity's launch extras when
    // they hold a non-empty sIndustry and a non-zero nListingID and Utils.bOnAuctionTime is true,
    // recording it as ATTACHMENTS with history. Any exception, such as null extras or a missing
    // sIndustry, is printed and gives false, so initMenuItems then opens the selected row
    // normally.
    private boolean checkForAttachmentNotification() {

        try {
            if (getActivity() instanceof Main) {
                Bundle i = ((Main) getActivity()).getIntent().getExtras();
                if (!i.getString("sIndustry").isEmpty()
                        && i.getInt("nListingID") != 0 && Utils.bOnAuctionTime(getActivity())) {

                    Fragment f = getFragment(
                            "atdetailsfrag",
                            AuctionDetailsFragment.class.getName(), i);

                    mContent.changeContent(f, "atdetailsfrag",
                            NavItem.ATTACHMENTS, true);
                    return true;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    // Looks the tag up in the manager that holds this fragment, not its child manager; an existing
    // fragment is returned as it is and args are ignored, so reused screens keep their first
    // arguments. Otherwise a new instance of classPath is created with args.
    public Fragment getFragment(String id, String classPath, Bundle args) {

        Fragment f = getFragmentManager().findFragmentByTag(id);
        if (f != null)
            return f;
        return Fragment.instantiate(getActivity(), classPath, args);
    }

    // True when that manager holds a fragment with the tag; onNavItemClick uses it to choose
    // between reusing and creating the search screen.
    public boolean isRunningFragment(String id) {
        Fragment f = getFragmentManager().findFragmentByTag(id);
        return f != null;
    }

    // Always creates a new instance, even when a fragment of the same class is already registered.
    public Fragment getNewFragment(String classPath, Bundle args) {

        return Fragment.instantiate(getActivity(), classPath, args);
    }

    // Opens a category listing. For a user action it closes the menu, reuses a fragment tagged id,
    // or builds the listings fragment Utils picks, handing bdl to an AuctionsFragment and
    // replacing anything else with a CategoriesFragment. On the initial load a listing id from the
    // arguments opens AuctionDetailsFragment instead, once: nListingID 42 shows listing 42 and the
    // field goes back to -1, so later loads show the list.
    public void onTradePub(Bundle bdl, String id, NavItem item,
                           boolean bAddToBackStack, boolean doNotCloseNav) {

        Fragment tpf = null;
        if (bAddToBackStack) {
            checkMenuAction(doNotCloseNav, mListener);
            // A fragment already registered under id is reused with its earlier arguments; bdl is
            // applied only to a new one.
            tpf = getFragmentManager().findFragmentByTag(id);
            if (tpf != null) {
                tpf.isDetached();
            }
            if (tpf == null) {
                tpf = Utils.getListingsFragment(getActivity());
                if (tpf instanceof AuctionsFragment)
                    tpf.setArguments(bdl);
                else
                    tpf = Fragment.instantiate(getActivity(),
                            CategoriesFragment.class.getName(), bdl);
            }
            mContent.changeContent(tpf, id, item, bAddToBackStack);
        } else
        {
            if (nListingID != -1) {
                // The details screen gets the fragment's own launch fields rather than bdl.
                tpf = new AuctionDetailsFragment();
                Bundle b = new Bundle();
                b.putString("sIndustry", sIndustry);
                b.putInt("nListingID", nListingID);
                b.putBoolean("bIsAttachment", bIsAttachment);
                tpf.setArguments(b);
                nListingID = -1;
            } else
            {
                // This path never looks up id, so it always builds a new fragment.
                tpf = Utils.getListingsFragment(getActivity());
                if (tpf instanceof AuctionsFragment)
                    tpf.setArguments(bdl);
                else
                    tpf = Fragment.instantiate(getActivity(),
                            CategoriesFragment.class.getName(), bdl);
            }
            mContent.changeContent(tpf, id, item, bAddToBackStack);
        }
    }

    // Calls scrollBack on the given listener unless doNotCloseNav is set; every caller here passes
    // mListener.
    public void checkMenuAction(boolean doNotCloseNav, OnItemSelectedListener mListener2) {
        if (!doNotCloseNav)
            mListener2.scrollBack();
    }

    // Maps the current application, found from the app name by ApplicationData, to the attachment
    // industry: MACHINERYTRADER gives "Construction", TRUCKPAPER gives "Truck", and any other
    // application "Farm".
    public String getAttachmentIndustry(String appName) {
        String result = "Farm";
        switch (ApplicationData.getCurrentApplication(appName)) {
            case MACHINERYTRADER:
                result = "Construction";
                break;
            case TRUCKPAPER:
                result = "Truck";
                break;
            default:
                break;
        }
        return result;
    }

    public boolean checkOtherApps(NavItem item) {
        List<NavItem> otherAppList = new ArrayList<NavItem>();
        otherAppList.add(NavItem.SETTINGS);
        return false;
    }

}
