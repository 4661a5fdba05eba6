package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.tradepubs.template.enums.AdGroup;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.SubCategoriesFragment;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;

/** The ads job: ad units from the ad-unit services, a drill-down list's banner with its targeting, the top ad, analytics events. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static PublisherAdView adIn(View v) {
        if (v instanceof PublisherAdView) return (PublisherAdView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PublisherAdView found = adIn(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void subcategoryBannerGetsItsUnitAndTargetingTopAdStaysDismissedLookupsAreCached() {
        AppHost host = AppHost.toMain();
        host.click("Construction");
        host.click("Excavators");
        host.until("the banner", 20000, () -> {
            Fragment f = ((Main) host.current).getSupportFragmentManager().findFragmentById(R.id.content);
            return f instanceof SubCategoriesFragment && adIn(f.getView().findViewById(R.id.doubleClickWrapper)) != null;
        });
        View page = ((Main) host.current).getSupportFragmentManager().findFragmentById(R.id.content).getView();
        PublisherAdView banner = adIn(page.findViewById(R.id.doubleClickWrapper));
        assertEquals("/21700001/" + Utils.getApplicationTitle() + "/Listings_Standard", banner.getAdUnitId());
        Bundle targeting = banner.getRequests().get(0).getCustomTargeting();
        assertEquals("1001", targeting.getString("Category"));
        assertEquals("[1900, " + new DoubleClickHelper(host.current).DefaultYearTo + "]", targeting.getString("Year"));

        // This flavor dismisses the top ad at start; it stays hidden on every page.
        SharedPreferences settings = host.current.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        assertFalse(TopAdViewHelper.shouldDisplayTopAd(settings));
        assertFalse(page.findViewById(R.id.topAdWrapper).isShown());

        // The unit was looked up once: with the service out of reach it still comes from the cache,
        // while a lookup that fails gives a unit without a code, which places no banner.
        settings.edit().putString("sLocalIP", "127.0.0.1:1").commit();
        DoubleClickAdSettings excavators = new DoubleClickAdSettings(AdGroup.STANDARDLISTINGS, "1001", "1001");
        assertEquals("Listings_Standard", new DoubleClickHelper(host.current).FormDoubleClickAd(excavators).AdUnitCode);
        DoubleClickAdParent failed = new DoubleClickAdParent();
        failed.DoubleClickAdUnit = new DoubleClickHelper(host.current).FormDoubleClickAd(new DoubleClickAdSettings(AdGroup.LISTINGS_MIDDLE, "1001", "1001"));
        assertFalse(DoubleClickHelper.isValidAdUnitCode(failed));

        // The screens' view events reached analytics with the names the code gives.
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) events.add(item.msg);
        assertTrue(events.toString(), events.contains("Logging event: name=view, params=view_name=" + AnalyticsViewType.DRILLDOWN_CATEGORY.sDisplayName + ";"));
    }
}
