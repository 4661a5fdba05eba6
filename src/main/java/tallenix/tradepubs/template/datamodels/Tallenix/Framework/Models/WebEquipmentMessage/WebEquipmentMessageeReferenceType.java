/*
 * Lists the kinds of item an equipment message can refer to.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage;

public enum WebEquipmentMessageeReferenceType {
    Attachments,
    Listings,
    Parts,
    GeneralInquiry
}
