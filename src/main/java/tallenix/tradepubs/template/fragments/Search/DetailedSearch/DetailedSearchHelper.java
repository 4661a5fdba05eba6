/*
 * Turns the detailed-search screen's state, held in a DetailedSearchViewModel, into request
 * parameters, and puts that state back into the screen's labels and fields. getSearchParameterJSON
 * always copies the price, year, lot number and keyword fields into a SearchParameterCollection.
 * It then adds the fields for the first industry group that matches the lower-cased industry name,
 * and finishes with the auction-date and impression flags. Pickers write their choices into the
 * view model through setParameter and addInputToViewModel, and fillTextViewValues reads those
 * values back as display text. The drop-down option lists are fetched as JSON, from the auction
 * source or the regular source depending on the app name, and are parsed into the view model's
 * DetailedSearchOptions.
 */
package tallenix.tradepubs.template.fragments.Search.DetailedSearch;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.DetailedSearchJSONParameters;
import tallenix.tradepubs.template.classes.SearchParameterCollection;
import tallenix.tradepubs.template.datamodels.ListingsAPI.DetailedSearch.DetailedSearchOptions;
import tallenix.tradepubs.template.datamodels.ListingsAPI.DetailedSearch.DropDownOption;
import tallenix.tradepubs.template.helpers.JSONHelper;
import tallenix.tradepubs.template.network.AuctionRequests;
import tallenix.tradepubs.template.network.JSONRequests;

/**
 * The class has no fields, so each instance method works only on the view model, views and
 * collections passed to it; callers can make a new instance per use or share one.
 */
public class DetailedSearchHelper {

    /**
     * Each of these static getters builds a new array on every call, so a caller may change the
     * returned array without affecting later calls. The lists are fixed in code rather than loaded
     * from the server.
     */
    public static String[] getEngineSearchValues() {
        return new String[]{"All", "Caterpillar", "Chevy", "Chrysler", "Cummins", "DAF", "DMC",
                "Detroit", "Dodge", "Duramax", "Ford", "GMC", "Hino", "International", "Isuzu",
                "Iveco", "Mack", "MAN", "Mercedes", "Mitsubishi", "Navistar", "Nissan", "Paccar",
                "Powerstroke", "Renault", "UD", "Volvo", "Westport"};
    }
    public static String[] getAxlesSearchValues() {
        return new String[]{"All", "Single", "Tandem", "Tri", "Quad", "Five", "Six", "Seven", "Eight", "Nine"};
    }
    /**
     * Returns a zero-length array, so anything built from it has no entries.
     */
    public static String[] getReatAxleLbsSearchValues() {
        return new String[]{};
    }
    /**
     * Returns a zero-length array, like the rear-axle getter above.
     */
    public static String[] getFrontAxleLbsSearchValues() {
        return new String[]{};
    }
    public static String[] getTransmissionTypeSearchValues() {
        return new String[]{"All", "Hydrostatic", "Combo", "Manual", "Autoshift", "Synchro", "Powershift", "DT12", "Endurant", "Ultrashift Plus",
                "Freedom Line", "I Shift", "M Drive", "mDRIVE HD", "Paccar AMT", "Smart Advantage", "Ultrashift"};
    }
    public static String[] getTransmissionSearchValues() {
        return new String[]{"All", "AMT", "Automatic", "Autoshift", "Freedom Line", "I Shift", "M Drive",
                "Super 10 Spd", "Ultrashift", "Ultrashift Plus", "Dynashift", "4 Spd", "4+2 Spd", "4+4 Spd", "5 Spd", "5+2 Spd", "5+4 Spd", "6 Spd", "6+1 Spd",
                "6+2 Spd", "6+4 Spd", "7 Spd", "7LL", "8 Spd", "8LL", "9 Spd", "9LL", "10 Spd", "12 Spd", "13 Spd", "14 Spd", "15 Spd", "18 Spd",
                "DT12", "mDRIVE HD", "TC10", "Endurant", "Paccar AMT"};
    }
    /**
     * These labels are the liftgate picker's choices. setParameter stores "Yes" as "1", "No" as
     * "0" and "Show All" as an empty string.
     */
    public static String[] getLiftGateSearchValues() {
        return new String[]{"Yes", "No", "Show All"};
    }
    public static String[] getCabsSearchValues() {
        return new String[]{"Standard Cab", "Crew Cab", "Extended Cab"};
    }
    /**
     * Returns a zero-length array.
     */
    public static String[] getTransManufacturerSearchValues() {
        return new String[]{};
    }
    /**
     * "Show All" is one of the entries here, unlike most of the other lists, which start with
     * "All".
     */
    public static String[] getConditionSearchValues() {
        return new String[]{"New", "Used", "Salvaged", "Show All"};
    }
    public static String[] getSuspensionSearchValues() {
        return new String[]{"All", "Air Ride", "Spring", "4 Spring", "4 Bag Air Ride", "8 Bag Air Ride", "AG 100",
                "AG 130", "AG 200", "AG 210L", "AG 380", "AG 400", "AG 400L", "AG 460", "AirLiner", "Air Glide", "Air Leaf", "Air Ride",
                "Air Trac", "Camelback", "Center Point", "Chalmers", "Haulmax", "Hendrickson", "Hendrickson HMX460", "Hendrickson PRIMAAX",
                "Hendrickson RT", "Hendrickson RTE", "Intraax", "Low Air", "Leaf Springs", "Mack", "Mack mRIDE", "Mack Twin Y", "Multi Leaf",
                "Newair", "Neway", "Pete Flex Air", "Pete Low Air Leaf", "Reyco", "Ridewell", "Rubber Block", "Single Point", "T-Ride", "Taper Leaf",
                "Torsion", "TufTrac", "Volvo Air Ride", "Volvo T-Ride", "Walking Beam"};

    }
    public static String[] getSleeperTypeSearchValues() {
        return new String[]{"All", "Aerobullet Sleeper", "Aerocab Aerodyne Sleeper", "Aerocab Flattop Sleeper",
                "Aerodyne Sleeper", "All American", "ARI - Legacy", "Bentz Sleeper", "Cantilever", "Condo Sleeper",
                "Double Bunk", "Double Deck Condo", "Double Eagle", "Extra Tall Sleeper", "Flat Top Sleeper", "Galaxy Sleeper",
                "Hi Pro Sleeper", "Hi Rise Sleeper", "Hi Rise Pro Sleeper", "Hi-Style Sleeper", "ICT", "Integral Sleeper", "Lo Rise Pro Sleeper",
                "Low Roof Sleeper", "Medium High Roof", "Medium Mid Roof", "Mid Roof Sleeper", "Mid Roof XT Sleeper", "Millennium",
                "Premium High Roof", "Pro Sleeper", "Raised Roof Condo", "Raised Roof Sleeper", "Single Bunk", "Sky Rise Pro Sleeper",
                "Sleepercab", "Stand Up Sleeper", "Star Light Sleeper-High Rise", "Star Light Sleeper-Low Roof", "Stratosphere",
                "Studio Sleeper", "Ultracab", "Ultracab Unibilt", "Ultra Sleeper", "Unibilt"};
    }
    public static String[] getNumberOfSpeedsSearchValues() {
        return new String[]{"All", "4 Spd", "4+2 Spd", "4+4 Spd", "5 Spd", "5+2 Spd",
                "5+4 Spd", "6 Spd", "6+1 Spd", "6+2 Spd", "6+4 Spd", "7 Spd", "7LL",
                "8 Spd", "8LL", "9 Spd", "9LL", "10 Spd", "11 Spd", "12 Spd", "13 Spd",
                "14 Spd", "15 Spd", "16 Spd", "18 Spd"};
    }
    /**
     * Returns a zero-length array.
     */
    public static String[] getDetachableSearchValues() {
        return new String[]{};
    }

    public static String[] getDriveSearchValues() {
        return new String[]{"All", "2 WD", "3 WD", "4 WD", "6 WD", "8 WD", "MFWD", "PRWD", "Wheel", "Track"};
    }
    public static String[] getFloorTypeSearchValues() {
        return new String[]{"Aluminum Floor", "Apitong Floor", "Belt Floor", "Chain Floor", "Cleated Floor",
                "Flat Floor", "Heavy Duty Duct Floor", "Live Floor", "Roller Bed Floor", "Aluminum Duct Floor",
                "T-Duct Floor", "Wood Floor"};
    }
    public static String[] getCompositionSearchValues() {
        return new String[]{"All", "Aluminum", "Combination", "Stainless Steel", "Steel"};
    }
    /**
     * Returns a zero-length array.
     */
    public static String[] getFuelTypeSearchValues() {
        return new String[]{};
    }
    public static String[] getDriveSideSearchValues() {
        return new String[]{"Left", "Right"};
    }
    /**
     * The certified value is stored exactly as picked. fillTextViewValues shows "Yes" or "No" only
     * when the stored text contains "true" or "false", so for these labels it shows the text as it
     * is.
     */
    public static String[] getCertifiedSearchValues() {
        return new String[]{"Yes", "No"};
    }
    /**
     * Returns a zero-length array.
     */
    public static String[] getTrkDriveSearchValues() {
        return new String[]{};
    }
    public static String[] getExtendableSearchValues() {
        return new String[]{"Yes", "No"};
    }

    /**
     * Passes the arguments to getSearchParameterJSON in reverse order and returns the same
     * collection that call returns. That collection is the one the caller passed in, updated in
     * place.
     */
    public SearchParameterCollection getSearchParameterCollection(SearchParameterCollection searchParameterCollection, DetailedSearchViewModel viewModel) {
        searchParameterCollection = getSearchParameterJSON(viewModel, searchParameterCollection);
        return searchParameterCollection;
    }
    /**
     * Fills the given collection in place and returns it. addOrUpdate is keyed by parameter name,
     * so running this again after the user edits the form replaces the earlier values. Keys from
     * an earlier industry group stay in the collection, because nothing here removes them.
     */
    public SearchParameterCollection getSearchParameterJSON(DetailedSearchViewModel viewModel, SearchParameterCollection searchParameterCollection) {
        // This call is outside the try block, so a null industry throws a NullPointerException to
        // the caller and the collection is left unchanged.
        String industryNameForParameters = viewModel.getIndustry().toLowerCase();
        try {
            // These six parameters are sent for every industry, before any industry-specific
            // branch runs.
            searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.PRICEFROM.paramName, viewModel.getPriceFrom());
            searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.PRICETO.paramName, viewModel.getPriceTo());
            searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.YEARFROM.paramName, viewModel.getYearFrom());
            searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.YEARTO.paramName, viewModel.getYearTo());
            searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.LOTNUMBER.paramName, viewModel.getLotNumber());
            searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.KEYWORD.paramName, viewModel.getKeywordFromQuickFind());

            // The branches test substrings of the lower-cased name in order, and the first match
            // wins. For example, "Trucks" becomes "trucks", which contains "truck", so only the
            // truck fields are added. The names that setUpIndustry produces ("Farm",
            // "Construction", "Trucks", "Trailers") each match one branch. An industry that
            // matches no branch gets only the common parameters and the two trailing flags.
            if (industryNameForParameters.contains("truck")) {
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.MILEAGEFROM.paramName, viewModel.getMileageFrom());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.MILEAGETO.paramName, viewModel.getMileageTo());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.LENGTHFEET.paramName, viewModel.getLengthFeet());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.LENGTHINCHES.paramName, viewModel.getLengthInches());
                // The liftgate value is sent as setParameter stored it: "1", "0" or an empty
                // string.
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.LIFTGATE.paramName, viewModel.getLiftgate());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.VINSTOCK.paramName, viewModel.getVinstock());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.CAB.paramName, viewModel.getCab());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.CONDITION.paramName, viewModel.getCondition());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.ENGINE.paramName, viewModel.getEngine());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.HPFROM.paramName, viewModel.getHpFrom());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.HPTO.paramName, viewModel.getHpTo());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.AXLES.paramName, viewModel.getAxles());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.REARAXLELBS.paramName, viewModel.getRearAxleLbs());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.FRONTAXLELBS.paramName, viewModel.getFrontAxleLbs());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.TRANSMISSION.paramName, viewModel.getTransmission());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.SLEEPERSIZEFROM.paramName, viewModel.getSleeperSizeFrom());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.SLEEPERSIZETO.paramName, viewModel.getSleeperSizeTo());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.SLEEPERTYPE.paramName, viewModel.getSleeperType());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.SUSPENSION.paramName, viewModel.getSuspension());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.TRANSMISSIONTYPE.paramName, viewModel.getTransmissionType());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.TRANSMANUFACTURER.paramName, viewModel.getTransManufacturer());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.NUMBEROFSPEEDS.paramName, viewModel.getNumberOfSpeeds());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.CERTIFIED.paramName, viewModel.getCertified());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.FUELTYPE.paramName, viewModel.getFuelType());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.DRIVESIDE.paramName, viewModel.getDriveSide());
                // The truck group adds 26 parameters and has no hours or capacity fields.
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.DRIVE.paramName, viewModel.getDrive());

            } else if (industryNameForParameters.contains("trailer")) {
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.VINSTOCK.paramName, viewModel.getVinstock());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.FLOORTYPE.paramName, viewModel.getFloorType());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.WIDTH.paramName, viewModel.getWidth());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.LENGTHFEET.paramName, viewModel.getLengthFeet());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.LENGTHINCHES.paramName, viewModel.getLengthInches());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.SUSPENSION.paramName, viewModel.getSuspension());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.COMPOSITION.paramName, viewModel.getComposition());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.DETACHABLE.paramName, viewModel.getDetachable());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.CERTIFIED.paramName, viewModel.getCertified());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.CONDITION.paramName, viewModel.getCondition());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.LIFTGATE.paramName, viewModel.getLiftgate());
                searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.AXLES.paramName, viewModel.getAxles());

                // Only an exact, case-sensitive "Yes" sends true. Any other text, including "No",
                // "yes" or an empty string, sends false. A null extendable value throws inside the
                // try block, so the auction-date and impression flags below are not added.
                if (viewModel.getExtendable().equals("Yes")) {
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.EXTENDABLE.paramName, true);
                } else {
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.EXTENDABLE.paramName, false);
                }
            } else if (industryNameForParameters.contains("tractor") || industryNameForParameters.contains("farm")) {
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.HOURSFROM.paramName, viewModel.getHoursFrom());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.HOURSTO.paramName, viewModel.getHoursTo());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.SERIALSERIES.paramName, viewModel.getSerialSeries());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.DRIVE.paramName, viewModel.getDrive());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.HPFROM.paramName, viewModel.getHpFrom());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.HPTO.paramName, viewModel.getHpTo());
            } else if (industryNameForParameters.contains("machinery") || industryNameForParameters.contains("construction")) {
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.HOURSFROM.paramName, viewModel.getHoursFrom());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.HOURSTO.paramName, viewModel.getHoursTo());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.SERIALSERIES.paramName, viewModel.getSerialSeries());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.DRIVE.paramName, viewModel.getDrive());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.HPFROM.paramName, viewModel.getHpFrom());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.HPTO.paramName, viewModel.getHpTo());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.CAPACITYFROM.paramName, viewModel.getCapacityFrom());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.CAPACITYTO.paramName, viewModel.getCapacityTo());
                    // In this group the mileage values go out under the truck-mileage parameter
                    // names instead of the plain mileage names used for trucks.
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.TRUCKMILEAGEFROM.paramName, viewModel.getMileageFrom());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.TRUCKMILEAGETO.paramName, viewModel.getMileageTo());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.LIFTHEIGHTFROM.paramName, viewModel.getLiftHeightFrom());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.LIFTHEIGHTTO.paramName, viewModel.getLiftHeightTo());
                    searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.CONDITION.paramName, viewModel.getCondition());
                }
            // Auction results are narrowed to the day chosen under "Auctions Ending" ("" for any day or another event type).
            searchParameterCollection.addOrUpdate(DetailedSearchJSONParameters.AUCTIONENDEDONDATE.paramName,
                    viewModel.getEventType().equalsIgnoreCase("Auction") ? viewModel.getAuctionEndedOnDate() : "");
            // Added on every successful pass, whatever the industry, as the string "True" rather
            // than a boolean.
            searchParameterCollection.addOrUpdate("bLogImpression", "True");

        }
        catch (Exception ex) { }
        return searchParameterCollection;
    }

    /**
     * Parses both sides as whole numbers and returns false only when from is greater than to.
     * Equal values pass, so "2010" and "2010" gives true, and "2010" and "2005" gives false. Text
     * that is not an integer, such as "1.5", makes Integer.valueOf throw a NumberFormatException,
     * which reaches the caller.
     */
    public boolean CheckMinMax(String from, String to) {
        boolean valid = true;
        int cFrom = Integer.valueOf(from);
        int cTo = Integer.valueOf(to);
        if (cFrom > cTo) {
            valid = false;
        }
        return valid;
    }
    /**
     * Checks a from/to pair typed by the user. Both sides are trimmed and every character except
     * digits and dots is removed, so "$1,500" becomes "1500". Any exception, such as a null
     * argument or a decimal like "2.5" reaching Integer.valueOf, makes the result false.
     */
    public boolean CheckMinMaxStrings(String from, String to) {
        boolean valid = true;
        try {
            String tempFrom = from.trim();
            String tempTo = to.trim();
            tempFrom = tempFrom.replaceAll("[^0-9.]", "");
            tempTo = tempTo.replaceAll("[^0-9.]", "");
            // When both sides still hold digits, the numeric comparison decides. For example,
            // "10,000" and "5,000" become 10000 and 5000, and the result is false.
            if (!tempFrom.equals("") && !tempTo.equals("")) {
                valid = CheckMinMax(tempFrom, tempTo);
            } else {
                // At least one side is empty here, and CheckXOR returns true for every such pair,
                // so a blank bound on either side always passes.
                valid = CheckXOR(tempFrom, tempTo);
            }
        } catch (Exception ex) {
            valid = false;
        }
        return valid;
    }
    /**
     * Returns false only when both trimmed strings are non-empty, and true for every other
     * combination. It throws a NullPointerException if either argument is null, because trim is
     * called with no null check.
     */
    public boolean CheckXOR(String from, String to) {
        boolean valid = true;
        String tempFrom = from.trim();
        String tempTo = to.trim();
        if (tempFrom.equals("") && tempTo.equals("")) {
            valid = true;
        }
        else if (tempFrom.equals("") && !tempTo.equals("")) {
            valid = true;
        }
        else if (!tempFrom.equals("") && tempTo.equals("")) {
            valid = true;
        } else if (!tempFrom.equals("") && !tempTo.equals("")) {
            valid = false;
        }
        return valid;
    }
    /**
     * Copies the two strings into the view model without changes, with no parsing or validation;
     * range checks are done separately through CheckMinMaxStrings. Price is not an InputKey, so
     * this method never sets price values.
     */
    public void addInputToViewModel(InputKey inputKey, DetailedSearchViewModel viewModel, String valueFrom, String valueTo) {
        switch (inputKey) {
            case YEAR:
                viewModel.setYearFrom(valueFrom);
                viewModel.setYearTo(valueTo);
                break;
            case MILEAGE:
                viewModel.setMileageFrom(valueFrom);
                viewModel.setMileageTo(valueTo);
                break;
            case HP:
                viewModel.setHpFrom(valueFrom);
                viewModel.setHpTo(valueTo);
                break;
            case SLEEPERSIZE:
                viewModel.setSleeperSizeFrom(valueFrom);
                viewModel.setSleeperSizeTo(valueTo);
                break;
            case HOURS:
                viewModel.setHoursFrom(valueFrom);
                viewModel.setHoursTo(valueTo);
                break;
            case CAPACITY:
                viewModel.setCapacityFrom(valueFrom);
                viewModel.setCapacityTo(valueTo);
                break;
            case LIFTHEIGHT:
                viewModel.setLiftHeightFrom(valueFrom);
                viewModel.setLiftHeightTo(valueTo);
            // The lift-height case has no break, so control falls into default, which only breaks.
            // The result is the same as breaking right after the two setters.
            default:
                break;
        }
    }
    /**
     * Formats a range for display: both bounds give "a - b", only from gives "> a", only to gives
     * "< b", and neither gives empty text. For example, from "5" and to "" shows "> 5". Either
     * argument being null throws a NullPointerException.
     */
    public void fillMinMaxValues(String from, String to, TextView valueToSet) {
        if (!from.equals("") && !to.equals("")) {
            valueToSet.setText(from + " - " + to);
        } else if (!from.equals("")) {
            valueToSet.setText("> " + from);
        } else if (!to.equals("")) {
            valueToSet.setText("< " + to);
        } else if (from.equals("") && to.equals("")) {
            valueToSet.setText("");
        }
    }
    /**
     * Picks the field by comparing its unset label text with the string resources. A label that
     * matches neither resource leaves the EditText unchanged.
     */
    public void fillEditTextFields(String textNotSet, EditText valueToSet, DetailedSearchViewModel viewModel, Context context) {
        if (textNotSet.equals(context.getString(R.string.search_serialseries))) {
            valueToSet.setText(viewModel.getSerialSeries());
        } else if (textNotSet.equals(context.getString(R.string.search_vinstock))) {
            valueToSet.setText(viewModel.getVinstock());
        }
    }
    /**
     * Picks what to show by comparing the label text with string resources. The first matching
     * branch wins. Industry, category and state use contains, and the rest need an exact match, so
     * any label that includes one of those three resource strings is handled by that branch. A
     * label that matches nothing leaves the TextView unchanged.
     */
    public void fillTextViewValues(String textNotSet, TextView valueToSet, DetailedSearchViewModel viewModel, Context context) {
        if (textNotSet.contains(context.getString(R.string.industry))) {
            String industry = viewModel.getIndustry().toLowerCase();
            // The comparison uses the lower-cased industry, but any other industry is shown with
            // its original capitalization.
            valueToSet.setText(industry.equals("haystraw") ? "Hay / Straw" : viewModel.getIndustry());
        } else if (textNotSet.contains(context.getString(R.string.category))) {
            // Reads the name through getCategory(), so a null category would throw here.
            valueToSet.setText(viewModel.getCategory().getCategoryName());
        } else if (textNotSet.equals(context.getString(R.string.manufacturer))) {
            valueToSet.setText(viewModel.getManufacturer().getManufacturerName());
        } else if (textNotSet.equals(context.getString(R.string.model_enter))) {
            valueToSet.setText(viewModel.getModel());
        } else if (textNotSet.equals(context.getString(R.string.country))) {
            valueToSet.setText(viewModel.getCountry());
        } else if (textNotSet.contains(context.getString(R.string.state))) {
            valueToSet.setText(viewModel.getState());
        } else if (textNotSet.equals(context.getString(R.string.search_price))) {
                    // These inline range formats work like fillMinMaxValues, except that when both
                    // bounds are empty nothing is set and the view keeps its earlier text. The
                    // same pattern repeats for year, hours, capacity, horsepower, mileage, lift
                    // height, total time and sleeper size.
                    if (!viewModel.getPriceFrom().equals("") && !viewModel.getPriceTo().equals("")) {
                        valueToSet.setText(viewModel.getPriceFrom() + " - " + viewModel.getPriceTo());
                    } else if (!viewModel.getPriceFrom().equals("")) {
                        valueToSet.setText("> " + viewModel.getPriceFrom());
                    } else if (!viewModel.getPriceTo().equals("")) {
                        valueToSet.setText("< " + viewModel.getPriceTo());
                    }
        } else if (textNotSet.equals(context.getString(R.string.search_year))) {
            if (!viewModel.getYearFrom().equals("") && !viewModel.getYearTo().equals("")) {
                valueToSet.setText(viewModel.getYearFrom() + " - " + viewModel.getYearTo());
            } else if (!viewModel.getYearFrom().equals("")) {
                valueToSet.setText("> " + viewModel.getYearFrom());
            } else if (!viewModel.getYearTo().equals("")) {
                valueToSet.setText("< " + viewModel.getYearTo());
            }
        } else if (textNotSet.equals(context.getString(R.string.search_hours))) {
            if (!viewModel.getHoursFrom().equals("") && !viewModel.getHoursTo().equals("")) {
                valueToSet.setText(viewModel.getHoursFrom() + " - " + viewModel.getHoursTo());
            } else if (!viewModel.getHoursFrom().equals("")) {
                valueToSet.setText("> " + viewModel.getHoursFrom());
            } else if (!viewModel.getHoursTo().equals("")) {
                valueToSet.setText("< " + viewModel.getHoursTo());
            }
        } else if (textNotSet.equals(context.getString(R.string.search_drive))) {
            valueToSet.setText(viewModel.getDrive());
        } else if (textNotSet.equals(context.getString(R.string.search_capacity))) {
            if (!viewModel.getCapacityFrom().equals("") && !viewModel.getCapacityTo().equals("")) {
                valueToSet.setText(viewModel.getCapacityFrom() + " - " + viewModel.getCapacityTo());
            } else if (!viewModel.getCapacityFrom().equals("")) {
                valueToSet.setText("> " + viewModel.getCapacityFrom());
            } else if (!viewModel.getCapacityTo().equals("")) {
                valueToSet.setText("< " + viewModel.getCapacityTo());
            }
        } else if (textNotSet.equals(context.getString(R.string.search_horsepower))) {
            if (!viewModel.getHpFrom().equals("") && !viewModel.getHpTo().equals("")) {
                valueToSet.setText(viewModel.getHpFrom() + " - " + viewModel.getHpTo());
            } else if (!viewModel.getHpFrom().equals("")) {
                valueToSet.setText("> " + viewModel.getHpFrom());
            } else if (!viewModel.getHpTo().equals("")) {
                valueToSet.setText("< " + viewModel.getHpTo());
            }
        } else if (textNotSet.equals(context.getString(R.string.search_mileage))) {
            if (!viewModel.getMileageFrom().equals("") && !viewModel.getMileageTo().equals("")) {
                valueToSet.setText(viewModel.getMileageFrom() + " - " + viewModel.getMileageTo());
            } else if (!viewModel.getMileageFrom().equals("")) {
                valueToSet.setText("> " + viewModel.getMileageFrom());
            } else if (!viewModel.getMileageTo().equals("")) {
                valueToSet.setText("< " + viewModel.getMileageTo());
            }
        } else if (textNotSet.equals(context.getString(R.string.search_length))) {
            // Length uses feet and inch marks instead of a range. For example, feet "53" and
            // inches "6" show as 53' 6", and feet "53" alone shows as 53'.
            if (!viewModel.getLengthFeet().equals("") && !viewModel.getLengthInches().equals("")) {
                valueToSet.setText(viewModel.getLengthFeet() + "' " + viewModel.getLengthInches() + "\"");
            } else if (!viewModel.getLengthFeet().equals("")) {
                valueToSet.setText(viewModel.getLengthFeet() + "'");
            } else if (!viewModel.getLengthInches().equals("")) {
                valueToSet.setText(viewModel.getLengthInches() + "\"");
            }
        } else if (textNotSet.equals(context.getString(R.string.search_liftgate))) {
            // Converts the "1" and "0" that setParameter stores back into the picker labels.
            // Anything else, including an empty string, is shown as stored.
            if (viewModel.getLiftgate().equals("1")) {
                valueToSet.setText("Yes");
            } else if (viewModel.getLiftgate().equals("0")) {
                valueToSet.setText("No");
            } else {
                valueToSet.setText(viewModel.getLiftgate());
            }
        } else if (textNotSet.equals(context.getString(R.string.search_liftheight))) {
            if (!viewModel.getLiftHeightFrom().equals("") && !viewModel.getLiftHeightTo().equals("")) {
                valueToSet.setText(viewModel.getLiftHeightFrom() + " - " + viewModel.getLiftHeightTo());
            } else if (!viewModel.getLiftHeightFrom().equals("")) {
                valueToSet.setText("> " + viewModel.getLiftHeightFrom());
            } else if (!viewModel.getLiftHeightTo().equals("")) {
                valueToSet.setText("< " + viewModel.getLiftHeightTo());
            }
        } else if (textNotSet.equals(context.getString(R.string.search_cab))) {
            valueToSet.setText(viewModel.getCab());
        } else if (textNotSet.equals(context.getString(R.string.search_width))) {
            valueToSet.setText(viewModel.getWidth());
        } else if (textNotSet.equals(context.getString(R.string.search_condition))) {
            valueToSet.setText(viewModel.getCondition());
        } else if (textNotSet.equals(context.getString(R.string.search_totaltime))) {
            if (!viewModel.getTotalTimeFrom().equals("") && !viewModel.getTotalTimeTo().equals("")) {
                valueToSet.setText(viewModel.getTotalTimeFrom() + " - " + viewModel.getTotalTimeTo());
            } else if (!viewModel.getTotalTimeFrom().equals("")) {
                valueToSet.setText("> " + viewModel.getTotalTimeFrom());
            } else if (!viewModel.getTotalTimeTo().equals("")) {
                valueToSet.setText("< " + viewModel.getTotalTimeTo());
            }
        } else if (textNotSet.equals(context.getString(R.string.search_engine))) {
            valueToSet.setText(viewModel.getEngine());
        } else if (textNotSet.equals(context.getString(R.string.search_axles))) {
            valueToSet.setText(viewModel.getAxles());
        } else if (textNotSet.equals(context.getString(R.string.search_frontaxlelbs))) {
            valueToSet.setText(viewModel.getFrontAxleLbs());
        } else if (textNotSet.equals(context.getString(R.string.search_rearaxlelbs))) {
            valueToSet.setText(viewModel.getRearAxleLbs());
        } else if (textNotSet.equals(context.getString(R.string.search_transmission))) {
            valueToSet.setText(viewModel.getTransmission());
        } else if (textNotSet.equals(context.getString(R.string.search_sleepertype))) {
            valueToSet.setText(viewModel.getSleeperType());
        } else if (textNotSet.equals(context.getString(R.string.search_suspension))) {
            valueToSet.setText(viewModel.getSuspension());
        } else if (textNotSet.equals(context.getString(R.string.search_composition))) {
            valueToSet.setText(viewModel.getComposition());
        } else if (textNotSet.equals(context.getString(R.string.search_floortype))) {
            valueToSet.setText(viewModel.getFloorType());
        } else if (textNotSet.equals(context.getString(R.string.search_fueltype))) {
            valueToSet.setText(viewModel.getFuelType());
        } else if (textNotSet.equals(context.getString(R.string.search_driveside))) {
            // Substring match, so any stored value containing "Left" is shown as just "Left".
            // Other values, including an empty string, are shown unchanged.
            String value = viewModel.getDriveSide();
            if (value.contains("Left")) {
                valueToSet.setText("Left");
            } else
            if (value.contains("Right")) {
                valueToSet.setText("Right");
            } else {valueToSet.setText(value);}
        } else if (textNotSet.equals(context.getString(R.string.search_certified))) {
            // "true" is tested before "false", so a value containing both words shows "Yes".
            String value = viewModel.getCertified();
            if (value.contains("true")) {
                valueToSet.setText("Yes");
            } else
            if (value.contains("false")) {
                valueToSet.setText("No");
            } else {valueToSet.setText(value);}
        } else if (textNotSet.equals(context.getString(R.string.search_sleepersize))) {
            if (!viewModel.getSleeperSizeFrom().equals("") && !viewModel.getSleeperSizeTo().equals("")) {
                valueToSet.setText(viewModel.getSleeperSizeFrom() + " - " + viewModel.getSleeperSizeTo());
            } else if (!viewModel.getSleeperSizeFrom().equals("")) {
                valueToSet.setText("> " + viewModel.getSleeperSizeFrom());
            } else if (!viewModel.getSleeperSizeTo().equals("")) {
                valueToSet.setText("< " + viewModel.getSleeperSizeTo());
            }
        } else if (textNotSet.equals(context.getString(R.string.search_transmissiontype))) {
            valueToSet.setText(viewModel.getTransmissionType());
        } else if (textNotSet.equals(context.getString(R.string.search_numberofspeeds))) {
            valueToSet.setText(viewModel.getNumberOfSpeeds());
        } else if (textNotSet.equals(context.getString(R.string.search_transmanufacturer))) {
            valueToSet.setText(viewModel.getTransManufacturer());
        } else if (textNotSet.equals(context.getString(R.string.search_extendable))) {
            valueToSet.setText(viewModel.getExtendable());
        } else if (textNotSet.equals(context.getString(R.string.search_detachable))) {
            valueToSet.setText(viewModel.getDetachable());
        }
    }
    /**
     * Chooses the range-error text from the dialog title. Except for the horsepower test, every
     * test is case-sensitive, and the first match wins, so a title containing "Price" gets the
     * price message even if it also names another field. The horsepower test lower-cases the
     * title, so "Horsepower" or "HP Range" both match. "Total Time" shares the hours message. Any
     * other title gets a generic prompt.
     */
    public String getDialogMinMaxErrorMessage(String titleMessage) {
        String stringToReturn;
        if (titleMessage.contains("Price")) {
            stringToReturn = "The 'price from' value must be less than or equal to the 'price to' value";
        } else if (titleMessage.contains("Year")) {
            stringToReturn = "The 'year from' value must be less than or equal to the 'year to' value";
        } else if (titleMessage.contains("Mileage")) {
            stringToReturn = "The 'mileage from' value must be less than or equal to the 'mileage to' value";
        } else if ((titleMessage.toLowerCase().contains("horse") || titleMessage.toLowerCase().contains("hp"))) {
            stringToReturn = "The 'hp from' value must be less than or equal to the 'hp to' value";
        } else if (titleMessage.contains("Sleeper Size")) {
            stringToReturn = "The 'sleeper size from' value must be less than or equal to the 'sleeper size to' value";
        } else if (titleMessage.contains("Hours") || titleMessage.contains("Total Time")) {
            stringToReturn = "The 'hours from' value must be less than or equal to the 'hours to' value";
        } else if (titleMessage.contains("Capacity")) {
            stringToReturn = "The 'capacity from' value must be less than or equal to the 'capacity to' value";
        } else {
            stringToReturn = "Please check input";
        }
        return stringToReturn;
    }

    /**
     * Stores a picked drop-down label in the view model field that matches the parameter. Only the
     * liftgate choice is changed on the way in. Parameters without a case here, such as the price
     * or year ranges, fall to default and leave the view model unchanged.
     */
    public void setParameter(DetailedSearchJSONParameters parameter, String valueSelected, DetailedSearchViewModel viewModel) {
        switch (parameter) {
            case LIFTGATE:
                // Matching is case-insensitive and by substring, and "yes" is tested first. The
                // view model stores "1" or "0", which fillTextViewValues turns back into "Yes" or
                // "No". "Show All" contains neither word, so picking it clears the liftgate
                // value.
                if (valueSelected.toLowerCase().contains("yes")) {
                    viewModel.setLiftgate("1");
                } else if (valueSelected.toLowerCase().contains("no")) {
                    viewModel.setLiftgate("0");
                } else {
                    viewModel.setLiftgate("");
                }
                break;
            // All of the remaining cases store the picked text exactly as it is. So what the
            // request carries is the label itself, for example "Tandem" for axles or "Air Ride"
            // for suspension.
            case CAB:
                viewModel.setCab(valueSelected);
                break;
            case CONDITION:
                viewModel.setCondition(valueSelected);
                break;
            case ENGINE:
                viewModel.setEngine(valueSelected);
                break;
            case AXLES:
                viewModel.setAxles(valueSelected);
                break;
            case FRONTAXLELBS:
                viewModel.setFrontAxleLbs(valueSelected);
                break;
            case REARAXLELBS:
                viewModel.setRearAxleLbs(valueSelected);
                break;
            case TRANSMISSION:
                viewModel.setTransmission(valueSelected);
                break;
            case SLEEPERTYPE:
                viewModel.setSleeperType(valueSelected);
                break;
            case SUSPENSION:
                viewModel.setSuspension(valueSelected);
                break;
            case COMPOSITION:
                viewModel.setComposition(valueSelected);
                break;
            case DRIVE:
                viewModel.setDrive(valueSelected);
                break;
            case FLOORTYPE:
                viewModel.setFloorType(valueSelected);
                break;
            case TRANSMISSIONTYPE:
                viewModel.setTransmissionType(valueSelected);
                break;
            case NUMBEROFSPEEDS:
                viewModel.setNumberOfSpeeds(valueSelected);
                break;
            case TRANSMANUFACTURER:
                viewModel.setTransManufacturer(valueSelected);
                break;
            case CERTIFIED:
                viewModel.setCertified(valueSelected);
                break;
            case FUELTYPE:
                viewModel.setFuelType(valueSelected);
                break;
            case DRIVESIDE:
                viewModel.setDriveSide(valueSelected);
                break;
            case DETACHABLE:
                viewModel.setDetachable(valueSelected);
                break;
            case EXTENDABLE:
                viewModel.setExtendable(valueSelected);
                break;
            default:
                break;
        }
    }

    /**
     * Renames the short industry names, matched exactly and case-insensitively, to the names used
     * elsewhere. For example, "tractor" becomes "Farm" and "truck" becomes "Trucks". The checks
     * run one after another, but no new name equals a later old name, so at most one rename
     * happens. Each new name still matches its branch in getSearchParameterJSON through contains.
     */
    public void setUpIndustry(DetailedSearchViewModel viewModel) {
        if (viewModel.getIndustry().toLowerCase().equals("tractor")) {
            viewModel.setIndustry("Farm");
        }
        if (viewModel.getIndustry().toLowerCase().equals("machinery")) {
            viewModel.setIndustry("Construction");
        }
        if (viewModel.getIndustry().toLowerCase().equals("truck")) {
            viewModel.setIndustry("Trucks");
        }
        if (viewModel.getIndustry().toLowerCase().equals("trailer")) {
            viewModel.setIndustry("Trailers");
        }
    }

    /**
     * The source is chosen by whether the app's name resource contains "auction", in any case. The
     * auction response holds the option lists under its "d" key, while the regular response holds
     * them at the top level.
     */
    public void getDropDownOptions(Context context, DetailedSearchViewModel model) {
        boolean isAuction = context.getString(R.string.app_name).toLowerCase().contains("auction");
        try {
            JSONObject jSONObject;
            if (isAuction) {
                AuctionRequests auctionRequests = new AuctionRequests(context);
                // If the response is not valid JSON or has no "d" object, JSONException is caught
                // below and the model keeps whatever options it already had.
                jSONObject = new JSONObject(auctionRequests.getDetailedSearchOptions()).getJSONObject("d");
            } else {
                JSONRequests jsonRequests = new JSONRequests(context);
                jSONObject = new JSONObject(jsonRequests.getDetailedSearchOptions());
            }
            // A JSONException raised while filling leaves the model with the lists set before the
            // failing key. Exceptions other than JSONException are not caught here and reach the
            // caller.
            fillModelWithDetailedSearchOptions(model, jSONObject);
        } catch (JSONException ex) { }
    }
    /**
     * Each getJSONArray call needs its key to be present and to hold an array; otherwise it throws
     * JSONException. The lists are set in this order, so a missing key stops the method, and every
     * list before that key is already replaced while every later one keeps its old value.
     */
    public void fillModelWithDetailedSearchOptions(DetailedSearchViewModel model, JSONObject jSONObject) throws JSONException {
        model.getDetailedSearchOptions().setAxleOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.AXLEOPTIONS)));
        model.getDetailedSearchOptions().setCabOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.CABOPTIONS)));
        model.getDetailedSearchOptions().setCompositionOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.COMPOSITIONOPTIONS)));
        model.getDetailedSearchOptions().setDetachableOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.DETACHABLEOPTIONS)));
        model.getDetailedSearchOptions().setDriveOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.DRIVEOPTIONS)));
        model.getDetailedSearchOptions().setTrkDriveOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.TRKDRIVEOPTIONS)));
        model.getDetailedSearchOptions().setEngineOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.ENGINEOPTIONS)));
        model.getDetailedSearchOptions().setFloorTypeOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.FLOORTYPEOPTIONS)));
        model.getDetailedSearchOptions().setFrontAxleLbsOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.FRONTAXLELBSOPTIONS)));
        model.getDetailedSearchOptions().setNumberOfSpeedsOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.NUMBEROFSPEEDSOPTIONS)));
        model.getDetailedSearchOptions().setRearAxleLbsOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.REARAXLELBSOPTIONS)));
        model.getDetailedSearchOptions().setSleeperTypeOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.SLEEPERTYPEOPTIONS)));
        model.getDetailedSearchOptions().setSuspensionOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.SUSPENSIONOPTIONS)));
        model.getDetailedSearchOptions().setTransmissionOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.TRANSMISSIONOPTIONS)));
        model.getDetailedSearchOptions().setTransmissionTypeOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.TRANSMISSIONTYPEOPTIONS)));
        model.getDetailedSearchOptions().setTransManufacturerOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.TRANSMANUFACTUREROPTIONS)));
        model.getDetailedSearchOptions().setFuelTypeOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.FUELTYPEOPTIONS)));
        model.getDetailedSearchOptions().setDriveSideOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.DRIVESIDEOPTIONS)));
        model.getDetailedSearchOptions().setCertifiedOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.CERTIFIEDOPTIONS)));
        // The detachable list is set a second time from the same key, replacing the list built a
        // few calls above with a new parse of the same array.
        model.getDetailedSearchOptions().setDetachableOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.DETACHABLEOPTIONS)));
        model.getDetailedSearchOptions().setExtendableOptions(
                fillSearchOptionsWithDropDownOptions(
                        jSONObject.getJSONArray(DetailedSearchOptions.Constants.EXTENDABLEOPTIONS)));
    }
    /**
     * Maps each JSON array element to a DropDownOption with its text and value fields, keeping the
     * array order. An element that is not a JSON object makes getJSONObject throw, and that
     * element is skipped, so the list can be shorter than the array. An empty array gives an empty
     * list, and a null array throws a NullPointerException at length().
     */
    public List<DropDownOption> fillSearchOptionsWithDropDownOptions(JSONArray array) {
        JSONHelper jsonHelper = new JSONHelper();
        List<DropDownOption> axleOptions = new ArrayList<>();
        for (int index = 0;index < array.length(); index++) {
            try {
                DropDownOption axleOption = new DropDownOption();
                JSONObject jsonObject = array.getJSONObject(index);
                // Both fields are read through JSONHelper.getValidJSONString with the
                // DropDownOption key names. A JSONException from either read skips the whole
                // element, because the add below does not run.
                axleOption.setText(jsonHelper.getValidJSONString(jsonObject, DropDownOption.Constants.TEXT));
                axleOption.setValue(jsonHelper.getValidJSONString(jsonObject, DropDownOption.Constants.VALUE));
                axleOptions.add(axleOption);
            } catch (JSONException e) { }
        }
        return axleOptions;
    }

    /**
     * Chooses which from/to pair addInputToViewModel writes. Each constant names one range input,
     * and the method keeps the from and to values apart.
     */
    public enum InputKey {
        YEAR,
        MILEAGE,
        CAPACITY,
        HP,
        HOURS,
        SLEEPERSIZE,
        LIFTHEIGHT
    }
}
