package tallenix.tradepubs.template.classes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class helps provide data and functionality for the map regions
 */
public class MapRegionHelper {

	/**
	 * setData appends and never clears, so calling it twice holds each domain twice.
	 */
	public List<DomainData> lDomains = new ArrayList<DomainData>();

	/**
	 * Sets the data for the regions to display
	 * @param json to parse
	 */
	public void setData(JSONArray json) {
		// An entry that fails to parse is skipped with a stack trace, and the remaining entries
		// still load.
		for (int i = 0; i < json.length(); i++) {
			try {
				JSONObject object = json.getJSONObject(i);
				lDomains.add(new DomainData(object));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Sort by country
		Collections.sort(lDomains, new Comparator<DomainData>() {
			@Override
			public int compare(DomainData lhs, DomainData rhs) {
				// Every domain needs a non-null Country. compareTo is case-sensitive, so lowercase
				// names sort after all uppercase ones. The sort is stable, so domains in the same
				// country keep their input order.
				return lhs.Country.compareTo(rhs.Country);
			}
		});

		// A value of -1 means not found, and that removal is skipped. Example: Quebec at index 2
		// and bidcaller at index 5. Removing index 2 moves bidcaller to 4, so index 4 is removed.
		int canadaQuebecIndex = -1;
		int bidCallerIndex = -1;
		// Only one domain of each kind is removed. If several match, the index of the last one
		// found is used.
		for (DomainData domain : lDomains) {
			if (domain.Country.equalsIgnoreCase("canada") && domain.TopLevelDomain.equalsIgnoreCase("qc.ca"))
				canadaQuebecIndex = lDomains.indexOf(domain);
			else if (domain.Country.equalsIgnoreCase("USA") && domain.DomainName.toLowerCase().contains("bidcaller"))
				bidCallerIndex = lDomains.indexOf(domain);
		}

		// These domains get no region of their own
		if (canadaQuebecIndex >= 0)
			lDomains.remove(canadaQuebecIndex);
		
		// The first removal shifts later entries down by one
		if (bidCallerIndex >= 0)
			lDomains.remove(canadaQuebecIndex >= 0 && canadaQuebecIndex < bidCallerIndex ? bidCallerIndex - 1 : bidCallerIndex);
	}
	
	/**
	 * Gets one domain for each distinct region display name.
	 * @return a list of the domains with unique display names
	 */
	public List<DomainData> getRegionNames() {
		// Keeps the first domain in sorted order for each display name. Names are compared
		// case-sensitively here, unlike getDomainsByRegion.
		List<String> regionNameList = new ArrayList<>();
		List<DomainData> regionDataList = new ArrayList<>();
		for (DomainData domain : lDomains) {
			if (!regionNameList.contains(domain.RegionDisplayName)) {
				regionNameList.add(domain.RegionDisplayName);
				regionDataList.add(domain);
			}
		}

		return regionDataList;
	}
	
	/**
	 * Gets a list of the domains by region
	 * @param region region to use to get domains
	 * @return a list of domains that match the supplied region
	 */
	public List<DomainData> getDomainsByRegion(String region) {
		// Matches ignoring case, and returns an empty list when nothing matches.
		List<DomainData> domainList = new ArrayList<DomainData>();
		for (DomainData domain : lDomains) {
			if (domain.RegionDisplayName.equalsIgnoreCase(region)) {
				domainList.add(domain);
			}
		}
		return domainList;
	}
}
