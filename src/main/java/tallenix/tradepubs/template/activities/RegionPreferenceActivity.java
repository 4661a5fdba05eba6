package tallenix.tradepubs.template.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.MapRegionAdapter;
import tallenix.tradepubs.template.classes.DomainData;
import tallenix.tradepubs.template.classes.MapRegionHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.network.JSONRequests;

/**
 * First-start region picker, opened by SplashActivity while no region is saved. Lists the regions
 * of the server's map data; a region with several domains asks for the location next. The chosen
 * domain is saved with Utils.SetSelectedRegion and Main is opened with the extras the splash
 * passed on (launch extras and the "DataRetrievedFromBrowser" launch URI). The footer skips the
 * choice and keeps the built-in default region.
 */
public class RegionPreferenceActivity extends Activity {

    private ListView mList;
    private TextView tvHeader;
    private TextView tvEmpty;
    private ProgressBar pb;

    private MapRegionHelper mMapData;
    /**
     * Domains of the region whose locations are listed; null while the regions are listed.
     */
    private List<DomainData> lDomainsForRegion;
    private GetMapData oGetMapData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_dialog);

        mList = (ListView) findViewById(android.R.id.list);
        tvHeader = (TextView) findViewById(R.id.header);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        pb = (ProgressBar) findViewById(R.id.pb);

        findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No context: the built-in default region, not a stored one.
                AnalyticsHelper.CrashLog("Region Preference: Skipped");
                saveRegionAndContinue(Utils.GetSelectedRegion(null));
            }
        });

        oGetMapData = new GetMapData();
        oGetMapData.execute();
    }

    @Override
    protected void onDestroy() {
        if (oGetMapData != null)
            oGetMapData.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // From a region's locations Back returns to the regions; from the regions it leaves.
        if (lDomainsForRegion != null)
            showRegions();
        else
            super.onBackPressed();
    }

    private void showRegions() {
        lDomainsForRegion = null;
        tvHeader.setText("Choose a Region");

        final List<DomainData> lRegions = mMapData.getRegionNames();
        if (lRegions.isEmpty()) {
            mList.setAdapter(null);
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        tvEmpty.setVisibility(View.GONE);

        mList.setAdapter(new MapRegionAdapter(this, lRegions.toArray(new DomainData[0])));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String sRegion = lRegions.get(position).RegionDisplayName;
                AnalyticsHelper.CrashLog("Region Preference: Region Selected - " + sRegion);
                List<DomainData> lDomains = mMapData.getDomainsByRegion(sRegion);
                // A region with one domain is applied at once; otherwise its locations are listed.
                if (lDomains.size() == 1)
                    saveRegionAndContinue(lDomains.get(0));
                else
                    showLocations(lDomains);
            }
        });
    }

    private void showLocations(final List<DomainData> lDomains) {
        lDomainsForRegion = lDomains;
        tvHeader.setText("Select your location");

        List<String> lNames = new ArrayList<>();
        for (DomainData domain : lDomains) {
            lNames.add(domain.getDisplayName());
        }
        mList.setAdapter(new ArrayAdapter<>(this, R.layout.simple_row, lNames));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsHelper.CrashLog("Region Preference: Location Selected - " + lDomains.get(position).getDisplayName());
                saveRegionAndContinue(lDomains.get(position));
            }
        });
    }

    /**
     * Saves the domain as the selected region and opens Main with the extras this screen got.
     */
    private void saveRegionAndContinue(DomainData domain) {
        Utils.SetSelectedRegion(this, domain);

        Intent toStart = new Intent(this, Main.class);
        Bundle oIncomingBundle = getIntent().getExtras();
        if (oIncomingBundle != null)
            toStart.putExtras(oIncomingBundle);
        if (getIntent().getData() != null)
            toStart.setData(getIntent().getData());
        startActivity(toStart);

        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Loads the map data (all regions and their domains) for this app.
     */
    private class GetMapData extends AsyncTask<Void, Void, MapRegionHelper> {

        @Override
        protected void onPreExecute() {
            pb.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }

        @Override
        protected MapRegionHelper doInBackground(Void... params) {
            try {
                return new JSONRequests(RegionPreferenceActivity.this).getMapData("", getString(R.string.app_name));
            } catch (Exception ex) {
                // A failed request shows the empty message; the footer still lets the user go on.
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(MapRegionHelper result) {
            pb.setVisibility(View.GONE);
            mMapData = (result != null) ? result : new MapRegionHelper();
            showRegions();
        }
    }
}
