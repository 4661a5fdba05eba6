/*
 * Carries a bank branch's details for registration. Gson's SerializedName maps each property to a
 * capitalized JSON key, so renaming a property keeps the wire name, while editing an annotation
 * changes it. RegistrationBankProcessApiModel nests this object under its
 * RegistrationBankInformation key.
 */
package tallenix.tradepubs.template.datamodels.RegistrationAPI

import com.google.gson.annotations.SerializedName

import tallenix.tradepubs.template.datamodels.BaseApiModel

class RegistrationBankInfoApiModel : BaseApiModel {
    /**
     * Leaves every field at its default, so status stays empty here, unlike the full constructor.
     */
    constructor():super() {

    }
    constructor(branchName: String,
                address1: String,
                city: String,
                state: String,
                country: String,
                postalCode: String,
                branchPhone: String,
                branchContact: String,
                centralUserAuthId: String,
                centralTrackingUserId: String,
                contactInfoChanged: Boolean,
                message: String):super(){
        this.branchName = branchName
        this.address1 = address1
        this.city = city
        this.state = state
        this.country = country
        this.postalCode = postalCode
        this.branchPhone = branchPhone
        this.branchContact = branchContact
        this.centralUserAuthId = centralUserAuthId
        this.centralTrackingUserId = centralTrackingUserId
        this.contactInfoChanged = contactInfoChanged
        // message is not declared in this class, so the assignment goes to the property inherited
        // from BaseApiModel.
        this.message = message
        // Every object built through this constructor is marked ACTIVE, and callers have no
        // parameter for choosing another status.
        status = "ACTIVE"
    }

    @SerializedName("BranchName")
    var branchName: String = ""

    @SerializedName("Address1")
    var address1: String = ""

    @SerializedName("City")
    var city: String = ""

    @SerializedName("State")
    var state: String = ""

    @SerializedName("Country")
    var country: String = ""

    @SerializedName("PostalCode")
    var postalCode: String = ""

    @SerializedName("BranchPhone")
    var branchPhone: String = ""

    @SerializedName("BranchContact")
    var branchContact: String = ""

    @SerializedName("Status")
    var status: String = ""

    @SerializedName("CentralUserAuthID")
    var centralUserAuthId: String = ""

    @SerializedName("CentralTrackingUserID")
    var centralTrackingUserId: String = ""

    /**
     * Defaults to false, so an object built without arguments reports that the contact info has
     * not changed.
     */
    @SerializedName("ContactInfoChanged")
    var contactInfoChanged: Boolean = false

}
