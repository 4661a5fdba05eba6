/*
 * Takes a quick find entry from an EditText and, on the keyboard search action, either looks up a
 * code of two letters, two digits and two letters in a background AsyncTask or hands any other
 * text to SearchFragment. A successful lookup flows into sendURL, which opens a web view, shows a
 * DetailsFragment, or, when the listing can't be viewed, offers similar listings through a
 * yes/cancel dialog. The host activity must implement Utils.ContentController, and several steps
 * also cast it to Main. The arguments sIndustry, sHint and sPreSetText are required on first
 * creation and are kept across recreation through the saved-state bundle. Each dialog here is
 * shown only while the shared flag Utils.bNetworkErrorShowing is false, and its buttons clear that
 * flag again.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.WebViewActivity;
import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.classes.QuickFind;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.fragments.Details.DetailsFragment;
import tallenix.tradepubs.template.fragments.Listings.ListingsFragment;
import tallenix.tradepubs.template.fragments.Search.DetailedSearch.SearchFragment;
import tallenix.tradepubs.template.network.JSONRequests;
import tallenix.tradepubs.template.views.PanelHorizontalScrollView;

public class QuickFindFragment extends Fragment {

    /**
     * Set in onAttach; sendURL uses it to swap the displayed fragment.
     */
    Utils.ContentController mContent;
    /**
     * Holds the last successful lookup result, stored just before sendURL is called.
     */
    QuickFind oQuickFind;
    /**
     * Kept as a field so onPause can cancel a lookup that is still running.
     */
    getQuickFind oGetQuickFind;
    EditText quickfind;
    /**
     * The task reads code from this field rather than from its execute arguments, so onEnter must
     * assign it before calling execute().
     */
    String code = "", sPreSetText, sHint, sIndustry;
    // two letters, two digits, two letters
    private static String quickFindRegex = "([a-zA-Z]{2})(\\d{2})([a-zA-Z]{2})";
    /**
     * When true, sendURL opens the lookup's sURL in WebViewActivity instead of the native detail
     * and listing screens.
     */
    private boolean isWebVersion = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mContent = (Utils.ContentController) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ContentController");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.quickfind, container, false);

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These three values are written back so onViewCreated can restore them after recreation
        // without needing the original arguments.
        outState.putString("sIndustry", sIndustry);
        outState.putString("sHint", sHint);
        outState.putString("sPreSetText", sPreSetText);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Utils.CloseKeyboardOnOuterClick(view, getActivity());

        // Saved state takes priority over arguments; with neither present the fragment fails fast,
        // since hint, preset text and industry have no other source.
        if (savedInstanceState != null) {
            sIndustry = savedInstanceState.getString("sIndustry");
            sHint = savedInstanceState.getString("sHint");
            sPreSetText = savedInstanceState.getString("sPreSetText");
        } else {
            if (getArguments() != null) {
                sIndustry = getArguments().getString("sIndustry");
                sHint = getArguments().getString("sHint");
                sPreSetText = getArguments().getString("sPreSetText");
            } else {
                throw new RuntimeException("Must pass arguments to QuickFindFragment");
            }
        }

        quickfind = (EditText) view.findViewById(R.id.quickfind);

        // Hint and preset text are applied only when valid, so otherwise the layout's own defaults
        // stay in place.
        if (Utils.isValidString(sHint)) quickfind.setHint(sHint);
        if (Utils.isValidString(sPreSetText)) quickfind.setText(sPreSetText);

        quickfind.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // Only the IME search action triggers a lookup; returning false for any other
                // action leaves it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) return onEnter(v.getText().toString());

                return false;
            }

        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no dialog or
        // navigation is attempted after the fragment pauses.
        if ((oGetQuickFind != null) && (oGetQuickFind.getStatus() != AsyncTask.Status.FINISHED))
            oGetQuickFind.cancel(true);

    }

    /**
     * Async task class to look up a quick find code in the background
     */

    private class getQuickFind extends AsyncTask<String, Void, QuickFind> {

        @Override
        protected QuickFind doInBackground(String... sUrl) {
            // The varargs are unused, because execute() is called with none; the code entered in
            // onEnter is read from the outer field instead.
            JSONRequests oJSONRequests = new JSONRequests(getActivity());
            return oJSONRequests.quickFind(code);
        }

        // after we get our data from doInBackground then we do some post processing
        @Override
        protected void onPostExecute(QuickFind oNewQuickFind) {

            // Success stores the result and navigates; a non-null failure shows the server's
            // sMessage; a null result shows nothing.
            if (oNewQuickFind != null && oNewQuickFind.bSuccess) {
                oQuickFind = oNewQuickFind;
                sendURL(oQuickFind);
            } else {
                if (oNewQuickFind != null) {

                    final AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
                    networkAlert.setMessage(oNewQuickFind.sMessage);
                    networkAlert.setCancelable(false);

                    networkAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    networkAlert.dismiss();
                                    Utils.bNetworkErrorShowing = false;
                                }
                            });

                    // If another flagged dialog is already up, this one is built but never shown,
                    // so at most one such alert appears at a time.
                    if (!Utils.bNetworkErrorShowing) {
                        networkAlert.show();
                        Utils.bNetworkErrorShowing = true;
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the lookup starts: if the side menu is out it scrolls
            // back to panel 1, then hides the keyboard.
            PanelHorizontalScrollView scrollView = ((Main) getActivity()).getScrollView();

            if (scrollView.menuOut) scrollView.scrollToPanel(1);

            Utils.HideKeyboard(getView(), getActivity());
        }
    }

    public void sendURL(final QuickFind qf) {

        // The four outcomes are web view, viewable attachment, viewable listing, and unviewable
        // listing with an offer of similar results.
        if (isWebVersion) {

            Intent intent = new Intent(getActivity(), WebViewActivity.class);

            intent.putExtra("sTitle", getResources().getString(R.string.quick_find_text));
            intent.putExtra("sURL", qf.sURL);

            getActivity().startActivity(intent);

        } else if (!qf.bUnViewable) {

            if (qf.bIsAttachment) {

                // Builds a minimal Listing from the lookup's ids so DetailsFragment can load the
                // full record. Writing the default event type to Utils.sEventType too matters
                // because later screens, such as the similar-listings dialog below, read that
                // global.
                Listing listing = new Listing();
                listing.ListingID = qf.nObjectHistoryId;
                listing.CategoryID = qf.nBaseCategoryID;
                listing.bIsAttachment = true;
                listing.Model = qf.sModel;
                listing.Manufacturer = qf.sManu;
                listing.EventType = getString(R.string.forsale); // default event type
                Utils.sEventType = getString(R.string.forsale); // default event type

                DetailsFragment fragInfo = new DetailsFragment();

                Bundle args = new Bundle();
                args.putString("sEventType", Utils.sEventType);
                args.putString("sTitle", getResources().getString(R.string.quick_find_text));
                args.putString("sIndustry", qf.sIndustry);
                args.putString("sSubtitle", "Back");
                args.putBoolean("bIsAttachment", qf.bIsAttachment);
                args.putBoolean("bLogImpression", false);
                args.putSerializable("oListing", listing);

                fragInfo.setArguments(args);

                // Attachment details open with no navigation item selected, whereas the
                // non-attachment branch marks SEARCH.
                mContent.changeContent(fragInfo, "attachmentdetails", null, true);

            } else {

                // Same as the attachment branch, except the Listing's bIsAttachment flag is left
                // at its default.
                Listing listing = new Listing();
                listing.ListingID = qf.nObjectHistoryId;
                listing.CategoryID = qf.nBaseCategoryID;
                listing.Model = qf.sModel;
                listing.Manufacturer = qf.sManu;
                listing.EventType = getString(R.string.forsale); // default event type
                Utils.sEventType = getString(R.string.forsale); // default event type

                DetailsFragment fragInfo = new DetailsFragment();

                Bundle args = new Bundle();
                args.putString("sEventType", Utils.sEventType);
                args.putString("sTitle", getResources().getString(R.string.quick_find_text));
                args.putString("sIndustry", qf.sIndustry);
                args.putString("sSubtitle", "Back");
                args.putBoolean("bIsAttachment", qf.bIsAttachment);
                args.putBoolean("bLogImpression", false);
                args.putSerializable("oListing", listing);

                fragInfo.setArguments(args);

                mContent.changeContent(fragInfo, "quickfindfrag", NavigationFragment.NavItem.SEARCH, true);

            }
        } else {

            // The listing is gone, so the user is asked whether to see similar ones. The yes
            // button builds an AttachmentListingsFragment query from category, manufacturer and
            // model.
            if (qf.bIsAttachment) {

                final AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
                networkAlert.setMessage(getString(R.string.qf_listinggone));
                networkAlert.setCancelable(false);

                networkAlert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                AttachmentListingsFragment fragListing = new AttachmentListingsFragment();
                                Bundle args = new Bundle();
                                args.putString("sIndustry", qf.sIndustry);
                                // This branch never sets Utils.sEventType, so the query uses
                                // whatever event type was last stored globally.
                                args.putString("sEventType", Utils.sEventType);
                                args.putString("sCategoryID", String.valueOf(qf.nBaseCategoryID));
                                args.putString("sManufacturer", qf.sManu);
                                args.putString("sModel", qf.sModel);
                                args.putString("sTitle", getString(R.string.similarlistings));
                                args.putString("sSubtitle", "Back");
                                args.putBoolean("bLotSearch", false);
                                args.putBoolean("bAuctionTime", false);

                                fragListing.setArguments(args);

                                mContent.changeContent(fragListing, "attachmentlistingsfrag", null, true);

                                // Pressing a dialog button already dismisses the AlertDialog, so
                                // only the shared flag needs resetting here.
                                Utils.bNetworkErrorShowing = false;
                            }
                        });

                networkAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                networkAlert.dismiss();
                                Utils.bNetworkErrorShowing = false;
                            }
                        });

                if (!Utils.bNetworkErrorShowing) {
                    networkAlert.show();
                    Utils.bNetworkErrorShowing = true;
                }

            } else {

                // The same offer for non-attachment listings, using ListingsFragment and without
                // the lot and auction flags.
                final AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
                networkAlert.setMessage(getString(R.string.qf_listinggone));
                networkAlert.setCancelable(false);

                networkAlert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                ListingsFragment fragListing = new ListingsFragment();
                                Bundle args = new Bundle();
                                args.putString("sIndustry", qf.sIndustry);
                                args.putString("sEventType", Utils.sEventType);
                                args.putString("sCategoryID", String.valueOf(qf.nBaseCategoryID));
                                args.putString("sManufacturer", qf.sManu);
                                args.putString("sModel", qf.sModel);
                                args.putString("sTitle", getString(R.string.similarlistings));
                                args.putString("sSubtitle", "Back");

                                fragListing.setArguments(args);

                                mContent.changeContent(fragListing, "listingsfrag", null, true);

                                Utils.bNetworkErrorShowing = false;
                            }
                        });

                networkAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                networkAlert.dismiss();
                                Utils.bNetworkErrorShowing = false;
                            }
                        });

                if (!Utils.bNetworkErrorShowing) {
                    networkAlert.show();
                    Utils.bNetworkErrorShowing = true;
                }
            }

        }
    }

    /**
     * Lets callers read the field's current text without touching the view.
     */
    public String getEnteredText() {

        return quickfind.getText().toString();
    }

    /**
     * Sets the industry before handling the entry, so a caller can choose it per search.
     */
    public boolean onEnter(String quickFindText, String industry) {

        sIndustry = industry;

        return onEnter(quickFindText);
    }

    public boolean onEnter(String quickFindText) {

        // An empty argument falls back to the EditText's contents, so both the IME path and
        // outside callers feed the same logic.
        if (Utils.isNullOrEmpty(quickFindText)) quickFindText = quickfind.getText().toString();

        Utils.HideKeyboard(getView(), getActivity());

        //-- quick find was hit with a valid quick find code
        if ((quickFindText.length() == 6) && (Utils.isMatch(quickFindText.toLowerCase().trim(), quickFindRegex))) {

            // An entry like ab12cd is six characters and fits the pattern, so it is looked up.
            // Something like ab123d fails the pattern and goes to the search branch instead. The
            // code is stored as typed, not lowercased or trimmed.
            code = quickFindText;
            oGetQuickFind = new getQuickFind();
            oGetQuickFind.execute();

            //-- else inject the search
        } else if (!Utils.isNullOrEmpty(quickFindText)) {

            // Non-code text is handed to SearchFragment as sPreSetQuickFindText through
            // Main.changeContent, and the view then scrolls to panel 1.
            SearchFragment frag = new SearchFragment();

            Bundle bundle = new Bundle();
            bundle.putString("sPreSetQuickFindText", quickFindText);

            frag.setArguments(bundle);

            ((Main) getActivity()).changeContent(frag, "searchfrag", NavigationFragment.NavItem.SEARCH, true);

            ((Main) getActivity()).getScrollView().scrollToPanel(1);

        } else {
            // Reached only when both the argument and the field are empty; returning false leaves
            // the editor action unconsumed.
            Toast.makeText(getActivity(), "You must enter either a quick find code or keyword", Toast.LENGTH_LONG).show();
            return false;
        }

        // True tells the editor listener that the search action was handled.
        return true;

    }


}
