/*
 * Lists the two alert kinds, and each constant's value string equals its own name.
 */
package tallenix.tradepubs.template.alerts.models.api.tallenix.mobile

enum class AlertType(val value: String) {
    SWITCH("SWITCH"),
    BUTTON("BUTTON")
}
