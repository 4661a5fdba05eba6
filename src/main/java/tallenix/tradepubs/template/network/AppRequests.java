/*
 * Declares the contract for loading country and state data.
 */
package tallenix.tradepubs.template.network;

import tallenix.tradepubs.template.classes.CountryStateHelper;

public abstract class AppRequests {

	public abstract CountryStateHelper getCountriesStates();
}
