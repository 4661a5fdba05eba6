/*
 * Maps base-category names to numeric IDs and converts free-text industry or category strings into
 * those IDs. Each constant pairs a display string, returned by toString, with an ID returned by
 * toID. The static helpers pick a constant by string tests and return its ID, and isAttachment
 * checks an ID against the three attachment constants.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM;

public enum MMMeBaseCategory {
    None("none", 0),
    Aircraft("aircraft", 13),
    FarmEquipment("FarmEquipment",464),
    Machinery("Machinery", 4),
    TechProducts("TechProducts", 22),
    Trailers("Trailers", 28),
    Trucks("Trucks", 27),
    TrucksAndTrailers("TrucksAndTrailers", 26),
    OtherStock("OtherStock", 40000),
    MachineryAttachment("MachineryAttachment", 81),
    FarmEquipmentAttachment("FarmEquipmentAttachment", 22000),
    TruckTrailerAttachment("TruckTrailerAttachment", 35000),
    Livestock("Livestock", 171000),
    HayStraw("HayStraw", 170000),
    Tallenix("Tallenix", 8000);

    private String type;
    private int id;

    MMMeBaseCategory(String type, int id){
        this.type = type;
        this.id = id;
    }

    /**
     * Returns the stored text, not the constant name: Aircraft prints as "aircraft".
     */
    public String toString() {
        return type;
    }

    public int toID(){
        return id;
    }

    /**
     * Case-insensitive exact match: "Farm" gives 464, "hay-straw" gives 170000, anything unlisted
     * gives 0, and a null industry throws NullPointerException.
     */
    public static int convertIndustryToBaseCat(String industry){
        return industry.toLowerCase().equalsIgnoreCase("construction") ? Machinery.toID() :
                industry.toLowerCase().equalsIgnoreCase("trucks") ? Trucks.toID() :
                industry.toLowerCase().equalsIgnoreCase("farm") ? FarmEquipment.toID() :
                industry.toLowerCase().equalsIgnoreCase("trailers") ? Trailers.toID() :
                industry.toLowerCase().equalsIgnoreCase("livestock") ? Livestock.toID() :
                industry.toLowerCase().equalsIgnoreCase("haystraw") || industry.toLowerCase().equalsIgnoreCase("hay-straw") ? HayStraw.toID() :
                        0;
    }

    /**
     * Substring tests run in order and the first hit wins, with 81 as the fallback: "truck
     * tractor" matches "truck" first and gives 35000.
     */
    public static int convertIndustryToBaseCatAttachments(String industry){
        return industry.toLowerCase().contains("machinery") ? MachineryAttachment.toID() :
                industry.toLowerCase().contains("truck") ? TruckTrailerAttachment.toID() :
                        industry.toLowerCase().contains("tractor") ? FarmEquipmentAttachment.toID() :
                        MachineryAttachment.toID() ;

    }

    /**
     * isNonTraditional wins before baseCat is read, giving 40000. Otherwise substring tests run in
     * order: "trailer" without the attachment flag gives Trucks (27), not Trailers, and with it
     * gives 35000. The livestock and hay tests ignore isAttachment, and unmatched text falls back
     * to 4.
     */
    public static int getBaseCatForAT(String baseCat, boolean isAttachment, boolean isNonTraditional) {
        return isNonTraditional ? MMMeBaseCategory.OtherStock.toID() :
            baseCat.toLowerCase().contains("mat") || baseCat.toLowerCase().contains("constru") ? (isAttachment ? MMMeBaseCategory.MachineryAttachment.toID() : MMMeBaseCategory.Machinery.toID()) :
                    baseCat.toLowerCase().contains("trk") || baseCat.toLowerCase().contains("trail") ? (isAttachment ? MMMeBaseCategory.TruckTrailerAttachment.toID() : MMMeBaseCategory.Trucks.toID()) :
                            baseCat.toLowerCase().contains("th") || baseCat.toLowerCase().contains("farm") ? (isAttachment ? MMMeBaseCategory.FarmEquipmentAttachment.toID() : MMMeBaseCategory.FarmEquipment.toID()) :
                                         baseCat.toLowerCase().contains("livestock") ? MMMeBaseCategory.Livestock.toID() :
                                                 baseCat.toLowerCase().contains("haystraw") || baseCat.toLowerCase().contains("hay-straw") ? MMMeBaseCategory.HayStraw.toID() :
                                 MMMeBaseCategory.Machinery.toID();
    }

    /**
     * True only for IDs 81, 22000 and 35000.
     */
    public static boolean isAttachment(int selectedBaseCat) {
        return selectedBaseCat == MMMeBaseCategory.MachineryAttachment.toID() ||
                selectedBaseCat == MMMeBaseCategory.FarmEquipmentAttachment.toID() ||
                selectedBaseCat == MMMeBaseCategory.TruckTrailerAttachment.toID();
    }


}
