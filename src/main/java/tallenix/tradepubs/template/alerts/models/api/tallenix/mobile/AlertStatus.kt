/*
 * Lists the alert states, and each constant's value string equals its own name.
 */
package tallenix.tradepubs.template.alerts.models.api.tallenix.mobile

enum class AlertStatus(val value: String) {
    ACTIVE("ACTIVE"),
    PENDING("PENDING"),
    DISABLED("DISABLED"),
    NONE("NONE")
}
