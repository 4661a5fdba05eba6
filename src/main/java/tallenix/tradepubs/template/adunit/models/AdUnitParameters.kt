/*
 * Holds the three values that key an ad unit request.
 */
package tallenix.tradepubs.template.adunit.models

class AdUnitParameters {
    var adGroup: String = ""
    var domainName: String = ""
    var siteId: String = ""
}
