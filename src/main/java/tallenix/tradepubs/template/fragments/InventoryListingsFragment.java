/*
 * Shows a filterable list of inventory listings for one category and lets the user open a listing
 * for editing or add a new one. A background task loads the listings through one of two request
 * clients, chosen by Utils.bOnAuctionTime. Its result is kept in a field and in the saved instance
 * state, so the list can be rebuilt without reloading. Pause, stop and destroy cancel an
 * unfinished load and detach the adapter, and onResume attaches it again. Returning from the edit
 * or add screen reloads the listings with the flag false; first loads pass true.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.InventoryAddActivity;
import tallenix.tradepubs.template.activities.InventoryEditActivity;
import tallenix.tradepubs.template.adapters.InventoryListingsAdapter;
import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.classes.InventoryListing;
import tallenix.tradepubs.template.classes.InventoryListingHelper;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.JSONRequests;

public class InventoryListingsFragment extends ListFragment
{
	/**
	 * Replaced by each populateList call; the filter watcher always acts on the current instance.
	 */
	private InventoryListingsAdapter oAdapter;
	/**
	 * Last loaded result. Non-null means listings are available, which the add button, row clicks,
	 * onResume and the saved state all rely on.
	 */
	private InventoryListingHelper oInventoryListingsHelper;
	/**
	 * Task most recently started; lifecycle callbacks cancel it while its status is not FINISHED.
	 */
	private GetInventoryListings oGetInventoryListings;
	/**
	 * Category whose name titles the bar and is sent with each request; it comes from the
	 * "oCategory" argument or from the saved state.
	 */
	private Category oCategory;
	private EditText filterText;
	Utils.ContentController mContent;
	/**
	 * Request codes for the edit and add screens; onActivityResult reloads for either one.
	 */
	public static final int EDIT_REQUEST = 0;
	public static final int ADD_REQUEST = 1;
	TitleBarHelper titleBar = new TitleBarHelper();

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host must implement ContentController; SetUpTitleBar later hands it the title
			// bar.
			mContent = (Utils.ContentController) activity;
			AnalyticsHelper.logView(AnalyticsViewType.INVENTORY_LIST);
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// onPause and onStop detach the adapter, so it is rebuilt here from the cached listings
		// without a network call. A first load that they cancelled starts again.
		if (oInventoryListingsHelper != null)
		{
			populateList(oInventoryListingsHelper);
		}
		else if (oGetInventoryListings != null && oGetInventoryListings.isCancelled())
		{
			oGetInventoryListings = new GetInventoryListings();
			oGetInventoryListings.execute(new Boolean[]{true});
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		filterText = new EditText(getActivity());
		filterText.setId(123123123);
		filterText.setInputType(InputType.TYPE_CLASS_TEXT);
		filterText.setHint(getString(R.string.typetofilter));
		filterText.setBackgroundColor(getResources().getColor(R.color.white));
		filterText.setTextColor(getResources().getColor(R.color.black));
		filterText.setCursorVisible(true);
		filterText.addTextChangedListener(
				new TextWatcher()
				{
					public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
					{
						// Clears the checked row and resets the adapter's active index to -1
						// before filtering, because filtering changes which item sits at each
						// position.
						getListView().setItemChecked(getListView().getCheckedItemPosition(), false);
						oAdapter.setActive(-1);
						oAdapter.getFilter().filter(cs);
					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){}

					@Override
					public void afterTextChanged(Editable arg0){}
				}
				);
		// The header is added before any adapter is set, and it shifts list positions by one, so
		// position 0 is the filter field.
		getListView().addHeaderView(filterText);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// There are three paths. Restored with cached listings, the list is rebuilt. Restored
		// without them, the listings are reloaded. On a fresh start with arguments, they are
		// loaded. A fresh start without arguments loads nothing and leaves oCategory null.
		if (savedInstanceState != null)
		{
			oCategory = (Category) savedInstanceState.getSerializable("oCategory");
			oInventoryListingsHelper = (InventoryListingHelper) savedInstanceState.getSerializable("oInventoryListingsHelper");
			if (oInventoryListingsHelper != null)
			{
				populateList(oInventoryListingsHelper);
			}
			else
			{
				oGetInventoryListings = new GetInventoryListings();
				oGetInventoryListings.execute(new Boolean[]{true});
			}
		}
		else
		{
			if (getArguments() != null)
			{
				oCategory = (Category) getArguments().getSerializable("oCategory");
				oGetInventoryListings = new GetInventoryListings();
				oGetInventoryListings.execute(new Boolean[]{true});
			}
		}
		// The subtitle set to "Back" here is replaced in SetUpTitleBar right after.
		getView().findViewById(R.id.subtabBar).setVisibility(View.VISIBLE);
		((TextView) getView().findViewById(R.id.subtitle)).setText("Back");
		SetUpTitleBar();
	}

	/**
	 * Sets up the title bar
	 */
	public void SetUpTitleBar()
	{
		// A new helper is built on each call. Its title is the upper-cased category name, and its
		// right button runs AddInventoryClickListener.
		titleBar = new TitleBarHelper();
		titleBar.setBarTitle(oCategory.CategoryName.toUpperCase());
		titleBar.setBarColor(getResources().getColor(R.color.main_color));
		titleBar.setRightImage(getResources().getDrawable(R.drawable.ic_menu_btn_add));
		titleBar.setRightClickListener(AddInventoryClickListener);
		mContent.setTitleBar(titleBar);
		((TextView) getView().findViewById(R.id.subtitle)).setText(getString(R.string.myinventory_item));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("oCategory", oCategory);
		// Keeping the loaded helper lets a recreated fragment skip the network load in
		// onActivityCreated.
		outState.putSerializable("oInventoryListingsHelper", oInventoryListingsHelper);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// A cancelled task never reaches onPostExecute; onResume starts a new load if nothing was
		// cached.
		if (oGetInventoryListings != null && oGetInventoryListings.getStatus() != AsyncTask.Status.FINISHED)
		{
			oGetInventoryListings.cancel(true);
		}
		// Detached here and rebuilt in onResume.
		setListAdapter(null);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Same cancel-and-detach as onPause. Repeating it is harmless, because cancelling an
		// already cancelled task has no further effect.
		if (oGetInventoryListings != null && oGetInventoryListings.getStatus() != AsyncTask.Status.FINISHED)
		{
			oGetInventoryListings.cancel(true);
		}
		setListAdapter(null);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (oGetInventoryListings != null && oGetInventoryListings.getStatus() != AsyncTask.Status.FINISHED)
		{
			oGetInventoryListings.cancel(true);
		}
		setListAdapter(null);
	}

	@Override
	public View onCreateView(LayoutInflater oInflater, ViewGroup oContainter, Bundle savedInstanceState)
	{
		// The layout must contain the subtabBar, subtitle and pb views looked up elsewhere.
		return oInflater.inflate(R.layout.listfragment, oContainter, false);
	}

	private class GetInventoryListings extends AsyncTask<Boolean, Void, InventoryListingHelper>
	{
		/**
		 * Initialised when the task is constructed on the main thread, so the fragment's view and
		 * activity must already exist then.
		 */
		private ProgressBar pb = (ProgressBar) getView().findViewById(R.id.pb);
		private User oUser = Utils.getUser(getActivity().getSharedPreferences("Credentials", 0));

		@Override
		protected InventoryListingHelper doInBackground(Boolean... bRefreshCache)
		{
			JSONRequests requests = new JSONRequests(getActivity());
			AuctionRequests arequests = new AuctionRequests(getActivity());
			// Stops before any request if the task was cancelled after it started.
			if (isCancelled()) return null;
			// The auction client gets the category's own industry; the other client gets the app's
			// industry resource. Both get "120", "120" and the flag passed to execute.
			if (Utils.bOnAuctionTime(getActivity()))
			{
				return arequests.getInventoryListings(oUser.sUserAuthIDHash, String.valueOf(oUser.nUserAuthID), oCategory.CategoryName, oCategory.IndustryName, "120", "120", bRefreshCache[0]);
			}
			else
			{
				String sIndustry = getResources().getString(R.string.appindustry);
				return requests.getInventoryListings(oUser.sUserAuthIDHash, String.valueOf(oUser.nUserAuthID), oCategory.CategoryName, sIndustry, "120", "120", bRefreshCache[0]);
			}
		}

		@Override
		protected void onPostExecute(InventoryListingHelper oInventoryListingsHelper)
		{
			// A null list is replaced by an empty one, so the adapter always receives a list.
			if (oInventoryListingsHelper.lInventoryListings == null)
			{
				oInventoryListingsHelper.lInventoryListings = new ArrayList<InventoryListing>();
			}
			// Qualified, because the parameter shadows the outer field.
			InventoryListingsFragment.this.oInventoryListingsHelper = oInventoryListingsHelper;
			populateList(oInventoryListingsHelper);
			pb.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute()
		{
			pb.setVisibility(View.VISIBLE);
		}
	}

	private void populateList(InventoryListingHelper oInventoryListingHelper)
	{
		// Adds a non-selectable 40-pixel spacer below the rows; AbsListView.LayoutParams sizes are
		// in pixels.
		View footer = new View(getActivity());
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 40));
		footer.setBackgroundColor(getResources().getColor(R.color.background));
		getListView().addFooterView(footer, null, false);
		oAdapter = new InventoryListingsAdapter(oInventoryListingHelper.lInventoryListings, getActivity());
		setListAdapter(oAdapter);
	}

	@Override
	public void onListItemClick(ListView lv, View arg1, int pos, long id)
	{
		// The edit-rights flag comes from the loaded helper; without it, only a toast is shown.
		if (oInventoryListingsHelper.bHasEditRights)
		{
			// getItemAtPosition resolves the position through the header, so pos 1 is the first
			// listing.
			InventoryListing oInventoryListing = (InventoryListing) lv.getItemAtPosition(pos);
			Bundle bundle = new Bundle();
			bundle.putString("sURL", oInventoryListing.sEditFormURL);
			bundle.putString("sPhotoUploadURL", oInventoryListing.sPhotoUploadURL);
			bundle.putString("sCategoryName", oInventoryListing.sCategoryName);
			bundle.putString("sEquipmentGUID", oInventoryListing.sEquipmentGUID);
			bundle.putString("sStockNumber", oInventoryListing.sStockNumber);
			bundle.putString("sManufacturer", oInventoryListing.sManufacturer);
			bundle.putString("sModel", oInventoryListing.sModel);
			// The credentials are read again from the "Credentials" preferences on each click.
			User oUser = Utils.getUser(getActivity().getSharedPreferences("Credentials", 0));
			bundle.putString("sUserAuthID", String.valueOf(oUser.nUserAuthID));
			bundle.putString("sUserAuthIDHash", oUser.sUserAuthIDHash);
			bundle.putString("sIndustry", oInventoryListing.sIndustry);
			Intent oInventoryEdit = new Intent(getActivity(), InventoryEditActivity.class);
			oInventoryEdit.putExtras(bundle);
			startActivityForResult(oInventoryEdit, EDIT_REQUEST);
		}
		else
		{
			Toast.makeText(getActivity(), getString(R.string.neededitrights), Toast.LENGTH_LONG).show();
		}
	}

	public View.OnClickListener AddInventoryClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The helper stays null until the first load completes, so taps before then only show
			// a toast.
			if (oInventoryListingsHelper != null)
			{
				Bundle bundle = new Bundle();
				bundle.putString("sNewEquipmentURL", oInventoryListingsHelper.sNewEquipmentFormURL);
				bundle.putString("sCategoryName", oCategory.CategoryName);
				Intent oInventoryAdd = new Intent(getActivity(), InventoryAddActivity.class);
				oInventoryAdd.putExtras(bundle);
				startActivityForResult(oInventoryAdd, ADD_REQUEST);
			}
			else
			{
				Utils.ToastUser(getActivity(), "Please wait until the listings are loaded", Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so a screen closed without saving also triggers a
		// reload; other request codes are ignored.
		switch (requestCode)
		{
			case EDIT_REQUEST:
				//reload the list from the server after returning from the form
				refresh();
				break;
			case ADD_REQUEST:
				refresh();
				break;
		}
	}

	/**
	 * Reloads the listings from the server.
	 */
	public void refresh()
	{
		// A new task is needed because each AsyncTask instance executes only once. The previous
		// task is not cancelled here.
		oGetInventoryListings = new GetInventoryListings();
		oGetInventoryListings.execute(new Boolean[]{false});
	}
}
