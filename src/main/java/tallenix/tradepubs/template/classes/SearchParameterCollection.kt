package tallenix.tradepubs.template.classes

import java.io.Serializable
import java.util.HashMap

/**
 * Container class for holding search parameters by key.
 */
class SearchParameterCollection : Serializable {
    /**
     * Reusing a key overwrites its value. Values must be Serializable for this object to
     * serialize.
     */
    var collection: HashMap<String, Any> = HashMap()

    fun addOrUpdate(key: String, value: Any) {
        collection[key] = value
    }

    fun remove(key: String) {
        collection.remove(key)
    }
}
