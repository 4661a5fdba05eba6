/*
 * Shows the list of categories for one industry, loaded in the background by GetCategories, with a
 * top banner ad loaded by getTopBannerAd. onAttach requires the host activity to be both an
 * OnItemSelectedListener and a Utils.ContentController. onViewCreated starts a fetch or redraws a
 * held result, and onActivityCreated sets the title bar and shows the ad. A fetch that succeeds is
 * kept in oCategoryHelper, drawn by populateList, and saved and restored through the instance
 * state bundle. Taps on a row go back to the activity through the listener, and a fetch still
 * running is cancelled on pause and destroy.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.classes.CategoryHelper;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;
import tallenix.tradepubs.template.network.JSONRequests;

public class CategoriesFragment extends Fragment implements SwitchFragment.SwitchListener {

	private String sTitle = "";
	private getTopBannerAd getTopAd;
	/**
	 * Last successful fetch result; null means nothing has loaded yet, and most lifecycle methods
	 * branch on that.
	 */
	private CategoryHelper oCategoryHelper;
	/**
	 * Current fetch task, kept so onPause and onDestroy can cancel it and onResume can tell
	 * whether it was cancelled.
	 */
	private GetCategories oGetCategories;
	/**
	 * Industry sent with the category request, passed to QuickFindFragment and stamped on each
	 * tapped category; "aircraft" or "controller" hide the sale/auction switch.
	 */
	private String sIndustry = "";
	private View RootView;
	OnItemSelectedListener mListener;
	Utils.ContentController mContent;
	private Context mContext;

	private DoubleClickAdParent topAdParent;
	/**
	 * Stays null until the first ad loads; onActivityCreated and onConfigurationChanged use that
	 * to pick between a fresh load and a reload.
	 */
	private PublisherAdView topAdView;

	private SharedPreferences settings;
	private RelativeLayout topAdWrapper;
	private TopAdViewHelper topAdViewHelper;
	private Activity mainActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores state only when no category data is held, taking saved state first and
		// arguments second.
		if (oCategoryHelper == null) {
			if (savedInstanceState != null) {
				sTitle = savedInstanceState.getString("sTitle");
				sIndustry = savedInstanceState.getString("sIndustry");
				oCategoryHelper = (CategoryHelper) savedInstanceState
						.getSerializable("oCategoryHelper");
			} else {
				if (getArguments() != null) {
					sTitle = getArguments().getString("sTitle");
					sIndustry = getArguments().getString("sIndustry");
				}
			}
		}
		TitleBarHelper t = new TitleBarHelper();
		t.setBarTitle(sTitle);
		mContent.setTitleBar(t);

		topAdViewHelper = new TopAdViewHelper(getActivity());
		// hideAd returning false means the ad should show: with no ad view yet the task fetches
		// one, otherwise the existing view is reloaded and its dismiss listener is set again.
		boolean b = topAdViewHelper.hideAd(topAdWrapper, settings);
		if (!b) {
			if (topAdView == null) {
				getTopAd = new getTopBannerAd();
				getTopAd.execute();
			} else {
				topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
				topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnItemSelectedListener) activity;
			mContent = (Utils.ContentController) activity;
			AnalyticsHelper.logView(AnalyticsViewType.DRILLDOWN_CATEGORY);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemSelectedListener");
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (topAdViewHelper == null) {
			topAdViewHelper = new TopAdViewHelper(getActivity());
		}
		boolean b = topAdViewHelper.hideAd(topAdWrapper, settings);
		if (!b && topAdView != null) {
			topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
			topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		RootView = inflater.inflate(R.layout.categoriesfragment, container,
			false);
		AnalyticsHelper.CrashLog("Categories - OnCreateView");
		return RootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (oGetCategories != null) {
			if (oGetCategories.getStatus() != AsyncTask.Status.FINISHED) {
				oGetCategories.cancel(true);
			}
		}
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
						  Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		TypedArray a = activity.obtainStyledAttributes(attrs,
			R.styleable.CategoriesFragmentArguments);

		sIndustry = a.getString(0);

		if (sIndustry == null) {
			sIndustry = Utils.sIndustry;
		}

		a.recycle();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (oCategoryHelper == null && oGetCategories != null && oGetCategories.isCancelled()) {
			oGetCategories = new GetCategories();
			oGetCategories.execute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (oGetCategories != null && oGetCategories.getStatus() != AsyncTask.Status.FINISHED) {
			oGetCategories.cancel(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sTitle", sTitle);
		outState.putString("sIndustry", sIndustry);
		// The helper goes into the bundle as a Serializable, so it must stay serializable.
		outState.putSerializable("oCategoryHelper", oCategoryHelper);
	}

	@Override
	public void onSwitchSelected(boolean isFirstViewSelected) {
		if (isFirstViewSelected) {
			Utils.sEventType = getResources().getString(R.string.forsale);
		} else {
			Utils.sEventType = getResources().getString(R.string.auctionresults);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// onViewCreated runs before onActivityCreated, so it reads sIndustry from the arguments
		// itself before starting the first fetch.
		super.onViewCreated(view, savedInstanceState);
		topAdWrapper = (RelativeLayout)RootView.findViewById(R.id.topAdWrapper);
		mainActivity = (Main) getActivity();
		settings = getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE);

		if (oCategoryHelper == null) {
			if (getArguments() != null) sIndustry = getArguments().getString("sIndustry");
			oGetCategories = new GetCategories();
			oGetCategories.execute();
		} else {
			populateList(oCategoryHelper);
		}
	}

	/**
	 * Needs a loaded helper: oCategoryHelper is null until a fetch succeeds.
	 */
	public ArrayList<Category> getCategories() {

		return oCategoryHelper.getCategoryData().lCategories;
	}

	/**
	 * Adds the header fragments, then one row per category, and ends with a blank footer; a null
	 * category list starts a new fetch instead, and any exception is printed, leaving whatever
	 * rows were already added.
	 */
	private void populateList(final CategoryHelper result) {

		try {
			final Context context = getActivity();
			LayoutInflater inflater = LayoutInflater.from(context);
			LinearLayout list = (LinearLayout) RootView.findViewById(R.id.list);
			addHeaderViews();

			if (result.getCategoryData().lCategories == null) {
				oGetCategories = new GetCategories();
				oGetCategories.execute();
			} else {
				for (int i = 0; i < result.getCategoryData().lCategories.size(); i++) {
					LinearLayout parent = (LinearLayout) inflater.inflate(
						R.layout.row, list, false);
					final int position = i;
					parent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Categories with children go to the subcategory path, and so does the
							// events category (ID 28 with base ID 28) that GetCategories adds on
							// truck paper, whatever its HasChildren value.
							if (result.getCategoryData().lCategories.get(position).HasChildren
								|| (Utils.bOnTruckPaper(context) &&
								result.getCategoryData().lCategories.get(position).CategoryID == 28
								&& result.getCategoryData().lCategories.get(position).BaseCategoryID == 28)) {
								Category category = result.getCategoryData().lCategories
									.get(position);
								// The industry is written onto the shared Category object before
								// handing it over, so the listener sees it.
								category.IndustryName = sIndustry;
								mListener.onCategorySelectedWithSubCategories(category);

							} else {
								Category category = result.getCategoryData().lCategories
									.get(position);
								category.IndustryName = sIndustry;
								mListener.onCategoryDone(category);
							}
						}
					});
					((TextView) parent.findViewById(R.id.maintext))
						.setText(result.getCategoryData().lCategories.get(i).CategoryName);
					list.addView(parent);
				}
			}
			// Add a blank space for padding
			list.addView(Utils.GetBlankFooterView(getActivity(), 25));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void addHeaderViews() {
		// replace rather than add, so calling populateList again swaps the quick find and switch
		// fragments instead of stacking them.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		QuickFindFragment quickFindFragment = new QuickFindFragment();
		Bundle args = new Bundle();
		args.putString("sHint", getString(R.string.quick_find_text));
		args.putString("sIndustry", sIndustry);
		quickFindFragment.setArguments(args);

		ft.replace(R.id.quickfind_container, quickFindFragment, "quickfind");

		if (sIndustry.equalsIgnoreCase("aircraft") || sIndustry.equalsIgnoreCase("controller")) {
			// INVISIBLE keeps the switch container's space, so the layout does not shift.
			RootView.findViewById(R.id.switch_container).setVisibility(View.INVISIBLE);
		} else {
			SwitchFragment switchFragment = new SwitchFragment();
			Bundle args2 = new Bundle();
			args2.putString("sLeftTitle", getString(R.string.switchforsale));
			args2.putString("sRightTitle", getString(R.string.switchauctionresults));
			switchFragment.setArguments(args2);

			ft.replace(R.id.switch_container, switchFragment, "switchfrag");
		}
		ft.commit();
	}

	/**
	 * True when the app is on truck paper or the industry is a truck paper industry; sent as a
	 * flag with the category request.
	 */
	private boolean bOnTruckOrMarketBook() {
		return (Utils.bOnMarketbook(getActivity()) && Utils.isTruckPaperIndustry(sIndustry)) || Utils.bOnTruckPaper(getActivity()) || Utils.isTruckPaperIndustry(sIndustry);
	}

	/**
	 *
	 * @return true if orientation is in PORTRAIT mode
	 */
	public boolean isPortraitOrientation() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Fetches ad settings into the topAdParent field off the UI thread; on an exception the field
	 * keeps its previous value.
	 */
	private class getTopBannerAd extends AsyncTask<Void, Void, DoubleClickAdParent> {
		@Override
		protected DoubleClickAdParent doInBackground(Void... params) {
			AnalyticsHelper.CrashLog("Categories - Begin Top Banner Ad call");
			TopAdViewHelper helper = new TopAdViewHelper(mContext);
			try {
				topAdParent = helper.setUpTopAdSettings(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return topAdParent;
		}

		@Override
		protected void onPostExecute(DoubleClickAdParent doubleClickAdParent) {
			super.onPostExecute(doubleClickAdParent);
			AnalyticsHelper.CrashLog("Categories - OnPostExecute Top Banner Ad call");
			TopAdViewHelper helper = new TopAdViewHelper(mContext);
			// Builds and shows the ad view only when the parent and ad unit pass validation;
			// otherwise topAdView stays as it was.
			if(DoubleClickHelper.isValidParentAndAdUnit(topAdParent)) {
				topAdView = helper.loadTopAdView(topAdParent, topAdWrapper, settings);
				helper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings, mainActivity);
			}

		}
	}

	/**
	 * onPreExecute shows the progress bar, doInBackground requests the categories, and
	 * onPostExecute stores and draws the result or offers a retry.
	 */
	public class GetCategories extends AsyncTask<String, Void, CategoryHelper> {

		ProgressBar pb;

		@Override
		protected CategoryHelper doInBackground(String... arg0) {
			JSONRequests request = new JSONRequests(getActivity());
			// The request depends on the shared Utils.sEventType, which onSwitchSelected changes.
			return request.getCategories(sIndustry, bOnTruckOrMarketBook(), Utils.sEventType);
		}

		@Override
		protected void onPostExecute(final CategoryHelper result) {
			if (result != null && result.getCategoryData().bSuccess
					&& result.getCategoryData().lCategories != null) {
				// Add the events category when on the trucking industry
				if (Utils.bOnTruckPaper(getActivity()) && (result.getCategoryData().industry != null // checking null for equals !!
						&& result.getCategoryData().industry.equalsIgnoreCase(getString(R.string.TRK_industry)))) {
					Category category = new Category();
					category.CategoryID = 28;
					category.BaseCategoryID = 28;
					category.CategoryName = getString(R.string.TRA_industry);
					category.IndustryName = category.CategoryName;
					result.addItem(category);
				}

				// Stored before drawing so that getCategories and onSaveInstanceState see the same
				// data.
				oCategoryHelper = result;
				populateList(oCategoryHelper);
			} else if (result != null) {
				AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
				networkAlert.setMessage(result.getCategoryData().sMessage);
				networkAlert.setCancelable(false);
				networkAlert.setButton(DialogInterface.BUTTON_POSITIVE,
					getString(R.string.retry),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry starts a new task and clears the shared flag, so a later
							// failure can show its alert.
							oGetCategories = new GetCategories();
							oGetCategories.execute();
							Utils.bNetworkErrorShowing = false;
						}
					});
				networkAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							networkAlert.dismiss();
							Utils.bNetworkErrorShowing = false;
							// Cancel finishes the host activity unless the app runs as the
							// template.
							if (!Utils.bOnTemplate(getActivity())) {
								getActivity().finish();
							}
						}
					});
				// The shared flag lets only one network error alert show at a time; it is cleared
				// when either button is pressed.
				if (!Utils.bNetworkErrorShowing) {
					networkAlert.show();
					Utils.bNetworkErrorShowing = true;
				}
			}
			try {
				// pb is null when onPreExecute failed to find it, hence the guard.
				pb.setVisibility(View.GONE);
			} catch (Exception ex) {
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				pb = (ProgressBar) RootView.findViewById(R.id.pb);
				pb.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
			}
		}

	}

	public interface OnItemSelectedListener {
		void onCategoryDone(Category category);

		void onCategorySelectedWithSubCategories(Category category);
	}

	/**
	 * Reads arr from index 2 onward; each entry must be a typed array resource ID, whose index 1
	 * gives the row text, and each tap forwards groupID to the fragment tagged "navfrag".
	 */
	public void loadLandingItems(TypedArray arr, Resources res,
								 final int groupID, LinearLayout group) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 2; i < arr.length(); i++) {
			LinearLayout parent = (LinearLayout) inflater.inflate(
				R.layout.row, group, false);

			parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NavigationFragment navFrag = (NavigationFragment) getFragmentManager()
						.findFragmentByTag("navfrag");
					navFrag.onNavItemClick(groupID,
						(TextView) v.findViewById(R.id.maintext), true,
						true, false, true);
				}
			});

			int childID = arr.getResourceId(i, 0);
			TypedArray childArr = null;
			// An ID of 0 leaves childArr null, so every entry from index 2 must name a real array.
			if (childID > 0) {
				childArr = res.obtainTypedArray(childID);
			}
			((TextView) parent.findViewById(R.id.maintext))
				.setText(childArr.getString(1));
			group.addView(parent);
			childArr.recycle();
		}
	}

}
