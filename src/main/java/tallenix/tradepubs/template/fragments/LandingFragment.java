/*
 * Builds a landing screen that lists rows for one navigation category taken from the theme, and
 * shows a top banner ad unless the ad helper says to hide it. The view is inflated in
 * onCreateView, then onViewCreated caches the activity, preferences and ad helper and fills the
 * list. onActivityCreated, which the lifecycle runs after that, either starts a background fetch
 * of the ad settings or reattaches an ad view already built by this fragment instance. Tapping a
 * row hands the click to the fragment tagged "navfrag".
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.UserAgreementActivity;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;

public class LandingFragment extends Fragment
{
    /**
     * Created only when no ad view exists yet; see onActivityCreated.
     */
    private getTopBannerAd getTopAd;


    private TopAdViewHelper topAdViewHelper;
    private RelativeLayout topAdWrapper;
    /**
     * Ad settings and the view built from them. While this fragment instance lives they outlast
     * view recreation, so once topAdView is non-null later visits and orientation changes reattach
     * it instead of fetching again.
     */
    private DoubleClickAdParent topAdParent;
    private PublisherAdView topAdView;


    /**
     * Set in onCreateView; onViewCreated reads topAdWrapper from it, so inflation must come first.
     */
    private View RootView;

    private Context mContext;
    /**
     * Hosting activity cast in onAttach; onViewCreated skips the title bar update when this is
     * null.
     */
    Utils.ContentController mContent;

    private LinearLayout llList;

    private Activity mainActivity;

    private OnFragmentInteractionListener mListener;
    private SharedPreferences settings;

    public LandingFragment()
    {
        // Required empty public constructor
    }

    public static LandingFragment newInstance(String param1, String param2)
    {
        // Both parameters are unused; the arguments bundle stays empty.
        LandingFragment fragment = new LandingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // When hideAd returns true, nothing ad-related is done. topAdViewHelper is created in
        // onViewCreated, which the lifecycle runs before this method.
        if (!topAdViewHelper.hideAd(this.topAdWrapper, this.settings))
        {
            // A null view means no ad has been built for this fragment instance yet, so the
            // settings are fetched off the main thread.
            if (this.topAdView == null)
            {
                this.getTopAd = new getTopBannerAd();
                this.getTopAd.execute();
            }
            else
            {
                // if we are re-navigating to the Fragment, the ad has already been populated,
                // just attach it.
                topAdViewHelper.reloadAd(this.topAdWrapper, this.topAdView, this.topAdParent, this.settings);
                topAdViewHelper.setUpAdViewDismissListener(this.topAdView, this.topAdWrapper, this.settings, mainActivity);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        // The cast requires the host to be Main; any other activity throws ClassCastException
        // here.
        mainActivity = (Main) getActivity();

        settings = getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        topAdViewHelper = new TopAdViewHelper(mContext);

        // During the auction period, a user who has not accepted the terms is sent to the
        // agreement screen; the landing list below is still built.
        if (Utils.bOnAuctionTime(getContext()) && !Utils.bAcceptedTermsAndConditions(settings))
        {
            startActivity(new Intent(getActivity(), UserAgreementActivity.class));
        }

        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setBarTitle(getResources().getString(R.string.landing_item));
        titleBarHelper.setRightVisibility(View.GONE);

        if (mContent != null)
        {
            mContent.setTitleBar(titleBarHelper);
        }

        llList = (LinearLayout) getView().findViewById(R.id.list);

        topAdWrapper = (RelativeLayout) RootView.findViewById(R.id.topAdWrapper);

        Resources res = getResources();

        // The theme's navigation_array attribute names the array resource to read; ta is recycled
        // as soon as that id is extracted.
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.navigation_array });

        int ResArray = ta.getResourceId(0, 0);

        ta.recycle();

        TypedArray navitems = res.obtainTypedArray(ResArray);

        getLandingItems(navitems, res);

        navitems.recycle();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RootView = inflater.inflate(R.layout.landingfragment, container, false);

        AnalyticsHelper.CrashLog("Landing - OnCreateView");

        return RootView;

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            mContent = (Utils.ContentController) activity;
            AnalyticsHelper.logView(AnalyticsViewType.SETTINGS);
        }
        catch(ClassCastException e)
        {
            // Rethrown with a message naming the required interface, so a wrong host fails at
            // attach time.
            throw new ClassCastException(activity.toString() + " must implement ContentController");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }


    // This allows for the top banner ad to change accordingly if a user changes orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only reattaches an ad that already exists; if the fetch has not finished, onPostExecute
        // loads the ad instead.
        if (!topAdViewHelper.hideAd(this.topAdWrapper, this.settings))
        {
            if (this.topAdView != null)
            {
                topAdViewHelper.reloadAd(this.topAdWrapper, this.topAdView, this.topAdParent, this.settings);
                topAdViewHelper.setUpAdViewDismissListener(this.topAdView, this.topAdWrapper, this.settings, mainActivity);
            }
        }
    }

    public boolean isPortraitOrientation()
    {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * Each entry of navitems is a category array resource, and entries whose id is 0 are skipped.
     * Only the category at index 2 becomes rows: with four categories, only the third fills
     * llList.
     */
    public void getLandingItems(TypedArray navitems, Resources res)
    {
        for(int i = 0; i < navitems.length(); i++)
        {
            int ResArrayCat = navitems.getResourceId(i, 0);
            TypedArray NavCat = null;

            if (ResArrayCat > 0)
            {
                NavCat = res.obtainTypedArray(ResArrayCat);
            }

            if(NavCat != null)
            {
                switch(i)
                {
                    case 2:
                        loadLandingItems(NavCat, res, i, llList);
                        break;
                }
            }
        }
    }

    /**
     * Rows start at index 2 of the category, so its first two entries are not shown. Each
     * remaining entry is itself an array whose element 1 is the row text. Example: a category of
     * length 5 gives rows for entries 2, 3 and 4, then a blank footer built with the value 25.
     */
    public void loadLandingItems(TypedArray NavItems, Resources res, final int groupID, LinearLayout ll)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (int i = 2; i < NavItems.length(); i++)
        {
            LinearLayout vg = (LinearLayout) inflater.inflate(R.layout.row, ll, false);

            vg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The navigation fragment is looked up by tag at click time and given groupID
                    // plus the tapped row's text view.
                    NavigationFragment navigation = (NavigationFragment) getFragmentManager().findFragmentByTag("navfrag");
                    navigation.onNavItemClick(groupID, (TextView) v.findViewById(R.id.maintext), true, true, false, true);
                }
            });

            int ResArrayItem = NavItems.getResourceId(i, 0);
            TypedArray typeArray = null;

            if(ResArrayItem > 0)
            {
                typeArray = res.obtainTypedArray(ResArrayItem);
            }

            TextView txt1 = (TextView) vg.findViewById(R.id.maintext);
            txt1.setText(typeArray.getString(1));

            ll.addView(vg);

            // Recycled once the row text has been read.
            typeArray.recycle();

        }

        ll.addView(Utils.GetBlankFooterView(getActivity(), 25));
    }


    /**
     * Reads the ad settings in doInBackground and builds the ad view on the main thread in
     * onPostExecute.
     */
    private class getTopBannerAd extends AsyncTask<Void, Void, DoubleClickAdParent>
    {
        @Override
        protected DoubleClickAdParent doInBackground(Void... param)
        {
            AnalyticsHelper.CrashLog("Landing - Begin Top Banner Ad call");
            TopAdViewHelper topAdViewHelper = new TopAdViewHelper(LandingFragment.this.getActivity());
            try
            {
                // Any exception is printed and the current topAdParent is returned, which is null
                // on a first load.
                topAdParent = topAdViewHelper.setUpTopAdSettings(mContext);
            }
            catch(Exception exc)
            {
                exc.printStackTrace();
            }

            return topAdParent;
        }

        protected void onPostExecute(DoubleClickAdParent topAdParent)
        {
            super.onPostExecute(topAdParent);
            AnalyticsHelper.CrashLog("Landing - OnPostExecute Top Banner Ad call");
            // populate the top Ad
            TopAdViewHelper topAdViewHelper = new TopAdViewHelper(mContext);
            // Checks the field set in doInBackground rather than the parameter; an ad view is
            // built and given a dismiss listener only when the parent and its ad unit pass
            // validation.
            if (DoubleClickHelper.isValidParentAndAdUnit(LandingFragment.this.topAdParent))
            {
                topAdView = topAdViewHelper.loadTopAdView(LandingFragment.this.topAdParent, topAdWrapper, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
            }
        }
    }


    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }


}
