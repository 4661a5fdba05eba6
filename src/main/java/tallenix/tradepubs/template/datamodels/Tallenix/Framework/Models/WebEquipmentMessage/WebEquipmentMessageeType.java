/*
 * Holds the single message type, Lead, which the lead model uses as its default.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage;

public enum WebEquipmentMessageeType {
    Lead
}
