package tallenix.tradepubs.template.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONObject;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Category;
import tallenix.tradepubs.template.classes.EventType;
import tallenix.tradepubs.template.classes.ParamList;
import tallenix.tradepubs.template.classes.RequestParam;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.constants.APIConstants;
import tallenix.tradepubs.template.constants.DetailsConstants;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead;
import tallenix.tradepubs.template.enums.Environment;
import tallenix.tradepubs.template.enums.Request;
import tallenix.tradepubs.template.fragments.Details.DetailsFragment;
import tallenix.tradepubs.template.fragments.Listings.ListingsFragment;
import tallenix.tradepubs.template.fragments.ManufacturersFragment;
import tallenix.tradepubs.template.fragments.ModelsFragment;
import tallenix.tradepubs.template.fragments.SubCategoriesFragment;
import tallenix.tradepubs.template.kotlinClasses.Common.Industry;
import tallenix.tradepubs.template.kotlinClasses.UniversalLink;
import tallenix.tradepubs.template.kotlinClasses.UniversalLinkValues;

/**
 * Opens a site link (a universal link the browser handed to Main) on the matching app screen.
 *
 * validateUniversalLink asks the Mobile web API (universallink/validate, signed POST with the body
 * {"url": link}) what the link shows. The answer is a UniversalLink (LinkType plus Values). Once it
 * arrives, on the main thread, the listener gets loadAppropriateView for a link the app can show,
 * or handleFailedURL otherwise (request failed, Success false, no link type, or a link type the
 * app does not show). The get...View methods then build the fragment for that link type.
 */
public class UniversalLinkHelper {

    public interface UniversalLinkListener {
        void loadAppropriateView(UniversalLink universalLink);

        void handleFailedURL(UniversalLink universalLink);
    }

    public static final String DRILLDOWN_SUBCATEGORIES_TAG = "subcatfrag";
    public static final String DRILLDOWN_MANUFACTURERS_TAG = "manfrag";
    public static final String DRILLDOWN_MODELS_TAG = "modelfrag";

    private static final String FOR_SALE = "ForSale";
    private static final String DATA_RETRIEVED_FROM_BROWSER = "DataRetrievedFromBrowser";

    private UniversalLinkListener mListener;
    private String sDrilldownTag = "";

    /**
     * Starts the validation in the background. The listener may be set after this call; it is
     * read when the answer arrives.
     */
    public void validateUniversalLink(String url, Context context) {
        new ValidateUniversalLink(url, context.getApplicationContext()).execute();
    }

    public void setUniversalLinkListener(UniversalLinkListener listener) {
        this.mListener = listener;
    }

    /**
     * DetailsFragment's browser arguments: listing ID, attachment flag, base category, industry
     * and event type.
     */
    public Fragment getDetailsView(UniversalLink universalLink) {
        UniversalLinkValues values = universalLink.getValues();
        String sEventType = getEventType(values);
        Utils.sEventType = sEventType;

        Bundle args = new Bundle();
        args.putBoolean(DATA_RETRIEVED_FROM_BROWSER, true);
        args.putInt(DetailsConstants.LISTINGID, values.getListingID());
        args.putBoolean(DetailsConstants.ISATTACHMENT, values.isAttachment());
        args.putInt(WebEquipmentMessageLead.Constants.BASECATEGORYID, values.getBaseCategoryID());
        args.putString("sIndustry", getIndustry(values, null));
        args.putString(DetailsConstants.EVENTTYPE, sEventType);

        DetailsFragment fragment = new DetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Listings filtered by whatever the link carries: category, manufacturer, model and years.
     * The title is "manufacturer model" when the link names them, otherwise the category name.
     */
    public Fragment getListView(UniversalLink universalLink, Context context) {
        UniversalLinkValues values = universalLink.getValues();
        String sEventType = getEventType(values);
        Utils.sEventType = sEventType;

        Bundle args = new Bundle();
        args.putBoolean(DATA_RETRIEVED_FROM_BROWSER, true);
        args.putString("sIndustry", getIndustry(values, context));
        args.putString("sEventType", sEventType);
        args.putString("sCategoryID", getIDString(values.getCategoryID()));
        args.putString("sBaseCategoryID", getIDString(values.getBaseCategoryID()));

        if (!values.getManufacturer().isEmpty())
            args.putString("sManufacturer", values.getManufacturer());
        if (!values.getModel().isEmpty())
            args.putString("sModel", values.getModel());
        if (values.getYearFrom() > 0)
            args.putString("sYearFrom", String.valueOf(values.getYearFrom()));
        if (values.getYearTo() > 0)
            args.putString("sYearTo", String.valueOf(values.getYearTo()));

        String sTitle = (values.getManufacturer() + " " + values.getModel()).trim();
        if (sTitle.isEmpty())
            sTitle = values.getCategoryName().isEmpty() ? universalLink.getSubTitle() : values.getCategoryName();
        args.putString("sTitle", sTitle);
        args.putString("sSubtitle", universalLink.getSubTitle());

        ListingsFragment fragment = new ListingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The models of the link's manufacturer within its category.
     */
    public Fragment getDrilldownModelView(UniversalLink universalLink) {
        UniversalLinkValues values = universalLink.getValues();
        String sEventType = getEventType(values);
        Utils.sEventType = sEventType;

        Bundle args = new Bundle();
        args.putString("sTitle", values.getManufacturer());
        args.putString("sSubtitle", getCategoryTitle(universalLink));
        args.putString("sCategoryID", getIDString(values.getCategoryID()));
        args.putString("sBaseCategoryID", getIDString(values.getBaseCategoryID()));
        args.putString("sManufacturer", values.getManufacturer());
        args.putString("sIndustry", getIndustry(values, null));
        args.putString("sEventType", sEventType);

        ModelsFragment fragment = new ModelsFragment();
        fragment.setArguments(args);
        sDrilldownTag = DRILLDOWN_MODELS_TAG;
        return fragment;
    }

    /**
     * The subcategories of the category the link points at. An other-items link whose category the
     * app's category list does not hold (category null) gets the Other Items title and no
     * subcategories of its own.
     */
    public Fragment getDrilldownSubCatView(UniversalLink universalLink, Category category) {
        UniversalLinkValues values = universalLink.getValues();
        Utils.sEventType = getEventType(values);

        ArrayList<Category> subCategories = category != null && category.SubCategories != null
                ? category.SubCategories : new ArrayList<Category>();
        String sTitle = category != null ? category.CategoryName : getCategoryTitle(universalLink);
        int nBaseCategoryID = category != null ? category.BaseCategoryID : values.getBaseCategoryID();
        int nCategoryID = category != null ? category.CategoryID : values.getCategoryID();

        Bundle args = new Bundle();
        args.putSerializable("listOfSubCategories", subCategories);
        args.putString("sTitle", sTitle);
        args.putString("sSubtitle", universalLink.getSubTitle());
        args.putString("sIndustry", getIndustry(values, null));
        args.putString("baseCategory", String.valueOf(nBaseCategoryID));
        args.putString("categoryID", String.valueOf(nCategoryID));
        args.putBoolean("bHideLogo", true);

        SubCategoriesFragment fragment = new SubCategoriesFragment();
        fragment.setArguments(args);
        sDrilldownTag = DRILLDOWN_SUBCATEGORIES_TAG;
        return fragment;
    }

    /**
     * The manufacturers within the link's category.
     */
    public Fragment getDrilldownMfgView(UniversalLink universalLink) {
        UniversalLinkValues values = universalLink.getValues();
        Utils.sEventType = getEventType(values);

        Bundle args = new Bundle();
        args.putString("sCategoryID", getIDString(values.getCategoryID()));
        args.putString("sBaseCategoryID", getIDString(values.getBaseCategoryID()));
        args.putString("sIndustry", getIndustry(values, null));
        args.putString("sTitle", getCategoryTitle(universalLink));
        args.putString("sSubtitle", universalLink.getSubTitle());

        ManufacturersFragment fragment = new ManufacturersFragment();
        fragment.setArguments(args);
        sDrilldownTag = DRILLDOWN_MANUFACTURERS_TAG;
        return fragment;
    }

    /**
     * The fragment tag for the drilldown view built last by this helper ("" before any).
     */
    public String getDrilldownTag() {
        return sDrilldownTag;
    }

    /**
     * The app's event type names: links for sale (or with none) become "ForSale"; auction types
     * keep the name UniversalLink gave them ("Auction").
     */
    private String getEventType(UniversalLinkValues values) {
        String sEventType = values.getEventType();
        if (sEventType == null || sEventType.isEmpty() || EventType.getEventTypeByName(sEventType) == EventType.FORSALE)
            return FOR_SALE;
        return sEventType;
    }

    /**
     * The link's industry; without one, the industry of its base category, or with a context the
     * app's own industry.
     */
    private String getIndustry(UniversalLinkValues values, Context context) {
        if (!values.getIndustry().isEmpty())
            return values.getIndustry();
        if (values.getBaseCategoryID() > 0)
            return Industry.Companion.getIndustryFromBaseCategoryID(values.getBaseCategoryID());
        if (context != null)
            return Industry.Companion.getBestIndustry("", context);
        return "";
    }

    private String getCategoryTitle(UniversalLink universalLink) {
        String sCategoryName = universalLink.getValues().getCategoryName();
        return sCategoryName.isEmpty() ? universalLink.getSubTitle() : sCategoryName;
    }

    /**
     * IDs of 0 mean "not given" and are passed as "".
     */
    private String getIDString(int nID) {
        return nID > 0 ? String.valueOf(nID) : "";
    }

    private boolean canOpenInApp(UniversalLink universalLink) {
        String sLinkType = universalLink.getLinkType();
        boolean bKnownType = UniversalLink.HOME.equals(sLinkType) || UniversalLink.DETAIL.equals(sLinkType)
                || UniversalLink.LIST.equals(sLinkType) || UniversalLink.DRILLDOWN.equals(sLinkType);
        return universalLink.getTallenixSearch().Success && universalLink.getCanHandleURL() && bKnownType;
    }

    private class ValidateUniversalLink extends AsyncTask<Void, Void, UniversalLink> {
        private final String sURL;
        private final Context mContext;

        ValidateUniversalLink(String url, Context context) {
            this.sURL = url;
            this.mContext = context;
        }

        @Override
        protected UniversalLink doInBackground(Void... params) {
            UniversalLink universalLink = new UniversalLink();
            // Set before parsing: other-items links read the URL to pick their industry.
            universalLink.setUrl(sURL);

            try {
                SharedPreferences prefs = mContext.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
                Environment environment = Environment.getEnvironment(Utils.getEnvironment(prefs));
                RequestHelper requestHelper = new RequestHelper(environment, mContext);

                String sEndpoint = URLHelper.getWebAPIPath(APIConstants.MOBILE, APIConstants.Mobile.UniversalLink_Validate, "", environment, mContext.getString(R.string.app_name));

                JSONObject body = new JSONObject();
                body.put(UniversalLink.URL, sURL);

                // One timestamp for the signature and the request, as the other web API calls do.
                String sTimeStamp = requestHelper.getDateForWebAPI();
                String sSecurity = RequestHelper.generateSecurityStringWithTimeStamp(Request.POST, APIConstants.Controller.UniversalLink, body.toString(), "", sTimeStamp, Request.POST.toString());
                ParamList<RequestParam> requestParams = RequestHelper.getWebAPIRequestParameters(sTimeStamp, sSecurity);

                String sOutput = requestHelper.makePOSTRequest(sEndpoint, body, true, requestParams, sTimeStamp, sSecurity, APIConstants.MethodRequested.UniversalLink_Validate);
                universalLink.fillOutputFromAPI(sOutput);
            } catch (Exception e) {
                e.printStackTrace();
                TallenixSearch failedSearch = new TallenixSearch();
                failedSearch.Success = false;
                failedSearch.Message = e.getMessage();
                universalLink.setTallenixSearch(failedSearch);
                universalLink.setCanHandleURL(false);
            }

            return universalLink;
        }

        @Override
        protected void onPostExecute(UniversalLink universalLink) {
            super.onPostExecute(universalLink);
            if (mListener == null)
                return;

            if (canOpenInApp(universalLink))
                mListener.loadAppropriateView(universalLink);
            else
                mListener.handleFailedURL(universalLink);
        }
    }
}
