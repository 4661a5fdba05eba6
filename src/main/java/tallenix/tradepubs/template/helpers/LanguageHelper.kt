/*
 * Keeps the list of available languages. Each time a list is set, it is sorted alphabetically by
 * translated name and the language whose id matches the application's language id is moved to the
 * front. That front entry then serves as defaultLanguage.
 */
package tallenix.tradepubs.template.helpers

import java.util.LinkedList

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.Global.Language
import tallenix.tradepubs.template.utilities.ApplicationData

class LanguageHelper {
    var languages = LinkedList<Language>()
    fun setLanguageList(languages: LinkedList<Language>) {
        this.languages = languages
        sortLanguageByDefaultLocaleLanguage()
    }

    fun sortLanguageByDefaultLocaleLanguage() {
        val languageId = ApplicationData.getLanguageID()

        // sortBy is stable, so equal names keep their relative order.
        if (languages.size > 1) {
            languages.sortBy { it.localTranslatedName }
        }
        val defaultLanguage = getLanguageById(languageId)
        // With no matching id the list stays purely alphabetical, and first() then yields the
        // alphabetically first name.
        if(defaultLanguage != null) {
            languages.remove(defaultLanguage)
            languages.add(0, defaultLanguage)
        }
    }

    fun getLanguageById(id: Int): Language? {
        return languages.find { it.id == id }
    }

    fun getLanguageByLocalName(name: String): Language {
        val lang = Language()
        // An unmatched name throws NullPointerException rather than returning null.
        val language = (languages.find { it.localTranslatedName == name }) ?: throw NullPointerException()
        return language
    }

    val defaultLanguage: String
        get() = languages.first().localTranslatedName

    val localLanguageNameArray: Array<String>
        get() = languages.map { it.localTranslatedName }.toTypedArray()

    val defaultEnglishLanguage: Language
        get() = Language(2, "English", "English")
}
