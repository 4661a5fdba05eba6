/*
 * Language entry mapped by Gson to LanguageName, LocalTranslatedName and LanguageID, with empty or
 * zero defaults from the no-argument constructor.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.Global

import com.google.gson.annotations.SerializedName

class Language
{
    @SerializedName("LanguageName")
    var name: String = ""

    @SerializedName("LocalTranslatedName")
    var localTranslatedName: String = ""

    @SerializedName("LanguageID")
    var id: Int = 0

    constructor()
    {

    }

    // The localName parameter is stored in localTranslatedName.
    constructor(id: Int, name: String, localName: String)
    {
        this.id = id
        this.name = name
        this.localTranslatedName = localName
    }
}
