/*
 * Serializable, Gson-mapped description of a targeting key, keyed by Name, DisplayName, ID, Status
 * and Type. The empty constructor leaves the strings empty and id at 0 so the fields can be filled
 * afterwards.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DoubleClickCustomTargetingKey: Serializable
{
    @SerializedName("Name")
    var name: String = ""

    @SerializedName("DisplayName")
    var displayName: String = ""

    @SerializedName("ID")
    var id: Int = 0

    @SerializedName("Status")
    var status = ""

    @SerializedName("Type")
    var type: String = ""

    constructor()
    {

    }

    // Argument order differs from field order: id comes first, and displayName comes before name.
    constructor(id: Int, displayName: String, name: String, status: String, type: String)
    {
        this.id = id
        this.displayName = displayName
        this.name = name
        this.status = status
        this.type = type
    }

    companion object
    {
        const val Category = "Category"
    }
}
