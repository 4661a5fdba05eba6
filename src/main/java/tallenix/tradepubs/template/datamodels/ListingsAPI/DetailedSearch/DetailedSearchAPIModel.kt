/*
 * Serializable holder for a mutable map of detailed search fields.
 */
package tallenix.tradepubs.template.datamodels.ListingsAPI.DetailedSearch

import java.io.Serializable

class DetailedSearchAPIModel(): Serializable {
    var detailedSearchData: MutableMap<String, Any> = mutableMapOf()
}
