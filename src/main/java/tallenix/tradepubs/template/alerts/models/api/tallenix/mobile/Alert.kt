/*
 * Holds one alert preference that Gson exchanges as JSON, with each property mapped to a
 * capitalized key by its annotation. The empty constructor serves deserialization, and keys
 * missing from the JSON keep the declared defaults. The full constructor builds an alert in code.
 */
package tallenix.tradepubs.template.alerts.models.api.tallenix.mobile

import com.google.gson.annotations.SerializedName

class Alert {

    @SerializedName("Name")
    var name: String? = ""

    @SerializedName("DisplayName")
    var displayName: String? = ""

    @SerializedName("DeviceType")
    var deviceType: String? = ""

    @SerializedName("DeviceIdentifier")
    var deviceIdentifier: String? = ""

    @SerializedName("NotificationTypeID")
    var notificationTypeID: String? = ""

    @SerializedName("Status")
    var status: AlertStatus? = AlertStatus.NONE

    @SerializedName("Type")
    var type: AlertType? = AlertType.SWITCH

    @SerializedName("IsEnabled")
    var isEnabled: Boolean? = false

    @SerializedName("IsAvailable")
    var isAvailable: Boolean? = false

    constructor()

    /**
     * Each null argument is replaced by the default its property declares. For example, passing
     * null for status yields AlertStatus.NONE, and passing null for isEnabled yields false.
     */
    constructor(
        name: String?,
        displayName: String?,
        deviceType: String?,
        deviceIdentifier: String?,
        notificationTypeID: String?,
        status: AlertStatus?,
        type: AlertType?,
        isEnabled: Boolean?,
        isAvailable: Boolean?
    ) {
            this.name = name ?: ""
            this.displayName = displayName ?: ""
            this.deviceType = deviceType ?: ""
            this.deviceIdentifier = deviceIdentifier ?: ""
            this.notificationTypeID = notificationTypeID ?: ""
            this.status = status ?: AlertStatus.NONE
            this.type = type ?: AlertType.SWITCH
            this.isEnabled = isEnabled ?: false
            this.isAvailable = isAvailable ?: false
        }
}
