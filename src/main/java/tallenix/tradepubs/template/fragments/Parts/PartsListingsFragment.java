/*
 * Shows a paged list of parts search results built from the search values in the fragment's
 * arguments, mixes banner ad rows into each page, and opens a part detail screen when a row is
 * tapped. onActivityCreated either reuses results already held in viewModel or calls getParts for
 * the first page. getParts runs the Parts request, its success handler starts getDoubleClickAds to
 * insert banner ads and prepare the top ad off the main thread, and onPostExecute builds the list
 * (page number below 2) or appends to it. The scroll listener raises the page number and calls
 * getParts again when the end of the list is reached. viewModel holds the shared state: page
 * number, last requested item count, the displayed PartsHelper and the latest page result.
 */
package tallenix.tradepubs.template.fragments.Parts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.PartsAdapter;
import tallenix.tradepubs.template.classes.Part;
import tallenix.tradepubs.template.classes.PartsHelper;
import tallenix.tradepubs.template.classes.RootListFragment;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.data.Parts;
import tallenix.tradepubs.template.datamodels.ListingsAPI.Parts.PartsAPIModel;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.tradepubs.template.enums.AdGroup;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;
import tallenix.tradepubs.template.utilities.ApplicationData;
import tallenix.tradepubs.template.views.PanelHorizontalScrollView;

/**
 * Screen state lives in viewModel, created in the constructor, so it lasts as long as this
 * fragment instance even when the view is rebuilt.
 */
public class PartsListingsFragment extends RootListFragment {

    /**
     * Read in onActivityCreated and passed both to each API request and to the adapter.
     */
    private String sCurrencyCode;
    private Context mContext;

    /**
     * Replaced by a new task for every page that is loaded.
     */
    private getDoubleClickAds getAds;
    /**
     * Host activity, cast in onAttach; used for navigation, the title bar and nav scrolling.
     */
    private Utils.ContentController mContent;

    private PartsListingsViewModel viewModel;

    public PartsListingsFragment() {
        viewModel = new PartsListingsViewModel();
    }

    /**
     * Attached to the list in populateResults, so paging only starts once the first page is shown.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(final AbsListView view, int scrollState) {
        }

        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            // Load the next page once the end of the list is visible
            boolean loadMore = (firstVisibleItem + visibleItemCount >= totalItemCount) && (totalItemCount >= 25);
            // onScroll fires repeatedly while the bottom stays visible; comparing with the count
            // recorded at the last request sends only one request per list size, and hasMore
            // checks the latest page's flag.
            if (loadMore && (totalItemCount != viewModel.getPrevTotalItemCount()) && hasMore()) {
                AnalyticsHelper.CrashLog("Load More Listings - Page:");
                // Recorded before the request so later scroll events at this same size are
                // ignored.
                viewModel.setPrevTotalItemCount(totalItemCount);
                viewModel.setPageNumber(viewModel.getPageNumber() + 1);
                AnalyticsHelper.CrashLog("ListingsFrag: Load More Listings - Page: " + viewModel.getPageNumber());
                getParts();
            }
        }

    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These preferences are what the top ad helpers use to decide whether the top ad is shown
        // or hidden.
        viewModel.setSettings(getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE));
        mContext = getActivity();
        viewModel.setMainActivity((Main) getActivity());
        viewModel.setTopAdWrapper((RelativeLayout)getView().findViewById(R.id.topAdWrapper));
        viewModel.setTopAdViewHelper(new TopAdViewHelper(mContext));
        viewModel.setProgressBar((ProgressBar) getView().findViewById(R.id.pb));

        // Only acts when a top ad view survives from an earlier load, such as when the view is
        // rebuilt after returning from the details screen.
        setUpTopAd();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sCurrencyCode = ApplicationData.getCurrencyCode(getActivity());

        //Gather the data passed from the Search Listing Fragment
        gatherSavedData();

        //Set up the Title Bar on this fragment with back button and text...
        setUpTitleBar();
        //Make the List View the Full height rather than the "wrap content" default.
        getListView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // A rebuilt view reuses the rows still held in viewModel instead of fetching page one
        // again.
        if (viewModel.getPartsHelper() != null && !viewModel.getPartsHelper().lParts.isEmpty()) {
            populateResults();
        } else {
            showProgressBar();
            getParts();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement ContentController; otherwise attaching fails with a clearer
            // message.
            mContent = (Utils.ContentController) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ContentController");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Scrolls the host's panel scroll view to panel 1 before the layout is inflated.
        fixScrollView();
        return inflater.inflate(R.layout.listfragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setListAdapter(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        Bundle myBundle = new Bundle();
        // position indexes lParts directly because the adapter wraps that same list, ad rows
        // included, and the footer row is added as not selectable.
        myBundle.putSerializable("oPart", viewModel.getPartsHelper().lParts.get(position));
        myBundle.putString("sIndustry", viewModel.getIndustry());

        PartDetailsFragment pdf = new PartDetailsFragment();
        pdf.setArguments(myBundle);

        // Cleared so that after returning, the first scroll to the bottom is not blocked by the
        // count recorded before leaving.
        viewModel.setPrevTotalItemCount(0);

        //Change our main content view to the Part Details fragment
        mContent.changeContent(pdf, "partdetailfrag", null, true);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns nav scrolling back on; setUpTitleBar turns it off while this list is shown.
        mContent.setNavScrolling(true, true);
        viewModel.setPrevTotalItemCount(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lays out the existing top ad again for the new orientation.
        setUpTopAd();
    }

    private void gatherSavedData() {
        //Gather the data passed from the Search Listing Fragment
        Bundle myBundle = this.getArguments();
        viewModel.setTitle(myBundle.getString("sTitle"));
        viewModel.setSearchType(myBundle.getString("sSearchType"));
        viewModel.setIndustry(myBundle.getString("sIndustry"));
        viewModel.setPartNumber(myBundle.getString("sPartNumber"));
    }

    private void setUpTopAd(){

        // Acts only when hideAd returns false and a top ad view was already loaded.
        if(!viewModel.getTopAdViewHelper().hideAd(viewModel.getTopAdWrapper(), viewModel.getSettings()) && viewModel.getTopAdView()!= null){
            viewModel.getTopAdViewHelper().reloadAd(viewModel.getTopAdWrapper(),
                    viewModel.getTopAdView(), viewModel.getTopAdParent(), viewModel.getSettings());
            viewModel.getTopAdViewHelper().setUpAdViewDismissListener(viewModel.getTopAdView(),
                    viewModel.getTopAdWrapper(), viewModel.getSettings(), viewModel.getMainActivity());
        }
    }

    // TitleBar
    private void setUpTitleBar() {
        TitleBarHelper helper = new TitleBarHelper();
        helper.setLeftImage(getResources().getDrawable(R.drawable.back));
        helper.setRightVisibility(View.GONE);
        helper.setBarTitle(viewModel.getTitle());
        helper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        mContent.setTitleBar(helper);
        mContent.setNavScrolling(false, false);
    }

    private void fixScrollView() {
        //Scroll the screen to the Detail Panel.
        PanelHorizontalScrollView hsv = ((Main) getActivity()).getScrollView();
        if (hsv != null) {
            hsv.scrollToPanel(1);
        }
    }

    /**
     * Changes the given list in place and returns it. Example: 10 listings get a top ad at index 0
     * (11 rows), then the bottom ad at index 6, after five listings; 4 listings become 5, fewer
     * than 6, so the bottom ad is appended.
     */
    private ArrayList<Part> addBannerAds(ArrayList<Part> listings, Context context) throws JSONException, NoSuchAlgorithmException, IOException {
        DoubleClickHelper doubleClickHelper = new DoubleClickHelper(getActivity());
        // No ads are added when bOnMarketbook is true or there is no list.
        if (!Utils.bOnMarketbook(getActivity()) && listings != null) {

            Part part = createBannerAdForListing(AdGroup.PARTSDISMANTLED, doubleClickHelper);
            if (PartsHelper.isValidBannerAdListing(part)){
                listings.add(0, part);
            }
            // The size check counts the top ad if it was inserted.
            if(listings.size() < 6) {
                part = createBannerAdForListing(AdGroup.PARTSDISMANTLED_BOTTOM, doubleClickHelper);
                if (PartsHelper.isValidBannerAdListing(part)){
                    listings.add(part);
                }
            } else {
                part = createBannerAdForListing(AdGroup.PARTSDISMANTLED_BOTTOM, doubleClickHelper);
                if (PartsHelper.isValidBannerAdListing(part)){
                    listings.add(6, part);
                }
            }
        }
        return listings;
    }

    /**
     * The adapter wraps the PartsHelper's own list, so rows added to it later show after
     * notifyDataSetChanged. On failure returns null, and the dialog's OK button also goes back.
     */
    private PartsAdapter createAdapter() {
        // On failure, show the message unless it is just an empty result set
        if (viewModel.getPartsHelper().bSuccess) {
            viewModel.setAdapter(new PartsAdapter(viewModel.getPartsHelper().lParts, mContext, sCurrencyCode));
            return viewModel.getAdapter();
        } else {
            // The check ignores case, so "No Results" also shows no dialog.
            if (!viewModel.getPartsHelper().sMessage.toLowerCase().contains("no results")) {
                final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                alert.setMessage(viewModel.getPartsHelper().sMessage);
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                        getActivity().onBackPressed();
                    }
                });
                alert.show();
            }
        }
        return null;
    }

    /**
     * Appends the latest page, banner ads included, to the list the adapter wraps; nothing happens
     * if no adapter was created.
     */
    private void updateAdapter() {
        if (viewModel.getAdapter() != null) {
            viewModel.getPartsHelper().lParts.addAll(viewModel.getPartsResult().lParts);
            viewModel.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Returns null when FormDoubleClickAd gives no ad unit; the caller then checks the result with
     * isValidBannerAdListing.
     */
    private Part createBannerAdForListing(AdGroup adGroup, DoubleClickHelper doubleClickHelper) throws IOException, NoSuchAlgorithmException, JSONException {
        DoubleClickAdParent adParent = new DoubleClickAdParent();
        adParent.DoubleClickAdSettings = new DoubleClickAdSettings(adGroup, "0", "0");
        adParent.DoubleClickAdUnit = doubleClickHelper.FormDoubleClickAd(adParent.DoubleClickAdSettings);
        if (adParent.DoubleClickAdUnit != null) {
            Part part = new Part();
            part.setBannerAd(true);
            part.setDoubleClickAdParent(adParent);
            return part;
        }

        return null;
    }

    /**
     * Called for the first page, from onActivityCreated or from the ad task. The empty text is
     * shown when there is no adapter, no list, or zero rows.
     */
    public void populateResults() {
        viewModel.setAdapter(createAdapter());
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        getListView().addFooterView(Utils.GetBlankFooterView(getActivity(), 25), null, false);
        getListView().setOnScrollListener(scrollListener);

        if (viewModel.getAdapter() != null && viewModel.getPartsHelper().lParts != null) {
            // The count includes banner ad rows, so a page with only ads still counts as
            // non-empty.
            if (viewModel.getAdapter().getCount() > 0) {
                setListAdapter(viewModel.getAdapter());
            }else{
                View text = getView().findViewById(R.id.tvEmpty);
                text.setVisibility(View.VISIBLE);
            }
        }else{
            View text = getView().findViewById(R.id.tvEmpty);
            text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the latest page's result, not the first page's.
     */
    private boolean hasMore() {
        if (viewModel.getPartsResult().bMoreRecords)
            return true;
        else
            return false;
    }

    public boolean isPortraitOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void showProgressBar() {
        viewModel.getProgressBar().setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        viewModel.getProgressBar().setVisibility(View.GONE);
    }

    private void getParts(){
        Parts parts = new Parts();
        View v = getView();
        final ProgressBar pb = (ProgressBar)v.findViewById(R.id.pb);
        viewModel.setTopAdWrapper((RelativeLayout) v.findViewById(R.id.topAdWrapper));

        // Page size "25" matches the 25-row threshold in the scroll listener.
        parts.partsAsyncTask(new PartsAPIModel(viewModel.getIndustry(), viewModel.getPartNumber(), viewModel.getSearchType(),
                        "25", String.valueOf(viewModel.getPageNumber()), sCurrencyCode, "2", "",
                        (short) 0, "", "240", "180"), mContext);

        pb.setVisibility(View.VISIBLE);
        // The handler is set before execute, so it is in place when the task finishes.
        parts.setHandler(new Parts.PartsListener() {
            @Override
            public void partsTaskSuccessful(PartsHelper partsHelper) {
                hideProgressBar();
                // Only the first page becomes the displayed PartsHelper; later pages reach the
                // list through partsResult in updateAdapter.
                if (viewModel.getPageNumber() < 2) {
                    viewModel.setPartsHelper(partsHelper);
                }

                getAds = new getDoubleClickAds();
                getAds.execute(new PartsHelper[]{partsHelper});

                pb.setVisibility(View.GONE);
            }
        });
        parts.execute();
    }

    private class getDoubleClickAds extends AsyncTask<PartsHelper, Void, Void> {

        TopAdViewHelper topAdViewHelper = new TopAdViewHelper(mContext);

        protected Void doInBackground(PartsHelper... partsHelper) {
            // Set here so hasMore and updateAdapter see the latest page after this task runs.
            viewModel.setPartsResult(partsHelper[0]);
            FragmentActivity context = getActivity();
            try {
                // addBannerAds returns the same list it was given, so for the first page the ads
                // also land in the PartsHelper the adapter will wrap.
                viewModel.getPartsResult().lParts = addBannerAds(viewModel.getPartsResult().lParts, context);
                if(TopAdViewHelper.shouldDisplayTopAd(viewModel.getSettings())) {
                    viewModel.setTopAdParent(topAdViewHelper.setUpTopAdSettings(context));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Without a view the first page has no list to fill; a later page is still appended to
            // the adapter's list, which needs no view.
            if (getView() == null && viewModel.getPageNumber() < 2) {
                return;
            }

            // The top ad loads only when its parent and ad unit are valid and the settings allow
            // it.
            if (DoubleClickHelper.isValidParentAndAdUnit(viewModel.getTopAdParent()) && TopAdViewHelper.shouldDisplayTopAd(viewModel.getSettings())){
                TopAdViewHelper adViewHelper = new TopAdViewHelper(mContext);
                viewModel.setTopAdView(adViewHelper.loadTopAdView(viewModel.getTopAdParent(), viewModel.getTopAdWrapper(), viewModel.getSettings()));
                adViewHelper.setUpAdViewDismissListener(viewModel.getTopAdView(),
                        viewModel.getTopAdWrapper(),
                        viewModel.getSettings(),
                        viewModel.getMainActivity());
            }

            // Page 1 builds the list; later pages are appended only when they returned rows.
            if (viewModel.getPageNumber() < 2) {
                populateResults();
            } else {
                if(!viewModel.getPartsResult().lParts.isEmpty()) {
                    updateAdapter();
                }
            }
        }
    }
}
