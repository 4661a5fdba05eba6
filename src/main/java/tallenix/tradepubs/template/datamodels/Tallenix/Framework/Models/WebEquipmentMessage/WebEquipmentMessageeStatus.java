/*
 * Lists the states an equipment message can be in; Gson writes each by name.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.WebEquipmentMessage;

public enum WebEquipmentMessageeStatus {
    ACCEPTED,
    ACTIVE,
    BLOCKED,
    DELETED;

    /**
     * Returns the constant name, the same as Enum's default; for example, BLOCKED.toString() is
     * "BLOCKED".
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
