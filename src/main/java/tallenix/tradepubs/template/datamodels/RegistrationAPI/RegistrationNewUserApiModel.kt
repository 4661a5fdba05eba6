/*
 * Collects the fields needed to create a new user account, with each property mapped by
 * SerializedName to a capitalized JSON key for Gson. By default it sends UserCreationTypeID 1,
 * asks for internal verification and marks the state as not typed. The full constructor overrides
 * both flags but not the type.
 */
package tallenix.tradepubs.template.datamodels.RegistrationAPI

import com.google.gson.annotations.SerializedName

import tallenix.tradepubs.template.datamodels.BaseApiModel

class RegistrationNewUserApiModel : BaseApiModel {
    @SerializedName("FirstName")
    var firstName: String = ""

    @SerializedName("LastName")
    var lastName: String = ""

    @SerializedName("CompanyName")
    var companyName: String = ""

    @SerializedName("Address1")
    var address1: String = ""

    @SerializedName("Address2")
    var address2: String = ""

    @SerializedName("Address3")
    var address3: String = ""

    @SerializedName("City")
    var city: String = ""

    @SerializedName("State")
    var state: String = ""

    @SerializedName("PostalCode")
    var postalCode: String = ""

    @SerializedName("Country")
    var country: String = ""

    @SerializedName("Phone")
    var phone: String = ""

    @SerializedName("AlternatePhone")
    var altPhone: String = ""

    @SerializedName("Email")
    var email: String = ""

    @SerializedName("TLD")
    var tld: String = ""

    @SerializedName("LanguageID")
    var languageId: String = ""

    @SerializedName("Username")
    var username: String = ""

    @SerializedName("Password")
    var password: String = ""

    @SerializedName("RegistrationSiteID")
    var registrationSiteID: String = ""

    /**
     * Both constructors leave this at 1; only an assignment made afterwards gives it another
     * value.
     */
    @SerializedName("UserCreationTypeID")
    var userCreationTypeID: Int = 1

    /**
     * True by default, so a model built with no arguments asks for internal verification.
     */
    @SerializedName("StartInternalVerificationTO")
    var startVerificationTO: Boolean = true

    /**
     * False by default; the full constructor stores whatever value the caller passes.
     */
    @SerializedName("StateTyped")
    var stateTyped: Boolean = false

    constructor() : super() {

    }

    /**
     * Takes no address2 or address3, so those stay empty unless they are set on the object
     * afterwards.
     */
    constructor(firstName: String, lastName: String, companyName: String,
                address1: String, city: String, state: String, postalCode: String, country: String,
                phone: String, altPhone: String, email: String,
                tld: String, languageId: String, username: String, password: String,
                regSiteId: String, startVerifyTO: Boolean, stateTyped: Boolean) : super() {
        this.firstName = firstName
        this.lastName = lastName
        this.companyName = companyName
        this.address1 = address1
        this.city = city
        this.state = state
        this.postalCode = postalCode
        this.country = country
        this.phone = phone
        this.altPhone = altPhone
        this.email = email
        this.tld = tld
        this.languageId = languageId
        this.username = username
        this.password = password
        // The parameter regSiteId is stored here and sent under the RegistrationSiteID key.
        this.registrationSiteID = regSiteId
        this.startVerificationTO = startVerifyTO
        // Reassigns the default of 1 explicitly, so both constructors produce the same creation
        // type.
        this.userCreationTypeID = 1
        this.stateTyped = stateTyped
    }
}
