/*
 * Holds the drop-down choice lists for a detailed search form, one list of DropDownOption per
 * attribute such as condition, axle, cab, engine or fuel type. Each getter creates an empty
 * ArrayList on first read when its field is null and keeps it, so callers can fill a list by
 * adding to what the getter returns without calling the setter first. Setters store the given list
 * reference as is, and passing null makes the next get start a fresh empty list. The nested
 * Constants class holds strings spelled like the property names of twenty of the lists.
 */
package tallenix.tradepubs.template.datamodels.ListingsAPI.DetailedSearch;

import java.util.ArrayList;
import java.util.List;

public class DetailedSearchOptions {

    /**
     * Each value is a list's field name with its first letter upper-cased, for example cabOptions
     * pairs with "CabOptions". The condition and liftgate lists have no entry here.
     */
    public static class Constants {
        public static String SLEEPERTYPEOPTIONS            = "SleeperTypeOptions";
        public static String CABOPTIONS                    = "CabOptions";
        public static String DETACHABLEOPTIONS             = "DetachableOptions";
        public static String DRIVESIDEOPTIONS              = "DriveSideOptions";
        public static String DRIVEOPTIONS                  = "DriveOptions";
        public static String AXLEOPTIONS                   = "AxleOptions";
        public static String TRKDRIVEOPTIONS               = "TrkDriveOptions";
        public static String SUSPENSIONOPTIONS             = "SuspensionOptions";
        public static String NUMBEROFSPEEDSOPTIONS         = "NumberOfSpeedsOptions";
        public static String FLOORTYPEOPTIONS              = "FloorTypeOptions";
        public static String CERTIFIEDOPTIONS              = "CertifiedOptions";
        public static String EXTENDABLEOPTIONS             = "ExtendableOptions";
        public static String COMPOSITIONOPTIONS            = "CompositionOptions";
        public static String FUELTYPEOPTIONS               = "FuelTypeOptions";
        public static String FRONTAXLELBSOPTIONS           = "FrontAxleLbsOptions";
        public static String REARAXLELBSOPTIONS            = "RearAxleLbsOptions";
        public static String TRANSMISSIONOPTIONS           = "TransmissionOptions";
        public static String TRANSMISSIONTYPEOPTIONS       = "TransmissionTypeOptions";
        public static String TRANSMANUFACTUREROPTIONS      = "TransManufacturerOptions";
        public static String ENGINEOPTIONS                 = "EngineOptions";
    }

    /**
     * Never returns null. On a fresh object the first call stores a new empty list, and every
     * later call hands back that same list, so adding an option to it updates this object.
     */
    public List<DropDownOption> getConditionOptions() {
        if (conditionOptions == null) {
            conditionOptions = new ArrayList<DropDownOption>();
        }
        return conditionOptions;
    }

    /**
     * Stores the caller's own reference, so later edits to that list show through
     * getConditionOptions. Null is accepted, and the getter then starts over with an empty list.
     */
    public void setConditionOptions(List<DropDownOption> conditionOptions) {
        this.conditionOptions = conditionOptions;
    }

    private List<DropDownOption> conditionOptions;

    /**
     * Two calls with no setter call in between return the same instance. For example, adding two
     * options to the first result leaves the second result with size 2.
     */
    public List<DropDownOption> getLiftgateOptions() {
        if (liftgateOptions == null) {
            liftgateOptions = new ArrayList<DropDownOption>();
        }
        return liftgateOptions;
    }

    /**
     * After setLiftgateOptions(null) the old list is dropped, and the next getter call allocates a
     * new empty one rather than returning null.
     */
    public void setLiftgateOptions(List<DropDownOption> liftgateOptions) {
        this.liftgateOptions = liftgateOptions;
    }

    private List<DropDownOption> liftgateOptions;

    /**
     * Lazily creates its list, so a caller reading axle choices gets an empty list instead of null
     * when none were set.
     */
    public List<DropDownOption> getAxleOptions() {
        if (axleOptions == null) {
            axleOptions = new ArrayList<DropDownOption>();
        }
        return axleOptions;
    }

    /**
     * No copy is made; while the argument is non-null, the getter returns exactly the list passed
     * in.
     */
    public void setAxleOptions(List<DropDownOption> axleOptions) {
        this.axleOptions = axleOptions;
    }

    private List<DropDownOption> axleOptions;

    public List<DropDownOption> getCabOptions() {
        if (cabOptions == null) {
            cabOptions = new ArrayList<DropDownOption>();
        }
        return cabOptions;
    }

    public void setCabOptions(List<DropDownOption> cabOptions) {
        this.cabOptions = cabOptions;
    }

    private List<DropDownOption> cabOptions;

    /**
     * Returns the stored list itself, not a copy, so removing entries through the result changes
     * this object's composition choices.
     */
    public List<DropDownOption> getCompositionOptions() {
        if (compositionOptions == null) {
            compositionOptions = new ArrayList<DropDownOption>();
        }
        return compositionOptions;
    }

    public void setCompositionOptions(List<DropDownOption> compositionOptions) {
        this.compositionOptions = compositionOptions;
    }

    private List<DropDownOption> compositionOptions;

    /**
     * Reading has a side effect: it sets the field when it was null, so the object's state differs
     * before and after the first read.
     */
    public List<DropDownOption> getDetachableOptions() {
        if (detachableOptions == null) {
            detachableOptions = new ArrayList<DropDownOption>();
        }
        return detachableOptions;
    }

    public void setDetachableOptions(List<DropDownOption> detachableOptions) {
        this.detachableOptions = detachableOptions;
    }

    private List<DropDownOption> detachableOptions;

    /**
     * driveOptions and trkDriveOptions are separate fields, and each getter allocates only its own
     * list, so filling one leaves the other empty.
     */
    public List<DropDownOption> getDriveOptions() {
        if (driveOptions == null) {
            driveOptions = new ArrayList<DropDownOption>();
        }
        return driveOptions;
    }

    public void setDriveOptions(List<DropDownOption> driveOptions) {
        this.driveOptions = driveOptions;
    }

    private List<DropDownOption> driveOptions;

    public List<DropDownOption> getTrkDriveOptions() {
        if (trkDriveOptions == null) {
            trkDriveOptions = new ArrayList<DropDownOption>();
        }
        return trkDriveOptions;
    }

    public void setTrkDriveOptions(List<DropDownOption> trkDriveOptions) {
        this.trkDriveOptions = trkDriveOptions;
    }

    private List<DropDownOption> trkDriveOptions;

    /**
     * Returns an empty list when nothing was set, so a loop over the result simply runs zero
     * times.
     */
    public List<DropDownOption> getEngineOptions() {
        if (engineOptions == null) {
            engineOptions = new ArrayList<DropDownOption>();
        }
        return engineOptions;
    }

    public void setEngineOptions(List<DropDownOption> engineOptions) {
        this.engineOptions = engineOptions;
    }

    private List<DropDownOption> engineOptions;

    /**
     * Each instance allocates its own list, so two DetailedSearchOptions objects share a
     * floor-type list only if a setter hands both the same one.
     */
    public List<DropDownOption> getFloorTypeOptions() {
        if (floorTypeOptions == null) {
            floorTypeOptions = new ArrayList<DropDownOption>();
        }
        return floorTypeOptions;
    }

    public void setFloorTypeOptions(List<DropDownOption> floorTypeOptions) {
        this.floorTypeOptions = floorTypeOptions;
    }

    private List<DropDownOption> floorTypeOptions;

    /**
     * Front and rear axle weight choices live in separate lists, paired with FRONTAXLELBSOPTIONS
     * and REARAXLELBSOPTIONS in Constants.
     */
    public List<DropDownOption> getFrontAxleLbsOptions() {
        if (frontAxleLbsOptions == null) {
            frontAxleLbsOptions = new ArrayList<DropDownOption>();
        }
        return frontAxleLbsOptions;
    }

    public void setFrontAxleLbsOptions(List<DropDownOption> frontAxleLbsOptions) {
        this.frontAxleLbsOptions = frontAxleLbsOptions;
    }

    private List<DropDownOption> frontAxleLbsOptions;

    public List<DropDownOption> getRearAxleLbsOptions() {
        if (rearAxleLbsOptions == null) {
            rearAxleLbsOptions = new ArrayList<DropDownOption>();
        }
        return rearAxleLbsOptions;
    }

    public void setRearAxleLbsOptions(List<DropDownOption> rearAxleLbsOptions) {
        this.rearAxleLbsOptions = rearAxleLbsOptions;
    }

    private List<DropDownOption> rearAxleLbsOptions;

    /**
     * The list keeps whatever order the caller added or set, since nothing here sorts it.
     */
    public List<DropDownOption> getSleeperTypeOptions() {
        if (sleeperTypeOptions == null) {
            sleeperTypeOptions = new ArrayList<DropDownOption>();
        }
        return sleeperTypeOptions;
    }

    public void setSleeperTypeOptions(List<DropDownOption> sleeperTypeOptions) {
        this.sleeperTypeOptions = sleeperTypeOptions;
    }

    private List<DropDownOption> sleeperTypeOptions;

    public List<DropDownOption> getSuspensionOptions() {
        if (suspensionOptions == null) {
            suspensionOptions = new ArrayList<DropDownOption>();
        }
        return suspensionOptions;
    }

    public void setSuspensionOptions(List<DropDownOption> suspensionOptions) {
        this.suspensionOptions = suspensionOptions;
    }

    private List<DropDownOption> suspensionOptions;

    /**
     * Speed counts are held as DropDownOption entries like every other list, not as numbers.
     */
    public List<DropDownOption> getNumberOfSpeedsOptions() {
        if (numberOfSpeedsOptions == null) {
            numberOfSpeedsOptions = new ArrayList<DropDownOption>();
        }
        return numberOfSpeedsOptions;
    }

    public void setNumberOfSpeedsOptions(List<DropDownOption> numberOfSpeedsOptions) {
        this.numberOfSpeedsOptions = numberOfSpeedsOptions;
    }

    private List<DropDownOption> numberOfSpeedsOptions;

    /**
     * Transmission type, transmission and transmission manufacturer each have their own list and
     * constant, and none of these getters reads another field.
     */
    public List<DropDownOption> getTransmissionTypeOptions() {
        if (transmissionTypeOptions == null) {
            transmissionTypeOptions = new ArrayList<DropDownOption>();
        }
        return transmissionTypeOptions;
    }

    public void setTransmissionTypeOptions(List<DropDownOption> transmissionTypeOptions) {
        this.transmissionTypeOptions = transmissionTypeOptions;
    }

    private List<DropDownOption> transmissionTypeOptions;

    public List<DropDownOption> getTransmissionOptions() {
        if (transmissionOptions == null) {
            transmissionOptions = new ArrayList<DropDownOption>();
        }
        return transmissionOptions;
    }

    public void setTransmissionOptions(List<DropDownOption> transmissionOptions) {
        this.transmissionOptions = transmissionOptions;
    }

    private List<DropDownOption> transmissionOptions;

    public List<DropDownOption> getTransManufacturerOptions() {
        if (transManufacturerOptions == null) {
            transManufacturerOptions = new ArrayList<DropDownOption>();
        }
        return transManufacturerOptions;
    }

    public void setTransManufacturerOptions(List<DropDownOption> transManufacturerOptions) {
        this.transManufacturerOptions = transManufacturerOptions;
    }

    private List<DropDownOption> transManufacturerOptions;

    /**
     * Appending to the result of getFuelTypeOptions fills this list without building one first.
     */
    public List<DropDownOption> getFuelTypeOptions() {
        if (fuelTypeOptions == null) {
            fuelTypeOptions = new ArrayList<DropDownOption>();
        }
        return fuelTypeOptions;
    }

    public void setFuelTypeOptions(List<DropDownOption> fuelTypeOptions) {
        this.fuelTypeOptions = fuelTypeOptions;
    }

    private List<DropDownOption> fuelTypeOptions;

    /**
     * Paired with DRIVESIDEOPTIONS; the list stays empty until a caller adds to it or calls the
     * setter.
     */
    public List<DropDownOption> getDriveSideOptions() {
        if (driveSideOptions == null) {
            driveSideOptions = new ArrayList<DropDownOption>();
        }
        return driveSideOptions;
    }

    public void setDriveSideOptions(List<DropDownOption> driveSideOptions) {
        this.driveSideOptions = driveSideOptions;
    }

    private List<DropDownOption> driveSideOptions;

    /**
     * Setting an empty list and never calling the setter both read back as an empty list.
     */
    public List<DropDownOption> getCertifiedOptions() {
        if (certifiedOptions == null) {
            certifiedOptions = new ArrayList<DropDownOption>();
        }
        return certifiedOptions;
    }

    public void setCertifiedOptions(List<DropDownOption> certifiedOptions) {
        this.certifiedOptions = certifiedOptions;
    }

    private List<DropDownOption> certifiedOptions;

    /**
     * After the first get or a non-null set, every get returns the same reference until the setter
     * runs again.
     */
    public List<DropDownOption> getExtendableOptions() {
        if (extendableOptions == null) {
            extendableOptions = new ArrayList<DropDownOption>();
        }
        return extendableOptions;
    }

    public void setExtendableOptions(List<DropDownOption> extendableOptions) {
        this.extendableOptions = extendableOptions;
    }

    private List<DropDownOption> extendableOptions;
}
