/*
 * Loads active countries from the server and resolves country names to IDs. getCountriesValues
 * hands this helper and a status filter to JSONRequests. fillCountriesValues parses the JSON array
 * response into Country objects and appends them to the lazily created country list.
 * getCountryIDByName searches that same list, so it finds names only after a fill has run.
 */
package tallenix.tradepubs.template.helpers;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.classes.ParamList;
import tallenix.tradepubs.template.classes.RequestParam;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.Global.Country;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch;
import tallenix.tradepubs.template.network.JSONRequests;

public class CountryHelper
{
    private TallenixSearch tallenixSearch;

    public TallenixSearch getTallenixSearch()
    {
        if (tallenixSearch == null)
            tallenixSearch = new TallenixSearch();
        return tallenixSearch;
    }

    public void setTallenixSearch(TallenixSearch tallenixSearch)
    {
        this.tallenixSearch = tallenixSearch;
    }

    private List<Country> countryList;
    public List<Country> getCountryList()
    {
        if (countryList == null)
            countryList = new ArrayList<>();
        return countryList;
    }
    public void setCountryList(List<Country> countryList)
    {
    }

    /**
     * Only active countries are requested: the single search field pairs Country.Constants.STATUS
     * with ACTIVE, and the same helper is returned for chaining.
     */
    public CountryHelper getCountriesValues(Context context) throws RequestHelper.BadHTTPRequestException, NoSuchAlgorithmException, JSONException, IOException
    {
        JSONRequests jsonRequests = new JSONRequests(context);

        ParamList<RequestParam> searchFields = new ParamList<>();
        searchFields.add(new RequestParam(Country.Constants.STATUS, Country.Constants.ACTIVE));

        jsonRequests.getCountriesValues(this, searchFields);
        return this;
    }

    /**
     * Expects the response to be a top-level JSON array; anything else throws JSONException.
     * Missing or null fields fall back to JSONHelper defaults ("", 0, false). Entries are appended
     * rather than replaced, so calling this twice duplicates countries.
     */
    public void fillCountriesValues(String response) throws JSONException
    {
        JSONArray jsonResults = new JSONArray(response);
        JSONHelper jsonHelper = new JSONHelper();

        for (int i = 0; i < jsonResults.length(); i++) {
            JSONObject jsonObject = jsonResults.getJSONObject(i);

            // loop into each country value from the returned results
            Country country = new Country();
            country.setCountryAbbreviation(jsonHelper.getValidJSONString(jsonObject, Country.Constants.COUNTRYABBREVIATION));
            country.setCountryID(jsonHelper.getValidJSONInt(jsonObject, Country.Constants.COUNTRYID));
            country.setName(jsonHelper.getValidJSONString(jsonObject, Country.Constants.NAME));

            // Per-country Success flag read from each array element, defaulting to false when
            // absent.
            country.getTallenixSearch().Success = jsonHelper.getValidJSONBoolean(jsonObject, "Success");

            // add the current country in the list of countries
            getCountryList().add(country);
        }

    }

    /**
     * Matches names exactly and case-sensitively. An empty name, no match, or any exception during
     * the search returns the ID of a freshly constructed Country. On Android N and later any
     * matching entry may be picked, while the loop on older versions keeps the last match when
     * names repeat.
     */
    public int getCountryIDByName(String countryName)
    {
        Country county = new Country();
        if (!countryName.isEmpty())
        {
            try {
                // the stream API is only available from Android N
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    county = getCountryList().stream()
                            .filter(x -> countryName.equals(x.getName()))
                            .findAny()
                            .orElse(county);
                }
                else
                {
                    for (Country country: getCountryList())
                    {
                        // A country with a null name throws here and is caught below, so the
                        // search ends with whatever was matched so far.
                        if (country.getName().equals(countryName))
                            county = country;
                    }
                }

            }
            catch (Exception ex)
            {

            }
        }

        return county.getCountryID();
    }
}
