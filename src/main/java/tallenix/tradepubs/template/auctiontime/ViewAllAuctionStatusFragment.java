/*
 * Shows a paged list of the user's auctions in the status passed as sTitle, and keeps it live
 * while the fragment is resumed. GetAuctions loads pages into listOfAuctions, which backs
 * AuctionListingsAdapter, and the scroll listener asks for more pages while the server reports
 * bHasMorePages. A Handler tick each second counts down every row, redraws the visible rows
 * through updateLocalHolder, and every tenth tick sends UpdateAuctions to refresh times, bids and
 * statuses in place. onResume starts the first load and the tick, and onPause and onStop cancel
 * the tasks and stop the tick.
 */
package tallenix.tradepubs.template.auctiontime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.AuctionListingsAdapter;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.JsonArrayHelper;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.views.ViewUtils;

public class ViewAllAuctionStatusFragment extends ListFragment
{
	/**
	 * Both of these are the host activity itself, cast in onAttach. Row taps go to mListener, and
	 * the title bar is set through mContent.
	 */
	private OnItemSelectedListener mListener;
	private Utils.ContentController mContent;
	private Handler mHandler;
	private static final String TAG = "VwAllAuctionsStatusFrag";
	private User oUser;
	private AuctionListingsAdapter oAdapter;
	private LinearLayout footer;
	private String sTitle, sSubTitle;
	private GetAuctions oGetAuctions;
	private UpdateAuctions oUpdateAuctions;
	private ArrayList<Auction> listOfAuctions = new ArrayList<>();
	/**
	 * nNumPerPage grows by 25 with each page loaded on scroll. onResume then asks for page 1 at
	 * that size, so every row loaded so far comes back in one request. nTotalSecondsElapsed counts
	 * only ticks that had rows to update.
	 */
	private int nTotalSecondsElapsed = 0, nNumPerPage = 25, nCurrentPage = 1;
	private AuctionUtils oAuctionUtils;
	/**
	 * Mirrors the server's bHasMorePages after each GetAuctions response. The scroll listener
	 * loads another page only while this is true.
	 */
	private boolean bMoreRecords = false;

	private TextView tvSubTitle;

	// Container Activity must implement this interface
	public interface OnItemSelectedListener
	{
		void onAuctionSelected(Auction oAuction, String sTag);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// The activity must implement both interfaces. A failed cast is rethrown with a message
		// naming the host, so the fragment cannot attach to a host that lacks either one.
		try
		{
			mListener = (OnItemSelectedListener) activity;
			mContent = (Utils.ContentController) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement ContentController in order to use AuctionsFragment");
		}

		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.drilldownlistfragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");

		Bundle bundle = this.getArguments();

		// Saved state is checked before the arguments, so after a recreation the saved title and
		// paging flag win over the ones the fragment was created with.
		if (savedInstanceState != null)
		{
			sTitle = savedInstanceState.getString("sTitle");
			bMoreRecords = savedInstanceState.getBoolean("bMoreRecords", false);
		}
		else if (bundle != null)
		{
			sTitle = bundle.getString("sTitle");
			bMoreRecords = bundle.getBoolean("bMoreRecords", false);
		}

		oUser = Utils.getUser(getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE));
		oAuctionUtils = new AuctionUtils(getActivity());

		// The header and footers are added with null data and as not selectable. getItemAtPosition
		// therefore returns null for them, and updateAuctionListings and clicks rely on that. They
		// are added before setAdapter, which older ListView versions require.
		View headerView = new View(getActivity());
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dpsConversion(43, getActivity())));
		headerView.setBackgroundColor(getResources().getColor(R.color.white));
		getListView().addHeaderView(headerView, null, false);
		sSubTitle = getString(R.string.watchlist);

		mHandler = new Handler();

		oAdapter = new AuctionListingsAdapter(listOfAuctions, getActivity());
		// footer is the loading indicator. It is removed once no pages remain, when the list is
		// empty or when a retry dialog is cancelled. The plain view below it is a fixed 80-pixel
		// spacer.
		footer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listview_loading, null);
		getListView().addFooterView(footer, null, false);

		View footerView = new View(getActivity());
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 80));
		footerView.setBackgroundColor(getResources().getColor(R.color.background));
		getListView().addFooterView(footerView, null, false);

		getListView().setAdapter(oAdapter);
		getListView().setOnScrollListener(oScrollListener);

		TitleBarHelper oTBHelper = new TitleBarHelper();
		oTBHelper.setBarTitle(sTitle);
		mContent.setTitleBar(oTBHelper);

		tvSubTitle = (TextView) getView().findViewById(R.id.subtitle);

		tvSubTitle.setText(sSubTitle);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.i(TAG, "onResume");

		// Page 1 is reloaded with impression logging on each resume. Because it is page 1,
		// onPostExecute replaces listOfAuctions instead of appending.
		oGetAuctions = new GetAuctions(1, nNumPerPage, true);
		oGetAuctions.execute();

		// Starts the one-second tick. onPause removes it, so no more than one tick chain runs
		// while resumed.
		mHandler.post(mRunnable);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.i(TAG, "onPause");

		// Cancelling here stops the tasks and the adapter's pending work while the fragment is
		// hidden. It also stops the tick, which would otherwise keep decrementing countdowns and
		// touching the list view.
		if (oGetAuctions != null && !oGetAuctions.isCancelled())
			oGetAuctions.cancel(true);
		if (oUpdateAuctions != null)
			oUpdateAuctions.cancel(true);
		if (oAdapter != null)
			oAdapter.cancelAll();

		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Log.i(TAG, "onStop");

		if (oGetAuctions != null && !oGetAuctions.isCancelled())
			oGetAuctions.cancel(true);
		if (oUpdateAuctions != null)
			oUpdateAuctions.cancel(true);
		if (oAdapter != null)
			oAdapter.cancelAll();

		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Log.i(TAG, "onSaveinstanceState");

		outState.putString("sTitle", sTitle);
		outState.putSerializable("listOfAuctions", listOfAuctions);
		outState.putInt("nNumPerPage", nNumPerPage);
		outState.putBoolean("bMoreRecords", bMoreRecords);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// Header and footer positions cannot be clicked, so the item at a clickable position is
		// always an Auction from the adapter.
		Auction oAuction = (Auction) l.getItemAtPosition(position);

		mListener.onAuctionSelected(oAuction, "");
	}

	private final Runnable mRunnable = new Runnable()
	{
		public void run()
		{
			// With no rows, the tick only reschedules itself. Elapsed time does not advance and no
			// update request is built.
			if (listOfAuctions.size() > 0)
			{
				nTotalSecondsElapsed++;

				// Countdowns run locally between server refreshes. The value may reach zero or
				// below until an update or reload replaces it.
				for (Auction oAuction : listOfAuctions)
					oAuction.nSecondsRemaining--;

				updateAuctionListings();
				// Refresh auction data from the server every 10 seconds
				if (nTotalSecondsElapsed % 10 == 0)
				{
					// The update waits while a full load is running, since that load will replace
					// the rows anyway. For two rows the request string looks like "E1|101,E2|202":
					// event and listing IDs joined by '|', rows joined by commas.
					if (oGetAuctions != null && oGetAuctions.getStatus() != AsyncTask.Status.RUNNING)
					{
						String el = "";

						for (int i = 0; i < listOfAuctions.size(); i++)
						{
							Auction oAuction;
							oAuction = listOfAuctions.get(i);
							if (i == 0)
								el = oAuction.sEventID + "|" + oAuction.nListingID;
							else
								el += "," + oAuction.sEventID + "|" + oAuction.nListingID;
						}
						oUpdateAuctions = new UpdateAuctions(el);
						oUpdateAuctions.execute();
					}
				}

			}
			// The Runnable always reposts itself, so the tick continues until removeCallbacks is
			// called in onPause, onStop or onPostExecute.
			mHandler.postDelayed(mRunnable, 1000);
		}
	};

	/**
	 * Only the on-screen rows are redrawn, to avoid notifying the whole adapter every second.
	 * getChildAt(i) is the child for position nFVP + i. Header and footer positions return null
	 * items and are skipped.
	 */
	private void updateAuctionListings()
	{
		ListView listView = getListView();
		int nFVP = listView.getFirstVisiblePosition(), nLVP = listView.getLastVisiblePosition();

		for (int i = 0; i <= (nLVP - nFVP); i++)
		{
			Auction oAuction = (Auction) listView.getItemAtPosition(nFVP + i);

			View view = listView.getChildAt(i);

			AuctionListingsAdapter.ViewHolder oHolder = (AuctionListingsAdapter.ViewHolder) view.getTag();

			if (oAuction != null)
				updateLocalHolder(oHolder, oAuction);
		}
	}

	private void updateLocalHolder(AuctionListingsAdapter.ViewHolder holder, Auction oAuction)
	{
		String sTimeLeft = getActivity().getString(R.string.timeleft);
		// A countdown at 1 or below shows the processing text and starts a page-1 reload without
		// impression logging. The reload uses nNumPerPage, so all loaded rows are fetched again.
		// The status check stops each tick from starting a new reload while one is running.
		if (oAuction.nSecondsRemaining <= 1)
		{
			sTimeLeft = getString(R.string.processing);
			if (oGetAuctions != null && oGetAuctions.getStatus() != AsyncTask.Status.RUNNING)
			{
				oGetAuctions = new GetAuctions(1, nNumPerPage, false);
				oGetAuctions.execute();
			}
		}
		else if (oAuction.bBiddingInputOff || oAuction.bIsAuctionPaused)
		{
			sTimeLeft = getString(R.string.auction_paused);
		}
		else
			sTimeLeft = oAuctionUtils.getTimeString(oAuction.nSecondsRemaining);

		holder.tvTimeLeftLabel.setText(sTimeLeft);
		holder.tvTimeLeftValue.setText("");

		NumberFormat format = NumberFormat.getCurrencyInstance();
		format.setCurrency(Currency.getInstance(oAuction.sInputCurrencyCode));

		holder.tvBid.setText(oAuction.sCurrentBid);
		// The four status icons are chosen by matching sUserAuctionStatus without regard to case.
		// For the two proxy statuses the proxy icon shows, and no match hides all four.
		holder.ivLive.setVisibility(oAuction.sUserAuctionStatus.equalsIgnoreCase("Open For Bidding") ? View.VISIBLE : View.GONE);
		holder.ivOutbid.setVisibility(oAuction.sUserAuctionStatus.equalsIgnoreCase("Currently Outbid") ? View.VISIBLE : View.GONE);
		holder.ivProxy.setVisibility(
				oAuction.sUserAuctionStatus.equalsIgnoreCase("Open For Proxy Bidding") || oAuction.sUserAuctionStatus.equalsIgnoreCase("Proxy Bids") ? View.VISIBLE : View.GONE);

		holder.ivLeadingBidder.setVisibility(oAuction.sUserAuctionStatus.equalsIgnoreCase("Leading Bidder") ? View.VISIBLE : View.GONE);

	}

	/**
	 * Sends the "event|listing" list built by the tick and merges the returned fields into the
	 * matching Auction objects. The list keeps its order and rows are neither added nor removed.
	 */
	private class UpdateAuctions extends AsyncTask<String, Integer, JsonArrayHelper>
	{
		private String el;

		public UpdateAuctions(String el)
		{
			this.el = el;
		}

		@Override
		protected JsonArrayHelper doInBackground(String... params)
		{
			AuctionRequests oReqGetAuctionUpdate = new AuctionRequests(getActivity());
			return oReqGetAuctionUpdate.GetAuctionUpdate(el, oUser.sUserAuthIDHash, String.valueOf(oUser.nUserAuthID), false);
		}

		@Override
		protected void onPostExecute(JsonArrayHelper oResult)
		{
			super.onPostExecute(oResult);
			// Updates are matched to existing rows by sEventID and nListingID, as the request names
			// each lot. Rows missing from the response keep their local countdown.
			if (oResult.bSuccess)
			{
				for (int i = 0; i < oResult.arJson.length(); i++)
				{
					try
					{
						JSONObject object = oResult.arJson.getJSONObject(i);
						int lstIndex = 0;

						for (Auction oldAuction : listOfAuctions)
						{
							if (oldAuction.sEventID.equalsIgnoreCase(object.getString("sEventID")) && oldAuction.nListingID == object.getInt("nListingID"))
							{
								Auction oAuction = oldAuction;
								oAuction.nSecondsRemaining = object.getInt("nSecondsRemaining");
								oAuction.dblCurrentBid = object.getDouble("dblCurrentBid");
								oAuction.sCurrentBid = object.getString("sCurrentBid");
								oAuction.sUserAuctionStatus = object.getString("sUserAuctionStatus");
								// Bidding input counts as off only when the flag is present and
								// false. A response without the flag leaves the row with input on.
								oAuction.bBiddingInputOff = object.has("bBiddingInputStatusOn") && !object.getBoolean("bBiddingInputStatusOn");
								listOfAuctions.set(lstIndex, oAuction);
								break;
							}
							lstIndex++;
						}
					}
					catch (JSONException e)
					{
						// A malformed element is logged and skipped. The remaining elements are
						// still merged.
						e.printStackTrace();
					}
				}
			}
			else
			{

				// A network error gets a titled connection message; any other failure gets the
				// generic error text. Both offer retry or cancel.
				final AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();

				if (oResult.eError == Utils.eErrorType.network)
				{
					networkAlert.setTitle(getString(R.string.network_error));
					networkAlert.setMessage(getString(R.string.checkconnection));
				}
				else
					networkAlert.setMessage(getString(R.string.error));

				networkAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.retry), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						oUpdateAuctions = new UpdateAuctions(el);
						oUpdateAuctions.execute();
						// The tick is removed before it is posted again, so a retry never leaves
						// two tick chains running, which would count down two seconds per second.
						mHandler.removeCallbacks(mRunnable);
						mHandler.post(mRunnable);
						networkAlert.dismiss();
					}
				});

				networkAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						getListView().removeFooterView(footer);
						networkAlert.dismiss();
					}
				});

				networkAlert.show();
			}
		}
	}

	/**
	 * Loads one page of auctions for the status in sTitle. Page 1 replaces listOfAuctions and
	 * later pages are appended. bLogImpression is passed through to the request.
	 */
	private class GetAuctions extends AsyncTask<String, Void, JSONObject>
	{
		private int mCurrentPage, mNumPerPage;
		private boolean bLogImpression;

		public GetAuctions(int nCurrentPage, int nNumPerPage, boolean bLogImpression)
		{
			mCurrentPage = nCurrentPage;
			mNumPerPage = nNumPerPage;
			this.bLogImpression = bLogImpression;
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			AuctionRequests oReqGetAuctions = new AuctionRequests(getActivity());
			JSONObject oResult = new JSONObject();

			try
			{
				// If this throws, an empty JSONObject is returned. onPostExecute then finds no
				// "lstResult" and offers a retry, as for a failed request.
				oResult = oReqGetAuctions.GetAuctionsInUserAuctionStatus(String.valueOf(oUser.nUserAuthID), oUser.sUserAuthIDHash, sTitle, String.valueOf(mNumPerPage), String.valueOf(mCurrentPage), bLogImpression);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			return oResult;
		}

		@Override
		protected void onPostExecute(JSONObject oResult)
		{
			try
			{
				// A failed request answers without "lstResult" and falls to the retry dialog below.
				bMoreRecords = oResult.optBoolean("bHasMorePages");
				// This flag is read once for the whole response and copied onto every row built
				// from this page.
				boolean bBiddingInputOff = oResult.has("bBiddingInputStatusOn") && !oResult.getBoolean("bBiddingInputStatusOn");
				ArrayList<Auction> oList = new ArrayList<>();
				if (oResult.has("lstResult"))
					oList = buildAuctionListFromArray(oResult.getJSONArray("lstResult"), bBiddingInputOff);
				// An empty "lstResult" means the status has no auctions. The tick stops, the
				// no-auctions text shows and the loading footer goes away. An element that fails
				// to parse ends buildAuctionListFromArray early, so if the first element fails the
				// list is empty and this branch is taken too.
				if (oResult.has("lstResult") && oList.size() <= 0)
				{
					mHandler.removeCallbacks(mRunnable);
					TextView NoResults = (TextView) getView().findViewById(R.id.NoResults);
					NoResults.setVisibility(View.VISIBLE);
					NoResults.setText(getString(R.string.no_auctions));
					getListView().removeFooterView(footer);
				}
				else if (oList.size() > 0)
				{
					if (mCurrentPage == 1)
					{
						listOfAuctions.clear();

						Auction oFirstItem = oList.get(0);
						// The tick runs only when the first row has a live status from
						// checkAuctionLive. For any other first status the countdowns and periodic
						// updates stop for this list.
						if (!checkAuctionLive(oFirstItem.sUserAuctionStatus))
						{
							mHandler.removeCallbacks(mRunnable);
						}
					}
					listOfAuctions.addAll(oList);
					// When this was the last page, the loading footer is removed so the list ends
					// with the spacer.
					if (!bMoreRecords)
					{
						getListView().removeFooterView(footer);
					}

					oAdapter.notifyDataSetChanged();
				}
				else
				{
					mHandler.removeCallbacks(mRunnable);
					// Reached when the response has no "lstResult". The tick is already stopped,
					// and retry repeats the same page, size and logging before restarting the
					// tick.
					final AlertDialog networkAlert = new AlertDialog.Builder(getActivity()).create();
					networkAlert.setTitle(getString(R.string.network_error));
					networkAlert.setMessage(getString(R.string.checkconnection));

					networkAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.retry), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							oGetAuctions = new GetAuctions(mCurrentPage, mNumPerPage, bLogImpression);
							oGetAuctions.execute();
							mHandler.post(mRunnable);
							networkAlert.dismiss();
						}
					});

					networkAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							try
							{
								// The dialog can outlive the fragment's view. An
								// IllegalStateException from getListView is logged so that the
								// dialog still dismisses.
								getListView().removeFooterView(footer);
							} catch (IllegalStateException e)
							{
								e.printStackTrace();
							}
							networkAlert.dismiss();
						}
					});

					networkAlert.show();
				}

			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds Auction objects from the array in order, reading each field with getString or getInt,
	 * so a missing key throws. The exception is logged outside the loop, so the rows built before
	 * the failing element are returned. sListingTitle is the one optional field. The currency code
	 * is upper-cased with Locale.ROOT so the result does not depend on the device locale.
	 */
	private ArrayList<Auction> buildAuctionListFromArray(JSONArray jsonArray, boolean bBiddingInputOff)
	{
		ArrayList<Auction> oAuctionList = new ArrayList<>();

		try
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject auctionJsonObject = jsonArray.getJSONObject(i);
				Auction oAuction = new Auction();
				oAuction.nListingID = auctionJsonObject.getInt("nListingID");
				oAuction.sThumbnailURL = auctionJsonObject.getString("sThumbnailURL");
				oAuction.sYear = auctionJsonObject.getString("sYear");
				oAuction.sModel = auctionJsonObject.getString("sModel");
				oAuction.sManufacturer = auctionJsonObject.getString("sManufacturer");
				oAuction.nSecondsRemaining = auctionJsonObject.getInt("nSecondsRemaining");
				oAuction.sIndustryName = auctionJsonObject.getString("sIndustryName");
				oAuction.dblCurrentBid = auctionJsonObject.getDouble("dblCurrentBid");
				oAuction.sCurrentBid = auctionJsonObject.getString("sCurrentBid");
				oAuction.sBidLabel = auctionJsonObject.getString("sBidLabel");
				oAuction.bIsAttachment = auctionJsonObject.getBoolean("bIsAttachment");
				oAuction.sUserAuctionStatus = auctionJsonObject.getString("sUserAuctionStatus");
				oAuction.sListingPublication = auctionJsonObject.getString("sListingPublication");
				oAuction.sInputCurrencyCode = auctionJsonObject.getString("sInputCurrencyCode").toUpperCase(Locale.ROOT);
				oAuction.sAttachmentName = auctionJsonObject.getString("sAttachmentName");
				oAuction.sLotNumber = auctionJsonObject.getString("sLotNumber");
				oAuction.sCountry = auctionJsonObject.getString("sCountry");
				oAuction.sState = auctionJsonObject.getString("sState");
				oAuction.sCity = auctionJsonObject.getString("sCity");
				oAuction.sEventID = auctionJsonObject.getString("sEventID");
				oAuction.sListingTitle = auctionJsonObject.optString("sListingTitle");
				oAuction.sBidPriceFormula = auctionJsonObject.getString("sBidPriceFormula");
				oAuction.sSlideText = auctionJsonObject.getString("sSlideText");
				oAuction.sSlidePrice = auctionJsonObject.getString("sSlidePriceString");
				oAuction.bBiddingInputOff = bBiddingInputOff;
				oAuctionList.add(oAuction);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return oAuctionList;
	}

	private final AbsListView.OnScrollListener oScrollListener = new AbsListView.OnScrollListener()
	{
		// Stores the item count at the last page request. The listener fires on every scroll
		// event, and this stops repeated requests while the count has not changed.
		private int mPrevTotalItemCount = 0;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// totalItemCount counts the header and both footers as well. With 25 rows it is 28, so
			// the end of a first full page qualifies, while a list of fewer than 22 rows never
			// does.
			boolean bLoadMore =
					firstVisibleItem + visibleItemCount >= totalItemCount &&
					totalItemCount >= 25;

			if (bLoadMore && totalItemCount != mPrevTotalItemCount)
			{
				if (bMoreRecords)
				{
					mPrevTotalItemCount = totalItemCount;
					// Later pages are always requested at 25 rows. nNumPerPage tracks the total so
					// that a page-1 reload fetches every loaded row.
					nNumPerPage += 25;
					nCurrentPage++;
					if (oGetAuctions != null && oGetAuctions.getStatus() != AsyncTask.Status.RUNNING)
					{
						oGetAuctions = new GetAuctions(nCurrentPage, 25, true);
						oGetAuctions.execute();
					}
					else if (oGetAuctions != null && oGetAuctions.getStatus() == AsyncTask.Status.RUNNING)
					{
						oGetAuctions.cancel(true);
						oGetAuctions = new GetAuctions(nCurrentPage, 25, true);
						oGetAuctions.execute();
					}
				}
			}
		}
	};

	/**
	 * Returns true for three statuses, matched without regard to case: open for bidding, leading
	 * bidder and currently outbid. onPostExecute uses this on the first row to decide whether the
	 * tick keeps running.
	 */
	public boolean checkAuctionLive(String status)
	{
		if (status.equalsIgnoreCase("OPEN FOR BIDDING") || status.equalsIgnoreCase("LEADING BIDDER") || status.equalsIgnoreCase("CURRENTLY OUTBID"))
		{
			return true;
		}
		return false;
	}
}
