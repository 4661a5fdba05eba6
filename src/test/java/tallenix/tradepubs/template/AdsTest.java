package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** The ads job: ad units from the ad-unit services, a banner with its targeting (none on the marketplace build's drill-down lists), the top ad, analytics events. */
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
    public void partsBannerGetsItsUnitAndTargetingDrillDownHasNoneTopAdStaysDismissedLookupsAreCached() {
        AppHost host = AppHost.toMain();
        host.click("Construction");
        host.click("Excavators");
        host.until("the subcategories", 20000, () -> host.content() instanceof SubCategoriesFragment && AppHost.viewWithText("Crawler Excavators") != null);
        host.run(2000);
        // This flavor is the marketplace build, whose drill-down lists carry no banner.
        assertNull(adIn(host.content().getView().findViewById(R.id.doubleClickWrapper)));

        host.click("Parts Search");
        host.until("the parts banner", 20000, () -> {
            Fragment f = host.content();
            return f != null && f.getView() != null && adIn(f.getView().findViewById(R.id.doubleClickWrapper)) != null;
        });
        View page = host.content().getView();
        PublisherAdView banner = adIn(page.findViewById(R.id.doubleClickWrapper));
        assertEquals("/21700001/" + Utils.getApplicationTitle() + "/Parts_Standard", banner.getAdUnitId());
        Bundle targeting = banner.getRequests().get(0).getCustomTargeting();
        assertEquals("0", targeting.getString("Category"));
        assertEquals("[]", targeting.getString("Year"));

        // This flavor dismisses the top ad at start; it stays hidden on every page.
        SharedPreferences settings = host.current.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        assertFalse(TopAdViewHelper.shouldDisplayTopAd(settings));
        assertFalse(page.findViewById(R.id.topAdWrapper).isShown());

        // The unit was looked up once: with the service out of reach it still comes from the cache,
        // while a lookup that fails gives a unit without a code, which places no banner.
        settings.edit().putString("sLocalIP", "127.0.0.1:1").commit();
        DoubleClickAdSettings parts = new DoubleClickAdSettings(AdGroup.PARTSDISMANTLED, "0", "0");
        assertEquals("Parts_Standard", new DoubleClickHelper(host.current).FormDoubleClickAd(parts).AdUnitCode);
        DoubleClickAdParent failed = new DoubleClickAdParent();
        failed.DoubleClickAdUnit = new DoubleClickHelper(host.current).FormDoubleClickAd(new DoubleClickAdSettings(AdGroup.LISTINGS_MIDDLE, "1001", "1001"));
        assertFalse(DoubleClickHelper.isValidAdUnitCode(failed));
        // A failed lookup is not kept: once the service answers again, the unit comes.
        DoubleClickAdSettings bottom = new DoubleClickAdSettings(AdGroup.PARTSDISMANTLED_BOTTOM, "0", "0");
        bottom.setSiteDomain("retried.example");
        assertNull(new DoubleClickHelper(host.current).FormDoubleClickAd(bottom).AdUnitCode);
        AppHost.seedSettings();
        assertEquals("Parts_Bottom", new DoubleClickHelper(host.current).FormDoubleClickAd(bottom).AdUnitCode);

        // The screens' view events reached analytics with the names the code gives.
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) events.add(item.msg);
        assertTrue(events.toString(), events.contains("Logging event: name=view, params=view_name=" + AnalyticsViewType.DRILLDOWN_CATEGORY.sDisplayName + ";"));
    }
}
