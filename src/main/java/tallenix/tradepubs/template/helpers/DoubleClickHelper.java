/*
 * Builds and loads targeted ad-manager banners for listings. FormDoubleClickAd stores the
 * settings, fills in defaults and fetches the matching ad unit from the ad-unit service.
 * isValidAdSettings and setUpJSONDoubleClickObject read those stored settings, so they must be
 * called after it. loadAdView takes a parent holding a unit and its settings, builds a request
 * with custom targeting from createTargetedAdRequest, and shows the parent layout once an ad
 * arrives.
 */
package tallenix.tradepubs.template.helpers;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adunit.models.AdUnitParameters;
import tallenix.tradepubs.template.adunit.service.AdUnitServiceFactory;
import tallenix.tradepubs.template.adunit.service.IAdUnitService;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit;
import tallenix.tradepubs.template.enums.AdGroup;

public class DoubleClickHelper
{
    private DoubleClickAdSettings dblClickAdSettings;
    private AdSize onePxAd = new AdSize(1,1);
    public Integer DefaultYearFrom = 1900;
    /**
     * Starts as the current calendar year and is raised by 5 in the constructor, so it ends up
     * five years ahead of the current year.
     */
    public Integer DefaultYearTo = Calendar.getInstance().get(Calendar.YEAR);
    private Context mContext;
    private IAdUnitService adUnitService;

    public DoubleClickHelper(Context context){
        DefaultYearTo = DefaultYearTo + 5;
        mContext = context;
        adUnitService = AdUnitServiceFactory.makeAdUnitService(mContext);
    }

    /**
     * Keeps the settings in a field that later calls read; the caller's settings object is changed
     * in place, not copied. Null settings are replaced by a STANDARDLISTINGS default. An empty
     * site domain or site ID is filled from Main.DOMAIN_URL and the app's site ID, so the service
     * request carries both even when the caller left them empty.
     */
    public DoubleClickAdUnit FormDoubleClickAd(DoubleClickAdSettings dblClickAdSettings){
        this.dblClickAdSettings = dblClickAdSettings;
        if (this.dblClickAdSettings == null){
            this.dblClickAdSettings = new DoubleClickAdSettings(
                    AdGroup.STANDARDLISTINGS,
                    "0",
                    "0");
        }
        if (this.dblClickAdSettings.getSiteDomain().isEmpty()){
            this.dblClickAdSettings.setSiteDomain(Main.DOMAIN_URL);
        }
        if (this.dblClickAdSettings.getSiteID().isEmpty()){
            this.dblClickAdSettings.setSiteID(Integer.toString(Utils.getSiteID(mContext)));
        }

        AdUnitParameters params = new AdUnitParameters();
        params.setAdGroup(this.dblClickAdSettings.adGroup.toString());
        params.setDomainName(this.dblClickAdSettings.siteDomain);
        params.setSiteId(this.dblClickAdSettings.siteID);

        // Only the first returned unit is used. A failed request returns none and gives a blank
        // unit, whose empty code shows no ad. An element of another type fails the cast.
        List<DoubleClickAdUnit> adUnits = adUnitService.getAdUnits(params);
        return adUnits.isEmpty() ? new DoubleClickAdUnit() : (DoubleClickAdUnit) adUnits.get(0);
    }
    /**
     * Precondition: FormDoubleClickAd must have run first, or the settings field is null. Requires
     * a non-empty ad group and site ID. Unless base categories are excluded, it also needs a
     * non-zero base category; when they are excluded, it needs a non-empty site domain instead.
     */
    public boolean isValidAdSettings(){
        if (dblClickAdSettings.getAdGroup() == null || dblClickAdSettings.getAdGroup().toString().isEmpty())
            return false;

        if (dblClickAdSettings.getSiteID().isEmpty())
            return false;

        if (!dblClickAdSettings.isExcludeBaseCat)
        {
            if(dblClickAdSettings.geteBaseCategory() == 0)
                return false;
        }
        else
        {
            if(dblClickAdSettings.getSiteDomain().isEmpty())
                return false;
        }
        return true;
    }

    public static boolean isValidParentAndAdUnit(DoubleClickAdParent  doubleClickAdParent)
    {
        return doubleClickAdParent != null && doubleClickAdParent.DoubleClickAdUnit != null;
    }

    /**
     * Assumes the parent and its unit are non-null, as isValidParentAndAdUnit checks; a null or
     * empty code counts as invalid.
     */
    public static boolean isValidAdUnitCode(DoubleClickAdParent  doubleClickAdParent) {
        if (doubleClickAdParent.DoubleClickAdUnit.AdUnitCode != null)
            return !doubleClickAdParent.DoubleClickAdUnit.AdUnitCode.isEmpty();

        return false;
    }

    /**
     * Uses string resources as the JSON keys and reads the settings stored by FormDoubleClickAd.
     */
    public JSONObject setUpJSONDoubleClickObject() throws JSONException {
        JSONObject doubleClickJSONObject = new JSONObject();
        doubleClickJSONObject.put(mContext.getString(R.string.adSiteID), dblClickAdSettings.siteID);
        doubleClickJSONObject.put(mContext.getString(R.string.domainName), dblClickAdSettings.siteDomain);
        doubleClickJSONObject.put(mContext.getString(R.string.eBaseCategory), dblClickAdSettings.eBaseCategory);
        doubleClickJSONObject.put(mContext.getString(R.string.categoryID), dblClickAdSettings.categoryID);
        doubleClickJSONObject.put(mContext.getString(R.string.adGroup), dblClickAdSettings.getAdGroup().toString());
        return doubleClickJSONObject;
    }

    public PublisherAdRequest createTargetedAdRequest(DoubleClickAdSettings doubleClickAdSettings)
    {
        // A category ID of 0 means none was set, and the base category is used instead. For
        // example, categoryID 0 with eBaseCategory 12 targets "12", while categoryID 7 targets
        // "7".
        int categoryID = (doubleClickAdSettings.getCategoryID() == 0) ? doubleClickAdSettings.geteBaseCategory() : doubleClickAdSettings.getCategoryID();
        return new PublisherAdRequest.Builder()
                .addCustomTargeting("Model", doubleClickAdSettings.getModel())
                .addCustomTargeting("Manufacturer", doubleClickAdSettings.getManufacturer())
                .addCustomTargeting("ModelGroup", doubleClickAdSettings.getModelGroup())
                .addCustomTargeting("Year", String.valueOf(doubleClickAdSettings.getYears()))
                .addCustomTargeting("Category", String.valueOf(categoryID))
                .build();
    }

    public PublisherAdView loadAdView (final DoubleClickAdParent doubleClickAdParent, final PublisherAdView adView, final RelativeLayout adViewParent)
    {
        // Starts at a 1×1 size so the view takes almost no space until an ad loads.
        adView.setAdSizes(this.onePxAd);
        adView.setAdUnitId(doubleClickAdParent.DoubleClickAdUnit.AdUnitID);
        adView.loadAd(createTargetedAdRequest(doubleClickAdParent.DoubleClickAdSettings));
        adViewParent.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // On success the view switches to smart-banner sizing and the parent is made
                // visible; a failed load changes neither.
                adView.setAdSizes(AdSize.SMART_BANNER);
                adViewParent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        return adView;
    }
}
