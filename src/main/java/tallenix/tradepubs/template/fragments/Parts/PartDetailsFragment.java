/*
 * Shows one part listing on a detail screen and lets the user call the seller, open the seller's
 * website or start a message to them. The Part, currency code and industry come from the fragment
 * arguments on first creation, or from the saved-state bundle after that. They are kept in a
 * PartsDetailsViewModel along with the looked-up views, preferences and ad state. onCreateView
 * inflates the layout and stores shared objects. onActivityCreated then reads the data, finds the
 * views, wires the buttons, sets the title bar, fills the fields and starts the top ad, in that
 * order, because each step reads what an earlier one stored. Two AsyncTasks do slow work off the
 * main thread: one loads country values and hands a filled lead model to the host activity, and
 * the other fetches top-banner ad settings.
 */
package tallenix.tradepubs.template.fragments.Parts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.ImageActivity;
import tallenix.tradepubs.template.classes.Part;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageeReferenceType;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageeStatus;
import tallenix.tradepubs.template.helpers.CountryHelper;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.FirebaseEventHelper;
import tallenix.tradepubs.template.helpers.RequestHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;
import tallenix.tradepubs.template.utilities.ApplicationData;

/**
 * The host activity must be a Main that also implements Utils.ContentController and
 * sendAMessageListener, because onAttach and onCreateView cast it to each of these.
 */
public class PartDetailsFragment extends Fragment {
	
	/**
	 * Holds all per-screen state, so the lifecycle methods, click listeners and both async tasks
	 * read and write this same instance.
	 */
	private PartsDetailsViewModel viewModel = new PartsDetailsViewModel();
	private Context mContext;
	/**
	 * The field shares its name with the inner task class; each email tap replaces it with a new
	 * task.
	 */
	private getCountriesValues getCountriesValues;
	private Utils.ContentController mContent;
	/**
	 * Holds the banner-ad task started by setUpTopAd.
	 */
	private getTopBannerAd getTopAd;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failure in either cast is rethrown with a message that names only
			// ContentController.
			mContent = (Utils.ContentController) activity;
			viewModel.setSendAMessageListener((sendAMessageListener)activity);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ContentController");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: the Part must be loaded before populateDetails reads it, and the views
		// must be gathered before any text is set. getView() is non-null here because onCreateView
		// has already returned the root.
		gatherSavedData(savedInstanceState);
		gatherViews();
		addClickListeners();
		setUpTitleBar();
		populateDetails();
		setHasOptionsMenu(true);
		setUpTopAd();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// saveData fills outState before it is passed to super, so the three keys are stored with
		// the rest of the fragment state.
		super.onSaveInstanceState(saveData(outState));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false because the fragment manager attaches it.
		// It is kept in the view model so gatherViews and the click setup can find children later.
		viewModel.setRootView(inflater.inflate(R.layout.partdetailfragment, container, false));
		mContext = getActivity();
		viewModel.setMainActivity((Main) getActivity());
		viewModel.setTopAdWrapper((RelativeLayout)viewModel.getRootView().findViewById(R.id.topAdWrapper));
		viewModel.setTopAdViewHelper(new TopAdViewHelper(mContext));
		// Mode 0 is Context.MODE_PRIVATE; the same "Credentials" file is read again in
		// gatherSavedData and email.
		viewModel.setSettings(getActivity().getSharedPreferences("Credentials", 0));
		
		return viewModel.getRootView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
		
	@Override
	public void onPause() {
		super.onPause();
		// Turns navigation scrolling back on when leaving, undoing the setNavScrolling(false,
		// false) call in setUpTitleBar.
		mContent.setNavScrolling(true, true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a configuration change the ad is rebuilt only if the helper does not hide it and
		// an ad view already exists. Without an ad view nothing happens here, since loading is
		// left to setUpTopAd.
		if (!viewModel.getTopAdViewHelper().hideAd(viewModel.getTopAdWrapper(), viewModel.getSettings())) {
			if (viewModel.getTopAdWrapper() != null && viewModel.getTopAdView() != null) {
				viewModel.getTopAdViewHelper().reloadAd(viewModel.getTopAdWrapper(), viewModel.getTopAdView(), viewModel.getTopAdParent(), viewModel.getSettings());
				viewModel.getTopAdViewHelper().setUpAdViewDismissListener(viewModel.getTopAdView(), viewModel.getTopAdWrapper(), viewModel.getSettings(), viewModel.getMainActivity());
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	//region Click Listeners
    private void addClickListeners() {
        // Each contact button only delegates to its private handler in the Send a Message region.
        getView().findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call();
            }
        });
        getView().findViewById(R.id.website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                website();
            }
        });
        getView().findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email();
            }
        });
    }
    //endregion
	
	//region TitleBar
    private void setUpTitleBar() {
        // Builds a title bar with a back icon and the back label, and hides the right-hand item;
        // tapping the left side forwards to the activity's back handling.
        TitleBarHelper tbh = new TitleBarHelper();
        tbh.setLeftImage(getResources().getDrawable(R.drawable.back));
        tbh.setRightVisibility(View.GONE);
        tbh.setBarTitle(getResources().getString(R.string.back));
        tbh.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            getActivity().onBackPressed();
            }
        });
        mContent.setTitleBar(tbh);
	    mContent.setNavScrolling(false, false);
    }
    //endregion
	
	
	private void setUpTopAd() {
		// The ad task starts only when the view model holds no ad view yet; otherwise the existing
		// view is reloaded and its dismiss listener is attached again, as in
		// onConfigurationChanged.
		if (!viewModel.getTopAdViewHelper().hideAd(viewModel.getTopAdWrapper(), viewModel.getSettings())) {
			if (viewModel.getTopAdView() == null) {
				getTopAd = new getTopBannerAd();
				getTopAd.execute();
			} else {
				viewModel.getTopAdViewHelper().reloadAd(viewModel.getTopAdWrapper(), viewModel.getTopAdView(), viewModel.getTopAdParent(), viewModel.getSettings());
				viewModel.getTopAdViewHelper().setUpAdViewDismissListener(viewModel.getTopAdView(), viewModel.getTopAdWrapper(), viewModel.getSettings(), viewModel.getMainActivity());
			}
		}
	}

	//region Data
	private void gatherViews() {
		// Every view is stored in the view model for populateSpecs and populatePhotos. Of these,
		// populateSpecs null-checks only the dealer name view before using it.
		View v = getView();
		viewModel.setTvPartNumber((TextView) v.findViewById(R.id.PartNumber));
		viewModel.setTvMakeModel((TextView) v.findViewById(R.id.MakeModel));
		viewModel.setTvQuantity((TextView) v.findViewById(R.id.Quantity));
        viewModel.setTvDealerName((TextView) getView().findViewById(R.id.DealerName));
        viewModel.setTvDetailLocation((TextView) getView().findViewById(R.id.DealerLocation));
        viewModel.setTvPhone((TextView) getView().findViewById(R.id.DealerPhone));
        viewModel.setTvFax((TextView) getView().findViewById(R.id.DealerFax));
        viewModel.setTvPartName((TextView) getView().findViewById(R.id.partName));
        viewModel.setRlPhoto((RelativeLayout) getView().findViewById(R.id.rlPhoto));
        viewModel.setIvPhoto((ImageView) getView().findViewById(R.id.PhotoGallery));
        viewModel.setPbPhoto((ProgressBar) getView().findViewById(R.id.pbPhoto));
        viewModel.setTvCondition((TextView) getView().findViewById(R.id.ConditionText));
        viewModel.setTvDescription((TextView) getView().findViewById(R.id.tvDescription));
        viewModel.setLlCondition((LinearLayout) getView().findViewById(R.id.llCondition));
        viewModel.setLlDescription((LinearLayout) getView().findViewById(R.id.llDescription));
        viewModel.setTvMSRPPrice((TextView) getView().findViewById(R.id.markDownPriceText));
        viewModel.setTvPrice((TextView) getView().findViewById(R.id.priceText));
        viewModel.setTvMSRPSavePercentage((TextView) getView().findViewById(R.id.savePercentageText));
    }
	
	private void gatherSavedData(Bundle savedInstanceState) {
		// Saved state takes priority over arguments. The currency code is read from preferences
		// only on first creation, defaulting to "USD". With neither a bundle nor arguments, the
		// Part stays unset.
		if (savedInstanceState != null) {
			viewModel.setPart((Part) savedInstanceState.getSerializable("oPart"));
			viewModel.setCurrencyCode(savedInstanceState.getString("sCurrencyCode"));
			viewModel.setIndustry(savedInstanceState.getString("sIndustry"));
		} else {
			Bundle args = getArguments();
			if (args != null) {
				viewModel.setIndustry(args.getString("sIndustry"));
				viewModel.setPart((Part)args.getSerializable("oPart"));
				SharedPreferences settings = getActivity().getSharedPreferences("Credentials", 0);
				viewModel.setCurrencyCode(settings.getString(Utils.CURRENCY_PREFERENCE,"USD"));
			}
		}
	}
	
	private Bundle saveData(Bundle outState) {
		// These keys must match the ones read back in gatherSavedData.
		outState.putString("sCurrencyCode", viewModel.getCurrencyCode());
		outState.putSerializable("oPart", viewModel.getPart());
		outState.putString("sIndustry", viewModel.getIndustry());
		return outState;
	}
	//endregion
	
	//region Details
	private void populateDetails() {
		populateSpecs();
		populatePhotos();
	}
	
	private void populateSpecs() {

        //If contact sellers info setting is false - disable button to send a message
		if (!viewModel.getPart().isShowContactLink()) {
			getView().findViewById(R.id.email).setEnabled(false);
			getView().findViewById(R.id.email).setBackgroundResource(R.drawable.detailsbutton_selected);
		}

        viewModel.getTvPartName().setText(viewModel.getPart().getName());
        // Builds the label from the localized prefix plus one space, then appends the number.
        String partNumberText = getString(R.string.partnumber_choice) + " ";
        viewModel.getTvPartNumber().setText(partNumberText + viewModel.getPart().getPartNumber());

        String qtyText = getString(R.string.quantity) + ": " + viewModel.getPart().getQuantity();
        viewModel.getTvQuantity().setText(qtyText);
        viewModel.getTvDetailLocation().setText(viewModel.getPart().getPartLocation());
        // The make/model line shows when either value is non-empty. For example, manufacturer "X"
        // with an empty model gives "Manufacturer: X " with a trailing space, and two empty
        // strings hide the line.
        if ((viewModel.getPart().getManufacturer().length() != 0) || (viewModel.getPart().getMachineModel().length() != 0)) {
            String part = "Manufacturer: " + viewModel.getPart().getManufacturer() + " " + viewModel.getPart().getMachineModel();
            viewModel.getTvMakeModel().setText(part);
        } else {
            viewModel.getTvMakeModel().setVisibility(View.GONE);
        }
        // The dealer name is always hidden on this screen whenever its view exists.
        if (viewModel.getTvDealerName() != null) {
            viewModel.getTvDealerName().setVisibility(View.GONE);
        }

        // Phone and fax lines are hidden when empty; otherwise each gets its localized label and
        // ": " before the value.
        if (viewModel.getPart().getPublishedPhone().length() != 0) {
            viewModel.getTvPhone().setText(getString(R.string.phone) + ": " + viewModel.getPart().getPublishedPhone());
        } else {
            viewModel.getTvPhone().setVisibility(View.GONE);
        }

        if (viewModel.getPart().getFax().length() != 0) {
            viewModel.getTvFax().setText(getString(R.string.parts_fax) + ": " + viewModel.getPart().getFax());
        } else {
            viewModel.getTvFax().setVisibility(View.GONE);
        }

        // For empty condition or description, the whole container layout is hidden, so its heading
        // disappears along with the text.
        if (viewModel.getPart().getCondition().isEmpty()) {
            //don't show condition
            viewModel.getLlCondition().setVisibility(View.GONE);
        } else {
            viewModel.getTvCondition().setText(viewModel.getPart().getCondition());
        }
        if (viewModel.getPart().getDescription().isEmpty()) {
            //don't show description
            viewModel.getLlDescription().setVisibility(View.GONE);
        } else {
            viewModel.getTvDescription().setText(viewModel.getPart().getDescription());
        }

		// Set up price on details screen.
        setUpPrice(viewModel);
	}

	/**
	 * The parameter shadows the field, but the only caller passes the field itself, so both refer
	 * to the same object.
	 */
	private void setUpPrice(PartsDetailsViewModel viewModel) {
        // Price details.
        if (viewModel.getPart().getPrice().contains("Call") || viewModel.getPart().getPrice().length() == 0) {
            viewModel.getTvPrice().setVisibility(View.VISIBLE);
            viewModel.getTvPrice().setText(viewModel.getPart().getPrice().toUpperCase());
        }
        else {
            viewModel.getTvPrice().setVisibility(View.VISIBLE);
            viewModel.getTvPrice().setText(Utils.formatPrice(viewModel.getPart().getPrice(), viewModel.getCurrencyCode(), true));
        }

        // MSRP Price details
        if(!viewModel.getPart().getsMSRPPrice().isEmpty() && ! viewModel.getPart().getsMSRPSavePercentage().isEmpty())
        {
            viewModel.getTvMSRPPrice().setVisibility(View.VISIBLE);
            viewModel.getTvMSRPSavePercentage().setVisibility(View.VISIBLE);
            viewModel.getTvMSRPSavePercentage().setText("SAVE "+viewModel.getPart().getsMSRPSavePercentage());
            viewModel.getTvMSRPPrice().setText(viewModel.getPart().getsMSRPPrice());
            // The strike-through flag is added to the paint flags already set on this view.
            viewModel.getTvMSRPPrice().setPaintFlags(viewModel.getTvMSRPPrice().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

	private void populatePhotos() {
		// Only the first picture is loaded, at low priority. On success it is center-cropped; on
		// error a placeholder is shown center-inside. With a null or empty list, the whole photo
		// area is hidden.
		if ((viewModel.getPart().getPictures() != null) && (viewModel.getPart().getPictures().size() > 0)) {
			Picasso.with(mContext)
					.load(viewModel.getPart().getPictures().get(0))
					.priority(Picasso.Priority.LOW)
					.into(viewModel.getIvPhoto(), new Callback() {
						@Override
						public void onSuccess() {
							viewModel.getIvPhoto().setScaleType(ImageView.ScaleType.CENTER_CROP);
						}

						@Override
						public void onError() {
							viewModel.getIvPhoto().setImageResource(R.drawable.missing_photo);
							viewModel.getIvPhoto().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						}
					});
			// The gallery listener is attached only when at least one picture exists, which is
			// what lets pictureGalleryPressed index element 0.
			viewModel.getIvPhoto().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pictureGalleryPressed();
                }
            });
		} else {
            viewModel.getRlPhoto().setVisibility(View.GONE);
		}
	}

    public void pictureGalleryPressed() {
		// Passes the first image and the full picture list to ImageActivity.
		Intent intent = new Intent(getActivity(), ImageActivity.class);
		intent.putExtra("sImage", viewModel.getPart().getPictures().get(0));
		intent.putExtra("lGalleryPhotos", viewModel.getPart().getPictures());
		startActivity(intent);
	}
	//endregion
	
	//region Send a Message
	private void call() {
        // The check is against the empty string only. The call event is logged before the dialog
        // shows, so a cancelled call is still counted.
        if (! "".equals(viewModel.getPart().getPublishedPhone())) {
            FirebaseEventHelper.logCallClickEvent(mContext, "part");
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.phone_yousure) + ": " + viewModel.getPart().getPublishedPhone());
                builder.setPositiveButton(getString(R.string.call), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tel: URI goes to ACTION_VIEW, which opens a dialer with the number
                        // rather than placing the call directly.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + viewModel.getPart().getPublishedPhone())));
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling shows a short toast and does nothing else.
                        Toast.makeText(getActivity(), getString(R.string.phone_canceled), Toast.LENGTH_SHORT).show();
                    }
                });
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.phone_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    private void website() {
        if (! "".equals(viewModel.getPart().getWebPage())) {
            FirebaseEventHelper.logWebsiteClickEvent(mContext, "part");
            try {
                // Any failure from parsing the address or from startActivity, such as no app that
                // can handle the URI, is caught and shown in a long toast that includes the
                // address.
                Uri uri = Uri.parse(viewModel.getPart().getWebPage());
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(launchBrowser);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Cannot find WebPage: " + viewModel.getPart().getWebPage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.website_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    private void email() {
		try {
			SharedPreferences settings = getActivity().getSharedPreferences("Credentials", 0);
            // If contact sellers info is set to true.
			if (viewModel.getPart().isShowContactLink()) {
				if (!Utils.isUserLoggedIn(settings)) {
					Toast.makeText(getActivity(), getResources().getString(R.string.must_be_logged_in_sam), Toast.LENGTH_SHORT).show();
				} else {
					FirebaseEventHelper.logEmailClickEvent(mContext, "part");
					// A new task is created on each tap, since an AsyncTask instance can run only
					// once.
					getCountriesValues = new getCountriesValues();
					getCountriesValues.execute();
				}
			} else {
				//If contact sellers info is set to false create alert dialog.
				if (getActivity() != null) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setMessage("This dealer cannot receive messages at this time");
					alertDialog.show();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

    // sendAMessage Interface to display a dialog to send a message.
    public interface sendAMessageListener
    {
        /**
         * Implemented by the host activity; it receives the filled lead and the loaded country
         * data and shows the message dialog.
         */
        public void onPartSendAMessage(WebEquipmentMessageLead webEquipmentMessageLead, CountryHelper countryHelper);
    }

    // Asynctask to get country values
    public class getCountriesValues extends AsyncTask<Void, Void, CountryHelper>
    {

        @Override
        protected CountryHelper doInBackground(Void... params) {
            try {
                // Replaces the helper with the result of loading countries through it. On any of
                // the four listed exceptions, the message is stored on the existing helper's
                // search object and that helper is still returned, so onPostExecute always gets
                // one.
                viewModel.setCountryHelper(viewModel.getCountryHelper().getCountriesValues(getContext()));
            }
            catch (RequestHelper.BadHTTPRequestException e)
            {
                viewModel.getCountryHelper().getTallenixSearch().Message = e.getMessage();
            }
            catch (NoSuchAlgorithmException nsae)
            {
                viewModel.getCountryHelper().getTallenixSearch().Message = nsae.getMessage();
            }
            catch (JSONException je)
            {
                viewModel.getCountryHelper().getTallenixSearch().Message = je.getMessage();
            }
            catch (IOException ioe)
            {
                viewModel.getCountryHelper().getTallenixSearch().Message = ioe.getMessage();
            }
            return viewModel.getCountryHelper();
        }

        @Override
        protected void onPostExecute(CountryHelper countryHelper) {
            super.onPostExecute(countryHelper);
            try {
                // The partner country is looked up from the selected region's country name. The
                // status and reference type are set next, then the part details are copied, and
                // only after that is the listener called. Any exception stops this chain before
                // the listener and records Success false plus the message on the lead.
                viewModel.getWebEquipmentMessageLead().setPartnerCountryID(countryHelper.getCountryIDByName(Utils.GetSelectedRegion(getContext()).Country));
                viewModel.getWebEquipmentMessageLead().setEquipmentMessageStatus(WebEquipmentMessageeStatus.ACTIVE);
                viewModel.getWebEquipmentMessageLead().setReferenceType(WebEquipmentMessageeReferenceType.Parts);
                passDetailsToLeadModel();
                viewModel.getSendAMessageListener().onPartSendAMessage(viewModel.getWebEquipmentMessageLead(), countryHelper);
            }
            catch (Exception e)
            {
                viewModel.getWebEquipmentMessageLead().getTallenixSearch().Success = false;
                viewModel.getWebEquipmentMessageLead().getTallenixSearch().Message = e.getMessage();
            }
        }
    }

    // Copy the part details into the lead model
    private void passDetailsToLeadModel() {
        // The dealer branch name takes the part name, and the subject takes the part number. The
        // machine country ID is resolved from the part's country name through the helper loaded by
        // the task.
        viewModel.getWebEquipmentMessageLead().setDealerBranchName(viewModel.getPart().getName());
        viewModel.getWebEquipmentMessageLead().setIndustry(viewModel.getIndustry());
        viewModel.getWebEquipmentMessageLead().setMachineCountryID(viewModel.getCountryHelper().getCountryIDByName(viewModel.getPart().getCountry()));
        viewModel.getWebEquipmentMessageLead().setManufacturer(viewModel.getPart().getManufacturer());
        viewModel.getWebEquipmentMessageLead().setModel(viewModel.getPart().getMachineModel());
        viewModel.getWebEquipmentMessageLead().setPartNumber(viewModel.getPart().getPartNumber());
        // The originating site ID must be set here first, because SiteID and SourceSiteID below
        // copy it from the lead.
        viewModel.getWebEquipmentMessageLead().setOriginatingSiteID(ApplicationData.CurrentSiteID(getContext().getString(R.string.app_name)));
        viewModel.getWebEquipmentMessageLead().setReferenceID(viewModel.getPart().getPartID());
        // The parent contact ID is stored twice: as a string for the parent contact and as the raw
        // value for the direct-to-CRM ID.
        viewModel.getWebEquipmentMessageLead().setParentContactID(String.valueOf(viewModel.getPart().getParentContactId()));
        viewModel.getWebEquipmentMessageLead().setDirectToCRMID(viewModel.getPart().getParentContactId());
        viewModel.getWebEquipmentMessageLead().setSiteID(viewModel.getWebEquipmentMessageLead().getOriginatingSiteID());
        viewModel.getWebEquipmentMessageLead().setSubject(viewModel.getPart().getPartNumber());
        viewModel.getWebEquipmentMessageLead().setSourceSiteID(viewModel.getWebEquipmentMessageLead().getOriginatingSiteID());
        viewModel.getWebEquipmentMessageLead().setTopLevelDomain(Utils.GetSelectedRegion(getContext()).TopLevelDomain);
    }
    //endregion

    //region On-Page Banner Ad [Top] (Parts Detail) DFP
    private class getTopBannerAd extends AsyncTask<Void, Void, DoubleClickAdParent> {
        @Override
        protected DoubleClickAdParent doInBackground(Void... params) {
            // Exceptions while fetching the settings are only printed, so the view model's
            // previous ad parent, possibly null, is returned.
            TopAdViewHelper mTopAdViewHelper = new TopAdViewHelper(getActivity());
                try {
                    viewModel.setTopAdParent(mTopAdViewHelper.setUpTopAdSettings(mContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return viewModel.getTopAdParent();
        }

        @Override
        protected void onPostExecute(DoubleClickAdParent topAdParent) {
            super.onPostExecute(topAdParent);
            TopAdViewHelper mTopAdViewHelper = new TopAdViewHelper(mContext);
            // An ad view is created only for a valid parent and ad unit. The dismiss listener is
            // attached right after the view is stored, so onConfigurationChanged and setUpTopAd
            // can reuse the view later.
            if(DoubleClickHelper.isValidParentAndAdUnit(viewModel.getTopAdParent())) {
                viewModel.setTopAdView(mTopAdViewHelper.loadTopAdView(viewModel.getTopAdParent(),viewModel.getTopAdWrapper(),viewModel.getSettings()));
                mTopAdViewHelper.setUpAdViewDismissListener(viewModel.getTopAdView(), viewModel.getTopAdWrapper(), viewModel.getSettings(), viewModel.getMainActivity());
            }
        }
    }
    //endregion
}
